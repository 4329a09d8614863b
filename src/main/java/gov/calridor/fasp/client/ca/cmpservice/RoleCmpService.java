/*
 * Serves role maintenance: it lists, filters, saves, deletes and copies roles, and manages which
 * users hold a role through data-right records. Role DTOs come from roleBPO and go through
 * RoleDtoToMap, which adds the role class name from findUserClsMap(1), the manager name from
 * userBPO and the data-right table label from findrighttablecodeList; the result is usually
 * wrapped in a RecordSet. For assignments, assignUser reads a role's data rights. allUser and
 * queryUsersByCondtion list users of the role's manager who are not yet chosen, and saveRolerUser
 * compares a comma-separated id list with the stored rights to delete and create rows. The
 * collaborators come through setters and must be set before those methods run.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsBPO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.role.IRoleBPO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.client.common.cmpservice.VoucherUtil;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Every role query here needs roleBPO and userBPO injected, and the conversion paths also need
 * tableService and daoUtil; parseDate, datetoString and getCurrentUser are the methods that use
 * none of them.
 */
public class RoleCmpService extends AbstractComponentService 
{
	//用户分类维护时,此菜单下的是角色组分类单元树
	private static final Integer ROLE_CLSTYPE = Integer.valueOf("1");
	
	private IRoleBPO roleBPO;					//角色业务逻辑类引用
	
	/**
	 * Used to resolve manager names for roles and users and to list the active users of one
	 * manager.
	 */
	private IUserBPO userBPO;
	
	/**
	 * Source of the tables that findrighttablecodeList turns into righttablecode options.
	 */
	private ITableService tableService;
	
	/**
	 * Runs the raw SQL in findUserClsMap and findOrangtypeMap; until setDaoUtil is called, every
	 * conversion that loads classifications fails.
	 */
	private DaoUtil daoUtil = null;

	/**
	 * @return daoUtil
	 */
	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	/**
	 * @param daoUtil 要设置的 daoUtil
	 */
	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	/**
	 * @return the tableService
	 */
	public ITableService getTableService() {
		return tableService;
	}

	/**
	 * @param tableService the tableService to set
	 */
	public void setTableService(ITableService tableService) {
		this.tableService = tableService;
	}

	/**
	 * @return the roleBPO
	 */
	public IRoleBPO getRoleBPO() {
		return roleBPO;
	}

	/**
	 * @param roleBPO the roleBPO to set
	 */
	public void setRoleBPO(IRoleBPO roleBPO) {
		this.roleBPO = roleBPO;
	}

	/**
	 * @return the userBPO
	 */
	public IUserBPO getUserBPO() {
		return userBPO;
	}

	/**
	 * @param userBPO the userBPO to set
	 */
	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Returns null without reading the request; data reaches the client through the public
		// methods below.
		return null;
	}
	
	/**
	 * 查询所有的角色信息
	 * @return 角色列表集合对象
	 * @throws AppException
	 */
	public List findMainListSet() throws AppException 
	{
		//查询数据之前清空缓存
		VoucherUtil.clear();		
		List dataList = getRoleBPO().findAll();
		List returnList = RoleDtoToMap(dataList);
		// Callers receive a RecordSet of HashMaps keyed roleid, code, name and the derived name
		// columns, not the DTOs.
		return new RecordSet(returnList);
	}
	
	/**
	 * 删除角色信息
	 * @param paramMap 删除数据参数
	 * @return 删除是否成功
	 * @throws AppException
	 */
	public String delete(HashMap paramMap) throws AppException
	{
		String flag = null;
		// Concatenating with "" turns a missing roleid into the text null, which Integer.parseInt
		// rejects with NumberFormatException before anything is deleted.
		String keys = paramMap.get("roleid")+"";
		RoleDTO roleDTO = roleBPO.find(Integer.parseInt(keys));
		roleBPO.delete(roleDTO);
		// The flag is ok whenever the call returns; failures surface only as exceptions.
		flag = "ok";
		return flag;
	}
	
	/**
	 * 查找要修改的对象信息
	 * @param key 要修改的对象键值
	 * @return 角色信息对象
	 * @throws AppException
	 */
	public Object findEditObject(String key) throws AppException 
	{
		// Returns the DTO itself, so the editor gets raw Date fields rather than the yyyy-MM-dd
		// strings that RoleDtoToMap produces.
		return roleBPO.find(Integer.parseInt(key));
	}

	/**
	 * 字符串转成Date对象,以方便日期显示不同格式的用户区别于服务器格式的用户
	 * @param strFormat 日期字符串格式
	 * @param dateValue 日期字符串
	 * @return 需要转成的Date
	 */
	public java.util.Date parseDate(String strFormat, String dateValue) {
		if (dateValue == null) {
			return null;
		}
		if (strFormat == null) {
			strFormat = "yyyy-MM-dd";
		}
		// SimpleDateFormat holds mutable parse state, so each call builds its own instance instead
		// of sharing one across requests.
		SimpleDateFormat dateFormat = new SimpleDateFormat(strFormat);
		java.util.Date newDate = null;
		try {
			// Parsing is lenient and stops at the end of the pattern: a month of 13 rolls into the
			// next year, and trailing text such as a time part is ignored; text that does not
			// match the pattern at all ends in the catch and yields null.
			newDate = dateFormat.parse(dateValue);
		} catch (ParseException e) {
			newDate = null;
		}
		return newDate;
	}
	
	/**
	 * 日期转成字符串,以方便日期显示不同格式的用户区别于服务器格式的用户
	 * @param strFormat 日期字符串格式
	 * @param value 日期
	 * @return 需要的时间字符串
	 */
	public String datetoString(String strFormat, Date value) {
		if (value == null) {
			return null;
		}
		if (strFormat == null) {
			strFormat = "yyyy-MM-dd";
		}
		String dateStr = null;
		try {
			// An invalid pattern makes this constructor throw IllegalArgumentException, which is
			// caught and returned as null.
			SimpleDateFormat sp = new SimpleDateFormat(strFormat);
			// With the default pattern only the day is kept, so createdate and updatedate lose
			// their time of day in the role maps.
			dateStr = sp.format(value);
		} catch (Exception e) {
			dateStr = null;
		}
		return dateStr;
	}
		
	/**
	 * 保存角色信息
	 * @param parMap 要保存的角色参数
	 * @return 保存成功时返回的列表对象
	 * @throws AppException
	 */	
	public List saveDatas(HashMap parMap) throws AppException 
	{
		String operate = "";//执行操作标识
		// maindata must be present: if it is missing, dataMap is null and the first get throws
		// NullPointerException.
		Map dataMap = (Map) parMap.get("maindata");
		List list = new ArrayList();
		int managerid =SecureUtil.getCurrentUser().getUserid();
		RoleDTO roleDTO = null;// 角色对象
		// A roleid above zero selects modify and reloads the stored role, so fields absent from
		// maindata keep their saved values; null, 0 or a negative id means add with a fresh DTO,
		// and a non-numeric id throws NumberFormatException.
		if ((dataMap.get("roleid") != null) && (Integer.parseInt((dataMap.get("roleid") + "")) > 0)) {
			roleDTO = roleBPO.find(Integer.parseInt((dataMap.get("roleid") + "")));
			operate = "modify";// 执行为修改操作
		} else {
			roleDTO = new RoleDTO();
			operate = "add";// 执行为添加操作
		}
		// The editing user becomes the role's manager on both add and modify, replacing any
		// earlier managerid.
		roleDTO.setManagerid(managerid);

		// 数据权限分类
		if (dataMap.get("righttablecode") != null) {
			// The string 0 is stored as an empty code, which then matches no table in
			// RoleDtoToMap, so the label shows blank.
			if((dataMap.get("righttablecode") + "").equals("0")){
				roleDTO.setRighttablecode("");
			}else{
				roleDTO.setRighttablecode((dataMap.get("righttablecode") + ""));
			}
		}

		// 角色代码
		if (dataMap.get("code") != null) {
			roleDTO.setCode((dataMap.get("code") + ""));
		}

		// 角色名称
		if (dataMap.get("name") != null) {
			roleDTO.setName((dataMap.get("name") + ""));
		}
		//数据状态
		if(dataMap.get("state") != null){
			// Parsed as a byte, so state must be numeric text within -128..127.
			roleDTO.setState(Byte.parseByte((dataMap.get("state")+"")));
		}		
		//角色类型
		if(dataMap.get("type") != null){
			roleDTO.setType(Integer.parseInt(dataMap.get("type")+""));
		}		
		// 是否为公共角色
		if (dataMap.get("ispublic") != null) {
			roleDTO.setIspublic(Integer.parseInt((dataMap.get("ispublic") + "")));
		}
		// 简易权限,固定为0
		roleDTO.setIseasyright(0);
		
		if(dataMap.get("overduedate") != null){
			// Parsed with the default yyyy-MM-dd pattern; an unparsable value sets overduedate to
			// null instead of raising an error, which clears a stored date on modify.
			roleDTO.setOverduedate(parseDate(null, (dataMap.get("overduedate") + "")));
		}
		
		if(dataMap.get("remark") != null)
		{
			roleDTO.setRemark((dataMap.get("remark") + ""));// 备注
		}
		
		if(dataMap.get("userclsid") != null )  
		{   // 存放用户分类ID
			roleDTO.setUserclsid(Integer.parseInt((dataMap.get("userclsid") + "")));
		}
		
		// The single DTO goes into a list because updateAll and createAll take lists; the list
		// they return is turned back into maps for the client.
		list.add(roleDTO);
		if("modify".equals(operate))
		{
			List updateList = roleBPO.updateAll(list);
			return RoleDtoToMap(updateList);
		}else
		{
			List addList = roleBPO.createAll(list);
			return RoleDtoToMap(addList);
		}
	}
	
	/**
	 * 查询某个用户的所有角色
	 * @param paramMap 查询中值对象
	 * @return 角色集合
	 * @throws AppException
	 */
	public List findRolesInUser(Map paramMap) throws NumberFormatException,
		AppException 
	{
		// Cast to String, so a non-String userid throws ClassCastException; a missing one makes
		// the method return null rather than an empty list.
		String userid = (String) paramMap.get("userid");
		if (userid != null) 
		{
			IDataRightBPO dataRightBPO = ServiceFactory.getDataRightBPO();
			List dataRights = dataRightBPO.findAllByUser(Integer.parseInt(userid));
			List userRoler = new ArrayList();
			RoleDTO roledto;
			for (Iterator iterator = dataRights.iterator(); iterator.hasNext();) 
			{
				DataRightDTO dataRightDTO = (DataRightDTO) iterator.next();
				// One roleBPO.find per data-right row, so a role reached through several rows is
				// listed once per row.
				roledto = roleBPO.find(dataRightDTO.getRoleid());
				// The granter's name is attached only when the right records an accreditid.
				if(dataRightDTO.getAccreditid() != null)
				{  //授权人
					roledto.setCaaccreditname(dataRightDTO.getAccmanager());
				}
				// Exports the raw DTO properties, unlike RoleDtoToMap, so no class, manager or
				// table names are added.
				Map rolemap = DTOUtil.Object2HashMap(roledto);
				userRoler.add(rolemap);
			}
			return userRoler;
		} else 
		{
			return null;
		}
	}
	
	/**
	 * 查询所有的角色信息
	 * @param parMap 查询角色参数
	 * @return 角色列表集合对象
	 * @throws AppException
	 */
	public List findAllRolesByQuery(HashMap parMap) throws NumberFormatException, AppException 
	{
		// A null map yields a plain empty list, while the other paths return a RecordSet.
		if(parMap == null){
			return new ArrayList();
		}
		String code = (String)parMap.get("code");		
		String name = (String)parMap.get("name");
		List al = roleBPO.findAll();
		// When both code and name are blank, every role goes through the bulk converter
		// unfiltered.
		if(((code == null) || (code.trim().length() <= 0)) 
				&& ((name == null) || (name.trim().length() <= 0))){
			return new RecordSet(RoleDtoToMap(al));
		}
		List returnList = new ArrayList();
		// The lookups are loaded once and reused for each matching role by the three-argument
		// RoleDtoToMap.
		Map userClsMap = findUserClsMap(1);//角色对应的为分类树是:type为1的分类树
		List tablecodeList = findrighttablecodeList();
		RoleDTO dto = null;
		int size = al.size();
		// An inactive filter leaves its flag true, so it passes every role; an active filter
		// resets its flag for each role. Example: code AD with a blank name keeps roles coded
		// ADMIN and READ but drops USER.
		boolean codeflag = true;
		boolean nameflag = true;
		for(int i = 0;i < size; i++){
			dto =  (RoleDTO)al.get(i);
			if((code != null) && (code.trim().length() > 0)){
				codeflag = false;
				// Plain case-sensitive substring test against the role's code.
				if(dto.getCode().contains(code)){
					codeflag = true;
				}
			}
			if((name != null) && (name.trim().length() > 0)){
				nameflag = false;
				if(dto.getName().contains(name)){
					nameflag = true;
				}
			}
			if(codeflag && nameflag){
				Map map = RoleDtoToMap(userClsMap,tablecodeList,dto);
				returnList.add(map);
			}
		}
		return new RecordSet(returnList);
	}	
	
	/**
	 * 返回某一个对应角色分类ID下的角色列表信息
	 * @param clsid 角色分类ID
	 * @return 角色列表集合
	 * @throws AppException
	 * 
	 */
	public List findAllRolesByCls(String clsid) throws NumberFormatException, AppException 
	{
		if(clsid == null)
		{
			return new ArrayList();
		}
		List al = null;
		// Class id 0 means all roles; any other number filters by that role class, and non-numeric
		// text throws NumberFormatException.
		if(Integer.parseInt(clsid) == 0)
		{
			al = roleBPO.findAll();
		}else
		{
			al = roleBPO.findRolesByclsid(Integer.parseInt(clsid));
		}
		List returnList = RoleDtoToMap(al);
		return new RecordSet(returnList);
	}	
	
	/**
	 * 单个角色信息转化成Map
	 */
	private Map RoleDtoToMap(Map userClsMap,List tablecodeList,RoleDTO roleDTO) throws AppException
	{
		Map dataMap = new HashMap();
		dataMap.put("roleid", roleDTO.getRoleid());
		dataMap.put("code", roleDTO.getCode());
		dataMap.put("name", roleDTO.getName());
		dataMap.put("userclsid", roleDTO.getUserclsid());//所属角色分类ID
		dataMap.put("managerid", roleDTO.getManagerid());//管理员ID
		// Class entries are keyed by the id as text, so the Integer userclsid is concatenated with
		// "" before lookup; an unknown id leaves userclsidname unset.
		if((roleDTO.getUserclsid() != null) && (userClsMap.get(roleDTO.getUserclsid()  + "") != null))
		{
			dataMap.put("userclsidname",((Map)userClsMap.get(roleDTO.getUserclsid()  + "")).get("name") + "");
		}
		if(roleDTO.getManagerid() != null)
		{
			// One userBPO.find per role that has a manager, so converting N roles costs up to N
			// user lookups.
			UserDTO userDTO = userBPO.find(roleDTO.getManagerid());
			dataMap.put("manageridname",userDTO.getName());
		}
		dataMap.put("state", roleDTO.getState() + "");
		dataMap.put("ispublic", roleDTO.getIspublic());
		// 处理数据权限信息
		dataMap.put("righttablecode", "");
		dataMap.put("righttablecodename", "");
		if(roleDTO.getRighttablecode() != null){
			for (int j = 0; j < tablecodeList.size(); j++) {
				Map tableMap = (Map) tablecodeList.get(j);
				// Linear search matched on the table code as text; e.g. righttablecode T01 with a
				// table named Budget gives righttablecode T01 and righttablecodename T01-Budget,
				// and the first match ends the search.
				if (roleDTO.getRighttablecode().equals(tableMap.get("id") + "")) {// 用表ID作为关联
					dataMap.put("righttablecode", tableMap.get("id"));
					dataMap.put("righttablecodename", tableMap.get("id") + "-"+ tableMap.get("name"));
					break;
				}
			}
		}
		dataMap.put("createdate", datetoString(null,roleDTO.getCreatedate()));
		dataMap.put("updatedate", datetoString(null,roleDTO.getUpdatedate()));
		dataMap.put("overduedate", datetoString(null,roleDTO.getOverduedate()));// 到期日期
		dataMap.put("remark", roleDTO.getRemark());
		dataMap.put("type",roleDTO.getType());
		return dataMap;
	}
	
	
	/**
	 * 返回所有角色信息转化成Map类
	 * @param dataList 角色集合对象
	 * @return Map类的集合
	 * @throws AppException
	 */
	public List RoleDtoToMap(List dataList) throws AppException{
		List returnList = new ArrayList();
		Map userClsMap = findUserClsMap(1);//角色对应的为分类树是:type为1的分类树
		//数据权限关联的表名
		List tablecodeList = findrighttablecodeList();		
		for (int i = 0; i < dataList.size(); i++) {
			RoleDTO roleDTO = (RoleDTO) dataList.get(i);
			Map dataMap = new HashMap();
			dataMap.put("roleid", roleDTO.getRoleid());
			dataMap.put("code", roleDTO.getCode());
			dataMap.put("name", roleDTO.getName());
			dataMap.put("userclsid", roleDTO.getUserclsid());//所属角色分类ID
			dataMap.put("managerid", roleDTO.getManagerid());//管理员ID
			
			if((roleDTO.getUserclsid() != null) && (userClsMap.get(roleDTO.getUserclsid()  + "") != null))
			{
				dataMap.put("userclsidname",((Map)userClsMap.get(roleDTO.getUserclsid()  + "")).get("name") + "");
			}
			if(roleDTO.getManagerid() != null)
			{
				UserDTO userDTO = userBPO.find(roleDTO.getManagerid());
				dataMap.put("manageridname",userDTO.getName());
			}
			dataMap.put("state", roleDTO.getState() + "");
			dataMap.put("ispublic", roleDTO.getIspublic());
			// 处理数据权限信息
			dataMap.put("righttablecode", "");
			dataMap.put("righttablecodename", "");
			if(roleDTO.getRighttablecode() != null){
				for (int j = 0; j < tablecodeList.size(); j++) {
					Map tableMap = (Map) tablecodeList.get(j);
					if (roleDTO.getRighttablecode().equals(tableMap.get("id") + "")) {// 用表ID作为关联
						dataMap.put("righttablecode", tableMap.get("id"));
						dataMap.put("righttablecodename", tableMap.get("id") + "-"+ tableMap.get("name"));
						break;
					}
				}
			}
			dataMap.put("createdate", datetoString(null,roleDTO.getCreatedate()));
			dataMap.put("updatedate", datetoString(null,roleDTO.getUpdatedate()));
			dataMap.put("overduedate", datetoString(null,roleDTO.getOverduedate()));// 到期日期
			dataMap.put("remark", roleDTO.getRemark());
			dataMap.put("type",roleDTO.getType());
			returnList.add(dataMap);
		}
		return returnList;
	}
	
	/**
	 * 获取树形菜单结构数据
	 * @return Map 树形菜单结构
	 * @throws AppException
	 */
	public Map getLeftTreeJson() throws AppException{
		try {						
			// Fetches user classes of the role class type that have a supperid, then VoucherUtil
			// builds a tree keyed by userclsid, labelled by name, parented by superid and flagged
			// by isleaf.
			List userClsList = ((UserClsBPO) ServiceFactory.getBean("fasp.ca.UserClsBPO"))
					.findUserClsByCondition("supperid is not null and type="+ROLE_CLSTYPE);
			VoucherUtil voucherUtil = (VoucherUtil) ServiceFactory.getBean("VoucherUtilCmp");
			return voucherUtil.getElementMzTreeViewMap(
					userClsList, "userclsid", "name", null,
					"superid", "isleaf", false, null);
		} catch (IOException e) {
			// IOException from tree building is rethrown as AppException with code 0 and the cause
			// message appended; other exceptions propagate unchanged.
			throw new AppException("0","生成角色组树出错"+e.getMessage());
		}
	}	
	
	/**
	 * 根据角色id查出所分配给的全部用户
	 * @param roleid 角色ID
	 * @return 用户的列表集合
	 * @throws AppException
	 */
	public List assignUser(String roleid) throws AppException{
		IDataRightBPO dataRightBPO = ServiceFactory.getDataRightBPO();
		// Each data-right row for the role yields one user entry, in the order the BPO returns
		// them.
		List dataRights = dataRightBPO.findAllByRole(Integer.parseInt(roleid));
		UserDTO dto;
		// Type-0 classes label users, while roles use the type-1 set.
		Map userclMap = findUserClsMap(0);//根据用户分类加载数据
		List users = new ArrayList();
		for (Iterator iterator = dataRights.iterator(); iterator.hasNext();) {
			DataRightDTO dataRightDTO = (DataRightDTO) iterator.next();
			dto = userBPO.find(dataRightDTO.getUserid());
			Map rolemap = DTOUtil.Object2HashMap(dto);
			if((rolemap.get("userclsid") != null) && (userclMap.get(rolemap.get("userclsid")  + "") != null)){
				rolemap.put("userclsidname",((Map)userclMap.get(rolemap.get("userclsid")  + "")).get("name") + "");
			}
			// supperid is overwritten with the right's accmanager value, the same value that
			// findRolesInUser shows as the granter.
			rolemap.put("supperid", dataRightDTO.getAccmanager());
			users.add(rolemap);
		}
		return new RecordSet(users);
	}
	
	/**
	 * 根据角色id查出所属同一管理员下尚未分配该角色的用户
	 * @param roleid 角色ID
	 * @return 用户的列表集合
	 */
	public List allUser(String roleid) throws AppException{
		RoleDTO roledto = roleBPO.find(Integer.parseInt(roleid));
		// The role's managerid is unboxed to int, so a role without a manager throws
		// NullPointerException; the value also scopes the user query.
		int dwdm = roledto.getManagerid();	
		
		// Candidates are users whose managerid matches and whose state is '1'.
		List allUsers = userBPO.findUserByCondition(" managerid = "+dwdm+" and state='1'");	//全部用户列表
		UserDTO userdto;
		// Reuses assignUser to learn which user ids already hold the role; ids are compared as
		// strings.
		List roleUsers = assignUser(roleid);																					//已经分配这个角色的用户列表
		Map userclMap = findUserClsMap(0);																						//根据用户分类加载数据
		List assRoleIDs = new ArrayList();
		if(roleUsers!=null && roleUsers.size()>0){
			for(int i=0;i<roleUsers.size();i++){
				HashMap dataMap = (HashMap)roleUsers.get(i);
				assRoleIDs.add(dataMap.get("userid").toString());
			}
		}
		List unselectList = new ArrayList();
		if(allUsers!=null && allUsers.size()>0){
			for(Iterator iterator = allUsers.iterator();iterator.hasNext();){
				userdto = (UserDTO)iterator.next();
				Map tempmap = DTOUtil.Object2HashMap(userdto);
				if(!assRoleIDs.contains(tempmap.get("userid").toString())){
					// The manager's own account and users of type 2 are never offered.
					if(!(dwdm==userdto.getUserid())  && (userdto.getType()!=2)){
						if((tempmap.get("userclsid") != null) && (userclMap.get(tempmap.get("userclsid")  + "") != null)){
							tempmap.put("userclsidname",((Map)userclMap.get(tempmap.get("userclsid")  + "")).get("name") + "");
						}
						unselectList.add(tempmap);
					}
				}
			}
		}
		// Compares userclsid as text, so a null class sorts as the word null and id 10 comes
		// before 9; the sort is stable, so users within one class keep the query order.
		Collections.sort(unselectList, new Comparator() {
			public int compare(Object o1, Object o2){
				return String.valueOf(((Map)o1).get("userclsid")).compareTo(String.valueOf(((Map)o2).get("userclsid")));
			}
		});		
		return new RecordSet(unselectList);
	}
	
	/**
	 * 根据角色id查出所属同一管理员下未选中的用户
	 * @param map  roleid 角色ID devalue 用户名称或代码 selectedid 已选用户ID
	 * @return 用户的列表集合
	 */
	public List queryUsersByCondtion(HashMap map) throws AppException{
		// A missing key becomes the text null through concatenation.
		String roleid = map.get("roleid")+"";
		String devalue = map.get("devalue")+"";
		String selected = map.get("selectedid")+"";
		RoleDTO roledto = roleBPO.find(Integer.parseInt(roleid));
		int dwdm = roledto.getManagerid();	
		
		List allUsers = userBPO.findUserByCondition(" managerid = "+dwdm+" and state='1'");	//全部用户列表
		UserDTO userdto;
		Map userclMap = findUserClsMap(0);																						//根据用户分类加载数据
		List assRoleIDs = new ArrayList();
		// The client's comma-separated selectedid list is excluded instead of the stored
		// assignments; an empty string splits into one empty element, which matches no user id.
		String [] suser = selected.split(",");
		int sl = suser.length;
		HashMap dataMap = new HashMap();
		for(int i=0;i<sl;i++){			
			assRoleIDs.add(suser[i]);
		}
		List unselectList = new ArrayList();
		List returnList = new ArrayList();
		if(allUsers!=null && allUsers.size()>0){
			for(Iterator iterator = allUsers.iterator();iterator.hasNext();){
				userdto = (UserDTO)iterator.next();
				Map tempmap = DTOUtil.Object2HashMap(userdto);
				if(!assRoleIDs.contains(tempmap.get("userid").toString())){
					if(!(dwdm==userdto.getUserid()) && (userdto.getType()!=2)){
						if((tempmap.get("userclsid") != null) && (userclMap.get(tempmap.get("userclsid")  + "") != null)){
							tempmap.put("userclsidname",((Map)userclMap.get(tempmap.get("userclsid")  + "")).get("name") + "");
						}
						unselectList.add(tempmap);
					}
				}
			}
		}
		// Blank or 0 turns the text filter off; otherwise a user is kept when code or name
		// contains devalue, e.g. devalue 01 keeps code A01 and also a name containing 01.
		if(devalue.equals("")|| devalue.equals("0")){
			return new RecordSet(unselectList);
		}else{
			for(int i=0;i<unselectList.size();i++){
				dataMap = (HashMap)unselectList.get(i);
				if(dataMap.get("code").toString().contains(devalue)){
					returnList.add(dataMap);
				}else if(dataMap.get("name").toString().contains(devalue)){
					returnList.add(dataMap);
				}
			}
		}
		return new RecordSet(returnList);
	}
	
	
	/**
	 * 保存角色分配的用户
	 * @param roleid 角色ID,users 分给该角色的用户
	 * @return 保存成功返回ok
	 * @throws AppException
	 */
	public String saveRolerUser(String roleid,String users)throws AppException{
		String flag = null;
		IDataRightBPO dataRightBPO = ServiceFactory.getDataRightBPO();
		// users is a comma-separated id list; a null value throws before any change is made.
		String [] useridlist = users.split(",");
		List dataRights = dataRightBPO.findAllByRole(Integer.parseInt(roleid));
		// 判断当前用户是否已经存在了
		String existsUsers = ",";
		List deleteList = new ArrayList();
		for (Iterator iterator = dataRights.iterator(); iterator.hasNext();) {
			DataRightDTO dataRightDTO = (DataRightDTO) iterator.next();
			// Commas on both sides make the match exact per id: with users 3,12, existing user 1
			// is absent because ,1, does not occur in ,3,12, so its right is deleted, while user
			// 12 is kept.
			if(("," + users + ",").indexOf("," + dataRightDTO.getUserid().intValue() + ",") == -1)
			{//存在但需要删除的
				deleteList.add(dataRightDTO);
			}else
			{
				// Kept ids are collected as ,12, style text so the add loop can test membership
				// the same way.
				existsUsers = existsUsers + dataRightDTO.getUserid().intValue() + ",";
			}
		}
		if(deleteList != null && deleteList.size() > 0)
		{//删除不再分配的授权
			// Removals run before inserts, so a user who stays in the list is neither deleted nor
			// recreated.
			dataRightBPO.deleteList(deleteList);
		}
		if (useridlist.length > 0) {
			for (int i=0;i< useridlist.length ;i++) {
				String userid = useridlist[i];
				// Blank entries from doubled or trailing commas are skipped.
				if((userid != null) && (userid.trim().length() >0))
				{//判断是否需要重新新增授权信息
				   // existsUsers is not extended after a create, so an id repeated in users gets
				   // one create per occurrence.
				   if((existsUsers.indexOf("," + userid + ",")== -1))
				   {
					   DataRightDTO dataRightDTO = new  DataRightDTO();
					   // Integer.valueOf throws on a non-numeric id, after the deletions above
					   // have already run; the new right carries only userid and roleid.
					   dataRightDTO.setUserid(Integer.valueOf(userid));
					   dataRightDTO.setRoleid(Integer.valueOf(roleid));
					   dataRightBPO.create(dataRightDTO);
				   }
				}
			}
		}
		flag = "ok";
		return flag;
	}
	
	/**
	 * 得到当前的用户
	 * return UserDTO 当前用户对象
	 */
	public UserDTO getCurrentUser() {
		return SecureUtil.getCurrentUser();
	}	
	
	/**
	 * Maps every table from tableService to id, itemid and code, all holding the table code, plus
	 * its name; RoleDtoToMap matches a role's righttablecode against id.
	 */
	public List findrighttablecodeList() throws AppException
	{
		List tablecodeList = tableService.findAllTable();
		TableDTO tabledto=null;
		List tablecodes = new ArrayList(tablecodeList.size());
		Map rsMap = null;
		for(int i=0;i<tablecodeList.size();i++){
			tabledto = (TableDTO)tablecodeList.get(i);
			rsMap = new HashMap();
			rsMap.put("id", tabledto.getTablecode());
			rsMap.put("itemid", tabledto.getTablecode());
			rsMap.put("name", tabledto.getName());
			rsMap.put("code", tabledto.getTablecode());
			tablecodes.add(rsMap);
		}
		return tablecodes;
	}
	
	/**
	 * 根据角色id查出所属用户
	 * @param paramMap 参数列表对象
	 * @return 用户的列表集合
	 * @throws AppException
	 */
	public List findUserByRole(HashMap paramMap) throws NumberFormatException, AppException {
		String userid = paramMap.get("roleid")+"";
		// paramMap supplies the role id and is passed on unchanged, so userDtoToMap can apply its
		// optional code and name filters.
		List users = roleBPO.findUserByRoleid(Integer.parseInt(userid));
		List returnList = userDtoToMap(users,paramMap);
		return new RecordSet(returnList);
	}
	
	/**
	 * 用户DTO集合转换成Map集合
	 * @param dataList 用户DTO集合
	 * @return 用户Map集合
	 * @throws AppException
	 */
	public List userDtoToMap(List dataList,HashMap paramMap) throws AppException
	{
		List returnList = new ArrayList();
		// The class names, organisation-type names and dictionary service are loaded once per
		// call, before the loop.
		Map userclMap = findUserClsMap(0);
		Map orangTypeMap = findOrangtypeMap();
		DictionaryService dicService = (DictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
		UserDTO user = null;
		String code = (String)paramMap.get("code");
		String name = (String)paramMap.get("name");
		boolean boolcode = false;
		boolean boolname = false;
		if((code != null) && (code.trim().length() > 0)){
			boolcode = true;
		}
		
		if((name != null) && (name.trim().length() > 0)){
			boolname = true;
		}
		for (int i = 0; i < dataList.size(); i++) 
		{
			user = (UserDTO) dataList.get(i);
			Map dataMap = new HashMap();
			String usercode = user.getCode();
			String username = user.getName();
			// Active filters are combined with AND as case-sensitive substring tests; e.g. code 01
			// and name admin keep a user only when both contain them.
			if(boolcode && boolname){
				if(!(user.getName().contains(name) && user.getCode().contains(code))){
					continue;
				}
			}else if(boolcode){
				if(!(user.getCode().contains(code))){
					continue;
				}				
			}else if(boolname){
				if(!(user.getName().contains(name))){
					continue;
				}
			}
			dataMap.put("code", usercode);
			dataMap.put("name", username);
			dataMap.put("organid", user.getOrganid());
			dataMap.put("organname", "");
			// The organisation name is looked up only when organtype is set and not 0; a lookup
			// failure leaves organname empty instead of failing the whole list.
			if((user.getOrgantype() != null) && (!user.getOrgantype().equals(""))
					&& !user.getOrgantype().equals("0")){
				try
				{
					CommonElementDTO element = dicService.findElementInfo(user.getOrgantype(),user.getOrganid());
					dataMap.put("organname", element.getCode() + "-" + element.getName());	
				}catch(Exception e)
				{//可能该组织机构已被删除
				}
			}
			// organtype in the map holds the type's display name, not its code, and is left out
			// when the type is unknown.
			if ((user.getOrgantype() != null)
					&& (orangTypeMap.get(user.getOrgantype() + "") != null)){
				Map tempMap = (Map) orangTypeMap.get(user.getOrgantype() + "");
				dataMap.put("organtype", tempMap.get("name") + "");
			}
			dataMap.put("type", user
					.getType()
					+ "");
			dataMap.put("userclsid", user.getUserclsid());

			if ((user.getUserclsid() != null)
					&& (userclMap.get(user.getUserclsid() + "") != null)){
				dataMap.put("userclsidname",((Map)userclMap.get(user.getUserclsid()  + "")).get("name") + "");
			}
			// createdate stays a Date here, unlike the role maps, which format dates as text.
			dataMap.put("createdate", user.getCreatedate());
			dataMap.put("state", user.getState()
					+ "");
			dataMap.put("managerid", user.getManagerid());
			if(user.getManagerid() != null)
			{
				// Each user with a manager costs another userBPO.find.
				UserDTO adminUser = userBPO.find(user.getManagerid());
				dataMap.put("manageridname", adminUser.getName());
			}
			returnList.add(dataMap);
		}
		return returnList;	
	}

	/**
	 * 根据分类类型取用户分类
	 * @param  type 分类类型
	 * @return 以分类ID为键的分类信息
	 */	
	public Map findUserClsMap(int type)
	{
		// type is an int, so the SQL text is built from a number; callers read the result as a map
		// from class id text to a row map that holds name.
		String sql = "select t.userclsid key,'' code,t.name name from t_causercls t  where  t.type= "+type+" order by NAME";
		return daoUtil.queryElementBySQL(sql);
	}
	
	/**
	 * 取出组织机构类别
	 * @return 机构类别名称
	 */
	public Map findOrangtypeMap()
	{
		// Limits organisation types to element codes listed in T_RUELEMENT; userDtoToMap looks
		// them up by organtype text.
		String sql = "select t.elementcode KEY , t.elementcode CODE , t.name NAME from t_dicelement t  where t.elementcode in(select elementcode  from T_RUELEMENT ) order by t.elementcode";
		return daoUtil.queryElementBySQL(sql);
	}
	
	/**
	 * 处理复制角色功能
	 * @param paramMap 复制角色参数
	 * @return 复制生成的角色对象
	 * @throws AppException
	 */	
	public RoleDTO copyRole(HashMap paramMap) throws AppException{
		int oldRoleId = 0;
		if(paramMap != null){
			// code and name are required whenever the map is non-null: if either is missing,
			// toString throws NullPointerException, even when oldroleid is absent.
			String newCode = paramMap.get("code").toString();
			String newName = paramMap.get("name").toString();
			if(paramMap.get("oldroleid")!=null){
				oldRoleId = Integer.parseInt(paramMap.get("oldroleid").toString());
				// roleBPO.copyRole builds the copy; null is returned when the map or oldroleid is
				// missing.
				return roleBPO.copyRole(oldRoleId,newCode,newName);
			}else
				return null;
		}
		else
			return null;
	}
	
}
