/*
 * Forwards every call to the BankAcctCalRuTypeBO held in its one field, adding no logging or
 * checks. The methods form three groups: create, update, delete and lookups of rule types;
 * maintenance of the rules tied to a bank account item id; and linking voucher types to a rule
 * type. create and update pass a set of scope rules to the BO along with the type DTO. The
 * voucher-type methods and updateBankAccCalRuType declare no AppException.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.bo.BankAcctCalRuTypeBO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;

import java.util.List;
import java.util.Set;

public class BankAcctCalRuTypeBPO implements IBankAcctCalRuTypeBPO {
	private BankAcctCalRuTypeBO bankAcctCalRuTypeBO;

	/**
	 * Must be called with a BO before any other method, since each one dereferences
	 * bankAcctCalRuTypeBO directly.
	 */
	public void setBankAcctCalRuTypeBO(BankAcctCalRuTypeBO bankAcctCalRuTypeBO) {
		this.bankAcctCalRuTypeBO = bankAcctCalRuTypeBO;
	}

	/**
	 * 新建银行账户计算规则类型
	 * 
	 * @param bankAccCalRuTypeDTO
	 *            银行账户计算规则信息
	 * @param scopeRu
	 *            范围规则
	 * @return 银行账户计算规则信息
	 */
	public BankAccCalRuTypeDTO create(BankAccCalRuTypeDTO bankAccCalRuTypeDTO,
			Set scopeRu) throws AppException {
		// The scope rule set travels beside the DTO instead of inside it, so a caller must supply
		// both for the BO to receive them.
		return bankAcctCalRuTypeBO.create(bankAccCalRuTypeDTO, scopeRu);
	}

	public void delete(BankAccCalRuTypeDTO bankAccCalRuTypeDTO)
			throws AppException {
		bankAcctCalRuTypeBO.delete(bankAccCalRuTypeDTO);
	}

	/**
	 * Looks a type up by its int key; findByCode below does the same by a String code.
	 */
	public BankAccCalRuTypeDTO find(int id) throws AppException {
		return bankAcctCalRuTypeBO.find(id);
	}

	public List findAll() throws AppException {
		return bankAcctCalRuTypeBO.findAll();
	}

	public BankAccCalRuTypeDTO findByCode(String code) throws AppException {
		return bankAcctCalRuTypeBO.findByCode(code);
	}

	public BankAccCalRuTypeDTO update(BankAccCalRuTypeDTO bankAccCalRuTypeDTO,
			Set scopeRu) throws AppException {
		// Mirrors create: the same DTO-plus-scope-set pair, forwarded in the same order.
		return bankAcctCalRuTypeBO.update(bankAccCalRuTypeDTO, scopeRu);
	}

	public void createBankAccCalRuByBankAccount(int itemid)
			throws AppException {
		// Void and keyed only by the account's item id, so the rules it builds are chosen inside
		// the BO.
		bankAcctCalRuTypeBO.createBankAccCalRuByBankAccount(itemid);		
	}

	@Override
	public BankAccCalRuTypeDTO createBankAccCalRuByType(int bacalrutypeid)
			throws AppException {
		// Starts from a rule type id, unlike the item-id methods around it, and returns the type
		// DTO the BO produces.
		return bankAcctCalRuTypeBO.createBankAccCalRuByType(bacalrutypeid);
	}

	@Override
	public List findByCls(int bankacctcalrutypeclsid) throws AppException {		
		return bankAcctCalRuTypeBO.findByCls(bankacctcalrutypeclsid);
	}

	@Override
	public void deleteBankAccCalRuByBankAccount(int itemid)
			throws AppException {		
		bankAcctCalRuTypeBO.deleteBankAccCalRuByBankAccount(itemid);
	}

	@Override
	public void updateBankAccCalRuByBankAccount(int itemid) throws AppException {		
		bankAcctCalRuTypeBO.updateBankAccCalRuByBankAccount(itemid);
	}

	@Override
	public void insertVcherType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO) {
		// Takes the whole type DTO, whereas addVcherType and deleteVcherType below take a single
		// voucher-type link DTO.
		bankAcctCalRuTypeBO.insertVcherType(bankAccCalRuTypeDTO);
	}
	@Override
	public void addVcherType(VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO) {
		bankAcctCalRuTypeBO.addVcherType(voucherTypeBankAcctCalRuTypeDTO);
	}

	@Override
	public void deleteVcherType(
			VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO) {
		bankAcctCalRuTypeBO.deleteVcherType(voucherTypeBankAcctCalRuTypeDTO);
	}

	public void updateBankAccCalRuType(
			BankAccCalRuTypeDTO bankAccCalRuTypeDTO) {
		// Has no @Override annotation but matches the interface signature; it differs from update
		// by taking no scope rule set.
		bankAcctCalRuTypeBO.updateBankAccCalRuType(bankAccCalRuTypeDTO);
	}

}
