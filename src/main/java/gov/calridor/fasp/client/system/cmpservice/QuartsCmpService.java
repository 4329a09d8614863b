/*
 * Backs a job-management page. It lists the scheduled jobs, adds or modifies one from submitted
 * form data, and deletes one by name. Each time it builds JobDTO objects and hands them to the
 * remote scheduler service held in remoteQuartzBPO. Reads return RecordSet lists for the page, and
 * writes return the remote service's own result or the text "ok".
 */
package gov.calridor.fasp.client.system.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.quartz.IRemoteQuartzBPO;
import gov.calridor.framework.quartz.JobDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QuartsCmpService extends AbstractComponentService {

	private static final Log logger = LogFactory.getLog(QuartsCmpService.class);

	/**
	 * Remote scheduler service behind every operation; it must be injected through the setter
	 * before any method other than checkNull or loadComponent is called.
	 */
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
		// A failing remote call is logged and turned into an empty RecordSet, so the page shows no
		// rows instead of an error.
		try {
			al = remoteQuartzBPO.getAllJobs();
		} catch (Exception e) {
			logger.error("获取定时器列表时出错", e);
			return new RecordSet(new ArrayList());
		}
		return new RecordSet(al);
	}

	/**
	 * example method:action for delete a record
	 */
	public String delete(String key) throws AppException {
		String flag = null;
		List list = new LinkedList();
		JobDTO dto = new JobDTO();
		dto.setName(key);
		// The job's triggers are looked up and unscheduled first, and only then is the job
		// deleted. The group is whatever the freshly built JobDTO reports, since only its name is
		// set. Remote exceptions propagate, so "ok" is returned only when both steps finish.
		List triggerlist = remoteQuartzBPO.getTriggersByJob(key, dto.getGroup());
		remoteQuartzBPO.unscheduleJobs(triggerlist);
		list.add(dto);
		remoteQuartzBPO.deleteJobs(list);
		// 删除完成返回删除结果给前台
		flag = "ok";
		return flag;
	}

	/**
	 * example method : action for modify the pagedatas while operatetype is
	 * "domod"; and what found this page while the first loading
	 */
	public Object findEditObject(String key) throws AppException {
		JobDTO jobdto = new JobDTO();
		jobdto.setName(key);
		return jobdto;
	}

	/**
	 * example method : action for saving the pagedatas while add and modify
	 */
	public Object saveDatas(HashMap paraMap) throws AppException {
		List remoteList = new ArrayList();
		Map dataMap = (HashMap) paraMap.get("maindata");
		// A missing operatetype becomes the text "null" here, which is not "domod", so the request
		// is treated as an add.
		String operate = paraMap.get("operatetype") + "";
		JobDTO jobDTO = new JobDTO();
		if (checkNull(dataMap.get("name"))) {
			jobDTO.setName(dataMap.get("name") + "");
		}
		if (checkNull(dataMap.get("jobClass"))) {
			jobDTO.setJobClass(dataMap.get("jobClass") + "");
		}
		if (checkNull(dataMap.get("description"))) {
			jobDTO.setDescription(dataMap.get("description") + "");
		}
		remoteList.add(jobDTO);
		if ("domod".equals(operate)) {
			return remoteQuartzBPO.modifyJobs(remoteList);
		} else {
			return remoteQuartzBPO.addJobs(remoteList);
		}
	}

	/*
	 * 判断前台传递的数据是否为空
	 */
	public boolean checkNull(Object object) {
		boolean flag = true;
		if (object == null) {
			flag = false;
		} else if (object.toString().equals("") || object.toString().equals(" ")) {
			flag = false;
		}
		return flag;
	}
}
