/*
 * Writes a batch of cache refresh log rows, each given as a map, to the FW_T_SYSCACHELOG table
 * through the inherited saveAll.
 */
package com.zenmelin.framework.cache.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.Collection;
import java.util.Map;

public class CacheManageDAO extends Fasp2DaoSupport {

	/**
	 * 缓存日志表
	 */
	private static final String CACHE_LOG_TABLECODE = "FW_T_SYSCACHELOG";

	/**
	 * <p>
	 * 保存批量刷新日志
	 * 
	 * @param dtos
	 * @throws AppException
	 */
	public void saveCacheLogs(Collection<? extends Map> dtos) throws AppException {
		saveAll(dtos, CACHE_LOG_TABLECODE);
	}

}
