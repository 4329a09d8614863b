/*
 * Reports the fixed version string that the framework's IVersion contract asks for.
 */
package gov.calridor.fasp2.bcom.utils;

import com.zenmelin.framework.install.IVersion;

/**
 * 预算编报版本管理<br>
 *
 */
public class BcomVersion implements IVersion {

	@Override
	public String getVersion() {
		return "2.1.1.11";
	}

}
