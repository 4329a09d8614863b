/*
 * Maintains control accounts, which link a finance account (by account id) to a control type and
 * carry flags for flexible and common control. saveCtrlAccounts reconciles the stored set with a
 * submitted list. It first checks the "init" system setting, then deletes stored records whose
 * account id is not submitted, then creates or updates each submitted record, matching by account
 * id through toMap. Deletes, and updates that change the control type, are refused when the
 * dictionary service reports references. Updates that clear the flex or common flag are refused
 * when rules exist for that account. Collaborators arrive through setters, and the query methods
 * pass straight to the DAO or filter its full list by flag.
 */
package gov.calridor.fasp.gl.ctrltype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.dao.IControlTypeDAO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CtrlAccountBO {
	private IFinanceManagerService theFinanceManagerService;
	private IDictionaryService theDictionaryService;
	private IControlTypeDAO theCtrlTypeDAO;
	/**
	 * Read only by saveCtrlAccounts, for the "init" setting that gates every save.
	 */
	private ISystemSetService sysSetService;
	private IFlexCtrlDAO flexDAO;

	/**
	 * True exactly when the DAO finds a control type for the account id.
	 */
	public boolean checkAccountCtrl(int acctId) throws AppException {
		CtrlTypeDTO ctrlTypeDTO = theCtrlTypeDAO.findCtrlTypeByAcctID(acctId);
		if (ctrlTypeDTO == null) {
			return false;
		}
		return true;
	}

	public CtrlTypeDTO getCtrlTypeByAcctID(int acctId) throws AppException {
		return theCtrlTypeDAO.findCtrlTypeByAcctID(acctId);
	}

	public List getAccountsOfBdgAcct() throws AppException {
		return theFinanceManagerService.findFmAccountsOfBudgetAccount();
	}

	/**
	 * 保存控制科目 1、删除数据库中存在但界面上没有的控制科目 2、对界面上的控制科目分别进行添加和修改
	 * 
	 * @param newCtrlAccts
	 * @return
	 * @throws AppException
	 */
	public synchronized List saveCtrlAccounts(List newCtrlAccts)
			throws AppException {
		// The save is refused with 70006 unless the "init" setting's paramdata is "1", and this is
		// checked before anything is read or changed.
		SystemSetDTO systemSetDTO = sysSetService
				.findSystemSetByCode("init");
		rejectIfInitIsFalse(systemSetDTO);

		// A null list counts as empty, so every stored control account becomes a deletion
		// candidate.
		if (newCtrlAccts == null) {
			newCtrlAccts = new ArrayList(1);
		}

		// This snapshot is taken before any delete, and oldMap is built from it, so the later
		// create-or-update decisions see the records as they were at the start.
		List oldCtrlAccts = theCtrlTypeDAO.findAllCtrlAccount();

		HashMap oldMap = toMap(oldCtrlAccts);
		HashMap newMap = toMap(newCtrlAccts);

		// All deletes run before any create or update, and an exception from any one delete stops
		// the rest of the save.
		for (int i = 0; i < oldCtrlAccts.size(); i++) {
			CtrlAccountDTO oldCtrlAcct = (CtrlAccountDTO) oldCtrlAccts.get(i);
			// For example, a stored record for account 101 with no submitted entry for 101 is
			// deleted.
			Integer acctID = new Integer(oldCtrlAcct.getAccount().getAcctid());
			if (newMap.get(acctID) == null) { // 需删除原数据库中存在，但界面未更新的科目
				deleteCtrlAccount(oldCtrlAcct);
			}
		}

		List arrReturn = new ArrayList();
		for (int i = 0; i < newCtrlAccts.size(); i++) {
			CtrlAccountDTO newCtrlAcct = (CtrlAccountDTO) newCtrlAccts.get(i);
			// Submitted entries only need ids: the account and control type are reloaded by id and
			// replace the submitted objects before saving.
			int newCtrlTypeId = newCtrlAcct.getCtrltype().getCtrltypeid();
			int acctId = newCtrlAcct.getAccount().getAcctid();
			FmAccountDTO fmAccount = theFinanceManagerService
					.findFmAccountByID(acctId);
			newCtrlAcct.setAccount(fmAccount);
			CtrlTypeDTO ctrlType = theCtrlTypeDAO
					.findCtrlTypeByPK(newCtrlTypeId);
			newCtrlAcct.setCtrltype(ctrlType);
			// Matching is by account id, not control account id, so account 101 found in the
			// snapshot is updated, and one not found is created.
			CtrlAccountDTO oldCtrlAcct = (CtrlAccountDTO) oldMap.get(new Integer(acctId));
			if (oldCtrlAcct == null) { // 新增的情况
				createCtrlAccount(newCtrlAcct);
				arrReturn.add(newCtrlAcct);
			}
			else { // 更新的情况
				// The type-change check compares against the snapshot's control type, while
				// updateCtrlAccount2 reloads the record by the submitted control account id.
				checkUpdateCtrlAccount(newCtrlTypeId, oldCtrlAcct);
				updateCtrlAccount2(newCtrlAcct);
				// In the update case the returned list gets the snapshot object, while the new
				// values are copied into the separately loaded object inside updateCtrlAccount2.
				arrReturn.add(oldCtrlAcct);
			}
		}
		return arrReturn;
	}

	/**
	 * 编辑控制科目
	 * @param newCtrlAccount
	 * @throws AppException
	 */
	public void updateCtrlAccount(CtrlAccountDTO newCtrlAccount)
			throws AppException {
		// Unlike the save path, this loads the stored record by control account id and compares it
		// with the argument's getCtrltypeid().
		int id = newCtrlAccount.getCtrlaccountid();
		CtrlAccountDTO oldCtrlAcct = theCtrlTypeDAO.findCtrlAccountById(id);
		checkUpdateCtrlAccount(newCtrlAccount.getCtrltypeid(), oldCtrlAcct);
		updateCtrlAccount2(newCtrlAccount);
	}

	/**
	 * 更新控制科目，检查
	 * @param newCtrlTypeId
	 * @param oldCtrlAcct
	 * @throws AppException
	 */
	private void checkUpdateCtrlAccount(int newCtrlTypeId, CtrlAccountDTO oldCtrlAcct) throws AppException {
    	// Reference checks run only when the control type changes; with the same type there are no
    	// dictionary lookups, and other fields can still change.
    	if(newCtrlTypeId!=oldCtrlAcct.getCtrltype().getCtrltypeid()){
    		// Two checks run in order: references to T_GLCTRLACCOUNT by this record's id (code
    		// 70007), then custom-data references under "CtrlAccount" (code "0").
    		String tips=theDictionaryService.existRefDataTips("T_GLCTRLACCOUNT", oldCtrlAcct.getCtrlaccountid()+"");
    		rejectIfCtrlAccountExistRef(tips);
    		String tips2 = theDictionaryService.checkCustomDataRefInTips(oldCtrlAcct, "CtrlAccount");
    		//如果有引用则抛出异常
    		rejectIfCtrlAccountHasRef(tips2);
    		
    	}
	}

	/**
	 * 新增控制科目
	 * 
	 * @param newCtrlAcct
	 * @throws AppException
	 */
	public void createCtrlAccount(CtrlAccountDTO newCtrlAcct)
			throws AppException {
		// The account itself, not the control account, is checked for custom-data references under
		// "GlStatAccount", and any non-empty tips stops the insert.
		String msg = theDictionaryService.checkCustomDataRefInTips(newCtrlAcct.getAccount(), "GlStatAccount");
		rejectIfCtrlAccountHasRef(msg);
		theCtrlTypeDAO.createCtrlAccount(newCtrlAcct);
	}

	
	/**
	 * 删除一个控制科目
	 * @param oldCtrlAcct
	 * @throws AppException
	 */
	public void deleteCtrlAccount(CtrlAccountDTO oldCtrlAcct)
			throws AppException {
		// These are the same two checks as a type change, but here they run unconditionally,
		// before the DAO delete.
		String tips=theDictionaryService.existRefDataTips("T_GLCTRLACCOUNT", oldCtrlAcct.getCtrlaccountid()+"");
    	rejectIfCtrlAccountExistRef(tips);
		String tips2 = theDictionaryService.checkCustomDataRefInTips(oldCtrlAcct, "CtrlAccount");		
		//如果有引用则抛出异常
		rejectIfCtrlAccountHasRef(tips2);
		theCtrlTypeDAO.deleteCtrlAccount(oldCtrlAcct);
	}
	
	/**
	 * 
	 * 说明: 判断数据是否被引用
	 * @param tips2
	 * @throws AppException
	 * void
	 */
	private static void rejectIfCtrlAccountHasRef(String tips2) throws AppException {
		// A null or empty tips passes; otherwise the tips text is used as both message arguments
		// under code "0".
		if (StringUtils.isNotEmpty(tips2)) {
			throw new AppException("0", tips2, tips2);
		}
	}

	/**
	 * 系统未初始化，抛出异常
	 * @param systemSetDTO
	 * @throws AppException
	 */
	private static void rejectIfInitIsFalse(SystemSetDTO systemSetDTO) throws AppException {
		// Putting the constant first makes a null paramdata count as not initialised.
		if (!"1".equals(systemSetDTO.getParamdata())) {
			throw new AppException("70006");
		}
	}

	/**
	 * 已有数据引用，抛出异常
	 * @param tips
	 * @throws AppException
	 */
	private static void rejectIfCtrlAccountExistRef(String tips) throws AppException {
		if(StringUtils.isNotEmpty(tips)){
			HashMap map = new HashMap();
			// The message parameter "m" is the text between the first ":" and the first "-", so
			// "ref:Voucher-12" gives "Voucher".
			map.put("m", tips.substring(tips.indexOf(":") + 1, tips.indexOf("-")));
			throw new AppException("70007", map, "");
		}
	}

	/**
	 * 仅更新控制科目的数据
	 * @param newCtrlAcct
	 * @throws AppException
	 */
	private void updateCtrlAccount2(CtrlAccountDTO newCtrlAcct)
			throws AppException {
		// The record is reloaded by control account id, and null (the record is gone) is rejected
		// with 70060.
		CtrlAccountDTO oldCtrlAcct = theCtrlTypeDAO.findCtrlAccountById(newCtrlAcct.getCtrlaccountid());
		rejectIfCtrlAccountAlreadyUpdate(oldCtrlAcct);
		
		int acctId = newCtrlAcct.getAccount().getAcctid();
		// Only a 1 to 0 change of the flex flag is checked: any FlexRuleDTO rule for the account
		// gives 70042, while setting the flag or leaving it unchanged skips the lookup.
		if (oldCtrlAcct.getIsflexctrl() == 1 && newCtrlAcct.getIsflexctrl() == 0) {
			List arrRule = flexDAO.findFlexRuleByAcctID(FlexRuleDTO.class, acctId);
			rejectIfFlexRuleHasRef(arrRule);
		}
		// This is the same check for the common flag, using GlComRuleDTO rules and code 70043.
		if (oldCtrlAcct.getIscom() == 1 && newCtrlAcct.getIscom() == 0) {
			List arrRule = flexDAO.findFlexRuleByAcctID(GlComRuleDTO.class, acctId);
			rejectIfComRuleHasRef(arrRule);
		}
		// The submitted values are copied onto the freshly loaded record, and that object is
		// persisted rather than the argument.
		newCtrlAcct.copyTo(oldCtrlAcct);
		theCtrlTypeDAO.updateCtrlAccount(oldCtrlAcct);
	}

	/**
	 * 此前已经修改抛出异常
	 * @param oldCtrlAcct
	 * @throws AppException
	 */
	private static void rejectIfCtrlAccountAlreadyUpdate(CtrlAccountDTO oldCtrlAcct)
			throws AppException {
		if (oldCtrlAcct == null) {
			throw new AppException("70060");
		}
	}

	/**
	 * 判断规则引用，抛出异常
	 * @param arrRule
	 * @throws AppException
	 */
	private static void rejectIfComRuleHasRef(List arrRule)
			throws AppException {
		if (CollectionUtils.isNotEmpty(arrRule)) {
			throw new AppException("70043");
		}
	}

	/**
	 * 判断弹性规则是否被引用，被引用则抛出异常
	 * @param arrRule
	 * @throws AppException
	 */
	private static void rejectIfFlexRuleHasRef(List arrRule)
			throws AppException {
		if (CollectionUtils.isNotEmpty(arrRule)) {
			throw new AppException("70042");
		}
	}

	/**
	 * 将List对象转化为Map对象，用科目id作为key
	 * @param ctrlAccounts
	 * @return
	 */
	private static HashMap toMap(List ctrlAccounts) {
		// Keys are Integer account ids, matching the lookups in saveCtrlAccounts; a repeated
		// account id keeps only the later entry.
		HashMap objMap = new HashMap();
		for (int i = 0; i < ctrlAccounts.size(); i++) {
			CtrlAccountDTO ctrlAccount = (CtrlAccountDTO) ctrlAccounts.get(i);
			objMap.put(new Integer(ctrlAccount.getAccount().getAcctid()), ctrlAccount);
		}
		return objMap;
	}

	/**
	 * 功能  获取此控制类型下的控制科目
	 * @param ctrlTypeID
	 * @return List
	 */
	public List getCtrlAccounts(int ctrlTypeID) {
		return theCtrlTypeDAO.findCtrlAccountByCtrlType(ctrlTypeID);
	}
	
	/**
	 * 功能 获取所有为弹性控制的控制科目
	 * @return
	 * @throws AppException
	 */
	public List getCtrlAcctFlex() throws AppException {
		// Filters in memory and keeps only records whose isflexctrl is exactly 1.
		List arr = theCtrlTypeDAO.findAllCtrlAccount();
		List arrCtrlAcct = new ArrayList(); 
		for (int i = 0; i < arr.size(); i++) {
			CtrlAccountDTO dto = (CtrlAccountDTO) arr.get(i);
			if (dto.getIsflexctrl() == 1) {
				arrCtrlAcct.add(dto);
			}
		}
		return arrCtrlAcct;
	}
	
	/**
	 * 功能 获取所有为普通类控制的控制科目
	 * @return
	 * @throws AppException
	 */
	public List getCtrlAcctCom() throws AppException {
		// Filters in memory and keeps only records whose iscom is exactly 1.
		List arr = theCtrlTypeDAO.findAllCtrlAccount();
		List arrCtrlAcct = new ArrayList(); 
		for (int i = 0; i < arr.size(); i++) {
			CtrlAccountDTO dto = (CtrlAccountDTO) arr.get(i);
			if (dto.getIscom() == 1) {
				arrCtrlAcct.add(dto);
			}
		}
		return arrCtrlAcct;
	}

	/**
	 * 功能 获取所有控制科目
	 * @return
	 */
	public List getControlAccounts() {
		return theCtrlTypeDAO.findAllCtrlAccount();
	}
	
	/**
	 * 功能 通过id获取控制科目
	 * @param id
	 * @return
	 */
	public CtrlAccountDTO findCtrlAccountById(int id){
		return theCtrlTypeDAO.findCtrlAccountById(id);
	}
	
	/**
	 * 功能 通过科目id获取控制科目
	 * @param acctid
	 * @return
	 */
	public CtrlAccountDTO findCtrlAccountByAcctid(int acctid){
	    return theCtrlTypeDAO.findCtrlAccountByAcctid(acctid);
	}

	public void setTheCtrlTypeDAO(IControlTypeDAO theCtrlTypeDAO) {
		this.theCtrlTypeDAO = theCtrlTypeDAO;
	}

	public void setTheFinanceManagerService(
			IFinanceManagerService theFinanceManagerService) {
		this.theFinanceManagerService = theFinanceManagerService;
	}

	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setFlexDAO(IFlexCtrlDAO flexDAO) {
		this.flexDAO = flexDAO;
	}

}
