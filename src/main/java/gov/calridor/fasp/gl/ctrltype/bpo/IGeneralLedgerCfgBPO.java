package gov.calridor.fasp.gl.ctrltype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: GeneralLedger
 * </p>
 * <p>
 * Description: 总账系统维护的服务接口
 * </p>
 * 
 */
public interface IGeneralLedgerCfgBPO {
	/**
	 * 获取所有控制类型
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List getAllControlTypes() throws AppException;

	/**
	 * 获取所有控制表科目
	 * 
	 * @return List
	 * @throws AppException
	 */
	public List getAllCtrlAccount() throws AppException;

	/**
	 * 保存控制表科目
	 * 
	 * @param ctrlAccount
	 * @return 保存后的控制表科目数组
	 * @throws AppException
	 */
	public List saveCtrlAccounts(List ctrlAccount) throws AppException;

	/**
	 * 删除
	 * 
	 * @param acctid
	 * @throws AppException
	 */
	public void deleteCtrlAccount(int acctid) throws AppException;

	/**
	 * 新增
	 * 
	 * @param ctrlAccount
	 * @throws AppException
	 */
	public void createCtrlAccount(CtrlAccountDTO ctrlAccount)
			throws AppException;

	/**
	 * 更新
	 * 
	 * @param ctrlAccount
	 * @throws AppException
	 */
	public void updateCtrlAccount(CtrlAccountDTO ctrlAccount)
			throws AppException;

	/** 获取控制表字段列表 */
	public List findColumnByControlTable(CtrlTypeDTO ctrlTypeDTO)
			throws AppException;

	/**
	 * columns: 字段选择结果，ctrlType: 被调整的字典表的数据类型
	 * 
	 * @param columns
	 * @return 列信息表
	 * @throws AppException
	 */
	public List updateControlTableColumns(List columns, CtrlTypeDTO ctrlType)
			throws AppException;

	/**
	 * Takes the full list of control types and returns the updated list. The implementation passes
	 * both straight through to the control type BO.
	 */
	public List updateControlType(List controlTypes) throws AppException;

	/**
	 * 更新总账控制字段
	 */
	public List updateGLColumn(List glColumns) throws AppException;

	/**
	 * 获取控制表科目设置的数据（控制表类型、科目、预算科目）
	 * 
	 * @throws AppException
	 */
	public Map getCtrlAccountData() throws AppException;

	/**
	 * 查询所有字段要素列表
	 * 
	 * @throws AppException
	 */
	public List getAllGLColumns() throws AppException;

	/**
	 * 查询受松紧度控制的控制表税目
	 * 
	 * @throws AppException
	 */
	public Map getCtrlAcctFlex() throws AppException;

	/**
	 * 查询受合并控制的控制表税目
	 * 
	 * @throws AppException
	 */
	public Map getCtrlAcctCom() throws AppException;
}
