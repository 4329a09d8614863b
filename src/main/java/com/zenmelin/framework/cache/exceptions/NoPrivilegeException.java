/*
 * Cache exception that carries the caller's message about missing privileges.
 */
package com.zenmelin.framework.cache.exceptions;

/**
 * <p>Title: 没有权限异常</p>
 */
public class NoPrivilegeException extends CacheException
{

	private static final long serialVersionUID = -209473123269380402L;

	public NoPrivilegeException(String message) {
		super(message);
	}

}
