/*
 * Serves the scope-rule change log screens for rule type 1. findMainListSet turns the request's
 * condition map into a SQL where fragment, asks the scope rule log BPO for one page of log rows,
 * and replaces each row's stored user id with that user's name from findUsernameList.
 * findScopeRuleLogDetail loads the current and previous rule snapshots of one change and turns
 * each into a plain map through RuScopeMainToMap, with sub-rules ordered by sequence number. The
 * BPO and DaoUtil are injected through their setters and must be set before these calls.
 */
package gov.calridor.fasp.client.log.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataRightRuleLogCmpService extends AbstractComponentService{

	private IScopeRuleLogBPO scoperuleLogBPO;
	private DaoUtil daoUtil=null;
	
	public IScopeRuleLogBPO getScoperuleLogBPO() {
		return scoperuleLogBPO;
	}

	public void setScoperuleLogBPO(IScopeRuleLogBPO scoperuleLogBPO) {
		this.scoperuleLogBPO = scoperuleLogBPO;
	}
	
	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		return value.replace("'", "''");
	}

    /**
     * paraMap must carry "page" (rows and currpage) and "condition"; the condition map is read
     * with no null check, so it must be present even when empty. Returns "list", the page's rows
     * with names filled in, and "page", the pagination DTO the BPO returned.
     */
    public HashMap findMainListSet(HashMap paraMap) throws AppException{

		StringBuffer sqlWhere =new StringBuffer("");
		HashMap pageMap = (HashMap)paraMap.get("page");
		HashMap conditionMap = (HashMap)paraMap.get("condition");
		HashMap returnMap = new HashMap();
		
		PaginationDTO page = this.getPagination(pageMap);

		// Loaded once per call; the loop after the query scans it for each row.
		List userList = findUsernameList();
		
		// Each non-empty condition appends one clause, the first with no joiner and later ones
		// after " and ". For example username 7 with operatetype 2 gives " username = '7' and
		// operatetype = '2'".
		if(null!=conditionMap.get("username")&&!conditionMap.get("username").toString().equals("")){
			if(sqlWhere.toString().equals("")&&null!=conditionMap){
				sqlWhere.append(" username = '"+escapeSql(conditionMap.get("username").toString())+"'");
			}else
				sqlWhere.append(" and username = '"+escapeSql(conditionMap.get("username").toString())+"'");
	    }
		if(null!=conditionMap.get("operatetype")&&!conditionMap.get("operatetype").toString().equals("")){
			if(sqlWhere.toString().equals("")&&null!=conditionMap){
				sqlWhere.append(" operatetype = '"+escapeSql(conditionMap.get("operatetype").toString())+"'");
			}else
				sqlWhere.append(" and operatetype = '"+escapeSql(conditionMap.get("operatetype").toString())+"'");
	    }
		if(null!=conditionMap.get("startdate")&&!conditionMap.get("startdate").toString().equals("")){
			if(sqlWhere.toString().equals("")&&null!=conditionMap){
				// Start dates are widened to the first second of the day and end dates, below, to
				// the last, so both boundary days fall inside the range.
				sqlWhere.append(" datetime >= '"+escapeSql(conditionMap.get("startdate").toString())+" 00:00:00'");
			}else
				sqlWhere.append(" and datetime >= '"+escapeSql(conditionMap.get("startdate").toString())+" 00:00:00'");
	    }	
		if(null!=conditionMap.get("enddate")&&!conditionMap.get("enddate").toString().equals("")){
			if(sqlWhere.toString().equals("")&&null!=conditionMap){
				sqlWhere.append(" datetime <= '"+escapeSql(conditionMap.get("enddate").toString())+" 23:59:59'");
			}else
				sqlWhere.append(" and datetime <= '"+escapeSql(conditionMap.get("enddate").toString())+" 23:59:59'");
	    }	
		// ruletypeid=1 is always applied: on its own when no condition was given, otherwise after
		// the other clauses with " and ".
		if(sqlWhere.toString().equals("")){				
		    sqlWhere.append(" ruletypeid=1 ");
		    page = scoperuleLogBPO.findScopeRuleLog(sqlWhere.toString(), page);			
		}else{
			String sql = sqlWhere.toString();
			sql += " and "+" ruletypeid=1 ";	
			page = this.getScoperuleLogBPO().findScopeRuleLog(sql, page);
		}

        // Log rows hold the user id as text in username. Each one is overwritten in place with the
        // name of the first matching user, and a row whose id has no match keeps the id.
        List al = page.getResult();
        for(int i=0;i<al.size();i++){
        	RuScopeMainLogDTO ruScopeMainLogDTO = (RuScopeMainLogDTO)al.get(i);
        	if(ruScopeMainLogDTO.getUsername()!=null){
	        	for(int j=0;j<userList.size();j++){
	        		Map userMap = (HashMap)userList.get(j);
	        		if(ruScopeMainLogDTO.getUsername().equals(userMap.get("id")+"")){
	        			ruScopeMainLogDTO.setUsername(userMap.get("name")+"");
	        			break;
	        		}
	        	}
        	}
        }
		returnMap.put("list", al);
		returnMap.put("page", page);

		return returnMap;
	}

	/**
	 * Reads every user that has a name. The returned map is read as key to row map, and each entry
	 * becomes a map with id, name and code. The list follows the iteration order of that map's key
	 * set, and a null or empty result gives an empty list.
	 */
	public List findUsernameList() {
		String sql = "select t.userid key,t.code code,t.name name from t_causer t where t.name is not null order by t.name";
		List elementitemsList = new LinkedList();
        Map elementMap = daoUtil.queryElementBySQL(sql);		
		if(elementMap != null && elementMap.size()>0){
            String key="";
			for (Iterator it=elementMap.keySet().iterator();it.hasNext();){
                key=(String)it.next();
                Map dataMap = new HashMap();				
				dataMap.put("id",key);
				dataMap.put("name",((Map)elementMap.get(key)).get("name").toString());
				Object code = ((Map)elementMap.get(key)).get("code");
				// A missing code is kept as null instead of becoming the text "null".
				dataMap.put("code", code == null ? null : code.toString());
				elementitemsList.add(dataMap);
			}
			return elementitemsList;
		}else{
			return elementitemsList;
		}
	}
	/**
	 * Both values pass through string concatenation before parseInt, so a missing rows or currpage
	 * key becomes "null" and throws NumberFormatException.
	 */
	public PaginationDTO getPagination(HashMap map){
		PaginationDTO page=new PaginationDTO();
		page.setRows(Integer.parseInt(map.get("rows")+""));
	    page.setCurrpage(Integer.parseInt(map.get("currpage")+""));		
		return page;
	}	
	
	/**
	 * Returns a three-element list in fixed order: the current snapshot map, the previous snapshot
	 * map, and a map holding only operatetype. Callers read it by position.
	 */
	public List findScopeRuleLogDetail(HashMap paramMap) throws Exception{
		String logsubid = (String)paramMap.get("logsubid");
		String prevlogid = (String)paramMap.get("prevlogid");
		String operatetype = (String)paramMap.get("operatetype");
		RuScopeMainDTO prevdto = null;
		RuScopeMainDTO currdto = null;
		Map currMap = null;
		Map prevMap = null;
		// A missing, empty or "0" prevlogid means there is no earlier version. That case, and an
		// id the BPO cannot find, both fall back to an empty DTO, so the comparison still has two
		// sides.
		if(prevlogid!=null&&!prevlogid.equals("")&&!prevlogid.equals("0")){
			prevdto = scoperuleLogBPO.findScopeRuleLog(Integer.parseInt(prevlogid));
			if(prevdto==null){
				prevdto = new RuScopeMainDTO();
			}
		}else
			prevdto = new RuScopeMainDTO();
			

		
		// The current snapshot gets the same fallback; logsubid must be numeric when present or
		// parseInt throws.
		if(logsubid!=null&&!logsubid.equals("")){
			currdto = scoperuleLogBPO.findScopeRuleLog(Integer.parseInt(logsubid));
			if(currdto==null){
				currdto = new RuScopeMainDTO();
			}
		}else{
			currdto = new RuScopeMainDTO();
		}
		
		currMap = RuScopeMainToMap(currdto);		
		
		prevMap = RuScopeMainToMap(prevdto);
		
		Map operMap = new HashMap();
		operMap.put("operatetype", operatetype);
		
		List list = new ArrayList();
		list.add(currMap);
		list.add(prevMap);
		list.add(operMap);
		return list;
	}

	
	/**
	 * Flattens the DTO into nested maps and lists through ObjectReader and ObjectWriter, then
	 * sorts its scopesubruleset list in place by ascending sequenceno. Each sub-rule's sequenceno
	 * must be an Integer for the comparator's cast to hold.
	 */
	public  Map RuScopeMainToMap(RuScopeMainDTO dto) throws Exception{
		Map mainmap;
		ObjectReader reader = new ObjectReader(dto);            
		ObjectWriter writer = new ObjectWriter();  
		mainmap = (Map)writer.getObjectWithOutStructure(reader.getObjectValue());		
		List scopesubruleset = (List) mainmap.get("scopesubruleset");
		
		Collections.sort(scopesubruleset, new Comparator() {
			public int compare(Object o1, Object o2) {
				Map map1 = (Map) o1;
				Map map2 = (Map) o2;
				return ((Integer) (map1.get("sequenceno")))
						.compareTo((Integer) (map2.get("sequenceno")));

			}
		});
		return mainmap;
	}
}
