/*
 * Supplies one product's install settings: app id, script location, version and reboot need, an
 * optional special package (null when there is none), a tablespace expansion task, and data
 * sources looked up by tag.
 */
package com.zenmelin.businessframework.appupgrade.service;

import javax.sql.DataSource;

/**
 * 提供安装时使用配置的接口
 */
public interface InstallConfig {
	
	/**
	 * 获取产品id
	 */
	public String getAppid();
	
	/**
	 * 取得所使用的安装包URI
	 */
	public String getInstallScriptURI();
	
	/**
	 * 获取安装库版本信息
	 */
	public String getInstallVersion();
	
	/**
	 * 是否需要重启服务器
	 */
	public boolean needReboot();
	
	/**
	 * 安装前处理任务
	 * @return 返回处理后的专用包，如果为null则无专用包
	 */
	public String getSpecial();
	
	/**
	 * 扩展表空间任务
	 */
	public void expandPartition();
	
	public DataSource getTagDataSource(String tag);
	
}
