/*
 * Finds the first AppException in an exception's cause chain, and returns the starting exception
 * itself when there is none.
 */
package com.zenmelin.framework.exception;

import java.lang.reflect.InvocationTargetException;

public class CauseAppException 
{
	public static Exception causeAppException(Exception e)
	{
		return causeAppException(e,e.getCause());
	}
	
	/**
	 * Only the causes are tested, never e itself, and an InvocationTargetException with a cause
	 * restarts the search from its target's causes; for example, a RuntimeException caused by an
	 * AppException returns that AppException.
	 */
	private static Exception causeAppException(Exception e ,Throwable t)
	{
		if(t == null)
		{
			return e;
		}
		else if(e instanceof InvocationTargetException)
		{
			return causeAppException(((InvocationTargetException)e).getTargetException());
		}
		else if(t instanceof AppException)
		{
			return (Exception)t;
		}
		else 
		{
			return  causeAppException(e,t.getCause());
		}
		
	}
	
	public static Exception causeAppException(Throwable e)
	{
		return causeAppException(e,e.getCause());
	}
	
	/**
	 * When no AppException is found, a Throwable that is not an Exception, such as an Error, is
	 * wrapped in a new Exception to fit the return type.
	 */
	private static Exception causeAppException(Throwable e ,Throwable t)
	{
		if(t == null)
		{
			if(e instanceof Exception)
				return (Exception)e;
			return  new Exception(e);
		}
		else if(t instanceof AppException)
		{
			return (Exception)t;
		}
		else 
		{
			return  causeAppException(e,t.getCause());
		}
		
	}
}
