/*
 * Serves the user-log screens. findMainListSet turns a filter map into a SQL condition, fetches
 * one page of log rows from userLogBPO, and adds each row's user code and name from userBPO.
 * findUserLogDetail turns the before/after user snapshots of one log entry into labelled rows,
 * looking up organisation, manager and user-class names. findUserRoleLog lines up the previous and
 * current role lists of one entry into paired rows. The collaborators are injected through the
 * setters.
 */
package gov.calridor.fasp.client.log.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.IUserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.IUserLogBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ca.user.UserLogDTO;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.dictionaryservice.DictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UserLogCmpService extends AbstractComponentService {
	private IUserLogBPO userLogBPO;
	private IUserBPO userBPO;
	private IUserClsBPO userClsBPO;
	private IDictionaryService dicService;

	/**
	 * The "condition" entry must be present, because its size is read before any filter is
	 * applied; an empty map means no filter.
	 */
	public Object findMainListSet(HashMap paramMap) throws AppException {
		String sqlWhere = "";
		Map conditionMap = (Map) paramMap.get("condition");
		if (conditionMap.size() > 0) {
			// 条件：操作类型
			if (conditionMap.get("operatetype") != null && !"".equals(conditionMap.get("operatetype"))) {
				// " and " is added only once a clause already exists, so the first clause never
				// starts with a connector.
				if (sqlWhere != null && !"".equals(sqlWhere)) {
					sqlWhere = sqlWhere + " and ";
				}
				// Single quotes in the value are doubled so it stays inside the SQL literal; for
				// example O'Neil becomes 'O''Neil'.
				sqlWhere = sqlWhere + "(operatetype='" + String.valueOf(conditionMap.get("operatetype")).replace("'", "''") + "')";
			}
			// 条件：用户名
			if (conditionMap.get("username") != null && !"".equals(conditionMap.get("username"))) {
				if (sqlWhere != null && !"".equals(sqlWhere)) {
					sqlWhere = sqlWhere + " and ";
				}
				sqlWhere = sqlWhere + "(username='" + String.valueOf(conditionMap.get("username")).replace("'", "''") + "')";
			}
			// 条件：开始时间
			if (conditionMap.get("startdate") != null && !"".equals(conditionMap.get("startdate"))) {
				if (sqlWhere != null && !"".equals(sqlWhere)) {
					sqlWhere = sqlWhere + " and ";
				}
				// A bare date D becomes datetime>='D 00:00:00', and enddate below becomes 'D
				// 23:59:59', so both end days are fully included.
				sqlWhere = sqlWhere + "(datetime>='" + String.valueOf(conditionMap.get("startdate")).replace("'", "''") + " 00:00:00')";
			}
			// 条件：结束时间
			if (conditionMap.get("enddate") != null && !"".equals(conditionMap.get("enddate"))) {
				if (sqlWhere != null && !"".equals(sqlWhere)) {
					sqlWhere = sqlWhere + " and ";
				}
				sqlWhere = sqlWhere + "(datetime<='" + String.valueOf(conditionMap.get("enddate")).replace("'", "''") + " 23:59:59')";
			}
		}

		PaginationDTO page = new PaginationDTO();
		// Without a "page" entry the default PaginationDTO is used; currpage and rows must parse
		// as integers or NumberFormatException is thrown.
		if (paramMap.containsKey("page")) {
			Map pageMap = (Map) paramMap.get("page");
			page.setCurrpage(Integer.parseInt(pageMap.get("currpage").toString()));
			page.setRows(Integer.parseInt(pageMap.get("rows").toString()));
		}
		if (sqlWhere != null && !sqlWhere.equals("")) {
			page = userLogBPO.findUserLog(sqlWhere, page);
		} else {
			// With no filters, "1=1" is passed so the BPO always receives a non-empty condition.
			page = userLogBPO.findUserLog("1=1", page);
		}
		Map returnMap = new HashMap();
		List al = page.getResult();
		List resultList = new ArrayList();
		// All users are loaded once per call and scanned linearly for each log row.
		List<UserDTO> usernameList = userBPO.findAll();
		for (int i = 0; i < al.size(); i++) {
			UserLogDTO userLogDTO = (UserLogDTO) al.get(i);
			Map tempMap = new HashMap();
			tempMap.put("logid", userLogDTO.getLogid());
			tempMap.put("username", userLogDTO.getUsername());
			for (int k = 0; k < usernameList.size(); k++) {
				UserDTO teUserDTO = usernameList.get(k);
				// A log's username holds a user id, compared as text: username "42" matches userid
				// 42. When no user matches, the username_code and username_name keys are left out.
				if (userLogDTO.getUsername() != null && userLogDTO.getUsername().toString().equals(teUserDTO.getUserid() + "")) {
					tempMap.put("username_code", teUserDTO.getCode());
					tempMap.put("username_name", teUserDTO.getName());
					break;
				}
			}
			tempMap.put("operatetype", userLogDTO.getOperatetype());
			tempMap.put("name", userLogDTO.getName());
			tempMap.put("datetime", userLogDTO.getDatetime());
			tempMap.put("remoteip", userLogDTO.getRemoteip());
			tempMap.put("message", userLogDTO.getMessage());
			tempMap.put("logsubid", userLogDTO.getLogsubid());
			resultList.add(tempMap);
		}
		returnMap.put("list", resultList);
		returnMap.put("page", page);
		return returnMap;
	}
	public List findUserLogDetail(HashMap paramMap) throws AppException {
		// logsubid must parse as an int. Each entry of the returned map becomes one row: key
		// "current" is labelled 新值 (new value), and any other key is labelled 旧值 (old value).
		String logsubid = paramMap.get("logsubid") + "";
		Map map = userLogBPO.findUserLogDetail(Integer.parseInt(logsubid));
		List list = new LinkedList();
		Set entries = map.entrySet();
		String key = null;
		UserLogDTO dto = null;
		DictionaryService dicService = (DictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
		Iterator it = entries.iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			key = (String) entry.getKey();
			key = "current".equals(key) ? "新值" : "旧值";
			// Any exception while building a row is caught, and a row holding only columnname is
			// added instead, so one bad snapshot does not drop the rest.
			try {
				dto = (UserLogDTO) entry.getValue();
				if (dto != null) {
					try {
					// On success the organisation name is replaced by "code-name" from the
					// dictionary element.
					CommonElementDTO element = dicService.findElementInfo(dto.getOrgantype(), dto.getOrganid());
					dto.setOrganname(element.getCode() + "-" + element.getName());
				} catch (Exception  e1) {
					// 查不到机构信息时保留原机构名称
				}
				SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd");
				String overdue = null;
				// The expiry date is shown as yyyy-MM-dd; a null date stays null in the row.
				if(dto.getOverduedate() != null){
					Date overduedate = new Date(dto.getOverduedate().getTime());
					overdue = fo.format(overduedate);
				}
				String state = String.valueOf(dto.getState());
				Map resultMap  = new HashMap();
				resultMap.put("columnname", key);
				resultMap.put("userid", String.valueOf(dto.getUserid()));
				resultMap.put("name", dto.getName());
				resultMap.put("organtype", dto.getOrgantype());
				// Only the first element whose elementcode equals the organ type supplies its code
				// and name.
				List<ElementDTO> organtypeList = dicService.findElementByCondition(" elementcode ='"+dto.getOrgantype()+"'");
				if(organtypeList.size() > 0){
					ElementDTO elementDTO = organtypeList.get(0);
					resultMap.put("organtype_code", elementDTO.getElementcode());
					resultMap.put("organtype_name", elementDTO.getName());
				}
				resultMap.put("organname", dto.getOrganname());
				resultMap.put("managerid",  String.valueOf(dto.getManagerid()));
				// Manager and user-class names are looked up one at a time; if either lookup
				// throws, the outer catch replaces the whole row with a columnname-only row.
				UserDTO userDTO = userBPO.find(dto.getManagerid());
				resultMap.put("managerid_code", userDTO.getCode());
				resultMap.put("managerid_name", userDTO.getName());
				resultMap.put("userclsid", String.valueOf(dto.getUserclsid()));
				UserClsDTO userClsDTO = userClsBPO.findCls(dto.getUserclsid());
				// userclsid_code is always empty; only the class name is shown.
				resultMap.put("userclsid_code", "");
				resultMap.put("userclsid_name", userClsDTO.getName());
				resultMap.put("overduedate", overdue);
				resultMap.put("state", state);;
				resultMap.put("loginmode", String.valueOf(dto.getLoginmode()));
				resultMap.put("cardcode", dto.getCardcode());
				resultMap.put("remark", dto.getRemark());
				resultMap.put("code", dto.getCode());
				list.add(resultMap);
				}
				else{
					// A null snapshot, such as a missing old value, still yields a row so both
					// labels appear.
					Map resultMap  = new HashMap();
					resultMap.put("columnname", key);
					list.add(resultMap);
				}
			} catch (Exception e) {
				Map resultMap  = new HashMap();
				resultMap.put("columnname", key);
				list.add(resultMap);
			}
		}
		return list;
	}

	/**
	 * Works like a sorted merge, so both lists are expected in ascending name order. A missing
	 * list counts as empty.
	 */
	public List findUserRoleLog(HashMap paramMap) throws AppException {
		String logsubid = paramMap.get("logsubid") + "";
		Map map = userLogBPO.findUserRoleLog(Integer.parseInt(logsubid));
		List currlist = (List) map.get("current");
		if (currlist == null) {
			currlist = new ArrayList(1);
		}
		List prevlist = (List) map.get("prev");
		if (prevlist == null) {
			prevlist = new ArrayList(1);
		}
		List arrResult = new ArrayList();

		int iPre = 0;
		int iCur = 0;
		// Example: prev [A,B] and curr [B,C] give {prevname A}, then {currname B, prevname B},
		// then {currname C}.
		while (iPre < prevlist.size() || iCur < currlist.size()) {
			//旧数据
			String prevName=null;
			if( iPre < prevlist.size())
			{
				Map prevmap = (Map) prevlist.get(iPre);
				prevName = (String) prevmap.get("name");
				// A role without a name aborts the whole comparison with an AppException.
				if (prevName == null)
					throw new AppException( "0", "prevName角色数据为空！");
			}
			//新数据
			String currName=null;
			if(iCur < currlist.size())
			{		
				Map currmap = (Map) currlist.get(iCur);
				currName = (String) currmap.get("name");
				if(currName == null)
					throw new AppException( "0", "currName角色数据为空！");
			}
			Map resultMap = new HashMap();
			if( prevName != null)
			{
				if(currName != null )
				{
					// The smaller name is emitted alone and only its index advances; equal names
					// share one row and both indexes advance.
					if (currName.compareTo(prevName) < 0) {
						resultMap.put("currname", currName);
						iCur ++;
					}
					else  if (currName.compareTo(prevName) == 0) {
						resultMap.put("currname", currName);
						iCur ++;
						resultMap.put("prevname", prevName);	
						iPre ++;
					} else{
						resultMap.put("prevname", prevName);	
						iPre ++;
					}
				}
				else{
					resultMap.put("prevname", prevName);	
					iPre ++;
				}
					
			}
			else{
				// Once the previous list is exhausted, the remaining current roles are emitted one
				// per row.
				resultMap.put("currname", currName);
				iCur ++;
			}
			
			arrResult.add(resultMap);
		}

		return arrResult;
	}

	public IUserLogBPO getUserLogBPO() {
		return userLogBPO;
	}

	public void setUserLogBPO(IUserLogBPO userLogBPO) {
		this.userLogBPO = userLogBPO;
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

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// This component renders no view; its data comes only through the methods above.
		return null;
	}
}
