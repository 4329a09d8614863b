/*
 * Supplies the install settings for the busfw application: its app id, the install script name and
 * the version. Every data source name maps to the system data source, no reboot is needed, there
 * is no special value and expandPartition does nothing.
 */
package gov.calridor.fasp2.busfw.install;

import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.install.InstallConfig;

import javax.sql.DataSource;

public class BusfwInstallConfig implements InstallConfig {
	
	private final String sepetor="/";

	@Override
	public String getAppid() {
		return "busfw";
	}

	@Override
	public DataSource getTagDataSource(String dataSourceName) {
		return SystemDataSourceManager.getDataSource();
	}

	@Override
	public String getInstallScriptURI() {

		return "busfwsql.script";
	}
	
	@Override
	public String getInstallVersion() {
		return "V1_0_0_0";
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
