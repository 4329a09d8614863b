package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.util.List;

/**
 * Persistence for rule sorts and the sort-based rule queries.
 */
public interface IScopeRuleSortDAO {
    /*
     * @createScopeRuleSort 新增数据范围规则分类
     * @param RuSortDTO rusort 数据范围规则分类实体
     * @return RuSortDTO 数据范围规则分类实体
     */
    public RuSortDTO createScopeRuleSort(RuSortDTO rusort);

    /*
     * @deleteScopeRuleSort 删除数据范围规则分类
     * @param RuSortDTO rusort 数据范围规则分类实体
     *             
     */
    public void deleteScopeRuleSort(RuSortDTO rusort);

    /*
     * @updateScopeRuleSort 更新数据范围规则分类
     * @param RuSortDTO rusort 数据范围规则分类实体
     *             
     */
    public RuSortDTO updateScopeRuleSort(RuSortDTO rusort);

    /*
     * @findOneScopeRuleSort 根据主键查询数据范围规则分类
     * @param int rusortid 数据范围规则分类实体ID
     *             
     */
    public RuSortDTO findOneScopeRuleSort(int rusortid);

    /*
     * @findAllScopeRuleSort 查询全部数据范围规则分类
     */
    public List findAllScopeRuleSort();

    /**
     * Returns rules grouped or listed by sort, with no filter applied.
     */
    public List findAllScopeRuleBySort();
    
    /**
     * Returns the rules that belong to one sort. The service uses this as the conflict-test scope.
     */
    public List findScopeRuleBySort(Integer rusortid);

    public List findAllScopeRuleByRuleType(Integer ruletypeid)
            throws AppException;

    /*
     * @param rusortid 数据范围规则分类id
     * @return List 查询到的数据范围规则集合
     */
    public List findAllScopeRuleByUsercls(Integer rusortid)
            throws AppException;
}
