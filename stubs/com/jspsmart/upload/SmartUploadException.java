// Stand-in for jspSmartUpload's com.jspsmart.upload.SmartUploadException: a request that can't be parsed.
package com.jspsmart.upload;

public class SmartUploadException extends Exception {
	public SmartUploadException(String message) {
		super(message);
	}
}
