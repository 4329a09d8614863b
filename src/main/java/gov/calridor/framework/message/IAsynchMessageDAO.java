package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 异步消息持久类接口定义
 */
public interface IAsynchMessageDAO extends IDAOSupport {
	/**
	 * 查找id消息
	 * @param id
	 * @return
	 */
	public AsynchMessage find(int id);

	/**
	 * 按状态查找异步消息
	 * @param status
	 * @return
	 */
	public List findByStatus(int status);

	/**
	 * 申请独占访问权限
	 */
	public void lock();

	
	/**
	 * 分页查询所有异步消息
	 * @param keyword
	 * @param sortField
	 * @param sortOrder
	 * @param clazz
	 * @param pagination
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findAsyschMessagePage(String keyword, String sortField,
			String sortOrder, Class clazz, PaginationDTO pagination) throws AppException;
	
	/**
	 * Presumably this reports whether all messages up to maxAsynMsgId for asynId have run, but
	 * only the signature is shown here.
	 */
	public boolean isAllMessageInvoked(int asynId, int maxAsynMsgId);
	
	/**
	 * 删除已经完成的消息
	 */
	public void delFinishedMessage();
	
	/**
	 * 清除无用的临时数据
	 */
	public void delTempData();
}
