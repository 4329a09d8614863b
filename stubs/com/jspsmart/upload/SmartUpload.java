// Stand-in for jspSmartUpload's com.jspsmart.upload.SmartUpload (multipart upload, not served by any
// registry): parses the request with commons-fileupload.
package com.jspsmart.upload;

import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {
	private HttpServletRequest request;
	private final Files files = new Files();
	private final Request form = new Request();

	/**
	 * This stub keeps only the request, and the response argument is ignored. jspSmartUpload also
	 * keeps the response here, and in initialize it also keeps the servlet context, for its
	 * download methods.
	 */
	public void service(HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
	}

	public void initialize(PageContext pageContext) {
		this.request = (HttpServletRequest) pageContext.getRequest();
	}

	/** Reads every part of the request: file fields go to getFiles(), the others to getRequest(). */
	public void upload() throws SmartUploadException {
		String encoding = request.getCharacterEncoding() == null ? "UTF-8" : request.getCharacterEncoding();
		try {
			List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
			for (FileItem item : items) {
				if (item.isFormField())
					form.add(item.getFieldName(), item.getString(encoding));
				else
					files.add(new File(item.getFieldName(), item.getName(), item.get()));
			}
		} catch (FileUploadException e) {
			throw new SmartUploadException(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			throw new SmartUploadException(e.getMessage());
		}
	}

	public Files getFiles() {
		return files;
	}

	public Request getRequest() {
		return form;
	}
}
