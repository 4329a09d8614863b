// Stand-in for jspSmartUpload's com.jspsmart.upload.Files: the uploaded files in form order.
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {
	private final List<File> files = new ArrayList<File>();

	void add(File file) {
		files.add(file);
	}

	public File getFile(int index) {
		if (index < 0 || index >= files.size())
			throw new IllegalArgumentException("File's index is out of range: " + index);
		return files.get(index);
	}
}
