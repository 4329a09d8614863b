package gov.calridor.fasp2.xch.exchangeservice.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

/**
 * 功能：任务处理模块 对任务回调方法
 */
public interface ITaskCallBackFn {
	/**
	 * 功能：回调业务ID
	 * @return
	 */
	public String getAppId();
	
	/**
	 * 功能：任务发送失败时组件回馈的消息
	 * @param xchTaskStatus	返回任务状态
	 * @throws AppException
	 */
	public void sendError(XCHTaskStatusDTO xchTaskStatus) throws AppException;

	/**
	 * 功能：当任务发送成功时，给出对方任务处理情况反馈
	 * @param xchTaskStatus
	 * @throws AppException
	 */
	public void sendSuccess(XCHTaskStatusDTO xchTaskStatus) throws AppException;
	
	/**
	 * 功能：任务接收时发生错误时组件返回消息
	 * @param xchTaskStatus	返回状态--
	 * @throws AppException
	 */
	public void ReceiveError(XCHTaskStatusDTO xchTaskStatus) throws AppException;
	
	/**
	 * 功能：任务接收成功时，发送的组件
	 * @param xchTaskStatus
	 * @throws AppException
	 */
	public void ReceiveSuccess(XCHTaskStatusDTO xchTaskStatus) throws AppException;
	
}
