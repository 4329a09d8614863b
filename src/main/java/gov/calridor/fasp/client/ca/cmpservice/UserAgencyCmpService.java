/*
 * Backs the agency-user maintenance screen. It builds the left organization tree filtered by menu
 * data rights, lists users for an organization or a code/name search, and saves new or edited
 * users. It also reads and writes each user's simple-role rights. Query methods build SQL
 * where-clauses as strings, doubling single quotes, and pass them to userBPO.findUserByCondition.
 * setMainName then turns each UserDTO into a map with display names for its organization, manager,
 * class and element type. The injected dictionaryService, dataRightCalculateBO, dataRightBPO and
 * menuBPO must be set before the methods that use them; userBPO, userClsBPO, roleBPO and
 * elementService are inherited from UserCmpService.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.UserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightCalculateBO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.data.DataRightSubDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.utils.AppUtil;
import gov.calridor.fasp.client.common.utils.ElementTreeCmpService;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.StringUtils;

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

import org.json.JSONException;

public class UserAgencyCmpService extends UserCmpService {
	private IDictionaryService dictionaryService;
	private DataRightCalculateBO dataRightCalculateBO;

	/**
	 * Public as well as settable. saveUserSimpleRight and getSimpleRuleByuserRole read this field,
	 * while findRolesByUser fetches its own instance from ServiceFactory instead.
	 */
	public IDataRightBPO dataRightBPO;
	public IMenuBPO menuBPO;

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.client.ca.cmpservice.UserCmpService#getDataRightBPO()
	 */
	public IDataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}

	/* (非 Javadoc)
	 * @see gov.calridor.fasp.client.ca.cmpservice.UserCmpService#setDataRightBPO(gov.calridor.fasp.ca.data.IDataRightBPO)
	 */
	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public IDictionaryService getDictionaryService() {
		return dictionaryService;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	public void setDataRightCalculateBO(
			DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}
	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}

	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	/**
	 * 获取左侧树	
	 * @param Elementcode
	 * @param menuid
	 */
	public List getLeftTreeJson(String Elementcode, String menuid)
			throws AppException {
		List reList = new ArrayList();
		ElementTreeCmpService treeservice = new ElementTreeCmpService();
		UserDTO user = SecureUtil.getCurrentUser();
		// menuid must be numeric or Integer.valueOf throws NumberFormatException. The condition
		// passed to the tree may be null when getElementcodeCondition finds no table or gets a
		// negative menu id.
		reList = treeservice.getElementTree(Elementcode, getElementcodeCondition(
						user.getUserid(), Integer.valueOf(menuid).intValue(),
						Elementcode));
		return reList;
	}

	/**
	 * 取得授权的条件
	 * @param userid
	 * @param menuid
	 * @param elementcode
	 * @return
	 * @throws AppException 
	 */
	public String getElementcodeCondition(int userid, int menuid,
			String elementcode) throws AppException {
		// Returns null unless the element code maps to a physical table that the dictionary can
		// also find. The table is only checked for existence, and a negative menuid returns null
		// even when the table exists.
		String physicalcode = this.dictionaryService
				.findPhysicalTable(elementcode);
		if (physicalcode != null) {
			TableDTO table = dictionaryService.findTableByCode(physicalcode);
			if (table != null) {
				String condition = null;
				if (menuid >= 0)
					condition = this.dataRightCalculateBO.findDataRightByMenu(
							menuid, userid, elementcode);
				return condition;
			}
		}
		return null;

	}

	/**
	 * 取得授权与过滤（左树选择数据集授权内容,Span上方的过滤条件)	
	 * @param organid
	 * @param elementcode
	 * @param menuid
	 */
	public List findUserByOrg(String organid, String elementcode, String menuid)
			throws AppException {
		// A null or empty organid gives null rather than an empty list, so callers must handle
		// null.
		if (organid == null || organid.equals("")) {
			return null;
		} else {
			return findUserByOrg(organid, elementcode, Integer.valueOf(menuid).intValue());
		}
	}

	/**
	 * 取得授权与过滤（左树选择数据集授权内容,Span上方的过滤条件)	
	 * @param organid
	 * @param elementcode
	 * @param menuid
	 */
	public List findUserByOrg(String organid, String elementcode, int menuid)
			throws AppException {
		// The element code is upper-cased and its single quotes doubled, so "ab'c" yields
		// organtype= 'AB''C' .
		String sqlWhere = new StringBuilder(" organtype= '").append(elementcode.toUpperCase().replace("'", "''"))
				.append("' ").toString();
		// A non-zero organid is trimmed and parsed as an integer, so only a number reaches the
		// SQL. The id "0" stands for the whole tree: the menu's data-right filter over T_PUBAGENCY
		// is used instead of a fixed organid.
		if (!organid.equals("0")) {
			sqlWhere = sqlWhere + " and organid =" + Integer.valueOf(organid.trim()).intValue();
		} else {
			AppUtil appUtil = (AppUtil) ServiceFactory
					.getBean("client.app.util.AppUtil");
			String query = appUtil.createAllWhere(sqlWhere, menuid, null, null,
					"T_PUBAGENCY");
			// The generated query replaces the plain organtype filter only when it mentions
			// t.ITEMID. That column is renamed to organid so it applies to user rows; otherwise
			// sqlWhere keeps just the organtype filter.
			if (query.indexOf("t.ITEMID") > 0) {
				sqlWhere = query.replaceAll("t.ITEMID", "organid");
			}
		}

		List list = this.userBPO.findUserByCondition(sqlWhere);
		return setMainName(list);
	}
	/**
	 * 设置用户的主数据名称
	 * @param list
	 */
	protected List setMainName(List list)throws AppException{
		// A null input list gives null. Each user becomes a HashMap of its DTO properties plus
		// derived display keys, returned in the original order.
		if (list != null){
			List resultlistList = new ArrayList();
			DictionaryService dicService = (DictionaryService) ServiceFactory
					.getBean("fasp.dic.dictionaryService");
			for(Iterator iterator = list.iterator() ; iterator.hasNext() ;){
				UserDTO user = (UserDTO)iterator.next();
				Map map = new HashMap();
				map = DTOUtil.Object2HashMap(user);
				// The organization lookup is skipped for a null, empty or "0" organtype. Any
				// exception from it is rethrown as an AppException with code "0". The name is
				// code-dash-name, so code 001 with name Finance gives "001-Finance".
				if (user.getOrgantype() != null
						&& !user.getOrgantype().equals("")
						&& !user.getOrgantype().equals("0")) {
					try{
						// 设置组织机构名称
						CommonElementDTO element = dicService
								.findElementInfo(user.getOrgantype(), user
										.getOrganid());
						if (element != null) {
							user.setOrganname(element.getCode() + "-"
									+ element.getName());
							map.put("organid_code", element.getCode());
							map.put("organid_name", element.getName());
							map.put("organname", user.getOrganname());
						}
					}catch (Exception e){
						throw new AppException("0",e.getMessage());
					}
				}
				// createdate is formatted without a null check, so every listed user is expected
				// to carry one; overduedate is added only when set.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				map.put("createdate", sDateFormat.format(user
						.getCreatedate()));
				if (user.getOverduedate() != null) {
					map.put("overduedate", sDateFormat.format(user
							.getOverduedate()));
				}

				// The manager and user-class lookups are dereferenced directly, so each user's
				// managerid and userclsid are expected to resolve to stored records.
				UserDTO dto = this.userBPO.find(user.getManagerid());
				map.put("managerid_code", dto.getCode());
				map.put("managerid_name", dto.getName());

				// 用户分类名称
				map.put("userclsid_code", user.getUserclsid());
				UserClsDTO clsDTO = this.userClsBPO.findCls(user.getUserclsid());
				map.put("userclsid_name", clsDTO.getName());

				// The organtype value is concatenated with "" before the lookup. organtype_code is
				// always set, but organtype_name only when the element is found.
				ElementDTO eledto = this.elementService.findElementByCode(map.get("organtype")
						+ "");
				map.put("organtype_code", map.get("organtype"));
				if (eledto != null) {
					map.put("organtype_name", eledto.getName());

				}
				resultlistList.add(map);
			}
			return resultlistList;
		}else{
			return null;
		}
	}
	/**
	 * 查询主数据主界面查询
	 * 
	 * @param elementcode
	 * @param code
	 * @param name
	 * @param menuId
	 * @return
	 * @throws AppException
	 */
	public List findMainListSet(String elementcode, String code, String name,
			String menuId) throws AppException {

		// menuId here is a menu code, not a number. menuid stays 0 when no menu has that code, and
		// the first match wins when several do.
		int menuid =  0;
		VoucherUtil.clear();
		
		String filter = new StringBuilder(" organtype= '").append(elementcode.toUpperCase().replace("'", "''"))
				.append("'").toString();
				// Code and name become substring LIKE filters with quotes doubled, and each is
				// skipped only when it is exactly empty.
				if (!"".equals(code)) {
					filter += "and code like'%" + String.valueOf(code).replace("'", "''") + "%'";
				}
				if (!"".equals(name)) {
					filter += "and name like '%" + String.valueOf(name).replace("'", "''") + "%'";
				}
				List menuList = menuBPO.findMenuOfConditiom("code='" + String.valueOf(menuId).replace("'", "''") + "'");
				if (menuList != null && menuList.size() > 0) {
					MenuDTO menudto = (MenuDTO) menuList.get(0);
					menuid =  menudto.getMenuid();
				}
				AppUtil appUtil = (AppUtil)ServiceFactory.getBean("client.app.util.AppUtil");
				String query = appUtil.createAllWhere(filter,menuid,null,null,"T_PUBAGENCY");
				// Unlike findUserByOrg, the generated query is used whether or not it contains
				// t.ITEMID; the rename only happens when it does.
				if(query.indexOf("t.ITEMID")>0){
					query = query.replaceAll("t.ITEMID", "organid");
				}
				List al = this.userBPO.findUserByCondition(query);
		return setMainName(al);
	}

	/**
	 * 取得用户分类列表
	 * @return
	 * @throws AppException
	 */
	public List findUserClsList() throws AppException{
		List resultlist = new ArrayList();
		// Only type-0 classes with a non-null supperid are returned, which leaves out top-level
		// classes. itemid and code both carry the class id.
		List tempList = this.userClsBPO.findUserClsByType(Integer.valueOf("0"));
		if (tempList != null && tempList.size() > 0) {
			for (Iterator iter = tempList.iterator(); iter.hasNext();) {
				UserClsDTO dto = (UserClsDTO) iter.next();
				if(dto.getSupperid()!=null){
					Map map = new HashMap();
					map.put("itemid",dto.getUserclsid());
					map.put("code",dto.getUserclsid());
					map.put("name",dto.getName());
					resultlist.add(map);
				}
			}
		}
		// The sort compares code as Integer, so ids sort numerically: 12, 3, 7 becomes 3, 7, 12
		// rather than textual order.
		Collections.sort(resultlist, new Comparator() {
			public int compare(Object o1, Object o2) {
				return ((Integer) ((Map) o1).get("code")).compareTo((Integer) ((Map) o2).get("code"));
			}
		});
		return resultlist;
	}

	/**
	 * 保存
	 * @param saveMap
	 * @param elementcode
	 * @return
	 * @throws AppException
	 * @throws ParseException 
	 */
	public Object saveDatas(HashMap saveMap,String elementcode) throws AppException,
	ParseException {
		// Delegates unchanged to saveCommDatas.
		return saveCommDatas(saveMap,elementcode);
		
	}
	/**
	 * 保存
	 * @param saveMap
	 * @param elementcode
	 * @return
	 * @throws AppException
	 * @throws ParseException 
	 */
	public Object saveCommDatas(HashMap saveMap, String elementcode)
		throws AppException, ParseException {

		// 保存实体类集合
		if(saveMap != null){
			List l =new ArrayList();
			HashMap paramMap=new HashMap();
			// maindata holds the form fields. A billid that is blank, "null" or "0" means CREATE.
			// Any other value means MODIFY: the stored user is loaded by that id and its update
			// date stamped.
			paramMap = (HashMap)saveMap.get("maindata");
			UserDTO dto = new UserDTO();
			String billid =null;
			if(saveMap.get("billid")!=null){
				billid=saveMap.get("billid").toString();
			}
			//操作
			String operate = "MODIFY";
			if (StringUtils.isEmptyTrim(billid) || "null".equals(billid) || "0".equals(billid)){
				operate = "CREATE";
			}
			if("MODIFY".equals(operate)){
				dto = this.userBPO.find(Integer.parseInt(billid));
				//修改时间
				Date upDate = new Date(System.currentTimeMillis());
				dto.setUpdatedate(upDate);
			}
			// Every field is read as value+"", so a missing key becomes the text "null". For the
			// Integer and Byte fields that text makes valueOf throw NumberFormatException.
			dto.setUserclsid(Integer.valueOf(paramMap.get("userclsid")+""));
			dto.setCode(paramMap.get("code")+"");
			dto.setName(paramMap.get("name")+"");
			dto.setPassword(paramMap.get("password")+"");
			dto.setType(Byte.valueOf(paramMap.get("type")+""));
			dto.setOrgantype(paramMap.get("organtype")+"");
			dto.setOrganid(Integer.valueOf(paramMap.get("organid")+""));
			dto.setState(Byte.valueOf(paramMap.get("state")+""));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			
			// overduedate is parsed as yyyy-MM-dd only when present and non-empty, and unparseable
			// text throws ParseException. On MODIFY an absent value leaves the stored date as it
			// was.
			if (paramMap.get("overduedate")!=null&&!paramMap.get("overduedate").equals("")) {
				String dateString= paramMap.get("overduedate")+"";
				Date date=sdf.parse(dateString);
				dto.setOverduedate(date);
			}
			dto.setCardcode(paramMap.get("cardcode")+"");
			dto.setRemark(paramMap.get("remark")+"");
			l.add(dto);
			// Both branches return display maps from setMainName, so the caller sees the saved
			// rows in the same shape as the list queries.
			if("MODIFY".equals(operate)){
				List list = this.userBPO.updateAll(l);
				return setMainName(list);
			}else{
				// The list holds one user. On CREATE the manager is the current user, and the
				// creation time is now. A non-empty elementcode overrides the form's organtype
				// with its upper-cased value.
				for(Iterator iterator = l.iterator();iterator.hasNext();){
					UserDTO userDTO = (UserDTO)iterator.next();
					int managerid = (SecureUtil.getCurrentUser()).getUserid();
					userDTO.setManagerid(managerid);
					if (elementcode==null||elementcode.equals("") ) {
					}else{
						userDTO.setOrgantype(elementcode.toUpperCase());
					}
					Date curDate = new Date(System.currentTimeMillis());
					userDTO.setCreatedate(curDate);
				}
				List list = this.userBPO.createAll(l);
				return setMainName(list);
			}
		}
		return null;
	}
	/**
	 * 取得赋予的角色列表（包括简易角色）
	 * @param userid
	 */
	public List findRolesByUser(Integer userid) throws AppException {
		// Easy roles are those with iseasy 1, keyed by code. Only rights whose role code is among
		// them are returned.
		IDataRightBPO dataRightBPO =ServiceFactory.getDataRightBPO();
		List dataRights = dataRightBPO.findAllByUser(userid);
		HashMap esayrole = new HashMap();
		RoleDTO tempdto = new RoleDTO();
		List temlist = this.roleBPO.findByIseasy(new Integer(1));
		for (int i = 0; i < temlist.size(); i++) {
			tempdto = (RoleDTO) temlist.get(i);
			esayrole.put(tempdto.getCode(), tempdto.getName());
		}
		// Class ids are keyed as strings so roledto.getUserclsid()+"" can match them. The
		// userclsid entry of each result therefore holds the class name, not its id.
		Map clsMap2 = new HashMap();
		UserClsBPO userClsBPO = (UserClsBPO) ServiceFactory.getBean("fasp.ca.UserClsBPO");
		List userClsList = userClsBPO.findAll();
		for (Iterator cs = userClsList.iterator(); cs.hasNext();) {
			UserClsDTO dto = (UserClsDTO) cs.next();
			clsMap2.put(dto.getUserclsid()+"", dto.getName());
		}
		List userRoler = new ArrayList();
		
		for (Iterator iterator = dataRights.iterator(); iterator.hasNext();) {
			DataRightDTO dataRightDTO = (DataRightDTO) iterator.next();
			RoleDTO roledto =this.roleBPO.find(dataRightDTO.getRoleid()); 
			if (esayrole.get(roledto.getCode()) != null) {
				Map rolemap = new HashMap();
				rolemap.put("roleid", roledto.getRoleid());
				rolemap.put("userclsid", clsMap2.get(roledto.getUserclsid() + ""));
				rolemap.put("code", roledto.getCode());
				rolemap.put("name", roledto.getName());
				rolemap.put("righttablecode", roledto.getRighttablecode());
				userRoler.add(rolemap);
			}
		}
		return userRoler;
	}

	
	/**
	 * 保存简单权限构件授权内容
	 * 
	 * @param map
	 * 
	 * @return 保存结果
	 * 
	 * @throws Exception
	 */
	public Object saveUserSimpleRight(HashMap map) throws Exception {
		if (map != null){

			// maindata supplies roleid, ruleid and userid as numbers. rudata is a JSON string
			// converted into the scope rule to store.
			DataRightSubDTO entity = new DataRightSubDTO();
			Map editmap = (HashMap)map.get("maindata");
			entity.setRoleid(Integer.valueOf(editmap.get("roleid")+""));
			entity.setRuleid(Integer.valueOf(editmap.get("ruleid")+""));
			entity.setUserid(Integer.valueOf(editmap.get("userid")+""));

			String rujson = (String) map.get("rudata");

			RuScopeMainDTO newRudto = JsonUtils.JsonToRuScopeMainDTO(rujson);
			
			// When the rule parses, it is named userid_roleid, so user 15 with role 3 gives
			// "15_3". Its sort id is the first top-level type-2 user class, or 0 when none exists.
			if (entity != null && newRudto != null){
				//规则的分类ID
				Integer Rusortid = 0;
				List rightCls = this.userClsBPO.findUserClsByCondition(" type=2 and supperid is null ");
				if (rightCls != null && rightCls.size() > 0) {
					UserClsDTO o = (UserClsDTO)rightCls.get(0);
					Rusortid = o.getUserclsid();
				}
				newRudto.setScoperulename(entity.getUserid() + "_" + entity.getRoleid());
				//简易权限规则
				newRudto.setRusortid(Rusortid);
				newRudto.setRuletypeid(1);
				newRudto.setRemark("用户简单权限");
				}
			
			
			// The rule is saved against the current ruleid, and the id returned replaces it on the
			// entity. The existing sub-right for this role and user is then updated, using the
			// first match's drsid, or a new one is created.
			int scoperuleid =dataRightBPO.saveDataRightRuleDTO(entity.getRuleid(), newRudto);
			entity.setAlluser(false);
			entity.setAllfunc(true);
			entity.setRuleid(scoperuleid);
			List list = this.dataRightBPO.findesayrightSubByRole(entity
					.getRoleid(), entity.getUserid());
			if (list != null && list.size() > 0) {
				DataRightSubDTO old = (DataRightSubDTO) list.get(0);
				entity.setDrsid(old.getDrsid());
				return dataRightBPO.updateSub(entity);
			} else {
				return dataRightBPO.createSub(entity);
			}
		}
		return null;
	}

	/**
	 * 取得用户角色的简单权限规则ID，不存在时返回"0"
	 * @param paramMap
	 * @return
	 * @throws NumberFormatException
	 * @throws AppException
	 * @throws JSONException
	 * @throws IOException
	 */
	public String getSimpleRuleByuserRole(HashMap paramMap)
			throws NumberFormatException, AppException, JSONException,
			IOException {
		// The result is the rule id only when exactly one sub-right matches. No match or several
		// matches give "0", and a missing map, userid or roleid gives null.
		String billid="0";
		if (paramMap != null&&paramMap.size()>0
				&&paramMap.get("userid")!=null&&paramMap.get("roleid")!=null) {
			Integer roleid = Integer.valueOf(paramMap.get("roleid")+"");
			Integer userid = Integer.valueOf(paramMap.get("userid")+"");
			List list = this.dataRightBPO.findesayrightSubByRole(roleid, userid);
			if (list!=null&&list.size()==1) {
				DataRightSubDTO dto = (DataRightSubDTO) list.get(0);
				billid=dto.getRuleid().toString();
			}
			return billid;
		}
		return null;
	}
}
