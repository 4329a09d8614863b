/*
 * Finds the highest version that has the fixed dataflag and publishstate codes, then the info row
 * for the requested code at that version. getCols follows that row's guid to its detail rows.
 * quertData follows its tablecode through the per-province mapping and reads every row of the
 * mapped table.
 */
package gov.calridor.fasp2.mu.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataQueryDao extends Fasp2DaoSupport{
	public List getCols(String code){
		String sql="select max(version) from " +
				"fasp_t_mudatainfo where dataflag='00' and publishstate='01'";
		int version=queryForInt(sql);
		sql="select * from fasp_t_mudatainfo where version " +
				"='"+version+"' and code ='"+literal(code)+"' and dataflag='00'" ;
		
		List list=queryForList(sql);
		// Assumes the code exists at the latest published version; an empty result throws
		// IndexOutOfBoundsException here.
		Map map = (Map) list.get(0);
		String guid=map.get("guid").toString();
		sql="select * from fasp_t_mudatadetail where infoguid" +
				"='"+literal(guid)+"'";
			return queryForList(sql);
	}
	/**
	 * Doubles each single quote so the value fits inside a quoted SQL literal, e.g. O'Neil becomes
	 * O''Neil; null stays null.
	 */
	private static String literal(String value){
		return value == null ? null : value.replace("'", "''");
	}
	public List quertData(HashMap map){
		String code=map.get("code").toString();
		String province=map.get("province").toString();
		String sql="select max(version) from " +
		"fasp_t_mudatainfo where dataflag='00' and publishstate='01'";
        int version=queryForInt(sql);
        sql="select * from fasp_t_mudatainfo where version " +
        	"='"+version+"' and code ='"+literal(code)+"' and dataflag='00'" ;
        List list=queryForList(sql);
        Map m = (Map)list.get(0);
        String tablecode=m.get("tablecode").toString();
        // The stored tablecode must be upper case to match, since the value is upper-cased in SQL.
        sql="select * from fasp_t_muprovincetable where tablecode=upper('"+literal(tablecode)+"') and province='"+literal(province)+"'";
        List dataList=new ArrayList();
        List l=queryForList(sql);
        // With no mapping row for the province, an empty list is returned instead of failing.
        if(l.size()>0){
        	Map m1=(Map) l.get(0);
	        String tablecodepro=m1.get("tablepro").toString();
	    	   dataList=queryForList("select * from "+tablecodepro);
	    } 
	  return  dataList;
	}
}
