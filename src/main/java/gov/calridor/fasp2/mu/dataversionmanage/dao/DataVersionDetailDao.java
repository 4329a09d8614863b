/*
 * Reads the detail rows of one data info record by its infoguid, doubling any single quotes in the
 * guid before splicing it into the SQL literal.
 */
package gov.calridor.fasp2.mu.dataversionmanage.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;

public class DataVersionDetailDao extends Fasp2DaoSupport {

	/**
	 * 通过信息guid获得数据明细信息
	 * @return 数据明细列表, 字段de为 code-name
	 */
	public List getDataDetailByGuid(String guid) {
		List list = new ArrayList();
		String sql = "select code,name,format,guid,comments," +
		"code||'-'||name de," +
		"guid from "+
		"FASP_T_MUDATADETAIL t where t.infoguid='" +
				escape(guid) + "'";
		list = this.queryForList(sql);
		return list;
	}

	// 转义单引号, 防止拼接进SQL字符串常量时被截断
	private static String escape(String value) {
		// A null value passes through, and string concatenation then writes the text null into the
		// query.
		return value == null ? null : value.replace("'", "''");
	}

}
