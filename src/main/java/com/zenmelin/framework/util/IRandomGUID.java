/*
 * Contract for a GUID generator with a settable pool size, a count, and stop and start methods.
 */
package com.zenmelin.framework.util;

/**
 * ID算法
 * 
 *
 */
public interface IRandomGUID {

	public abstract String createGUID();
		
	public abstract long getGUIDPoolSize();

	public abstract void setGUIDPoolSize(long poolSize);
		
	public abstract long getGUIDCount();

	/**
	 * 停顿方法
	 */
    void stop();

    /**
     * 恢复方法
     */
    void start();
 
}
