/*
 * Supplies the framework installer with fixed settings for the gl application: its id, install
 * script glsql.script, version V1_0_0_0, no reboot, an empty partition step and no special value.
 */
package gov.calridor.fasp2.gl.install;

import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.install.InstallConfig;

import javax.sql.DataSource;

public class GLInstallConfig implements InstallConfig {
	private final String sepetor = "/";
	@Override
	public String getAppid() {
		return "gl";
	}

	@Override
	public DataSource getTagDataSource(String dataSourceName) {
		// Every name resolves to the one system data source; dataSourceName is not read.
		return SystemDataSourceManager.getDataSource();
	}

	@Override
	public String getInstallScriptURI() {
		return "glsql.script";
	}

	@Override
	public String getInstallVersion() {
		return "V1_0_0_0";
	}

	@Override
	/**
	 * 是否需要重启。
	 */
	public boolean needReboot() {
		return false;
	}

	@Override
	public void expandPartition() {

	}

	@Override
	public String getSpecial() {
		return null;
	}

}
