/*
 * Reports a fixed version string to the install framework through IVersion.
 */
package gov.calridor.fasp2.fw.install;

import com.zenmelin.framework.install.IVersion;

public class VersionFasp implements IVersion {

	@Override
	public String getVersion() {
		return "V2.3.2.1";
	}

}
