package com.zenmelin.businessframework.common.pendingtask;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

/**
 * 待办接口
 */
public interface IPendingtask
{
	/**
	 * 查询系统所有相关待办
	 * 
	 * @return
	 * @throws AppException
	 */
	public List<PendingTaskDTO> getPendingTaskForSystem() throws AppException;
}
