package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;

import java.util.List;

/**
 * Storage for income and expense rules and for the budget expense control settings. Lists are raw,
 * and every method reports failure through AppException.
 */
public interface IIncomeExpDAO {

	/**
	 * 查询余额支出规则设置
	 * 
	 * @return 余额支出规则列表
	 * @throws AppException
	 */
	public List findIncomeExpRule() throws AppException;

	/**
	 * 根据主键查询余额支出规则设置
	 * 
	 * @param ruleid
	 *            规则ID
	 * @return 有效的余额支出设置
	 * @throws AppException
	 */
	public GlIncomeExpRuleDTO findIncomeExpRuleByPK(int ruleid) throws AppException;

	/**
	 * 根据帐套类型查询余额支出规则设置
	 * 
	 * @param acctsystype
	 * @return 根据账套类型的规则
	 * @throws AppException
	 */
	public List findIncExpRuleByAcctSysType(int acctsystype) throws AppException;

	/**
	 * 初始化载入余额支出规则设置及各项数据
	 * 
	 * @return 余额支出规则列表
	 * @throws AppException
	 */
	public List loadIncomeExpRule() throws AppException;

	/**
	 * 新建余额支出规则设置
	 * 
	 * @param rule
	 *            新建余额支出规则设置
	 * @throws AppException
	 */
	public void createIncomeExpRule(AbstractRuleDTO rule) throws AppException;

	/**
	 * 修改余额支出规则设置
	 * 
	 * @param rule
	 *            修改的余额支出规则设置
	 * @throws AppException
	 */
	public void updateIncomeExpRule(AbstractRuleDTO rule) throws AppException;

	/**
	 * 删除余额支出规则设置
	 * 
	 * @param rule
	 *            删除的余额支出规则
	 * @throws AppException
	 */
	public void deleteIncomeExpRule(AbstractRuleDTO rule) throws AppException;

	/**
	 * 查询预算支出控制设置
	 * 
	 * @throws AppException
	 */
	public List findIncomeExp() throws AppException;

	/**
	 * 新建预算支出控制设置
	 * 
	 * @param incomeExp
	 *            新建的预算支出
	 * @throws AppException
	 */
	public void createIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;

	/**
	 * 修改预算支出控制设置
	 */
	public void updateIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;

	/**
	 * 删除预算支出控制设置
	 * 
	 * @param incomeExp
	 *            删除的预算支出
	 * @throws AppException
	 */
	public void deleteIncomeExp(GlIncomeExpDTO incomeExp) throws AppException;

	/**
	 * 查询全部支出科目（用于预算支出控制）
	 * 
	 * @throws AppException
	 */
	public List findExpAccount() throws AppException;

	/**
	 * 查询余额支出控制中设置的余额方向账户
	 * 
	 * @throws AppException
	 */
	public List findIncomeExpElementCode() throws AppException;

	/**
	 * 查询余额设置中，是否已经设置了账套类别对应的账户
	 * 
	 * @param code
	 * @throws AppException
	 */
	public boolean findIncomeExpRuleItemByCode(String code) throws AppException;

	/**
	 * 查询本期发生数，本年累计发生数
	 */
	public List findIncExpBal(String subsysCode, String rptcode, String checkElementValue, int acctSysType,
			String acctType, String period) throws AppException;

	/**
	 * 根据代码查询余额支出规则设置
	 * 
	 * @param code
	 *            规则代码
	 * @return 有效的余额支出设置
	 * @throws AppException
	 */
	public GlIncomeExpRuleDTO findIncExpRuleByCode(String code) throws AppException;

	/**
	 * 根据账套类型查询余额支出规则设置
	 * 
	 * @param accttype
	 *            账套类型
	 * @return 有效的余额支出设置
	 * @throws AppException
	 */
	public List findIncomeExpRule(int accttype) throws AppException;
}
