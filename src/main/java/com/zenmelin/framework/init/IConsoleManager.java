package com.zenmelin.framework.init;

import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentType;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.server.Page;

import java.util.List;

public interface IConsoleManager {
	
	/**
	 * 保存页面信息
	 * @param page
	 * @throws AppException
	 */
	void savePage(Page page) throws AppException;
	
	/**
	 * 批量保存
	 * @param page
	 * @param list
	 * @throws AppException 
	 */
	void savePage(Page page, List<ComConsoleConfig> list) throws AppException;
	
	/**
	 * 更新页面数据
	 * @param p
	 * @throws AppException
	 */
	void updatePage(Page p) throws AppException;
	
	/**
	 * 根据url删除页面
	 * @param url
	 * @throws AppException
	 */
	void delPage(String url) throws AppException;

	/**
	 * Replaces every component config of the page at url with the given list.
	 */
	void saveComponents(String url, List<ComConsoleConfig> list)
			throws AppException;

	/**
	 * Lists the components configured on the page and on its inherited pages.
	 */
	List<Component> findComponentByPage(String url) throws AppException;
	
	/**
	 * 根据url查找page
	 * @return
	 */

	Page findPage(String url) throws AppException;
	
	/**
	 * 根据appid获取公共的页面域
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	List<Page> findBaseSupconsolebyAppid(String appid) throws AppException;



	/**
	 * 查找组件
	 * 
	 * @param url
	 * @param objid
	 * @return
	 * @throws AppException
	 */
	Component findComponentByPage(String url, String objid) throws AppException;

	/**
	 * Finds the config with the given id, checking the page first and then its inherited pages.
	 */
	ComConsoleConfig findComConsoleConfigByPage(String url, String objid)
			throws AppException;

	/**
	 * Returns the merged configs of the page and its inherited pages. The nearer page wins when
	 * ids clash.
	 */
	List<ComConsoleConfig> findComConsoleConfigByPage(String url)
			throws AppException;
	
	List<Component> findComponentByType(String view, ComponentType type) throws AppException;
}
