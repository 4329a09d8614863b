/*
 * Acts as a service facade for general-ledger configuration, passing each request to one of three
 * business objects for control types, control-table columns and control-table accounts. Each
 * service method writes a log entry under the "gl" category and returns the business object's
 * result unchanged. All three business objects arrive through setters, so they must be set before
 * any service method runs, because each service method dereferences at least one of them. Three
 * methods bundle several lists into one Map keyed by DTO class names, so a caller gets related
 * data in a single call.
 */
package gov.calridor.fasp.gl.ctrltype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlColumnBO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.bo.CtrlAccountBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 总账系统配置服务类
 * </p>
 * 
 */
public class GeneralLedgerCfgBPO extends CommonBPO implements
		IGeneralLedgerCfgBPO {
	/**
	 * 业务控制器——控制控制类型
	 */
	private ControlTypeBO theCtrlTypeBO;

	/**
	 * 业务控制器——控制控制表字段元素（字典）
	 */
	private ControlColumnBO theControlColumnBO;

	/**
	 * 业务控制器——控制控制表科目
	 */
	private CtrlAccountBO theCtrlAccountBO;

	/**
	 * 获取所有控制类型
	 * 
	 * @return List 控制类型数组
	 * @throws AppException
	 */
	public List getAllControlTypes() throws AppException {
		LogHelper.log("gl", "查找所有控制表类型");
		return theCtrlTypeBO.getAllControlTypes();
	}

	/**
	 * 获取所有控制表科目
	 * 
	 * @return List 控制表科目数组
	 * @throws AppException
	 */
	public List getAllCtrlAccount() throws AppException {
		LogHelper.log("gl", "查找所有控制表科目");
		return theCtrlAccountBO.getControlAccounts();
	}

	/**
	 * 更新控制类型设置
	 * 
	 * @param controlTypes
	 *            List 控制类型数组
	 * @return 更新后的控制类型数组
	 * @throws AppException
	 */
	public List updateControlType(List controlTypes) throws AppException {
		LogHelper.log("gl", "更新控制表类型");
		return theCtrlTypeBO.updateControlType(controlTypes);
	}

	/**
	 * 保存控制表科目
	 * 
	 * @param ctrlAccount
	 *            List 控制表科目数组
	 * @return 保存后的控制表科目数组
	 * @throws AppException
	 */
	public List saveCtrlAccounts(List ctrlAccount) throws AppException {
		LogHelper.log("gl", "保存控制表科目");
		return theCtrlAccountBO.saveCtrlAccounts(ctrlAccount);
	}

	/**
	 * <p>
	 * 删除现有控制表科目
	 * </p>
	 * 
	 * @param acctid
	 *            int 预算科目ID
	 * 
	 */
	public void deleteCtrlAccount(int acctid) throws AppException {
		LogHelper.log("gl", "删除控制表科目");
		// The delete call takes a DTO rather than an id, so the account is looked up by its budget
		// account id first and that result is handed on as is.
		CtrlAccountDTO ctrlAccount = theCtrlAccountBO
				.findCtrlAccountByAcctid(acctid);
		theCtrlAccountBO.deleteCtrlAccount(ctrlAccount);
	}

	/**
	 * <p>
	 * 新增控制表科目。
	 * </p>
	 * 
	 * @param ctrlAccount
	 *            CtrlAccountDTO 控制表科目表
	 * 
	 */
	public void createCtrlAccount(CtrlAccountDTO ctrlAccount)
			throws AppException {
		LogHelper.log("gl", "新增控制表科目");
		theCtrlAccountBO.createCtrlAccount(ctrlAccount);
	}

	/**
	 * 修改控制表科目
	 * 
	 * @param ctrlAccount
	 *            CtrlAccountDTO 控制表科目
	 * 
	 */
	public void updateCtrlAccount(CtrlAccountDTO ctrlAccount)
			throws AppException {
		LogHelper.log("gl", "修改控制表科目");
		theCtrlAccountBO.updateCtrlAccount(ctrlAccount);
	}

	/**
	 * Injection point for the control-type business object; until it is set, the control-type
	 * methods here would fail on a null field.
	 */
	public void setTheCtrlTypeBO(ControlTypeBO theCtrlTypeBO) {
		this.theCtrlTypeBO = theCtrlTypeBO;
	}

	/**
	 * 获取控制表字段列表
	 * 
	 * @return 控制表字段列表
	 * @throws AppException
	 */
	public List findColumnByControlTable(CtrlTypeDTO ctrlTypeDTO)
			throws AppException {
		LogHelper.log("gl", "获取控制表字段列表");
		// The control type passed in decides which control table's columns are returned.
		return theControlColumnBO.findColumnByTable(ctrlTypeDTO);
	}

	/**
	 * 获取控制表科目设置的数据
	 * 
	 * @return 以预算科目、控制表科目、启用的控制类型的类名为键的数据
	 */
	public Map getCtrlAccountData() throws AppException {
		// All three lists are fetched before the log line, so if any lookup throws, the exception
		// propagates and no log entry is written.
		List accounts = theCtrlAccountBO.getAccountsOfBdgAcct();
		List ctrlaccounts = theCtrlAccountBO.getControlAccounts();
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		// Keys are fully qualified class names; for example CtrlTypeDTO.class.getName() yields
		// "gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO", so callers must read entries with the
		// same class-name expressions.
		Map result = new HashMap();
		result.put(FmAccountDTO.class.getName(), accounts);
		result.put(CtrlAccountDTO.class.getName(), ctrlaccounts);
		result.put(CtrlTypeDTO.class.getName(), ctrltypes);
		LogHelper.log("gl", "获取控制表科目设置的数据");
		return result;
	}

	/**
	 * 更新总账控制字段
	 */
	public List updateGLColumn(List glColumns) throws AppException {
		LogHelper.log("gl", "更新总账控制字段");
		return theControlColumnBO.updateGLColumn(glColumns);
	}

	/**
	 * 查询所有字段要素列表
	 */
	public List getAllGLColumns() throws AppException {
		LogHelper.log("gl", "查询所有字段要素列表");
		return theControlColumnBO.findAllGLColumns();
	}

	public void setTheControlColumnBO(ControlColumnBO theControlElementBO) {
		this.theControlColumnBO = theControlElementBO;
	}

	/**
	 * 更新控制表字段设置
	 * 
	 * @param ctrlType
	 *            CtrlTypeDTO 被调整的控制类型
	 */
	public List updateControlTableColumns(List columns, CtrlTypeDTO ctrlType)
			throws AppException {
		LogHelper.log("gl", "更新控制表字段");
		// The control type is passed along with the chosen columns so the update applies to that
		// type's dictionary table.
		return theControlColumnBO.updateDicColumns(columns, ctrlType);
	}

	public void setTheCtrlAccountBO(CtrlAccountBO theCtrlAccountBO) {
		this.theCtrlAccountBO = theCtrlAccountBO;
	}

	/**
	 * 查询受松紧度控制的控制表科目及启用的控制类型
	 */
	public Map getCtrlAcctFlex() throws AppException {
		// Unlike getCtrlAccountData, this map holds only two entries: enabled control types and
		// flexibility-controlled accounts, with no FmAccountDTO key.
		Map result = new HashMap();
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		List arrCtrlAcct = theCtrlAccountBO.getCtrlAcctFlex();
		result.put(CtrlTypeDTO.class.getName(), ctrltypes);
		result.put(CtrlAccountDTO.class.getName(), arrCtrlAcct);
		LogHelper.log("gl", "查询受松紧度控制的控制表税目");
		return result;
	}

	/**
	 * 查询受合并控制的控制表科目及启用的控制类型
	 */
	public Map getCtrlAcctCom() throws AppException {
		// Same two-key shape as getCtrlAcctFlex, but the account list holds merge-controlled
		// accounts instead.
		Map result = new HashMap();
		List ctrltypes = theCtrlTypeBO.getEnabledControlTypes();
		List arrCtrlAcct = theCtrlAccountBO.getCtrlAcctCom();
		result.put(CtrlTypeDTO.class.getName(), ctrltypes);
		result.put(CtrlAccountDTO.class.getName(), arrCtrlAcct);
		LogHelper.log("gl", "查询受合并控制的控制表税目");
		return result;
	}
}
