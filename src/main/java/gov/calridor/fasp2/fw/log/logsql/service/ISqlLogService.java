package gov.calridor.fasp2.fw.log.logsql.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.ConditionDTO;
import com.zenmelin.framework.log.dto.OrderDTO;

import gov.calridor.fasp2.fw.log.logsql.dto.SqlLogDTO;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;

/**
 * Implementations are expected to keep SQL text encoded when saving and hand back decoded text
 * from query.
 */
public interface ISqlLogService extends ILogService<SqlLogDTO> {

	/**
	 * 保存一个日志信息.
	 *
	 * @param info the info
	 * @throws AppException the app exception
	 * @throws ParseException
	 */
	void save(SqlLogDTO info) throws AppException, ParseException;

	/**
	 * 保存日志集合.
	 *
	 * @param info the info
	 * @throws AppException the app exception
	 * @throws ParseException
	 */
	void save(Collection<SqlLogDTO> info) throws AppException, ParseException;

	/**
	 * Query.
	 *
	 * @param conditions the conditions
	 * @param orders the orders
	 * @return the collection
	 * @throws AppException the app exception
	 */
	Collection<SqlLogDTO> query(List<ConditionDTO> conditions,
	        List<OrderDTO> orders) throws AppException;
}
