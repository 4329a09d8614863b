package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;

import java.util.List;

/**
 * 
 * 功能描述：支付信息计算规则类型类别接口
 * 
 */
public interface IBankAcctCalRuTypeClsBPO {
	/**
	 * 建立银行账户计算规则类别
	 * @param entity　规则类别信息
	 * @return 银行账户计算规则类别
	 */
	public BankAcctCalRuTypeClsDTO create(BankAcctCalRuTypeClsDTO entity)throws AppException;
	/**
	 * 删除银行账户计算规则类别
	 * @param entity　规则类别信息
	 */	
	public void delete(BankAcctCalRuTypeClsDTO entity)throws AppException;
	
	/**
	 * 修改银行账户计算规则类别
	 * @param entity　规则类别信息
	 * @return 银行账户计算规则类别
	 */	
	public BankAcctCalRuTypeClsDTO update(BankAcctCalRuTypeClsDTO entity)throws AppException;
	
	/**
	 * 查询计算规则类标
	 * @param id　主键
	 * @return 银行账户计算规则类标
	 */
	public BankAcctCalRuTypeClsDTO findCls(int id)throws AppException;
	/**
	 * 查询所有计算规则类别
	 * @return　银行账户计算规则类别列表
	 */
	public List findAll()throws AppException;
}
