// Stand-in for jspSmartUpload's com.jspsmart.upload.File: one uploaded file field, held in memory.
package com.jspsmart.upload;

public class File {
	private final String fieldName;
	private final String filePathName;
	private final byte[] data;

	File(String fieldName, String filePathName, byte[] data) {
		this.fieldName = fieldName;
		this.filePathName = filePathName == null ? "" : filePathName;
		this.data = data;
	}

	/** True when the field was sent without a file chosen. */
	public boolean isMissing() {
		return filePathName.length() == 0;
	}

	public String getFieldName() {
		return fieldName;
	}

	/** The name as the browser sent it, with any client path. */
	public String getFilePathName() {
		return filePathName;
	}

	public String getFileName() {
		int i = Math.max(filePathName.lastIndexOf('/'), filePathName.lastIndexOf('\\'));
		return filePathName.substring(i + 1);
	}

	/** Extension without the dot, "" when the name has none. */
	public String getFileExt() {
		String name = getFileName();
		int i = name.lastIndexOf('.');
		return i < 0 ? "" : name.substring(i + 1);
	}

	public int getSize() {
		return data.length;
	}

	public byte getBinaryData(int index) {
		return data[index];
	}

	public String getContentString() {
		return new String(data);
	}
}
