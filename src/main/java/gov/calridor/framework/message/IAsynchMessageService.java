package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 异步消息管理接口
 */
public interface IAsynchMessageService {
	
	/**
	 * 重新安排运行异步消息
	 * @param msgid 消息id
	 * @throws AppException 
	 */
	public void asyschRedo(int msgid)throws AppException;
	
	/**
	 * 获取所有异步消息列表
	 * @return
	 */
	public List findAsyschMessage();

	/**
	 * 分页获取所有异步消息
	 * @param pagination
	 * @return
	 * @throws AppException 
	 */
	public PaginationDTO findAsyschMessagePage(String keyword,PaginationDTO pagination) throws AppException;
	
	/**
	 * 获取某一状态所有异步消息列表
	 * @param state
	 * @return
	 */
	public List findAsyschMessageByState(int state);

	/**
	 * 异步消息
	 * @param msg
	 * @throws AppException 
	 */
	public void asyschMessage(AsynchMessage msg)throws AppException;
}
