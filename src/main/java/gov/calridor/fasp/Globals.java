package gov.calridor.fasp;

import java.util.HashSet;
import java.util.Set;

/**
 * Global switches of the v1 platform, read once from SysConfig (keys "system.<field name>").
 * A missing key keeps the default given here. Some fields are set at run time (cluster,
 * ipAndPort).
 */
public class Globals {

	/** 1: one data source per year (single government); other: one database for all governments and years */
	public static int DEPLOY_MODE = getInt("DEPLOY_MODE", 1);

	public static boolean DEBUG = getBoolean("DEBUG", false);
	public static boolean DEBUG_PERFORMANCE = getBoolean("DEBUG_PERFORMANCE", false);
	public static boolean debug_sql = getBoolean("debug_sql", false);
	public static boolean LOG_SYSTEMLOG_ON = getBoolean("LOG_SYSTEMLOG_ON", false);
	public static long BpoTimeLog = getInt("BpoTimeLog", 3000);
	public static long DaoTimeLog = getInt("DaoTimeLog", 3000);

	public static boolean PASSWORDHASH = getBoolean("PASSWORDHASH", false);
	public static boolean ResultSetStorageByArrayMap = getBoolean("ResultSetStorageByArrayMap", false);
	public static boolean DBMS_OUTPUT = getBoolean("DBMS_OUTPUT", false);
	public static int OUTPUT_SIZE = getInt("OUTPUT_SIZE", 20000);
	public static boolean IS_MULTIDB_CACHE = getBoolean("IS_MULTIDB_CACHE", false);
	public static boolean UseQuartz = getBoolean("UseQuartz", false);
	public static boolean UseMemcached = getBoolean("UseMemcached", false);
	public static int loadCacheOnStartup = getInt("loadCacheOnStartup", 0);

	/** remote services: 1 = zipped http invoker / burlap exporter */
	public static int HttpServiceMode = getInt("HttpServiceMode", 0);
	public static int BurlapServiceMode = getInt("BurlapServiceMode", 0);
	/** byte length from which http invoker replies are zipped; 0 = by HttpServiceMode */
	public static int compressbarrier = getInt("compressbarrier", 0);

	/** cluster addresses "host:port;host:port", "-1" = no cluster, null = not read yet */
	public static String cluster = getString("cluster", null);
	/** address of this server, set once at run time */
	public static String ipAndPort = null;
	public static String urlContext = getString("urlContext", "");
	/** cache names shared by all data sources */
	public static Set shareCacheName = getSet("shareCacheName");

	/** extra SQL function names (comma separated) known to the SQL parser */
	public static String functions = getString("functions", null);
	/** element codes (comma separated) whose data sets use the temporary table */
	public static String TEMPTABLE = getString("TEMPTABLE", null);

	public static boolean ASYNCPROCESS_ON = getBoolean("ASYNCPROCESS_ON", false);
	public static boolean ASYNCPROCESS_CONN = getBoolean("ASYNCPROCESS_CONN", false);
	/** periods of the asynchronous message timer, in seconds */
	public static int AsynchTimerTask = getInt("AsynchTimerTask", 0);
	public static int AsynchTimerTask_SHORT = getInt("AsynchTimerTask_SHORT", 0);
	public static String RemoteLogHostUrl = getString("RemoteLogHostUrl", null);

	public static int StateCalMode = getInt("StateCalMode", 0);
	public static int GL_UNDO_NO_CTRL = getInt("GL_UNDO_NO_CTRL", 0);
	public static int NEXT_YEAR = getInt("NEXT_YEAR", 0);

	public static boolean isSingleDeployMode() {
		return DEPLOY_MODE == 1;
	}

	public static boolean isMultiDataSourceDeployMode() {
		return DEPLOY_MODE == 1;
	}

	private static String getString(String name, String def) {
		String value = SysConfig.getString("system." + name);
		return value == null ? def : value;
	}

	private static int getInt(String name, int def) {
		String value = getString(name, null);
		return value == null || value.length() == 0 ? def : Integer.parseInt(value);
	}

	private static boolean getBoolean(String name, boolean def) {
		String value = getString(name, null);
		if (value == null || value.length() == 0)
			return def;
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	private static Set getSet(String name) {
		Set set = new HashSet();
		String value = getString(name, null);
		if (value != null) {
			String[] names = value.split(",");
			for (int i = 0; i < names.length; i++)
				if (names[i].trim().length() > 0)
					set.add(names[i].trim().toUpperCase());
		}
		return set;
	}
}
