/*
 * Runs verification stored procedures that take no arguments inside a Hibernate callback; each
 * public method names one procedure and is called by a scheduled job.
 */
package gov.calridor.fasp.gl.spverify;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class SpVerifyDAO extends CommonHibernateDAOSupport {
	public void verifyCommon() {
		this.execProc("PKG_VERIFY_COMMON.VERIFY()");
	}
	
	public void verifySC() {
		this.execProc("PKG_VERIFY_SC.VERIFY_ALL()");
	}
	
	private void execProc(final String procName) {
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The procedure runs on the session's own JDBC connection rather than on a newly
				// opened one.
				Connection con = session.connection();
				// Builds JDBC escape syntax; for example PKG_VERIFY_SC.VERIFY_ALL() becomes {call
				// PKG_VERIFY_SC.VERIFY_ALL() }.
				String sql = new StringBuilder("{call ").append(procName).append(" }").toString();
				CallableStatement cs = con.prepareCall(sql);
				cs.execute();
				
				cs.close();
				return null;
			}
		});
	}
}
