/*
 * Serves the element-code change log screens. findMainListSet builds a where clause of bracketed
 * conditions joined by " and ", fetches one page of ElementCodeLogDTO rows from the element code
 * log BPO, and flattens each row into a map. Each map adds the user's code and name from the user
 * BPO and table and element names from the dictionary service. findElementCodeLogDetail fetches
 * the column rows of one change and labels each column with its dictionary name, using the table
 * code stored on that change. The three collaborators are injected through setters.
 */
package gov.calridor.fasp.client.log.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.utils.Utils;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeLogBPO;
import gov.calridor.fasp.dic.elementcode.dto.ElementCodeLogDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ElementCodeLogCmpService extends  AbstractComponentService
{
	private IElementCodeLogBPO elementcodeLogBPO;
	private IUserBPO userBPO;
	private IDictionaryService dicService;

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value)
	{
		return value.replace("'", "''");
	}

	/**
	 * paramMap must hold a "condition" map, which may be empty, while "page" is optional. Returns
	 * "list", the flattened rows, and "page", the pagination DTO from the BPO.
	 */
	public Object findMainListSet(HashMap paramMap) throws AppException
	{
		String sqlWhere = "";
		Map conditionMap = (Map)paramMap.get("condition");
		if(conditionMap.size()>0)
		{
			// A value counts as given when it is non-null and not the empty string. The element
			// code is upper-cased before matching, so "ab" filters on (elementcode= 'AB'). If
			// operatetype 1 is also set, the clause becomes (elementcode= 'AB') and
			// (operatetype='1').
			if(conditionMap.get("elementcode")!= null && !"".equals(conditionMap.get("elementcode")))
			{
				if(sqlWhere!=null && !"".equals(sqlWhere))
				{
					sqlWhere += " and ";
				}
				sqlWhere += "(elementcode= '"+escapeSql(conditionMap.get("elementcode").toString().toUpperCase())+"')";
			}
			if(conditionMap.get("operatetype")!= null && !"".equals(conditionMap.get("operatetype")))
			{
				if(sqlWhere!=null && !"".equals(sqlWhere))
				{
					sqlWhere += " and ";
				}
				sqlWhere += "(operatetype='"+escapeSql(String.valueOf(conditionMap.get("operatetype")))+"')";
			}
			if(conditionMap.get("username")!= null && !"".equals(conditionMap.get("username")))
			{
				if(sqlWhere!=null && !"".equals(sqlWhere))
				{
					sqlWhere += " and ";
				}
				sqlWhere += "(username='"+escapeSql(String.valueOf(conditionMap.get("username")))+"')";
			}
			if(conditionMap.get("startdate")!= null && !"".equals(conditionMap.get("startdate")))
			{
				if(sqlWhere!=null && !"".equals(sqlWhere))
				{
					sqlWhere += " and ";
				}
				// Date-only bounds are widened to 00:00:00 here and to 23:59:59 for the end date,
				// so both boundary days are included.
				sqlWhere += "(datetime>='"+escapeSql(String.valueOf(conditionMap.get("startdate")))+" 00:00:00')";
			}
			if(conditionMap.get("enddate")!= null && !"".equals(conditionMap.get("enddate")))
			{
				if(sqlWhere!=null && !"".equals(sqlWhere))
				{
					sqlWhere += " and ";
				}
				sqlWhere += "(datetime<='"+escapeSql(String.valueOf(conditionMap.get("enddate")))+" 23:59:59')";
			}
		}
		
		// Without a "page" entry a default PaginationDTO is used; when the entry is present,
		// currpage and rows must both be present and numeric.
		PaginationDTO page = new PaginationDTO();
		if(paramMap.containsKey("page"))
		{
		    Map pageMap = (Map)paramMap.get("page");
		    page.setCurrpage(Integer.parseInt(pageMap.get("currpage").toString()));
		    page.setRows(Integer.parseInt(pageMap.get("rows").toString()));	
		}
		// With no usable condition the query gets the always-true 1=1, so the BPO still receives a
		// where clause.
		if(sqlWhere!=null && !sqlWhere.equals(""))
		{
			page = getElementcodeLogBPO().findElementCodeLog(sqlWhere,page);
		}
		else
		{
			page = getElementcodeLogBPO().findElementCodeLog("1=1",page);
		}
		
        // Rows are copied into fresh maps instead of being returned as DTOs. Each DTO field keeps
        // its own key, and lookup results go under keys suffixed _code and _name.
        Map returnMap = new HashMap();
        List al = page.getResult();
        List resultList = new ArrayList();
        for(int i=0;i<al.size();i++)
        {
        	ElementCodeLogDTO elementCodeLogDTO = (ElementCodeLogDTO)al.get(i);
        	Map tempMap = new HashMap();
        	tempMap.put("logid", elementCodeLogDTO.getLogid());
        	tempMap.put("username", elementCodeLogDTO.getUsername());
        	
        	// username holds the user's numeric id as text, and username_code and username_name
        	// are added only when it is set. Each row costs one user lookup plus one table lookup
        	// and one element lookup in the dictionary.
        	if(elementCodeLogDTO.getUsername() != null)
        	{
        		UserDTO teUserDTO = userBPO.find(Integer.parseInt(elementCodeLogDTO.getUsername()));
        		tempMap.put("username_code", teUserDTO.getCode());
        		tempMap.put("username_name", teUserDTO.getName());
        	}
        	
        	tempMap.put("operatetype", elementCodeLogDTO.getOperatetype());
        	tempMap.put("tablecode", elementCodeLogDTO.getTablecode());
        	
        	TableDTO teTableDTO = dicService.findTableByCode(elementCodeLogDTO.getTablecode());
        	tempMap.put("tablecode_code", teTableDTO.getTablecode());
        	tempMap.put("tablecode_name", teTableDTO.getName());
        	tempMap.put("elementcode", elementCodeLogDTO.getElementcode());
        	
        	ElementDTO teElementDTO = dicService.findElementByCode(elementCodeLogDTO.getElementcode());
        	tempMap.put("elementcode_code", teElementDTO.getTablecode());
        	tempMap.put("elementcode_name", teElementDTO.getName());
        	tempMap.put("code", elementCodeLogDTO.getCode());
        	tempMap.put("name", elementCodeLogDTO.getName());
        	tempMap.put("datetime", elementCodeLogDTO.getDatetime());
        	tempMap.put("remoteip", elementCodeLogDTO.getRemoteip());
        	tempMap.put("message", elementCodeLogDTO.getMessage());
        	tempMap.put("prevlogid", elementCodeLogDTO.getPrevlogid());
        	tempMap.put("logsubid", elementCodeLogDTO.getLogsubid());
        	resultList.add(tempMap);
        }
		returnMap.put("list", resultList);
		returnMap.put("page", page);
		return returnMap;
	}
	
	/**
	 * prevlogid defaults to 0 when absent. logsubid is turned into text by concatenation, so it
	 * must be present and numeric or parseInt throws. Returns the rows the BPO gives for the pair
	 * of ids, each with columncode_name and columncode_code added.
	 */
	public List findElementCodeLogDetail(HashMap paramMap) throws AppException
	{
		String logsubid = paramMap.get("logsubid")+"";
		String prevlogid = paramMap.get("prevlogid")==null ? "" : paramMap.get("prevlogid")+"";
		int logid = 0;
		int previd = 0;
		if(logsubid!=null&&!logsubid.equals("")){
			logid = Integer.parseInt(logsubid);
		}
		if(prevlogid!=null&&!prevlogid.equals("")){
			previd = Integer.parseInt(prevlogid);
		}
		List list = elementcodeLogBPO.findElementCodeLogDetail(previd,logid);
		// The table code comes from the first log row whose logsubid matches. That query must
		// return at least one row, and its code is used for every column looked up below.
		PaginationDTO page = elementcodeLogBPO.findElementCodeLog("logsubid="+logid,new PaginationDTO());
		String tablecodeStr = ((ElementCodeLogDTO)page.getResult().get(0)).getTablecode();
		for(int i=0;i<list.size();i++)
		{
			// columncode is looked up in the dictionary under the table code read above;
			// columncode_code repeats the raw code beside its name.
			Map tepMap = (Map)list.get(i);
			ColumnDTO columnDTO = dicService.findColumnByColumnCode(tablecodeStr, tepMap.get("columncode")+"");
			tepMap.put("columncode_name", columnDTO.getName());
			tepMap.put("columncode_code", tepMap.get("columncode"));
		}
		return list;
	}
	
	
	   /**
	    * Wraps one key and one value in a new HashMap.
	    */
	   public Map createMapObject(String key,String vaule){
			Map map = new HashMap();		
				map.put(key, vaule);				
			return map;
		}
	public List findUsernameList() {
		 List elementitemsList=new LinkedList();		
		Map elementMap = new HashMap();		
		if(elementMap != null && elementMap.size()>0){
            String key="";
			for (Iterator it=elementMap.keySet().iterator();it.hasNext();){
                key=(String)it.next();				
				elementitemsList.add(Utils.createMapObject(key,((Map)elementMap.get(key)).get("name").toString()));				
			}
		}
		Collections.sort(elementitemsList,
				new Comparator(){
            		public int compare(Object o1,Object o2){
            			Collection col=((Map)o1).values();;
            			Object[] name1=col.toArray();;
            			Collection co2=((Map)o2).values();
            			Object[] name2=co2.toArray();;
            			return (((String)name1[0]).compareTo((String)name2[0]));
            		}
        		});
        return elementitemsList;
	}

	public List findElementcodeList() {
        List elementitemsList=new LinkedList();
		
		Map elementMap = new HashMap();
		
		if(elementMap != null && elementMap.size()>0){
            String key="";
			for (Iterator it=elementMap.keySet().iterator();it.hasNext();){
                key=(String)it.next();
				
				elementitemsList.add(Utils.createMapObject(key,((Map)elementMap.get(key)).get("name").toString()));
				
			}
		}
		
		Collections.sort(elementitemsList,
				new Comparator(){
            		public int compare(Object o1,Object o2){
            			Collection col=((Map)o1).values();;
            			Object[] name1=col.toArray();;
            			Collection co2=((Map)o2).values();
            			Object[] name2=co2.toArray();;
            			return (((String)name1[0]).compareTo((String)name2[0]));
            		}
        		});
        return elementitemsList;
	}
	public IElementCodeLogBPO getElementcodeLogBPO() {
		return elementcodeLogBPO;
	}
	public void setElementcodeLogBPO(IElementCodeLogBPO elementcodeLogBPO) {
		this.elementcodeLogBPO = elementcodeLogBPO;
	}
	public IUserBPO getUserBPO() {
		return userBPO;
	}
	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}
	public IDictionaryService getDicService() {
		return dicService;
	}
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		return null;
	}
	
	
}
