/*
 * Serves the system log screen. It pages through log entries of type 1 that match optional
 * filters, then rewrites each entry's username and table code into display names. findMainListSet
 * builds the WHERE fragment, calls systemlogBPO, and then uses the lookup lists from
 * findUsernameList and findLogtablecodeList. Unlike the role log, it returns the SystemLog objects
 * themselves rather than copies in maps. daoUtil and systemlogBPO must be injected before use.
 */
package gov.calridor.fasp.client.log.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.framework.log.systemlog.ISystemLogBPO;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SystemLogCmpService extends AbstractComponentService{
	
	private ISystemLogBPO systemlogBPO;

	private DaoUtil daoUtil = null;
	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}
	public ISystemLogBPO getSystemlogBPO() {
		return systemlogBPO;
	}

	public void setSystemlogBPO(ISystemLogBPO systemlogBPO) {
		this.systemlogBPO = systemlogBPO;
	}

	//转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{
		return null;
	}

	/**
	 * Expects "page" with rows/currpage and "condition" with optional filters. Returns "list"
	 * holding the page's SystemLog objects and "page".
	 */
	public HashMap findMainListSet(HashMap map) throws AppException {
		
		//传递组合查询条件
    	HashMap pageMap = (HashMap)map.get("page");
    	HashMap conditionMap = (HashMap)map.get("condition");
    	HashMap returnMap = new HashMap();
    	
    	//初始化分页对象
    	PaginationDTO page = getPagination(pageMap);

		StringBuffer sqlWhere = new StringBuffer("");
		
		
		// Each filter is added only when non-empty, and only later filters get the "and" prefix.
		// Quotes in the values are doubled by escapeSql.
		if (conditionMap.get("username") != null && !conditionMap.get("username").toString().equals("")) {
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" USERNAME = '" + escapeSql(conditionMap.get("username").toString())+ "'");
			}else{
				sqlWhere.append(" and USERNAME = '" + escapeSql(conditionMap.get("username").toString())+ "'");
			}
		}	
		

		
		if (conditionMap.get("logtablecode") != null && !conditionMap.get("logtablecode").toString().equals("")) {
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" LOGTABLECODE = '" + escapeSql(conditionMap.get("logtablecode").toString()) + "'");
			}else{
				sqlWhere.append(" and LOGTABLECODE = '" + escapeSql(conditionMap.get("logtablecode").toString()) + "'");
			}
		}
		
		
		if (conditionMap.get("operatetype") != null && !conditionMap.get("operatetype").toString().equals("")) {
			
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" OPERATETYPE = '" + escapeSql(conditionMap.get("operatetype").toString())+"'");
			}else{
				sqlWhere.append(" and OPERATETYPE = '" + escapeSql(conditionMap.get("operatetype").toString())+"'");
			}
		}	
		

		//时间范围
		if (conditionMap.get("startdate") != null && !conditionMap.get("startdate").toString().equals("")) {
			
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" DATETIME >= '" + escapeSql(conditionMap.get("startdate").toString())+" 00:00:00'");
			}else{
				sqlWhere.append(" and DATETIME >= '" + escapeSql(conditionMap.get("startdate").toString())+" 00:00:00'");
			}
			
		}
		if (conditionMap.get("enddate") != null && !conditionMap.get("enddate").toString().equals("")) {
			
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" DATETIME <= '" + escapeSql(conditionMap.get("enddate").toString())+" 23:59:59'");
			}else{
				sqlWhere.append(" and DATETIME <= '" + escapeSql(conditionMap.get("enddate").toString())+" 23:59:59'");
			}
		}
		// Every query is limited to logtype 1. Filters are appended after it with "and".
		String sql = "logtype=1 ";

		// 查询条件
		if (!sqlWhere.toString().equals("")) {
			sql += " and "+sqlWhere.toString();
		}
		page = systemlogBPO.findLogMessage(sql,page);
		
		List pageList = page.getResult();
		
		//根据用户名list 获取用户名
		List userList = findUsernameList();
		
		//表名list
		List tableList = findLogtablecodeList();
		
		// Each match is a linear scan over the lookup list. Entries with no match keep their raw
		// stored code.
		for(int i = 0;i < pageList.size();i++){
			SystemLog systemLog = (SystemLog)pageList.get(i);
			//用户名
			if(systemLog.getUsername() != null){
				for(int j = 0;j < userList.size();j++){
					Map userMap = (HashMap)userList.get(j);
					
					if(systemLog.getUsername().equals(userMap.get("id")+"")){
						// Written back into the SystemLog held by the page, so the "list" returned
						// in returnMap shows names instead of ids.
						systemLog.setUsername(userMap.get("name")+"");
						break;
					}
				}
			}
			
			//表名
			if(systemLog.getLogtablecode() != null){
				for(int m = 0;m < tableList.size();m++){
					Map tableMap = (HashMap)tableList.get(m);
					
					if(systemLog.getLogtablecode().equals(tableMap.get("id")+"")){
						systemLog.setLogtablecode(tableMap.get("name")+"");
						break;
					}
				}
			}
		}
		
		returnMap.put("list", pageList);
		returnMap.put("page", page);

		return returnMap;
	}
	
	public PaginationDTO getPagination ( HashMap map ){
		PaginationDTO page = new PaginationDTO();
		page.setRows(Integer.parseInt(map.get("rows")+""));
		page.setCurrpage(Integer.parseInt(map.get("currpage")+""));
		return page;
	}
	
	/**
	 * Returns one map per user with "id" (userid), "name" and "code". Rows with a null name are
	 * filtered out by the query.
	 */
	public List findUsernameList(){
		String sql = "select t.userid key,t.code code,t.name name from t_causer t where t.name is not null order by t.name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);
		
		if(elementMap != null && elementMap.size()>0){
			String key = "";
			for(Iterator it= elementMap.keySet().iterator();it.hasNext();){
				key = (String)it.next();
				Map dataMap = new HashMap();
				dataMap.put("id", key);
				// A null name on any row throws NullPointerException.
				dataMap.put("name", ((Map)elementMap.get(key)).get("name").toString());
				Object code = ((Map)elementMap.get(key)).get("code");
				dataMap.put("code", code == null ? null : code.toString());
				elementitemsList.add(dataMap);
				}
			return elementitemsList;
			}
		else 
			return elementitemsList;
	}
	
	public List findLogtablecodeList(){
		// The code column is selected as an empty literal, so each returned map carries only "id"
		// (the table code) and "name".
		String sql = "select t.tablecode key,'' code,t.name name from t_dictable t where t.tablecode is not null order by t.name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);
		
		if(elementMap != null && elementMap.size()>0){
			String key = "";
			for(Iterator it= elementMap.keySet().iterator();it.hasNext();){
				key = (String)it.next();
				Map dataMap = new HashMap();
				dataMap.put("id", key);
				// A row whose name is null throws NullPointerException here.
				dataMap.put("name", ((Map)elementMap.get(key)).get("name").toString());
				elementitemsList.add(dataMap);
				}
			return elementitemsList;
			}
		else 
			return elementitemsList;
	}
}
