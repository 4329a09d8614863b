package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuDTO;

import java.util.List;

/**
 * 描述：账户结果计算规则DAO接口.
 */
public interface IBankAccCalRuDAO {
	/**
	 * 描述：根据params,获取计算规则列表.
	 * @param params:查询条件，例：" bankaccountno=111111 and bankofacctcode='abc' "
	 * @return 
	 */
	public List findBankAccCalRu(String params);

	/**
	 * 描述：根据params,获取计算规则 类别列表.
	 * @param params:查询条件，例：" bankaccountno=111111 and bankofacctcode='abc' "
	 * @return 
	 */
	public List findBankAccCalRuType(String params);

	/**
	 * 描述：根据银行账号，获取此银行账户所用的计算规则.
	 * @param bankacctno:银行账号
	 * @return
	 */
	public BankAccCalRuDTO findBankAcct(int bankacctno);

	/**
	 * 描述：执行sql.
	 * @param query
	 * @param params
	 * @return
	 */
	public List executeQuery(final String query, List params);

	/**
	 * 描述：新增账户的计算规则.
	 * @param bankAccCalRuDTO
	 * @throws AppException
	 */
	public BankAccCalRuDTO createBankAccCalRu(BankAccCalRuDTO bankAccCalRuDTO)
			throws AppException;

	/**
	 * Changes an existing calculation rule for an account and returns the result. Takes the same
	 * DTO type as createBankAccCalRu and may throw AppException.
	 */
	public BankAccCalRuDTO updateBankAccCalRu(BankAccCalRuDTO bankAccCalRu) throws AppException;

	/**
	 * 描述：删除账户的计算规则.
	 * @param bankAccCalRuDTO
	 * @throws AppException
	 */
	public void deleteBankAccCalRu(BankAccCalRuDTO bankAccCalRuDTO) throws AppException;

	/**
	 * 描述：账户结果计算规则表使用变动了，需要进行重算.
	 * 
	 * @return
	 * @throws AppException
	 */
	public int applyBankAcctRule() throws AppException;

	/**
	 * 
	 * 描述：根据计算规则id获取计算规则列表.
	 * @param bacalrutypeid
	 * @return
	 * @throws AppException
	 */
	public List findBankAccCalRuByType(int bacalrutypeid) throws AppException;

	/**
	 * 
	 * 描述：根据账户编号获取计算规则列表.
	 * @param bankaccountno
	 * @return
	 * @throws AppException
	 */
	public List findByBankacctno(int bankaccountno) throws AppException;

	/**
	 * 
	 * 描述：修改后的返回列表.
	 * @param bankaccountno
	 * @return
	 * @throws AppException
	 */
	public List findBankAccCalRuByDefaultRuCreate(int bankaccountno) throws AppException;

	/**
	 * 描述：获取元素编码所对应的账户规则字段.
	 * @param elementcode
	 * @throws AppException
	 * @return List
	 */
	public List getAcctRuleColumn(String elementcode) throws AppException;

	/**
	 * 描述：此方法根据账户编码和凭证找一个符合条件的账户.
	 * @param voucher 凭证
	 * @param elementcode 会计科目编码
	 * @return 计算好的账号
	 * @throws AppException
	 */
	public int[] findAccount(VoucherDTO voucher, String elementcode) throws AppException;

	/**
	 * 
	 * 描述：与findAccount(VoucherDTO voucher, String elementcode)方法类似，区别在于本方法支持多个凭证同时
	 * 调用一次规则，并返回凭证中每条分录的账户
	 * @param fundappmedcode:资金使用方式
	 * @param vouchers 凭证DTO列表
	 * @return List 账户列表
	 */
	public List findAccount(int fundappmedcode, List vouchers);

	/**
	 * 
	 * 描述：根据账户类型和计算规则id获取银行账户
	 * @param bankaccttypeid
	 * @param bacalrutypeid
	 * @return
	 */
	public List findBankAccountsByTypeAndBacalrutypeid(int bankaccttypeid, int bacalrutypeid);

	/**
	 * 获取所有的银行账户
	 */
	public List findAllBankAccount();

}
