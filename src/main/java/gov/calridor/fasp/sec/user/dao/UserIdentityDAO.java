/*
 * Reads and updates user records through Hibernate, and reads cached file rows over plain JDBC.
 * User lookups match the login code without regard to case and return the code in upper case. The
 * password and online-count updates load the user by id and write it back only if it exists. File
 * and version reads run inside execute callbacks that borrow the session's connection and query
 * t_pubcachedfiles by file name. Each returns the first matching row's blob bytes or its version
 * number as text.
 */
package gov.calridor.fasp.sec.user.dao;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class UserIdentityDAO extends CommonHibernateDAOSupport implements
		IUserIdentityDAO {
	public UserDTO findUserIdentity(String username) {

		// Both sides are upper-cased, so "admin", "Admin" and "ADMIN" all match the same row.
		List list = this.findByNamedParam(
				"from UserDTO userdto where "
						+ "upper(userdto.code)=:username", "username",
				username.toUpperCase());
		// A null or empty result makes the method return null.
		if (list != null && list.size() > 0) {
			// If several codes differ only by case, only the first match is used.
			UserDTO user = (UserDTO) list.get(0);
			// The caller always sees the code in upper case, e.g. a stored "Admin" comes back as
			// "ADMIN".
			user.setCode(user.getCode().toUpperCase());
			return user;
		}

		return null;
	}

	public void updatePassword(int userid, String password) {
		UserDTO userdto = (UserDTO) this.getHibernateTemplate().get(
				UserDTO.class, new Integer(userid));
		// get returns null for an unknown id, and then nothing is written.
		if (userdto != null) {
			userdto.setPassword(password);
			this.getHibernateTemplate().update(userdto);
		}
	}
	/**
	 * Writes the whole entity as passed, so the caller must already have set the new password on
	 * it.
	 */
	public void updatePassword(UserDTO userdto){
		this.getHibernateTemplate().update(userdto);
	}
	public byte[] findFile(final String fileName) {
		return (byte[]) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The connection belongs to the Hibernate session, so only the statement and
				// result set are closed here.
				Connection conn = session.connection();
				PreparedStatement st = conn
						.prepareStatement("select * from t_pubcachedfiles where filename= ?");
				st.setString(1, fileName);
				ResultSet rs = st.executeQuery();
				byte[] data = null;
				if (rs.next()) {
					Blob cont = rs.getBlob("filecontent");
					// A null or zero-length blob leaves data null, so callers get null both for a
					// missing row and for an empty file.
					if (cont != null && cont.length() > 0) {
						// Blob positions start at 1, so this copies the whole content.
						data = cont.getBytes(1, (int) cont.length());
					}
				}
				rs.close();
				st.close();
				return data;
			}
		});
	}
	public byte[] findFile(final String fileName, final String filePart) {
		return (byte[]) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement st = conn
						.prepareStatement("select * from t_pubcachedfiles where filename= ?");
				// The name looked up is the given name plus the suffix _part, e.g. "report"
				// becomes "report_part".
				st.setString(1, fileName + "_part");
				ResultSet rs = st.executeQuery();
				byte[] data = null;
				if (rs.next()) {
					Blob cont = rs.getBlob("filecontent");
					if (cont != null && cont.length() > 0) {
						data = cont.getBytes(1, (int) cont.length());
					}
				}
				rs.close();
				st.close();
				return data;
			}
		});
	}

	public String getClientVersion() {
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement st = conn
						.prepareStatement("select * from t_pubcachedfiles where filename= ? ");
				st.setString(1, "gov.calridor.fasp.rcp.lbaf");
				ResultSet rs = st.executeQuery();
				// An empty string means no matching row. Otherwise the integer version becomes its
				// decimal text, e.g. 3 gives "3".
				String result = "";
				if (rs.next()) {
					int fileserver = rs.getInt("fileversion");
					result = fileserver + "";
				}
				rs.close();
				st.close();
				return result;
			}
		});
	}
	
	public void updateOnLineTimes(int userid) {
		UserDTO userdto = (UserDTO) this.getHibernateTemplate().get(
				UserDTO.class, new Integer(userid));
		if (userdto != null) {
			// Sets the online count to 1 rather than adding to it.
			userdto.setOnlinenum(1);
			this.getHibernateTemplate().update(userdto);
		}
	}

	public String getClientVersion(String version) {
		return (String) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement st = conn.prepareStatement("select * from t_pubcachedfiles where filename= ?");
				// Same lookup as getClientVersion(), but on the _part row.
				st.setString(1, "gov.calridor.fasp.rcp.lbaf_part");
				ResultSet rs = st.executeQuery();
				String result = "";
				if (rs.next()) {
					int fileserver = rs.getInt("fileversion");
					result = fileserver + "";
				}
				rs.close();
				st.close();
				return result;
			}
		});
	}
}
