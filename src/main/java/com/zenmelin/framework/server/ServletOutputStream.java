package com.zenmelin.framework.server;

import java.io.IOException;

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

}
