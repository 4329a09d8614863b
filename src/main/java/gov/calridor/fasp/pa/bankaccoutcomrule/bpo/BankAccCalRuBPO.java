/*
 * Forwards each bank-account rule operation (rule and lookup queries, rule create/update/delete,
 * account calculation and rule execution on vouchers) to the BankAccCalRuBO held in one field,
 * returning its result unchanged. The BO must be injected through the setter before any other
 * call, or each method fails with a NullPointerException on the field. The rule maintenance
 * methods and simple list queries write a log entry before delegating. The calculation, execution
 * and lookup-by-key methods delegate without logging.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bo.BankAccCalRuBO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

/**
 * 交易凭证计算银行账户规则
 */

public class BankAccCalRuBPO implements IBankAccCalRuBPO {
	// 交易凭证银行账户规则bo
	BankAccCalRuBO bkAccCalRuBO;

	/**
	 * Sole way the BO gets in; nothing else assigns the field, so it stays null until this runs.
	 */
	public void setBkAccCalRuBO(BankAccCalRuBO bkAccCalRuBO) {
		this.bkAccCalRuBO = bkAccCalRuBO;
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#findBankAccCalRu()
	 * 根据条件查询银行账户规则
	 * @return 银行账户规则列表
	 */
	@Override
	public List findBankAccCalRu() throws AppException {
		// Logged before the BO call, so the entry is written even when the query then throws
		// AppException.
		LogHelper.log("交易凭证银行账户规则", "查询交易凭证规则");
		// Passes null as the condition argument instead of building one from caller input.
		return bkAccCalRuBO.findBankAccCalRu(null);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#createBankAccCalRu(gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO,
	 *      java.util.Set, int)
	 * 创建交易凭证银行账户规则
	 * @param bkcalru
	 *            交易凭证银行账户计算规则
	 * @param scopesubrules
	 *            银行账户计算子规则
	 * @param datasourcetypeid
	 *            数据来源类型标识
	 * @return 交易凭证银行账户计算规则
	 */
	@Override
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru,
			Set scopesubrules, int datasourcetypeid) throws AppException {
		LogHelper.log("交易凭证银行账户规则", "新增交易凭证规则");
		// The sub-rule set and data source type id reach the BO unchanged, and the DTO returned is
		// whatever the BO produces.
		return bkAccCalRuBO.createBankAccCalRu(bkcalru, scopesubrules,
				datasourcetypeid);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#updateBankAccCalRu(gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO,
	 *      java.util.Set, int)
	 * 修改交易凭证的银行账户规则
	 * @param bkcalru
	 *            交易凭证银行账户规则
	 * @param scopesubrules
	 *            交易凭证银行账户子计算规则
	 * @param datasourcetypeid
	 *            数据来源类型标识
	 * @return 交易凭证的银行账户计算规则
	 */
	@Override
	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bkcalru,
			Set scopesubrules, int datasourcetypeid) throws AppException {
		LogHelper.log("交易凭证银行账户规则", "修改交易凭证规则");
		// Mirrors create, with the same three arguments passed through to the BO's update.
		return bkAccCalRuBO.updateBankAccCalRu(bkcalru, scopesubrules,
				datasourcetypeid);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#findBankAccountType()
	 * 查询银行账户类型
	 * @return 银行账户类型列表
	 */
	@Override
	public List findBankAccountType() throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询银行账户类型");
		// Like the rule query, sends null as the BO's condition argument.
		return bkAccCalRuBO.findBankAccountType(null);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#findPayType()
	 * 查询支付类型
	 * @return 支付类型列表
	 */
	public List findPayType() throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询支付类型");
		// Same null-condition pattern as the other list lookups.
		return bkAccCalRuBO.findPayType(null);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#deleteBankAccCalRu(gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO)
	 * 删除交易凭证的银行账户规则
	 * @param bkcalru
	 *            交易凭证银行账户规则
	 */
	@Override
	public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException {
		LogHelper.log("交易凭证银行账户规则", "删除交易凭证银行账户规则");
		// Returns nothing, so a failed delete only surfaces as an AppException from the BO.
		bkAccCalRuBO.deleteBankAccCalRu(bkcalru);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#findBankAccount(int,
	 *      int)
	 * 查询银行账户
	 * @param vchTypeId
	 *            凭证类型标识
	 * @param incomexptype
	 *            收支户类型
	 * @return 银行账户列表
	 * @throws AppException
	 */
	public List findBankAccount(int vchTypeId, int incomexptype)
			throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询银行账户");
		// Both ints are forwarded as given, with no range check here.
		return bkAccCalRuBO.findBankAccount(vchTypeId,
				incomexptype);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#findBankAccCalRuType()
	 * 查询银行账户规则类别
	 * @return 银行账户规则类别列表
	 */
	public List findBankAccCalRuType() throws AppException {
		LogHelper.log("交易凭证银行账户规则", "查询交易凭证银行账户规则类别");
		// Again hands the BO a null condition.
		return bkAccCalRuBO.findBankAccCalRuType(null);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#calculateBankAccount(gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO,
	 *      java.util.List)
	 * 计算银行账户
	 * @param vchType
	 *            凭证类型定义
	 * @param vouchers
	 *            凭证信息列表
	 */
	public void calculateBankAccount(VoucherTypeDTO vchType, List vouchers)
			throws AppException {
		// No log entry precedes this call, unlike the maintenance and list methods above.
		bkAccCalRuBO.calculateBankAccount(vchType, vouchers);
	}

	/**
	 * @see gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAccCalRuBPO#applyBankAcctRule()
	 * 应用银行账户规则
	 */
	public void applyBankAcctRule() throws AppException {
		// Takes no arguments, so which rules get applied is decided inside the BO.
		bkAccCalRuBO.applyBankAcctRule();
	}

	public List findBankAccCalRuByType(int bacalrutypeid) throws AppException {
		return bkAccCalRuBO.findBankAccCalRuByType(bacalrutypeid);
	}

	@Override
	public List findBankAccCalRuByBankacctno(int bankacctno)
			throws AppException {
		return bkAccCalRuBO.findBankAccCalRuByBankacctno(bankacctno);
	}

	@Override
	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid)
			throws AppException {
		return bkAccCalRuBO.findBankAccCalRuByDefaultRuCreate(bacalrutypeid);
	}

	/**
	 * 根据交易凭证计算银行账户规则
	 * 
	 * @param voucher
	 *            交易凭证
	 * @return 交易凭证
	 */
	public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException {
		// Single-voucher overload; the voucher returned is the one the BO hands back.
		return bkAccCalRuBO.execBankAcctRule(voucher);
	}

	/**
	 * 批量根据交易凭证计算银行账户规则
	 * 
	 * @param vouchers
	 *            凭证列表
	 * @return 交易凭证列表
	 */
	public List execBankAcctRule(List vouchers) throws AppException {
		// List overload of the same name; Java picks between the two by the declared argument
		// type.
		return bkAccCalRuBO.execBankAcctRule(vouchers);
	}

	@Override
	public List findBankAccountsByTypeAndBacalrutypeid(int type,
			int bacalrutypeid) {
		// This method and the ones after it declare no AppException, which only compiles if the BO
		// methods they call don't declare it either.
		return bkAccCalRuBO.findBankAccountsByTypeAndBacalrutypeid(
				type, bacalrutypeid);
	}

	@Override
	public BankAccCalRuDTO findBankAccCalRuByid(int accountcalruid) {
		return bkAccCalRuBO.findBankAccCalRuByid(accountcalruid);
	}

	@Override
	public List findAllBankAccount() {

		// Delegates with no filter argument at all, unlike the null-condition finders.
		return bkAccCalRuBO.findAllBankAccount();
	}

}
