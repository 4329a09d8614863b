/*
 * Maps the users of a connected older platform onto users of this platform for one join record,
 * which pairs a year with a province. Most public methods read a join guid from the request map
 * and load the FIJoinDTO through the join service. They then either build RecordSet rows for the
 * page grids, or write users, contrast rows and completion records through the injected services.
 * Remote users come from a Hessian proxy built from the join's IP, and local users come from the
 * user service. isContrastUser and getContrastUser link the two sides through the contrast table,
 * which stores a local user guid against a remote integer user id. A typical flow loads the trees,
 * lists the unmatched users on each side, matches them by code or name, saves the matches and then
 * records that the user contrast step is finished.
 */
package gov.calridor.fasp2.fi.fiusercontrast.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.dto.UserStatusEnum;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.ca.user.service.UserService;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.fi.fidsrangecontrast.appexception.FiDsRangeAppexception;
import gov.calridor.fasp2.fi.fidsrangecontrast.service.IFiDsRangeContrastService;
import gov.calridor.fasp2.fi.fiinfo.dto.ContrastFunctionEnum;
import gov.calridor.fasp2.fi.fiinfo.dto.FiInfoDTO;
import gov.calridor.fasp2.fi.fiinfo.service.IFiInfoService;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fijoin.service.IFIJoinService;
import gov.calridor.fasp2.fi.fiusercontrast.appexception.FiUserContrastAppexception;
import gov.calridor.fasp2.fi.fiusercontrast.dto.FiUserContrastDTO;
import gov.calridor.fasp2.fi.fiusercontrast.service.IFiUserContrastService;
import gov.calridor.fasp2.fi.hessian.hessian.client.HessianExtendProxyFactory;
import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 操作员对照 服务
 */

@PageComponent(serviceid = "fasp2.fi.fiusercontrastcomponetservice", viewid = "fasp_fi_userconstrast", id = "fiusercontrastcomponetservice", jsLib = "/fasp/fi/fiusercontrast/index.js", jsObjectName = "Ext.lt.fiusercontrast.index")
public class FIUserConstrastComponetService extends AbstractComponentService {

	/**
	 * Every service field is resolved from ServiceFactory when the component is constructed, so
	 * each bean name must already be registered at that point. The fields are shared by all
	 * methods and are never reassigned.
	 */
	private IUserService userService = (IUserService) ServiceFactory
	.getBean("fasp2.ca.user.service");

	private IFIJoinService fIfiJoinService = (IFIJoinService) ServiceFactory
			.getBean("fasp2.fi.fijoinservice");

	private IFiUserContrastService fiUserContrastService = (IFiUserContrastService) ServiceFactory
			.getBean("fasp2.fi.fiusercontrastservice");

	private SetPackagesService setPackagesService = (SetPackagesService) ServiceFactory
			.getBean("fasp2.dictable.setpackagesservice");
	
	private IFiInfoService fiInfoService = (IFiInfoService) ServiceFactory
			.getBean("fasp2.fi.fiinfoService");
	/**
	 * Supplies the range lookup that turns a remote organ id into a local agency guid, plus the
	 * province role guid, both used when addUser and addAllUser create users.
	 */
	private IFiDsRangeContrastService dsRangeContrastService=(IFiDsRangeContrastService) ServiceFactory
	.getBean("fasp2.fi.fidsrangecontrastservice");
	
	/* 
	 *默认装载
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		// Each join becomes a root tree node: itemid is the join guid, the displayed code is its
		// year, and the name is the province name read from the province table. superitemid 0
		// places every node at the top level.
		List<FIJoinDTO> list = fIfiJoinService.getFIJoins();
		for (FIJoinDTO dto : list) {
			dto.put("itemid", dto.getGuid());
			dto.put("code", dto.getYear());
			dto.put("name", getProvinceNameByCode(dto.getProvince()));
			dto.put("superitemid", 0);
		}
		request.setCharacterEncoding("UTF-8");
		response.setCharacterEncoding("UTF-8");
		String ypguid = request.getParameter("ypguid");
		
		String provinceguid = null;
		String yearProvince = null;
		// The optional ypguid parameter is a JSON object. Its value is taken as the province guid
		// and its text as the year-province label; when the parameter is absent, both config
		// entries are put as null.
		if(!FiUtil.checkIsNull(ypguid)){
			Map map = JsonUtils.jsonToMap(ypguid);
		    provinceguid = (String) map.get("value");
		    yearProvince = (String) map.get("text");
		}
		config.put("yearProvince", yearProvince);
		config.put("provinceguid", provinceguid);
		config.put("treedata",list);
		config.put("sysyearrs",getSysYears());
		config.put("admindivrs",getAdmindivs());
		
		// Exposes the current selection held by SecureUtil so the page can preselect the year and
		// province.
		config.put("currentprovince", SecureUtil.getUserSelectProvince());
		config.put("currentyear", SecureUtil.getUserSelectYear());
		config.put("provincename", getProvinceNameByCode(SecureUtil
				.getUserSelectProvince()));
		return config;
	}
	
	/**
	 * 获取系统年度
	 * @return
	 * @throws AppException 
	 */
	public RecordSet getSysYears() throws AppException{
		// Each system year becomes a leaf row under root "0", and the year itself serves as code,
		// itemid, name and pinyin. _locationposition keeps the list order, so the third year gets
		// position 2.
		RecordSet rs = new RecordSet();
		
		List<FaspDTO> sysYearList = FiUtil.getSysYears();
		List<Map<String, Object>> yearList = new ArrayList<Map<String,Object>>();
		
		for (int i = 0; i < sysYearList.size(); i++) {
			FaspDTO sysYearDTO = sysYearList.get(i);
			
			Map<String, Object> map = new HashMap<String,Object>();
			map.put("_locationposition", i);
			map.put("code", sysYearDTO.getYear());
			map.put("l", "l");
			map.put("superitemid", "0");
			map.put("isleaf", 1);
			map.put("itemid", sysYearDTO.getYear());
			map.put("name", sysYearDTO.getYear());
			map.put("pinyin", sysYearDTO.getYear());
			map.put("_sortid", 0);
			map.put("year", sysYearDTO.getYear());
			yearList.add(map);
		}
		
		rs.addAll(yearList);
		return rs;
	}
	
	/**
	 *  获取系统行政区划
	 * @return
	 * @throws AppException 
	 */
	public RecordSet getAdmindivs() throws AppException{
		// Each administrative division becomes a leaf row whose parent is its supercode, so the
		// page can rebuild the hierarchy from flat rows. Unlike the year rows, every row has
		// position 0, and the code doubles as itemid, pinyin and province.
		RecordSet rs = new RecordSet();
		List<FaspDTO> admindivList = FiUtil.getSysAdmindivs();
		List<Map<String, Object>> provinceList = new ArrayList<Map<String,Object>>();
		
		Map<String, Object> map = null;
		
		Iterator iterator = admindivList.iterator();
		while (iterator.hasNext()) {
			FaspDTO admindivDTO = (FaspDTO) iterator.next();
			
			map = new HashMap<String,Object>();
			
			map.put("_locationposition", 0);
			map.put("code", admindivDTO.get("code"));
			map.put("l", "l");
			map.put("superitemid", admindivDTO.get("supercode"));
			map.put("isleaf", 1);
			map.put("itemid", admindivDTO.get("code"));
			map.put("name", admindivDTO.get("name"));
			map.put("pinyin", admindivDTO.get("code"));
			map.put("_sortid", 0);
			map.put("province", admindivDTO.get("code"));
			provinceList.add(map);
		}
		rs.addAll(provinceList);
		return rs;
	}
	
	/**
	 * 获取新平台用户列表
	 * @param map
	 * @return
	 * @throws AppException 
	 */
	public RecordSet getNewPlatUsers(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();
		
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		String province = fiJoinDTO.getProvince();
		int year = fiJoinDTO.getYear();
		
		// The join's province and year are stored through SecureUtil before the user query runs.
		SecureUtil.setUserProvince(province);
		SecureUtil.setUserYear(year);
		
		List<Map<String,Object>> userList = new ArrayList<Map<String,Object>>();
		
		// Only enabled users (status '1') of the join's province qualify, and their usertype must
		// be 0 to 3 or unset.
		String sql = new StringBuilder(" (usertype in (0,1,2,3) or usertype is null) and province='")
				.append(province).append("' and status='1' ").toString();
		List<UserDTO> list = userService.queryUsersBySql(sql);
		
		List<FiUserContrastDTO> contrastList = new ArrayList<FiUserContrastDTO>();
		if(fiJoinDTO !=null){
			String fijoinguid = fiJoinDTO.getGuid();
			contrastList = fiUserContrastService.getFiUserContrastByJoinguid(fijoinguid);
		}
		for (int i = 0; i < list.size(); i++) {
			UserDTO userDTO = list.get(i);
			Map<String,Object> userMap = new HashMap<String,Object>();
			// Users already linked for this join are dropped by comparing their guid, ignoring
			// case, with each contrast row's local user guid. Kept rows carry the guid under
			// localuserguid as well as inside the copied user fields.
			if(!isContrastUser(contrastList,userDTO.getGuid(),"new")){
				userMap.put("localuserguid",userDTO.getGuid());
				userMap.putAll(userDTO);
				userList.add(userMap);
			}
		}
		rs.addAll(userList);
		return rs;
	}
	/**
	 * 获取新平台追加用户列表
	 * @param map
	 * @return
	 * @throws AppException 
	 */
	public RecordSet getAddNewPlatUsers(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();
		String code = (String) map.get("code");
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		// The local user is found by code within the join's year and province. check 1 marks the
		// returned row as selected.
		UserDTO userDTO = userService.queryUserDTO(code, year, province);
		List<Map> list = new ArrayList<Map>();
		Map<String,Object> userMap = new HashMap<String,Object>();
		userMap.putAll(userDTO);
		userMap.put("check", 1);
		list.add(userMap);
		rs.addAll(list);
		return rs;
	}
	/**
	 * 获取新老平台追加用户列表
	 * @param map
	 * @return
	 * @throws AppException 
	 */
	public RecordSet getAddNewOldPlatUsers(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		Map<String,Object> leftuserMap = new HashMap<String,Object>();
		// The left row pairs the remote user's code and name with the local user that has the same
		// code, so code equals contrastcode and name equals contrastname.
		Map userMap = (Map) map.get("userdata");
		String codeuser = (String) userMap.get("usercode");
		String nameuser = (String) userMap.get("username");
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		UserDTO userDTO = userService.queryUserDTO(codeuser, year, province);
		String localuserguid = userDTO.getGuid();
		// The remote integer user id arrives as contrastguid and is stored as userid, the key
		// saveUserContrast later reads as the joined item id.
		int contrastguid = (Integer) map.get("contrastguid");
		//左侧展现原对照表中的用户数据
		leftuserMap.put("code", codeuser);
		leftuserMap.put("name", nameuser);
		leftuserMap.put("contrastcode", codeuser);
		leftuserMap.put("contrastname", nameuser);
		leftuserMap.put("userid", contrastguid);
		leftuserMap.put("year", year);
		leftuserMap.put("province", province);
		// localuserguid links the row to the local user found by code; saveUserContrast refuses
		// rows without it.
		leftuserMap.put("localuserguid", localuserguid);
		leftuserMap.put("guid", guid);
		list.add(leftuserMap);
		
		rs.addAll(list);
		return rs;
	}

	/*
	 * 根据用户标识和新老平台标志判断该用户是否已经在对照表中
	 */
	private boolean isContrastUser(List<FiUserContrastDTO> contrastList,Object guid,String flag) {
		// With flag "new", guid is a local user guid compared ignoring case with each contrast
		// row's local guid. With "old", it is an Integer remote user id compared by value with the
		// joined item id. Any other flag returns false, and the scan stops at the first match.
		boolean status = false;
		
		if(flag.equals("new")){
			Iterator iterator = contrastList.iterator();
			while (iterator.hasNext()) {
				FiUserContrastDTO fiUserContrastDTO = (FiUserContrastDTO) iterator.next();
				String localuserid = fiUserContrastDTO.getLocaluserguid();
				if(((String) guid).equalsIgnoreCase(localuserid)){
				status = true;
				break;
				}
			}
		}else if (flag.equals("old")){
			Iterator iterator = contrastList.iterator();
			while (iterator.hasNext()) {
				FiUserContrastDTO fiUserContrastDTO = (FiUserContrastDTO) iterator.next();
				Integer joinuseritemid = fiUserContrastDTO.getJoinuseritemid();
				if(((Integer) guid).intValue() == joinuseritemid.intValue()){
					status = true;
					break;
				}
			}
		}
		return status;
	}
	
	/*
	 * 获取与对接平台用户信息
	 */
	public RecordSet getRemoteUsers(HashMap map) throws AppException, MalformedURLException, gov.calridor.fasp.AppException {
		RecordSet rs = new RecordSet();
        String guid = (String) map.get("guid");
        FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
        String joinip = fiJoinDTO.getJoinip();
        List<Map<String,Object>> remoteuserList = new ArrayList<Map<String,Object>>();
        
        // The remote user service address is the join's IP followed by a fixed remoting path, and
        // findAll returns every user of that platform. Errors from the remote call are not caught
        // here, so they leave this method.
        String url = new StringBuilder("http://").append(joinip).append("/remoting/CA/UserService").toString();
        HessianExtendProxyFactory factory = new HessianExtendProxyFactory();
        IUserBPO userBPO = (IUserBPO) factory.create(IUserBPO.class, url);
        List<gov.calridor.fasp.ca.user.UserDTO> list = userBPO.findAll();
        
        List<FiUserContrastDTO> contrastList = new ArrayList<FiUserContrastDTO>();
		if(fiJoinDTO !=null){
			String fijoinguid = fiJoinDTO.getGuid();
			contrastList = fiUserContrastService.getFiUserContrastByJoinguid(fijoinguid);
		}
		for (int i = 0; i < list.size(); i++) {
			gov.calridor.fasp.ca.user.UserDTO remoteUser = list.get(i);
			Map<String,Object> userMap = new HashMap<String,Object>();
			// Remote users whose integer userid already appears as a joined item id for this join
			// are skipped. Kept rows expose code and name as contrastcode and contrastname, the
			// keys fastcontrast and the left-row builders read.
			if(!isContrastUser(contrastList,remoteUser.getUserid(),"old")){
				userMap.put("contrastcode", remoteUser.getCode());
				userMap.put("contrastname", remoteUser.getName());
				userMap.put("userid", remoteUser.getUserid());
				userMap.put("organid", remoteUser.getOrganid());
				userMap.put("loginmode", remoteUser.getLoginmode());
				userMap.put("type", remoteUser.getType());
				userMap.put("organtype", remoteUser.getOrgantype());
				userMap.put("userclsid", remoteUser.getUserclsid());
				userMap.put("state", remoteUser.getState());
				remoteuserList.add(userMap);
			}
		}
		rs.addAll(remoteuserList);
		return rs;
	}
	
	
	
	/*
	 * 获取合并后的数据
	 */
	public RecordSet getMergeData(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();

		List<Map<String,Object>> leftdata = (List<Map<String, Object>>) map.get("leftdata");
		List<Map<String,Object>> rightdata = (List<Map<String, Object>>) map.get("rightdata");
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		
		// Only the first row of each side is used. Both rows get check 0, then the right row's
		// entries overwrite the left on shared keys. The merged row therefore keeps left-only keys
		// such as code and name, plus every right key.
		Map<String,Object> leftdataMap = leftdata.get(0);
		Map<String,Object> rightdataMap = rightdata.get(0);
		leftdataMap.put("check", 0);
		rightdataMap.put("check", 0);
		leftdataMap.putAll(rightdataMap);
		list.add(leftdataMap);
		rs.addAll(list);
		return rs;
	}
	
	 /**
     * 快速对照
     * @param map ，记录左侧树形结构选中的节点数据和右侧gridpanel中的数据
     * @throws AppException 
     */
    public Map<String,Object> fastcontrast(HashMap map) throws AppException{
    	Map<String,Object> returnMap = new HashMap<String,Object>();
		RecordSet rs = new RecordSet();
		RecordSet leftrs = new RecordSet();
		RecordSet rightrs = new RecordSet();
		
		List<Map<String,Object>> leftdata = (List<Map<String, Object>>) map.get("leftdata");
		List<Map<String,Object>> rightdata = (List<Map<String, Object>>) map.get("rightdata");
		String contrastway = (String) map.get("contrastway");
		List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> leftList = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> rightList = new ArrayList<Map<String,Object>>();
		// In code mode, each left code is compared with every right contrastcode; in name mode,
		// name is compared with contrastname. Any other contrastway value leaves all three result
		// sets empty.
		if("code".equals(contrastway)){
			
			for (int i = 0; i < leftdata.size(); i++) {
				Map<String,Object> leftMap = leftdata.get(i);
				String leftcode = (String) leftMap.get("code");
				getConsole().println(leftcode);
				// Progress is the fraction of left rows processed: with 4 left rows it moves
				// through 0.25, 0.5, 0.75 and 1.0. The later setProcess(1.0) also covers an empty
				// left list.
				getConsole().setProcess((i+1.0)/leftdata.size());
				for (int j = 0; j < rightdata.size(); j++) {
					Map<String,Object> rightMap = rightdata.get(j);
					String rightcode = (String) rightMap.get("contrastcode");
					if(leftcode.equals(rightcode)){
						
						// A match merges the right row into the left map itself, so the caller's
						// left data changes in place. If one left row matches two right rows, the
						// same map is added twice to leftList and list, and both entries show the
						// second match's values.
						leftList.add(leftMap);
						rightList.add(rightMap);
						leftMap.putAll(rightMap);
						list.add(leftMap);
					}
				}
			}
			getConsole().setProcess(1.0);
			leftrs.addAll(leftList);
			rightrs.addAll(rightList);
		}else if("name".equals(contrastway)){
			
			for (int i = 0; i < leftdata.size(); i++) {
				Map<String,Object> leftMap = leftdata.get(i);
				String leftname = (String) leftMap.get("name");
				System.out.println(new StringBuilder("按name查找").append(leftname).toString());
				getConsole().println(new StringBuilder("按name对照").append(leftname).toString());
				getConsole().setProcess((i + 1.0) / leftdata.size());
				for (int j = 0; j < rightdata.size(); j++) {
					Map<String,Object> rightMap = rightdata.get(j);
					String rightname = (String) rightMap.get("contrastname");
					if(leftname.equals(rightname)){
						
						leftList.add(leftMap);
						rightList.add(rightMap);
						leftMap.putAll(rightMap);
						list.add(leftMap);
					}
				}
			}
			getConsole().setProcess(1.0);
			leftrs.addAll(leftList);
			rightrs.addAll(rightList);
		}
		rs.addAll(list);
		// The result holds the matched left rows, the matched right rows and the merged rows under
		// leftrs, rightrs and list.
		returnMap.put("leftrs", leftrs);
		returnMap.put("rightrs", rightrs);
		returnMap.put("list", rs);
		return returnMap;
	}
    /**
	 * 根据操作类型，选择用户信息，向数据库中注册信息
	 */
	public Map addUser(HashMap map) throws AppException, gov.calridor.fasp.AppException, MalformedURLException {
		Map<String,Object> returnMap = new HashMap<String,Object>();
		Map userMap = (Map) map.get("userdata");
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		String joinguid = fiJoinDTO.getGuid();
		String joinip = fiJoinDTO.getJoinip();// 对接平台的IP地址
		// loginmode, admintype and organid come from the top-level request map, while the code,
		// name and usertype come from userdata.
		Integer loginmode = (Integer) map.get("loginmode");
		Integer type = (Integer) map.get("admintype");//对接平台 业务用户中的管理类型（业务用户、一般用户，转换时写死二者取其一）
		Integer rangeitemid = (Integer) map.get("organid");//对接平台 当前用户中的所支持的单位
		String usertype = (String) userMap.get("usertype");//用户中的管理属性
		// usertype must be a numeric string, or parseInt throws NumberFormatException. Values 1
		// and 3 resolve ranges against AGENCY, 2 against PROVINCE and 4 against BANK; any other
		// value leaves elementcode null.
		Integer uType = Integer.parseInt(usertype);
		String elementcode=null;
		if(uType ==1||uType ==3){
			elementcode="AGENCY";
		}else if(uType == 2){
			elementcode="PROVINCE";
		}else if(uType == 4){
			elementcode="BANK";
		}
		// The remote organ id is translated into a local range guid for this join and element, and
		// that guid becomes both upagencyid and agency. admdiv is the guid of the role found for
		// the province code.
		String agency = dsRangeContrastService.getRangeGuid(rangeitemid,joinguid,elementcode);
        Map map2 = dsRangeContrastService.getRoleDTOByCode(province);
	    String admdiv=(String) map2.get("guid");
		UserDTO userDTO = new UserDTO();
		userDTO.setGuid(userDTO.loadSysGuid());
		userDTO.setCode((String)userMap.get("usercode"));
		userDTO.setName((String)userMap.get("username"));
		userDTO.setUpagencyid(agency);
		userDTO.setAdmdiv(admdiv);
		userDTO.setAgency(agency);
		// Remote admintype 2 is kept as 2, and every other value becomes 3.
		if(type == 2){
			userDTO.put("admintype", 2);
		}else{
			userDTO.put("admintype", 3);
		}
		// The stored usertype is the page value minus one, so 1 becomes 0 and 4 becomes 3. Any
		// value outside 1 to 4 puts no usertype.
		if(uType == 1){
			userDTO.put("usertype", 0);
		}else if(uType == 2){
			userDTO.put("usertype", 1);
		}else if(uType == 3){
			userDTO.put("usertype", 2);
		}else if(uType == 4){
			userDTO.put("usertype", 3);
		}
		userDTO.setYear(year);
		userDTO.setProvince(province);
		userDTO.setLoginmode(loginmode);
		userDTO.setStatus(UserStatusEnum.ENABLE);
		userDTO.setPassword(UserService.initialPasswordHash());
		// The new user gets a fresh guid, enabled status, the initial password hash and the
		// usercontrast flag. Once createNewUser returns without an exception, flag true is
		// reported.
		userDTO.put("usercontrast", Boolean.TRUE);
		userService.createNewUser(userDTO);
		boolean flag = true;
		returnMap.put("flag", flag);
		return returnMap;
	}
	/**
	 * 根据操作类型，选择全部用户的信息，向数据库中注册信息
	 */
	public Map addAllUser(HashMap map) throws AppException, gov.calridor.fasp.AppException, MalformedURLException {
		Map<String,Object> returnMap = new HashMap<String,Object>();
		List<Map<String,Object>> addAllList = (List<Map<String, Object>>) map.get("rightAllUser");
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		int year = fiJoinDTO.getYear();
		String province = fiJoinDTO.getProvince();
		String joinguid = fiJoinDTO.getGuid();
		String joinip = fiJoinDTO.getJoinip();// 对接平台的IP地址
		// rangeList gathers remote organ ids that have no local match and is only printed.
		// userList is created in a single createNewUsers call after the loop, and stateList holds
		// the guids to disable.
		Set<Integer> rangeList = new HashSet<Integer>();
		List<UserDTO> userList = new ArrayList<UserDTO>();
		List<String> stateList = new ArrayList<String>();
		for (int i = 0; i < addAllList.size(); i++) {
			List<Map<String,Object>> userList2 = new ArrayList<Map<String,Object>>();
			Map<String,Object> addAllMap = addAllList.get(i);
			Integer loginmode = (Integer) addAllMap.get("loginmode");
			Integer type = (Integer) addAllMap.get("type");//对接平台 业务用户中的管理类型（业务用户、一般用户，转换时写死二者取其一）
			Integer rangeitemid = (Integer) addAllMap.get("organid");//对接平台 当前用户中的所支持的单位
			String s = (String) addAllMap.get("contrastcode");
			Integer state = (Integer) addAllMap.get("state");
			String usertype = (String) addAllMap.get("organtype");
			UserDTO userDTO = new UserDTO();
			// The organtype suffix decides usertype, checked in this order: MANAGEDIVISION gives
			// 2, BANK gives 3, AGENCY gives 0 and PROVINCE gives 1. An empty or unmatched
			// organtype leaves usertype unset and elementcode null.
			if(!FiUtil.checkIsNull(usertype)){
			if(usertype.endsWith("MANAGEDIVISION")){
				userDTO.setUsertype(2);
			}else if(usertype.endsWith("BANK")){
				userDTO.setUsertype(3);
			}else if(usertype.endsWith("AGENCY")){
				userDTO.setUsertype(0);
			}else if(usertype.endsWith("PROVINCE")){
				userDTO.setUsertype(1);
			}
			}
			  Map mapRole = dsRangeContrastService.getRoleDTOByCode(province);
			  Integer uType=(Integer) userDTO.get("usertype");
		     String elementcode=null;
			 if(!FiUtil.checkIsNull(uType)){
				 // This element mapping differs from addUser: usertypes 0 and 2 use AGENCY, 1 uses
				 // EXFINORG and 3 uses BANK.
				 if(uType ==0||uType==2){
					 elementcode="AGENCY";									 
				 }else if(uType ==1){
					 elementcode="EXFINORG";
				 }else if(uType ==3){
					 elementcode="BANK";
				 }
			}
			userDTO.setCode((String) addAllMap.get("contrastcode"));
			
			 String agency = null;
             // When an organ id is present and has no matched range guid, the organ id is stored
             // as text: organ id 57 gives agency "57", and 57 is added to rangeList. When there is
             // no organ id, the province role guid fills both fields.
             if(!FiUtil.checkIsNull(rangeitemid )){
            	  agency = dsRangeContrastService.getRangeGuid(rangeitemid, joinguid, elementcode);
            	  // 单位未对照时，暂用对接平台的单位主键
            	  if(FiUtil.checkIsNull(agency)){
            		  System.out.println("主键为"+rangeitemid+"的单位数据未对照");
                	  rangeList.add(rangeitemid);
                	  userDTO.setUpagencyid(rangeitemid+"");
     		          userDTO.setAgency(rangeitemid+""); 
                  }
            	
		     }else{
		    	 String provinceGuid =(String) mapRole.get("guid");//guid=provinceGuid
		    	 userDTO.setUpagencyid(provinceGuid);
  		         userDTO.setAgency(provinceGuid);  
		    	
		     }
		      String admdiv=(String) mapRole.get("guid");
		      // The fields are overwritten only when the lookup returned a non-empty guid, so the
		      // fallbacks set above survive otherwise.
		      if(!FiUtil.checkIsNull(agency)){
  		         userDTO.setUpagencyid(agency);
  		         userDTO.setAgency(agency);
		      }	
			userDTO.setGuid(userDTO.loadSysGuid());
			// The guid is generated just before this check, so a remote state of 1 can queue the
			// new user for disabling after creation.
			if(state==1){
				stateList.add(userDTO.getGuid());
			}
			String name = (String) addAllMap.get("contrastname");
			// Names are trimmed and then cut to 60 characters, so a 75-character name keeps only
			// its first 60.
			name = name.trim();
			if(name.length()>60){
				userDTO.setName(name.substring(0, 60));
			}else{				
				userDTO.setName(name);
			}
			userDTO.setAdmdiv(admdiv);
			if(type == 2){
				userDTO.put("admintype", 2);
			}else{
				userDTO.put("admintype", 3);
			}
			
			userDTO.setYear(year);
			userDTO.setProvince(province);
			userDTO.setLoginmode(loginmode);
			userDTO.setStatus(UserStatusEnum.ENABLE);
			userDTO.setPassword(UserService.initialPasswordHash());
			userDTO.put("usercontrast", Boolean.TRUE);
			userList.add(userDTO);
			System.out.println("用户=="+i);
			// flag is put only inside the loop. An empty rightAllUser list therefore returns a map
			// without flag, while createNewUsers and disableUser still run with empty lists.
			returnMap.put("flag", true);
		}
		System.out.println("未追加的用户的单位数据 == "+ rangeList);
		// Creation runs before disabling, so the guids in stateList refer to users submitted in
		// this same batch.
		userService.createNewUsers(userList);
		userService.disableUser(stateList);
		return returnMap;
	}
	
	/**
	 * 根据对接平台的全部用户，获取左侧展现的对照用户数据
	 */
	public RecordSet getAddNewOldPlatAllUsers(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();
		List<Map<String,Object>> addAllList = (List<Map<String, Object>>) map.get("rightAllUser");
		String codeuser = null;
		String nameuser = null;
		int contrastguid = 0;
		Integer userclsid = 0;
		// For each remote user, the join is reloaded and the local user with the same code in the
		// join's year and province is looked up. A missing local user throws AppException naming
		// the code, and the rows built so far are discarded.
		for (int i = 0; i < addAllList.size(); i++) {
			List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
			Map<String,Object> leftuserMap = new HashMap<String,Object>();
			Map<String,Object> addAllMap = addAllList.get(i);
			codeuser = (String) addAllMap.get("contrastcode");
			nameuser = (String) addAllMap.get("contrastname");
			contrastguid = (Integer) addAllMap.get("userid");
			userclsid = (Integer)addAllMap.get("userclsid");
			String guid = (String) map.get("guid");
			FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
			int year = fiJoinDTO.getYear();
			String province = fiJoinDTO.getProvince();
			UserDTO userDTO = userService.queryUserDTO(codeuser, year, province);
			if(userDTO == null){
				throw new AppException("查找平台用户数据为空","查找平台用户数据为空"+codeuser);
			}
			
			String localuserguid = userDTO.getGuid();
			
			//左侧展现原对照表中的用户数据
			leftuserMap.put("localuserguid", localuserguid);
			leftuserMap.put("code", codeuser);
			leftuserMap.put("name", nameuser);
			leftuserMap.put("contrastcode", codeuser);
			leftuserMap.put("contrastname", nameuser);
			leftuserMap.put("userid", contrastguid);
			leftuserMap.put("year", year);
			leftuserMap.put("province", province);
			// Unlike the single-user variant, userclsid is carried along, because saveUserContrast
			// refuses rows without it.
			leftuserMap.put("userclsid",userclsid);
			leftuserMap.put("guid", guid);
			list.add(leftuserMap);
			rs.addAll(list);
		}
		return rs;
	}
	/**
	 * 判断安装该系统的时候，是否已经与对接平台对接
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public Map isContrast(HashMap map) throws AppException {
		// status is 1 only when the join exists and has a non-empty join IP; otherwise it is 0.
		Map<String,Object> returnMap = new HashMap<String,Object>();
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		if (fiJoinDTO == null || FiUtil.checkIsNull(fiJoinDTO.getJoinip())) {
			returnMap.put("status", 0);
		} else {
			returnMap.put("status", 1);
		}
		return returnMap;
	}
	
	/**
	 * 保存对照表中的数据和对照平台的USERCLS信息
	 * @param map
	 * @return
	 * @throws AppException 
	 */
	public Map saveUserContrast(HashMap map) throws AppException{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		List<Map<String,Object>> savedataList = (List<Map<String, Object>>) map.get("savedatas");
		List<FiUserContrastDTO> userContrastList = new ArrayList<FiUserContrastDTO>();
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		// Every row is checked before anything is saved: a missing localuserguid or userclsid
		// throws. Because saveFiUsercontrast runs only after the loop, one bad row means no rows
		// are written. Each contrast row links the local guid, the remote userid and the userclsid
		// under the join's guid.
		for (int i = 0; i < savedataList.size(); i++) {
			Map<String,Object> map2 = savedataList.get(i);
			FiUserContrastDTO fiUserContrastDTO = new FiUserContrastDTO();
			String localguid = (String) map2.get("localuserguid");
			if(FiUtil.checkIsNull(localguid)){
				throw new AppException("新平台用户主键为空","新平台用户主键为空"+map2.get("code"));
			}
			fiUserContrastDTO.setLocaluserguid(localguid);
			fiUserContrastDTO.setJoinuseritemid((Integer)map2.get("userid"));
			Integer userclsid = (Integer)map2.get("userclsid");
			if(FiUtil.checkIsNull(userclsid)){
				throw new AppException("对接用户的userclsid为空", "对接用户的userclsid为空");
			}
			fiUserContrastDTO.setJoinuserclsid((Integer)map2.get("userclsid"));
			fiUserContrastDTO.setJoinguid(fiJoinDTO.getGuid());
			userContrastList.add(fiUserContrastDTO);
		}
		boolean flag = fiUserContrastService.saveFiUsercontrast(userContrastList);
		returnMap.put("flag", flag);
		return returnMap;
	}
	
	/**
	 * 根据省行政区划获取名称
	 * @param code 省行政区划
	 * @return ￥String 省名称
	 * @throws AppException
	 */
	private String getProvinceNameByCode(String code) throws AppException {
		// Single quotes in the code are doubled before it is placed in the query, and a null code
		// appends the text "null". The method returns the name from the first row, or null when no
		// row is found.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	    String sql = new StringBuilder(" select name from fasp_t_pubprovince where code='")
	    		.append(code == null ? null : code.replace("'", "''")).append("'").toString();
	    List<Map> list = dao.queryForList(sql);
	    if (list.size() > 0) {
	      Map map = list.get(0);
	      return (String) map.get("name");
	    }
	    return null;
	}

    /**
     * 加载已对照的用户数据
     */
    public RecordSet loadData(HashMap map) throws AppException {
		// Returns null, not an empty set, when the join is missing or has no IP. Otherwise the
		// join's contrast rows are enriched with details of the local and remote users.
		RecordSet rs = new RecordSet();
        String guid = (String) map.get("guid");
        FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
        if (fiJoinDTO == null || FiUtil.checkIsNull(fiJoinDTO.getJoinip())) {
			return null;
        }
        List<FiUserContrastDTO> list = fiUserContrastService.getFiUserContrastByJoinguid(guid);
        if(list.size()>0&&list !=null){
        List<Map<String,Object>> contrastuserList = prepareContrastUsers(list,fiJoinDTO.getJoinip());
        rs.addAll(contrastuserList);
        }
        return rs;
    }

    private List<Map<String, Object>> prepareContrastUsers(List<FiUserContrastDTO> list,String joinip) throws AppException {
    	List<Map<String,Object>> contrastuserList = new ArrayList<Map<String,Object>>();
        // Any failure while creating the proxy or fetching users is rethrown as
        // FiUserContrastAppexception with code 10062005. The remote list is fetched once and then
        // searched for each contrast row.
        String url = new StringBuilder("http://").append(joinip).append("/remoting/CA/UserService").toString();
		HessianExtendProxyFactory factory = new HessianExtendProxyFactory();
		List<gov.calridor.fasp.ca.user.UserDTO> contrastlist = new ArrayList<gov.calridor.fasp.ca.user.UserDTO>();
		try {
			factory.create(IUserBPO.class, url);
			IUserBPO userBPO = (IUserBPO) factory.create(IUserBPO.class, url);
			contrastlist = userBPO.findAll();
		} catch (Exception e) {
			throw new FiUserContrastAppexception("10062005", "链接对应平台的用户接口获取数据异常");
		}
		// If either the contrast list or the remote user list is empty, null is returned instead
		// of a list.
		if(list.isEmpty()||list.size()==0||contrastlist.isEmpty()||contrastlist.size()==0){
			return null;
		}
		for (FiUserContrastDTO userContrastDTO : list) {
			Map<String,Object> map = new HashMap<String,Object>();
			String localuserguid = userContrastDTO.getLocaluserguid();
			Integer joinuseritemid = userContrastDTO.getJoinuseritemid();
			// Each contrast row must resolve to a local user by guid, or AppException is thrown.
			// Local code and name go under localusercode and localusername, remote ones under
			// userconcode and userconname, and the contrast DTO's own fields are then copied on
			// top.
			UserDTO userDTO = userService.findUserByGuid(localuserguid);
			if(userDTO ==null){
				throw new AppException("数据异常,取本地用户信息为空");
			}
			String localusername = userDTO.getName();
			map.put("localusercode", userDTO.getCode());
			map.put("localusername", userDTO.getName());
			gov.calridor.fasp.ca.user.UserDTO contrastUser = getContrastUser(contrastlist,joinuseritemid);
			if(contrastUser == null){
				throw new AppException("数据异常，取对接平台用户信息为空");
			}
			map.put("userconcode", contrastUser.getCode());
			map.put("userconname", contrastUser.getName());
			map.putAll(userContrastDTO);
			contrastuserList.add(map);
		}
		// Rows are sorted by local user code, ignoring case; compareToIgnoreCase requires every
		// code to be non-null.
		Collections.sort(contrastuserList,new Comparator<Map<String, Object>>() {

			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				String code1 = (String) o1.get("localusercode");
				String code2 = (String) o2.get("localusercode");
				return code1.compareToIgnoreCase(code2);
			}
		});
		return contrastuserList;
	}

	private gov.calridor.fasp.ca.user.UserDTO getContrastUser(List<gov.calridor.fasp.ca.user.UserDTO> contrastlist,
			Integer userid) throws AppException {
		// A linear scan compares each remote userid with the joined item id by value and returns
		// the first match. When nothing matches, the freshly constructed empty DTO is returned
		// rather than null.
		gov.calridor.fasp.ca.user.UserDTO contrastUser = new gov.calridor.fasp.ca.user.UserDTO();
		Iterator iterator = contrastlist.iterator();
		while(iterator.hasNext()){
			 gov.calridor.fasp.ca.user.UserDTO userDTO = (gov.calridor.fasp.ca.user.UserDTO) iterator.next();
			 Integer userguid = userDTO.getUserid();
			 if(userguid.compareTo(userid)==0){
				 contrastUser = userDTO;
				 break;
			 }
		}
		return contrastUser;
	}
	/**
	 * 根据首页的选择，在右侧展现当前的信息
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public RecordSet getContrastuserInf(HashMap map) throws AppException {
		RecordSet rs = new RecordSet();
		// The province map supplies the province code. Each year row receives the province name,
		// the code, and a contrastyear copy of its year; the rows are changed in place and
		// returned.
		Map provinceMap = (Map) map.get("province");
		String province = (String) provinceMap.get("province");
		String provincename = getProvinceNameByCode(province);
		List<Map> yearList = (List<Map>) map.get("year");
		for (int i = 0; i < yearList.size(); i++) {
			Map yearMap = yearList.get(i);
			yearMap.put("contrastprovince", provincename);
			yearMap.put("province", province);
			yearMap.put("contrastyear", yearMap.get("year"));
		}
		rs.addAll(yearList);
		return rs;
	}
	/**
	 * 对照完成时，保存系统信息（对照guid,对照类型）
	 * @param map
	 * @return
	 * @throws AppException 
	 */
	public Map addFiInfo(HashMap map) throws AppException {
		Map<String,Object> returnMap = new HashMap<String,Object>();
		List<FiInfoDTO> infoList = new ArrayList<FiInfoDTO>();
		boolean flag = false;
		String ypguid = (String) map.get("ypguid");
		// Here ypguid is the join guid, and a missing join throws FiDsRangeAppexception 10065001.
		// One completion record for the user contrast function, with isfinish true, is saved
		// through saveAll without an explicit guid.
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(ypguid);
		if(fiJoinDTO==null){
				throw new FiDsRangeAppexception("10065001", "无法获取未对接的平台数据");
		}
		FiInfoDTO fiInfoDTO = new FiInfoDTO();
		fiInfoDTO.setContrastFunction(ContrastFunctionEnum.CONTRAST_USER);
		fiInfoDTO.setJoinGuid(ypguid);
		fiInfoDTO.setBoolean("isfinish",true);
		infoList.add(fiInfoDTO);
		flag = fiInfoService.saveAll(infoList);
		returnMap.put("flag", flag);
		return returnMap;
	}

	/*
	 * 用户对照信息保存后，在数据库中添加一条对照完成记录
	 */
	public Map<String, Object> saveFiInfo(HashMap map) throws AppException {
		String guid = (String) map.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		if (fiJoinDTO == null) {
			throw new FiUserContrastAppexception("10062006", "未对接的平台对象");
		}
		FiInfoDTO fiInfoDTO = new FiInfoDTO();
		// Unlike addFiInfo, this generates the guid with loadSysGuid8 and takes the join guid from
		// the loaded DTO. A missing join raises code 10062006.
		fiInfoDTO.setGuid(fiInfoDTO.loadSysGuid8());
		fiInfoDTO.setContrastFunction(ContrastFunctionEnum.CONTRAST_USER);
		fiInfoDTO.setJoinGuid(fiJoinDTO.getGuid());
		fiInfoDTO.setBoolean("isfinish", true);
		boolean flag = fiInfoService.saveFiInfo(fiInfoDTO);
		Map<String, Object> returnMap = new HashMap<String, Object>();
		returnMap.put("flag", flag);
		return returnMap;
	}
	
	/**
	 * 删除对照中已选定用户
	 * @param map
	 * @return
	 * @throws AppException
	 */
	public Map delContrastUser(HashMap map)throws AppException{
		List<Map> selectList = (List<Map>) map.get("selectdata");
		Map<String,Object> returnMap = new HashMap<String,Object>();
		boolean flag = true;
		// Selected contrast rows are deleted one at a time, and the loop stops at the first false
		// result. The loop does not undo earlier deletions, and an empty selection returns true.
		for (int i = 0; i < selectList.size(); i++) {
			Map map2 = selectList.get(i);
			String guid = (String) map2.get("guid");
			flag = fiUserContrastService.deleteFiUserContrast(guid);
			if(flag ==false){
				break;
			}
		}
		returnMap.put("flag", flag);
		return returnMap;
	}
	
	/**
	 * 同步FASP1.0平台的用户
	 * 
	 * @param haMap 对接平台主键guid
	 * @return ￥Map
	 * @throws AppException
	 */
	public Map<String, Object> syncFasp1PlateUsers(HashMap haMap) throws AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		String guid = (String) haMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		// The entire sync is delegated to the contrast service with whatever join the lookup
		// returned. flag is true whenever that call returns without an exception.
		fiUserContrastService.syncPlateUsers(fiJoinDTO);
		map.put("flag", true);
		return map;
	}
	
	/**
	 * 更新对接平台的业务菜单
	 * 
	 * @param haMap 对接平台主键guid
	 * @return ￥Map
	 * @throws AppException
	 */  
	public Map<String, Object> updateFasp1Pubmenu(HashMap haMap) throws AppException, gov.calridor.fasp.AppException {
		Map<String, Object> map = new HashMap<String, Object>();
		String joinguid = (String) haMap.get("joinguid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(joinguid);
		String joinip = null;
		if (fiJoinDTO != null) {
			joinip = fiJoinDTO.getJoinip();
			// The remote menu service is obtained through FiUtil from the join's IP and the menu
			// service path.
			IMenuBPO menuService = (IMenuBPO) FiUtil.getRemoteService(IMenuBPO.class, joinip, "/CA/MenuService");
			List<MenuDTO> menus = menuService.findAllMenu();
			List<gov.calridor.fasp2.ca.menu.MenuDTO> menuList = new ArrayList<gov.calridor.fasp2.ca.menu.MenuDTO>();
			for (MenuDTO menuDTO : menus) {
				int parentid = menuDTO.getParentid();
				Integer levelno = menuDTO.getLevelno();
				byte appsystem = menuDTO.getAppsystem();
				// Only top-level menus pass: parentid 0, levelno 1 and appsystem 3, each compared
				// as text. Each one is copied with a new guid, status 1, the url taken from
				// clientmodule, appsysid "1", appid "femis" and admintype 1.
				if (("0").equals(parentid + "") && (1 == levelno) && ("3").equals(appsystem + "")) {
					gov.calridor.fasp2.ca.menu.MenuDTO fasp2Menu = new gov.calridor.fasp2.ca.menu.MenuDTO();
					fasp2Menu.setGuid(fasp2Menu.loadSysGuid());
					fasp2Menu.setLevelno(menuDTO.getLevelno());
					fasp2Menu.setIsleaf(menuDTO.getIsleaf());
					fasp2Menu.setStatus(1);
					fasp2Menu.setCode(menuDTO.getCode());
					fasp2Menu.setName(menuDTO.getName());
					fasp2Menu.setParentid(menuDTO.getParentid() + "");
					fasp2Menu.setUrl(menuDTO.getClientmodule());
					fasp2Menu.setMenuorder(menuDTO.getMenuorder());
					fasp2Menu.setAppsysid("1");
					fasp2Menu.setAppid("femis");
					fasp2Menu.setAdmintype(1);
					menuList.add(fasp2Menu);
				}
			}
			IMenuService fasp2MenuService = (IMenuService) ServiceFactory.getBean("fasp2.ca.menu.service");
			// All selected menus are added in one call. When the join is not found, the code skips
			// this block and throws AppException instead.
			boolean flag = fasp2MenuService.addMenus(menuList);
			map.put("flag", flag);
			return map;
		}
		throw new AppException("获取对接平台对象异常", "获取对接平台对象异常");
	}
}
