/*
 * Reports the buspa module version string to the framework through IVersion.
 */
package gov.calridor.fasp2.buspa.utils;

import com.zenmelin.framework.install.IVersion;

public class BuspaVersion implements IVersion {

	@Override
	public String getVersion() {
		return "2.1.1.11";
	}
    
}
