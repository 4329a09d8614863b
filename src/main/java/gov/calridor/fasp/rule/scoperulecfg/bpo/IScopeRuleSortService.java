/*
 * Declares the operations for rule sorts (create, read, update, delete, list) and for scope rules
 * filed under a sort: lookup by rule id, creation and update from loose fields, deletion, and
 * listing by sort, rule type or user class. Sort-level writes take and return RuSortDTO, and
 * rule-level writes return ZRuScopeMainDTO.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;

import java.util.Collection;
import java.util.List;

public interface IScopeRuleSortService {

	int createScopeRuleSort(RuSortDTO sort);

	void deleteScopeRuleSort(int sortid) throws AppException;

	void updateScopeRuleSort(RuSortDTO sort);

	RuSortDTO findOneScopeRuleSort(int sortid);

	List findAllScopeRuleSort();

	Collection findScopeRule(int scoperuleid) throws AppException;

	/**
	 * Create and update take the same six values: the sub-rule collection, rule type id, sort id,
	 * rule name, salience and status. Both return a ZRuScopeMainDTO instead of a numeric id.
	 */
	ZRuScopeMainDTO createScopeRule(final Collection scopesubruleset,
			final int ruletypeid, final int rusortid, final String scoperulename,
			final int rusalience, final int status) throws AppException;

	ZRuScopeMainDTO updateScopeRule(Collection scopesubruleset,
			int ruletypeid, int rusortid, String scoperulename,
			int rusalience, int status) throws AppException;

	void deleteScopeRule(int scoperuleid) throws AppException;

	List findAllScopeRuleBySort();

	/**
	 * 根据ruleTypeId查找这个ruleType文件夹下所有的
	 */
	List findAllScopeRuleByRuleType(Integer ruleTypeId) throws AppException;

	/**
	 * 根据用户分类号查找规则
	 */
	List findAllScopeRuleByUsercls(Integer usersort) throws AppException;

}
