/*
 * Reads the current date and time from the database server. The constructor stores each new
 * instance in a static field, and the static getSysDate uses it to run a raw query through the
 * Hibernate session's JDBC connection.
 */
package gov.calridor.framework.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 *
 * SysDateDAO<br>
 * 获取数据库当前系统的日期
 *
 */
public class SysDateDAO extends CommonHibernateDAOSupport {

	/**
	 * Set by the constructor, so getSysDate works only after an instance exists.
	 */
	private static SysDateDAO self;

	public SysDateDAO() {
		self = this;
	}

	public static Date getSysDate() {
		Date date = self.findSysDate();
		// Null means no row came back or the query failed, since the callback only prints its
		// exceptions.
		if (date == null) {
			throw new RuntimeException("获取系统时间失败！");
		}
		return date;
	}

	private Date findSysDate() {
		Date d = (Date) super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				Date date = null;
				ResultSet rs = null;
				Statement st = null;

				try {
					// 取Conncetion
					Connection conn = session.connection();
					st = conn.createStatement();

					rs = st.executeQuery("SELECT SYSDATE FROM dual");

					if (rs.next()) {
						date = rs.getTimestamp(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					if (rs != null)
						rs.close();
					if (st != null)
						st.close();
				}
				return date;
			}
		});
		return d;
	}
}
