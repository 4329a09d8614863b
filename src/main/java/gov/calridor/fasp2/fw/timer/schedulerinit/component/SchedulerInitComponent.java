/*
 * Backs the page for maintaining scheduled-job rows and keeps the configuration table and the
 * running timer service in step. Each write goes to SchedulerInitDao first. ITimerService is
 * touched only after that database step has not failed: the job is removed by guid and, where it
 * should run, registered again with guid, beanid, appid and cron. Rows reach the page with status
 * shown as 停用 or 启用, and the dao maps those labels back to "0" or "1" on update.
 */
package gov.calridor.fasp2.fw.timer.schedulerinit.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.timer.schedulerinit.dao.SchedulerInitDao;
import gov.calridor.fasp2.fw.timer.server.ITimerService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 初始化定时器配置
 * 
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
@PageComponent(serviceid = "schedulerinitservice", viewid = "schedulerinitservice", id = "schedulerinitservice", jsLib = "/fasp/fw/timer/schedulerinit.js",
		jsObjectName = "Ext.lt.fw.timer.schedulerinit")
public class SchedulerInitComponent extends AbstractComponentService {

	// Both collaborators are looked up from ServiceFactory once, when the component is
	// constructed, and every method shares them.
	private final SchedulerInitDao initdao = (SchedulerInitDao) ServiceFactory
			.getBean("timmer.init.dao");
	
	private final ITimerService ts = (ITimerService) ServiceFactory
			.getBean("fasp2.timers.server");

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The page sends the id as "guids", but it is stored in config under "guid".
		String guid = request.getParameter("guids");
		String type = request.getParameter("type");
		config.put("selectProvince", SecureUtil.getUserSelectProvince());
		config.put("guid", guid);
		config.put("timers", getAllTimers());
		return config;
	}

	// Copies each row into a new map and renames cronexpression to cron, the key the save and
	// timer calls read. A status of "0" becomes 停用 and "1" becomes 启用; any other value leaves no
	// status key.
	public RecordSet getAllTimers() throws AppException {
		RecordSet rs = new RecordSet();
		List<Map> timers = this.initdao.getAllTimer();
		Map temp = null;
		for (Map m : timers) {
			temp = new HashMap();
			temp.put("guid", m.get("guid"));
			temp.put("beanid", m.get("beanid"));
			temp.put("cron", m.get("cronexpression"));
			temp.put("appid", m.get("appid"));

			String s = m.get("status").toString();
			if ("0".equals(s)) {
				temp.put("status", "停用");
			} else if ("1".equals(s)) {
				temp.put("status", "启用");
			}
			rs.add(temp);
		}
		return rs;
	}

	public List<Map> getAllAppid() throws AppException {
		List<Map> reslut = new ArrayList<Map>();
		reslut = this.initdao.getAllAppid();
		return reslut;
	}
	
	// Turns each application into a two-item list [appid, appname]; for example, appid "a1" with
	// appname "Budget" gives ["a1", "Budget"].
	public List getAllAppidForCol() throws AppException {
		List apps = new ArrayList();
		
		List<Map> reslut = this.initdao.getAllAppid();
		for (int i = 0; i < reslut.size(); i++) {
			Map m = reslut.get(i);
			List tmp = new ArrayList(); 
			tmp.add(m.get("appid").toString());
			tmp.add(m.get("appname").toString());
			apps.add(tmp);
		}
		return apps;
	}

	public Boolean saveUpdateData(HashMap<String, String> dataMap)
			throws AppException {
		List<Map> reslut = new ArrayList<Map>();
		try {
			// A negative result or an exception means the row may be unchanged, so the timer is
			// left alone and false is returned.
			if (this.initdao.saveUpdateDatas(dataMap) < 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		// The old registration is dropped before any new one, so an edited row is registered only
		// from its saved values.
		ts.remove(dataMap.get("guid"));
		// A row saved as stopped is not registered again (saveUpdateDatas has stored 停用 as "0").
		if (!"0".equals(dataMap.get("status"))) {
			ts.saveTimer(dataMap.get("guid"),
					dataMap.get("beanid"), dataMap.get("appid"),
					dataMap.get("cron"));
		}
		return true;
	}

	public Boolean saveData(HashMap<String, String> dataMap)
			throws AppException {
		// The guid is generated before the insert, so the row and the timer share one id, and
		// later update, delete, start and stop calls find both by it.
		dataMap.put("guid", StringUtil.createUUID());
		try {
			this.initdao.saveAddDatas(dataMap);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// saveAddDatas always stores status '1', so a new row is registered at once.
		ts.saveTimer(dataMap.get("guid"),
				dataMap.get("beanid"), dataMap.get("appid"),
				dataMap.get("cron"));
		return true;
	}

	public Boolean deleteData(HashMap<String, String> dataMap)
			throws AppException {
		String guid = dataMap.get("guid");
		try {
			if (this.initdao.deleDataByGuid(guid) < 0) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// The job is removed only after the row delete has not failed, so a failed delete leaves
		// it running.
		ts.remove(guid);
		return true;
	}

	// updateStatus flips the status it is given, so timerDto must carry the current stopped status
	// ("0" or 停用). The row becomes "1" and then the job is registered.
	public void startTimer(HashMap timerDto) throws AppException {
		this.initdao.updateStatus(timerDto);
		ts.saveTimer((String) timerDto.get("guid"), (String) timerDto
				.get("beanid"), (String) timerDto.get("appid"),
				(String) timerDto.get("cron"));
	}

	// timerDto carries the current running status, which updateStatus flips to "0" before the job
	// is removed.
	public void stopTimer(HashMap timerDto) throws AppException {
		this.initdao.updateStatus(timerDto);
		ts.remove((String) timerDto.get("guid"));
	}
	
}
