package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

/**
 * <dl>
 * <dt>类说明：收支设置BPO</dt>
 * <dd>类功能描述：收支设置BPO</dd>
 * </dl>
 *
 */
public class IncomeExpCfgBPO implements IIncomeExpCfgService {
	/** 收支设置BO */
	private IncomeExpCfgBO incomeExpCfgBO;
	
	/**
	 * 删除收支分类定义*
	 * 
	 * @param incomeExp
	 *            收支分类定义对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException {
		this.incomeExpCfgBO.deleteIncomeExp(incomeExp);
	}
	
	/**
	 * 删除收支规则设置*
	 * 
	 * @param incomeExpRule
	 *            收支规则设置对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public void deleteIncomeExpRule(GlIncomeExpRuleDTO incomeExpRule) throws AppException {
		// The BO refuses the delete if other data still refers to the rule. The rule row is
		// removed first, then its common rule and its scope rule.
		this.incomeExpCfgBO.deleteIncomeExpRule(incomeExpRule);
	}
	
	/**
	 * 查询收支分类定义*
	 * 
	 * @return List 收支分类定义对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public List findIncomeExp() throws AppException {
		return this.incomeExpCfgBO.findIncomeExp();
	}
	
	/**
	 * 查询收支规则设置*
	 * 
	 * @return List 收支规则设置对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public List findIncomeExpRule() throws AppException {
		return this.incomeExpCfgBO.findIncomeExpRule();
	}
	
	/**
	 * 保存收支分类定义*
	 * 
	 * @param incomeExp
	 *            收支分类定义对象
	 * @return GlIncomeExpDTO 收支分类定义对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public GlIncomeExpDTO saveIncomeExp(GlIncomeExpDTO incomeExp)
			throws AppException {
		// The BO rejects duplicate item IDs, and items already used by another definition, before
		// it writes anything.
		return this.incomeExpCfgBO.saveIncomeExp(incomeExp);
	}

	/**
	 * 保存收支规则设置*
	 * 
	 * @param incomeExpRule
	 *            收支规则设置对象
	 * @param scopeSubRuleSet
	 *            业务选路规则对象
	 * @param comRule
	 *            通用规则对象
	 * @return GlIncomeExpRuleDTO 收支规则设置对象
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public GlIncomeExpRuleDTO saveIncomeExpRule(
			GlIncomeExpRuleDTO incomeExpRule, Set scopeSubRuleSet,
			RuComMainDTO comRule) throws AppException {
		LogHelper.log("gl", "保存以收定支规则记录");
		// The cast holds because the BO returns either the stored rule, reloaded on update, or
		// this same object on create. Both are GlIncomeExpRuleDTO.
		return (GlIncomeExpRuleDTO) this.incomeExpCfgBO.saveIncomeExpRule(
				incomeExpRule, scopeSubRuleSet, comRule);
	}

	/**
	 * 查询科目和其子元素*
	 * 
	 * @param acctId
	 *            科目ID
	 * @return List 科目对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public List findAcctElement(int acctId) throws AppException {
		// The returned elements have had their codes replaced by source element codes. Elements
		// whose code is an income-expense element code are left out.
		return this.incomeExpCfgBO.findAcctElement(acctId);
	}

	/**
	 * 查询收支元素的元素代码*
	 * 
	 * @return List 收支元素对象数组
	 * @throws AppException
	 *             发生的应用异常信息
	 */
	@Override
	public List findIncomeExpElementCode() throws AppException {
		return this.incomeExpCfgBO.findIncomeExpElementCode();
	}

	/**
	 * 获得收支设置BO*
	 * 
	 * @return IncomeExpCfgBO 收支设置BO
	 */
	public IncomeExpCfgBO getIncomeExpCfgBO() {
		return incomeExpCfgBO;
	}

	/**
	 * 设置收支设置BO*
	 * 
	 * @param incomeExpCfgBO
	 *            收支设置BO
	 */
	public void setIncomeExpCfgBO(IncomeExpCfgBO incomeExpCfgBO) {
		this.incomeExpCfgBO = incomeExpCfgBO;
	}
}
