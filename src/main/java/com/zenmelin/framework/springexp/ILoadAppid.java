/*
 * Describes this server's application setup: the app ids it serves with their DTOs, lookups by app
 * id alone or with year and province, and root paths. It also gives identity values such as the
 * guids and the zk address.
 */
package com.zenmelin.framework.springexp;

import com.zenmelin.framework.dto.CommonDTO;

import java.util.Collection;
import java.util.Map;

/**
 * This server's identity: its domain, the apps it serves and how to reach the others.
 */
public interface ILoadAppid {

	Collection<String> getAppid();

	CommonDTO getDTOByAppid(String appid);

	CommonDTO getDTOByAppid(String appid, String year, String province);

	String getDomainName();

	Map<String, String> getServerInfo();

	boolean isCommon();

	void setThisIsCommon();

	Map<String, CommonDTO> getAllApp();

	Map<String, Map<String, CommonDTO>> getAppCommons();

	Collection<CommonDTO> getAppDTO();

	String getServerArguments();

	String getRootPath();

	String getContentRootPath();

	void setContentRootPath(String rootpath);

	void initAppupgrade();

	boolean isAppupgrade();

	String getDbGuid();

	String getGuid();

	String getZkAddress();

	boolean isZkStrat();

	String getServerGuid();
}
