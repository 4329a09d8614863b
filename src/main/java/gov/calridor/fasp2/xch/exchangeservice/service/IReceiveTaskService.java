package gov.calridor.fasp2.xch.exchangeservice.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

/**
 * 功能：接收任务侧需要实现的接口
 */
public interface IReceiveTaskService {

	/**
	 * 功能：具体业务方法，处理接收到的数据任务，该方法，应该还包换协议的完成度描述，
	 * 			如：数据已经影响到XX多少记录；若是string为null则默认为成功状态返回
	 * @param xchTask
	 * @return
	 * @throws AppException
	 */
	public String receiveTaskService(XCHTaskDTO xchTask) throws AppException;
	
	/**
	 * 功能：对方指定需要返回的业务
	 * @param taskguid
	 * @param xchTaskStatus
	 * @throws AppException
	 */
	public void returnTaskStatus(String taskguid,XCHTaskStatusDTO xchTaskStatus) throws AppException;

	/**
	 * @说明：获得该接口实现的业务发起id
	 * @return
	 */
	public String getAppId();
	
	/**
	 * @说明：获得该接口的TASKTYPE实现业务
	 * @return
	 */
	public String getTaskType() ;
	
}
