// Stand-in for the outside OA system's com.tjhq.hqoa.handler.exception.DocHandlerException (not served).
package com.tjhq.hqoa.handler.exception;

public class DocHandlerException extends Exception {
	public DocHandlerException(String message) {
		super(message);
	}
}
