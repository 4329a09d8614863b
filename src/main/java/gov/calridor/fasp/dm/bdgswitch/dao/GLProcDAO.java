/*
 * Wraps four database stored procedures so each runs through a Spring HibernateCallback on the
 * JDBC connection of the current Hibernate session. The two switch calls pass an old and a new
 * control id, and the manual one adds a switch configuration code. The two account calls pass an
 * account id, and only findComCtrl reads a value back, from an integer OUT parameter. The class
 * keeps no state of its own between calls.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Description: 存储过程调用 <br>
 * 
 */
public class GLProcDAO extends CommonHibernateDAOSupport{

	/**
	 * Runs PKG_APP_SWITCH.autoSwitch with the old control id first and the new one second, in the
	 * order the two placeholders expect.
	 */
	public void autoSwitch(final int oldCtrlid, final int newCtrlid) {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				// The JDBC escape form {call ...} lets the driver turn this into its own native
				// procedure call.
				String s = "{call PKG_APP_SWITCH.autoSwitch(?,?)}";
				CallableStatement cs = null;
				try {
					cs = con.prepareCall(s);
					cs.setInt(1, oldCtrlid);
					cs.setInt(2, newCtrlid);

					cs.execute();

				} finally {
					// Closing in finally releases the statement even when execute throws; the
					// connection belongs to the session and is left open here.
					cs.close();
				}
				return null;
			}
		});
	}
	
	/**
	 * Same call shape as autoSwitch, but targets manualSwitch and binds the switch configuration
	 * code as the third argument.
	 */
	public void manualSwitch(final int oldCtrlid, final int newCtrlid, final String switchCfgCode) {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				String s = "{call PKG_APP_SWITCH.manualSwitch(?,?,?)}";
				CallableStatement cs = null;
				try {
					cs = con.prepareCall(s);
					cs.setInt(1, oldCtrlid);
					cs.setInt(2, newCtrlid);

					cs.setString(3, switchCfgCode);
					cs.execute();

				} finally {
					cs.close();
				}
				return null;
			}
		});
	}
	
	public int findComCtrl(final int acctId) {
		Integer result = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				String s = "{call PKG_GL_COM.findComCtrl(?, ?)}";
				CallableStatement cs = null;
				// Starts at 0, which is what comes back if nothing overwrites it.
				Integer val = new Integer(0);
				try {
					cs = con.prepareCall(s);
					cs.setInt(1, acctId);
					// The OUT slot must be registered before execute, or the driver cannot hand
					// back getInt(2).
					cs.registerOutParameter(2, Types.INTEGER);

					cs.execute();
					
					// By the JDBC standard getInt returns 0 for SQL NULL, so a NULL result and a
					// real 0 look the same to the caller.
					val = new Integer(cs.getInt(2));
				} finally {
					cs.close();
				}
				return val;
			}
		});
		// execute passes the callback's return value through, so this unboxes the Integer built
		// above.
		return result.intValue();

	}

	/**
	 * Runs PKG_GL_COM.comCtrl for one account id and returns nothing.
	 */
	public void comCtrl(final int acctId) {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				String s = "{call PKG_GL_COM.comCtrl(?)}";
				CallableStatement cs = null;
				try {
					cs = con.prepareCall(s);
					cs.setInt(1, acctId);

					cs.execute();

				} finally {
					cs.close();
				}
				return null;
			}
		});
	}
}
