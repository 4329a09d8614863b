/*
 * Chooses a tablespace for a fiscal year and province by falling back through default rows, then
 * returns that tablespace's name. The other methods run named SQL from the fasp group to list
 * fiscal years and administrative divisions, count partitions of a table and list partition
 * results for a table code.
 */
package gov.calridor.fasp2.dic.table.ddl.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableSpaceCompare extends Fasp2DaoSupport implements
		ITableSpaceCompare {

	public List getTableSpaceCompare(String year, String province) {
		//依次按省份+年份、省份+默认年份、默认省份+年份、全默认确定guid
		String sql = "select t.year,t.province,t.guid from fasp_t_dictablespacecompare t";
		List list = queryForList(sql);
		Map map = new HashMap();
		String resultGuid = "";
		for (int i = 0; i < list.size(); i++) {
			Map m = (Map) list.get(i);
			String p = m.get("province").toString().trim();
			String y = m.get("year").toString().trim();
			String guid = m.get("guid").toString().trim();
		
			// The key is province followed by year, so "999999" stands in for the province and
			// "9999" for the year. When two rows share a key, the later row wins.
			map.put(p+y,guid);
		}
		if(map.get(province+year)!=null){
			resultGuid = map.get(province+year).toString();
		}else if(map.get(province+"9999")!=null){
			resultGuid = map.get(province+"9999").toString();
		}else if(map.get("999999"+year)!=null){
			resultGuid = map.get("999999"+year).toString();
		}else{
			// This step requires a row keyed "9999999999". Without one, get returns null and
			// toString throws a NullPointerException.
			resultGuid = map.get("9999999999").toString();
		}
		
		sql = "select t.tablespacename from fasp_t_dictablespacecompare t where t.guid = ?";
		return queryForList(sql, new Object[] { resultGuid });
	}

	public List getFiscalYear() {
		String sql = SqlFactory.getSQL("fasp", "dictable.year");
		return queryForList(sql);
	}

	public List getAdmdiv() {
		String sql = SqlFactory.getSQL("fasp", "dictable.admdiv");
		return queryForList(sql);
	}

	public int getTablePartitioning(String ptablename) {
		String sql = SqlFactory.getSQL("fasp", "dictable.partition");
		return queryForInt(sql, new Object[] { ptablename });
	}

	public boolean savePartitionName(String partitionname) {
		return true;
	}

	public List getPtablename(String tablecode) throws AppException {
		String sql = SqlFactory.getSQL("fasp", "dictable.partitionrs");
		// A null or empty table code throws AppException before any query runs.
		if (tablecode == null || tablecode == "" || "".equals(tablecode)) {
			throw new AppException("", "表编码不能为空", "表编码不能为空");
		}
		return queryForList(sql, new Object[] { tablecode });
	}
}
