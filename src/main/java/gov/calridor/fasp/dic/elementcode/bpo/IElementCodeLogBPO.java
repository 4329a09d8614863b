package gov.calridor.fasp.dic.elementcode.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 数据项历史记录操作接口
 * 
 */
public interface IElementCodeLogBPO {

	/**
	 * 查找数据元值集历史记录
	 * 
	 * @param filter
	 *            过滤条件
	 * @throws AppException
	 */
	public PaginationDTO findElementCodeLog(String filter, PaginationDTO page)
			throws AppException;

	/**
	 * 查找数据元值集历史记录具体信息
	 * 
	 * @param prevlogid
	 *            前日志ID
	 * @param logsubid
	 *            日志子类型id
	 * @throws AppException
	 */
	public List findElementCodeLogDetail(int prevlogid, int logsubid)
			throws AppException;

	/**
	 * Lists the data elements that have value-set history records, for use as a filter choice.
	 */
	public List findElement() throws AppException;

}
