/*
 * Persists function-right records through the shared Hibernate support and keeps a map from role
 * id to granted function ids in a cache under one key. create, update and delete each flush and
 * clear the session, run the operation, flush again, then drop the cached map. The next
 * findByRoleId then rebuilds the map from the whole table through loadCache. findAllByRole queries
 * the table directly with an in-list of role ids and never touches the cache.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.role.RoleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Purpose : FUNCRIGHT Data Access Object
 */
public class FuncRightDAO extends CAHibernateDAOSupport implements IFuncRightDAO {

	/**
	 * Single cache key under which loadCache stores the map from role id (Integer) to the list of
	 * that role's function ids; flushCache removes it.
	 */
	private final static String CACHE_FUNC_RIGHT_BY_ROLEID = "CACHE_FUNC_RIGHT_BY_ROLEID";

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.framework.dao.IDAOSupport#create(java.lang.Object)
	 */
	public void create(Object dto) {
		super.flush();// 先把所有对象更新到数据库
		super.clear();// 清空内存中所有对象
		super.create(dto);
		// The second flush pushes this write out before the cached map is dropped, so a rebuild of
		// the map reads the changed rows.
		super.flush();
		this.flushCache();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.framework.dao.IDAOSupport#update(java.lang.Object)
	 */
	public void update(Object dto) {
		super.flush();
		super.clear();
		super.update(dto);
		super.flush();
		this.flushCache();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.framework.dao.IDAOSupport#delete(java.lang.Object)
	 */
	public void delete(Object dto) {
		super.flush();
		super.clear();
		super.delete(dto);
		super.flush();
		this.flushCache();
	}

	public FuncRightDTO find(int id) {
		return (FuncRightDTO) getHibernateTemplate().get(FuncRightDTO.class,
				new Integer(id));
	}

	public List findAll() {
		return getHibernateTemplate().find("from FuncRightDTO");
	}

	public void executeUpdate(String sql, List params) {
		super.executeUpdate(sql, params);
	}

	/**
	 * Returns an empty list, never null, when roleList is null or empty; otherwise each RoleDTO's
	 * roleid is joined into the query, e.g. roles 3 and 7 give "in (3,7)", with results ordered by
	 * funcrightid.
	 */
	public List findAllByRole(List roleList) {
		List list = null;
		if (roleList != null && roleList.size() > 0) {
			StringBuffer range = new StringBuffer();
			Iterator it = roleList.iterator();
			while (it.hasNext()) {
				RoleDTO role = (RoleDTO) it.next();
				range.append(role.getRoleid()).append(",");
			}
			// A non-empty role list always leaves a comma after the last id, which must be removed
			// for the in-list to parse.
			if (',' == range.charAt(range.length() - 1)) {
				range.deleteCharAt(range.length() - 1);
			}
			StringBuffer query = new StringBuffer(
					"from FuncRightDTO f where f.roleid in (");
			query.append(range).append(")").append(" order by f.funcrightid");
			list = getHibernateTemplate().find(query.toString());
		}
		if (list == null) {
			list = new ArrayList();
		}
		return list;
	}

	/**
	 * Reads only the cached map, loading it on a miss; a role with no rows, or only rows without a
	 * funcid, gets a new empty list.
	 */
	public List findByRoleId(int roleid) {
		List result = null;
		Map map = (Map) getCache().get(CACHE_FUNC_RIGHT_BY_ROLEID);
		if (map == null) {
			map = loadCache();
		}
		result = (List) map.get(new Integer(roleid));
		if (result == null) {
			result = new ArrayList(1);
		}
		return result;
	}

	/**
	 * Synchronized and rechecking the cache first, so callers that missed at the same time on this
	 * instance build the map once; the later ones return the map the first one stored.
	 */
	private synchronized Map loadCache() {
		Map map = (Map) getCache().get(CACHE_FUNC_RIGHT_BY_ROLEID);
		if (map != null) {
			return map;
		}
		String hql = "from FuncRightDTO";
		List arr = this.find(hql);
		map = new HashMap();
		int size = arr.size();
		for (int i = 0; i < size; i++) {
			FuncRightDTO dto = (FuncRightDTO) arr.get(i);
			// Rows without a function id are left out, so a role whose rows all lack one gets no
			// map entry at all.
			if (dto.getFuncid() == null) {
				continue;
			}
			Integer roleid = dto.getRoleid();
			List roleFunc = (List) map.get(roleid);
			if (roleFunc == null) {
				roleFunc = new ArrayList();
				map.put(roleid, roleFunc);
			}
			roleFunc.add(dto.getFuncid());

		}
		getCache().put(CACHE_FUNC_RIGHT_BY_ROLEID, map);
		return map;
	}

	public void flushCache() {
		getCache().remove(CACHE_FUNC_RIGHT_BY_ROLEID);
	}
}
