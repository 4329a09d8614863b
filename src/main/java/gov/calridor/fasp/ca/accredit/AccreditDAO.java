/*
 * Reads and writes accreditation records through Hibernate and plain SQL, and caches the set of
 * user ids that hold a data right with a positive accredit id. Lookups by user list build SQL with
 * the users' ids written into an IN list, returning either manager ids found by walking the
 * accredit hierarchy or matching accredit entities. The cached id set is loaded on first read and
 * dropped after each create, update or delete made through this class, so the next read reloads it
 * from the database.
 */
package gov.calridor.fasp.ca.accredit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.user.UserDTO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class AccreditDAO extends CAHibernateDAOSupport implements IAccreditDAO {
	/**
	 * Key under which the user id set is stored in the inherited cache.
	 */
	private static final String CACHE_KEY_ACCREDIT_USERIDS = "CACHE_KEY_ACCREDIT_USERIDS";

	public AccreditDAO() {
	}

	public AccreditDTO find(int id) {
		return (AccreditDTO) this.getHibernateTemplate().get(AccreditDTO.class,
				new Integer(id));
	}

	public List findAll() {
		return this.getHibernateTemplate().find("from AccreditDTO");
	}

	/**
	 * Returns 1 whatever was deleted, after dropping the cached id set.
	 */
	public int delete(String queryString) {
		this.getHibernateTemplate().delete(queryString);
		this.clearCache();
		return 1;
	}

	/**
	 * 根据传入的用户列表，查找该用户列表下的所有授权者列表。
	 * @param userList
	 * @return
	 */
	public List findManagerIdByUser(List userList) throws AppException {
		// Stays empty when the user list is null or empty, so callers get an empty list rather
		// than null.
		List managerIdList = new ArrayList();
		if (userList != null && userList.size() > 0) {
			StringBuffer queryStr = new StringBuffer(
					"select distinct a.managerid from t_caaccredit a start with ");
			queryStr
					.append("a.accreditid in (select distinct d.accreditid from t_cadataright d where d.userid in (");
			Iterator it = userList.iterator();
			while (it.hasNext()) {
				UserDTO user = (UserDTO) it.next();
				queryStr.append(user.getUserid()).append(",");
			}
			// Removes the comma left after the last id, e.g. ids 3 and 7 give "3,7," and then
			// "3,7".
			if (',' == queryStr.charAt(queryStr.length() - 1)) {
				queryStr.deleteCharAt(queryStr.length() - 1);
			}
			// The hierarchical walk starts from records granted to the given users and follows
			// each row to children whose supperid equals its accreditid.
			queryStr.append(")) connect by prior a.accreditid = a.supperid");

			Session session = getSession();

			Connection con = null;
			ResultSet rs = null;
			Statement ps = null;
			try {
				con = session.connection();
				ps = con.createStatement();
				rs = ps.executeQuery(queryStr.toString());
				while (rs.next()) {
					int managerid = rs.getInt("managerid");
					// Manager ids are returned as strings, not integers.
					managerIdList.add(String.valueOf(managerid));
				}
			} catch (Exception e) {
				throw new AppException("101002");
			} finally {
				try {
					if (rs != null)
						rs.close();
					if (ps != null)
						ps.close();
				} catch (Exception e) {
					e.printStackTrace();
					throw new AppException("101003");
				}
			}
		}
		return managerIdList;
	}

	/**
	 * 根据传入的用户列表，以授权者为单位，查询该用户列表下的所有授权者的所有下属授权者和其授权的用户列表。
	 * @param userList
	 * @return
	 */
	public List findAccreditDTOByUserList(List userList) throws AppException {
		List list = null;
		if (userList != null && userList.size() > 0) {
			StringBuffer range = new StringBuffer();
			Iterator it = userList.iterator();
			while (it.hasNext()) {
				UserDTO user = (UserDTO) it.next();
				range.append(user.getUserid()).append(",");
			}
			if (',' == range.charAt(range.length() - 1)) {
				range.deleteCharAt(range.length() - 1);
			}

			StringBuffer queryStr = new StringBuffer();
			// Unions accredit rows reached through t_cadatarightsub with those reached through
			// t_cadataright, removes duplicates and sorts by accreditid; the {t.*} and {t}
			// placeholders let Hibernate map the columns onto AccreditDTO.
			queryStr
					.append("select distinct {t.*} from ")
					.append(
							"(select a.* from t_caaccredit a,t_cadatarightsub ds where a.accreditid = ds.accreditid and ds.userid in (")
					.append(range)
					.append(
							") union select a.* from t_caaccredit a,t_cadataright d where a.accreditid = d.accreditid and d.userid in (")
					.append(range).append(")) {t} ").append(
							"order by t.accreditid");

			Query query = this.getSession().createSQLQuery(
					queryStr.toString()).addEntity("t", AccreditDTO.class);
			try {
				list = query.list();
			} catch (HibernateException e) {
				e.printStackTrace();
				throw new AppException("101002");
			}
		}
		// A null or empty user list yields a new empty list instead of null.
		if(list == null){
			list = new ArrayList();
		}
		return list;
	}

	public Set findAccreditUserids() {
		// 从缓存中取
		Set result = (Set) this.getCache().get(CACHE_KEY_ACCREDIT_USERIDS);
		if (result != null) {
			return result;
		}

		// 缓存中没有则从数据库加载，并把其加入缓存
		result = loadAccreditUserids();

		return result;
	}

	/**
	 * Synchronized and checks the cache again, so threads that miss together run the load query
	 * only once and the rest get the cached set.
	 */
	private synchronized Set loadAccreditUserids() {
		// 从缓存中取，取到则直接返回
		Set result = (Set) this.getCache().get(CACHE_KEY_ACCREDIT_USERIDS);
		if (result != null) {
			return result;
		}

		String sql = "SELECT userid FROM t_cadataright WHERE accreditid > 0";
		List arr = super.executeQuery(sql, null);

		result = new HashSet();
		for (int i = 0; i < arr.size(); i++) {
			Map row = (Map) arr.get(i);
			// Going through toString turns whatever numeric type the driver returns into an
			// Integer, and the set merges users that appear in several rows.
			Integer userid = new Integer(row.get("userid").toString());
			result.add(userid);
		}

		this.getCache().put(CACHE_KEY_ACCREDIT_USERIDS, result);

		return result;
	}
	
	private void clearCache(){
		// Forces the next findAccreditUserids call to reload from the database.
		this.getCache().remove(CACHE_KEY_ACCREDIT_USERIDS);
	}
	
	public void createAccredit(AccreditDTO accredit){
		super.create(accredit);
		this.clearCache();
	}

	public void updateAccredit(AccreditDTO accredit){
		super.update(accredit);
		this.clearCache();
	}
	
	public void deleteAccredit(AccreditDTO accredit){
		super.delete(accredit);
		this.clearCache();
	}
}
