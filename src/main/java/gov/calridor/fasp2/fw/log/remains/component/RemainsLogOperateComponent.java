/*
 * Serves the operation-log page: it turns the page's search form into a condition string for the
 * datatable query, archives logs month by month, and starts log data migration. getVodSql takes
 * the "data" map out of the request and passes it to getPageSql. exportdata works out a list of
 * yyyyMM months, using getBetweenMonths when both bounds are given, and hands that list with
 * remainService to manager. manager must be injected before exportdata or migrationLog runs. Both
 * of those methods catch failures and return a message string instead of throwing.
 */
package gov.calridor.fasp2.fw.log.remains.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;
import com.zenmelin.framework.log.service.ILogManager;
import com.zenmelin.framework.util.GlobalConfig;

import gov.calridor.fasp2.fw.log.remains.service.RemainsLogService;
import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "fasp2.remains.log.operate.component", viewid = "fasp.logoperate.view", id = "fasp.operatelog.index", jsLib = "/fasp/log/logpage.js", jsObjectName = "Ext.lt.portal.log")
public class RemainsLogOperateComponent extends AbstractComponentService implements IDatatableQueryData{
	/**
	 * Passed unchanged to manager.exportdata; this class never calls it directly.
	 */
	private RemainsLogService remainService;

	/**
	 * Does the real archive and migration work for exportdata and migrationLog.
	 */
	private ILogManager manager;

	public RemainsLogService getRemainService() {
		return remainService;
	}

	public void setRemainService(RemainsLogService remainService) {
		this.remainService = remainService;
	}

	public ILogManager getManager() {
		return manager;
	}

	public void setManager(ILogManager manager) {
		this.manager = manager;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The config comes back unchanged, so this component adds no data when the page loads.
		return config;
	}
	
	/**
	 * 拼接查询条件：字段_条件类型_值，多个条件以逗号分隔
	 */
	public String getPageSql(Map map){
		// Stays null when the map is null or every criterion is missing or empty, so callers get
		// null, not an empty string.
		String sql = null;
		String appid = null;
		String operator = null;
		String startmonth = null;
		String endmonth = null;
		String stime = null;
		String etime = null;
		StringBuilder sBuilder = new StringBuilder();
		
		if(map != null){
			if (map.get("start_operatortime") != null && !"".equals(map.get("start_operatortime"))) {
				String starttime = map.get("start_operatortime").toString();
				// The value is read by position as YYYY?MM?DD (indexes 0-4, 5-7, 8-10), so any
				// one-character separator works. A value shorter than 10 characters throws
				// StringIndexOutOfBoundsException.
				startmonth = new StringBuilder(String.valueOf(starttime.substring(0, 4)))
				.append(starttime.substring(5, 7)).toString();
				// Nine zeros pad the day to the start of the day, so YYYY-MM-DD becomes
				// YYYYMMDD000000000 and is compared with GTE against systemtime.
				stime = new StringBuilder(String.valueOf(startmonth))
				.append(starttime.substring(8, 10)).append("000000000")
				.toString();
				sBuilder.append("systemtime");
				sBuilder.append("_");
				sBuilder.append(ConditionTypeEnum.GTE);
				sBuilder.append("_");
				sBuilder.append(stime);
				sBuilder.append(",");
			}
			if (map.get("end_operatortime") != null && !"".equals(map.get("end_operatortime"))) {
				String endtime = map.get("end_operatortime").toString();
				endmonth = new StringBuilder(String.valueOf(endtime.substring(0, 4)))
				.append(endtime.substring(5, 7)).toString();
				// Padding with 235959999 makes the LTE bound cover the whole end day, not just its
				// first instant.
				etime = new StringBuilder(String.valueOf(endmonth))
				.append(endtime.substring(8, 10)).append("235959999")
				.toString();
				sBuilder.append("systemtime");
				sBuilder.append("_");
				sBuilder.append(ConditionTypeEnum.LTE);
				sBuilder.append("_");
				sBuilder.append(etime);
				sBuilder.append(",");
			}
			if (map.get("appid") != null && !"".equals(map.get("appid"))) {
				appid = map.get("appid").toString();
				sBuilder.append("appid");
				sBuilder.append("_");
				// appid and operator use the COMPLETE condition type, unlike the range conditions
				// on systemtime.
				sBuilder.append(ConditionTypeEnum.COMPLETE);
				sBuilder.append("_");
				sBuilder.append(appid);
				sBuilder.append(",");
			}
			if (map.get("operator") != null && !"".equals(map.get("operator"))) {
				operator = map.get("operator").toString();
				sBuilder.append("operator");
				sBuilder.append("_");
				sBuilder.append(ConditionTypeEnum.COMPLETE);
				sBuilder.append("_");
				sBuilder.append(operator);
				sBuilder.append(",");
			}
			
		}
		
		if(sBuilder != null && sBuilder.length()>0){
			// Every condition ends with a comma, so the last character is cut off. For example,
			// "appid_X_a,operator_X_b," becomes "appid_X_a,operator_X_b".
			sql = sBuilder.substring(0, sBuilder.length()-1);
		}
		return sql;
	}
	
	/**
	 * 日志归档
	 * @return
	 * @throws Exception 
	 */
	public String exportdata(HashMap map) throws Exception{
		List<String> months = new ArrayList<String>();
		// If the map is empty or has neither bound, months stays empty and is still passed to the
		// manager.
		if(map != null && map.size()>0){
			String starttime = map.get("start_operatortime") != null ?map.get("start_operatortime").toString():null;
			String endtime = map.get("end_operatortime") != null ? map.get("end_operatortime").toString():null;
			if(starttime != null && endtime != null){
				months = getBetweenMonths(starttime,endtime);
			}else if(starttime != null){
				String stime = new StringBuilder(String.valueOf(starttime.substring(0, 4)))
				.append(starttime.substring(5, 7)).toString();
				months.add(stime);
			}else if(endtime != null){
				String etime = new StringBuilder(String.valueOf(endtime.substring(0, 4)))
				.append(endtime.substring(5, 7)).toString();
				months.add(etime);
			}
			
		} 
		// Exceptions never reach the caller; the stack trace is printed and only the failure text
		// is returned.
		try{
			manager.exportdata(remainService,months);
			return "日志归档成功";
		}catch(Exception e){
			e.printStackTrace();
			return "日志归档失败";
		}
	}
	/**
	 * 数据迁移功能
	 * @return
	 */
	public String migrationLog(){
		// The LOG_STORE_WAY setting is read on each call and passed as-is to the manager.
		String type = GlobalConfig.getConfigData("LOG_STORE_WAY");
		try{
			manager.dataMigration(type);
			return "数据迁移操作执行成功";
		}catch(Exception e){
			e.printStackTrace();
			return "数据迁移操作执行失败";
		}
	}
	/**
	 * Lists every month from the start date's month to the end date's month, inclusive, as yyyyMM
	 * strings; if the start comes after the end, the list is empty.
	 */
	public List<String> getBetweenMonths( String starttime, String endtime){  
        List<String> result = new ArrayList<String>();  
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMM");  
        Calendar min = Calendar.getInstance();
        Calendar max = Calendar.getInstance();
        try {
			// If parsing fails, min keeps Calendar.getInstance()'s current time, so the range
			// quietly uses now.
			min.setTime(sdf.parse(starttime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        min.set(min.get(Calendar.YEAR), min.get(Calendar.MONTH), 1);
    
        try {
			max.setTime(sdf.parse(endtime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // Day 2 makes the end month's day-1 value strictly before max. For a January start and
        // March end, curr takes Jan 1, Feb 1 and Mar 1, each before Mar 2, then stops at Apr 1,
        // giving three months.
        max.set(max.get(Calendar.YEAR), max.get(Calendar.MONTH), 2);
  
        // curr is the same object as min, so the loop changes min.
        Calendar curr = min;  
        while (curr.before(max)) {
            result.add(df.format(curr.getTime()));  
            curr.add(Calendar.MONTH, 1);
        }  
        return result;  
    } 

	@Override
	public String getVodSql(Map sqlmap) throws AppException {
		// sqlmap must hold a Map under "data"; anything else causes a ClassCastException here.
		Map map = (Map) sqlmap.get("data");
		return getPageSql(map);
		
	}

	@Override
	public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
		return null;
	}
	
}
