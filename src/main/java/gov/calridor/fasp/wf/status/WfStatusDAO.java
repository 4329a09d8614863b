/*
 * Hibernate-backed storage for workflow statuses with a read-through cache. All statuses are
 * loaded once into a HashMap keyed by status code, which is kept under CACHE_KEY in the cache from
 * getCache. findWfStatus reads from that map and falls back to a single-row load. Create, update
 * and delete write to the database first and then patch the same map.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WfStatusDAO extends WFHibernateDAOSupport implements IWfStatusDAO {

	private static final String T_WFSTATUS = "T_WFSTATUS";

	private final String CACHE_KEY = "gov.calridor.fasp.wf.status.WfStatusDTO";

	/**
	 * 载入所有流程状态（优先从缓存中取）
	 * @return
	 */
	private synchronized HashMap loadAllWfStatus() {
		// Synchronized so that concurrent first calls build and store the map only once. Later
		// calls return that same map instance, which create, update, delete and loadWfStatus then
		// change in place.
		HashMap wfstatusCache = (HashMap) getCache().get(CACHE_KEY);
		if (wfstatusCache == null) {
			wfstatusCache = new HashMap();
			List listwfstatus = findAll();
			Iterator iter = listwfstatus.iterator();
			while (iter.hasNext()) {
				WfStatusDTO wfstatus = (WfStatusDTO) iter.next();
				wfstatusCache.put(wfstatus.getStatus(), wfstatus);
			}
			getCache().put(CACHE_KEY, wfstatusCache);
			return wfstatusCache;
		}
		return wfstatusCache;
	}

	/**
	 * 根据ID查询一个状态的信息
	 * @param status
	 * @return
	 */
	public WfStatusDTO findWfStatus(String status) {
		HashMap wfstatusCache = loadAllWfStatus();
		WfStatusDTO value = (WfStatusDTO) wfstatusCache.get(status);
		if (value == null) {
			value = loadWfStatus(status);
		}
		return value;
	}

	/**
	 * 查询所有状态
	 */
	public List findAll() {
		final String queryString = "from WfStatusDTO ORDER BY STATUS";
		return getHibernateTemplate().find(queryString, null);
	}

	/**
	 * 创建一个新的状态
	 */
	public void create(Object entity) {
		super.create(entity);
		HashMap wfstatusCache = loadAllWfStatus();
		wfstatusCache.put(((WfStatusDTO) entity).getStatus(), entity);
	}

	public void delete(Object entity) {
		super.delete(entity);
		HashMap wfstatusCache = loadAllWfStatus();
		wfstatusCache.remove(((WfStatusDTO) entity).getStatus());
	}

	/**
	 * 更新状态
	 */
	public void update(Object entity) {
		super.update(entity);
		HashMap wfstatusCache = loadAllWfStatus();
		wfstatusCache.put(((WfStatusDTO) entity).getStatus(), entity);
	}

	private synchronized WfStatusDTO loadWfStatus(String status) {
		HashMap wfstatusCache = loadAllWfStatus();
		WfStatusDTO value = (WfStatusDTO) wfstatusCache.get(status);
		if (value != null) {
			return value;
		}

		// On a cache miss the row is fetched by primary key. A found row is added to the map, but
		// a missing status is not remembered, so every later lookup for it queries the database
		// again.
		value = (WfStatusDTO) getHibernateTemplate().get(WfStatusDTO.class, status);

		if (value != null) {
			wfstatusCache.put(status, value);
		}
		return value;
	}

	/**
	 * 根据条件查询流状态实体集
	 */
	public List findWfStatusByCondition(String condition) {
		String filter = "";
		// An empty condition leaves out the where clause, so every status is returned, ordered by
		// status code.
		if (!StringUtils.isEmpty(condition)) {
			filter = " where " + condition;
		}
		String queryString = "from WfStatusDTO t " + " " + filter + " order by t.status ";
		return getHibernateTemplate().find(queryString);
	}

}
