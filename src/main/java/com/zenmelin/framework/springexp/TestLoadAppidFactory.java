/*
 * Implements ILoadAppid with fixed answers. createAppidFactory puts the instance into
 * LoadAppidFactory.ils. After that, some methods return null, false or an empty string,
 * setThisIsCommon does nothing, and the rest throw RuntimeException.
 */
package com.zenmelin.framework.springexp;

import com.zenmelin.framework.dto.CommonDTO;

import java.util.Collection;
import java.util.Map;

public class TestLoadAppidFactory implements ILoadAppid{

	/**
	 * Overwrites a static field, so the last instance to call this is the one LoadAppidFactory
	 * holds.
	 */
	public void createAppidFactory() {
		LoadAppidFactory.ils = this;
	}
	@Override
	public Collection<String> getAppid() {
		return null;
	}

	@Override
	public CommonDTO getDTOByAppid(String appid) {
		return null;
	}

	@Override
	public String getDomainName() {
		return null;
	}

	@Override
	public Map<String, String> getServerInfo() {
		return null;
	}
	@Override
	public boolean isCommon() {
		return false;
	}
	/**
	 * isCommon keeps returning false after this call.
	 */
	@Override
	public void setThisIsCommon() {
		
	}
	@Override
	public Map<String, CommonDTO> getAllApp() {
		return null;
	}
	/**
	 * Returns an empty string, unlike the getters above that return null.
	 */
	@Override
	public String getServerArguments() {
		return "";
	}
	@Override
	public String getRootPath() {
		return "";
	}
	/**
	 * Every method from here through getGuid throws on each call.
	 */
	@Override
	public void initAppupgrade() {
		throw new RuntimeException("该方法没实现");
	}
	@Override
	public Map<String, Map<String, CommonDTO>> getAppCommons(){
		throw new RuntimeException("该方法没实现");
	}
	/**
	 * This overload throws, while the single-argument getDTOByAppid returns null.
	 */
	@Override
	public CommonDTO getDTOByAppid(String appid, String year, String province) {
		throw new RuntimeException("该方法没实现");
	}
	@Override
	public Collection<CommonDTO> getAppDTO() {
		throw new RuntimeException("该方法没实现");
	}
	@Override
	public boolean isAppupgrade() {
		throw new RuntimeException("该方法没实现");
	}
	@Override
	public String getContentRootPath() {
		throw new RuntimeException("该方法没实现");
	}
	@Override
	public void setContentRootPath(String rootpath) {
		throw new RuntimeException("该方法没实现");
	}
	@Override
	public String getDbGuid() {
		throw new RuntimeException("该方法没实现");
	}
	@Override
	public String getGuid() {
		throw new RuntimeException("该方法没实现");
	}
	/**
	 * Callers see no address here, and isZkStrat reports false.
	 */
	@Override
	public String getZkAddress() {
		return null;
	}
	@Override
	public boolean isZkStrat() {
		return false;
	}
	@Override
	public String getServerGuid() {
		return null;
	}

}
