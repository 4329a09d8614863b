/*
 * Serves the data-right screen: it lists roles and their users, the menus a role holds and the
 * scope rules, and it saves or deletes the sub-records that bind a role to a rule for all users or
 * one user and all functions or one function. Most public methods take a HashMap of request
 * parameters. They read "roleid" and related keys as text, parse them with Integer.parseInt, query
 * the BPO services and return maps or lists of maps, often with itemid, superitemid, name and
 * isleaf keys for tree display. The injected services are set through the setters before use,
 * while getclsMap, findUserByRole, findMenuByid and findrightruleByTablecode fetch beans from
 * ServiceFactory instead. mapToOject turns parameters into a DataRightSubDTO, and its
 * allfunc/alluser pair chooses which lookup finds the existing sub-record in saveDatas and
 * deleteDataRightSub.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.IUserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.func.FuncRightDTO;
import gov.calridor.fasp.ca.func.IFuncRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleSortService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataRightCmpService extends AbstractComponentService{
	protected IUserBPO userBPO;
	
	protected IRoleBPO roleBPO;
	
	protected IUserClsBPO userClsBPO;
	protected IScopeRuleSortService scopeRuleSortService;
	protected IScopeRuleCfgService scopeRuleCfgService;
	
	protected IFuncRightBPO funcRightBPO;
	
	protected IMenuBPO menuBPO;
	
	/**
	 * Used for sub-record lookups, creates, updates and deletes; findUserByRole and findMenuByid
	 * use ServiceFactory.getDataRightBPO() rather than this field.
	 */
	protected IDataRightBPO dataRightBPO;
	
	public IUserBPO getUserBPO() {
		return userBPO;
	}
	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}
	public IRoleBPO getRoleBPO() {
		return roleBPO;
	}
	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}
	
	public IUserClsBPO getUserClsBPO()
	{
		return this.userClsBPO;
	}
	
	public void setUserClsBPO(IUserClsBPO userClsBPO)
	{
		this.userClsBPO = userClsBPO;
	}
	public IScopeRuleSortService getScopeRuleSortService() {
		return scopeRuleSortService;
	}
	public void setScopeRuleSortService(IScopeRuleSortService scopeRuleSortService) {
		this.scopeRuleSortService = scopeRuleSortService;
	}
	public IScopeRuleCfgService getScopeRuleCfgService() {
		return scopeRuleCfgService;
	}
	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}
	
	public IFuncRightBPO getFuncRightBPO() {
		return funcRightBPO;
	}
	public void setFuncRightBPO(IFuncRightBPO funcRightBPO) {
		this.funcRightBPO = funcRightBPO;
	}
	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}
	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}
	public IDataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}
	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}
	
	/**
	 * Returns null for every request and config.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		return null;
	}
	
	/**
	 * Maps each user class id, turned into text with +"", to its class name, so lookups must use
	 * String keys. If findAll returns an id twice, the last name wins.
	 */
	public HashMap getclsMap()
	{
		HashMap clsMap = new HashMap();
		UserClsBPO ucbpo = (UserClsBPO)ServiceFactory.getBean("fasp.ca.UserClsBPO");
		List userClsList = ucbpo.findAll();
		Iterator cs = userClsList.iterator();
		while(cs.hasNext())
		{
			UserClsDTO dto = (UserClsDTO)cs.next();
			clsMap.put(dto.getUserclsid()+"",dto.getName());
		}
		return clsMap;
	}
	
	/**
	 * Builds one row per role whose iseasyright is not 1, with userclsid holding the class name
	 * instead of the id, sorts the rows by that name and wraps them in a RecordSet. Example: roles
	 * with class ids 3 and 5, whose names are "B" and "A", come out with the id-5 role first.
	 */
	public List findMainListSet() throws AppException
	{
		List rulst = new ArrayList();
		List rolelist = this.roleBPO.findAll();
		Iterator it = null;
		Map map = null;
		HashMap clsMap = getclsMap();
		it = rolelist.iterator();
		while(it.hasNext())
		{
		   RoleDTO tempdto = (RoleDTO)it.next();
		   // A null iseasyright is treated as not easy-right, so that role is listed.
		   if(tempdto.getIseasyright()!=null&&tempdto.getIseasyright().equals(new Integer(1)))
		   {
			 continue;
		   }
		   else
		   {
			 map = new HashMap();
			 map.put("roleid", tempdto.getRoleid());
			 map.put("name", tempdto.getName());
			 map.put("code", tempdto.getCode());
			 // getUserclsid()+"" matches the String keys of clsMap; a null id becomes "null" and
			 // finds no name.
			 map.put("userclsid",clsMap.get(tempdto.getUserclsid()+""));
			 rulst.add(map);
		   }
		}
		// Sorts by user class name. A role whose class id has no entry in clsMap has a null value,
		// which is compared as the string "null".
		Collections.sort(rulst,new Comparator()
		{
			public int compare(Object o1,Object o2)
			{
				String one = ((Map)o1).get("userclsid")+"";
				String two = ((Map)o2).get("userclsid")+"";
				return one.compareTo(two);
			}
		});
		return new RecordSet(rulst);
	}
	
	/**
	 * Loads the role's menu rights, puts them in tree order with MenuUtils.setMenuTreeList, then
	 * turns each one into a tree-row map.
	 */
	public Object findMeRightByRole(HashMap paramMap) throws AppException, IOException
	{   
		String rlid = paramMap.get("roleid") +"";
		if(rlid!=null&&!rlid.equals(""))
		{
		  int roleid = Integer.parseInt(rlid);
		  List dataRights = this.funcRightBPO.findAllByRoleOfBs(roleid);
		  List treeList = MenuUtils.setMenuTreeList(dataRights);
		  return getChangeMenudto(treeList);
		}
		return null;
	}
	
	/**
	 * Each row carries itemid and superitemid as text and code as the raw menu id. When a table
	 * code is set it is appended to the name, so menu "Budget" with table code T1 becomes
	 * "Budget-(T1)".
	 */
	private List getChangeMenudto(List dataRights) throws IOException
	{
		List menuList = new ArrayList();
		Iterator it = dataRights.iterator();
		MenuDTO menudto = new MenuDTO();
		Map newel = null;
		while(it.hasNext())
		{
			menudto = (MenuDTO)it.next();
			newel = new HashMap();
			newel.put("itemid", menudto.getMenuid()+"");
			if(menudto.getTablecode()==null)
			{
				newel.put("name", menudto.getName());
			}
			else
			{
				newel.put("name", menudto.getName()+"-("+menudto.getTablecode()+")");
			}
			newel.put("code", menudto.getMenuid());
			newel.put("superitemid", menudto.getParentid()+"");
			newel.put("level", menudto.getLevelno());
		    newel.put("isleaf", menudto.getIsleaf());
			menuList.add(newel);
		}
		return menuList;
	}
	
	/**
	 * Reports whether every menu right of the role uses the same table code, with null treated as
	 * "". Example: codes T1, null, T1 give istableeq false, while T1, T1 give true plus tablecode
	 * T1. An empty list gives istableeq true with tablecode null.
	 */
	public Object getMenuTables(HashMap paramMap) throws IOException, AppException
	{
	    String rlid = paramMap.get("roleid") +"";
		int roleid = Integer.parseInt(rlid);
		Map map = new HashMap();
		String tablecode=null;
		List dataRights = this.funcRightBPO.findAllByRoleOfBs(roleid);
		if(dataRights.size()>0)
		{
			MenuDTO menudto = (MenuDTO)dataRights.get(0);
		    // The first menu's code is the reference that every later menu is compared against.
		    tablecode = (menudto.getTablecode()==null)?"":menudto.getTablecode();
		}
		MenuDTO menudto = null;
		boolean istableeq = true;
		for(int i=0 ;i<dataRights.size();i++)
		{
			menudto = (MenuDTO)dataRights.get(i);
			String tablecodes ="";
			if(menudto.getTablecode()==null)
			{
			}
			else
			   tablecodes = menudto.getTablecode();
			if(!tablecode.equals(tablecodes))
			{
			  istableeq = false;
			  // Stops at the first mismatch; tablecode is then left out of the result.
			  break;
		    }
		}
		if(istableeq)
		{
		  map.put("tablecode", tablecode);
		}
		map.put("istableeq", istableeq);
		return map;
	}
	
	/**
	 * mapToOject needs roleid and ruleid to parse as integers. With allfunc false the lookup is by
	 * role and funcid; with only allfunc true it is by role and userid; with both true it is by
	 * role alone. Only the first match is deleted. The method returns "ok", or a failure message
	 * when nothing matched.
	 */
	public String deleteDataRightSub(HashMap paramMap) throws AppException
	{
		String flag = "no";
		DataRightSubDTO entity = mapToOject(paramMap);
		List list = null;
		if(entity.isAllfunc()==false&&entity.isAlluser()==true)
		{
			list = this.dataRightBPO.findSubByRoleAndFuncid(entity.getRoleid(), entity.getFuncid());
		}
		if(entity.isAllfunc()==true&&entity.isAlluser()==false)
		{
			list = this.dataRightBPO.findesayrightSubByRole(entity.getRoleid(), entity.getUserid());
		}
		if(entity.isAllfunc()==false&&entity.isAlluser()==false)
		{
			list = this.dataRightBPO.findSubByRoleAndFuncid(entity.getRoleid(), entity.getFuncid());
		}
		if(entity.isAllfunc()==true&&entity.isAlluser()==true)
		{
			list = this.dataRightBPO.findSubByRole(entity.getRoleid());
		}
		if(list!=null&&list.size()>=1)
		{
			DataRightSubDTO old = (DataRightSubDTO)list.get(0);
			this.dataRightBPO.deleteSub(old);
			flag = "ok";
			return flag;
		}
		else
		{
			flag = "删除失败，该权限记录不存在！";
			return flag;
		}
	}
	/**
	 * For each data right of the role, loads the user, copies its properties into a map with
	 * DTOUtil.Object2HashMap, replaces userclsid with the class name and sorts the rows by that
	 * name as findMainListSet does. A user with two data rights on the role appears twice.
	 */
	public List findUserByRole(HashMap paramMap) throws AppException, IOException
	{
		String rightRoleid = paramMap.get("roleid") +"";
		int roleid = Integer.parseInt(rightRoleid);
		IDataRightBPO dataRightBPO = ServiceFactory.getDataRightBPO();
		List dataRights = dataRightBPO.findAllByRole(roleid);
		List users = new ArrayList();
		DataRightDTO dataRightDTO = null;
		Iterator iterator = dataRights.iterator();
		UserDTO userdto = null;
		Map rolemap = null;
		HashMap clsMap = getclsMap();
		while(iterator.hasNext())
		{
			dataRightDTO = (DataRightDTO)iterator.next(); 
			userdto = userBPO.find(dataRightDTO.getUserid());
			rolemap = DTOUtil.Object2HashMap(userdto);
			// Replaces the id with the name looked up in clsMap; a key with no entry leaves null
			// here.
			rolemap.put("userclsid", clsMap.get(rolemap.get("userclsid")));
			users.add(rolemap);
		}
		Collections.sort(users,new Comparator()
		{
			public int compare(Object o1,Object o2)
			{
				String one = ((Map)o1).get("userclsid")+"";
				String two = ((Map)o2).get("userclsid")+"";
				return one.compareTo(two);
			}
		});
		return new RecordSet(users);
	}
	
	
	/**
	 * Returns null for a null paramMap, and an empty map when menuid is absent or no menu matches
	 * it. Otherwise the map holds the menu's tablecode and, from the first sub-record bound to
	 * this role and menu, its ruleid, plus userid when that record is per-user.
	 */
	public HashMap findMenuByid(HashMap paramMap) throws AppException, IOException
	{
		if(paramMap!=null)
		{
			DataRightSubDTO dataDto = null;
			String rightRoleid = paramMap.get("roleid") +"";
			HashMap map = new HashMap();
			if(paramMap.get("menuid")!=null)
			{
				MenuDTO dto = this.menuBPO.findMenubyMenuid(Integer.parseInt(paramMap.get("menuid")+""));
				if(dto!=null)
				{
				  IDataRightBPO dataRightBPO = ServiceFactory.getDataRightBPO();
				  List list =null;
				  if(rightRoleid!=null)
				  {
				     list = dataRightBPO.findSubByRoleAndFuncid(Integer.parseInt(rightRoleid), dto.getMenuid());
					 if(list!=null&&list.size()>0)
					 {
					     dataDto = (DataRightSubDTO)list.get(0);
					     map.put("ruleid", dataDto.getRuleid());
					     if(!dataDto.isAlluser())
					     {
					        map.put("userid", dataDto.getUserid());
					     }
				      }
				   }
				   map.put("tablecode", dto.getTablecode());
				}
			}
			return map;
		}
		return null;
	}
	
	/**
	 * Needs both roleid and userid; without them it returns an empty map. Takes tablecode from the
	 * role's first function menu, then takes the rule of the first sub-record for this user that
	 * is all-function and not all-user, loading the full RuScopeMainDTO through
	 * scopeRuleCfgService.
	 */
	public HashMap findruleByuser(HashMap paramMap) throws AppException, IOException
	{
		if(paramMap!=null)
		{
			HashMap map = new HashMap();
			if(paramMap.get("roleid")!=null&&paramMap.get("userid")!=null)
			{
				DataRightSubDTO dataDto = null;
			    List list = this.dataRightBPO.findesayrightSubByRole(Integer.parseInt(paramMap.get("roleid").toString()), Integer.parseInt(paramMap.get("userid").toString()));
			    List dataRights = this.funcRightBPO.findFuncMenuByRole(Integer.parseInt(paramMap.get("roleid")+""));
			    if(dataRights!=null&&dataRights.size()>0)
			    {
			    	MenuDTO menudto = (MenuDTO)dataRights.get(0);
				    map.put("tablecode", menudto.getTablecode());
			    }
				for(int i =0 ;i<list.size();i++)
				{
					dataDto = (DataRightSubDTO)list.get(i);
					if(dataDto.isAllfunc()&&dataDto.isAlluser()==false)
					{
					   map.put("ruleid", dataDto.getRuleid());
					   RuScopeMainDTO dto = this.scopeRuleCfgService.findOneScopeRule(dataDto.getRuleid());
					   map.put("rule", dto);
					   break;
					}
				}
				return map;
			}
			return map;
		}
		return null;
	}
	/**
	 * Describes the role's first sub-record with "1"/"0" flags for alluser and allfunc. When both
	 * flags are set, it also adds the rule id as text, the loaded rule and the table code of the
	 * menu behind the role's first function right. Returns null when the role has no sub-records.
	 */
	public HashMap getFuncdataFlag(HashMap paramMap) throws AppException, IOException
	{
		DataRightSubDTO dataDto = null;
		String rightRoleid = paramMap.get("roleid") +"";
		int roleid = Integer.parseInt(rightRoleid);
		List list = this.dataRightBPO.findSubByRole(roleid);
		HashMap map = new HashMap();
		if(list!=null&&list.size()>0)
		{
			dataDto = (DataRightSubDTO)list.get(0);
			if(dataDto.isAlluser())
			{
				map.put("alluser", "1");
			}
			else
			{
				map.put("alluser", "0");
			}
			if(dataDto.isAllfunc())
			{
				map.put("allfunc", "1");
			}
			else
			{
				map.put("allfunc", "0");
			}
			if(dataDto.isAlluser()&&dataDto.isAllfunc())
			{
				map.put("ruleid", dataDto.getRuleid()+"");
				RuScopeMainDTO rudto = this.scopeRuleCfgService.findOneScopeRule(dataDto.getRuleid());
				map.put("rule",rudto);
				 List tempLst = this.funcRightBPO.findAllByRole(roleid);
				 if(tempLst!=null&&tempLst.size()>0)
				 {
					FuncRightDTO dto = (FuncRightDTO)tempLst.get(0);
					MenuDTO menudto = this.menuBPO.findMenubyMenuid(dto.getFuncid());
					if(menudto.getTablecode()!=null)
					{  
						map.put("tablecode", menudto.getTablecode());
					}
				 }
			}
			return map;
		}
		return null;
	}
    /**
     * Builds a tree for picking a rule. Type-2 user classes come first as branch rows with isleaf
     * "0", then rules of rule type 1 follow as leaf rows under their sort id. A missing tablecode
     * or ruleid defaults to "", which disables the table filter and the rule match in getRules.
     */
    public Object findrightruleByTablecode(HashMap paraMap) throws AppException
    {
    	String tablecode = "";
    	String ruleid = "";
    	if(paraMap!=null&&paraMap.get("tablecode")!=null)
    	{
    		tablecode = paraMap.get("tablecode").toString();
    	}
    	if(paraMap!=null&&paraMap.get("ruleid")!=null)
    	{
    		ruleid = paraMap.get("ruleid").toString();
    	}
    	UserClsBPO userclsbpobl = (UserClsBPO)ServiceFactory.getBean("fasp.ca.UserClsBPO");
     	List rightCls = userclsbpobl.findUserClsByType(Integer.valueOf("2"));
     	int size = rightCls.size();
     	UserClsDTO clsdto = null;
     	List resulist = new ArrayList();
     	Map map = null;
     	for(int i = 0;i<size;i++)
     	{
     		clsdto = (UserClsDTO)rightCls.get(i);
     		map = new HashMap();
     		map.put("code", "");
     		map.put("superitemid", clsdto.getSupperid());
     		map.put("itemid", clsdto.getUserclsid());
     		map.put("name", clsdto.getName());
     	    map.put("isleaf", "0");
     		resulist.add(map);
     	}
     	
     	List datarightRules = this.scopeRuleSortService.findAllScopeRuleByRuleType(1);
    	return this.getRules(datarightRules, tablecode, ruleid, resulist);
    }
    
    /**
     * Appends each rule row to resulist, which is changed in place and returned under "ruledata".
     * When ruleid equals a row's scoperuleid compared as text, that row is also stored under
     * "ruleid", and the isEmpty check keeps only the first match. Example: ruleid "12" with rules
     * 7, 12, 12 stores the first row with id 12.
     */
    private Object getRules(List datarightRules,String tablecode,String ruleid,List resulist)
    {
    	 RuScopeMainDTO rscmdto = null;
    	 Map rsMap = null;
    	 Map rulemap = new HashMap();
    	 for(int i = 0; i<datarightRules.size();i++)
    	 {
    		 rscmdto = (RuScopeMainDTO)datarightRules.get(i);
    		 rsMap = new HashMap();
    		 // With a tablecode, only rules with that exact table code are listed; without one,
    		 // every rule is listed.
    		 if(tablecode!=null&&!tablecode.equals(""))
    		 {
    			if(tablecode.equals(rscmdto.getTablecode()))
    			{
    				rsMap.put("code", "");
        	        rsMap.put("superitemid",rscmdto.getRusortid());
        		    rsMap.put("itemid", rscmdto.getScoperuleid());
        	        rsMap.put("name", rscmdto.getScoperulename());
        		    rsMap.put("isleaf", "1");
        	        resulist.add(rsMap);
        	        if(rulemap.isEmpty())
        	        {
        	          if(!ruleid.equals("")&&ruleid.equals(rscmdto.getScoperuleid()+""))
        	          {
        	        	  rulemap.put("ruleid", rsMap);
        	          }
        	        }
    			}
    		 }
    		 else
    		 {
    			 rsMap.put("code", "");
     	        rsMap.put("superitemid",rscmdto.getRusortid());
     		    rsMap.put("itemid", rscmdto.getScoperuleid());
     	        rsMap.put("name", rscmdto.getScoperulename());
     		    rsMap.put("isleaf", "1");
     	        resulist.add(rsMap);
     	        if(rulemap.isEmpty())
     	        {
     	          if(!ruleid.equals("")&&ruleid.equals(rscmdto.getScoperuleid()+""))
     	          {
     	        	  rulemap.put("ruleid", rsMap);
     	          }
     	        }
    		 }
    	 }
    	 rulemap.put("ruledata", resulist);
    	 return rulemap;
    }
	
	/**
	 * roleid and ruleid are required: a missing key becomes the text "null" and Integer.parseInt
	 * throws NumberFormatException. funcid and userid stay unset when absent. allfunc and alluser
	 * are true only for the text "true" in any letter case; anything else, including absence,
	 * gives false.
	 */
	public DataRightSubDTO mapToOject(Map paraMap)
	{
		DataRightSubDTO obj = new DataRightSubDTO();
		obj.setRoleid(Integer.parseInt(paraMap.get("roleid")+""));
		obj.setRuleid(Integer.parseInt(paraMap.get("ruleid")+""));
		if(paraMap.get("funcid")!=null)
        obj.setFuncid(Integer.parseInt(paraMap.get("funcid")+""));
		if(paraMap.get("userid")!=null)
        obj.setUserid(Integer.parseInt(paraMap.get("userid")+""));
        obj.setAllfunc(Boolean.parseBoolean(paraMap.get("allfunc")+""));
        obj.setAlluser(Boolean.parseBoolean(paraMap.get("alluser")+""));
        return obj;
	}
	
	/**
	 * Builds the sub-record from the "maindata" map. It then updates the record found by the same
	 * allfunc/alluser lookup that deleteDataRightSub uses, or creates a new one when none matches.
	 */
	public Object saveDatas(HashMap paraMap) throws AppException
	{
		String operate = null;
		List saveList = new ArrayList();
		Map dataMap = (Map)paraMap.get("maindata");
		DataRightSubDTO entity = mapToOject(dataMap);
		DataRightSubDTO jsDrsubDto = mapToOject(dataMap);
		saveList.add(entity);
		saveList.add(jsDrsubDto);
		// The third element is the flag tested below; with false, the update-or-create path runs.
		saveList.add(false);
		
		if(saveList!=null&&saveList.size()>0)
		{
		  if(saveList.size()==3&&(Boolean)saveList.get(2))
		  {
			 return this.saveUserSimpleRight(saveList, operate);
		  }
		  else
		  {
		    List list = null;
		    if(entity.isAllfunc()==false&&entity.isAlluser()==true)
		    {
			  list = this.dataRightBPO.findSubByRoleAndFuncid(entity.getRoleid(), entity.getFuncid());
		    }
		    if(entity.isAllfunc()==true&&entity.isAlluser()==false)
		    {
			  list = this.dataRightBPO.findesayrightSubByRole(entity.getRoleid(), entity.getUserid());
		    }
		    if(entity.isAllfunc()==false&&entity.isAlluser()==false)
		    {
			  list = this.dataRightBPO.findSubByRoleAndFuncid(entity.getRoleid(), entity.getFuncid());
    	   }
		   if(entity.isAllfunc()==true&&entity.isAlluser()==true)
		   {
			  list = this.dataRightBPO.findSubByRole(entity.getRoleid());
		   }
	       if(list!=null&&list.size()>0)
		   {
		     DataRightSubDTO old = (DataRightSubDTO)list.get(0);
		     // Copying the old drsid ties the update to the existing record's id.
		     entity.setDrsid(old.getDrsid());
		     return this.dataRightBPO.updateSub(entity);
		  }
	  	  else
		  {
		 	 return this.dataRightBPO.createSub(entity);
		  }
		 }
       }
		return null;
	}
	/**
	 * Parses the "maindata" text of the map at index 1 into a DataRightSubDTO; on a parse failure
	 * it prints the stack trace and returns an empty DTO.
	 */
	private DataRightSubDTO getjsonObj(List saveList)
	{
		Map parameterMap = (Map)saveList.get(1);
		String rujson = (String)parameterMap.get("maindata");
		DataRightSubDTO dto = new DataRightSubDTO();
		try {
			dto = JsonUtils.JsonToDataRightSubDTO(rujson);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dto;
	}
	/**
	 * Expects saveList[0] to be the DataRightSubDTO and saveList[1] a map whose "rudata" holds
	 * rule JSON. It names the rule userid_roleid (user 8, role 3 gives "8_3") and files it under
	 * the first top-level type-2 user class, or sort id 0 if there is none. It saves the rule with
	 * the entity's current rule id, then stores the entity as all-function and single-user with
	 * the returned id, updating that user's existing record if one is found. Any exception is
	 * printed and the method returns null.
	 */
	public Object saveUserSimpleRight(List saveList, String operate)
	throws AppException 
	{
		try
		{
			DataRightSubDTO entity= (DataRightSubDTO)saveList.get(0);
			Map parameterMap = (Map)saveList.get(1);
			String rujson = (String)parameterMap.get("rudata");
			RuScopeMainDTO newRudto = JsonUtils.JsonToRuScopeMainDTO(rujson);
			if(entity!=null&&newRudto!=null)
			{
				Integer Rusortid = 0;
				List rightCls = this.userClsBPO.findUserClsByCondition(" type=2 and supperid is null ");
				if(rightCls!=null&&rightCls.size()>0)
				{
					UserClsDTO o = (UserClsDTO)rightCls.get(0);
					Rusortid = o.getUserclsid();
				}
				newRudto.setScoperulename(entity.getUserid()+"_"+entity.getRoleid());
				newRudto.setRusortid(Rusortid);
				newRudto.setRuletypeid(1);
				newRudto.setRemark("用户简单权限");
			}
				int scoperuleid = this.dataRightBPO.saveDataRightRuleDTO(entity.getRuleid(), newRudto);
				entity.setAlluser(false);
				entity.setAllfunc(true);
				entity.setRuleid(scoperuleid);
				List list = this.dataRightBPO.findesayrightSubByRole(entity.getRoleid(), entity.getUserid());
				if(list!=null&&list.size()>0)
				{
				  DataRightSubDTO old = (DataRightSubDTO)list.get(0);
				  entity.setDrsid(old.getDrsid());
				  return this.dataRightBPO.updateSub(entity);
				}
				return this.dataRightBPO.createSub(entity);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

}
