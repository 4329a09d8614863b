/*
 * Declares the storage operations of the upgrade module. It reads the available apps, provinces
 * and years. It stores tablespace, version, registration, year, province and user data, and writes
 * version and script-execution logs. It also offers lock, check and unlock calls for upgrades.
 * Every method except saveScriptExcuteLog declares a checked exception, so callers must handle
 * failures.
 */
package com.zenmelin.businessframework.appupgrade.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

public interface IUpgradeService {

	public List getApps() throws AppException;
	
	public List getProvinces() throws AppException;
	
	public List getYears() throws AppException;
	
	public String getTabSpace() throws AppException;
	
	public void saveTabSpace(String tabSpace) throws AppException;
	
	public void saveVersion(String appid,String version) throws AppException;
	
	public void saveVersionLog(String appid,String log,String version) throws AppException;
	
	public Map getVersion() throws AppException;
	
	/**
	 * lockUpgrade and unlockUpgrade report their outcome as a boolean, and isLocked queries the
	 * lock state, so callers can test it before starting an upgrade.
	 */
	public boolean lockUpgrade() throws AppException;
	
	public boolean isLocked() throws AppException;

	public boolean unlockUpgrade() throws AppException;
	
	public  String getCurrentVersion(String appid) throws Exception;
	
	public void saveRegInfo(String appid, String type, String regInfo,
			String subScribe, String appName) throws Exception;
	
	public void saveYear(String year) throws Exception;
	
	public void saveProvinces(String appid, String provinces, String yearTo) throws Exception;
	
	public int getIsLocal(String appid, String provinces, String trynum) throws Exception;
	
	public RecordSet saveUser(List<String> lstUser, String country) throws Exception;
	public String queryVersion(String appid) throws Exception;
	
	public void saveScriptExcuteLog(List lst);

	/** Runs one statement on the system database (RuningThread records the installed version). */
	public void excSql(String sql) throws Exception;
	
}
