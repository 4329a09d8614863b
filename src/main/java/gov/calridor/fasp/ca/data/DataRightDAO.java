/*
 * Stores data-right and data-right-sub records through Hibernate, and serves two cached lookups: a
 * user's role ids and a role's sub records. Every write follows the same steps: flush, clear the
 * session, write, flush again, then drop both cache maps. Each lookup reads a map held in the
 * shared cache. On a miss it calls a synchronized loader that checks the map again before it
 * queries and stores the result. The user-list queries build their id range into the query text.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.ProxyMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataRightDAO extends CAHibernateDAOSupport implements IDataRightDAO {
	private static final String CACHE_KEY_DATARIGHTSUB_BY_ROLEID = "CACHE_KEY_DATARIGHTSUB_BY_ROLEID";
	private static final String T_CADATARIGHT = "T_CADATARIGHT";
	private static final String DATA_RIGHT_MAP_BY_USER_ID = "Data_Right_Map_By_UserId";

	/**
	 * Removes both whole maps rather than single entries, so any write makes later lookups reload
	 * for every user and role.
	 */
	private void flushCache() {
		this.getCache().remove(DATA_RIGHT_MAP_BY_USER_ID);
		this.getCache().remove(CACHE_KEY_DATARIGHTSUB_BY_ROLEID);
	}

	public DataRightDAO() {
	}

	public void create(DataRightDTO dto) {
		// Flushing first sends pending changes to the database so that clear does not drop them.
		// Clearing detaches loaded objects so the given dto does not clash with a loaded copy of
		// the same id. The final flush writes the change before the caches are dropped.
		super.flush();
		super.clear();
		super.create(dto);
		super.flush();
		flushCache();
	}
	public void update(DataRightDTO dto) {
		super.flush();
		super.clear();
		super.update(dto);
		super.flush();
		flushCache();
	}
	public void delete(DataRightDTO dto) {
		super.flush();
		super.clear();
		super.delete(dto);
		super.flush();
		flushCache();
	}

	/**
	 * Same flush, clear, write, flush and cache-drop steps as the DataRightDTO methods above.
	 */
	public void create(DataRightSubDTO dto) {
		super.flush();
		super.clear();
		super.create(dto);
		super.flush();
		flushCache();
	}
	public void update(DataRightSubDTO dto) {
		super.flush();
		super.clear();
		super.update(dto);
		super.flush();
		flushCache();
	}
	public void delete(DataRightSubDTO dto) {
		super.flush();
		super.clear();
		super.delete(dto);
		super.flush();
		flushCache();
	}

	/**
	 * 获得用户的有效角色
	 */
	public List findAssignedRoleIdByUser(int userid) {
		Integer objUserId = new Integer(userid);
		Map map = getDataRightMap();

		List roleids = (List)map.get(objUserId);
		// This read is not synchronized; only a miss takes the lock in the loader.
		if (roleids == null) roleids = loadAssignedRoleIdByUser(objUserId);
		return roleids;
	}

    /**
     * Locks on this DAO instance and checks the map again, so misses for the same user that arrive
     * together run the query once. The next lookup for that user reuses any result stored here.
     */
    private synchronized List loadAssignedRoleIdByUser(Integer objUserId) {
    	Map map = getDataRightMap();

    	List roleids = (List)map.get(objUserId);
		if (roleids != null) return roleids;

    	StringBuffer query = new StringBuffer();
		query.append("select role.roleid from RoleDTO role,DataRightDTO dr ");
		query.append(" where dr.userid = ?");
		query.append(" and dr.roleid = role.roleid ");
		query.append(" and role.state = 1");
		query.append(" and dr.accreditid is null");//与授权项无关的角色

		// The single "?" is bound to the user id.
		roleids = find(query.toString(), objUserId);
		map.put(objUserId, roleids);
		return roleids;
    }

    /**
     * Creates the map lazily and stores it under its cache key; after flushCache removes it, the
     * next call starts an empty map.
     */
    private Map getDataRightMap() {
		ICache cache = getCache();

		//map of List
		Map map = (Map)cache.get(DATA_RIGHT_MAP_BY_USER_ID);
		if (map == null) {
			map = ProxyMap.instance();
			cache.put(DATA_RIGHT_MAP_BY_USER_ID, map);
		}
		return map;
	}

	public DataRightDTO find(int id) {
		return (DataRightDTO)getHibernateTemplate().get(DataRightDTO.class, new Integer(id));
	}

	public DataRightSubDTO findSub(int id) {
		return (DataRightSubDTO)getHibernateTemplate().get(DataRightSubDTO.class, new Integer(id));
	}

	public List findAll() {
		return getHibernateTemplate().find("from DataRightDTO");
	}

	/**
	 * Passes the statement through unchanged; unlike create, update and delete, it leaves both
	 * cached maps in place.
	 */
	public void execute(String s, List params) {
		executeUpdate(s, params);
	}

	public List findDataRightDTOByUserList(List userList) {
		List list = null;
		// A null or empty list skips the query and returns a new empty list. For users 3 and 7 the
		// range is "3,7," and then "3,7", which gives "in (3,7) order by d.datarightid".
		if (null != userList && userList.size() > 0) {
			StringBuffer range = new StringBuffer();
			Iterator it = userList.iterator();
			while (it.hasNext()) {
				UserDTO user = (UserDTO) it.next();
				range.append(user.getUserid()).append(",");
			}
			// A non-empty list always leaves one trailing comma, because each id appends one.
			if (',' == range.charAt(range.length()-1)) {
				range.deleteCharAt(range.length()-1);
			}
			StringBuffer queryStr = new StringBuffer();
			queryStr.append("from DataRightDTO d where d.userid in (");
			queryStr.append(range);
			queryStr.append(") order by d.datarightid");
			list = getHibernateTemplate().find(queryStr.toString());
		}
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	public List findDataRightSubDTOByUserList(List userList) {
		List list = null;
		// Builds the same id range as findDataRightDTOByUserList, but for sub records, ordered by
		// drsid.
		if (null != userList && userList.size() > 0) {
			StringBuffer range = new StringBuffer();
			Iterator it = userList.iterator();
			while (it.hasNext()) {
				UserDTO user = (UserDTO) it.next();
				range.append(user.getUserid()).append(",");
			}
			if (',' == range.charAt(range.length()-1)) {
				range.deleteCharAt(range.length()-1);
			}
			StringBuffer queryStr = new StringBuffer();
			queryStr.append("from DataRightSubDTO ds where ds.userid in (");
			queryStr.append(range);
			queryStr.append(") order by ds.drsid");
			list = getHibernateTemplate().find(queryStr.toString());
		}
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	public List findDataRightSubByRole(int roleid) {
		Map map = getDataRightSubCache();

		Integer objRoleid = new Integer(roleid);
		List arr = (List)map.get(objRoleid);
		// Uses the same cache-then-synchronized-loader pattern as the user lookup, keyed by role
		// id.
		if (arr == null) arr = loadDataRightSubCache(objRoleid);
		return arr;
	}

	private synchronized List loadDataRightSubCache(Integer objRoleid) {
		Map map = getDataRightSubCache();

		List arr = (List)map.get(objRoleid);
		if (arr != null) return arr;

		String hql = "from DataRightSubDTO ds where ds.roleid = :p1";
		// Binds the role id to the named parameter p1.
		arr = super.findByNamedParam(hql, "p1", objRoleid);

		map.put(objRoleid, arr);
		return arr;
	}

	private Map getDataRightSubCache() {
		Map map = (Map)this.getCache().get(CACHE_KEY_DATARIGHTSUB_BY_ROLEID);
		if (map == null) {
			map = ProxyMap.instance();
			getCache().put(CACHE_KEY_DATARIGHTSUB_BY_ROLEID, map);
		}

		return map;
	}

	public List findWfRightByRole(String roleid){
    	StringBuffer query = new StringBuffer();
    	// The inner select joins each permission to its action, workflow and source step for the
    	// given role.
    	query.append("select w.*,c.ruleid from ( ");
    	query.append("select p.roleid,p.actiondescid, d.name, a.name as actionname, s.name as stepname from");
    	query.append(" T_WFPERMISSIONDESC p,t_wfactiondesc a,t_wfdesc d, t_wfstepdesc s where p.roleid = ?");
    	query.append(" and p.actiondescid = a.actiondescid and a.wfdescid = d.wfdescid  and a.srcstepid = s.stepdescid ");
    	// "(+)" is Oracle outer-join syntax, so actions with no condition row still appear, with a
    	// null ruleid.
    	query.append(") w,t_wfconditiondesc c where w.actiondescid=c.actiondescid(+)");
    	List params = new ArrayList();
    	params.add(roleid);
    	return super.executeQuery(query.toString(), params);
    }
}
