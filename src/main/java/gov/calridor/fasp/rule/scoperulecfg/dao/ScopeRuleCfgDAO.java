/*
 * Persists scope rules (a main rule holding sub-rules, each holding items) through Hibernate and
 * keeps several maps in a shared cache in step with those writes. Reads check a map first, then
 * lock on this DAO, check again and load only on a miss. Writes save or update and flush, then put
 * or evict the rule and every item under its sub-rules. Four cache keys are used: rules by id,
 * items taken from rules, items loaded by SQL with their base values, and a list of element codes
 * that creating, updating or deleting a rule drops.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.OutputFirewall;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.type.Type;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ScopeRuleCfgDAO extends CommonHibernateDAOSupport implements
        IScopeRuleCfgDAO {
    private static final String SCOPE_RULE_CACHE = "SCOPE_RULE_CACHE";

    private static final String SCOPE_RULEITEM_CACHE = "SCOPE_RULEITEM_CACHE";
    
    private static final String SCOPE_ELEMENT_CODE_CACHE = "SCOPE_ELEMENT_CODE_CACHE";

    /**
     * Flushes before refreshCache so the rule is written before it is cached; refreshCache also
     * drops the element-code list.
     */
    public RuScopeMainDTO createRuScopeMain(RuScopeMainDTO ruScopeMainDTO) {
        save(ruScopeMainDTO);
        flush();
        refreshCache(ruScopeMainDTO);

        return ruScopeMainDTO;
    }

    /**
     * The element-code list is dropped here because removeCache leaves it in place.
     */
    public void deleteRuScopeMain(RuScopeMainDTO ruScopeMainDTO) {
        delete(ruScopeMainDTO);
        removeCache(ruScopeMainDTO);
        getCache().remove(SCOPE_ELEMENT_CODE_CACHE);
    }

    /**
     * Double-checked lookup keyed by the decimal id string, e.g. 42 becomes "42"; the second read
     * inside the lock stops two threads that both missed from loading the same rule twice.
     */
    public RuScopeMainDTO findRuScopeMainById(int scoperuleid)
            throws AppException {
        String key = String.valueOf(scoperuleid);
        RuScopeMainDTO value = null;
        Map cache = getScopeRuleCache();
        value = (RuScopeMainDTO) cache.get(key);
        if (value == null) {
            synchronized (this) {
                cache = getScopeRuleCache();
                value = (RuScopeMainDTO) cache.get(key);
                if (value == null) {
                    value = (RuScopeMainDTO) this.get(RuScopeMainDTO.class,
                            new Integer(scoperuleid), null);
                    // The loaded rule is checked before it is cached, as findRuScopeMainsByType
                    // does for each result.
                    if (value != null)
                        OutputFirewall.isDirtyRuleDefine(value);
                    cache.put(key, value);
                }
            }
        }
        return value;
    }

    /**
     * Creates and registers the map on first use so later calls share one instance under
     * SCOPE_RULE_CACHE.
     */
    private Map getScopeRuleCache() {
        Map cache = (Map) getCache().get(SCOPE_RULE_CACHE);
        if (cache == null) {
            cache = ProxyMap.instance();
            getCache().put(SCOPE_RULE_CACHE, cache);
        }
        return cache;
    }

    private Map getScopeRuleItemCache() {
        Map cache = (Map) getCache().get(SCOPE_RULEITEM_CACHE);
        if (cache == null) {
            cache = ProxyMap.instance();
            getCache().put(SCOPE_RULEITEM_CACHE, cache);
        }
        return cache;
    }

    /**
     * Same flush-then-cache order as createRuScopeMain, with a reload in between.
     */
    public RuScopeMainDTO updateRuScopeMain(RuScopeMainDTO ruScopeMainDTO) {
        update(ruScopeMainDTO);
        flush();
        refresh(ruScopeMainDTO); // 保证最后一次更新还是跟缓存一致

        refreshCache(ruScopeMainDTO);

        return ruScopeMainDTO;
    }

    /**
     * Only the two item maps are evicted here; the owning rule's entry in the rule map is left as
     * it is.
     */
    public void deleteRuScopeSubs(Collection scopesubruleset) {
        // 先把session中的数据强制提交到数据库中，以避免session中的缓存数据和数据库中的数据不一致而产生问题
        super.flush();

        // 清除掉session中的缓存数据，以保证接下来的删除操作不会因为缓存数据而出错
        super.clear();

        deleteAll(scopesubruleset);

        // Runs after deleteAll and reads each sub-rule's item set from the objects passed in.
        Map mapScopeRuleItem = getScopeRuleItemCache();
        for (Iterator iter = scopesubruleset.iterator(); iter.hasNext();) {
            RuScopeSubDTO element = (RuScopeSubDTO) iter.next();

            for (Iterator iterator = element.getScopeitemset().iterator(); iterator
                    .hasNext();) {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                mapScopeRuleItem.remove(String.valueOf(item.getScopeitemid()));
                getScopeItemCache().remove(String.valueOf(item.getScopeitemid()));
            }
        }
    }

    /**
     * One positional parameter bound as an integer; results come back ordered by scoperuleid and
     * are not cached.
     */
    public Collection findRuScopeMainsByType(int ruletypeid)
            throws AppException {
        String queryHQL = "from RuScopeMainDTO as t where t.ruletypeid = ? order by t.scoperuleid";

        Object[] columnValue = { new Integer(ruletypeid) };
        Type[] columnType = { Hibernate.INTEGER };

        Collection res = find(queryHQL, columnValue, columnType);

        // 判断是否规则中使用了失效模型
        if (res != null && res.size() != 0) {
            for (Iterator iter = res.iterator(); iter.hasNext();) {
                RuScopeMainDTO main = (RuScopeMainDTO) iter.next();
                OutputFirewall.isDirtyRuleDefine(main);
            }
        }
        return res;
    }

    /**
     * Same double-checked pattern as findRuScopeMainById, but filled by two SQL queries: the item
     * row, then its base values. Only a found row is cached, so an unknown id returns null and
     * queries again on the next call.
     */
    public RuScopeItemDTO findRuScopeItemById(int ScopeItemID) {
        // This uses the "RU_SCOPE_ITEM" map, which is a different map from SCOPE_RULEITEM_CACHE.
        // refreshCache, removeCache and clearCache evict from it as well.
        Map hmItems = getScopeItemCache();
        String key = String.valueOf(ScopeItemID);
        RuScopeItemDTO value = null;
        value = (RuScopeItemDTO) hmItems.get(key);
        if (value == null) {
            synchronized (this) {
                hmItems = getScopeItemCache();
                value = (RuScopeItemDTO) hmItems.get(key);
                if (value == null) {
                    String sql = "select * from T_RUSCOPEITEM t where t.scopeitemid=?";
                    List params = new ArrayList();
                    // The id is bound as a string, and the same list is reused for the base-value
                    // query.
                    params.add(0, ScopeItemID + "");
                    List arr = super.executeQuery(sql, params,
                            new RuScopeItemDTO());
                    if (arr != null && arr.size() > 0) {
                        value = (RuScopeItemDTO) arr.get(0);
                        sql = "select /*+rule*/* from T_RUBASEVALUE c where c.scopeitemid=?";
                        List arr2 = super.executeQuery(sql, params,
                                new RuBaseValueDTO());
                        value.setBasevalueset(arr2);
                        hmItems.put(key, value);
                    }
                }
            }
        }
        return value;
    }

    /**
     * Double-checked lazy creation under "RU_SCOPE_ITEM", so concurrent first callers get one
     * shared map.
     */
    private Map getScopeItemCache() {
        Map hmItems = (Map) getCache().get("RU_SCOPE_ITEM");
        if (hmItems == null) {
            synchronized (this) {
                hmItems = (Map) getCache().get("RU_SCOPE_ITEM");
                if (hmItems == null) {
                    hmItems = ProxyMap.instance();
                    getCache().put("RU_SCOPE_ITEM", hmItems);
                }
            }
        }
        return hmItems;
    }

    private void cleanDirtyRuleDefine() {
    }

    /**
     * The element-code cache is not cleared here.
     */
    public void clearCache() {
        // Empties the rule map, the SQL-loaded item map and the rule-item map in place.
        Map cache = getScopeRuleCache();
        cache.clear();
        getScopeItemCache().clear();

        Map mapScopeRuleItem = getScopeRuleItemCache();
        mapScopeRuleItem.clear();
    }

    /**
     * Caches the rule under its id and every item into the rule-item map. Each item is only
     * evicted from "RU_SCOPE_ITEM", so the next findRuScopeItemById reloads it together with its
     * base values.
     */
    public void refreshCache(RuScopeMainDTO ruScopeMainDTO) {
        Map cache = getScopeRuleCache();
        cache.put(String.valueOf(ruScopeMainDTO.getScoperuleid()),
                ruScopeMainDTO);
        Map mapScopeRuleItem = getScopeRuleItemCache();
        for (Iterator iter = ruScopeMainDTO.getScopesubruleset().iterator(); iter
                .hasNext();) {
            RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
            for (Iterator iterator = element.getScopeitemset().iterator(); iterator
                    .hasNext();) {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                mapScopeRuleItem.put(String.valueOf(item.getScopeitemid()),
                        item);
                getScopeItemCache().remove(String.valueOf(item.getScopeitemid()));
            }
        }
        // The element codes are read from rule items, so the list is dropped and the next
        // findDataRightElementCodes rebuilds it.
        getCache().remove(SCOPE_ELEMENT_CODE_CACHE);
    }

    /**
     * Undoes refreshCache for one rule and its items but keeps the element-code list.
     */
    public void removeCache(RuScopeMainDTO ruScopeMainDTO) {
        Map cache = getScopeRuleCache();
        cache.remove(String.valueOf(ruScopeMainDTO.getScoperuleid()));
        Map mapScopeRuleItem = getScopeRuleItemCache();
        for (Iterator iter = ruScopeMainDTO.getScopesubruleset().iterator(); iter
                .hasNext();) {
            RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
            for (Iterator iterator = element.getScopeitemset().iterator(); iterator
                    .hasNext();) {
                RuScopeItemDTO item = (RuScopeItemDTO) iterator.next();
                mapScopeRuleItem.remove(String.valueOf(item.getScopeitemid()));
                getScopeItemCache().remove(String.valueOf(item.getScopeitemid()));
            }
        }

    }

    /**
     * One load per id, in input order, without using the rule cache; Hibernate's load may hand
     * back an uninitialised proxy. An empty array gives an empty list.
     */
    public List findRuScopeMainByIds(int[] ruleids) throws AppException {
        List arr = new ArrayList(ruleids.length);
        for (int i = 0; i < ruleids.length; i++) {
            Object obj = super.load(RuScopeMainDTO.class, new Integer(
                    ruleids[i]));
            arr.add(obj);
        }
        return arr;
    }
    
    /**
     * Built on first call from plain JDBC on the session's connection and kept until a rule change
     * drops it. Only items under rules with ruletypeid 1 count.
     */
    public List findDataRightElementCodes() {
        List result = (List) getCache().get(SCOPE_ELEMENT_CODE_CACHE);
        if (result == null) {
            result = executeFind(new HibernateCallback() {
                public Object doInHibernate(Session session)
                        throws HibernateException, SQLException {
                    List result = new ArrayList();
                    StringBuffer buffer = new StringBuffer(500);
                    buffer.append(" SELECT DISTINCT c.elementcode");
                    buffer.append(" FROM t_ruscopemain a, t_ruscopesub b, t_ruscopeitem c");
                    buffer.append(" WHERE a.scoperuleid = b.scoperuleid");
                    buffer.append(" AND b.scopesubid = c.scopesubid");
                    buffer.append(" AND a.ruletypeid = 1");
                    String sql = buffer.toString();
                    Connection conn = session.connection();
                    PreparedStatement ps = conn.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        String elementCode = rs.getString(1);
                        // Keeps the text before the first comma, e.g. "AB,CD" becomes "AB". A
                        // leading comma (index 0) leaves the value whole. DISTINCT applies to
                        // whole strings, so "AB,CD" and "AB,EF" both add "AB".
                        int index = elementCode.indexOf(",");
                        if (index > 0) {
                            elementCode = elementCode.substring(0, index);
                        }
                        result.add(elementCode);
                    }
                    rs.close();
                    ps.close();
                    return result;
                }
            });
            // The cached list is the same instance returned to every caller.
            getCache().put(SCOPE_ELEMENT_CODE_CACHE, result);
        }
        return result;
    }
}
