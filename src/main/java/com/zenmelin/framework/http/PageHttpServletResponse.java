package com.zenmelin.framework.http;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Response for a JSP included into a page: the text it writes is held back and written to the
 * real response by flashpage(); bytes written to the output stream are dropped.
 */
public class PageHttpServletResponse extends HttpServletResponseWrapper {

	private final StringWriter buffer = new StringWriter();
	private final PrintWriter writer = new PrintWriter(buffer);

	public PageHttpServletResponse(HttpServletResponse response) {
		super(response);
	}

	@Override
	public PrintWriter getWriter() throws IOException {
		return writer;
	}

	@Override
	public ServletOutputStream getOutputStream() throws IOException {
		return new com.zenmelin.framework.server.ServletOutputStream();
	}

	/**
	 * Writes the held-back text to the wrapped response.
	 */
	public void flashpage() throws IOException {
		writer.flush();
		getResponse().getWriter().write(buffer.toString());
		buffer.getBuffer().setLength(0);
	}
}
