/*
 * Builds Drools RuleBase objects from scope-rule configuration and caches them in three maps held
 * in the inherited cache: one by rule type, one by single rule id, and one by a caller-chosen key
 * for a set of rule ids. Each public getter reads its map without locking and, on a miss, calls a
 * synchronized init method. That method checks the map again, loads the rule DTOs through the DAO,
 * compiles them with JavaSourceClassLoader and stores the result. Null results are never stored,
 * so a later call tries again. refreshRuleBasePool and flushCacheByKey drop entries so that they
 * are rebuilt.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rulecomputing.dao.JavaSourceClassLoader;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.drools.RuleBase;

public class RuleBasePoolManager extends CommonHibernateDAOSupport {
    private static final String RULE_BASE_POOL_BY_TYPE = "RULE_BASE_POOL_BY_TYPE";

    private static final String RULE_BASE_POOL_BY_KEY = "RULE_BASE_POOL_BY_KEY";

    private static final String RULE_BASE_POOL_BY_ID = "Rule_Base_Pool_By_Id";

    /**
     * Injected through the setter; every init and refresh path calls it, so it must be set before
     * the first cache miss.
     */
    private IScopeRuleCfgDAO scopeRuleCfgDAO;

    public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
        this.scopeRuleCfgDAO = scopeRuleCfgDAO;
    }

    /**
     * Preloads type ids 1 to 11 (the loop stops before 12). Types that isEnable rejects return
     * null with no DAO query, so only 2, 7, 9 and 11 are built here.
     */
    @Override
    public void initCache() throws AppException {
        for (int i = 1; i < 12; i++) {
             initRuleBasePoolByType(i);
        }
    }

    /**
     * 按规则类型ID装载规则形成RuleBase对象
     * 
     * @param ruleTypeID
     * @return RuleBase对象
     * @throws AppException
     */
    private synchronized RuleBase initRuleBasePoolByType(int ruleTypeID) throws AppException {
        // 判断是否存在于Cache中
        RuleBase ruleBase = (RuleBase) this.getPoolByRuType().get(
                new Integer(ruleTypeID));
        // Another thread may have built this type between the unlocked read in getRuleBaseByType
        // and taking the lock.
        if (ruleBase != null) {
            return ruleBase;
        }
        if (!isEnable(ruleTypeID)) {
            return null;
        }
        Collection ScopeMainDTOs = scopeRuleCfgDAO.findRuScopeMainsByType(ruleTypeID);
        // Only null is rejected here, so an empty collection is still compiled and cached.
        if (ScopeMainDTOs == null) {
            return null;
        }
        ruleBase = JavaSourceClassLoader.getInstance().loadClass(ScopeMainDTOs);
        this.getPoolByRuType().put(new Integer(ruleTypeID),
                ruleBase);
        return ruleBase;
    }

    /**
     * Accepts only FlowCtr (2), VoucherUnite (7), GLControl (9) and ScopeSort (11). For example,
     * DataRight (1) gives false.
     */
    private boolean isEnable(int ruleTypeID) {
        if (ruleTypeID == 2) {
            // 流程控制规则
            return true;
        }
        if (ruleTypeID == 7) {
            // 凭证合并
            return true;
        }
        if (ruleTypeID == 9) {
            // 总账控制
            return true;
        }
        if (ruleTypeID == 11) {
            //字段规则
            return true;
        }
        return false;
    }

    /**
     * The entry for this rule id is removed first and unconditionally, so the next
     * getRuleBaseByRuleId reloads it. If the type is disabled or the DAO returns null, the old
     * type entry stays in place. Key-pool entries are not touched.
     */
    public synchronized void refreshRuleBasePool(int ruleTypeId, int ruleId)
            throws AppException {
        this.getPoolByRuleId().remove(new Integer(ruleId));
        if (!isEnable(ruleTypeId)) {
            return;
        }
        Collection ScopeMainDTOs = scopeRuleCfgDAO.findRuScopeMainsByType(ruleTypeId);
        if (ScopeMainDTOs == null) {
            return;
        }
        RuleBase ruleBase = JavaSourceClassLoader.getInstance().loadClass(ScopeMainDTOs);
        this.getPoolByRuType().put(new Integer(ruleTypeId), ruleBase);
    }

    /**
     * Returns null for disabled types or when nothing is found.
     */
    public RuleBase getRuleBaseByType(int ruleTypeID)
            throws AppException {
        RuleBase ruleBase = (RuleBase) this.getPoolByRuType().get(
                new Integer(ruleTypeID));
        if (ruleBase == null) {
            ruleBase = initRuleBasePoolByType(ruleTypeID);
        }
        return ruleBase;
    }

    /**
     * Creates the map on first access and stores it under its cache name, so later calls share one
     * map. getPoolByRuleId and getPoolByKey work the same way.
     */
    private Map getPoolByRuType() {
        Map hm = (Map) this.getCache().get(RULE_BASE_POOL_BY_TYPE);
        if (hm == null) {
            hm = ProxyMap.instance();
            this.getCache().put(RULE_BASE_POOL_BY_TYPE, hm);
        }
        return hm;
    }

    private Map getPoolByRuleId() {
        Map hm = (Map) this.getCache().get(RULE_BASE_POOL_BY_ID);
        if (hm == null) {
            hm = ProxyMap.instance();
            this.getCache().put(RULE_BASE_POOL_BY_ID, hm);
        }
        return hm;
    }

    private Map getPoolByKey() {
        Map hm = (Map) this.getCache().get(RULE_BASE_POOL_BY_KEY);
        if (hm == null) {
            hm = ProxyMap.instance();
            this.getCache().put(RULE_BASE_POOL_BY_KEY, hm);
        }
        return hm;
    }

    /**
     * The next getRuleBaseByKey for this key rebuilds the entry from the ids it is given.
     */
    public void flushCacheByKey(String key) {
        Map map = getPoolByKey();
        map.remove(key);
    }

    public RuleBase getRuleBaseByRuleId(int ruleId) throws AppException {
        RuleBase ruleBase = (RuleBase) this.getPoolByRuleId().get(
                new Integer(ruleId));
        if (ruleBase == null) {
            ruleBase = this.initRuleBaseByRuleId(ruleId);
        }
        return ruleBase;
    }

    /**
     * A cached entry is looked up only by key, and ruleIds is ignored on a hit. For example, key
     * "A" with ids {1,2} and then key "A" with ids {3} returns the base built from {1,2}, so each
     * key must always stand for the same ids.
     */
    public RuleBase getRuleBaseByKey(String key, int[] ruleIds)
            throws AppException {
        RuleBase ruleBase = (RuleBase) this.getPoolByKey().get(key);
        if (ruleBase == null) {
            ruleBase = this.initRuleBaseByKey(key, ruleIds);
        }
        return ruleBase;
    }

    private synchronized RuleBase initRuleBaseByRuleId(int ruleId)
            throws AppException {
        RuleBase ruleBase = (RuleBase) this.getPoolByRuleId().get(
                new Integer(ruleId));
        if (ruleBase != null) {
            return ruleBase;
        }
        RuScopeMainDTO scopeMain = scopeRuleCfgDAO
                .findRuScopeMainById(ruleId);
        if (scopeMain == null) {
            return null;
        }
        // loadClass takes a collection, so the single DTO is wrapped in a list.
        List scopeMainDTOs = new ArrayList();
        scopeMainDTOs.add(scopeMain);
        ruleBase = JavaSourceClassLoader.getInstance().loadClass(scopeMainDTOs);
        this.getPoolByRuleId().put(new Integer(ruleId),
                ruleBase);
        return ruleBase;
    }

    /**
     * 按给定的key和一组ruleID，装载形成RuleBase对象
     * 
     * @param key
     *            和ruleID相对应的键
     * @param ruleIds
     *            一组ruleID
     * @return RuleBase对象
     * @throws AppException
     */
    private synchronized RuleBase initRuleBaseByKey(String key, int[] ruleIds)
            throws AppException {
        RuleBase ruleBase = (RuleBase) this.getPoolByKey().get(key);
        if (ruleBase != null) {
            return ruleBase;
        }
        List scopeMainDTOs = scopeRuleCfgDAO.findRuScopeMainByIds(ruleIds);
        // A null or empty result returns null and caches nothing.
        if (CollectionUtils.isEmpty(scopeMainDTOs)) {
            return null;
        }
        ruleBase = JavaSourceClassLoader.getInstance().loadClass(scopeMainDTOs);
        this.getPoolByKey().put(key, ruleBase);
        return ruleBase;
    }
}
