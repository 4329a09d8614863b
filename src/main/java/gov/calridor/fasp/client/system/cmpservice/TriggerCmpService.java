/*
 * Backs the trigger pages of one job. It lists the job's triggers as display-ready maps, deletes
 * triggers by name, and prepares DTOs for the add and edit forms. It also schedules or reschedules
 * a trigger from submitted form data through the remote scheduler service in remoteQuartzBPO. The
 * list converts the stored repeat interval from milliseconds to minutes and saveDatas converts it
 * back, so the form works in minutes. Dates travel as text in the yyyy-MM-dd HH:mm:ss form in both
 * directions.
 */
package gov.calridor.fasp.client.system.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.quartz.IRemoteQuartzBPO;
import gov.calridor.framework.quartz.TriggerDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TriggerCmpService extends AbstractComponentService {

	private static final Log logger = LogFactory
			.getLog(TriggerCmpService.class);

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

	public List findMainListSet(String jobname, String jobgroup)
			throws AppException {
		List al = null;
		try {
			// Remote failures are logged and yield an empty RecordSet; on success the triggers are
			// sorted by name before being turned into maps.
			al = remoteQuartzBPO.getTriggersByJob(jobname, jobgroup);
		} catch (Exception e) {
			logger.error("获取触发器列表时出错", e);
			return new RecordSet(new ArrayList());
		}
		Collections.sort(al, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return ((TriggerDTO) o1).getName().compareTo(
						((TriggerDTO) o2).getName());
			}
		});
		List bl = new ArrayList();
		// One formatter per call serves both start and end times; a trigger without a start or end
		// time gets null for it in the map.
		SimpleDateFormat fo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (al != null && al.size() != 0) {
			for (int i = 0; i < al.size(); i++) {
				Map result = new HashMap();
				TriggerDTO dto = (TriggerDTO) al.get(i);
				String starttime = null;
				String endtime = null;
				if (dto.getStarttime() != null && !dto.getStarttime().equals("")) {
					Date start = new Date(dto.getStarttime().getTime());
					starttime = fo.format(start);
				}
				if (dto.getEndtime() != null && !dto.getEndtime().equals("")) {
					Date end = new Date(dto.getEndtime().getTime());
					endtime = fo.format(end);
				}
				result.put("name", dto.getName());
				result.put("jobname", dto.getJobname());
				result.put("type", String.valueOf(dto.getType()));
				result.put("starttime", starttime);
				result.put("endtime", endtime);
				result.put("expression", dto.getExpression());
				result.put("repeatcount", String.valueOf(dto.getRepeatcount()));
				// Stored in milliseconds and shown in minutes by integer division: 300000 becomes
				// "5", and 90000 becomes "1".
				result.put("repeatinterval",
						String.valueOf(dto.getRepeatinterval() / 60000L));
				result.put("description", dto.getDescription());
				result.put("jobgroup", dto.getJobgroup());
				result.put("group", dto.getGroup());
				bl.add(result);
			}
		}
		return new RecordSet(bl);
	}

	/**
	 * example method:action for delete a record
	 */
	public String delete(HashMap paramMap) throws AppException {
		String flag = null;
		// billids is a comma-separated list of trigger names; for example, "t1,t2" yields two
		// TriggerDTOs carrying only a name, which are unscheduled in one call.
		String key = (String) paramMap.get("billids");
		String[] keys = key.split(",");
		List list = new LinkedList();
		for (int i = 0; i < keys.length; i++) {
			TriggerDTO dto = new TriggerDTO();
			dto.setName(keys[i]);
			list.add(dto);
		}
		remoteQuartzBPO.unscheduleJobs(list);
		// 删除完成返回删除结果给前台
		flag = "ok";
		return flag;
	}

	/**
	 * example method : action for modify the pagedatas while operatetype is
	 * "domod"; and what found this page while the first loading
	 */
	public Object findEditObject(String key, String jobName, String jobGroup)
			throws AppException {
		// The edit form starts from the identifying fields only; nothing is fetched from the
		// remote service.
		TriggerDTO triggerdto = new TriggerDTO();
		triggerdto.setName(key);
		triggerdto.setJobname(jobName);
		triggerdto.setJobgroup(jobGroup);
		return triggerdto;
	}

	public Object getAddObject(String jobName, String jobGroup)
			throws AppException {
		// The owning job is preset so that a trigger saved from the add form is attached to it.
		TriggerDTO dto = new TriggerDTO();
		dto.setJobname(jobName);
		dto.setJobgroup(jobGroup);
		return dto;
	}

	/**
	 * example method : action for saving the pagedatas while add and modify
	 */
	public Object saveDatas(HashMap map) throws AppException {
		Date startDate = null;
		Date endDate = null;
		String operate = (String) map.get("operatetype");
		String jobname = (String) map.get("job_name");
		String jobgroup = (String) map.get("job_group");
		Map elementMap = new HashMap();
		TriggerDTO dto = new TriggerDTO();
		elementMap = (HashMap) map.get("maindata");
		dto.setName(elementMap.get("name") == null ? "" : elementMap.get("name")
				.toString());
		dto.setGroup(elementMap.get("group") == null ? "" : elementMap.get("group").toString());
		dto
				.setType(Integer.parseInt(elementMap.get("type")
						+ ""));
		// A missing type, repeatcount or repeatinterval reaches the parser as the text "null" and
		// throws NumberFormatException.
		dto.setRepeatcount(Integer.parseInt(elementMap.get("repeatcount")
				+ ""));
		dto.setRepeatinterval(Long.valueOf(elementMap.get("repeatinterval")
				+ ""));
		// Json2String replaces any full-width question mark in the expression with an ASCII one
		// before it is stored.
		dto.setExpression(elementMap.get("expression") == null ? "" : Json2String(elementMap
				.get("expression").toString()));
		dto.setDescription(elementMap.get("description") == null ? ""
				: elementMap.get("description").toString());
		dto.setJobname(jobname);
		dto.setJobgroup(jobgroup);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// Both dates are parsed in one try block, so an unparsable start time also leaves the
			// end time unparsed. Parse errors are only printed and the affected dates stay null.
			// An empty endtime means no end date.
			startDate = dateFormat.parse((String) elementMap.get("starttime"));
			String endDateStr = (String) elementMap.get("endtime");
			if (!"".equals(endDateStr)) {
				endDate = dateFormat.parse(endDateStr);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Both branches multiply the minutes from the form back to milliseconds, so 5 becomes
		// 300000. A modify reschedules the trigger named by the submitted name and group and
		// returns the DTO in a one-element list. An add returns whatever scheduleJobs returns.
		if ("domod".equals(operate)) {
			String name = dto.getName();
			String group = dto.getGroup();
			dto.setStarttime(startDate);
			dto.setEndtime(endDate);
			dto.setRepeatinterval(dto.getRepeatinterval() * 60000L);
			remoteQuartzBPO.rescheduleJob(name, group, dto);
			List addList = new ArrayList();
			addList.add(dto);
			return addList;
		} else {
			dto.setStarttime(startDate);
			dto.setEndtime(endDate);
			dto.setRepeatinterval(dto.getRepeatinterval() * 60000L);
			List triggers = new ArrayList();
			triggers.add(dto);
			return remoteQuartzBPO.scheduleJobs(triggers);
		}
	}
	
	/**
	 * Copies the text character by character, turning each full-width '？' into '?'. Every other
	 * character, '%' included, is copied unchanged.
	 */
	public static String Json2String(String s){
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<s.length();i++){
			char c = s.charAt(i);
			switch(c){
			case '？':
				sb.append("?");
				break;
			case '%':
				sb.append("%");
				break;
			default:
				sb.append(c);
				break;
			}
		}
		return sb.toString();
	}
}
