/*
 * Supplies the install framework with fixed settings for the application id fasp: the install
 * script name, an install version string and the system data source. It also reports that no
 * reboot is needed, returns no special value and does nothing to expand partitions.
 */
package gov.calridor.fasp2.fw.install;

import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.install.InstallConfig;

import javax.sql.DataSource;

public class InstallConfigFasp implements InstallConfig {

	@Override
	public String getAppid() {
		
		return "fasp";
	}

	@Override
	public DataSource getTagDataSource(String dataSourceName) {
		// The dataSourceName argument is ignored, so every requested name resolves to the same
		// system data source.
		return SystemDataSourceManager.getDataSource();
	}

	@Override
	public String getInstallScriptURI() {
		return "fasp.script";
	}

	@Override
	public String getInstallVersion() {
		return "V2_3_1_0";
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
