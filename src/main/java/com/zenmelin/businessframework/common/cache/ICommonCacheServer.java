/*
 * Supplies the raw rows that CommonCacheInit loads into the cache: division rows and year rows.
 */
package com.zenmelin.businessframework.common.cache;

import java.util.List;
import java.util.Map;

public interface ICommonCacheServer{
	/**
	 * 获取区划信息
	 * @return
	 */
	public List<Map> getAdmindiv();
	/**
	 * 获取系统年度
	 * @return
	 */
	public List<Map> getCommonYear();
}
