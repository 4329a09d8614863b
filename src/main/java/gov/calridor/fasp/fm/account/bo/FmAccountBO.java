/*
 * Maintains a chart of accounts: reads accounts, account classes, currencies and exchange rates
 * through the DAO, and creates, updates and deletes accounts while keeping each parent's isleaf
 * flag right (1 when it has no children, 0 when it has some). Account writes mostly follow one
 * order: check each element code with checkElementStatus, persist through the DAO, then record a
 * dictionary sync version under "t_fmaccount". Class writes go through the dictionary service
 * under strAccountCls and then refresh the DAO's class cache. All collaborators and the two class
 * strings are injected through setters and shared by every method. Several UI methods return a Map
 * keyed by DTO class names that holds an account list and an element list.
 */
package gov.calridor.fasp.fm.account.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.fasp.fm.account.dao.IFmAccountDAO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.account.dto.FmExRateDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.ctrltype.bpo.IGeneralLedgerCfgBPO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmAccountBO {

	/**
	 * Does all persistence, lookups and reference checks for this object; it must be set through
	 * setTheAccountDAO before any method that uses it is called.
	 */
	private IFmAccountDAO theAccountDAO;

	private IDictionaryService theIDictionaryService;

	/**
	 * Element code passed to the dictionary service when account classes are created, updated or
	 * deleted.
	 */
	private String strAccountCls;

	/**
	 * Table name used with existRefData to find which account classes are still referenced before
	 * an update, or after a failed delete.
	 */
	private String strAccountClsTable;

	private IFmAccountSystemTypeService acctSysTypeBPO;
	
	private IGeneralLedgerCfgBPO glBPO;
	
	/**
	 * Element code under which updated accounts are versioned through createElementCodeVersion.
	 */
	private String fmAccount_ElementCode = "ACCOUNT";

	/**
	 * Concatenates the accounts of every account system type, in the order the type service
	 * returns the types; an empty list comes back when there are no types.
	 */
	public List findAllFmAccount() throws AppException {
		
		List acctSysTypeDTOs = acctSysTypeBPO.findAllAccountSystemType();
		if (acctSysTypeDTOs == null || acctSysTypeDTOs.isEmpty()) {
			return new ArrayList();
		}
		
		List fmAccountDTOs = new ArrayList();
		Iterator it = acctSysTypeDTOs.iterator();
		while (it.hasNext()) {
			FmAccountSystemTypeDTO acctSysTypeDTO = (FmAccountSystemTypeDTO) it
					.next();		
			List tmpFmAccountDTOs = theAccountDAO.findFmAccountsByAcctSysID(acctSysTypeDTO.getAcctsystypeid());
			fmAccountDTOs.addAll(tmpFmAccountDTOs);
		}
		
		return fmAccountDTOs;
	}
	
	public Map findAllFmAccountAndFmAcctElement() throws AppException {
		List fmAccountDTOs = findAllFmAccount();
		return buildHashMap4UI(fmAccountDTOs);
	}
	
	/**
	 * Flattens the element sets of all given accounts into one list; accounts whose set is null or
	 * empty add nothing. For example, two accounts with 2 and 0 elements give an account list of 2
	 * and an element list of 2, stored under the two DTO class-name keys.
	 */
	private Map buildHashMap4UI(List fmAccountDTOs) {
		List fmAcctElementDTOs = new ArrayList();
		Map hmFmAccountDTOsAndFmAcctElementDTOs = new HashMap();
		
		if (fmAccountDTOs == null || fmAccountDTOs.isEmpty())
			return new HashMap();

		Iterator ite = fmAccountDTOs.iterator();
		FmAccountDTO fmAccountDTO;
		while (ite.hasNext()) {
			fmAccountDTO = (FmAccountDTO) ite.next();
			if (fmAccountDTO.getElementset() != null && !fmAccountDTO.getElementset().isEmpty()) {
				fmAcctElementDTOs.addAll(fmAccountDTO.getElementset());
			}
		}	
		
		hmFmAccountDTOsAndFmAcctElementDTOs.put("gov.calridor.fasp.fm.account.dto.FmAccountDTO", fmAccountDTOs);
		hmFmAccountDTOsAndFmAcctElementDTOs.put("gov.calridor.fasp.fm.account.dto.FmAcctElementDTO", fmAcctElementDTOs);

		return hmFmAccountDTOsAndFmAcctElementDTOs;
	}

	/**
	 * An empty map, with neither key present, means the system type has no accounts.
	 */
	public Map findFmAcctAndAcctEleByFmAcctSysTypeId4UI(int fmAcctSysTypeId) {
		List fmAccountDTOs = findFmAccountsByAcctSysID(fmAcctSysTypeId);
		if (fmAccountDTOs == null || fmAccountDTOs.isEmpty()) {
			return new HashMap();
		}
		return buildHashMap4UI(fmAccountDTOs);
	}
	
	/**
	 * 查询出一个会计科目
	 * 
	 * @param id
	 */
	public FmAccountDTO findAccount(int id) {
		// An id of 0 means "no account" and returns null without a DAO call.
		if (id == 0)
			return null;
		return theAccountDAO.findAccount(id);
	}
	public FmAccountDTO findFmAccountByAcctIdAndAcctSysTypeId(int acctId,int acctSysTypeId){
		return theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId( acctId,acctSysTypeId);
	}
	/**
	 * 查询出一个会计类别
	 * 
	 * @param id
	 */
	public FmAccountClsDTO findAcctCls(int id) {
		return theAccountDAO.findAcctCls(id);
	}

	/**
	 * 查询一个币种
	 * 
	 * @param id
	 */
	public FmCurrencyDTO findCurrency(int id) {
		return theAccountDAO.findCurrency(id);
	}

	public List findFmAccountsByAcctSysID(int acctSysTypeID) {
		return theAccountDAO.findFmAccountsByAcctSysID(acctSysTypeID);
	}

	/*
	 * 查询“预算”账套的科目
	 */
	public List findFmAccountsOfBudgetAccount() throws AppException {
		// Returns null, not an empty list, when no budget account system type exists.
		FmAccountSystemTypeDTO bdgFmAccountSysTypeDTO = acctSysTypeBPO
				.findBudgetAcctSystemType();

		if (bdgFmAccountSysTypeDTO == null)
			return null;

		return theAccountDAO.findFmAccountsByAcctSysID(bdgFmAccountSysTypeDTO
				.getAcctsystypeid());
	}

	/**
	 * 创建会计科目
	 * 
	 * @param list
	 * @throws AppException
	 */
	public List createFmAccount(List list) throws AppException {
		// For each account this sets a new GUID, checks the parent through the DAO, and checks the
		// status of every element code. An AppException from any check stops the method before
		// anything is saved. Accounts with no elements skip only the element check and are still
		// saved.
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			FmAccountDTO element = (FmAccountDTO) iter.next();
			//设置科目GUID
			String guid = GUIDGenerator.generateGUID();
			element.setGuid(guid);
			
			//检查上级科目是否被引用
			theAccountDAO.checkFmAccountIsRef(element.getSuperid());
			
			//检查科目要素是否被禁用或暂停使用
			Set hsAcctEle = element.getElementset();
			// Read before the empty-element test, so every account must carry a system type even
			// if it has no elements.
			int acctsystypeid = element.getFmacctsystype().getAcctsystypeid();
			if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctEle)) {
				continue;	
			}
			Iterator  ite = hsAcctEle.iterator();
			while(ite.hasNext()){
				FmAcctElementDTO acctEle = (FmAcctElementDTO)ite.next();
				this.checkElementStatus(acctsystypeid,acctEle.getElementcode());
			}
		}
		// The whole list is saved in one call, only after every account has passed its checks.
		theAccountDAO.createFmAccountlist(list);
		// Flag 0 marks each parent as a non-leaf in the DAO. Root accounts (superid 0 or less) get
		// isleaf 1 on their DTO only.
		findSuperFmAccountExistChildAccount(list,0);
		//主动刷新缓存并提交
		theAccountDAO.refreshAndCommitFmAccountCache(list);
		theIDictionaryService.createSyncVersion("t_fmaccount", list);
		return list;
	}
		
	/**
	 * 创建会计科目(简易版)
	 * 
	 * @param accounts
	 * @param acctEles
	 * @throws AppException 
	 */
	public Map createFmAccount(List accounts, List acctEles, int issave) throws AppException {
		// Simplified create: all accounts take the system type of the first account that has one,
		// and each account gets its own set holding the same shared acctEles objects. New accounts
		// start as leaves, and any parent still marked as a leaf is switched to a non-leaf and
		// saved at once. Returns the accounts and acctEles under the two DTO class-name keys.
		if (accounts == null || accounts.isEmpty())
			return new HashMap();
		
		int acctsystypeid = 0;
	
		//需要update为非末级科目的上级科目代码
		Set hsAcctid = new HashSet();

		Iterator iter = accounts.iterator();
		while (iter.hasNext()) {
			FmAccountDTO element = (FmAccountDTO) iter.next();
			// 0 stands for "not yet known" and is replaced by the first account's system type id.
			if (acctsystypeid == 0)
				acctsystypeid = element.getFmacctsystype().getAcctsystypeid();
				
			String guid = GUIDGenerator.generateGUID();
			element.setGuid(guid);	
			element.setIsleaf(1);
			
			int superid = element.getSuperid();
			// Example: adding a child under parent 11 while 11 still has isleaf 1 saves 11 with
			// isleaf 0 and records 11 in hsAcctid. A parent already at 0 is not saved again.
			if (superid > 0) {
				FmAccountDTO superFmAccount = 
					findFmAccountByAcctIdAndAcctSysTypeId(superid, acctsystypeid);
				int sIsleaf = superFmAccount.getIsleaf();
				if ( sIsleaf != 0 ) {
					superFmAccount.setIsleaf(0);
					updateFmAccount(superFmAccount);
					hsAcctid.add(new Integer(superid));
				}
			}
			
			//检查上级科目是否被引用
			theAccountDAO.checkFmAccountIsRef(element.getSuperid());		
			// With no elements given, each account keeps whatever element set it already has, and
			// no element status is checked.
			if (ValidateFmVoucherUtil.isNullOrEmpty(acctEles)) {
				continue;  				
			}			
			Set hsAcctEle = new HashSet();
			Iterator ite = acctEles.iterator();
			while (ite.hasNext()) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO) ite.next();
				this.checkElementStatus(acctsystypeid, acctEle.getElementcode());
				hsAcctEle.add(acctEle);
			}
			element.setElementset(hsAcctEle);
		}
	
		// hsAcctid holds the parent ids switched to non-leaf above, handed to the DAO along with
		// the new accounts.
		updateFmAccounts(acctsystypeid, accounts, hsAcctid);
		theIDictionaryService.createSyncVersion("t_fmaccount", accounts);

		Map acctMap = new HashMap();
		acctMap.put("gov.calridor.fasp.fm.account.dto.FmAccountDTO", accounts);

		acctMap.put("gov.calridor.fasp.fm.account.dto.FmAcctElementDTO", acctEles);
		
		return acctMap;
	}
	
	/**
	 * 查询默认的币种信息		
	 * @throws AppException
	 */
	public FmCurrencyDTO findDefaultCurr(int isstandard) throws AppException {

		// Throws AppException "61031" when the DAO finds no currency for the given isstandard
		// value.
		FmCurrencyDTO fmCurrencyDTO = theAccountDAO
				.findDefaultCurrency(isstandard);
		if (fmCurrencyDTO == null)
			throw new AppException("61031");

		return fmCurrencyDTO;
	}

	/**
	 * 修改会计科目
	 * 
	 * @param list
	 */
	public List updateFmAccount(List list) throws AppException {
		// An empty or null list returns a new empty list and touches nothing. Otherwise element
		// codes are checked only for accounts that have elements, and the list is saved.
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return new ArrayList();
		}
		//校验科目要素状态（禁用or暂停使用）
		Iterator ite = list.iterator();
		FmAccountDTO element;
		while(ite.hasNext()){
			element = (FmAccountDTO) ite.next();
			Set hsEle = element.getElementset();
			if(ValidateFmVoucherUtil.isNullOrEmpty(hsEle)){
				continue;
			}
			int acctsystypeid = element.getFmacctsystype().getAcctsystypeid();
			Iterator it = hsEle.iterator();
			while(it.hasNext()){
				FmAcctElementDTO acctEle = (FmAcctElementDTO)it.next();
				this.checkElementStatus(acctsystypeid,acctEle.getElementcode());
			}
		}
		//修改科目信息
		theAccountDAO.updateFmAccountlist(list);
		
		// The element-code version is recorded before the sync version, and the DAO's element data
		// is cleared only after both.
		theIDictionaryService.createElementCodeVersion(fmAccount_ElementCode, list);
		theIDictionaryService.createSyncVersion("t_fmaccount", list);
		theAccountDAO.clearAcctElement();
		return list;
	}
	
	/**
	 * Replaces each account's element set with acctEles, checking every code. When issave is 1,
	 * child accounts found through findChildAccount also receive copies of those elements. The
	 * children are appended to the same list, so the saved, versioned and returned accounts
	 * include them. With no acctEles, accounts are saved as they are and no children are
	 * processed.
	 */
	public Map updateFmAccount(
			List accounts, List acctEles, int issave) throws AppException {
		if (accounts == null || accounts.isEmpty()) {
			 return new HashMap();
		}
		int acctsystypeid = 0;
		List childAccounts = new ArrayList();

		Set hsAcctid = new HashSet(); 
		
		Iterator ite = accounts.iterator();
		FmAccountDTO element;
		while(ite.hasNext()) {
			element = (FmAccountDTO) ite.next();
			if (acctsystypeid == 0)
				acctsystypeid = element.getFmacctsystype().getAcctsystypeid();
			if (ValidateFmVoucherUtil.isNullOrEmpty(acctEles)) {
				continue;
			}
			
			Set hsEle = new HashSet();
			Iterator it = acctEles.iterator();
			while(it.hasNext()) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO)it.next();
				this.checkElementStatus(acctsystypeid,acctEle.getElementcode());
				hsEle.add(acctEle);
			}
			element.setElementset(hsEle);
			//保存时将科目要素同步到下级科目
			if (issave == 1) {
				// Uses the element set assigned just above, so children inherit the new elements,
				// not the stored ones.
				List tempList = updateChildAccount(element);
				childAccounts.addAll(tempList);
			}						 
		}
		// Mutates the caller's list, which is also the list placed in the returned map.
		accounts.addAll(childAccounts);
		updateFmAccounts(acctsystypeid, accounts, hsAcctid);
		theIDictionaryService.createElementCodeVersion(fmAccount_ElementCode, accounts);
		theIDictionaryService.createSyncVersion("t_fmaccount", accounts);

		Map acctMap = new HashMap();
		acctMap.put("gov.calridor.fasp.fm.account.dto.FmAccountDTO", accounts);
		acctMap.put("gov.calridor.fasp.fm.account.dto.FmAcctElementDTO", acctEles);
		return acctMap;
	}

	/**
	 * 删除会计科目
	 * 
	 * @param list
	 */
	public void deleteFmAccount(List list) throws AppException {
		// Every account is reloaded from the store under the first account's system type. It is
		// checked for general ledger voucher use, which throws "61005", and its parent is checked
		// for whether it becomes a leaf. Deletion happens only after every account passes, then
		// the collected parents are saved, then one sync version is written.
		int acctsystypeid = 0;

		//需要删除的科目代码
		Set hsAcctid = new HashSet(); 
		//需要删除的科目列表
		List accounts = new ArrayList(); 
		//原有上级科目
		List updateFmAccounts = new ArrayList();
		//本批已删除的各上级科目的下级科目数
		Map deletedBySuper = new HashMap();
		
		for (int i = 0 ; i < list.size() ; ++i) {
			FmAccountDTO obj = (FmAccountDTO) list.get(i);
			if (acctsystypeid == 0)
				acctsystypeid = obj.getFmacctsystype().getAcctsystypeid();
			int acctid = obj.getAcctid();
			FmAccountDTO oldFmAccount = findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
			//检测科目是否被引用
			checkFmAccountRefered(oldFmAccount);
			
			//上级科目是否需要更新为末级科目
			int superid = oldFmAccount .getSuperid();
			if (superid > 0) {
				// Counts the parent's other children, excluding this account and the siblings
				// already taken from this batch. When the count is 0,
				// the parent becomes a leaf again after the delete. Example: a parent with
				// children 11 and 12 gives a count of 1 when 11 is deleted, so the parent stays a
				// non-leaf.
				Integer superKey = new Integer(superid);
				// The map value is the number of the parent's children already taken from this
				// batch before the current one; it is read first and then incremented.
				Integer prior = (Integer) deletedBySuper.get(superKey);
				int done = (prior == null) ? 0 : prior.intValue();
				deletedBySuper.put(superKey, new Integer(done + 1));
				int cnt = theAccountDAO.findFmAccountCountBySuperId(superid,acctid) - done;
				if (cnt == 0) {
					// Throws AppException with code "0" if the parent can no longer be found.
					FmAccountDTO superAccount = findFmAccountById(acctsystypeid, superid);
					superAccount.setIsleaf(1);
					updateFmAccounts.add(superAccount);
				}
			}
			hsAcctid.add(new Integer(acctid));
			accounts.add(oldFmAccount);
		}
		// Deletes the stored copies collected above, not the DTOs the caller passed.
		theAccountDAO.deleteFmAccounts(acctsystypeid, accounts, hsAcctid);
		// Saves the parents reset to isleaf 1; an empty id set is passed because no parent needs
		// switching to non-leaf.
		updateFmAccounts(acctsystypeid, updateFmAccounts, new HashSet());	
		theIDictionaryService.createSyncVersion("t_fmaccount", accounts);
	}
	
	/**
	 * 查询所有会计科目类别
	 * 
	 * @throws AppException
	 */
	public List findFmAccountCls() throws AppException {
		return theAccountDAO.findAllFmAcctCls();		
	}
	
	/**
	 * 查询指定账套的会计科目类别
	 * 
	 * @throws AppException
	 */
	public List findFmAccountCls(int acctSysTypeID) throws AppException {
		// Filters all classes by system type id in memory. Returns null when the DAO has no
		// classes at all, but an empty list when none match.
		List arrFmAcctCls = theAccountDAO.findAllFmAcctCls();
		
		if(arrFmAcctCls == null || arrFmAcctCls.isEmpty()){
			return null;
		}
			
		List arrRetFmAcctCls = new ArrayList();
		Iterator ite=arrFmAcctCls.iterator();
		while(ite.hasNext()){
			FmAccountClsDTO fmAcctCls = (FmAccountClsDTO)ite.next();
			if(fmAcctCls.getAcctsystypeid() == acctSysTypeID)
				arrRetFmAcctCls.add(fmAcctCls);
		}
		
		return arrRetFmAcctCls;
	}
	
	/**
	 * 创建会计科目类别
	 * 
	 * @param list
	 * @throws AppException
	 */
	public List createAccountCls(List list) throws AppException {
		// Returns null for a null or empty list. Otherwise each class gets a fresh GUID before the
		// dictionary creates them, and the class cache is refreshed afterwards.
		if (list == null || list.isEmpty())
			return null;
		Iterator ite = list.iterator();
		while(ite.hasNext()){
			FmAccountClsDTO acctCls = (FmAccountClsDTO)ite.next();
			//设置科目类别GUID
			String guid = GUIDGenerator.generateGUID();
			acctCls.setGuid(guid);
		}
		theIDictionaryService.createElementCode(strAccountCls, list);
		theAccountDAO.updateFmAcctClsCache();
		return list;
	}

	/**
	 * 修改会计科目类别
	 * 
	 * @param list
	 */
	public void updateAccountCls(List list) throws AppException {
		// Collects the names of every referenced class first. If any exist, throws "60201" naming
		// all of them and changes nothing. For example, classes A (referenced) and B (not) give a
		// message naming only A. A dictionary failure during the update becomes "60204", and the
		// sync version and cache refresh are skipped.
		boolean b = false;
		StringBuffer strReturnInfo = new StringBuffer();
		strReturnInfo.append("科目类别名称为 : ");
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
		    FmAccountClsDTO element = (FmAccountClsDTO) iter.next();
		    if (theIDictionaryService.existRefData(strAccountClsTable, element.getAcctclsid()).size() > 0)
		    {
		    	strReturnInfo.append(element.getAcctclsname() + " ");
	    		b = true;
		    }
		}
		strReturnInfo.append("已经被引用，不允许被修改");
		if (b)
			throw new AppException("60201", strReturnInfo.toString(), "");

		try {
			theIDictionaryService.updateElementCode(strAccountCls, list);
		} catch (AppException e) {
			throw new AppException("60204");
		}
		
		theIDictionaryService.createSyncVersion("t_fmaccountcls", list);
		theAccountDAO.updateFmAcctClsCache();
	}

	/**
	 * 删除会计科目类别
	 * 
	 * @param list
	 */
	public void deleteAccountCls(List list) throws AppException {
		// The delete is tried first, and references are examined only when it fails. Any
		// AppException from the dictionary becomes "60202" listing the classes that are
		// referenced, which may be none. Sync version and cache refresh run only after a
		// successful delete.
		try {
			theIDictionaryService.deleteElementCode(strAccountCls, list);
		} catch (AppException e) {
			StringBuffer strReturnInfo = new StringBuffer();
			strReturnInfo.append("科目类别名称为 : ");
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				FmAccountClsDTO element = (FmAccountClsDTO) iter.next();
				if (theIDictionaryService.existRefData(strAccountClsTable,
								element.getAcctclsid()).size() > 0) {
							strReturnInfo.append(element.getAcctclsname() +  " ");
						}
					}
			strReturnInfo.append("已经被引用，不允许被删除");
			throw new AppException("60202", strReturnInfo.toString(), "");
		}
		
		theIDictionaryService.createSyncVersion("t_fmaccountcls", list);
		theAccountDAO.updateFmAcctClsCache();
	}

	public List findAllCurrency() throws AppException {
		// Currencies come from the dictionary's "Currency" element with an empty third argument,
		// not from the DAO.
		return theIDictionaryService.findElementCodeByElement("Currency",
				FmCurrencyDTO.class, "");
	}

	/**
	 * 根据币种id查汇率
	 * 
	 * @param cyid
	 * @return FmExRateDTO
	 */
	public FmExRateDTO findRateByCyid(int cyid, int termno) {
		return theAccountDAO.findRateByCyid(cyid, termno);
	}

	/**
	 * 汇率查询
	 * ByCyid(int cyid)方法的放大化功能
	 */
	public List findAllRate() {
		// Calls setStr2Delphi on every rate before returning; a null from the DAO is passed
		// through as null.
		List arrFmExRate = theAccountDAO.findAllRate();
		if (arrFmExRate == null){
			return null;
		}
		Iterator ite=arrFmExRate.iterator();
		FmExRateDTO rate=null;
		while(ite.hasNext()){
			rate =(FmExRateDTO)ite.next();
			rate.setStr2Delphi();
		}
		return arrFmExRate;
	}

	/**
	 * 获取在科目中使用到的科目要素代码集合
	 */
	public List getUsedElement4Account() {
		return theAccountDAO.getUsedElement4Account();
	}

	public IFmAccountDAO getTheAccountDAO() {
		return theAccountDAO;
	}
	
	protected boolean executeSql(String sql) throws AppException{
		return theAccountDAO.executeSql(sql);
	}
	
	//检测当前科目是否被引用
	public boolean checkCurrAccountRefered(int acctsystypeid,int acctid)throws AppException{	
		//检测科目是否被基础档案引用
		String errMsg=theIDictionaryService.existRefDataTips("T_FMACCOUNT",acctid);
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(errMsg))	{
			return true;
		}
		
		FmAccountSystemTypeDTO acctSysType = acctSysTypeBPO.find(acctsystypeid);
		if(checkGLVoucherRef(acctSysType,acctid)){
			return true;
		}
		return false;
	}
	//检测当前科目是否被引用
	private void checkFmAccountRefered(FmAccountDTO account)throws AppException{
		// Throws "61005" rather than returning false or true, and resolves the system type from
		// the account's own system type DTO.
		FmAccountSystemTypeDTO acctSysType = acctSysTypeBPO.findAcctSysType(account.getFmacctsystype());
		if(checkGLVoucherRef(acctSysType,account.getAcctid()))
			throw new AppException("61005");
	}
	//更新上级科目的末级标志
	private void findSuperFmAccountExistChildAccount(List accts,int flag){
		// Flag 0 marks each parent as a non-leaf; flag 1 sets it to a leaf only when the DAO
		// counts no other children; other flag values write back the parent's current value. A
		// parent with several children in the list is written once per child. Root accounts only
		// get isleaf 1 on their DTO.
		Iterator it=accts.iterator();
		while(it.hasNext()){
			FmAccountDTO fmAccountDTO=(FmAccountDTO)it.next();
			int superid=fmAccountDTO.getSuperid();
			if(superid > 0 ){
				FmAccountDTO superAccount = theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(superid, fmAccountDTO.getFmacctsystype().getAcctsystypeid());
				if ( flag == 0 ) { 	
					//创建子科目时，不需判断是否存在子科目，只需置为0	
					if ( superAccount.getIsleaf() == 1 )
						superAccount.setIsleaf(0);
				} else if ( flag == 1 ) { 
					//查找原来的上级科目，以及下面所有的子科目，判断是否还存在子科目	
					int refCount=theAccountDAO.findFmAccountCountBySuperId(superid,fmAccountDTO.getAcctid());
					//		不存在其他子科目时，将上级科目的状态重新置为叶子科目			
					if(refCount==0)
						superAccount.setIsleaf(1);
					else
						superAccount.setIsleaf(0);
				}
				theAccountDAO.updateFmAccounIsLeaf(superid,superAccount.getIsleaf());
			}else{
				fmAccountDTO.setIsleaf(1);
			}
		}
	}
	
	//先查询科目，然后置AcctEle为null,最后返回
	public List findFmAccountDTOs(int acctSysTypeId) throws AppException	{
		// Returns clones with element sets nulled, so the DTOs the DAO handed back keep their
		// elements. Returns null when the system type has no accounts.
		List fmAccountDTOs=theAccountDAO.findFmAccountsByAcctSysID(acctSysTypeId);
		
		if (fmAccountDTOs == null || fmAccountDTOs.isEmpty()) {
			return null;
		}		
		
		List clnFmAccountDTOs = new ArrayList();		
		Iterator iter = fmAccountDTOs.iterator();		

		FmAccountDTO fmAccountDTO;
		while (iter.hasNext()){
			fmAccountDTO =(FmAccountDTO)iter.next();
			FmAccountDTO cloneFmAccountDTO = fmAccountDTO.cloneFmAccount();
			cloneFmAccountDTO.setElementset(null);
			clnFmAccountDTOs.add(cloneFmAccountDTO);
		}
		return clnFmAccountDTOs;
	}
	
	private FmAccountDTO findFmAccountById(int acctsystypeid, int acctid)
		throws AppException {
		// Throws AppException with code "0" and a message carrying the id when no account matches.
		FmAccountDTO fmAccountDTO = theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
		if (fmAccountDTO == null)
			throw new AppException("0", "id=" + acctid
							+ "的科目不存在，请刷新缓存或与管理员联系！", "");
		return fmAccountDTO;
	}
	
	public List findFmAcctElementDTOs(int acctSysTypeId, int acctId)
	throws AppException{
	FmAccountDTO fmAccountDTO=findFmAccountById(acctSysTypeId,acctId);
	// Copies the element set into a new list, so changing the result does not change the account.
	List acctElementDTOs = new ArrayList(fmAccountDTO.getElementset());
	return acctElementDTOs;
	}
	
/**
 * 查询当前科目对应的科目要素和其上级科目对应的科目要素列表
 * @param acctSysTypeId
 * @param acctId
 * @throws AppException
 */
	public List findCurrAndSuperFmAcctElementDTOs(int acctSysTypeId, int acctId)
	throws AppException{
	// Ids below 1 or an unknown account give an empty list. Only the direct parent is added, after
	// the account's own elements, and entries are not merged.
	if(acctId<1){
		return new ArrayList();
	}
	FmAccountDTO fmAccountDTO=theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctSysTypeId);
	if(fmAccountDTO==null)
		return new ArrayList();
	List acctElementDTOs = new ArrayList(fmAccountDTO.getElementset());
	int superId=fmAccountDTO.getSuperid();
	if(superId>0){
		fmAccountDTO=theAccountDAO.findFmAccountByAcctIdAndAcctSysTypeId(superId, acctSysTypeId);
		acctElementDTOs.addAll(fmAccountDTO.getElementset());
	}
	return acctElementDTOs;
	}

/*	
 * 		获取会计科目、科目要素状态关联列表
 */
	public List findFmAcctElementAndElement(int acctId) {
		// Passes straight to the DAO and returns its list.
		return 	theAccountDAO.findFmAcctElementAndElement(acctId);
}
	
/*	
 * 		检查科目是否被引用
 */
	public boolean checkFmAccountRefered(int acctsystypeid,int acctid)throws AppException{
    //检测科目是否被FLEXI档案引用
	
		if(checkFmAccountReferedByFlexi(acctid))
			return true;
		// Reached only when the Flexi check finds no use. Unlike checkCurrAccountRefered, this
		// path never consults dictionary reference data.
		FmAccountSystemTypeDTO acctSysType = findFmAcctSysType(acctsystypeid);
		if(checkGLVoucherRef(acctSysType,acctid))
			return true;
		return false;
	}
/**
 * 检测科目是否存在FLEXI档案中
 * @param acctid
 */
	private boolean checkFmAccountReferedByFlexi(int acctid){
		return theAccountDAO.checkFmAccountReferedByFlexi(acctid);
	}
	private FmAccountSystemTypeDTO findFmAcctSysType(int acctsystypeid)throws AppException{
		return acctSysTypeBPO.find(acctsystypeid);
	}

/*	
 * 		获取总账科目要素代码
 */
	public List findGLCoaElement()throws AppException{
		return glBPO.getAllGLColumns();
	}
	
	/**
	 * 查询基本科目id
	 * 
	 * @param acctsystypeid
	 * @param acctid
	 */
	public int findBaseAccount(int acctsystypeid,int acctid){
		// Follows superid links until superid is 0 or less and returns that account's id. For
		// example, an account whose parent is 11, where 11 has superid 0, returns 11. An acctid of
		// 0 returns 0.
		if(acctid == 0)
			return 0;
		while(true){
			FmAccountDTO account = findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
			int superid = account.getSuperid();
			if(superid <= 0)
				return account.getAcctid();
			else
				acctid = superid;
		}
	}
	/**
	 * 查询基本科目id
	 * 
	 * @param acctid
	 */
	public int findBaseAccount(int acctid){
		// Same walk, but each step looks the account up by id alone through findAccount; ids
		// inside the loop are always above 0.
		if(acctid == 0)
			return 0;
		while(true){
			FmAccountDTO account = findAccount(acctid);
			int superid = account.getSuperid();
			if(superid <= 0)
				return account.getAcctid();
			else
				acctid = superid;
		}
	}
	/**
	 * 根据科目代码查询科目
	 * 
	 * @param acctsystypeid
	 * @param acctcode
	 */
	public FmAccountDTO findFmAccountByCode(int acctsystypeid,String acctcode)throws AppException{
		// Linear scan of the system type's accounts, comparing codes case-insensitively. Returns
		// the first match, or null when none matches or there are no accounts.
		List accounts = findFmAccountsByAcctSysID(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(accounts))
			return null;
		Iterator it = accounts.iterator();
		FmAccountDTO account;
		while(it.hasNext()){
			account = (FmAccountDTO) it.next();
			if(account.getAcctcode().equalsIgnoreCase(acctcode))
				return account;
		}
		return null;
	}
	/**
	 * 根据科目id查询其下级科目
	 * 
	 * @param acctsystypeid
	 * @param acctid
	 */
	public List findChildAccount(int acctsystypeid,int acctid){
		return theAccountDAO.findChildAccount(acctsystypeid,acctid);
	}
	
	/**
	 * Any AppException from the DAO propagates, which is how create and update stop on a disabled
	 * or suspended element.
	 */
	public void checkElementStatus(int acctsystypeid,String elementcode)throws AppException{
		theAccountDAO.checkElementStatus(acctsystypeid,elementcode);
	}
	
	/**
	 * 根据科目查询所有关联科目
	 * 
	 * @param fmAccountDTO
	 */
	public List findChildAccount(FmAccountDTO fmAccountDTO){
		// Finds related accounts from the DTO itself, through a different DAO method than the
		// id-based overload.
		return theAccountDAO.findChildAcount(fmAccountDTO);
	}
	
	/**
	 * 更新科目要素
	 * 
	 * @param account
	 */
	private List updateChildAccount(FmAccountDTO account){
		// For each child with a non-empty element set, deletes its stored elements and gives it
		// copies of the parent's elements. Children without elements are skipped but still
		// returned, so the caller saves every child in the list.
		Set hsAcctid = new HashSet();
		
		List childFmAccounts = findChildAccount(account);
		if (ValidateFmVoucherUtil.isNullOrEmpty(childFmAccounts)) {
			return new ArrayList();
		}
		Iterator it = childFmAccounts.iterator();
		FmAccountDTO oldFmAccount;
		while(it.hasNext()){
			oldFmAccount = (FmAccountDTO)it.next();
			Set hsAcctEles = oldFmAccount.getElementset();
			if(ValidateFmVoucherUtil.isNullOrEmpty(hsAcctEles))
				continue;
			//删除原科目要素
			theAccountDAO.deleteFmAcctElements(hsAcctEles);
			oldFmAccount.getElementset().clear();
			
			Set hsCurrAcctEle = new HashSet();
			Iterator ite = account.getElementset().iterator();
			FmAcctElementDTO acctEle; 
			FmAcctElementDTO nAcctEle;
			while(ite.hasNext()){
				acctEle = (FmAcctElementDTO)ite.next();
				nAcctEle = new FmAcctElementDTO();
				// Copies are made instead of sharing, so each new element row carries the child's
				// own acctid.
				nAcctEle.setAcctid(new Integer(oldFmAccount.getAcctid()));
				nAcctEle.setElementcode(acctEle.getElementcode());
				nAcctEle.setElementfield(acctEle.getElementfield());
				nAcctEle.setElementlevel(acctEle.getElementlevel());
				nAcctEle.setElementseq(acctEle.getElementseq());
				hsCurrAcctEle.add(nAcctEle);
			}	
			//创建当前科目的科目要素
			oldFmAccount.setElementset(hsCurrAcctEle);
			
			hsAcctid.add(new Integer(oldFmAccount.getAcctid()));
		}
		
		return childFmAccounts;
	}
	
	/**
	 * hsAcctid is passed through unchanged; in the simplified create it holds parents switched to
	 * non-leaf, elsewhere it is empty.
	 */
	private void updateFmAccounts(int acctsystypeid, List accounts, Set hsAcctid){
		theAccountDAO.updateFmAccounts(acctsystypeid, accounts,hsAcctid);
	}
	private void updateFmAccount(FmAccountDTO account){
		theAccountDAO.updateFmAccount(account);
	}
/**
 * 检查科目是否被总账引用
 * @param acctsystype
 * @param acctid
 */
	private boolean checkGLVoucherRef(FmAccountSystemTypeDTO acctsystype, int acctid) {
		// Delegates to the DAO, which decides from the system type and account id whether general
		// ledger vouchers use the account.
		return theAccountDAO.checkGLVoucherRef(acctsystype, acctid);	
}
	
	// -----------------------------Getter和Setter方法------------------------------
	public void setTheAccountDAO(IFmAccountDAO theAccountDAO) {
		this.theAccountDAO = theAccountDAO;
	}

	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	public void setTheIDictionaryService(
			IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public String getStrAccountCls() {
		return strAccountCls;
	}

	public void setStrAccountCls(String strAccountCls) {
		this.strAccountCls = strAccountCls;
	}

	public String getStrAccountClsTable() {
		return strAccountClsTable;
	}

	public void setStrAccountClsTable(String strAccountClsTable) {
		this.strAccountClsTable = strAccountClsTable;
	}

	public void setAcctSysTypeBPO(IFmAccountSystemTypeService acctSysTypeBPO) {
		this.acctSysTypeBPO = acctSysTypeBPO;
	}

	public void setGlBPO(IGeneralLedgerCfgBPO glBPO) {
		this.glBPO = glBPO;
	}
	
}
