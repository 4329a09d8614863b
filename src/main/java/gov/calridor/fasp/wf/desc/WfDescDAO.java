/*
 * Serves workflow definitions from two maps kept in the shared cache, on top of Hibernate and
 * native SQL. An id-keyed map holds every definition whose voucher type has status 1;
 * loadAllWfDesc builds it lazily, and find, findAll and the three write methods all go through it.
 * A second map, keyed by voucher type id, holds lists of valid definitions built by loadValidDesc.
 * Each write clears that second map entirely and patches the first in place, so both views follow
 * the change; the remaining queries skip the caches.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WfDescDAO extends WFHibernateDAOSupport implements IWfDescDAO {

	/**
	 * HQL join that keeps only definitions whose voucher type has status 1; loadAllWfDesc appends
	 * the ordering.
	 */
	private static final String findadll = "select wf from WfDescDTO wf,"
			+ "VoucherTypeDTO vch where wf.vouchertype=vch.vchtypeid and "
			+ "vch.status=1";

	private static final String T_WFDESC = "T_WFDESC";

	private final String CACHE_KEY = "gov.calridor.fasp.wf.desc.WfDescDTO";

	/**
	 * Synchronized on this DAO so that callers sharing the instance build the map at most once.
	 * Keys are the id as a decimal string, so id 42 is stored under "42". The cached map itself is
	 * returned, not a copy, so any change a caller makes goes into the shared cache.
	 */
	private synchronized HashMap loadAllWfDesc() {
		HashMap wfDescCache = (HashMap) getCache().get(CACHE_KEY);
		if (wfDescCache == null) {
			wfDescCache = new HashMap();
			List wfdescs = getHibernateTemplate().find(
					findadll + " order by vch.vchcode,wf.name", null);
			for (Iterator iter = wfdescs.iterator(); iter.hasNext();) {
				WfDescDTO wfdesc = (WfDescDTO) iter.next();
				wfDescCache.put(String.valueOf(wfdesc.getWfdescid()), wfdesc);
			}
			getCache().put(CACHE_KEY, wfDescCache);
			return wfDescCache;
		} else {
			return wfDescCache;
		}
	}

	/**
	 * 创建dto 对象
	 * <p>
	 * 用户填写要持久化的dto数据之后，调用这个方法，把dto对象保存到数据库。
	 * 
	 * @param entity
	 *            dto对象，该对象代表一个持久化对象
	 */
	public void create(Object entity) {
		super.create(entity);
		// The per-voucher-type lists may now be stale, so all of them are dropped and rebuilt on
		// demand by findValidDesc.
		getValidWFDescCache().clear();
		HashMap wfDescCache = loadAllWfDesc();
		wfDescCache
				.put(String.valueOf(((WfDescDTO) entity).getWfdescid()), entity);
		getCache().put(CACHE_KEY, wfDescCache);
	}

	/**
	 * 删除dto对象，同时删除相应的记录
	 * 
	 * <p>
	 * 当用户的dto要完成在数据库中删除记录的功能的时候，调用这个方法
	 * 
	 * @param entity
	 *            hibernate的Model Persistence Class 对象，dto
	 */
	public void delete(Object entity) {
		super.delete(entity);
		getValidWFDescCache().clear();
		HashMap wfDescCache = loadAllWfDesc();
		wfDescCache
				.remove(String.valueOf(((WfDescDTO) entity).getWfdescid()));
		getCache().put(CACHE_KEY, wfDescCache);
	}

	/**
	 * 更新dto对象
	 * <p>
	 * 当用户的dto要完成在数据库中更新记录的功能的时候，调用这个方法
	 * 
	 * @param entity
	 *            hibernate的Model Persistence Class 对象，dto
	 */
	public void update(Object entity) {
		super.update(entity);
		getValidWFDescCache().clear();
		HashMap wfDescCache = loadAllWfDesc();
		wfDescCache
				.put(String.valueOf(((WfDescDTO) entity).getWfdescid()), entity);
		getCache().put(CACHE_KEY, wfDescCache);
	}

	/**
	 * On a cache miss this falls back to a Hibernate get by primary key. A row found this way is
	 * added to the shared map even if its voucher type is not status 1, so findAll will include it
	 * afterwards.
	 */
	private synchronized WfDescDTO loadWfDesc(int id) {
		HashMap wfDescCache = loadAllWfDesc();
		WfDescDTO value = (WfDescDTO) wfDescCache.get(String.valueOf(id));
		if (value != null) {
			return value;
		}
		// 如果在cache里面找不到，就在SQL中找
		value = (WfDescDTO) getHibernateTemplate().get(WfDescDTO.class,
				new Integer(id));
		if (value != null) {
			wfDescCache
					.put(String.valueOf(value.getWfdescid()),
							value);
		}
		return value;
	}

	/**
	 * 
	 * 根据dto对象的ID号来查找数据库中对应的记录
	 * <p>
	 * 本方法提供用户按照指定的ＩＤ从数据库当中读出相应的记录，并构成dto对象返回；如果数据库中不存在，就返回空值。
	 * 
	 * 
	 * @param id
	 *            :表的序列号
	 * @return dto对象：返回一条记录代表的dto或是空指针
	 */
	public WfDescDTO find(int id) {
		HashMap wfDescCache = loadAllWfDesc();
		WfDescDTO value = (WfDescDTO) wfDescCache.get(String.valueOf(id));
		// loadWfDesc repeats the lookup under the lock before going to the database.
		if (value == null) {
			value = loadWfDesc(id);
		}
		return value;
	}

	/**
	 * <p>
	 * 返回所有流程定义
	 * </p>
	 * 
	 * @return 列表或空列表
	 */
	public List findAll() {
		HashMap wfDescCache = loadAllWfDesc();
		// A new list, so callers may change it without touching the cache; its order follows the
		// HashMap, not the query's ordering.
		return new ArrayList(wfDescCache.values());
	}

	public WfDescDTO find(int voucherType, CommonDTO commdto) {
		// Flushes pending Hibernate changes so that the native SQL sees them.
		super.flush();
		String query = "select wf.* from  "
				+ "T_wfdesc"
				+ " wf "
				+ "where wf.state=? and wf.vouchertype=? order by wf.name";
		List list = new ArrayList();
		list.add("2");
		list.add(voucherType + "");
		List lt = executeQuery(query, list, commdto);
		// Gives the first definition with state 2 for the voucher type, by name, or null when
		// there is none.
		if (lt != null && lt.size() > 0) {
			return (WfDescDTO) lt.get(0);
		} else {
			return null;
		}
	}

	public List findValidDesc(int voucherType, CommonDTO commdto) {
		Map cache = getValidWFDescCache();
		List wfdesc = (List) cache.get(String.valueOf(voucherType));
		// An unlocked read first; on a miss loadValidDesc checks again under the lock. A list
		// stays cached until the next create, update or delete in this DAO.
		if (wfdesc == null)
			wfdesc = loadValidDesc(voucherType, commdto);
		return wfdesc;
	}

	/*
	 * 有效工作流的缓存
	 */
	private Map getValidWFDescCache() {
		String CACHE_KEY_WFDESC_VALID = "CACHE_KEY_WFDESC_VALID";
		Map cache = (Map) getCache().get(CACHE_KEY_WFDESC_VALID);
		if (cache == null) {
			cache = ProxyMap.instance();
			getCache().put(CACHE_KEY_WFDESC_VALID, cache);
		}
		return cache;
	}

	/**
	 * Valid means state 2, or at least one t_wfdto row with state below 3 that refers to the
	 * definition.
	 */
	private synchronized List loadValidDesc(int voucherType, CommonDTO commdto) {
		super.flush();
		Map cache = getValidWFDescCache();
		String sVchTypeId = String.valueOf(voucherType);
		List wfdesc = (List) cache.get(sVchTypeId);
		if (wfdesc != null)
			return wfdesc;
		String query = "select wf.* from  "
				+ "T_wfdesc"
				+ " wf "
				+ "where wf.vouchertype=? and (wf.state=? or exists (select 1 "
				+ "from t_wfdto w where wf.wfdescid=w.wfdescid and "
				+ "w.state<3"
				+ " )) order by wf.name";
		List list = new ArrayList();
		// The parameter order matches the placeholders: voucher type first, then "2".
		list.add(0, voucherType + "");
		list.add(1, "2");
		wfdesc = executeQuery(query, list, commdto);
		cache.put(sVchTypeId, wfdesc);
		return wfdesc;
	}

	public List findWfDescByCondition(String condition) {
		super.flush();
		String filter = "";
		// The condition is appended verbatim as SQL after " and ". It can use the wf columns and
		// vchcode through alias t; an empty condition leaves only 1=1, so all rows are returned.
		if (!StringUtils.isEmpty(condition)) {
			filter = " and " + condition;
		}
		String query = "select * from (select wf.*,vch.vchcode "
						+ "from t_wfdesc wf,t_pavouchertype vch "
						+ "where wf.vouchertype=vch.vchtypeid"
						+ ") t where 1=1" + filter + " order by t.vchcode,t.name";
		
		return super.executeQuery(query, new ArrayList(), new WfDescDTO());
	}
}
