/*
 * Writes and reads sort-setting rows with SQL built from table names and quoted literals, where
 * single quotes in values are doubled. Each save method first deletes the rows matching its where
 * clause and then inserts the new ones, so a voucher type's settings are replaced, not merged.
 */
package gov.calridor.fasp2.gl.customsort;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 保存自定义排序设置
 */
public class CustomsortDAO extends Fasp2DaoSupport {
	
	public void savesort(List list, String wheresql, String tablecode) throws AppException{
		String whereSql = "1=1 and "+wheresql;
		evictBySql(whereSql, tablecode);
		saveAll(list, tablecode);
	}

	public void saveMSort(String tablecode, List list,
			String vchtypeid) throws AppException {
		String whereSql="vchtypeid='"+escapeLiteral(vchtypeid)+"'";
		evictBySql(whereSql, tablecode);
		saveAll(list, tablecode);
	}

	public void saveSortSql(String tablecode, String ordersql, String vchtypeid) throws AppException {
		String whereSql="vchtypeid='"+escapeLiteral(vchtypeid)+"'";
		evictBySql(whereSql, tablecode);//删除之前存储的设置
		// An empty order clause leaves only the delete, so nothing is stored for the voucher type.
		if(ordersql!=null && !ordersql.equals("")){
			Map dto = new HashMap();
			dto.put("vchtypeid", vchtypeid);
			dto.put("ordersql", ordersql);
			save(dto, tablecode);
		}
	}

	public String queryGuid( String tablecode,String vchtypeid) throws AppException{
		StringBuffer wheresql = new StringBuffer("orderguid in ( ");
		List Guidlist = queryForList("select guid from "+ tablecode +" where vchtypeid='"+escapeLiteral(vchtypeid)+"'");
		// With no stored rules, 1=0 makes savesort's delete match nothing instead of producing an
		// empty IN list.
		if(Guidlist.size() == 0){
			return "1=0";
		}
		for (int i = 0; i < Guidlist.size(); i++) {
			Map temp = (Map)Guidlist.get(i);
			Object guid = temp.get("guid");
			// Guids g1 and g2 give orderguid in ( 'g1','g2') once the final comma is dropped.
			wheresql.append("'").append(guid == null ? null : escapeLiteral(guid.toString())).append("',");
		}
		wheresql.deleteCharAt(wheresql.length()-1);
		wheresql.append(")");
		return wheresql.toString();
	}

	public List getSortVaule(String tablecode, String guid)   throws AppException{
		 String sql="select  * from ["+tablecode+"] where orderguid='"+escapeLiteral(guid)+"' order by ordernum";
		 return queryForList(sql);
	}

	public List selMatch(String tablecode, String vchtypeid) {
		 String sql="select  * from "+"["+tablecode+"]"+"  where vchtypeid='"+escapeLiteral(vchtypeid)+"'";
		 return queryForList(sql);
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
