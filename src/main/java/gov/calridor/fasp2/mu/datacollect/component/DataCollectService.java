/*
 * Backs the data collection setup page. It saves collection and publish configuration through
 * DataCollectDao, answers page lookups by code or guid, and exports generated SQL as a download.
 * It also registers Quartz cron jobs through the scheduler manager bean. A job's trigger is named
 * from the method name, plus a code where one is given, and grouped by bean id. saveConfigData
 * builds that same name itself to pause the trigger that schedulerExecute registered for a code.
 */
package gov.calridor.fasp2.mu.datacollect.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.collectionscheduler.service.CollectionService;
import gov.calridor.fasp2.mu.datacollect.dao.DataCollectDao;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import gov.calridor.fasp2.mu.timmer.job.QuartzJob;
import gov.calridor.fasp2.mu.timmer.manager.SchedulerManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

@PageComponent(serviceid="mu.DataCollectService",viewid="fasp2.mu.datacollect.datacollectservice",
		jsLib = "/fasp/mu/datacollect/datacollect.js,/fasp/public/timer.js",
		jsObjectName="Ext.lt.mu.DataCollect")
public class DataCollectService extends AbstractComponentService {
     
	/**
	 * The DAO is fetched from the service factory during construction, so the bean
	 * mu.DataCollectDao must be registered before this component is created.
	 */
	public DataCollectService(){
		dataCollectDao = (DataCollectDao)ServiceFactory.getBean("mu.DataCollectDao");
	}
	
	private DataCollectDao dataCollectDao;
	
	@Override
	public Map loadComponent(HttpServletRequest req,
			HttpServletResponse res, Map map) throws Exception {
		// Returns the incoming map unchanged; loading the page adds no data here.
		return map;
	}
	
	//数据采集配置保存
	public int saveConfigData(HashMap datas){
		// The config is saved first, then the collection row for the code is looked up to choose
		// between insert and update.
		String code = (String)datas.get("code");
		String cron = (String)datas.get("cron");
		String schtype = (String)datas.get("schtype");
		dataCollectDao.saveCollectConfig(datas);
		List<FaspDTO> list=dataCollectDao.findByCode(code);
		// Only the 中间表 schedule type gets a cron job, rescheduled on every save. A collection row
		// is inserted when the code has none; otherwise the first matching row is updated by its
		// guid.
		if("中间表".equals(schtype)){
			schedulerExecute(cron,"mu.CollecttionService","provinceCollection",code);
			if(list.size()==0){
				return dataCollectDao.sava(datas);
			}else{
				Map map=(Map)list.get(0);
				String guid=(String)map.get("guid");
				return dataCollectDao.update(datas,guid);
			}
		}else{
			// Any other schedule type pauses this code's trigger, and the result is 1 whether or
			// not pausing throws.
			SchedulerManager manager = (SchedulerManager)ServiceFactory.getBean("mu.timmer.schedulerManager");
			// same trigger name and group as scheduled by schedulerExecute
			String triggerName = "provinceCollection" + "_" + code;
			String triggerGroup = "mu.CollecttionService";
			try{
			manager.pauseTrigger(triggerName, triggerGroup);
			return 1;
			}catch(Exception e){
				return 1;
			}
		}
	}
	
	
	//中心库发布配置
	public int savePublishConfig(HashMap datas){
		// Publish settings are saved and the centerCollection job is rescheduled with the
		// submitted cron; a missing cron entry makes toString throw before anything is scheduled.
		dataCollectDao.updatePublishConfig(datas);
		//定时
		schedulerExecute(datas.get("cron").toString(),"mu.CollecttionService","centerCollection");
		return 1;
	}
	
	public Map getPageInit(){
		Map map=new HashMap();
		List list=dataCollectDao.getPageInit();
		// Takes the first row only, so an empty result throws IndexOutOfBoundsException.
		map=(Map)list.get(0);
		return map;
	}
	
	public Map getPageInitByCode(String code){
		Map map=new HashMap();
		List list = dataCollectDao.getPageInitByCode(code);
		map=(Map)list.get(0);
		return map;
	}
	
	public Object getFrequency(HashMap data){
		// Returns schfrequency from the first collection row for the code, or an empty string when
		// the code has no row.
		List<FaspDTO> list=dataCollectDao.findByCode((String)data.get("code"));
		if(list.size()==0){
			return "";
		}else{
			Map map=(Map)list.get(0);
			return (String)map.get("schfrequency");
		}
	}
	
	public Object getSchtype(HashMap data){
		List<FaspDTO> list=dataCollectDao.findByCode((String)data.get("code"));
		if(list.size()==0){
			return "";
		}else{
			Map map=(Map)list.get(0);
			return (String)map.get("schtype");
		}
	}
	
	public Object getTablename(HashMap data){
		List<FaspDTO> list=dataCollectDao.findByCode((String)data.get("code"));
		if(list.size()==0){
			return "";
		}else{
			Map map=(Map)list.get(0);
			String tablename=(String)map.get("tablename");
			// A null tablename is also reported as an empty string, while getFrequency and
			// getSchtype return a null field value as null.
			if(tablename==null){
				return "";
			}
			return tablename;
		}
	}
	
	public Object getSchsource(HashMap data){
		List<FaspDTO> list=dataCollectDao.findByCode((String)data.get("code"));
		if(list.size()==0){
			return "";
		}else{
			Map map=(Map)list.get(0);
			String schsource=(String)map.get("schsource");
			if(schsource==null){
				return "";
			}
			return schsource;
		}
	}
	
	public RecordSet getDataInfo(String guid){
		RecordSet recordset = new RecordSet();
		recordset.addAll(dataCollectDao.getAllTableInfo(guid));
		return recordset;
	}
	
	public RecordSet queryByCondition(HashMap map){
		RecordSet recordset = new RecordSet();
		// The map must hold a guid, which is passed on its own alongside the whole map of
		// conditions.
		recordset.addAll(dataCollectDao.getAllTableInfoByCondition(map.get("guid").toString(), map));
		return recordset;
	}
	
	public String getMuDataSource(){
			List list=dataCollectDao.getMudataSource();
    		// Serializes the data source rows into a JSON array string for the page.
    		return JSONArray.fromObject(list).toString();
    }
	public List getMuDataSourceForMap(){
		return dataCollectDao.getMudataSource();
	}
	
	public String getMudataSource(String guid){
		  // The guid 0 is answered with a fixed platform data source label and no query; null or
		  // empty gives an empty string, and any other guid reads dataname from the first matching
		  // row.
		  if("0".equals(guid)){
			  return "平台数据源";
		  }else if(guid !=null && !"".equals(guid)){
    		List list=dataCollectDao.getMudataSource(guid);
    		Map m = (Map) list.get(0);
    		return m.get("dataname").toString();
		  }else{
			return "";
		}
	}
	
	 public String getInitCron(){
	    	List<Map> list = dataCollectDao.getPageInit();
	    	// Unlike getPageInit, an empty or null result yields null instead of throwing.
	    	if(list != null && list.size() >= 1){
	    		return (String)list.get(0).get("cron");
	    	}else{
	    		return null;
	    	}
	 }
	 
	 public String getInitTableName(String code){
	    	List<Map> list = dataCollectDao.getCollectConfByCode(code);
	    	if(list != null && list.size() >= 1){
	    		return (String)list.get(0).get("tablename");
	    	}else{
	    		return null;
	    	}
	 }
	 
	 public InputStream exportSql(HashMap data) throws Exception{
	    	String code = data.get("code").toString();
	    	String tablename = data.get("tablename").toString();
	    	String sql = dataCollectDao.getSql(code,tablename);
	     	// The file is created relative to the working directory and overwritten if it exists,
	     	// e.g. tablename T_A gives T_Asql.sql.
	     	File f=new File(tablename+"sql.sql");
	     	OutputStreamWriter write = new OutputStreamWriter(
	     			new FileOutputStream(f, false), "UTF-8");
	     	BufferedWriter writer = new BufferedWriter(write);
	     	writer.write(sql);
	     	writer.flush();
	     	writer.close();
	        HttpServletResponse response = this.getResponse();
	        response.setContentType("text/html");
	        response.setHeader("Content-Disposition","attachment; fileName="+toUTF8(f.getName()));
	        // The stream is returned open, reading the file just written; this method does not
	        // close it.
	        InputStream fInputStream=new FileInputStream(f);
	        return fInputStream;
	    }
	 
	 
	 // percent-encodes every character outside 0-255 as its UTF-8 bytes
	 public String toUTF8(String s) throws UnsupportedEncodingException {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c >= 0 && c <= 255) {
					sb.append(c);
				} else {
					byte[] b = Character.toString(c).getBytes("utf-8");
					for (int j = 0; j < b.length; j++) {
						int k = b[j];
						// Java bytes are signed, so adding 256 maps e.g. -28 to 228, printed as
						// E4; the character 中 becomes %E4%B8%AD.
						if (k < 0)
							k += 256;
						sb.append(("%" + (Integer.toHexString(k).toUpperCase())));
					}
				}
			}
			return sb.toString();
		}
	 
	    public void schedulerExecute(String cron,String beanId,String functionName,String code){
	    	// Each call builds a fresh JobDetail named quartzJob that carries the method name,
	    	// cron, bean id and code in its data map.
	    	JobDetail jobDetailBean = new JobDetail("quartzJob", new QuartzJob().getClass());
			SchedulerManager manager = (SchedulerManager)ServiceFactory.getBean("mu.timmer.schedulerManager");
			JobDataMap jobDataMap = jobDetailBean.getJobDataMap();
			jobDataMap.put("functionName",functionName);
			jobDataMap.put("cronExpression",cron);
			jobDataMap.put("beanID",beanId);
			jobDataMap.put("code", code);
			// The trigger name joins method name and code, e.g. provinceCollection with code 01
			// gives provinceCollection_01 in group mu.CollecttionService, so each code gets its
			// own trigger.
			String triggerName = functionName + "_" + code;
			String triggerGroup = beanId;
			// The trigger with this name and group is removed before the new schedule is
			// registered, so a repeated save replaces the earlier schedule.
			manager.removeTrigger(triggerName, triggerGroup);
			manager.schedule(triggerName, jobDetailBean, cron, triggerGroup);
	    }
	    public void schedulerExecute(String cron,String beanId,String functionName){
	    	JobDetail jobDetailBean = new JobDetail("quartzJob", new QuartzJob().getClass());
			SchedulerManager manager = (SchedulerManager)ServiceFactory.getBean("mu.timmer.schedulerManager");
			JobDataMap jobDataMap = jobDetailBean.getJobDataMap();
			jobDataMap.put("functionName",functionName);
			jobDataMap.put("cronExpression",cron);
			jobDataMap.put("beanID",beanId);
			// Without a code the trigger name is the method name alone, so there is one such
			// trigger per bean id and method.
			String triggerName = functionName;
			String triggerGroup = beanId;
			manager.removeTrigger(triggerName, triggerGroup);
			manager.schedule(triggerName, jobDetailBean, cron, triggerGroup);
	    }
	    
	    public void centerCollection(){
	    	// Prints a start message to this component's console and passes the same console to
	    	// the collection service, which runs the center collection.
	    	CollectionService sts = (CollectionService)ServiceFactory.getBean("mu.CollecttionService");
			RCPConsole console = getConsole();
			console.println("开始采集");
			sts.centerCollection(console);
	    }
}
