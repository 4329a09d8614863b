/*
 * Returns fixed install settings for the "xch" module: the script resource, the "V0" version
 * label, no reboot and a null special value. Whatever data source name is passed in, the single
 * system data source is returned. expandPartition does nothing.
 */
package gov.calridor.fasp2.xch.install;

import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.install.InstallConfig;

import javax.sql.DataSource;

public class InstallConfigXCH implements InstallConfig {
	private final String sepetor = "/";

	/**
	 * 安装模块代号
	 */
	@Override
	public String getAppid() {
		return "xch";
	}

	/**
	 * 安装业务数据库数据源
	 */
	@Override
	public DataSource getTagDataSource(String dataSourceName) {
		return SystemDataSourceManager.getDataSource();
	}

	@Override
	public String getInstallScriptURI() {
		return "xch.script";
	}

	@Override
	public String getInstallVersion() {
		return "V0";
	}

	@Override
	public boolean needReboot() {
		return false;
	}

	@Override
	public String getSpecial() {
		return null;
	}

	@Override
	public void expandPartition() {
	}

}
