package com.zenmelin.businessframework.common.pendingtask;

/**
 * 待办服务抽象类
 */
public abstract class AbstractPendingTask implements IPendingtask
{
}
