/*
 * Declares the service operations for scope-rule logs: writing log records from a single rule DTO,
 * a list of them, or a stored rule id, and reading logs back as a page, a detail map, a main-rule
 * DTO or its sub-rule set. ScopeRuleLogBPO implements it by handing each call to ScopeRuleLogBO.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IScopeRuleLogBPO {

	/**
	 * 查询规则范围记录。分页获取，可过滤。
	 * @param filter 过滤条件
	 * @param page 分页对象
	 * @throws AppException 错误运行时抛出
	 */
	PaginationDTO findScopeRuleLog(String filter, PaginationDTO page)
			throws AppException;

	/**
	 * Returns the detail of one log entry as an untyped Map, keyed by the log sub id.
	 */
	Map findScopeRuleLogDetail(int logsubid) throws AppException;

	/**
	 * 创建规则范围记录。
	 */
	void createScopeRuleLog(RuScopeMainDTO scopeMain) throws AppException;

	/**
	 * In ScopeRuleLogBPO this is the sub-rule collection of the rule that findScopeRuleLog(int)
	 * returns for the same id.
	 */
	Collection findScopeRuleSubLog(int logsubid) throws AppException;

	/**
	 * 创建规则范围记录。
	 */
	void createScopeRuleLog(List scopeMainList) throws AppException;

	/**
	 * 生成规则范围记录。
	 */
	void createScopeRuleLog(int scoperuleid) throws AppException;

	/**
	 * 生成初态规则范围记录。
	 */
	void createInitScopeRuleLog(int scoperuleid) throws AppException;

	/**
	 * Returns the logged main rule for a log sub id, not a paged result like the
	 * String/PaginationDTO overload.
	 */
	RuScopeMainDTO findScopeRuleLog(int logsubid) throws AppException;

}
