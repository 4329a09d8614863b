/*
 * Reads and writes role records through Hibernate and keeps a map of every role, keyed by role id,
 * in a shared cache under one key. find answers from that map and builds it on first use through
 * loadData. flushCache drops the map so the next find reloads it. create, update and delete flush
 * and clear the session before the write and flush again after it. The list lookups build HQL or
 * native SQL from comma-joined ids taken from user classes or users, and return an empty list
 * instead of null when the input is null or empty.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Query;

/**
 * 1、	Flush(); 确保数据已经写入数据库
 * 2、	clear(); 将缓存中的数据都清除
 *
 */
public class RoleDAO extends CAHibernateDAOSupport implements IRoleDAO 
{
	/**
	 * Cache key under which the Integer-roleid-to-RoleDTO map is stored.
	 */
	private static final String ROLE_MAP = "ROLE_MAP";
	public void create(Object dto) 
	{
		// Flushing then clearing writes pending changes and detaches loaded objects, so the write
		// below cannot clash with a copy of the same entity already in the session; the last flush
		// sends the write to the database at once.
		super.flush();
		super.clear();
		super.create(dto);
		super.flush();
	}

	
	public void update(Object dto) 
	{
		super.flush();
		super.clear();
		super.update(dto);
		super.flush();
	}

	public void delete(Object dto) 
	{
		super.flush();
		super.clear();
		super.delete(dto);
		super.flush();
	}

	
	public RoleDTO find(int id) 
	{
		Integer objRoleId = new Integer(id);
	
		// On a hit no query runs; a null map means the cache was never filled or flushCache
		// removed it.
		Map roleMap = (Map) getCache().get(ROLE_MAP);
		if (roleMap==null)
			roleMap = loadData();
			
		// Returns null when no role has this id.
		return (RoleDTO)roleMap.get(objRoleId);
	
	}
	
	
	/**
	 * 进行角色数据的缓存处理
	 */
	private synchronized Map loadData(){
		// Checked again under the instance lock, so threads that waited on it reuse the map the
		// first thread built instead of querying again.
		Map roleMap = (Map) getCache().get(ROLE_MAP);
		if (roleMap!=null) return roleMap;
		roleMap = new HashMap();
		
		List roles = find("from RoleDTO");
		int size = roles.size();
		
		for (int i = 0; i < size; i++){
			RoleDTO role = (RoleDTO)roles.get(i);
			// Keys are Integer boxes of roleid, matching the Integer that find looks up.
			roleMap.put(new Integer(role.getRoleid()), role);
		}
		
		// Stored only after it is fully filled, so readers of the cache never see a partly built
		// map.
		super.getCache().put(ROLE_MAP, roleMap);
		return roleMap;
	}
	
	public List findAll() 
	{
		return super.getHibernateTemplate().find("from RoleDTO order by code");
	}

	public List findAllByCls(List clsList) 
	{
		List list = null;
		// A null or empty clsList skips the query entirely.
		if ((clsList != null) && (clsList.size() > 0)){
			StringBuffer query = new StringBuffer("from RoleDTO r where r.userclsid in (");
			Iterator it = clsList.iterator();
			while (it.hasNext()) {
				UserClsDTO cls = (UserClsDTO) it.next();
				// Example: classes with ids 3 and 7 build "in (3,7," and the trailing comma is
				// then removed, giving "in (3,7)".
				query.append(cls.getUserclsid()).append(",");
			}
			if (',' == query.charAt(query.length() - 1)){
				query.deleteCharAt(query.length() - 1);
			}
			query.append(") order by r.roleid");
			list = getHibernateTemplate().find(query.toString());

		}
		// 如果为空的话为防止出现空指针异常，那么必须新建一个集合对象，不能为null.
		if (null == list)
			list = new ArrayList();
		return list;
	}
	
	public List findManagerIdByUser(List userList) 
	{
		List list = null;
		// Collects manager ids as Strings so duplicates from both queries collapse; the HashSet
		// does not keep the queries' order.
		Set set = new HashSet();
		if ((userList != null) && (userList.size() > 0)){
			StringBuffer queryCab = null;
			StringBuffer queryCabsub = null;
			StringBuffer range = new StringBuffer();
			Iterator it = userList.iterator();
			while (it.hasNext()) {
				UserDTO user = (UserDTO) it.next();
				range.append(user.getUserid()).append(",");
			}
			if (',' == range.charAt(range.length() - 1)){
				range.deleteCharAt(range.length() - 1);
			}
			
			//允许用户-角色-权限的管理员
			queryCab = new StringBuffer("select new java.lang.Integer(r.managerid)" +
				" from RoleDTO r where r.roleid in" +
				" (select distinct d.roleid from DataRightDTO d where d.userid in (");
			queryCab.append(range);
			queryCab.append(")) order by r.managerid");
			list = getHibernateTemplate().find(queryCab.toString());
			Iterator it1 = null;
			if (list != null){
				for (it1 = list.iterator(); it1.hasNext();) {
					set.add(((Integer) it1.next()).toString());
				}
			}
			
			//允许用户-角色的管理员
			queryCabsub = new StringBuffer("select new java.lang.Integer(r.managerid)" +
				" from RoleDTO r where r.roleid in" +
				" (select distinct d.roleid from DataRightSubDTO d where d.userid in (");
			queryCabsub.append(range);
			queryCabsub.append(")) order by r.managerid");
			list = getHibernateTemplate().find(queryCabsub.toString());
			if (list != null){
				for (it1 = list.iterator(); it1.hasNext();) {
					set.add(((Integer) it1.next()).toString());
				}
			}
		}
		// Returns an empty list when userList is null or empty.
		return new ArrayList(set);
	}
	/**
	 *  用sql进行查询
	 */
	public List findAllByUser(List userList) 
	{
		List list = null;
		if ((userList != null) && (userList.size() > 0)){
			StringBuffer range = new StringBuffer();
			Iterator it = userList.iterator();
			while (it.hasNext()) {
				UserDTO user = (UserDTO) it.next();
				range.append(user.getUserid()).append(",");
			}
			if (',' == range.charAt(range.length() - 1)){
				range.deleteCharAt(range.length() - 1);
			}
			
			StringBuffer queryStr = new StringBuffer();
			// Native SQL: the union of roles reached through t_cadataright and through
			// t_cadatarightsub, with {a.*} and addEntity mapping the columns back onto RoleDTO.
			queryStr.append("select distinct {a.*} from (");
			queryStr.append("select r.* from t_carole r,t_cadataright d where r.roleid = d.roleid and d.userid in (");
			queryStr.append(range);
			queryStr.append(")");
			queryStr.append(" union select r.* from t_carole r,t_cadatarightsub ds where r.roleid = ds.roleid and ds.userid in (");
			queryStr.append(range);
			queryStr.append(")) {a} order by a.roleid");
			Query query = this.getSession().createSQLQuery(queryStr.toString()).addEntity("a", RoleDTO.class); ;	
			try{
				list = query.list();
			}catch(HibernateException ex)
			{
				// The HibernateException is printed and swallowed, so the caller receives an empty
				// list.
				ex.printStackTrace();
			}
		}
		// 如果为空的话为防止出现空指针异常，那么必须新建一个集合对象，不能为null.
		if (null == list) 
			list = new ArrayList();
		return list;
	}
	
	public RoleDTO findByCode(String code) 
	{
		// Bound as a named parameter; if several roles share a code, only the first returned is
		// used.
		List list = getHibernateTemplate().findByNamedParam("from RoleDTO as role where role.code = :code", "code", code);
		if (list != null && list.size() > 0)
			return (RoleDTO)list.get(0);
		return null;
	}
	public void flushCache(){
		// The next find reloads every role from the database.
		getCache().remove(ROLE_MAP);
	}
}
