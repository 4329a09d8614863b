package gov.calridor.fasp.pa.bankaccoutcomrule.dao;

import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

/**
 * 账户结果计算规则类型分类维护信息DAO接口.
 *
 */
public interface IBankAcctCalRuTypeClsDAO extends IDAOSupport {
	/**
	 * 根据主键查询账户计算规则类型分类维护信息表实体.
	 * @param bankacctcalrutypeclsid 
	 * @return BankAcctCalRuTypeClsDTO
	 */
	public BankAcctCalRuTypeClsDTO find(int bankacctcalrutypeclsid);

	/**
	 * 根据账户计算规则修改维护信息编码获取实体对象.
	 * @param code 
	 * @return BankAcctCalRuTypeClsDTO
	 */
	public BankAcctCalRuTypeClsDTO findByCode(String code);

	/**
	 * 描述：根据单位分类id，获取所有的计算规则修改维护列表.
	 * @param regionclsid 单位分类id
	 * @return List 实体List
	 */
	public List findAll(int regionclsid);

	/**
	 * 描述：获取规则修改维护实体的子列表，以分类展示.
	 * @param bankacctcalrutypeclsid 实体id
	 * @return List 实体List
	 */
	public List findUnder(int bankacctcalrutypeclsid);
}
