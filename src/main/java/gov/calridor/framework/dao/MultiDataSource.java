package gov.calridor.framework.dao;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.sql.DataSource;

import org.acegisecurity.Authentication;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * The v1 "dataSource": routes every connection to the data source of the current user's year
 * (or, when several governments share one database, of the year and government).
 * <p>
 * Property dataSources: key "year[;name;body code;body name]" to DataSource; the login takes the
 * key. Optional localDataSources: the same keys to a data source used by Quartz.
 * <p>
 * The context is the user's (kept in his session by UserInfo) unless this thread has switched it
 * (setLoginDS, setCurrentDS, changeYear) under the same authentication.
 */
public class MultiDataSource extends AbstractRoutingDataSource {

	private static MultiDataSource instance;

	/** thread context: {authentication when set, UserDataSource} */
	private static final ThreadLocal context = new ThreadLocal();

	/** "govyear;govid" to data source name, and "names" to the government/year names */
	private static Map govs = new HashMap();

	private static final Map dbUsers = new HashMap();

	private Map dataSources;

	private Map localDataSources;

	public MultiDataSource() {
		instance = this;
	}

	public void setDataSources(Map dataSources) {
		this.dataSources = new TreeMap(dataSources);
		setTargetDataSources(this.dataSources);
	}

	public Map getDataSources() {
		return dataSources;
	}

	public void afterPropertiesSet() {
		if (!dataSources.isEmpty())
			setDefaultTargetDataSource(dataSources.values().iterator().next());
		super.afterPropertiesSet();
	}

	protected Object determineCurrentLookupKey() {
		UserDataSource ds = getUserDataSource();
		return ds.currentDS;
	}

	public Object[] getDataSourceNames() {
		return dataSources.keySet().toArray();
	}

	public DataSource getDataSourceByYear(String year) {
		String name = findDS(year);
		return name == null ? null : (DataSource) dataSources.get(name);
	}

	public Map getLocalDataSources() {
		return localDataSources;
	}

	public void setLocalDataSources(Map localDataSources) {
		this.localDataSources = localDataSources;
	}

	public DataSource getLocalDataSourceByYear(String year) {
		return localDataSources == null ? null : (DataSource) localDataSources.get(year);
	}

	public static Map getDatasources() {
		return instance.dataSources;
	}

	/**
	 * The context of this thread, else the one of the logged-in user, else a new one on the
	 * first data source.
	 */
	public static UserDataSource getUserDataSource() {
		Object[] local = (Object[]) context.get();
		if (local != null && local[0] == currentAuthentication())
			return (UserDataSource) local[1];
		UserDataSource ds = SecureUtil.getDataSource();
		if (ds != null)
			return ds;
		ds = new UserDataSource();
		if (instance != null && !instance.dataSources.isEmpty()) {
			String name = (String) instance.dataSources.keySet().iterator().next();
			ds.login(name, yearOf(name), 0, false);
		}
		context.set(new Object[] { currentAuthentication(), ds });
		return ds;
	}

	private static UserDataSource threadDataSource() {
		Object[] local = (Object[]) context.get();
		if (local == null || local[0] != currentAuthentication()) {
			UserDataSource ds = new UserDataSource();
			UserDataSource user = getUserDataSource();
			ds.login(user.loginDS, user.loginYear, user.loginGovid, user.sharedDS);
			local = new Object[] { currentAuthentication(), ds };
			context.set(local);
		}
		return (UserDataSource) local[1];
	}

	private static Authentication currentAuthentication() {
		return SecureUtil.getCurrentAuthentication();
	}

	public static void cleanupUserContext() {
		context.remove();
	}

	/**
	 * Logs this thread in to the data source of year (a data source name or a year).
	 */
	public static void setLoginDS(String year) {
		String name = findDS(year);
		if (name == null)
			name = year;
		UserDataSource ds = new UserDataSource();
		ds.login(name, yearOf(name), 0, false);
		context.set(new Object[] { currentAuthentication(), ds });
	}

	/**
	 * Logs this thread in to the year of a government (shared data source).
	 */
	public static void setLoginDS(int govyear, int govid) {
		UserDataSource ds = new UserDataSource();
		ds.login(findDS(govyear, govid), govyear, govid, true);
		context.set(new Object[] { currentAuthentication(), ds });
	}

	public static void setCurrentDS(String year) {
		UserDataSource ds = threadDataSource();
		String name = findDS(year);
		ds.currentDS = name == null ? year : name;
		ds.currentYear = yearOf(ds.currentDS);
	}

	public static void setCurrentDS(int govyear, int govid, String dsName) {
		UserDataSource ds = threadDataSource();
		ds.currentDS = dsName;
		ds.currentYear = govyear;
		ds.govid = govid;
	}

	/**
	 * Switches this thread to the data source of another year (undone by resetYear).
	 */
	public static void changeYear(int year) {
		UserDataSource ds = threadDataSource();
		if (Globals.isSingleDeployMode())
			ds.currentDS = findDS(String.valueOf(year));
		else
			ds.currentDS = findDS(year, ds.govid);
		ds.currentYear = year;
	}

	public static void resetYear() {
		threadDataSource().reset();
	}

	public static String getCurrentDSName() {
		return getUserDataSource().currentDS;
	}

	public static int findLoginYear() {
		return getUserDataSource().loginYear;
	}

	public static int findCurrentYear() {
		return getUserDataSource().currentYear;
	}

	public static int getGovid() {
		return getUserDataSource().govid;
	}

	public static int getGovyear() {
		return getUserDataSource().currentYear;
	}

	public static int getAcctyear() {
		return getUserDataSource().currentYear;
	}

	/**
	 * "year;govid" of the current context, null before any data source is chosen.
	 */
	public static String getYearGov() {
		UserDataSource ds = getUserDataSource();
		if (ds.currentDS == null)
			return null;
		return ds.currentYear + ";" + ds.govid;
	}

	public static void setGovs(Map govmap) {
		govs = govmap;
	}

	/**
	 * The data source name of a name or a year, null when there is none.
	 */
	public static String findDS(String year) {
		if (year == null || instance == null)
			return null;
		if (instance.dataSources.containsKey(year))
			return year;
		for (Iterator it = instance.dataSources.keySet().iterator(); it.hasNext();) {
			String name = (String) it.next();
			if (name.split(";")[0].equals(year))
				return name;
		}
		return null;
	}

	public static String findDS(int govyear, int govid) {
		return (String) govs.get(govyear + ";" + govid);
	}

	/**
	 * The database user of the data source of a year.
	 */
	public static String findDBUser(int year) {
		String name = findDS(String.valueOf(year));
		if (name == null)
			return null;
		synchronized (dbUsers) {
			String user = (String) dbUsers.get(name);
			if (user == null) {
				try {
					Connection conn = ((DataSource) instance.dataSources.get(name)).getConnection();
					try {
						user = conn.getMetaData().getUserName();
					} finally {
						conn.close();
					}
				} catch (SQLException e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				dbUsers.put(name, user);
			}
			return user;
		}
	}

	private static int yearOf(String name) {
		if (name == null)
			return 0;
		String year = name.split(";")[0].trim();
		try {
			return Integer.parseInt(year);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
