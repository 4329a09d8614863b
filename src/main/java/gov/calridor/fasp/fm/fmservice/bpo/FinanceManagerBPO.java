/*
 * Implements the finance manager service, forwarding most calls to one of five injected business
 * objects: account, account system type, monthly COA balance, voucher management and the
 * FinanceManagerBO setup aggregator. Apart from wrapping the COA element list in a single-entry
 * map, the forwarding methods return the business object's result unchanged and add no checks, so
 * each collaborator used must be set through its setter first. Setup data and voucher digests go
 * through FinanceManagerBO, while account and account system type lookups call those business
 * objects directly.
 */
package gov.calridor.fasp.fm.fmservice.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmCoaMonthBO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.fmservice.bo.FinanceManagerBO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description: 维护财务公共业务操作</p>
 */

public class FinanceManagerBPO implements IFinanceManagerService{

	/**
	 * Used for setup maps and voucher digests, which it resolves through its own injected business
	 * objects.
	 */
	private FinanceManagerBO theFinanceManagerBO;
	/**
	 * Used for all single-account and account-list lookups.
	 */
	private FmAccountBO theFmAccountBO;
	private FmAccountSystemTypeBO theAccountSystemTypeBO;
	/**
	 * Target of batVoucher2CoaMonth.
	 */
	private FmCoaMonthBO theCoaMonthBO;
	/**
	 * Target of batUniteVoucher.
	 */
	private FmVoucherManageBO theFmVoucherManageBO;

	public FinanceManagerBPO() {
	}

	/**
	 * 检查该对象是否可以删除
	 * @param tableName String
	 * @param fieldName String
	 * @param fieldValue String
	 * @return boolean
	 */
	public boolean checkFinanceManagerIsUse(String tableName, String fieldName,
													String fieldValue){
		return true;
	}

	/**查找全部帐户（当前返回null）
	 * @return List
	 */
	public List findAllFmAccount(){
	return null;
	}

	/**根据帐户ID返回帐户
	 *@param acctid int 帐户ID
	 */
	public FmAccountDTO findFmAccountByID(int acctid)
	{
		return theFmAccountBO.findAccount(acctid);
	}

	/**根据帐务体系获取帐户
	 *@param acctSysTypeID int 帐务体系ID
	 */
	public List findFmAccountsByAcctSysID(int acctSysTypeID)
	{
		return theFmAccountBO.findFmAccountsByAcctSysID(acctSysTypeID);
	}
	/*
	 * 根据帐户属性获取预算帐户
	 */
	public List findFmAccountsOfBudgetAccount() throws AppException
	{
		return theFmAccountBO.findFmAccountsOfBudgetAccount();
	}


	/**
	 * isbudget is forwarded as given to select the account system types.
	 */
	public List findAccountSystemType(int isbudget) {
		return theAccountSystemTypeBO.findAccountSystemType(isbudget);
	}
	/**
	 * 获得预算帐务体系
	 * @return FmAccountSystemTypeDTO
	 */
	public FmAccountSystemTypeDTO findBudgetAcctSystemType() {
		return theAccountSystemTypeBO.findBudgetAcctSystemType();
	}
	/**
	 * 获得所有的资金帐务体系，即除预算（实拨资金），实拨（结算未实拨）以外的帐务体系
	 * @return List
	 */
	public List findFundAcctSystemType() {
		return theAccountSystemTypeBO.findFundAcctSystemType();
	}

	/**
	 * 根据帐务体系ID查找单据类型的具体业务名称
	 * @param acctsystype int
	 * @return List
	 * @throws AppException
	 */
	public List findVoucherDigestByAcctSysTypeID(int acctsystype) throws AppException{
		// Goes through FinanceManagerBO rather than the voucher base object directly, so the wired
		// FinanceManagerBO needs its own voucher base object set.
		return theFinanceManagerBO.findVoucherDigestByAcctSysTypeID(acctsystype);
	}

	/**
	 * 获取财务维护信息
	 * @param list List
	 * @return HashMap
	 * @throws AppException
	 */
	public HashMap findFmSetupService(List list)
			throws AppException{
		// The result map is keyed by fully qualified DTO class names, as built by
		// FinanceManagerBO; unknown names in the list are skipped.
		return theFinanceManagerBO.findFmSetupService(list);
	}

	/**
	 * 批量凭证维护月余额表
	 * @param vchlist List
	 * @param bSave boolean
	 */
	public void batVoucher2CoaMonth(List vchlist,boolean bSave) throws AppException{
		// The whole voucher list and the bSave flag are forwarded unchanged in one call.
		theCoaMonthBO.saveAllToCoaMonth(vchlist,bSave);
	}
	/**
	 * 批量合并凭证
	 */
	public void batUniteVoucher() throws AppException{
		// Takes no arguments; which vouchers are merged is decided inside FmVoucherManageBO.
		theFmVoucherManageBO.batUniteVoucher();
	}

	/**
	 * 根据帐务体系ID获取帐务体系
	 * @param id int
	 * @return FmAccountSystemTypeDTO
	 */
	public FmAccountSystemTypeDTO findFmAccountSystemTypeByID(int id) {
		return  theAccountSystemTypeBO.find(id);
	}

	/**
	 * 生成账户配置中所使用的要素列表
	 */
	public List getUsedElement4Account() throws AppException {
		return theFmAccountBO.getUsedElement4Account();
	}

	/**
	 * 根据帐户ID、帐务体系ID获取帐户信息
	 * @param acctId int 帐户ID
	 * @param acctSysTypeId int 帐务体系ID
	 * @return FmAccountDTO
	 */
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,
			int acctSysTypeId) {
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
	}

	/**
	 * 根据帐务体系ID查询COA帐务要素配置信息
	 * @param acctsystypeid int
	 * @return Map
	 */
	public Map findCOAElementByAcctsystypeid(int acctsystypeid) {
		// The list is put under the same FmManageElementDTO class-name key that findFmSetupService
		// uses, so callers can read either map the same way.
		List manaEles = theAccountSystemTypeBO.findCOAElementByAcctsystypeid(acctsystypeid);
		// A fresh map is built on each call and holds exactly one entry, even when the list is
		// null or empty.
		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO",manaEles);
		return hm;
	}

	public FinanceManagerBO getTheFinanceManagerBO() {
		return theFinanceManagerBO;
	}

	public void setTheFinanceManagerBO(FinanceManagerBO theFinanceManagerBO) {
		this.theFinanceManagerBO = theFinanceManagerBO;
	}

	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}

	public FmCoaMonthBO getTheCoaMonthBO() {
		return theCoaMonthBO;
	}

	public void setTheCoaMonthBO(FmCoaMonthBO theCoaMonthBO) {
		this.theCoaMonthBO = theCoaMonthBO;
	}

	public FmVoucherManageBO getTheFmVoucherManageBO() {
		return theFmVoucherManageBO;
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

}
