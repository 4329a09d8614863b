/*
 * Keeps data check rules and their sub rules in the database through Hibernate, and keeps a shared
 * in-memory map from rule id to main rule. Reads of a single main rule go to the map first and
 * fall back to the database. Create, update and delete calls write through Hibernate, then patch
 * the cached main rule or its set of sub rules, then refresh the scope cache entry for the rule's
 * table code. Sub rule lookups, code lookups and the findAll queries read the database directly
 * and never touch the map.
 */
package gov.calridor.fasp.rule.datacheck.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 类DataCheckRuleDAO为数据检查规则DAO实现类
 */
public class DataCheckRuleDAO extends CommonHibernateDAOSupport implements
		IDataCheckRuleDAO {
	
	private static String MAINTABLECODE = "T_RUDATACHECKRULE";

	private static String SUBTABLECODE = "T_RUDATACHECKRULESUB";

	/**
	 * Key under which the id-to-rule map is stored in the shared cache returned by getCache().
	 */
	private static final String DATA_CHECK_RULE_CACHE = "gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO";


	/**
	 * Builds the map once from a query over every main rule, keyed by String.valueOf(id), so id 7
	 * becomes "7". It then stores the map in the shared cache. Later calls return that same map
	 * object, so edits made by other methods are seen by every caller. Synchronized so that two
	 * threads cannot both build it.
	 */
	private synchronized HashMap loadAllMain() {
		HashMap MainCache = (HashMap) getCache().get(DATA_CHECK_RULE_CACHE);
		if (MainCache == null) {
			MainCache = new HashMap();
			StringBuffer query = new StringBuffer();
			query.append("from DataCheckRuleDTO c where 1=1 ");
			List dataCheckRuleDTOs = getHibernateTemplate().find(
					query.toString());
			for (Iterator iter = dataCheckRuleDTOs.iterator(); iter.hasNext();) {
				DataCheckRuleDTO dataCheckRuleDTO = (DataCheckRuleDTO) iter.next();
				MainCache.put(String.valueOf(dataCheckRuleDTO
						.getDatacheckruleid()), dataCheckRuleDTO);
			}
			getCache().put(DATA_CHECK_RULE_CACHE, MainCache);
			return MainCache;
		} else
			return MainCache;
	}

	/**
	 * On a map miss it loads the row by primary key and adds it to the map. It returns null when
	 * no such row exists.
	 */
	private synchronized DataCheckRuleDTO loadDataCheckRuleDTO(int id) {
		HashMap MainCache = loadAllMain();
		DataCheckRuleDTO value = (DataCheckRuleDTO) MainCache.get(String
				.valueOf(id));
		if (value != null)
			return value;

		value = (DataCheckRuleDTO) getHibernateTemplate().get(
				DataCheckRuleDTO.class, new Integer(id));
		if (value != null)
			MainCache
					.put(String.valueOf(value.getDatacheckruleid()), value);
		return value;
	}

	public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO) {
		// Detaches every object held by the current Hibernate session before the sub rules and the
		// main rule are written.
		getHibernateTemplate().clear();
		Set datacheckrulesubset = dataCheckRuleDTO.getDatacheckrulesubset();
		Iterator it=datacheckrulesubset.iterator();
		// Each sub rule in the set is saved or updated before the main rule itself is updated.
		while (it.hasNext()) {
			DataCheckRuleSubDTO dataCheckRuleSubDTO = (DataCheckRuleSubDTO) it.next();
			super.saveOrUpdate(dataCheckRuleSubDTO);
		}
		super.update(dataCheckRuleDTO);
		// Replaces the cached entry with the passed object, so a later findCls returns this
		// instance.
		HashMap MainCache = loadAllMain();
		MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()),
				dataCheckRuleDTO);
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
		return dataCheckRuleDTO;

	}

	public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO) {
		super.save(dataCheckRuleDTO);
		HashMap MainCache = loadAllMain();
		MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()),
				dataCheckRuleDTO);
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
		return dataCheckRuleDTO;
	}

	public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) {
		super.delete(dataCheckRuleDTO);
		HashMap MainCache = loadAllMain();
		MainCache.remove(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()));
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
	}

	/**
	 * Checks the map first, then falls back to loadDataCheckRuleDTO. It returns null for an id
	 * with no row.
	 */
	public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException {
		HashMap MainCache = loadAllMain();
		DataCheckRuleDTO value = (DataCheckRuleDTO) MainCache.get(String
				.valueOf(datacheckruleid));
		if (value == null) {
			value = loadDataCheckRuleDTO(datacheckruleid);
		}
		return value;
	}

	/**
	 * Only the first row matching the table code is returned, and null is returned when none
	 * matches.
	 */
	public DataCheckRuleDTO findClsByCode(String tablecode) throws AppException{
		StringBuffer query = new StringBuffer();
		query.append("from DataCheckRuleDTO c where 1=1 ");
		query.append(" and c.tablecode = ? ");
		List list = getHibernateTemplate().find(query.toString(), tablecode);
		if ((list == null) || (list.size() == 0)) {
			return null;
		} else {
			return (DataCheckRuleDTO) list.get(0);
		}
	}

	/**
	 * After saving, the new sub rule is also added to the parent's set in the cached main rule, so
	 * the cached copy lists it without a reload.
	 */
	public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO)
			throws AppException {
		HashMap MainCache = loadAllMain();
		super.save(dataCheckRuleSubDTO);
		DataCheckRuleDTO dataCheckRuleDTO=findCls(dataCheckRuleSubDTO.getDatacheckruleid());
		Set datacheckrulesubset=dataCheckRuleDTO.getDatacheckrulesubset();
		datacheckrulesubset.add(dataCheckRuleSubDTO);
		dataCheckRuleDTO.setDatacheckrulesubset(datacheckrulesubset);
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
		MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()),
				dataCheckRuleDTO);
		return dataCheckRuleSubDTO;
	}

	public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO)
			throws AppException {
		HashMap MainCache = loadAllMain();
		clear();
		super.update(dataCheckRuleSubDTO);
		// The parent is fetched through the cache, and the updated sub rule is added to its set
		// before the map entry is stored again.
		DataCheckRuleDTO dataCheckRuleDTO=findCls(dataCheckRuleSubDTO.getDatacheckruleid());
		Set datacheckrulesubset=dataCheckRuleDTO.getDatacheckrulesubset();
		datacheckrulesubset.add(dataCheckRuleSubDTO);
		dataCheckRuleDTO.setDatacheckrulesubset(datacheckrulesubset);
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
		MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()),
				dataCheckRuleDTO);
		return dataCheckRuleSubDTO;
	}

	public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO)
			throws AppException {
		HashMap MainCache = loadAllMain();
		clear();
		super.delete(dataCheckRuleSubDTO);
		DataCheckRuleDTO dataCheckRuleDTO=findCls(dataCheckRuleSubDTO.getDatacheckruleid());
		Set datacheckrulesubset=dataCheckRuleDTO.getDatacheckrulesubset();
		// Matching entries are removed through the iterator, because removing from the set
		// directly while looping over it throws ConcurrentModificationException.
		for (Iterator tempIt = datacheckrulesubset.iterator(); tempIt.hasNext();) {
			DataCheckRuleSubDTO temp = (DataCheckRuleSubDTO) tempIt.next();
			if(temp.getDatacheckrulesubid()==dataCheckRuleSubDTO.getDatacheckrulesubid()){
				tempIt.remove();
			}     
		}
		dataCheckRuleDTO.setDatacheckrulesubset(datacheckrulesubset);
		flushCacheByKey(dataCheckRuleDTO.getTablecode());
		MainCache.put(String.valueOf(dataCheckRuleDTO.getDatacheckruleid()),
				dataCheckRuleDTO);
	}

	/**
	 * Reads straight from Hibernate and bypasses the main-rule map.
	 */
	public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException {
		return (DataCheckRuleSubDTO) getHibernateTemplate().get(DataCheckRuleSubDTO.class,new Integer(datacheckrulesubid));
	}

	public DataCheckRuleSubDTO findByCode(String code) throws AppException{
		StringBuffer query = new StringBuffer();
		query.append("from DataCheckRuleSubDTO c where 1=1 ");
		query.append(" and c.code = ? ");
		List list = getHibernateTemplate().find(query.toString(), code);
		if ((list == null) || (list.size() == 0)) {
			return null;
		} else {
			return (DataCheckRuleSubDTO) list.get(0);
		}
	}

	/**
	 * Queries the database rather than the cached map, so it reflects rows written by other
	 * processes too.
	 */
	public List findAllMain() throws AppException {
		return getHibernateTemplate().find("from DataCheckRuleDTO");
	}

	public List findAllSub() throws AppException {
		return getHibernateTemplate()
				.find("from DataCheckRuleSubDTO");
	}
	
	//设置作用域刷新
	private void flushCacheByKey(String tablecode) {
		// The scope key is built as "DATACHECK_" plus the upper-cased table code, so "t_ab"
		// becomes "DATACHECK_T_AB". An AppException is printed and swallowed, so the calling write
		// method still returns normally.
		try {
			theScopeRule.flushCacheByKey("DATACHECK_"+tablecode.toUpperCase());
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Set through the setter, and it must be set before any write method runs, because every one
	 * of them calls flushCacheByKey.
	 */
	private IScopeRule theScopeRule;

	public IScopeRule getTheScopeRule() {
		return theScopeRule;
	}

	public void setTheScopeRule(IScopeRule theScopeRule) {
		this.theScopeRule = theScopeRule;
	}

}
