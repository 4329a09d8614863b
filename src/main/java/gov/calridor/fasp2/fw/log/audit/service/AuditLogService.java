/*
 * Saves and queries audit log records and creates the monthly tables that hold them. The
 * two-argument constructor registers the log name as an AUDIT log type with VerifySysLogService.
 * The save and query methods then normalize each record's operate time, compute a CRC over its
 * operate content, and hand the work to a log service that LogServiceFacory builds from the stored
 * logname and appid. createLogTables creates one physical table per month when it is absent, and
 * records through the log name DAO the table name, the logical name logname_appid and its columns.
 */
package gov.calridor.fasp2.fw.log.audit.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogNameService;
import com.zenmelin.framework.log.VerifySysLogService;
import com.zenmelin.framework.log.dao.audit.AuditLogDao;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.LogNameDTO;
import com.zenmelin.framework.log.dto.OrderDTO;
import com.zenmelin.framework.log.enums.LogServiceEnum;
import com.zenmelin.framework.log.service.AbstractLogService;
import com.zenmelin.framework.log.service.LogServiceFacory;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.log.audit.dto.AuditLogDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * 审计日志Service
 */
public class AuditLogService extends AbstractLogService<AuditLogDTO>implements IAuditLogService {

	/**
	 * Set only by the two-argument constructor; save and query pass it to LogServiceFacory to pick
	 * the delegate service.
	 */
	private String logname;
	private String appid;

	public String getLogname() {
		return this.logname;
	}

	public String getAppid() {
		return this.appid;
	}

	/**
	 * Leaves logname and appid null, and those nulls are what save and query then hand to
	 * LogServiceFacory.
	 */
	public AuditLogService() {

	}

	public AuditLogService(String logname, String appid) {
		super(logname, appid);
		this.logname = logname;
		this.appid = appid;
		// Obtains the VerifySysLogService instance before its shared log type map is used, then
		// maps this logname to AUDIT in that map.
		VerifySysLogService.getInstance();
		VerifySysLogService.getLogType().put(logname, LogServiceEnum.AUDIT);
	}

	/**
	 * Field initializers run after the super constructor and before the rest of the constructor
	 * body, so both DAOs are resolved from ServiceFactory on every construction.
	 */
	private ILogNameService logdao = (ILogNameService) ServiceFactory.getBean("fasp2.logname.dao");
	private AuditLogDao auditdao = (AuditLogDao) ServiceFactory.getBean("fasp2.audti.dao");

	public void createLogTables(String logname, String appid, String sysAppid, Collection<String> months)
			throws AppException {
		String middle = auditdao.getMiddleName(logname, appid);
		for (String month : months) {
			// For a middle part M and a month value K, the table name is fasp_t_logM_K.
			String tableName = "fasp_t_log" + middle + "_" + month;
			// An existing table is reused, but a mapping row and object and column registrations
			// are still written for every month on each call.
			boolean flag = auditdao.isExistTable(tableName);
			if (!flag) {
				auditdao.createLogTable(tableName);
			}
			LogNameDTO dto = new LogNameDTO();
			dto.setGuid(dto.genertateGuid());
			dto.setOperateid(logname);
			dto.setAppid(sysAppid);
			dto.setOrclname(tableName);
			dto.setMongoname(logname + "_" + appid);
			dto.setMonth(month);
			dto.setSystemtime(getCurrentTime());
			logdao.save(dto); // 保存ORCL表名和MONGODB逻辑表名的对应关系
			logdao.registerObj(tableName, month, "审计日志表");
			logdao.registerObjCol(tableName, getCols());
		}
	}

	/**
	 * Column names and Oracle types registered for each monthly table; the 17 characters of
	 * OPERATETIME match the yyyyMMddHHmmssSSS pattern used by save.
	 */
	public Map<String, String> getCols() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("GUID", "VARCHAR2(32)");
		map.put("USERGUID", "VARCHAR2(32)");
		map.put("OPERATETIME", "VARCHAR2(17)");
		map.put("OPERATECONTENT", "VARCHAR2(2000)");
		map.put("CRCDATA", "VARCHAR2(32)");
		return map;
	}

	/**
	 * 保存审计日志
	 */
	public void save(AuditLogDTO dto) throws AppException, ParseException {
		// A null or blank time is left as it is; otherwise the time is parsed and rewritten with
		// the same 17-character pattern before saving.
		if (dto.getOperatetime() != null && !dto.getOperatetime().equals("")) {
			Date date = AbstractLogService.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", dto.getOperatetime());
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			dto.setOperatetime(format.format(date));
		}
		// The CRC is recomputed from operate content on every save and replaces any value the
		// caller set; it is null when the content is null or empty.
		dto.setCrcdata(this.save2Crc(dto.getOperatecontent()));
		LogServiceFacory.createLogService(logname, appid, LogServiceEnum.AUDIT).save(dto);
	}

	/**
	 * 批量保存审计日志
	 */
	public void save(Collection<AuditLogDTO> dtos) throws AppException, ParseException {
		// A null or empty collection skips the preprocessing but is still passed to the delegate's
		// batch save.
		if (dtos != null && dtos.size() > 0) {
			for (AuditLogDTO dto : dtos) {
				if (dto.getOperatetime() != null && !dto.getOperatetime().equals("")) {
					Date date = AbstractLogService.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS", dto.getOperatetime());
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					dto.setOperatetime(format.format(date));
				}
				dto.setCrcdata(this.save2Crc(dto.getOperatecontent()));
			}
		}
		LogServiceFacory.createLogService(logname, appid, LogServiceEnum.AUDIT).save(dtos);
	}

	/**
	 * 查询审计日志
	 */
	public Collection<AuditLogDTO> query(List<ConditionDTO> conditions, List<OrderDTO> fields)
			throws AppException {
		return LogServiceFacory.createLogService(logname, appid, LogServiceEnum.AUDIT).query(conditions,
				fields);
	}

	// 将map转换为32crc
	public String save2Crc(Map map) {
		String crcdata = null;
		if (map != null && map.size() > 0) {
			// The map is serialized to a JSON string with json-lib, and the CRC is taken over that
			// text.
			String json = JSONObject.fromObject(map).toString();
			crcdata = StringUtil.getCRCString(json);
		}

		return crcdata;
	}

}
