/*
 * Worker-side handler: handleData receives items from the pool named LOGGER_POOL, which Logger
 * fills, and replays each LoggerAction on the log4j logger for its class at the level its type
 * names.
 */
package com.zenmelin.demo.logger;

import com.zenmelin.framework.threadpool.pool.IDataHandler;
import com.zenmelin.framework.threadpool.pool.IPool;
import com.zenmelin.framework.threadpool.pool.PoolFactory;

public class LoggerHandler implements IDataHandler{
	public static final String LOGGER_POOL="LOGGER_POOL";
	private static IPool loggerActionsPool = PoolFactory.getGeneralPool(LOGGER_POOL);
	public boolean handleData(Object obj) {
		// Objects of any other type are skipped but still reported as handled.
		if(obj instanceof LoggerAction)
		{
			LoggerAction loggerAction = (LoggerAction)obj;
			// Looked up per action from the recorded class, so each class logs under its own log4j
			// logger.
			org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(loggerAction.getClassName());
			// A type matching none of the five level names falls through and is dropped without
			// output.
			if(loggerAction.getType().equalsIgnoreCase("warn"))
			{
				logger.warn(loggerAction.getMessage(),loggerAction.getThrowable());
			}
			else if(loggerAction.getType().equalsIgnoreCase("error"))
			{
				logger.error(loggerAction.getMessage(),loggerAction.getThrowable());
			}
			else if(loggerAction.getType().equalsIgnoreCase("debug"))
			{
				logger.debug(loggerAction.getMessage(),loggerAction.getThrowable());
			}
			else if(loggerAction.getType().equalsIgnoreCase("fatal"))
			{
				logger.fatal(loggerAction.getMessage(),loggerAction.getThrowable());
			}
			else if(loggerAction.getType().equalsIgnoreCase("info"))
			{
				logger.info(loggerAction.getMessage(),loggerAction.getThrowable());
			}
			
		}
		// Returns true on every path, including skipped objects and unknown levels.
		return true;
	}

	/**
	 * Same pool Logger adds to, since both look it up under LOGGER_POOL.
	 */
	public IPool watchingPool() {
		return loggerActionsPool;
	}

}
