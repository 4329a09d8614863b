/*
 * Gives the upgrade screens one entry point for upgrade data, and nearly every method passes its
 * arguments straight to the injected UpgradeDAO and returns its result unchanged. The upgrade lock
 * (lockUpgrade, isLocked, unlockUpgrade) and version reads and writes all go through that DAO.
 * Only saveUser works differently: it calls a user service found in ServiceFactory.
 */
package com.zenmelin.businessframework.appupgrade.service;

import com.zenmelin.businessframework.appupgrade.dao.UpgradeDAO;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.service.IUserService;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:UpgradeService
 * </p>
 * <p>
 * Description:版本升级服务
 * </p>
 * 
 */
public class UpgradeService extends AbstractComponentService implements
		IUpgradeService {
	/**
	 * Set by the container through setDao; every delegating method uses it, so calling one before
	 * injection fails with a NullPointerException.
	 */
	private UpgradeDAO dao;
	/**
	 * Looked up once when the instance is built, so the bean named fasp2.ca.user.service must
	 * already exist at construction time.
	 */
	IUserService userservice = (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");

	public UpgradeDAO getDao() {
		return dao;
	}

	public void setDao(UpgradeDAO dao) {
		this.dao = dao;
	}

	public List getApps() throws AppException {
		return dao.getApps();
	}
	
	public List getProvinces() throws AppException {
		return dao.getProvinces();
	}
	
	public List getYears() throws AppException {
		return dao.getYears();
	}
	
	public void saveVersion(String appid,String version) throws AppException {
		dao.saveVersion(appid,version);
	}
	
	public void saveVersionLog(String appid, String tvVersion, String version) throws AppException{
		dao.saveVersionLog(appid, tvVersion, version);
	}
	
	public Map getVersion() throws AppException {
		return dao.getVersion();
	}
	
	public boolean lockUpgrade() throws AppException {
		return dao.lockUpgrade();
	}
	public boolean isLocked() throws AppException{
		return dao.isLocked();
	}

	public boolean unlockUpgrade()throws AppException {
		return dao.unlockUpgrade();
	}
	
	public String getCurrentVersion(String appid) throws Exception {
		return dao.getCurrentVersion(appid);
	}

	public void saveRegInfo(String appid, String ip, String domainport,
			String domainmark, String ismain) throws Exception {
		dao.saveRegInfo(appid, ip, domainport, domainmark, ismain);
		
	}

	public void saveProvinces(String code, String name, String supercode)
			throws Exception {
		dao.saveProvinces(code, name, supercode);
		
	}

	public int getIsLocal(String ip, String port, String domainmark)
			throws Exception {
		return dao.getIsLocal(ip, port, domainmark);
		
	}

	public void saveYear(String list) throws Exception {
		dao.saveYears(list);
		
	}

	/**
	 * The year string is parsed with Integer.valueOf before the call, so a non-numeric year throws
	 * NumberFormatException, which this catch does not wrap.
	 */
	public RecordSet saveUser(List<String> province,String year) throws Exception {
		 RecordSet rs =null;
			try {
				rs = userservice.initAdmUser(province, Integer.valueOf(year)) ;
			} catch (AppException e) {
				
				// Only AppException is converted; the new Exception carries the original's
				// toString in its message but not as its cause.
				throw new Exception("调用userservice接口生成用户信息出错！错误原因如下:" + e);
			}
				return rs;
	}

	/**
	 * Reads through the same DAO method as getCurrentVersion, so both return the same value.
	 */
	public String queryVersion(String appid) throws Exception {
		return dao.getCurrentVersion(appid);
	}

	public String getTabSpace() throws AppException {
		throw new RuntimeException("该方法没实现");
	}

	public void saveTabSpace(String tabspace) throws AppException {
		dao.saveTabSpace(tabspace);
	}

	public void saveScriptExcuteLog(List list){
		dao.saveScriptExcuteLog(list);
	}

	public void excSql(String sql) throws Exception {
		dao.update(sql);
	}

}
