/*
 * GroupablePool hands out items sharing a non-null id one at a time.
 */
package com.zenmelin.framework.threadpool.pool;

/**
 * 如果一个数据可以进行分组，必须实现此接口
 */
public interface IGroupableObject {

	public String getDataguid();
}
