/*
 * Serves the user-management screen: it builds the user-category tree, lists and searches users,
 * saves and deletes them, and manages which roles each user holds. All reads and writes go through
 * the injected BPO and dictionary services. Each DTO is flattened into a map with
 * DTOUtil.Object2HashMap, and extra "_code" and "_name" keys are added for the manager, the
 * category and the organ type. setOrganName is the shared step that findAllUserByCls,
 * findMainListSet and saveDatas pass their user lists through. Role assignment is stored as
 * data-right records, and the service fields must be set through their setters before any query
 * method runs.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.ca.cls.IUserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserCmpService extends AbstractComponentService {
	
	/**
	 * Category type 0, passed to findUserClsByType when building the left tree.
	 */
	private static final Integer USER_CLSTYPE = Integer.valueOf("0");
	
	protected IUserBPO userBPO;
    protected IRoleBPO roleBPO;
    protected IUserClsBPO userClsBPO;
    
    
    /**
     * Only findOrgantypeList uses this, and it stays null until setDaoUtil is called.
     */
    private DaoUtil daoUtil = null;
    protected IElementService elementService; //数据元素
    
    private IElementCodeViewService viewBPO;
    
    /**
     * getEditTreeData uses this to read element codes and the physical table metadata behind an
     * element.
     */
    private gov.calridor.fasp.IDictionary service;

    /**
     * Each data-right record links one user to one role. The role-listing methods read these
     * records, and saveUserRoler rewrites them.
     */
    public IDataRightBPO dataRightBPO;

	public IDataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public IDictionary getService() {
		return service;
	}

	public void setService(IDictionary service) {
		this.service = service;
	}

	public IElementCodeViewService getViewBPO() {
		return viewBPO;
	}

	public void setViewBPO(IElementCodeViewService viewBPO) {
		this.viewBPO = viewBPO;
	}

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}
    
    
    public IElementService getElementService() {
		return elementService;
	}

	public void setElementService(IElementService elementService) {
		this.elementService = elementService;
	}

    public IRoleBPO getRoleBPO() {
		return roleBPO;
	}

	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	public IUserBPO getUserBPO() {
		return userBPO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}  

    public IUserClsBPO getUserClsBPO() {
		return userClsBPO;
	}

	public void setUserClsBPO(IUserClsBPO userClsBPO) {
		this.userClsBPO = userClsBPO;
	}

	/**
	 * Returns null, so this component supplies no initial load data.
	 */
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception {
    	return null;
    }
    
    /**
     * 获取当前用户上下文信息
     * @return
     */
    public Map getUserMap(){
    	UserDTO currentUser = SecureUtil.getCurrentUser();
    	Map map = new HashMap();
    	// Callers read the keys "userid" and "curentusertype", spelled as written here.
    	map.put("userid", currentUser.getUserid());
    	map.put("curentusertype", currentUser.getType());
    	return map;
    }
    
    public Object getLeftTreeJson() throws AppException {

    	List userClsList =  userClsBPO.findUserClsByType(USER_CLSTYPE);
    	List<Map> resultList = new ArrayList();
    	if(userClsList != null && userClsList.size() > 0){
    		Iterator iter = userClsList.iterator();
    		while(iter.hasNext()){
    			UserClsDTO dto = (UserClsDTO) iter.next();
    			// Only categories with a non-null supperid are emitted. Each one becomes a
    			// non-leaf node placed directly under root "0", so the tree is one level deep
    			// whatever the supperid value is.
    			if(dto.getSupperid() !=null ){
    				Map ruleMap = new HashMap();
    				ruleMap.put("itemid", String.valueOf(dto.getUserclsid()));
    				ruleMap.put("code", dto.getUserclsid());
    				ruleMap.put("name", dto.getName());
    				ruleMap.put("isleaf", "0");
    				ruleMap.put("superitemid", "0");
    				resultList.add(ruleMap);
    			}
    		}
    	}else{
    		// A null or empty lookup returns the empty list, so callers never receive null.
    		return resultList;
    	}
		return resultList;
    }
    
   public List findAllUserByCls(Integer clsid) throws AppException{
   	List tempLis = null;
    	String condition = " t.type<>2";
   	List al = null;
    	// clsid 0 means all categories except users of type 2. The comparison unboxes clsid, so a
    	// null clsid throws NullPointerException.
    	if(clsid == 0){
    		al = userBPO.findUserByCondition(condition);
    	}else{
    		al = userBPO.findAllByCls(clsid);
    	}
    	// setOrganName returns null when the BPO returned null.
    	tempLis = setOrganName(al);
      return tempLis;
   }
   
   /**
    * 给机构名称赋值
    * @param list
    * @return
    * @throws AppException
    */
   protected List setOrganName(List list) throws AppException{
   	// Turns each UserDTO into a display map. The organ name is looked up only when both organtype
   	// and organid are present and are not "", "0" or the text "null". For example, an element with
   	// code 001 and name Finance sets organname to "001-Finance".
   	if(list!=null)
   	{
   		List resultlistList = new ArrayList();
   		// Fetched once per call from ServiceFactory by bean name and reused for every user in the
   		// list.
   		DictionaryService dicService=(DictionaryService)ServiceFactory.getBean("fasp.dic.dictionaryService");
           Iterator iterator = list.iterator();
           while (iterator.hasNext()) {
				UserDTO user = (UserDTO) iterator.next();
				if(user.getOrgantype()!=null&&!user.getOrgantype().equals("")&&!user.getOrgantype().equals("0")&&!user.getOrgantype().equals("null")
					&&user.getOrganid()!=null&&!user.getOrganid().equals("")&&!user.getOrganid().equals("0")&&!user.getOrganid().equals("null"))
				{
					try {
						CommonElementDTO element=dicService.findElementInfo(user.getOrgantype(),user.getOrganid());
						if(element!=null)
						user.setOrganname(element.getCode()+"-"+element.getName());
					}
					catch (Exception e) {
						// Any dictionary failure aborts the whole list and is rethrown as an
						// AppException with code "0".
						throw new AppException("0",e.getMessage());
					}
				}
				Map map = new HashMap();
				map = DTOUtil.Object2HashMap(user);
				
				// createdate is formatted without a null check, so every user must carry a
				// creation date. overduedate is optional and is only added when set.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
				map.put("createdate", sDateFormat.format(user.getCreatedate()));
				
				if(user.getOverduedate() != null){
					map.put("overduedate", sDateFormat.format(user.getOverduedate()));
				}
					
				// The manager is resolved by id and used without a null check, so each user's
				// managerid must point to an existing user. The same holds for the category lookup
				// below.
				UserDTO dto = userBPO.find(user.getManagerid());
				map.put("managerid_code", dto.getCode());
				map.put("managerid_name", dto.getName());
				
				map.put("userclsid_code", user.getUserclsid());
				UserClsDTO clsDTO = userClsBPO.findCls(user.getUserclsid());
				map.put("userclsid_name", clsDTO.getName());
				
				// The organ-type element is looked up by the map's organtype value converted to
				// text. organtype_name is added only when that element exists, while
				// organtype_code is always copied.
				ElementDTO eledto = elementService.findElementByCode(map.get("organtype") + "");
				map.put("organtype_code",map.get("organtype"));
				if(eledto != null){
					map.put("organtype_name", eledto.getName());
				}
				resultlistList.add(map);
			}
           return resultlistList;
   	}
   	return null;
   }
   
    public List findRolesInUser(String userid)throws AppException{
    	
    	// userid must be a numeric string, and null or empty returns null. Each data-right record
    	// yields one role map. When the record has an accreditid, the role's caaccreditname is set
    	// to that record's accmanager.
    	if(userid != null && !userid.equals("")){
    		
    		List dataRights = dataRightBPO.findAllByUser(Integer.parseInt(userid));
    		List<Map> userRoler = new ArrayList<>();
    		for (Iterator iterator = dataRights.iterator(); iterator.hasNext();) {
                DataRightDTO dataRightDTO = (DataRightDTO) iterator.next();
                RoleDTO roledto = roleBPO.find(dataRightDTO.getRoleid());
                if(dataRightDTO.getAccreditid() != null){
                	roledto.setCaaccreditname(dataRightDTO.getAccmanager());
            	}
                Map rolemap = DTOUtil.Object2HashMap(roledto);
                
                UserDTO dto = userBPO.find(roledto.getManagerid());
				rolemap.put("managerid_code", dto.getCode());
				rolemap.put("managerid_name", dto.getName());
				
				UserClsDTO clsDTO = userClsBPO.findCls(roledto.getUserclsid());
				rolemap.put("userclsid_code", roledto.getUserclsid());
				rolemap.put("userclsid_name", clsDTO.getName());
				
				// overduedate is formatted as yyyy-MM-dd and is left out when the role has none.
				SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
				if(roledto.getOverduedate() != null){
					rolemap.put("overduedate", sDateFormat.format(roledto.getOverduedate()));
				}
                userRoler.add(rolemap);
            }
    		return userRoler;
    	}
    	return null;
    }
    
    /**
     * Copies the user given by "olduserid" under a new code, name and password. Those three keys
     * must be present, because toString is called on them. A null map or a missing olduserid
     * returns null.
     */
    public UserDTO copyUser(HashMap paramMap) throws AppException{
    	int oldUserId = 0;
		if(paramMap != null){
			String newCode = paramMap.get("code").toString();
			String newName = paramMap.get("name").toString();
			String passwd = paramMap.get("password").toString();
			if (paramMap.get("olduserid") != null){
				oldUserId = Integer.parseInt(paramMap.get("olduserid").toString());
				 return userBPO.copyUser(oldUserId, newCode, newName, passwd);
			}
		}
    	return null;
    }
    
   /**
    * Searches users other than type 2 by substring of code and of name, where an empty string
    * skips that condition. For example, code "A'1" gives the filter "t.type<>2 and code
    * like'%A''1%'".
    */
   public List findMainListSet(String code,String name) throws AppException{
   	VoucherUtil.clear();
   	List al = null;
   	List tempLis = null;
   	String filter = "t.type<>2 ";
      if(!"".equals(code)){
       	filter += "and code like'%"+escapeSql(code)+"%'";
      }
      if(!"".equals(name)){
       	filter += "and name like '%"+escapeSql(name)+"%'";
      }
      al = userBPO.findUserByCondition(filter);
      if(al != null) {
      		tempLis = setOrganName(al);
      }
      return tempLis;
   }
   
   // 转义 SQL 字符串字面量中的单引号
   private static String escapeSql(String value) {
      // Doubles each single quote so the value stays inside its quoted literal. For example,
      // O'Neil becomes O''Neil, and null passes through unchanged.
      return value == null ? null : value.replace("'", "''");
   }
   
   /**
    * Builds tree nodes from a dictionary element's codes. Each node's parent comes from the column
    * named by the table's supercolumn, read in lowercase from the row map. A missing or empty
    * parent value puts the node under root "0".
    */
   public List getEditTreeData(String elementcode)  throws AppException {
   	List resultlist=new ArrayList();
   	List elelist=new ArrayList();
   	 try {
			 elelist = service.findElementCodeByElement(elementcode,null);
			} catch (Exception e) {
				throw new AppException("0",e.getMessage());
			}
   	 // Only the element-code lookup is wrapped in AppException. These two lookups propagate
   	 // whatever they throw.
   	 String tablecode=service.findPhysicalTable(elementcode);
   	 TableDTO tabledto=service.findTableByCode(tablecode);
   	 if(tabledto==null)
		{
			throw new AppException("0","表"+tablecode+"在表与表字段中已被删除，请查看");
		}
   	 for(int i=0;i<elelist.size();i++)
   	 {
   		Map elemap=(Map) elelist.get(i);
   		Map map=new HashMap();
   		map.put("code", elemap.get("code"));
   		if(tabledto.getSupercolumn()!=null&&elemap.get(tabledto.getSupercolumn().toLowerCase())!=null&&!elemap.get(tabledto.getSupercolumn().toLowerCase()).equals(""))
   			map.put("superitemid", elemap.get(tabledto.getSupercolumn().toLowerCase()));
   		else
   			map.put("superitemid", "0");
   		map.put("itemid", elemap.get("itemid"));
   		map.put("name", elemap.get("name"));
   		resultlist.add(map);
   	 }
   	// Nodes are ordered by their code compared as strings, so every code must be a non-null String
   	// or the cast and compare fail.
   	Collections.sort(resultlist, new Comparator(){
		            public int compare(Object o1, Object o2) {
		                return ((String) ((Map)o1).get("code")).compareTo((String)((Map)o2).get("code"));
		            }});
   	return resultlist;
   	
   }
   
   public List findOrgantypeList()
	{
		// Selects the elements that appear in t_dicelement, t_caorgantype and T_RUELEMENT. Each
		// element's code serves as both KEY and CODE.
		String sql="select t.elementcode KEY , t.elementcode CODE , t.name NAME from t_dicelement t, t_caorgantype c  where t.elementcode=c.elementcode " +
				"and t.elementcode in(select elementcode  from T_RUELEMENT)";
		List elementitemsList=new LinkedList();
        Map elementMap = daoUtil.queryElementBySQL(sql);
        // Each entry of the returned map becomes {id, name, code}, read from the inner map's
        // lowercase "name" and "code" keys. The list order follows the map's key order, and an
        // empty or null result gives an empty list.
        if(elementMap != null && elementMap.size() >0){
        	String key = "";
        	Iterator it = elementMap.keySet().iterator();
        	while(it.hasNext()){
        		key = (String)it.next();
        		Map dataMap = new HashMap();
        		dataMap.put("id", key);
        		dataMap.put("name", ((Map)elementMap.get(key)).get("name").toString());
        		dataMap.put("code", ((Map)elementMap.get(key)).get("code").toString());
        		elementitemsList.add(dataMap);
        	}
        	return elementitemsList;
        }
        return elementitemsList;
	}
   
   
   /**
    * Creates or updates one user from saveMap's "maindata". A billid that is empty, blank, "null"
    * or "0" means CREATE. The values are converted to text with + "", so userclsid, organid, type
    * and state must be present and numeric, or valueOf throws.
    */
   public Object saveDatas(HashMap saveMap) throws AppException, ParseException{
   	if(saveMap!=null){
       	List l=new ArrayList();
       	HashMap paramMap=new HashMap();
        paramMap = (HashMap)saveMap.get("maindata");
        UserDTO dto = new UserDTO();
        String billid = null;
        if(saveMap.get("billid") != null){
       		billid = saveMap.get("billid").toString();
       	}
        //获取保存动作
        String operate="MODIFY";
        if(StringUtils.isEmptyTrim(billid) || "null".equals(billid) || "0".equals(billid))
        	operate = "CREATE";
        if("MODIFY".equals(operate)){
       		// On MODIFY the stored user is loaded first, so fields not set below keep their stored
       		// values, and updatedate is set to now.
       		dto = userBPO.find(Integer.parseInt(billid));
       		Date upDate = new Date(System.currentTimeMillis());
       		dto.setUpdatedate(upDate);
       	}
        
        dto.setUserclsid(Integer.valueOf(paramMap.get("userclsid") + ""));
        dto.setCode(paramMap.get("code") + "");
        dto.setName(paramMap.get("name") + "");
        dto.setPassword(paramMap.get("password") + "");
        dto.setType(Byte.valueOf(paramMap.get("type") + ""));
        dto.setOrgantype(paramMap.get("organtype") + "");
        dto.setOrganid(Integer.valueOf(paramMap.get("organid") + ""));
        dto.setState(Byte.valueOf(paramMap.get("state") + ""));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // overduedate is parsed as yyyy-MM-dd only when present and non-empty, and unparsable text
        // throws ParseException. Otherwise a modified user keeps its stored overdue date.
        if(paramMap.get("overduedate") != null && !paramMap.get("overduedate").equals("")){
	        String dateString = paramMap.get("overduedate") + "";
	        Date date = sdf.parse(dateString);
	        dto.setOverduedate(date);
        }
        dto.setCardcode(paramMap.get("cardcode") + "");
        dto.setRemark(paramMap.get("remark") + "");
        
        l.add(dto);
        if("MODIFY".equals(operate)){
        	List list = userBPO.updateAll(l);
			return setOrganName(list);
        }
        // Only new users reach this loop. They get the current user as manager and the current
        // time as createdate, which setOrganName later needs.
        for (Iterator iterator = l.iterator();iterator.hasNext();) {
			UserDTO userDTO = (UserDTO) iterator.next();
			int managerid = SecureUtil.getCurrentUser().getUserid();
			userDTO.setManagerid(managerid);
			Date curDate = new Date(System.currentTimeMillis());
			userDTO.setCreatedate(curDate);
		}
        List result = userBPO.createAll(l);
          // The created users are returned as display maps built by setOrganName.
          return setOrganName(result);
       }
       return null;
   	}
    
   /**
    * keys is a list of ids placed inside an IN clause, for example "3,7" gives "userid in(3,7)".
    * Text with any other character returns null without deleting anything. The deleted DTOs are
    * returned.
    */
   public Object delete(String keys) throws AppException{
		if(keys!=null && !keys.equals("")){
			// 只接受由编号、逗号和引号组成的主键列表
			if(!keys.matches("[0-9,'\\s]*")){
				return null;
			}
			List userlist = userBPO.findUserByCondition("userid in("+keys+")");
			userBPO.deleteAll(userlist);
			return userlist;
		}
		return null;
	} 
   
   /**
    * Builds each role map the same way the allRoler methods do, with accredit name and category
    * code/name. allRoler's contains checks rely on that sameness, so keep these keys in step with
    * theirs.
    */
   public List assignRoler(Integer userid)throws AppException{
    	List dataRights = dataRightBPO.findAllByUser(userid);
    	List<Map> userRoler = new ArrayList<>();
        for (Iterator iterator = dataRights.iterator(); iterator.hasNext();) {
            DataRightDTO dataRightDTO = (DataRightDTO) iterator.next();
            RoleDTO roledto = roleBPO.find(dataRightDTO.getRoleid());
            if(dataRightDTO.getAccreditid() != null){
            	roledto.setCaaccreditname(dataRightDTO.getAccmanager());
        	}
            Map rolemap = DTOUtil.Object2HashMap(roledto);
            UserClsDTO clsDTO = userClsBPO.findCls(roledto.getUserclsid());
			rolemap.put("userclsid_code", roledto.getUserclsid());
			rolemap.put("userclsid_name", clsDTO.getName());
            
            userRoler.add(rolemap);
        }
        return userRoler;
    }
   
   /**
    * paramMap "id" is the target user and "de" is filter text. Candidates are the roles owned by
    * the current user or public roles. An empty or "0" de keeps them all, and any other value
    * keeps only roles whose code, name or category name contains it. An empty id returns null.
    */
   public List allRoler(HashMap paramMap) throws AppException{
    	if(paramMap.get("id").equals("")){
    		return null;
    	}

		UserDTO jnlpUser = SecureUtil.getCurrentUser();
		int managerid = jnlpUser.getUserid();
    	List allRoles = roleBPO.findRolesByManagerOrPubrole(managerid);
    	List userRoles = assignRoler(Integer.parseInt(paramMap.get("id").toString()));
    	
    	
    	// Candidate roles get the same accredit name that assignRoler sets. Without it, maps of
    	// accredited roles would differ and would wrongly show up as unassigned.
    	Map map = getRoleAccreditMap(Integer.parseInt(paramMap.get("id").toString()));
    	List unselectList = new ArrayList();
    	for (Iterator iterator = allRoles.iterator(); iterator.hasNext();) {

			RoleDTO roledto = (RoleDTO) iterator.next();
			if(map!=null&&map.get(String.valueOf(roledto.getRoleid()))!=null)
			{
				roledto.setCaaccreditname(map.get(String.valueOf(roledto.getRoleid())).toString());
			}
			
			Map tempmap = DTOUtil.Object2HashMap(roledto);
			UserClsDTO clsDTO = userClsBPO.findCls(roledto.getUserclsid());

			if(paramMap.get("de").equals("")||paramMap.get("de").equals("0"))
				{
					tempmap.put("userclsid_code", roledto.getUserclsid());
					tempmap.put("userclsid_name", clsDTO.getName());
					// List.contains compares maps with equals, so a role counts as assigned only
					// when every key and value matches.
					if (!userRoles.contains(tempmap)) {
						unselectList.add(tempmap);
					}
				}
			else{
					if(!roledto.getCode().contains(paramMap.get("de").toString())&&!roledto.getName().contains(paramMap.get("de").toString())&&!clsDTO.getName().contains(paramMap.get("de").toString()))
						continue;
					tempmap.put("userclsid_code", roledto.getUserclsid());
					tempmap.put("userclsid_name", clsDTO.getName());
					if (!userRoles.contains(tempmap)) {
					    unselectList.add(tempmap);
					}
				}

		}
    	
    	return unselectList;
    }
    
    
    /**
     * Same computation as the map-based overload, but with no id check and no text filter.
     */
    public List allRoler(Integer userid) throws AppException{
		UserDTO jnlpUser = SecureUtil.getCurrentUser();
		int managerid = jnlpUser.getUserid();
    	List allRoles = roleBPO.findRolesByManagerOrPubrole(managerid);
    	List userRoles = assignRoler(userid);
    	
    	
    	Map map = getRoleAccreditMap(userid);
    	List unselectList = new ArrayList();
    	for (Iterator iterator = allRoles.iterator(); iterator.hasNext();) {

			RoleDTO roledto = (RoleDTO) iterator.next();
			if(map!=null&&map.get(String.valueOf(roledto.getRoleid()))!=null)
			{
				roledto.setCaaccreditname(map.get(String.valueOf(roledto.getRoleid())).toString());
			}
			
			Map tempmap = DTOUtil.Object2HashMap(roledto);
			UserClsDTO clsDTO = userClsBPO.findCls(roledto.getUserclsid());

				tempmap.put("userclsid_code", roledto.getUserclsid());
				tempmap.put("userclsid_name", clsDTO.getName());
				if (!userRoles.contains(tempmap)) {
					unselectList.add(tempmap);
				}

		}
    	
    	return unselectList;
	    }
    
    /**
     * Maps the role id as a string to accmanager, only for records that have an accreditid. If a
     * role appears more than once, the last record wins.
     */
    private Map getRoleAccreditMap(int userid) throws AppException {
		Map map=new HashMap();
    	List dataRights = dataRightBPO.findAllByUser(userid);
        for (Iterator it = dataRights.iterator(); it.hasNext();) {
			DataRightDTO dRDTO = (DataRightDTO) it.next();
			if(dRDTO.getAccreditid()!=null)
			map.put(dRDTO.getRoleid().toString(), dRDTO.getAccmanager());
		}
        return map;
	}

	/**
	 * Replaces all of the user's data-right records with one record per role id in the
	 * comma-separated "roles". For example, "4,,9" creates records for 4 and 9 and skips the blank
	 * piece.
	 */
	public Object saveUserRoler(HashMap map) throws AppException{
    	List list = new ArrayList();
    	String userid = map.get("userid") + "";
    	String roles = map.get("roles") + "";
    	String[] roleids = roles.split(",");
    	List dataRights = dataRightBPO.findAllByUser(Integer.parseInt(userid));
    	 // The old records are deleted before the new ones are built, so an empty "roles" clears
    	 // every role of the user.
    	 if ( dataRights!=null && dataRights.size()>0){
    		 	dataRightBPO.deleteList(dataRights);
    	 }
       	if(roleids.length>0){
    		for (int i = 0; i < roleids.length; i++) {
    			String roleid = roleids[i];
    			if(roleid != null && roleid.trim().length() > 0){
    				DataRightDTO dataRightDTO = new DataRightDTO();
    				dataRightDTO.setUserid(Integer.valueOf(userid));
    				dataRightDTO.setRoleid(Integer.valueOf(roleid));
    				Date curDate = new Date(System.currentTimeMillis());
    				dataRightDTO.setCreatedate(curDate);
					list.add(dataRightDTO);
    			}
			}
    	}
       // createList runs only when at least one role id was given. The new records are returned.
       if(list.size()>0){
    	   dataRightBPO.createList(list);
       }
    	return list;
    }
}
