/*
 * Backs a portal page component that shows user log records from three log services: login,
 * management and operation. Each service is looked up by bean name once in the constructor and
 * held in a field. loadComponent fills the first view with login log entries. getUserlog answers
 * later requests: it picks a service from the request's type code, builds optional date-range
 * conditions through getCondition, and copies the query result into a RecordSet.
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.log.user.dto.UserLoginLogDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "portal.userlog", id = "portaluserlog", viewid = "portaluserlog",
jsLib = "/portal/js/portal_userlog.js,/fasp/public/ui_editpanel.js", jsObjectName = "Ext.lt.portal.userlog")
public class UserLogComponent extends AbstractComponentService {
	private ILogService loginLog;
	private ILogService managerLog;
	private ILogService operationLog;

	public UserLogComponent() {
		// The three services are resolved by bean name when the component is built, and every
		// later method reads only these fields.
		loginLog = (ILogService) ServiceFactory.getBean("fasp2.userlogin.log");
		managerLog = (ILogService) ServiceFactory.getBean("fasp2.usermanage.log");
		operationLog = (ILogService) ServiceFactory.getBean("fasp2.useroperate.log");
	}
	
	/**
	 * 
	 * desc: load method
	 * @param request
	 * @param response
	 * @param config
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception{

		@SuppressWarnings("unchecked")
		List<UserLoginLogDTO> list = (List<UserLoginLogDTO>) this.loginLog.query(null,null);
		RecordSet rs = new RecordSet();
		// A null or empty result still yields an empty RecordSet under "data", so the returned
		// config always carries that key.
		if (list != null && list.size() > 0) {
			rs.addAll(list);
		}
		config.put("data", rs);
		return config;
	}
	
	/**
	 * 
	 * desc: get user log
	 * @param map
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public RecordSet getUserlog(HashMap map) throws AppException{

		RecordSet rs = new RecordSet();
		List result = new ArrayList();
		String end = "";
		String start = "";
		boolean hasRange = false;
		// 1 login, 2 manager, otherwise operation
		Integer type = (Integer) map.get("type");
		// date range
		if (map.get("start")!=null){
			
			// Dashes are stripped, so a value in yyyy-MM-dd form becomes yyyyMMdd, the compact
			// form used in the range conditions.
			start = ((String)map.get("start")).replace("-", "");
			if (map.get("end")==null){
				// An open-ended range ends at the current time, formatted as yyyyMMddHHmmss (14
				// digits), while a start taken from a date has 8 digits.
				end = StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmss");
			}else{
				end =((String)map.get("end")).replace("-","");
			}
			// A range is applied only when "start" is present; an "end" without a "start" is
			// ignored.
			hasRange=true;
		}
		List<ConditionDTO> conditionDTOs = null ;
		// Comparing the Integer with an int literal unboxes it, so a request without "type" throws
		// a NullPointerException here.
		if (1 == type) {
			// login log
			conditionDTOs = new ArrayList<ConditionDTO>();
			if(hasRange){
				getCondition(start, end, conditionDTOs, "logintime");
			}
			result = (List) loginLog.query(conditionDTOs, null);
		} else if (2 == type) {
			//manager
			conditionDTOs = new ArrayList<ConditionDTO>();
			if(hasRange){
				// condition
				getCondition(start, end, conditionDTOs, "operatetime");
			}
			result = (List) managerLog.query(conditionDTOs, null);
			
		} else {
			//operation
			conditionDTOs = new ArrayList<ConditionDTO>();
			// condition
			ConditionDTO conditionDTO = new ConditionDTO();
			// Operation queries always exclude entries whose menu equals the empty string, whether
			// or not a date range is given.
			conditionDTO.setKey("menu"); 
			conditionDTO.setValue("");
			conditionDTO.setType(ConditionTypeEnum.NE);
			conditionDTOs.add(conditionDTO);
			if(hasRange){
				// condition
				getCondition(start, end, conditionDTOs, "accesstime");
			}
			
			result = (List) operationLog.query(conditionDTOs, null);
			
		}
		
		// Each branch replaces result with the service's return value before it is copied into the
		// RecordSet.
		rs.addAll(result);
		return rs;
	}
	/**
	 * 
	 * desc: get condition
	 * @param start
	 * @param end
	 * @param conditionDTOs
	 * @param filed
	 */
	public void getCondition(String start, String end, List<ConditionDTO> conditionDTOs,String filed){
		// Appends two conditions on the same field, GTE start and then LTE end, so the range is
		// inclusive at both ends. The caller's list is changed in place, so it must be a
		// modifiable list.
		ConditionDTO startCondition = new ConditionDTO();
		startCondition.setKey(filed);
		startCondition.setValue(start);
		startCondition.setType(ConditionTypeEnum.GTE);
		conditionDTOs.add(startCondition);
		ConditionDTO endCondition = new ConditionDTO();
		endCondition.setKey(filed);
		endCondition.setValue(end);
		endCondition.setType(ConditionTypeEnum.LTE);
		conditionDTOs.add(endCondition);
	}
}
