/*
 * Defines the operations BankAccCalRuBPO implements: lookups of rules, rule categories, account
 * types, accounts and pay types; creation, update and deletion of a rule together with its scope
 * sub-rule set and data source type id; and calculation or execution of account rules on vouchers.
 * Every method except the last three declares AppException. Lists and sets are raw types, so the
 * compiler does not fix their element types, and callers must cast.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;
import java.util.Set;

/**
 * 
 * 功能描述：交易凭证银行账户规则接口
 * 
 */
public interface IBankAccCalRuBPO {

	public List findBankAccCalRu() throws AppException;

	public List findBankAccCalRuType() throws AppException;

	public List findBankAccountType() throws AppException;

	/**
	 * Two int parameters in a fixed order, voucher type id then income/expense type; the compiler
	 * cannot catch them being swapped.
	 */
	public List findBankAccount(int vchTypeId, int incomexptype)
			throws AppException;

	public List findPayType() throws AppException;

	/**
	 * Takes a raw Set of scope sub-rules, so any element type compiles; what the set must hold is
	 * checked only by the implementation.
	 */
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bkcalru,
			Set scopesubrules, int datasourcetypeid) throws AppException;


	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bkcalru,
			Set scopesubrules, int datasourcetypeid) throws AppException;

	public void deleteBankAccCalRu(BankAccCalRuDTO bkcalru) throws AppException;

	/**
	 * Void, so results reach callers only through the vouchers list or side effects in the
	 * implementation.
	 */
	public void calculateBankAccount(VoucherTypeDTO vchType, List vouchers)
			throws AppException;

	public void applyBankAcctRule() throws AppException;

	/**
	 * 根据银行账户计算规则类别标示获取账户计算规则
	 * 
	 * @param bacalrutypeid
	 *            银行账户计算规则类别标示
	 * @return 银行账户计算规则
	 */
	public List findBankAccCalRuByType(int bacalrutypeid) throws AppException;

	public List findBankAccCalRuByDefaultRuCreate(int bacalrutypeid)
			throws AppException;

	public List findBankAccCalRuByBankacctno(int bankacctno)
			throws AppException;

	/**
	 * 根据交易凭证计算银行账户规则
	 * 
	 * @param voucher
	 *            交易凭证
	 * @return 交易凭证
	 */
	public VoucherDTO execBankAcctRule(VoucherDTO voucher) throws AppException;

	/**
	 * 批量根据交易凭证计算银行账户规则
	 * 
	 * @param vouchers
	 *            凭证列表
	 * @return 交易凭证列表
	 */
	public List execBankAcctRule(List vouchers) throws AppException;

	/**
	 * Declares no checked exception, so implementations cannot throw AppException from it.
	 */
	public List findBankAccountsByTypeAndBacalrutypeid(int type,
			int bacalrutypeid);
	
	public BankAccCalRuDTO findBankAccCalRuByid(int accountcalruid);
	
	public List findAllBankAccount();

}
