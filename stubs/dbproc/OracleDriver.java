package dbproc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Logger;

import org.h2.tools.SimpleResultSet;

/**
 * Stands in for Oracle's JDBC driver in front of the H2 stand-in (jdbc.properties names it): it takes the
 * jdbc:h2: URLs in H2's own driver's place and hands each connection to H2, passing every SQL string
 * prepared or executed through {@link OracleSql#toH2} and running as Oracle's driver does
 * PreparedStatement.execute/executeQuery/executeUpdate(String) (the given SQL as a plain statement) and
 * executeQuery() of an INSERT/UPDATE/DELETE/MERGE (the update, answering an empty result set). All else
 * passes through unchanged.
 */
public class OracleDriver implements Driver {

	private static final Driver H2 = new org.h2.Driver();

	static {
		try {
			DriverManager.registerDriver(new OracleDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
		org.h2.Driver.unload();
	}

	public Connection connect(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? (Connection) wrap(Connection.class, H2.connect(url, info), null, null) : null;
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith("jdbc:h2:");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return H2.getPropertyInfo(url, info);
	}

	public int getMajorVersion() {
		return H2.getMajorVersion();
	}

	public int getMinorVersion() {
		return H2.getMinorVersion();
	}

	public boolean jdbcCompliant() {
		return H2.jdbcCompliant();
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	private static Object wrap(Class<?> type, Object target, Connection conn, String sql) {
		return Proxy.newProxyInstance(OracleDriver.class.getClassLoader(), new Class<?>[] { type }, new Handler(target, conn, sql));
	}

	private static class Handler implements InvocationHandler {
		private final Object target;
		private final Connection conn; // the wrapped connection a statement answers to
		private final String sql; // a prepared statement's SQL
		private Statement plain; // runs the SQL given to a prepared statement's execute(String)

		Handler(Object target, Connection conn, String sql) {
			this.target = target;
			this.conn = conn;
			this.sql = sql;
		}

		public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
			String name = m.getName();
			int n = args == null ? 0 : args.length;
			if (name.equals("equals"))
				return proxy == args[0];
			Object on = target;
			if (target instanceof Connection && (name.equals("prepareStatement") || name.equals("prepareCall")))
				args[0] = OracleSql.toH2((String) args[0], true);
			else if (target instanceof Statement && n > 0 && args[0] instanceof String
					&& (name.startsWith("execute") || name.equals("addBatch"))) {
				args[0] = OracleSql.toH2((String) args[0], false);
				if (target instanceof PreparedStatement) {
					if (plain == null)
						plain = ((Statement) target).getConnection().createStatement();
					on = plain;
				}
			} else if (target instanceof PreparedStatement && n == 0 && name.equals("executeQuery") && OracleSql.isUpdate(sql)) {
				((PreparedStatement) target).executeUpdate();
				return new SimpleResultSet();
			} else if (target instanceof Statement && name.equals("getConnection"))
				return conn;
			else if (name.equals("close") && plain != null)
				plain.close();
			Object result;
			try {
				result = m.invoke(on, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (target instanceof Connection && result instanceof Statement)
				return wrap(m.getReturnType(), result, (Connection) proxy, n > 0 && args[0] instanceof String ? (String) args[0] : null);
			return result;
		}
	}
}
