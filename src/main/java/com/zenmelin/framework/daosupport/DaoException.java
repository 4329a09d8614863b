/*
 * Checked exception for data access failures; adds no own members.
 */
package com.zenmelin.framework.daosupport;

/**
 * 数据访问异常类，用于发出统一异常
 * 
 * 
 */
public class DaoException extends Exception {


	private static final long serialVersionUID = -4103933133801350521L;


}
