/*
 * Backs a status page that lists every trigger across all jobs. From it the user can pause or
 * resume a trigger or a job, or execute a job. Each action calls the matching remote scheduler
 * operation with the name and group taken from the request parameters. It then returns the freshly
 * reloaded full list, so the page redraws with the new state. Loading errors become an empty list,
 * but errors from the actions themselves propagate to the caller.
 */
package gov.calridor.fasp.client.system.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.quartz.IRemoteQuartzBPO;
import gov.calridor.framework.quartz.TriggerDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TriggerStatusCmpService extends AbstractComponentService {

	private static final Log logger = LogFactory
			.getLog(TriggerStatusCmpService.class);

	private IRemoteQuartzBPO remoteQuartzBPO;

	public IRemoteQuartzBPO getRemoteQuartzBPO() {
		return remoteQuartzBPO;
	}

	public void setRemoteQuartzBPO(IRemoteQuartzBPO remoteQuartzBPO) {
		this.remoteQuartzBPO = remoteQuartzBPO;
	}

	/**
	 * example method : what is the action for loading the page
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse respose, Map paramMap)
			throws Exception {
		return null;
	}

	public List findMainListSet() throws AppException {
		List al = null;
		try {
			// All triggers are fetched, each TriggerDTO is turned into a map by DTOUtil, and the
			// maps are sorted by their "name" entry.
			al = remoteQuartzBPO.getAllTriggers();
		} catch (Exception e) {
			logger.error("获取所有触发器列表时出错", e);
			return new RecordSet(new ArrayList());
		}
		List list = new ArrayList();
		for (int i = 0; i < al.size(); i++) {
			TriggerDTO dto = (TriggerDTO) al.get(i);
			list.add(DTOUtil.Object2HashMap(dto));
		}
		Collections.sort(list, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				Map<String, String> m1 = (Map<String, String>) o1;
				Map<String, String> m2 = (Map<String, String>) o2;
				return m1.get("name").compareTo(m2.get("name"));
			}
		});
		return new RecordSet(list);
	}

	/**
	 * Always returns null; no tree data is built here.
	 */
	public String getLeftTreeJson(Map paramMap) throws AppException {
		return null;
	}

	/**
	 * 暂停触发器
	 */
	public Object pauseTrigger(HashMap paramMap) throws AppException {
		String triggerName = (String) paramMap.get("triggerName");
		String groupName = (String) paramMap.get("groupName");
		logger.info("暂停：" + groupName + ";;;" + "gropName::::" + "triggerName:"
				+ triggerName);
		// Pauses by trigger name and group, then reloads the list so the returned rows already
		// reflect the change.
		remoteQuartzBPO.pauseTrigger(triggerName, groupName);
		return findMainListSet();
	}

	/**
	 * 启动触发器
	 */
	public Object resumeTrigger(HashMap paramMap) throws AppException {
		String triggerName = (String) paramMap.get("triggerName");
		String groupName = (String) paramMap.get("groupName");
		logger.info("启动：" + groupName + ";;;" + "groupName::::" + "triggerName:"
				+ triggerName);
		// Resumes the same name and group pair that pauseTrigger takes, then reloads the list.
		remoteQuartzBPO.resumeTrigger(triggerName, groupName);
		return findMainListSet();
	}

	/**
	 * 暂停任务
	 */
	public Object pauseJob(HashMap paramMap) throws AppException {
		String jobName = (String) paramMap.get("jobName");
		String groupName = (String) paramMap.get("groupName");
		logger.info("暂停任务：" + groupName + ";;;" + "groupName::::" + "triggerName:"
				+ jobName);
		// Acts on the job as a whole by name and group rather than on a single trigger.
		remoteQuartzBPO.pauseJob(jobName, groupName);
		return findMainListSet();
	}

	/**
	 * 启动任务
	 */
	public Object resumeJob(HashMap paramMap) throws AppException {
		String jobName = (String) paramMap.get("jobName");
		String groupName = (String) paramMap.get("groupName");
		logger.info("启动任务：" + groupName + ";;;" + "groupName::::" + "triggerName:"
				+ jobName);
		remoteQuartzBPO.resumeJob(jobName, groupName);
		return findMainListSet();
	}

	/**
	 * 执行任务
	 */
	public Object executeJob(HashMap paramMap) throws AppException {
		String jobName = (String) paramMap.get("jobName");
		String groupName = (String) paramMap.get("groupName");
		logger.info("执行任务：" + groupName + ";;;" + "groupName::::" + "triggerName:"
				+ jobName);
		// Asks the remote service to execute the named job, then returns the reloaded list.
		remoteQuartzBPO.executeJob(jobName, groupName);
		return findMainListSet();
	}

}
