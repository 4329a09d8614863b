package com.zenmelin.framework.cache.exceptions;

/**
 * Unchecked exception whose fixed message says the object cannot be serialized.
 */
public class NotSerializableException extends RuntimeException
{

	public NotSerializableException() {
		super("对象不支持序列化");
	}

	private static final long serialVersionUID = 1L;

}
