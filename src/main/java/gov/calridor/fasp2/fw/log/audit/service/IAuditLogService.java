package gov.calridor.fasp2.fw.log.audit.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import gov.calridor.fasp2.fw.log.audit.dto.AuditLogDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

public interface IAuditLogService extends ILogService<AuditLogDTO> {
	/**
	 * 保存审计日志
	 * @param dto
	 * @throws AppException
	 * @throws ParseException 
	 */
	public void save(AuditLogDTO dto)throws AppException, ParseException;
	/**
	 * 批量保存审计日志
	 * @param dtos
	 * @throws AppException
	 * @throws ParseException 
	 */
	public void save(Collection<AuditLogDTO> dtos) throws AppException, ParseException;
	/**
	 * 查询审计日志
	 * @param conditions
	 * @param orders
	 * @return
	 * @throws AppException
	 */
	public Collection<AuditLogDTO> query(List<ConditionDTO> conditions,
			List<OrderDTO> orders) throws AppException;
}
