/*
 * Builds the SQL for a data table over FW_T_SYSCACHELOG, inserting the caller's condition text and
 * sorting newest refresh first.
 */
package com.zenmelin.framework.cache.page;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.Map;

/**
 * FW_T_SYSCACHELOG查询实现
 *
 */
public class CacheQueryData implements IDatatableQueryData {

	@Override
	public String getVodSql(Map sqlmap) throws AppException {
		StringBuilder sql = new StringBuilder();
		// The condition is appended verbatim between the table alias and the order clause, so it
		// must be empty or a complete clause such as a where clause.
		sql.append("select t.* from FW_T_SYSCACHELOG t ").append(sqlmap.get("condition")).append(" order by refreshtime desc");
		return sql.toString();
	}

	@Override
	public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
		return null;
	}

}
