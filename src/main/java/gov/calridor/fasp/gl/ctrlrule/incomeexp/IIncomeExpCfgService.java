package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;

import java.util.List;
import java.util.Set;

/**
 * Configuration side of the income and expense rules, as opposed to the checking side in
 * IIncomeExpCtrlService.
 */
public interface IIncomeExpCfgService {

	/**
	 * 查询余额支出规则设置
	 * 
	 * @return 余额支出规则列表
	 * @throws AppException
	 */
	public abstract List findIncomeExpRule() throws AppException;

	/**
	 * 保存余额支出规则设置
	 * 
	 * @param newRule
	 *            新建的控制规则
	 * @param newItems
	 *            新建的事项数据
	 * @param comMainDTO
	 *            各表单配置数据
	 * @throws AppException
	 */
	public abstract GlIncomeExpRuleDTO saveIncomeExpRule(GlIncomeExpRuleDTO newRule, Set newItems,
			RuComMainDTO comMainDTO) throws AppException;

	/**
	 * 删除余额支出规则设置
	 * 
	 * @param rule
	 *            删除的余额支出规则
	 * @throws AppException
	 */
	public abstract void deleteIncomeExpRule(GlIncomeExpRuleDTO rule) throws AppException;

	/**
	 * 查询预算支出控制设置
	 * 
	 * @throws AppException
	 */
	public abstract List findIncomeExp() throws AppException;

	/**
	 * 保存预算支出控制设置
	 * 
	 * @param incomeExp
	 *            新建的预算支出
	 * @return 保存后的预算支出控制设置
	 * @throws AppException
	 */
	public abstract GlIncomeExpDTO saveIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;

	/**
	 * 删除预算支出控制设置
	 * 
	 * @param incomeExp
	 *            删除的预算支出
	 * @throws AppException
	 */
	public abstract void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;

	/**
	 * 查询余额支出控制中设置的余额方向账户
	 * 
	 * @throws AppException
	 */
	public abstract List findIncomeExpElementCode() throws AppException;

	/**
	 * 批量查询科目办法的明细数据
	 * 
	 * @param acctsystype
	 *            账套类型
	 * @throws AppException
	 */
	public List findAcctElement(int acctsystype) throws AppException;

}
