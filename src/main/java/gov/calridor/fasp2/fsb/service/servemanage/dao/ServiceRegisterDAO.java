/*
 * Stores service registrations and pairs each create or update with an operation log entry. Reads
 * attach the service's methods through the injected serviceMethodDAO. Create and update write the
 * registration row, then build a log entry from a new UUID, the current user's guid, a millisecond
 * timestamp, a type code, and the service's name, appid, url and class. chkServiceRegister looks a
 * service up by appid and name and fails with separate error codes when the service is missing or
 * has no methods.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fsb.log.dao.IOprateLogDAO;
import gov.calridor.fasp2.fsb.log.dto.OprateLogDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceMethodDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * <br>
 * <p>
 * 功能: 服务注册Dao访问层.
 */
public class ServiceRegisterDAO extends Fasp2DaoSupport implements
		IServiceRegisterDAO {
	/**
	 * Registration table used by every query and write here.
	 */
	String tablecode = "FASP_T_FSBSERVICEREGISTER";

	/**
	 * Needed by getServiceRegisterByGuid and chkServiceRegister to attach method lists.
	 */
	private IServiceMethodDAO serviceMethodDAO;

	/**
	 * IOprateLogDAO源
	 */
	private IOprateLogDAO oprateLogDAO;

	/**
	 * @return 返回 oprateLogDAO。
	 */
	public IOprateLogDAO getOprateLogDAO() {
		return oprateLogDAO;
	}

	/**
	 * @param oprateLogDAO
	 *            要设置的 oprateLogDAO。
	 */
	public void setOprateLogDAO(IOprateLogDAO oprateLogDAO) {
		this.oprateLogDAO = oprateLogDAO;
	}

	public IServiceMethodDAO getServiceMethodDAO() {
		return serviceMethodDAO;
	}

	public void setServiceMethodDAO(IServiceMethodDAO serviceMethodDAO) {
		this.serviceMethodDAO = serviceMethodDAO;
	}

	/**
	 * 新增一个serviceRegister.
	 * 
	 * @param serviceRegisterDTO
	 *            serviceRegisterDTO.
	 */
	@Override
	public void createServiceRegister(ServiceRegisterDTO serviceRegisterDTO)
			throws AppException {
		// The log entry is built only after save returns, so an exception from save stops before
		// any log is written.
		this.save(serviceRegisterDTO, tablecode);
		// 添加 操作日志
		OprateLogDTO oprateLogDTO = new OprateLogDTO();
		oprateLogDTO.setGuid(StringUtil.createUUID());
		// The current user is dereferenced directly, so creating a registration requires a
		// logged-in user.
		oprateLogDTO.setOperator(SecureUtil.getCurrentUser().getGuid());// 操作人guid
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// 17-digit year-to-millisecond text sorts in time order.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = df.format(new Date());
		oprateLogDTO.setOperatortime(time);
		// Type 1 marks a create; updateServiceRegister writes 2.
		oprateLogDTO.setOperatetype("1");// 操作类型
		oprateLogDTO.setServicename(serviceRegisterDTO.getServicename());
		oprateLogDTO.setAppid(serviceRegisterDTO.getAppid());
		oprateLogDTO.setServiceurl(serviceRegisterDTO.getServiceurl());
		oprateLogDTO.setServiceclass(serviceRegisterDTO.getServiceclass());
		oprateLogDAO.saveOprateLog(oprateLogDTO);
	}

	/**
	 * 修改一个serviceRegister.
	 * 
	 * @param serviceRegisterDTO
	 *            serviceRegisterDTO.
	 */
	@Override
	public void updateServiceRegister(ServiceRegisterDTO serviceRegisterDTO)
			throws AppException {
		this.update(serviceRegisterDTO, tablecode);
		// 添加 操作日志
		OprateLogDTO oprateLogDTO = new OprateLogDTO();
		oprateLogDTO.setGuid(StringUtil.createUUID());
		oprateLogDTO.setOperator(SecureUtil.getCurrentUser().getGuid());// 操作人guid
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String time = df.format(new Date());
		oprateLogDTO.setOperatortime(time);
		// Type 2 marks an update; the log copies fields from the incoming DTO, not from the stored
		// row.
		oprateLogDTO.setOperatetype("2");// 操作类型
		oprateLogDTO.setServicename(serviceRegisterDTO.getServicename());
		oprateLogDTO.setAppid(serviceRegisterDTO.getAppid());
		oprateLogDTO.setServiceurl(serviceRegisterDTO.getServiceurl());
		oprateLogDTO.setServiceclass(serviceRegisterDTO.getServiceclass());
		oprateLogDAO.saveOprateLog(oprateLogDTO);

	}

	/**
	 * 取得所有serviceRegister.
	 * 
	 * @return serviceRegister List.
	 */
	@Override
	public List<ServiceRegisterDTO> getAllServiceRegisters()
			throws AppException {
		List list = query(null, null, tablecode, null, null,
				ServiceRegisterDTO.class);
		// Never returns null; a null query result becomes an empty list.
		if (list != null) {
			return list;
		}
		return new ArrayList();
	}

	/**
	 * 取得一个serviceRegister.
	 * 
	 * @param guid
	 *            表ID.
	 */
	@Override
	public ServiceRegisterDTO getServiceRegisterByGuid(String guid)
			throws AppException {
		String wheresql = " guid=? ";
		List list = query(null, wheresql, tablecode, new Object[] { guid },
				null, null, ServiceRegisterDTO.class);
		// Replaced by the found row or discarded, since no match returns null.
		ServiceRegisterDTO dto = new ServiceRegisterDTO();
		if (list != null && list.size() > 0) {
			dto = (ServiceRegisterDTO) list.get(0);
			// Each method in the list carries its own parameters, fetched by serviceMethodDAO.
			List methodlist = serviceMethodDAO
					.getServiceMethodByServiceGuid(dto.getGuid());
			dto.setMethodList(methodlist);
			return dto;
		}
		return null;
	}

	/**
	 * 根据SQL语句查询代码表.
	 * 
	 * @param condition
	 *            SQL语句.
	 */
	@Override
	public List findServiceRegisterByCondition(String condition)
			throws AppException {
		StringBuffer sqlsb = new StringBuffer();
		sqlsb.append("select * from ").append(tablecode);
		// A null or blank condition returns all registrations; the condition is appended as raw
		// SQL.
		if (condition != null && condition.trim().length() > 0) {
			sqlsb.append(" where ").append(condition);
		}
		RowMapper rowMapper = getRowMapper(ServiceRegisterDTO.class,Fasp2DaoCacheUtil.getTableColumn(tablecode));
		List list = query(sqlsb.toString(), rowMapper);
		if (list != null) {
			return list;
		}
		return new ArrayList();
	}

	/**
	 * 查询所有应用系统
	 * @return 应用系统列表
	 */
	@Override
	public List findAllApp() {
		 // The SQL text is fetched from SqlFactory by module and key and run without parameters.
		 List appList = queryForList(SqlFactory.getSQL(
		 "fasp", "fsb.sysapp"));
		if (appList != null) {
			return appList;
		}
		return new ArrayList();
	}
	
	 /**
	    * 根据应用系统编号取得应用系统
	    */
	   @Override
	   public Map findAppByAppid(String appid) throws AppException {
	   	try {
				// Any exception from the query, such as zero or several matching rows, is turned
				// into error 11073406 with the appid in the message.
				return queryForMap(SqlFactory.getSQL("fasp","fsb.sysappid"),new Object[]{appid});
			}
			catch(Exception e) {
				throw new AppException("11073406","appid为"+appid+"的应用系统不存在或者含有多个,请查看");
			}
	    }

	   /**
	    * 检查服务是否存在且已定义方法
	    */
	   @Override
	   public ServiceRegisterDTO chkServiceRegister(String appid, String service)
				throws AppException {
			String wheresql = " appid = ? and servicename= ? ";
			List <ServiceRegisterDTO> list = query(null, wheresql, tablecode, 
					new Object[] { appid, service }, null, null,ServiceRegisterDTO.class);
			
			// Only the first match for appid and servicename is used.
			if (list != null && list.size() > 0) {
				ServiceRegisterDTO dto = list.get(0);
				List<ServiceMethodDTO> ls = serviceMethodDAO.getServiceMethodByServiceGuid(dto.getGuid());
				// A service with no methods fails with 11073301 and a missing service fails with
				// 11073001, so a returned DTO always has a non-empty method list.
				if (ls != null && ls.size() > 0) {
					dto.setMethodList(ls);
				} else {
					throw new AppException("11073301", appid+"服务"+service+"未定义方法!");
				}
				return dto;
			} else {
				throw new AppException("11073001", appid+"服务"+service+"不存在!");
			}

		}
	
}
