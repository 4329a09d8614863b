package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;

import java.util.List;
import java.util.Set;

/**
 * Operations on rule types; the by-account methods take a bank account id, not a type id.
 */
public interface IBankAcctCalRuTypeBPO {
	
	/**
	 * Looks up by numeric id; findByCode is the lookup by string key.
	 */
	public BankAccCalRuTypeDTO find(int id) throws AppException;
	
	/**
	 * Filters by class id, tying types to IBankAcctCalRuTypeClsBPO classes.
	 */
	public List findByCls(int bankacctcalrutypeclsid) throws AppException;
	
	public BankAccCalRuTypeDTO findByCode(String code)
			throws AppException;

	/**
	 * scopeRu carries the scope rules saved along with the type.
	 */
	public BankAccCalRuTypeDTO create(BankAccCalRuTypeDTO bankAccCalRuTypeDTO, Set scopeRu)
			throws AppException;

	public void delete(BankAccCalRuTypeDTO bankAccCalRuTypeDTO)
			throws AppException;

	public BankAccCalRuTypeDTO update(BankAccCalRuTypeDTO bankAccCalRuTypeDTO,
			Set scopeRu) throws AppException;

	/**
	 * Returns every type with no class filter.
	 */
	public List findAll() throws AppException;
	
	
	/**
	 * 根据银行账户新增银行账户计算规则到账户计算规则表
	 * @param itemid 银行账户标识
	 * @throws AppException
	 */
	public void createBankAccCalRuByBankAccount(int itemid) throws AppException;
	
	/**
	 * 根据银行账户删除银行账户计算规则
	 * @param itemid 银行账户标识
	 * @throws AppException
	 */
	public void deleteBankAccCalRuByBankAccount(int itemid) throws AppException;
	
	
	/**
	 * 根据银行账户修改银行账户计算规则
	 * @param itemid 银行账户标识
	 * @throws AppException
	 */
	public void updateBankAccCalRuByBankAccount(int itemid) throws AppException;
	
	/**
	 * 创建银行账户计算规则
	 * @param bacalrutypeid 类标
	 * @return 银行账户计算规则类别
	 * @throws AppException
	 */
	public BankAccCalRuTypeDTO createBankAccCalRuByType(int bacalrutypeid) throws AppException;
	/**
	 * 添加类别下的凭证类型
	 * @param bankAccCalRuTypeDTO
	 */
	public void insertVcherType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO);
	/**
	 * 增加凭证类型
	 * @param dto
	 */
	public void addVcherType(VoucherTypeBankAcctCalRuTypeDTO dto);
	/**
	 * 删除凭证类型
	 * @param dto
	 */
	public void deleteVcherType(VoucherTypeBankAcctCalRuTypeDTO dto);
	/**
	 * 修改类别
	 * @param bankAccCalRuTypeDTO
	 */
	public void updateBankAccCalRuType(BankAccCalRuTypeDTO bankAccCalRuTypeDTO);
}
