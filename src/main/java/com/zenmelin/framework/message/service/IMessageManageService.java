/*
 * Empty interface with no methods declared.
 */
package com.zenmelin.framework.message.service;

public interface IMessageManageService {

	
}
