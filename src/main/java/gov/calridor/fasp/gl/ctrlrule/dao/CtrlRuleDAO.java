/*
 * Caches every control rule under two entries: a list, and a map keyed by the rule ID as a string.
 * Both are filled from one query and rebuilt after each create, update or delete. Readers load the
 * cache lazily when their entry is missing.
 */
package gov.calridor.fasp.gl.ctrlrule.dao;

import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CtrlRuleDAO extends CommonHibernateDAOSupport implements
		ICtrlRuleDAO {

	private final static String CACHE_KEY_MAP = "gl.CtrlRuleDTO.Map";

	private final static String CACHE_KEY_LIST = "gl.CtrlRuleDTO.List";

	/**
	 * Returns early only when both entries exist; otherwise it reloads all rules, so the map and
	 * the list hold the same DTO objects. If two rules shared an ID, the map would keep the later
	 * one while the list kept both.
	 */
	private synchronized void loadCtruRule() {
		ICache oscache = getCache();
		HashMap ctrlRules = (HashMap) oscache.get(CACHE_KEY_MAP);
		if (ctrlRules != null && oscache.get(CACHE_KEY_LIST) != null)
			return;

		List arrCtrlRule = super.find("From CtrlRuleDTO");
		HashMap hmCtrlRule = new HashMap();
		for (Iterator it = arrCtrlRule.iterator(); it.hasNext();) {
			CtrlRuleDTO dto = (CtrlRuleDTO) it.next();
			hmCtrlRule.put(String.valueOf(dto.getCtrlruleid()), dto);
		}
		oscache.put(CACHE_KEY_MAP, hmCtrlRule);
		oscache.put(CACHE_KEY_LIST, arrCtrlRule);
	}
	
	private synchronized void refreshCache() {
		// Clearing both keys first defeats the early return in loadCtruRule, so it reloads; the
		// nested call re-enters the same lock.
		getCache().put(CACHE_KEY_MAP, null);
		getCache().put(CACHE_KEY_LIST, null);
		loadCtruRule();
	}
	
	public List findAllCtrlRules() {
		List arrCtrlRule = (List) getCache().get(CACHE_KEY_LIST);
		if (arrCtrlRule == null) {
			loadCtruRule();
			arrCtrlRule = (List) getCache().get(CACHE_KEY_LIST);			
		}
		return arrCtrlRule;
	}

	public CtrlRuleDTO createCtrlRule(CtrlRuleDTO ctrlRule) {
		super.save(ctrlRule);
		refreshCache();
		return ctrlRule;
	}

	public CtrlRuleDTO updateCtrlRule(CtrlRuleDTO ctrlRule) {
		super.update(ctrlRule);
		refreshCache();
		return ctrlRule;
	}

	public void deleteCtrlRule(CtrlRuleDTO ctrlRule) {
		super.delete(ctrlRule);
		refreshCache();
	}

	public CtrlRuleDTO findCtrlRuleByPK(CtrlRuleDTO ctrlRule) {
		HashMap hmCtrlRule = (HashMap) getCache().get(CACHE_KEY_MAP);
		if (hmCtrlRule == null) {
			loadCtruRule();
			hmCtrlRule = (HashMap) getCache().get(CACHE_KEY_MAP);		
		}
		// Keys are built with String.valueOf on the ID, so rule 42 is found under "42"; an unknown
		// ID returns null.
		return (CtrlRuleDTO) hmCtrlRule.get(String.valueOf(ctrlRule.getCtrlruleid()));		
	}
}
