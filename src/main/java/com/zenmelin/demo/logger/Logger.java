/*
 * Logging facade that does not write itself: each call wraps class, level, message and throwable
 * in a LoggerAction and adds it to a shared pool. A single worker thread, started by the first
 * getLogger call, runs LoggerHandler, which turns queued actions into log4j calls. getLogger
 * caches one Logger per class, so repeated calls for a class return the same instance. Callers
 * return as soon as the action is queued.
 */
package com.zenmelin.demo.logger;

import com.zenmelin.framework.threadpool.pool.IPool;
import com.zenmelin.framework.threadpool.pool.PoolFactory;
import com.zenmelin.framework.threadpool.threads.ThreadsController;
import com.zenmelin.framework.threadpool.threads.ThreadsControllerFactory;

import java.util.HashMap;
import java.util.Map;

public class Logger {
	private Class loggerClass;
	/**
	 * Guards the one-time thread start in init; only read and written inside synchronized
	 * getLogger.
	 */
	private static boolean inited=false;
	/**
	 * Cache of one Logger per class; only touched inside synchronized getLogger.
	 */
	private static Map<Class,Logger> loggers = new HashMap<Class,Logger>();
	private static final String LOGGER_TRHEADS="LOGGER_TRHEADS";
	/**
	 * Thread controller looked up by name when the class loads; init configures and starts it.
	 */
	private static ThreadsController tc = ThreadsControllerFactory.getThreadController(LOGGER_TRHEADS);
	/**
	 * Pool looked up under LoggerHandler.LOGGER_POOL, the same name LoggerHandler watches, which
	 * links producers here to the worker.
	 */
	private static IPool loggerMessagePool = PoolFactory.getGeneralPool(LoggerHandler.LOGGER_POOL);
	private static boolean init()
	{
		// One worker thread drains the pool and hands each item to a new LoggerHandler.
		tc.setTotalNum(1);
		tc.setDataHandler(new LoggerHandler());
		tc.start();
		inited = true;
		return inited;
	}
	private Logger(Class loggerClass)
	{
		this.loggerClass=loggerClass;
		
	}
	/**
	 * Synchronized so the first callers cannot both run init or race on the cache map.
	 */
	public static synchronized Logger getLogger(Class loggerClass)
	{
		if(!inited)
			init();
		if(!loggers.containsKey(loggerClass))
		{
			loggers.put(loggerClass, new Logger(loggerClass));
		}
		return loggers.get(loggerClass);
	}
	public void warn(Object message,Throwable t)
	{
		// Queues the action and returns at once; the log4j write happens later on the worker
		// thread.
		loggerMessagePool.addData(new LoggerAction(loggerClass,"warn",message,t));
	}
	public void warn(Object message)
	{
		// Single-argument overloads all delegate with a null throwable.
		warn(message,null);
	}
	public void error(Object message,Throwable t)
	{
		loggerMessagePool.addData(new LoggerAction(loggerClass,"error",message,t));
	}
	public void error(Object message)
	{
		error(message,null);
	}
	public void debug(Object message,Throwable t)
	{
		loggerMessagePool.addData(new LoggerAction(loggerClass,"debug",message,t));
	}
	public void debug(Object message)
	{
		debug(message,null);
	}
	public void info(Object message,Throwable t)
	{
		loggerMessagePool.addData(new LoggerAction(loggerClass,"info",message,t));
	}
	public void info(Object message)
	{
		info(message,null);
	}
	public void fatal(Object message,Throwable t)
	{
		loggerMessagePool.addData(new LoggerAction(loggerClass,"fatal",message,t));
	}
	public void fatal(Object message)
	{
		fatal(message,null);
	}
}
