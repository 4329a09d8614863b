package gov.calridor.fasp;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the settings of the SysConfig bundle (SysConfig.properties on the class path).
 */
public class SysConfig {

	private static final ResourceBundle bundle = load();

	private static ResourceBundle load() {
		try {
			return ResourceBundle.getBundle("SysConfig");
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * The value of key, or null when the bundle or the key is missing.
	 */
	public static String getString(String key) {
		if (bundle == null || !bundle.containsKey(key))
			return null;
		return bundle.getString(key).trim();
	}
}
