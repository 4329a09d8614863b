package com.zenmelin.businessframework.common.wf;

import java.util.HashMap;
import java.util.Map;

/**
 * Result of a workflow action: failed and succeeded bills by id, the failure messages and a summary message.
 */
public class ActionResult {

	private Map errorResults = new HashMap();

	private Map errorMsgs = new HashMap();

	private Map successResults = new HashMap();

	private String errorMessage = "";

	public Map getErrorResults() {
		return errorResults;
	}

	public Map getErrorMsgs() {
		return errorMsgs;
	}

	public Map getSuccessResults() {
		return successResults;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
