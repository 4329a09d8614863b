package com.zenmelin.framework.distributed.service;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.util.List;
import java.util.Map;

/**
 * System parameters (FW_T_SYSTEMSET) read straight from the database, for code that runs
 * before the global config cache exists.
 */
public class SystemsetService {

	private static final SystemsetService service = new SystemsetService();

	public static SystemsetService getInstance() {
		return service;
	}

	/**
	 * The PARAMDATA of that parameter, or null when there is no such row.
	 */
	public String getParamData(String paramcode) {
		List<Map<String, Object>> l = CommonJdbcDaoSupport.instanceDao().queryForList(SqlFactory.getSQL("common", "systemset"), paramcode);
		return l.isEmpty() ? null : (String) l.get(0).get("PARAMDATA");
	}
}
