/*
 * Runs prefix-match queries over data-exchange registration tables and a web-service info table
 * through the inherited queryForList. getDataExByConditions applies the same filters to the input
 * and output registration tables, tags each row with a direction label, and returns input rows
 * ahead of output rows. queryWebService joins service info rows to both registration tables to
 * fill in service name and system. Each filter value passes through escape before being
 * concatenated into SQL.
 */
package gov.calridor.fasp2.dic.dicquery.dataex.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataExDao extends Fasp2DaoSupport
{
	//根据servename，oppositesystem查询数据交换信息（direct未使用）
	public List<Map> getDataExByConditions(String sname,String osystem,String direct)
	{
		List<Map> list=new ArrayList<Map>();
		StringBuilder inSql=new StringBuilder();
		inSql.append("SELECT T.* FROM FASP_T_TABLEINDATAEXREGIST T ");
		
		if(StringUtils.isNotEmpty(sname))
		{
			inSql.append(" WHERE T.SERVENAME like '"+escape(sname)+"%'");
			
		}
		// Only the first filter present opens the WHERE clause, so osystem is joined with AND only
		// when sname already opened it; for example, sname empty and osystem "ab" gives WHERE
		// T.OPPOSITESYSTEM like 'ab%'.
		if(StringUtils.isNotEmpty(sname)&&StringUtils.isNotEmpty(osystem))
		{
			inSql.append(" AND T.OPPOSITESYSTEM like '"+escape(osystem)+"%'");
		}
		else if(StringUtils.isNotEmpty(osystem))
		{
			inSql.append(" WHERE T.OPPOSITESYSTEM like '"+escape(osystem)+"%'");
		}
		
		List<Map> inList=this.queryForList(inSql.toString());
		// A null or empty result adds nothing, so the method returns an empty list rather than
		// null.
		if(inList!=null&&inList.size()>0)
		{
			for(Map m:inList)
			{
				m.put("direction", "输入方向");
			}
			list.addAll(inList);
		}
		
		StringBuilder outSql=new StringBuilder();
		outSql.append("SELECT T.* FROM FASP_T_TABLEOUTDATAEXREGIST T ");
		
		
		if(StringUtils.isNotEmpty(sname))
		{
			outSql.append(" WHERE T.SERVENAME like '"+escape(sname)+"%'");
		}
		if(StringUtils.isNotEmpty(sname)&&StringUtils.isNotEmpty(osystem))
		{
			outSql.append(" AND T.OPPOSITESYSTEM like '"+escape(osystem)+"%'");
		}
		else if(StringUtils.isNotEmpty(osystem))
		{
			outSql.append(" WHERE T.OPPOSITESYSTEM like '"+escape(osystem)+"%'");
		}
		
		
		List<Map> outList=this.queryForList(outSql.toString());
		if(outList!=null&&outList.size()>0)
		{
			for(Map m:outList)
			{
				m.put("direction", "输出方向");
			}
			list.addAll(outList);
		}
		
		return list;
	}
	
	//查询WebService信息
	public List<Map> queryWebService(String method)
	{
		StringBuilder sql=new StringBuilder();
		// nvl takes the output-registration value first and falls back to the input registration
		// when PARENTID matched only an input row.
		sql.append("SELECT nvl(t2.SERVENAME,t3.SERVENAME) as servename,nvl(t2.SYSGUID,t3.SYSGUID) as sysname,t1.* ");
		sql.append("FROM FASP_T_TABLEWEBSERVICEINFO T1 ");
		sql.append("left join FASP_T_TABLEOUTDATAEXREGIST t2 on t1.PARENTID = t2.GUID ");
		sql.append("left join FASP_T_TABLEINDATAEXREGIST t3 on t1.PARENTID = t3.GUID ");
		if(StringUtils.isNotEmpty(method))
		{
			sql.append(" WHERE T1.METHOD like '"+escape(method)+"%'");
		}
		List<Map> list=this.queryForList(sql.toString());
		return list;
	}
	
	//转义单引号，防止拼接SQL时被注入
	private static String escape(String value)
	{
		// Doubling each quote keeps the value inside the SQL literal; for example, O'Neil becomes
		// O''Neil.
		return value==null?null:value.replace("'", "''");
	}
}
