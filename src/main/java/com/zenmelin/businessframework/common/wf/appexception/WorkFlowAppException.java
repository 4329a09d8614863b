/*
 * AppException subtype for workflow errors, carrying a code and a message.
 */
package com.zenmelin.businessframework.common.wf.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * Workflow failure.
 */
public class WorkFlowAppException extends AppException {

	/**
	 * Passes code and message unchanged to AppException.
	 */
	public WorkFlowAppException(String code, String message) {
		super(code, message);
	}
}
