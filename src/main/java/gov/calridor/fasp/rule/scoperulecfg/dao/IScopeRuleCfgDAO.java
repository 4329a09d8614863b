/*
 * Declares the persistence operations for scope rules: lookup of main rules by id, by id array or
 * by type, lookup of items, create, update and delete of main rules and sub-rules, raw SQL,
 * session flush and refresh, and upkeep of the cached rule and item maps. In ScopeRuleCfgDAO,
 * create and update already call refreshCache and delete calls removeCache, so callers of those
 * methods need not do it themselves.
 */
package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.Collection;
import java.util.List;

public interface IScopeRuleCfgDAO {
    /*
     * @param scoperuleid 数据范围规则主表ID
     * @return RuScopeMainDTO
     * @throws AppException
     */
    public RuScopeMainDTO findRuScopeMainById(int scoperuleid)
            throws AppException;

    /*
     * @param ruleids 数据范围规则主表ID数组
     * @return List 查询到的数据范围规则主表
     * @throws AppException
     */
    public List findRuScopeMainByIds(int[] ruleids) throws AppException;

    /*
     * @param ruletypeid 数据范围规则类型
     * @return Collection 查询到的数据范围规则主表
     * @throws AppException
     */
    public Collection findRuScopeMainsByType(int ruletypeid)
            throws AppException;

    /*
     * @param ScopeItemID 数据范围规则项id
     * @return RuScopeItemDTO
     */
    public RuScopeItemDTO findRuScopeItemById(int ScopeItemID);

    public void deleteRuScopeMain(RuScopeMainDTO ruScopeMainDTO);

    public RuScopeMainDTO createRuScopeMain(RuScopeMainDTO ruScopeMainDTO);

    public RuScopeMainDTO updateRuScopeMain(RuScopeMainDTO ruScopeMainDTO);

    public void deleteRuScopeSubs(Collection scopesubruleset);

    public void executeUpdate(final String sql, final List params);

    public List executeQuery(final String sql, final List params);

    public void flush();

    public void refresh(Object obj);

    public void clearCache();

    public void refreshCache(RuScopeMainDTO ruScopeMainDTO);

    public void removeCache(RuScopeMainDTO ruScopeMainDTO);

    /**
     * In ScopeRuleCfgDAO, returns the element codes of type-1 rules cut at the first comma, cached
     * until refreshCache runs.
     */
    public List findDataRightElementCodes();
}
