/*
 * Forwards create, delete and update of bank account calculation rule categories to a
 * BankAcctCalRuTypeClsBO, under the BO's names createCls, deleteCls and updateCls. Only the two
 * finders log, under category "ca", and findCls puts the id into the message. findAll and findCls
 * omit the throws AppException that the interface allows.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.bankaccoutcomrule.bo.BankAcctCalRuTypeClsBO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

/**
 * 
 * 功能描述：支付信息计算规则业务接口
 * 
 */
public class BankAcctCalRuTypeClsBPO implements IBankAcctCalRuTypeClsBPO {
	private BankAcctCalRuTypeClsBO bankAcctCalRuTypeClsBO;

	/**
	 * Must be called before any other method, since each one uses the field without a null check.
	 */
	public void setBankAcctCalRuTypeClsBO(
			BankAcctCalRuTypeClsBO bankAcctCalRuTypeClsBO) {
		this.bankAcctCalRuTypeClsBO = bankAcctCalRuTypeClsBO;
	}

	/**
	 * 建立银行账户计算规则类别
	 * 
	 * @param entity
	 *            规则类别信息
	 * @return 银行账户计算规则类别
	 */
	public BankAcctCalRuTypeClsDTO create(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		return bankAcctCalRuTypeClsBO.createCls(entity);
	}

	/**
	 * 删除银行账户计算规则类别
	 * 
	 * @param entity
	 *            规则类别信息
	 */
	public void delete(BankAcctCalRuTypeClsDTO entity) throws AppException {
		// Void, so failures surface only as an AppException from deleteCls.
		bankAcctCalRuTypeClsBO.deleteCls(entity);
	}

	/**
	 * 修改银行账户计算规则类别
	 * 
	 * @param entity
	 *            规则类别信息
	 * @return 银行账户计算规则类别
	 */
	public BankAcctCalRuTypeClsDTO update(BankAcctCalRuTypeClsDTO entity)
			throws AppException {
		return bankAcctCalRuTypeClsBO.updateCls(entity);
	}

	/**
	 * 查询所有计算规则类别
	 * 
	 * @return 银行账户计算规则类别列表
	 */
	public List findAll() {
		LogHelper.log("ca", "查询所有类别");
		return bankAcctCalRuTypeClsBO.findAll();
	}

	/**
	 * 查询计算规则类标
	 * 
	 * @param id
	 *            主键
	 * @return 银行账户计算规则类标
	 */
	public BankAcctCalRuTypeClsDTO findCls(int id) {
		LogHelper.log("ca", "查询id=" + id + "的类别");
		// The id is concatenated into the log text, so id 7 logs "查询id=7的类别" before the lookup
		// runs.
		return bankAcctCalRuTypeClsBO.findCls(id);
	}

}
