package com.zenmelin.framework.server;

import java.io.IOException;

import javax.servlet.WriteListener;

/**
 * Discards every byte written, and close has no effect.
 */
public class ServletOutputStream extends javax.servlet.ServletOutputStream {

	@Override
	public void write(int b) throws IOException {		
	}

	@Override
	public void close() throws IOException {  
    }  

	// Servlet 3.1: never blocks, so it is always ready and needs no listener
	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public void setWriteListener(WriteListener writeListener) {
	}

}
