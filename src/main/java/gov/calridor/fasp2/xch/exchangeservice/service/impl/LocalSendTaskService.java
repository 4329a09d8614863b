/*
 * sendDataService stores a new task and sends it, while the resend methods read a stored task back
 * by guid and send it again. send loops over the targets, waits for each synchronous answer,
 * writes one status row per target, and then optionally logs to the console and calls the callback
 * bean. The query methods read status rows in ORDERTIME order, and the "Now" variants keep only
 * the last row for each finance code. The task is stored as Java-serialized bytes in TASKOBJ, so
 * reading it back needs a compatible XCHTaskDTO class.
 */
package gov.calridor.fasp2.xch.exchangeservice.service.impl;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.RandomGUID;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.xch.core.bo.XCHReturn;
import gov.calridor.fasp2.xch.core.service.IXCHService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;
import gov.calridor.fasp2.xch.exchangeservice.service.ITaskCallBackFn;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.dto.XCHTaskDICDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskdic.service.ISendTaskDICService;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * The local send side of exchange tasks (dictionary and file tasks alike): a task is kept
 * (XCH_T_TASK), sent through the exchange to each finance code of its province info (key
 * "xch.task.receive", where the task's bean handles it) and each answer is kept as a status
 * (XCH_T_TASKSTATUS): the receiver's code, "5" when it gives none, "4" when the task fails there.
 */
public class LocalSendTaskService implements ISendTaskDICService, ISendTaskFileService {

	public static final String RECEIVE_KEY = "xch.task.receive";

	public static final String STATUS_SUCCESS = "5";

	public static final String STATUS_ERROR = "4";

	/**
	 * Both dao and xchService are injected through the setters and must be set before any send or
	 * query.
	 */
	private CommonJdbcDaoSupport dao;

	private IXCHService xchService;

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}

	public void setXchService(IXCHService xchService) {
		this.xchService = xchService;
	}

	public String sendDataService(XCHTaskDICDTO taskDICDTO) throws AppException {
		return sendDataService(taskDICDTO, null);
	}

	public String sendDataService(XCHTaskFileDTO taskFileDTO) throws AppException {
		return sendDataService(taskFileDTO, null);
	}

	public String sendDataService(XCHTaskDTO xchSendTask, String excutoBeanName, boolean isEncrypt) throws AppException {
		return sendDataService(xchSendTask, excutoBeanName);
	}

	/**
	 * The guid and create time are filled only when missing, so a guid set by the caller is kept.
	 * The row is inserted before any send, so it exists even when every target fails.
	 */
	public String sendDataService(XCHTaskDTO task, String excutoBeanName) throws AppException {
		if (task.getTaskGuid() == null)
			task.setTaskGuid(new RandomGUID().createGUID());
		if (task.getCreateTime() == null)
			task.setCreateTime();
		// TASKOBJ holds the whole DTO including the guid and time just set, so a later resend gets
		// the same values back.
		dao.update("insert into XCH_T_TASK (GUID, APPID, TASKTYPE, BEANID, PROVINCECODE, CREATETIME, TASKOBJ) values (?, ?, ?, ?, ?, ?, ?)",
				task.getTaskGuid(), task.getAppId(), task.getTaskType(), task.getBeanId(), task.getProvinceCode(),
				task.getCreateTime(), toBytes(task));
		send(task, targets(task, null), excutoBeanName, null);
		return task.getTaskGuid();
	}

	public String reSendTaskService(String taskguid, String excutoBeanName) throws AppException {
		return resend(taskguid, null, excutoBeanName, null);
	}

	public String reSendTaskService(String taskguid, String excutoBeanName, String xchVersion) throws AppException {
		return resend(taskguid, null, excutoBeanName, null);
	}

	public String reSendTaskDICService(String guid) throws AppException {
		return resend(guid, null, null, null);
	}

	public String reSendTaskDICService(String guid, String condition) throws AppException {
		return resend(guid, condition, null, null);
	}

	public String reSendTaskDICService(String guid, RCPConsole log) throws AppException {
		return resend(guid, null, null, log);
	}

	public String reSendTaskDICService(String guid, String condition, RCPConsole log) throws AppException {
		return resend(guid, condition, null, log);
	}

	public String reSendTaskFileService(String guid) throws AppException {
		return resend(guid, null, null, null);
	}

	public String reSendTaskFileService(String guid, String condition) throws AppException {
		return resend(guid, condition, null, null);
	}

	public String reSendTaskFileService(String guid, RCPConsole log) throws AppException {
		return resend(guid, null, null, log);
	}

	public String reSendTaskFileService(String guid, String condition, RCPConsole log) throws AppException {
		return resend(guid, condition, null, log);
	}

	public XCHTaskDTO getXCHTaskDTOByGuid(String taskguid) throws AppException {
		List<byte[]> tasks = dao.query("select TASKOBJ from XCH_T_TASK where GUID = ?", new Object[] { taskguid },
				new RowMapper() {
					public Object mapRow(ResultSet rs, int i) throws SQLException {
						return rs.getBytes(1);
					}
				});
		// Only the first matching row is deserialized; an unknown guid gives null, which resend
		// turns into an AppException.
		return tasks.isEmpty() ? null : (XCHTaskDTO) fromBytes(tasks.get(0));
	}

	public List<XCHTaskStatusDTO> querySTNowStatusBytaskGuid(String taskguid) throws AppException {
		return latest(statuses(taskguid, null));
	}

	public List<XCHTaskStatusDTO> querySTAllStatusBytaskGuid(String taskguid) throws AppException {
		return statuses(taskguid, null);
	}

	public List<XCHTaskStatusDTO> queryRTNowStatusBytaskGuidAndProvinceGuid(String taskguid, String provinccode)
			throws AppException {
		return latest(statuses(taskguid, provinccode));
	}

	public List<XCHTaskStatusDTO> queryRTAllStatusByTaskGuidAndProvinceGuid(String taskguid, String provinccode)
			throws AppException {
		return statuses(taskguid, provinccode);
	}

	/**
	 * Sends the kept task again, to the finance codes of the condition (comma separated) when one is
	 * given, else to all of its own.
	 */
	private String resend(String guid, String condition, String excutoBeanName, RCPConsole log) throws AppException {
		XCHTaskDTO task = getXCHTaskDTOByGuid(guid);
		if (task == null)
			throw new AppException("11070000", "交换任务" + guid + "不存在");
		send(task, targets(task, condition), excutoBeanName, log);
		return guid;
	}

	private List<String> targets(XCHTaskDTO task, String condition) throws AppException {
		List<String> targets = new ArrayList<String>();
		if (condition != null && condition.trim().length() > 0) {
			// Splitting on commas with optional surrounding spaces turns " 87 , 88 " (trimmed
			// first) into ["87","88"].
			targets.addAll(Arrays.asList(condition.trim().split("\\s*,\\s*")));
		} else {
			try {
				// Province info counts only when it is a List; each element becomes a string
				// through String.valueOf. Any other type leaves targets empty, which fails below.
				Object info = task.getProvinceInfo();
				if (info instanceof List)
					for (Object o : (List) info)
						targets.add(String.valueOf(o));
			} catch (Exception e) {
				throw new AppException("11070000", e.getMessage());
			}
		}
		if (targets.isEmpty())
			throw new AppException("11070000", "交换任务没有接收财政(provinceinfo)");
		return targets;
	}

	private void send(XCHTaskDTO task, List<String> targets, String excutoBeanName, RCPConsole log) throws AppException {
		for (String target : targets) {
			XCHTaskStatusDTO status = new XCHTaskStatusDTO();
			status.setTaskGuid(task.getTaskGuid());
			status.setProvinceGuid(target);
			status.setSendTime();
			Map<String, Object> message = new HashMap<String, Object>();
			message.put("task", task);
			message.put("province", target);
			try {
				// The message carries the task and the target code. The receiver's status code is
				// read from the result of the first return object.
				XCHReturn ret = xchService.sendSyncMessage(task.getAppId(), target, "xch", RECEIVE_KEY, false, false, message);
				String code = (String) ret.getReturnObjs().get(0).getResult();
				// A null or empty answer is taken as success "5".
				if (code == null || code.length() == 0)
					code = STATUS_SUCCESS;
				status.setStatusCode(code);
				// Any code other than "5" is kept as the receiver gave it, with a description
				// marking the receiver's failure.
				status.setStatusDesc(STATUS_SUCCESS.equals(code) ? "接收成功" : "接收方处理失败");
			} catch (AppException e) {
				status.setStatusCode(STATUS_ERROR);
				status.setStatusDesc(e.getMessage());
			}
			status.setCreateTime();
			// ORDERTIME is the insertion timestamp that statuses orders by, and latest depends on
			// that order.
			dao.update("insert into XCH_T_TASKSTATUS (GUID, TASKGUID, PROVINCEGUID, STATUSCODE, STATUSDESC, CREATETIME, SENDTIME, ORDERTIME)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?)", new RandomGUID().createGUID(), task.getTaskGuid(), target,
					status.getStatusCode(), status.getStatusDesc(), status.getString(XCHTaskStatusDTO.CREATETIME),
					status.getSendTime(), new Timestamp(System.currentTimeMillis()));
			if (log != null)
				log.println(target + ":" + status.getStatusDesc());
			if (excutoBeanName != null) {
				ITaskCallBackFn callback = (ITaskCallBackFn) ServiceFactory.getBean(excutoBeanName);
				// Only status "5" counts as success, so both the receiver's own codes and "4" go
				// to sendError.
				if (STATUS_SUCCESS.equals(status.getStatusCode()))
					callback.sendSuccess(status);
				else
					callback.sendError(status);
			}
		}
	}

	private List<XCHTaskStatusDTO> statuses(String taskguid, String province) {
		// The province is bound twice; when it is null the first test is true and rows for every
		// finance code are returned.
		return dao.query("select * from XCH_T_TASKSTATUS where TASKGUID = ? and (? is null or PROVINCEGUID = ?) order by ORDERTIME",
				new Object[] { taskguid, province, province }, new RowMapper() {
					public Object mapRow(ResultSet rs, int i) throws SQLException {
						XCHTaskStatusDTO s = new XCHTaskStatusDTO();
						s.setTaskGuid(rs.getString("TASKGUID"));
						s.setProvinceGuid(rs.getString("PROVINCEGUID"));
						s.setStatusCode(rs.getString("STATUSCODE"));
						s.setStatusDesc(rs.getString("STATUSDESC"));
						s.setCreateTime(rs.getString("CREATETIME"));
						s.setSendTime(rs.getString("SENDTIME"));
						return s;
					}
				});
	}

	/** The last status of each finance code. */
	private static List<XCHTaskStatusDTO> latest(List<XCHTaskStatusDTO> all) {
		// LinkedHashMap keeps the order in which codes first appear while later rows overwrite
		// earlier ones. The rows 87:"4", 88:"5", 87:"5" give [87:"5", 88:"5"].
		Map<String, XCHTaskStatusDTO> last = new LinkedHashMap<String, XCHTaskStatusDTO>();
		for (XCHTaskStatusDTO s : all)
			last.put(s.getProvinceGuid(), s);
		return new ArrayList<XCHTaskStatusDTO>(last.values());
	}

	/**
	 * Standard Java serialization; the task and everything it holds must be Serializable,
	 * otherwise the AppException below is raised.
	 */
	private static byte[] toBytes(Serializable o) throws AppException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(o);
			out.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			throw new AppException("11070000", e.getMessage());
		}
	}

	private static Object fromBytes(byte[] b) throws AppException {
		try {
			return new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
		} catch (Exception e) {
			throw new AppException("11070000", e.getMessage());
		}
	}
}
