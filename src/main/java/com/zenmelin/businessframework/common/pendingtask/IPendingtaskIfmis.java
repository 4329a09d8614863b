/*
 * Declares one method that returns a list of pending-task DTOs for a given string parameter.
 */
package com.zenmelin.businessframework.common.pendingtask;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface IPendingtaskIfmis
{
    public List<PendingTaskDTO> getPendingTaskForSystem(String param)
        throws AppException;
}
