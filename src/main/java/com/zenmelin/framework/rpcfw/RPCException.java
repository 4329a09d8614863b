package com.zenmelin.framework.rpcfw;

/**
 * Error of the remote call protocol: a request that can't be read, a missing API or method, or a
 * value that can't be rebuilt.
 */
public class RPCException extends Exception {
	private static final long serialVersionUID = 1L;

	public RPCException(String message) {
		super(message);
	}

	public RPCException(Throwable cause) {
		super(cause);
	}

	public RPCException(String message, Throwable cause) {
		super(message, cause);
	}
}
