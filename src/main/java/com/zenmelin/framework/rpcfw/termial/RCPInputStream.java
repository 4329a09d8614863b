/*
 * A file input stream that deletes its source file once closed, so a file read through it is
 * removed when reading ends.
 */
package com.zenmelin.framework.rpcfw.termial;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class RCPInputStream extends FileInputStream {

	private File f = null;
	
	public RCPInputStream(final File file) throws FileNotFoundException {
		super(file);
		this.f = file;
	}

	/**
	 * No File is known here, so close only closes the stream.
	 */
	public RCPInputStream(FileDescriptor fdObj) {
		super(fdObj);
	}

	public RCPInputStream(String name) throws FileNotFoundException {
		super(name);
		f = new File(name);
	}

	// Closing the stream also deletes the underlying file, if one is known
	@Override
	public void close() throws IOException {
			super.close();
			if(f != null){
				// The delete result is ignored, so a file that cannot be removed is left in place
				// without error.
				f.delete();
			}
	}
}
