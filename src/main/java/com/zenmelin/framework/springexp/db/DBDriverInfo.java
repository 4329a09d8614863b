package com.zenmelin.framework.springexp.db;

/**
 * JDBC driver class and connection URL of a registered data source, by database kind.
 */
public class DBDriverInfo {

	public static String getDirver(DBEnum type) {
		switch (type) {
		case DM:
			return "dm.jdbc.driver.DmDriver";
		case DB2:
			return "com.ibm.db2.jcc.DB2Driver";
		case MYSQL:
			return "com.mysql.jdbc.Driver";
		case SQLSERVER:
			return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		default:
			return "oracle.jdbc.driver.OracleDriver";
		}
	}

	/**
	 * The URL for host, port and schema (Oracle: the SID; Oracle RAC: the service name). User and
	 * password go to the pool, not into the URL.
	 */
	public static String getLink(DBEnum type, String ip, String port, String schme, String username, String pwd) {
		switch (type) {
		case ORACLERAC:
			return "jdbc:oracle:thin:@//" + ip + ":" + port + "/" + schme;
		case DM:
			return "jdbc:dm://" + ip + ":" + port + "/" + schme;
		case DB2:
			return "jdbc:db2://" + ip + ":" + port + "/" + schme;
		case MYSQL:
			return "jdbc:mysql://" + ip + ":" + port + "/" + schme;
		case SQLSERVER:
			return "jdbc:sqlserver://" + ip + ":" + port + ";DatabaseName=" + schme;
		default:
			return "jdbc:oracle:thin:@" + ip + ":" + port + ":" + schme;
		}
	}
}
