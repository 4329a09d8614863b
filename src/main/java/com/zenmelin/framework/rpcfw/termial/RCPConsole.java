package com.zenmelin.framework.rpcfw.termial;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * Console of one component call: its progress log, which the browser polls while the call runs
 * (see RCPConsoleManager), and the file the call sends instead of a return value. The file is
 * written to a temp file and sent when the call is over.
 */
public class RCPConsole {
	private final List<String> messages = new ArrayList<String>();
	private volatile double process = 0;
	private HttpServletResponse response = null;
	private File temp = null;
	private OutputStream out = null;

	RCPConsole(HttpServletResponse response) {
		this.response = response;
	}

	public synchronized void println(String message) {
		messages.add(message);
	}

	public void setProcess(double process) {
		this.process = process;
	}

	/**
	 * All lines printed so far.
	 */
	public synchronized String[] getMessage() {
		return messages.toArray(new String[messages.size()]);
	}

	public double getProcess() {
		return process;
	}

	public void setContentType(String type) {
		response.setContentType(type);
	}

	public void setHeader(String name, String value) {
		response.setHeader(name, value);
	}

	public OutputStream getOutputStream() throws IOException {
		if (out == null) {
			temp = File.createTempFile("rcpconsole", ".tmp");
			out = new FileOutputStream(temp);
		}
		return out;
	}

	/**
	 * Packs the file written so far into a zip with one entry of the given name, and sends that
	 * zip instead, as name.zip.
	 */
	public void temp2Zip(String name) throws IOException {
		out.close();
		File zip = File.createTempFile("rcpconsole", ".zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip));
		zos.putNextEntry(new ZipEntry(name));
		copy(new RCPInputStream(temp), zos);
		zos.close();
		temp = zip;
		setContentType("application/zip");
		setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(name + ".zip", "UTF-8"));
	}

	/**
	 * Sends the file the call wrote, if any, as the response and deletes it; false when there was
	 * none.
	 */
	boolean sendFile() throws IOException {
		if (temp == null) {
			return false;
		}
		out.close();
		copy(new RCPInputStream(temp), response.getOutputStream());
		temp = null;
		return true;
	}

	// copies and closes in
	private static void copy(InputStream in, OutputStream to) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				to.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
