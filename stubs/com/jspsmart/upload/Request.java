// Stand-in for jspSmartUpload's com.jspsmart.upload.Request: the plain form fields of a multipart request.
package com.jspsmart.upload;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	void add(String name, String value) {
		if (!params.containsKey(name))
			params.put(name, value);
	}

	/** First value of the field, null when it was not sent. */
	public String getParameter(String name) {
		return params.get(name);
	}
}
