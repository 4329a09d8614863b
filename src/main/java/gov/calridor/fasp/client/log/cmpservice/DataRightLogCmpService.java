/*
 * Answers queries over data-right sub-logs. findMainListSet turns optional filters into a SQL
 * where clause and fetches one page through the injected BPO. It then converts each DTO into a
 * map, replacing user, role and function ids with names. findDataRightSubLogDetail does the same
 * lookups for each version of a single sub-log. The name lookups run three SQL queries through
 * DaoUtil and are reloaded on every call, so both collaborators must be set through their setters
 * before any query method runs.
 */
package gov.calridor.fasp.client.log.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.DataRightSubLogDTO;
import gov.calridor.fasp.ca.data.IDataRightLogBPO;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataRightLogCmpService extends AbstractComponentService{
	private IDataRightLogBPO datarightlogBPO;
	private DaoUtil daoUtil = null;
	
	public IDataRightLogBPO getDatarightlogBPO() {
		return datarightlogBPO;
	}

	public void setDatarightlogBPO(IDataRightLogBPO datarightlogBPO) {
		this.datarightlogBPO = datarightlogBPO;
	}
	
	

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		return value.replace("'", "''");
	}

	/**
	 * paraMap must hold a "page" map (rows, currpage) and a "condition" map; a missing condition
	 * map throws NullPointerException at the first lookup. Example: condition {username: "o'k",
	 * enddate: "D"} yields " username = 'o''k' and datetime <= 'D 23:59:59'".
	 */
	public HashMap findMainListSet(HashMap paraMap) throws AppException {
		StringBuffer sqlWhere = new StringBuffer("");
		HashMap pageMap = (HashMap) paraMap.get("page");
		HashMap conditionMap=(HashMap)paraMap.get("condition");
		HashMap returnMap = new HashMap();
		PaginationDTO page = getPagination(pageMap);
		List userList = findUsernameList();
		if(conditionMap.get("username")!=null&&!conditionMap.get("username").toString().equals("")){
			// Each block checks whether the buffer is still empty, so only the first clause
			// present lacks " and ", whichever filters are set.
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" username = '"+escapeSql(conditionMap.get("username").toString())+"'");
			}else{
				sqlWhere.append(" and username = '"+escapeSql(conditionMap.get("username").toString())+"'");
			}	
		}
		if(conditionMap.get("operatetype")!=null&&!conditionMap.get("operatetype").toString().equals("")){
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" operatetype = '"+escapeSql(conditionMap.get("operatetype").toString())+"'");
			}else{
				sqlWhere.append(" and operatetype = '"+escapeSql(conditionMap.get("operatetype").toString())+"'");
			}
		}
		if(conditionMap.get("startdate")!=null&&!conditionMap.get("startdate").toString().equals("")){
			
			if(sqlWhere.toString().equals("")){
				// startdate is padded to 00:00:00 and enddate (below) to 23:59:59, so both
				// boundary days are fully included.
				sqlWhere.append(" datetime >= '"+escapeSql(conditionMap.get("startdate").toString())+" 00:00:00'");
			}else{
				sqlWhere.append(" and datetime >= '"+escapeSql(conditionMap.get("startdate").toString())+" 00:00:00'");
			}
		}
		if(conditionMap.get("enddate")!=null&&!conditionMap.get("enddate").toString().equals("")){
			if(sqlWhere.toString().equals("")){
				sqlWhere.append(" datetime <= '"+escapeSql(conditionMap.get("enddate").toString())+" 23:59:59'");
			}else{
				sqlWhere.append(" and datetime <= '"+escapeSql(conditionMap.get("enddate").toString())+" 23:59:59'");
			}
		}
		
		// With no filters, "1=1" is passed so the BPO always receives a non-empty condition.
		if(sqlWhere!=null&&!sqlWhere.toString().equals("")){
			page = getDatarightlogBPO().findDataRightSubLog(sqlWhere.toString(), page);
		}else{
			page = datarightlogBPO.findDataRightSubLog("1=1", page);
		}
		List pageList = page.getResult();
		
		List returnList = new ArrayList();
		
		Map funMap = getFunMap();
		Map roleMap = getRoleMap();
		for (int i = 0; i < pageList.size(); i++) {
			DataRightSubLogDTO dataSubLog = (DataRightSubLogDTO) pageList.get(i);
			HashMap dataMap = new HashMap();
			// Ids are turned into strings with +"", so a null id becomes the text "null".
			dataMap.put("logid", dataSubLog.getLogid()+"");
			dataMap.put("logsubid", dataSubLog.getLogsubid()+"");
			// username, roleid and funcid start as "" and stay empty when no name is found.
			dataMap.put("username", "");
			dataMap.put("operatetype", dataSubLog.getOperatetype()+"");
			dataMap.put("roleid", "");
			dataMap.put("funcid", "");
			dataMap.put("datetime", dataSubLog.getDatetime());
			dataMap.put("remoteip", dataSubLog.getRemoteip());
			dataMap.put("message", dataSubLog.getMessage());
			// Linear scan of all users for each row, comparing the log's username with each user
			// id string; the first match wins.
			if(dataSubLog.getUsername()!=null){
				for (int j = 0; j < userList.size(); j++) {
					Map userMap = (Map) userList.get(j);
					if(dataSubLog.getUsername().equals(userMap.get("id")+"")){
						dataMap.put("username", userMap.get("name")+"");
						break;
					}
				}
			}
			// funMap and roleMap are keyed by id strings, and each value is a row map read for
			// "name"; funcid is stored as a string, while roleid is stored as the raw name value.
			if(dataSubLog.getFuncid()!=null&&funMap.get(dataSubLog.getFuncid()+"")!=null){
				
				dataMap.put("funcid", ((Map)funMap.get(dataSubLog.getFuncid()+"")).get("name")+"");
			}
			if(dataSubLog.getRoleid()!=null&&roleMap.get(dataSubLog.getRoleid()+"")!=null){
				dataMap.put("roleid", ((Map) roleMap.get(dataSubLog.getRoleid()+"")).get("name"));
			}
			returnList.add(dataMap);
		}
		// Returns {"list": converted rows, "page": the PaginationDTO returned by the BPO}.
		returnMap.put("list", returnList);
		returnMap.put("page", page);
		return returnMap;
	}
	
	

	/**
	 * Returns one id/name/code map per row, in the order the returned map iterates. A null name
	 * value throws NullPointerException. When nothing is found, the result is an empty list.
	 */
	public List findUsernameList(){
		
		// The loop below reads each key of the returned map as a user id and its value as a row
		// map with "name" and "code".
		String sql = "select t.userid key,t.code code,t.name name from t_causer t where t.name is not null order by t.name";
		
		List elementitemsList = new LinkedList();
		
		Map elementMap = daoUtil.queryElementBySQL(sql);
		
		if(elementMap != null && elementMap.size() > 0){
			String key = "";
			Iterator it = elementMap.keySet().iterator();
			while(it.hasNext()){
				key = (String) it.next();
				Map dataMap = new HashMap();
				dataMap.put("id", key);
				dataMap.put("name", ((Map)elementMap.get(key)).get("name").toString());
				Object code = ((Map)elementMap.get(key)).get("code");
				// A null code stays null rather than becoming the text "null".
				dataMap.put("code", code == null ? null : code.toString());
				elementitemsList.add(dataMap);
			}
			return elementitemsList;
		}
		return elementitemsList;
	}
	
	public Map getFunMap(){
		
		// Function names come from t_pubmenu with an empty code column; the returned map is handed
		// to callers unchanged as id → row.
		String sql = "select t.menuid key,'' code,t.name name from t_pubmenu t where t.name is not null order by name";
		
		Map elementMap = daoUtil.queryElementBySQL(sql);
	
		
		return elementMap;
	}

	public Map getRoleMap(){
		
		String sql = "select t.roleid key,t.code code,t.name name from t_carole t where t.name is not null order by name";
		
		Map elementMap = daoUtil.queryElementBySQL(sql);
		
		return elementMap;
	}

	/**
	 * 获取分页信息
	 */
	public PaginationDTO getPagination(HashMap map){
		PaginationDTO page = new PaginationDTO();
		// A missing "rows" or "currpage" becomes the text "null", so parseInt throws
		// NumberFormatException.
		page.setRows(Integer.parseInt(map.get("rows")+""));
		
		page.setCurrpage(Integer.parseInt(map.get("currpage")+""));
		
		return page;
	}
	
	
	/**
	 * Produces one row per entry in the BPO's map; a non-numeric logsubid throws
	 * NumberFormatException before any query runs.
	 */
	public List findDataRightSubLogDetail(HashMap paramMap) throws AppException {
		String logsubid = paramMap.get("logsubid")+"";
		Map map = datarightlogBPO.findDataRightSubLogDetail(Integer.parseInt(logsubid));
		Map funMap = getFunMap();
		Map roleMap = getRoleMap();
		List userList = findUsernameList();
		List list = new LinkedList();
		Set entries = map.entrySet();
		String key = null;
		DataRightSubLogDTO dto = null;
		
		 Iterator it = entries.iterator();

	        while (it.hasNext()) {
	        	Map.Entry entry = (Map.Entry) it.next();
	        	key = (String) entry.getKey();
	        	// The entry "current" is labelled "新值"; any other key is labelled "旧值".
	        	key = ("current".equals(key) ? "新值" : "旧值");
	        	// A non-DTO value, a null value, or any failure during lookup all produce a row
	        	// holding only columnname.
	        	try {
					dto = (DataRightSubLogDTO) entry.getValue();
					
					if(dto!=null){
						Map resultMap = new HashMap();
						resultMap.put("columnname", key);
						resultMap.put("roleid", "");
						resultMap.put("funcid", "");
						resultMap.put("userid", "");
						if(dto.getRoleid()!=null&&roleMap.get(dto.getRoleid()+"")!=null){
							resultMap.put("roleid", ((Map)roleMap.get(dto.getRoleid()+"")).get("name")+"");
						}
						if(dto.getFuncid()!=null&&funMap.get(dto.getFuncid()+"")!=null){
							
							resultMap.put("funcid", ((Map)funMap.get(dto.getFuncid()+"")).get("name"));
						}
						if(dto.getUserid()!=null){
							
							for (int i = 0; i < userList.size(); i++) {
								Map userMap = (Map) userList.get(i);
								// Each user id is parsed as an int; a non-numeric id throws
								// NumberFormatException, which the catch below turns into a bare
								// row.
								if(dto.getUserid().intValue()==Integer.parseInt(userMap.get("id")+"")){
									resultMap.put("userid", userMap.get("name")+"");
									break;
								}
							}
						}
						resultMap.put("rulename", dto.getRulename());
						// The alluser and allfunc flags are stored as booleans, unconverted.
						resultMap.put("alluser", dto.isAlluser());
						resultMap.put("allfunc", dto.isAllfunc());
						list.add(resultMap);
					}else{
						Map resultMap = new HashMap();
						resultMap.put("columnname", key);
						list.add(resultMap);
					}
				} catch (Exception e) {
					Map resultMap = new HashMap();
					resultMap.put("columnname", key);
					list.add(resultMap);
				}
	        }

		return list;
	}
	
}
