package gov.calridor.fasp2.ru.scoperule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;

import java.util.List;

/**
 * Service contract for scope rules: each scope rule row points at a separate rule through its
 * ruleguid, so adds, edits and deletes touch both records.
 */
public interface IScopeRuleService {
	/**
	 * 添加范围规则，并调用父级规则类添加规则，将规则的GUID赋值给该对象
	 * @param scopeRule 范围规则
	 * @param rule 规则
	 * @return 添加成功的范围规则对象
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	public ScopeRuleDTO addScopeRule(ScopeRuleDTO scopeRule, RuleDTO rule)
			throws RuAppException, AppException;

	/**
	 * 修改范围规则，并调用父级规则类修改规则
	 * @param scopeRule 范围规则对象
	 * @param rule 规则对象
	 * @return 返回修改后的范围规则对象
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	public ScopeRuleDTO editScopeRule(ScopeRuleDTO scopeRule, RuleDTO rule) throws RuAppException, AppException;

	/**
	 * 根据范围指定规则GUID删除数据
	 * @param scopeRuleGuid 范围规则GUID
	 * @return 是否删除成功
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	public boolean deleteScopeRuleByGuid(String scopeRuleGuid)
			throws RuAppException, AppException;

	/**
	 * @param scopeRuleGuid
	 * @return
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	public ScopeRuleDTO getScopeRuleByGuid(String scopeRuleGuid)
			throws RuAppException, AppException;

	/**
	 * @param vchtypeid
	 * @param columncode
	 * @param tableAlias
	 * @return
	 * @throws RuAppException 规则组件异常类
	 * @throws AppException 全局异常类
	 */
	public String getScopeRuleSQL(String vchtypeid, String columncode,
			 String tableAlias) throws RuAppException,
			AppException;
	
	/**
	 * 查询所有的范围要素子规则By单据
	 * @param vchtypeid 单据id
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public List<Object> getScopeElementByVchtypeid (String vchtypeid)throws RuAppException,
	AppException;
	/**
	 * 批量删除范围规则(连带子规则一并删除)
	 * @param scopeRuleGuids 范围规则GUID的List
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public boolean deleteScopeRulesByGuids(List<String> scopeRuleGuids)
			throws RuAppException, AppException;
}
