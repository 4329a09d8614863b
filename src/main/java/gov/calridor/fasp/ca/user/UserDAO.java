/*
 * Data access for users, their directly assigned roles and organ types. Users are loaded once into
 * a shared cache as a list ordered by code and a map from userid to user, and `find` and `findAll`
 * read from there. `flushUserCache` drops both entries, and the next read reloads them together.
 * Organ-type rows are cached under a third key, and any insert, update or delete drops that key.
 * Paged user queries are passed to the superclass against `t_causer`, ordered by code.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class UserDAO extends CAHibernateDAOSupport implements IUserDAO {

	// CACHE KEY
	private final static String CACHE_KEY_USER_MAP = "CACHE_KEY_USER_MAP";

	private final static String CACHE_KEY_USER_LIST = "CACHE_KEY_USER_LIST";

	private final static String CACHE_KEY_ORGAN_TYPE = "CACHE_KEY_ORGAN_TYPE";

	/**
	 * The session is flushed and cleared first, so an instance of the same entity already attached
	 * to the session cannot clash with the one being saved. The second flush writes the change to
	 * the database at once.
	 */
	public void create(Object userDTO) {
		super.flush();
		super.clear();
		super.create(userDTO);
		super.flush();
	}

	public void update(Object userDTO) {
		super.flush();
		super.clear();
		super.update(userDTO);
		super.flush();
	}

	public void delete(Object userDTO) {
		super.flush();
		super.clear();
		super.delete(userDTO);
		super.flush();
	}

	/**
	 * If the map is missing, `loadAllUser` fills both cache entries before the lookup. An unknown
	 * userid gives null.
	 */
	public UserDTO find(int userid) {

		Map map = (Map) getCache().get(CACHE_KEY_USER_MAP);
		if(map==null){
			loadAllUser();
			map = (Map) getCache().get(CACHE_KEY_USER_MAP);
		}
		
		return (UserDTO)map.get(new Integer(userid));
	}

	public List findUserByCondition(String condition) {

		PaginationDTO p = new PaginationDTO();
		p.setAllflag(1);
		p = super.findPageBySqlWDtoOfOrder(null, condition, p, "t_causer", "code", new UserDTO(), true);
		return p.getResult();
	}

	public PaginationDTO findUserByCondition(String condition, PaginationDTO p) {
		return super.findPageBySqlWDtoOfOrder(null, condition, p, "t_causer", "code", new UserDTO(), true);
	}

	public List findAll() {
		List users = (List) getCache().get(CACHE_KEY_USER_LIST);
		if (users == null) {
			users = loadAllUser();
		}
		return users;
	}

	public PaginationDTO findAllOfPage(PaginationDTO p) {
		return super.findPageBySqlWDtoOfOrder(null, null, p, "t_causer", "code", new UserDTO(), true);
	}

	public PaginationDTO findAllByClsOfPage(int clsid, PaginationDTO p) {
		// `clsid` is an int, so the concatenated condition can only hold a number, e.g.
		// `userclsid=5`.
		return super.findPageBySqlWDtoOfOrder(null, "userclsid=" + clsid, p, "t_causer", "code", new UserDTO(), true);
	}

	/**
	 * Synchronized, so concurrent cache misses load one at a time. The cached list is returned
	 * only when the map is also cached. If either entry is missing, both are rebuilt from a fresh
	 * query.
	 */
	private synchronized List loadAllUser() {
		List users = (List) getCache().get(CACHE_KEY_USER_LIST);
		if (users != null) {
			if ( getCache().get(CACHE_KEY_USER_MAP) != null ) {
				return users;
			}
		}
		// The list keeps the order by code. The map is keyed by userid, so if two rows share a
		// userid, the later row wins.
		users = getHibernateTemplate().find("from UserDTO order by code ");
		int size = users.size();
		HashMap map = new HashMap();
		for (int i = 0; i < size; i ++) {
			UserDTO user = (UserDTO)users.get(i);
			map.put(new Integer(user.getUserid()), user);
		}
		getCache().put(CACHE_KEY_USER_LIST, users);
		getCache().put(CACHE_KEY_USER_MAP, map);
		// Flushing and clearing leaves the cached users detached from this session.
		super.flush();
		super.clear();
		return users;
	}

	public void execute(String sql, List params) {
		this.executeUpdate(sql, params);
	}

	public List findAssignedRoleByUser(final int userid) {

		// 按用户获取直接指派的有效角色
		final StringBuffer sql = new StringBuffer();
		sql.append("SELECT /*+first_rows*/ ").append("role.ROLEID AS ROLEID, ").append("role.NAME AS NAME, ").append(
				"role.CODE AS CODE, ").append("role.STATE AS STATE, ").append("role.REMARK AS REMARK, ").append(
				"role.CREATEDATE AS CREATEDATE, ").append("role.UPDATEDATE AS UPDATEDATE, ").append(
				"role.OVERDUEDATE AS OVERDUEDATE, ").append("role.USERCLSID AS USERCLSID, ").append(
				"role.MANAGERID AS MANAGERID, ").append("role.DATASOURCETYPEID AS DATASOURCETYPEID, ").append(
				"role.SUBROLEID AS SUBROLEID, ").append("role.TYPE AS TYPE ").append("FROM T_CAROLE role, T_CADATARIGHT dataright ")
				.append("WHERE (dataright.USERID = ?) ").append("  AND (dataright.ROLEID = role.ROLEID) ").append(
						"  AND (role.STATE = 1) ").append("  AND (dataright.ACCREDITID IS NULL)");

		List roles = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// The connection belongs to the session, so only the statement and result set are
				// closed below.
				Connection con = session.connection();
				PreparedStatement ps = con.prepareStatement(sql.toString());
				ps.setInt(1, userid);
				ResultSet rs = ps.executeQuery();

				List result = new ArrayList();
				while (rs.next()) {
					RoleDTO role = new RoleDTO();
					role.setRoleid(rs.getInt("ROLEID"));
					role.setName(rs.getString("NAME"));
					role.setCode(rs.getString("CODE"));
					role.setState(rs.getByte("STATE"));
					role.setRemark(rs.getString("REMARK"));
					role.setCreatedate(rs.getDate("CREATEDATE"));
					role.setUpdatedate(rs.getDate("UPDATEDATE"));
					role.setOverduedate(rs.getDate("OVERDUEDATE"));
					// `getInt` returns 0 for SQL NULL, so an empty numeric column becomes Integer
					// 0 rather than null.
					role.setUserclsid(new Integer(rs.getInt("USERCLSID")));
					role.setManagerid(new Integer(rs.getInt("MANAGERID")));
					role.setDatasourcetypeid(new Integer(rs.getInt("DATASOURCETYPEID")));
					role.setSubroleid(rs.getString("SUBROLEID"));
					role.setType(new Integer(rs.getInt("TYPE")));

					result.add(role);
				}

				rs.close();
				ps.close();

				return result;
			}
		});

		return roles;
	}

	public List findOrganType() {
		List arr = (List) getCache().get(CACHE_KEY_ORGAN_TYPE);
		if (arr != null)
			return arr;

		return loadOrganTypes();
	}

	/**
	 * Checks the cache again before querying, so a value cached since the caller's check is
	 * reused.
	 */
	private List loadOrganTypes() {
		List arr = (List) getCache().get(CACHE_KEY_ORGAN_TYPE);
		if (arr != null)
			return arr;

		String sql = "SELECT * from ";
		sql += "t_caorgantype";

		arr = executeQuery(sql, null);

		getCache().put(CACHE_KEY_ORGAN_TYPE, arr);
		return arr;
	}

	public void updateOrganType(Map organType) {
		String sql = "UPDATE t_caorgantype SET organtype=?,disableall=? WHERE elementcode=?";

		List param = new ArrayList();
		// Each value is turned into a string and then parsed. A missing key throws
		// NullPointerException, and text such as "abc" throws NumberFormatException. The
		// parameters are added in placeholder order: organtype, disableall, elementcode.
		param.add(new Integer(organType.get("organtype").toString()));
		param.add(new Integer(organType.get("disableall").toString()));
		param.add(organType.get("elementcode"));

		super.executeUpdate(sql, param);
		// Dropping the cache makes the next `findOrganType` reload the table with this change.
		flushOrganType();
	}

	public void createOrganType(Map organType) {
		String sql = "INSERT INTO t_caorgantype (elementcode,organtype,disableall) VALUES(?,?,?)";

		List param = new ArrayList();
		param.add(organType.get("elementcode"));
		param.add(new Integer(organType.get("organtype").toString()));
		param.add(new Integer(organType.get("disableall").toString()));

		super.executeUpdate(sql, param);
		flushOrganType();
	}

	public void deleteOrganType(Map organType) {
		String sql = "DELETE FROM t_caorgantype WHERE elementcode = ?";

		List param = new ArrayList();
		param.add(organType.get("elementcode"));

		super.executeUpdate(sql, param);
		flushOrganType();
	}

	public boolean checkUsedOrganType(String elemendCode) {
		// The count query returns one row. A count of 1 or more means some user still references
		// this element code, and the method returns true.
		List list = getHibernateTemplate().find("select count(*) from UserDTO as u where u.organtype = ?", elemendCode);
		Number num = (Number) list.get(0);
		if (num != null && num.intValue() > 0)
			return true;

		return false;
	}

	private void flushOrganType() {
		getCache().remove(CACHE_KEY_ORGAN_TYPE);
	}

	/**
	 * With both keys removed, the next `find` or `findAll` reloads every user through
	 * `loadAllUser`.
	 */
	public void flushUserCache() {
		getCache().remove(CACHE_KEY_USER_LIST);
		getCache().remove(CACHE_KEY_USER_MAP);
	}

}
