package com.zenmelin.framework.cache.exceptions;

/**
 * Unchecked exception whose fixed message says the Redis service is not started.
 */
public class NotStartRedisException extends RuntimeException
{

	public NotStartRedisException() {
		super("Redis服务未启动");
	}

	private static final long serialVersionUID = 1L;

}
