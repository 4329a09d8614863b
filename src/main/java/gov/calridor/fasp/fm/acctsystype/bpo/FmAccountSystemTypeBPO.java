/*
 * Service facade that forwards each account set call to one of two injected business objects:
 * findBaseElementInfo4UI goes to FmAccountSysTypeDataRuleBO and every other method to
 * FmAccountSystemTypeBO. Most write and query methods first record an operation log entry through
 * LogHelper, giving the module label and the action, and then delegate. Plain lookups such as
 * find, findAllAccountSystemType and findManaElements delegate without logging. The only state is
 * the two BO references, which are set through setters before use.
 */
package gov.calridor.fasp.fm.acctsystype.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSysTypeDataRuleBO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class FmAccountSystemTypeBPO implements IFmAccountSystemTypeService {
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	private FmAccountSysTypeDataRuleBO theAccountSystemTypeDataRuleBO;

	/**
	 * The result and any AppException come straight from the BO; nothing is added here.
	 */
	public List findAllAccountSystemType() throws AppException {
		return theAccountSystemTypeBO.findAllAccountSystemType();
	}

	public FmAccountSystemTypeDTO find(int id) {
		return theAccountSystemTypeBO.find(id);
	}

	public List createAccountSystemType(List acctsystypelist, List elementlist)
			throws AppException {
		// LogHelper is called before the BO, so the entry is made for the attempt even when the
		// creation then throws AppException.
		LogHelper.log("账务账套设置", "新增账套");
		return theAccountSystemTypeBO.createAccountSystemType(acctsystypelist,
				elementlist);
	}

	public List updateAccountSystemType(List acctsystypelist, List elementlist)
			throws AppException {
		LogHelper.log("账务账套设置", "修改账套");
		return theAccountSystemTypeBO.updateAccountSystemType(acctsystypelist,
				elementlist);
	}

	public void deleteAccountSystemType(List acctsystypelist)
			throws AppException {
		LogHelper.log("账务账套设置", "删除账套");
		theAccountSystemTypeBO.deleteAccountSystemType(acctsystypelist);
	}

	public List findAllAcctSysTypeRU() {
		LogHelper.log("账务账套设置", "查询账套范围规则");
		return theAccountSystemTypeBO.findAllAcctSysTypeRU();
	}

	/**
	 * The rule DTO, the set of scope sub rules and datasourcetypeid are all passed to the BO
	 * unchanged.
	 */
	public FmAcctSysTypeDataRuleDTO createAcctSysTypeDataRule(
			FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO, Set scopesubrules,
			int datasourcetypeid) throws AppException {
		LogHelper.log("账务账套设置", "新增账套范围规则");
		return theAccountSystemTypeBO.createAcctSysTypeDataRule(
				acctSysTypeRuDTO, scopesubrules, datasourcetypeid);
	}

	public FmAcctSysTypeDataRuleDTO updateAcctSysTypeDataRule(
			FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO, Set scopesubrules,
			int datasourcetypeid) throws AppException {
		LogHelper.log("账务账套设置", "修改账套范围规则");
		return theAccountSystemTypeBO.updateAcctSysTypeDataRule(
				acctSysTypeRuDTO, scopesubrules, datasourcetypeid);
	}

	public void deleteAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctSysTypeRuDTO) throws AppException {
		LogHelper.log("账务账套设置", "删除账套范围规则");
		theAccountSystemTypeBO.deleteAcctSysTypeDataRule(acctSysTypeRuDTO);
	}

	public HashMap findElementAndManageElement() throws AppException {
		LogHelper.log("账务账套设置", "查询要素和核算要素");
		return theAccountSystemTypeBO.findElementAndManageElement();
	}

	/**
	 * Any filtering by the user's data permissions happens in the BO; userid is passed straight
	 * through.
	 */
	public List findAccSysTypeByDataPurview(int userid) throws AppException {
		LogHelper.log("账务账套设置", "获取当前用户具有操作权限的账套");
		return theAccountSystemTypeBO.findAccSysTypeByDataPurview(userid);
	}

	public FmAccountSystemTypeDTO findAcctSysType(
			FmAccountSystemTypeDTO acctSysType) throws AppException {
		LogHelper.log("账务账套设置", "查询账套");
		return theAccountSystemTypeBO.findAcctSysType(acctSysType);
	}

	/**
	 * Forwards to the BO's udpateFmAcctType; the logged action names the accounting period and
	 * accounting year.
	 */
	public FmAccountSystemTypeDTO udpateFmAcctTypeDate(
			FmAccountSystemTypeDTO fmAcctType) throws AppException {
		LogHelper.log("账务账套设置", "修改账套的会计期间和会计年度");
		return theAccountSystemTypeBO.udpateFmAcctType(fmAcctType);
	}

	/**
	 * Forwards to the BO's udpateAcctSysType, not to the BO method of the same name, so the two
	 * update names cross between this class and the BO.
	 */
	public FmAccountSystemTypeDTO udpateFmAcctType(
			FmAccountSystemTypeDTO fmAcctType) throws AppException {
		LogHelper.log("账务账套设置", "修改账套设置");
		return theAccountSystemTypeBO.udpateAcctSysType(fmAcctType);
	}

	/**
	 * 根据账套ID和inAndExp查询基础要素信息
	 * @param acctSysTypeId
	 * @param inAndExp
	 * @return
	 * @throws AppException
	 */
	public List findBaseElementInfo4UI(int acctSysTypeId, int inAndExp) throws AppException {
		// This is the only call routed to the data rule BO; it returns an empty list when no rule
		// or element matches.
		return theAccountSystemTypeDataRuleBO.findBaseElementInfo4UI(acctSysTypeId, inAndExp);
	}
	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(
			FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public List findAccountSystemTypeBySystemCode(String systemCode)
			throws AppException {
		return theAccountSystemTypeBO.findAccountSystemTypeBySystemCode(systemCode);
	}

	public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
		return theAccountSystemTypeBO.findBudgetAcctSystemType();
	}

	/**
	 * The field has no initializer, so it stays null until this runs, and findBaseElementInfo4UI
	 * depends on it.
	 */
	public void setTheAccountSystemTypeDataRuleBO(
			FmAccountSysTypeDataRuleBO theAccountSystemTypeDataRuleBO) {
		this.theAccountSystemTypeDataRuleBO = theAccountSystemTypeDataRuleBO;
	}

	@Override
	public List findManaElements(int acctsystypeid) throws AppException {
		// The accounting element set for the given account set comes back from the BO as is.
		return theAccountSystemTypeBO.findManaElements(acctsystypeid);
	}
}
