/*
 * Backs the timertaskpage component. loadComponent moves the JSON string a page stored under the
 * initdatas request attribute into the component config, or puts the marker "blank" when none was
 * set. startTimerTask hands a cron expression, bean id and method name to the data-collect
 * service's scheduler and returns 1; it returns 0 without scheduling when any of them is missing.
 * Map2JSON is the helper pages use to build that JSON.
 */
package gov.calridor.fasp2.fw.ui.timer;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableUIconfig;
import gov.calridor.fasp2.mu.datacollect.component.DataCollectService;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

@PageComponent(serviceid = "timertaskpage",viewid = "timertaskpage", 
				jsLib = "/fasp/public/timertaskpage.js",
				jsObjectName = "Ext.lt.ui.timertask")
public class TimerService extends AbstractComponentService{
	
	
	private IDatatableUIconfig cacheconfig=null;
	
	/**
	 * Looked up by bean name once, when each TimerService instance is created.
	 */
	private DataCollectService dataCollectService = (DataCollectService)ServiceFactory.getBean("mu.DataCollectService");
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		if (request.getAttribute("initdatas") != null) {
			String initDatas = request.getAttribute("initdatas").toString();
			config.put("initdatas", initDatas);
		} else {
			config.put("initdatas", "blank");
		}
		return config;
	}
	
	public int startTimerTask(HashMap datas){
		// Values are read with toString, so non-string entries are accepted, while a missing or
		// null key yields null.
		String cron = datas.get("cron") == null ? null : datas.get("cron").toString();
		String beanId = datas.get("beanId") == null ? null : datas.get("beanId").toString();
		String functionName = datas.get("functionName") == null ? null : datas.get("functionName").toString();
		// cron only has to be non-null, but beanId and functionName must also be non-empty; for
		// example an empty cron with both names set still reaches the scheduler.
		if(cron!=null &&beanId!=null&&functionName!=null&& !beanId.equals("") && !functionName.equals("")){
			dataCollectService.schedulerExecute(cron,beanId,functionName);
			System.out.println("定时任务启动..................");
			return 1;
		}else{
			return 0;
		}
		
	}
	/**
	 * Each map entry becomes a JSON member, so a map holding hour "2" yields {"hour":"2"}.
	 */
	public static String Map2JSON(Map map) { 
		return JSONObject.fromObject(map).toString();
	}
}
