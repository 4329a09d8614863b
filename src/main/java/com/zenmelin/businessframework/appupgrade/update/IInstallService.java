/*
 * Sets out the operations for preparing, running, stopping and reporting an application upgrade,
 * and for keeping synonyms and materialized views in step between two databases.
 * InstallServiceFactory returns an implementation chosen by appid.
 */
package com.zenmelin.businessframework.appupgrade.update;

import com.zenmelin.framework.exception.AppException;

import java.util.HashMap;
import java.util.Map;

public interface IInstallService {
	Map loadComponent(String app)throws Exception;
	void downFile(HashMap map,String app);
	void runSql(String app)throws AppException;
	Boolean isLock(String app)throws AppException;
	void stop(String app)throws AppException;
	void nest(String app)throws AppException;
	Map<String,Object> getRunInfo(String app);
	void sync(String appid);
	Map<String, String> getDBInfo(String appid);
	void compileSchema(String appid);
	
	String getVersion(String appid);
	
	Map<String, String> getHighestVersion(String appid);
	
	Map<String, String> getVersion2(String appid);
	
	/**
	 * InstallService keys the result by appid and maps it to null when the application has no
	 * install configuration.
	 */
	Map<String, Boolean> isNewVersionAvailable(String appid,String busiVersion);
	
	void syncRange(String appid, String nSync, String sCode);
	
	void syncDel(String appid, String viewName);
}
