/*
 * Gives an install run its app id, tagged data sources, script URI, version and reboot flag.
 */
package com.zenmelin.framework.install;

import javax.sql.DataSource;

public interface InstallConfig {
	String getAppid();

	DataSource getTagDataSource(String tag);

	String getInstallScriptURI();

	String getInstallVersion();

	boolean needReboot();

	String getSpecial();

	void expandPartition();
}
