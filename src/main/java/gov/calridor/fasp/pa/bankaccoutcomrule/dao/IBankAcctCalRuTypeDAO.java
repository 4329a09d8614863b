package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * 账户结果计算规则类型维护信息DAO接口.
 *
 */
public interface IBankAcctCalRuTypeDAO extends IDAOSupport {

	/**
	 * 描述：根据主键查询账户计算规则修改维护信息表实体.
	 */
	public BankAccCalRuTypeDTO find(int bankacccalrutypeiid);

	/**
	 * 描述：根据账户计算规则修改维护信息编码获取实体对象.
	 */
	public BankAccCalRuTypeDTO findByCode(String code);

	/**
	 * 描述：根据账户类型id，获取所有的计算规则修改维护列表.
	 */
	public List findByBankaccttype(int bankaccttypeid);

	/**
	 * 描述：根据银行账户号，查询该账户下未被设为计算规则的计算规则列表.
	 */
	public List findNoRuleTypeByBankAccountNo(int bankaccountno, int bankaccttypeid);

	/**
	 * 描述：获取类型属于某个分类的计算规则列表.
	 */
	public List findByCls(int bankacctcalrutypeclsid) throws AppException;

	/**
	 * 描述：此方法用来检查记账引用账户计算规则id是否有冲突,即同一账户不能同时引用相同的计算规则
	 */
	public boolean checkConflict(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) throws AppException;

	/**
	 * 描述:根据银行账户获取默认的账户计算规则
	 */
	public List findDefaultRuleByBankAcctNo(int bankaccountno) throws AppException;

	/**
	 * 描述：更新计算规则
	 * @param bankAccCalRuTypeDTO
	 */
	public void insertVcherType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO);

	/**
	 * 描述：增加计算规则所引用的凭证类型
	 * @param voucherTypeBankAcctCalRuTypeDTO
	 */
	public void addVcherType(VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO);

	/**
	 * 描述：删除计算规则所引用的凭证类型
	 * @param voucherTypeBankAcctCalRuTypeDTO
	 */
	public void deleteVcherType(VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO);

	/**
	 * 更新BankAccCalRuTypeDTO主表
	 * @param bankAccCalRuTypeDTO
	 */
	public void updateBankAccCalRuType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO);
}
