/*
 * Answers lookups on the mu data tables by GUID: three existence checks count matching rows, and
 * the getters return the info row, its type row, its detail rows, or every row of the table the
 * info row names. Each query is built by string concatenation, with the GUID passed through
 * escapeSql first.
 */
package gov.calridor.fasp2.mu.muinterface;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

/**
 * 
 * 提供数据查询方法
 *
 */
public class XchQueryDao extends Fasp2DaoSupport {

	/**
	 * 查询通管数据表
	 * @param guid
	 * @return 符合条件true，不符合则false 
	 */
	public boolean isMuDataInfo(String guid) {
		String sql = new StringBuilder("select count(*) from fasp_t_mudatainfo where guid ='")
		.append(escapeSql(guid)).append("'").toString();
		int num = queryForInt(sql);
		// Any count of one or more, duplicates included, yields true; only zero yields false.
		if (num > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 查询数据元字表
	 * @param guid
	 * @return 符合条件true，不符合则false 
	 */
	public boolean isDicde(String guid) {
		String sql = new StringBuilder("select count(*) from fasp_t_dicde where guid ='")
		.append(escapeSql(guid)).append("'").toString();
		int num = queryForInt(sql);
		if (num > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * 查询数据集表
	 * @param guid
	 * @return 符合条件true，不符合则false 
	 */
	public boolean isDicds(String guid) {
		String sql = new StringBuilder("select count(*) from fasp_t_dicds where guid ='")
		.append(escapeSql(guid)).append("'").toString();
		int num = queryForInt(sql);
		if (num > 0) {
			return true;
		}
		return false;
	}

    /**
	 * 根据通管数据的GUID，获得数据类型
	 * @param guid
	 * @return
	 */
	public Map getDataTypeByInfoGuid(String guid) {
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * ");
		sqlBuffer.append(" from fasp_t_mudatatype ");
		// The subquery reads typeguid from the info row, and the outer query loads the matching
		// type row, all in one statement.
		sqlBuffer.append(" where guid = (select typeguid ");
		sqlBuffer.append(" from fasp_t_mudatainfo ");
		sqlBuffer.append(new StringBuilder(" where guid = '").append(escapeSql(guid)).append("') ").toString());			
		List list = queryForList(sqlBuffer.toString());
		// Only the first row is returned; with no match the list is empty and get(0) throws
		// IndexOutOfBoundsException.
		return (Map)list.get(0);
	}
	
	/**
	 * 根据通管数据的GUID，获得数据详细信息
	 * @param guid
	 * @return
	 */
	public Map getDataInfoByGuid(String guid) {
		String sql = new StringBuilder("select * from fasp_t_mudatainfo where guid ='")
		.append(escapeSql(guid)).append("'").toString();		
		List list = queryForList(sql);
		return (Map)list.get(0);
	}
	
	/**
	 * 根据通管数据的GUID，获得数据字段信息
	 * @param guid
	 * @return
	 */
	public List<Map> getDataDetailByInfoGuid(String guid) {
		String sql = new StringBuilder("select * from fasp_t_mudatadetail where infoguid ='")
		.append(escapeSql(guid)).append("'").toString();		
		List<Map> list = queryForList(sql);
		return list;
	}
	
	/**
	 *根据通管数据的GUID，获得数据值
	 * @param guid
	 * @return
	 */
	public List<Map> getMuDataByInfoGuid(String guid) {
		// The info row supplies tablecode, so a GUID with no info row fails inside
		// getDataInfoByGuid before any table is read.
		Map map = getDataInfoByGuid(guid);
		String tablecode = map.get("tablecode").toString();
		String sql = new StringBuilder("select * from ").append(tablecode).toString();	
		List<Map> list = queryForList(sql);
		return list;
	}

	// 转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Each quote is doubled, so O'Neil becomes O''Neil and stays inside the quoted literal; a
		// null passes through, and the StringBuilder then appends the text null.
		return value == null ? null : value.replace("'", "''");
	}
}
