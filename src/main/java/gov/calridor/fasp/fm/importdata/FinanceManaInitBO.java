/*
 * Gives import code one entry point for loading, copying, saving and deleting an account system
 * type and the data hung on it: accounts, account classes, voucher classes, receipt tables,
 * voucher templates with their template relations, serial-number rules and scope rules. The find
 * methods read through the injected business objects. The init methods clear a loaded object's
 * identifiers and parent links, so it no longer points at the rows it was read from. The clone
 * methods copy serial rules and scope rules level by level before those are reset. The create and
 * delete methods then pass lists to the business objects, and the DAO supplies the transaction,
 * the cache and bulk steps.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmManageElementDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableBO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.bo.FmVoucherBaseBO;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.pa.vchserialrule.bpo.IVchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.framework.cache.ICache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Transaction;
import org.springframework.dao.DataAccessResourceFailureException;

/**
 * Holds no state besides its collaborators. Every field starts null and is filled only through the
 * setters at the end, so any method called before injection fails with a NullPointerException.
 */
public class FinanceManaInitBO {

	private FmAccountSystemTypeBO theFmAccountSystypeBO = null;

	private FmAccountBO theFmAccountBO = null;

	private FmVoucherBaseBO theFmVoucherBaseBO = null;

	private FmVoucherTemplateBO theFmVoucherTemplateBO = null;

	private ReceiptTableBO theFmReceiptTableBO = null;

	private IVchSerialRuleBPO thePaSerialRuleBPO = null;

	private IScopeRuleCfgService theRuScopeRuleService = null;

	private FmVchTmpSingleNoRuleBO theFmTmpSingleNoRuleBO = null;

	/**
	 * Backs the transaction, the cache, dataset clearing and the bulk financeManaInit step, rather
	 * than any entity lookup.
	 */
	private FmImportDataDAO theFmImportDataDAO = null;

	public FinanceManaInitBO() {
	}

	public FmAccountSystemTypeDTO findFmAcctsystype(int acctsystypeid) {
		return theFmAccountSystypeBO.find(acctsystypeid);
	}

	public List findFmAccounts(int acctsystypeid) {
		return theFmAccountBO.findFmAccountsByAcctSysID(acctsystypeid);
	}

	/**
	 * Sets the type key to 0 and both history table names to "", then zeroes each managed
	 * element's own id and its link to the type. With a null or empty element set, only the
	 * type-level fields are reset.
	 */
	public void initFmAccountsystype(FmAccountSystemTypeDTO acctsystype) {
		acctsystype.setAcctsystypeid(0);
		acctsystype.setHistoryrectable("");
		acctsystype.setHistoryvchtable("");
		Set manaEles = acctsystype.getElementset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(manaEles))
			return;
		Iterator it = manaEles.iterator();
		do {
			if (!it.hasNext())
				break;
			FmManageElementDTO manaEle = (FmManageElementDTO) it.next();
			manaEle.setAcctsyselementid(0);
			manaEle.setAcctsystypeid(0);
		} while (true);
	}

	/**
	 * The single type is wrapped in a list, and its element set is passed separately as a list.
	 * getElementset must not be null here, since new ArrayList(null) throws a
	 * NullPointerException.
	 */
	public void createFmAcctSystype(FmAccountSystemTypeDTO acctsystype)
			throws AppException {
		List acctsystypes = new ArrayList();
		acctsystypes.add(acctsystype);
		theFmAccountSystypeBO.createAccountSystemType(acctsystypes, new ArrayList(
				acctsystype.getElementset()));
	}

	/**
	 * Clears the account id and its parent id, and nulls both the id and the object form of its
	 * type and class links. It then clears each element's id and account link. Anything needing
	 * those links has to set them again after this call.
	 */
	public void initFmAccount(FmAccountDTO account) {
		account.setAcctid(0);
		account.setAcctsystypeid(null);
		account.setFmacctsystype(null);
		account.setFmacctclsid(null);
		account.setFmaccountcls(null);
		account.setSuperid(0);
		Set acctEles = account.getElementset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(acctEles))
			return;
		Iterator it = acctEles.iterator();
		do {
			if (!it.hasNext())
				break;
			FmAcctElementDTO acctEle = (FmAcctElementDTO) it.next();
			acctEle.setAcctelementid(0);
			acctEle.setAcctid(null);
		} while (true);
	}

	public List findFmAcctclss(int acctsystypeid) throws AppException {
		return theFmAccountBO.findFmAccountCls(acctsystypeid);
	}

	public void initFmAcctcls(FmAccountClsDTO acctcls) {
		acctcls.setAcctclsid(0);
	}

	public void createFmAcctclss(List acctclss) throws AppException {
		theFmAccountBO.createAccountCls(acctclss);
	}

	public FmAccountClsDTO findFmAcctcls(int acctclsid) {
		return theFmAccountBO.findAcctCls(acctclsid);
	}

	/**
	 * Loads every class of the type and returns the first whose code matches ignoring case. For
	 * example, "ab01" matches a stored "AB01". Returns null when the type has no classes or none
	 * match.
	 */
	public FmAccountClsDTO findFmAcctcls(int acctsystypeid, String acctclscode)
			throws AppException {
		List acctclss = findFmAcctclss(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(acctclss))
			return null;
		Iterator it = acctclss.iterator();
		do {
			if (!it.hasNext())
				break;
			FmAccountClsDTO acctcls = (FmAccountClsDTO) it.next();
			String oldAcctclscode = acctcls.getAcctclscode();
			if (oldAcctclscode.equalsIgnoreCase(acctclscode))
				return acctcls;
		} while (true);
		return null;
	}

	public void createFmAccounts(List accounts) throws AppException {
		theFmAccountBO.createFmAccount(accounts);
	}

	public void updateFmAccounts(List accounts) throws AppException {
		theFmAccountBO.updateFmAccount(accounts);
	}

	public List findFmVoucherclss(int acctsystypeid) throws AppException {
		return theFmVoucherBaseBO.findFmVoucherClss(acctsystypeid);
	}

	public void createFmVoucherclss(List vchclss) throws AppException {
		theFmVoucherBaseBO.createVoucherCls(vchclss);
	}

	public List findFmReceiptTables(int acctsystypeid) throws AppException {
		return theFmReceiptTableBO.findReceiptTablesByAcctID(new Integer(
				acctsystypeid));
	}

	public List findFmVoucherTemplates(int acctsystypeid) {
		return theFmVoucherTemplateBO.findFmVoucherTemplate(new Integer(
				acctsystypeid));
	}

	/**
	 * Resets the template id, the system type and the apptype to 0, then walks two levels down.
	 * Each sub loses its id and template link, and each detail loses its id and sub link.
	 */
	public void initFmVoucherTemplate(FmVoucherTemplateDTO tmp) {
		tmp.setVchmouldid(0);
		tmp.setAcctsystypeid(0);
		tmp.setApptype(new Integer(0));
		Set subs = tmp.getListsub();
		if (ValidateFmVoucherUtil.isNullOrEmpty(subs))
			return;
		Iterator it = subs.iterator();
		do {
			if (!it.hasNext())
				break;
			FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) it.next();
			sub.setVchmouldsubid(0);
			sub.setVouchertempid(null);
			Set details = sub.getDetails();
			if (ValidateFmVoucherUtil.isNullOrEmpty(details))
				continue;
			Iterator ite = details.iterator();
			do {
				if (!ite.hasNext())
					break;
				FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO) ite
						.next();
				detail.setDetailid(null);
				detail.setVchmouldsubid(null);
			} while (true);
		} while (true);
	}

	public FmVoucherClsDTO findFmVouchercls(int vchclsid)
			throws AppException {
		return theFmVoucherBaseBO.findVoucherClsByID(vchclsid);
	}

	/**
	 * Same scan as the account class lookup: returns the first voucher class whose code equals
	 * vchclscode ignoring case, or null on an empty list or no match.
	 */
	public FmVoucherClsDTO findFmVouchercls(int acctsystypeid, String vchclscode)
			throws AppException {
		List vchclss = findFmVoucherclss(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchclss))
			return null;
		Iterator it = vchclss.iterator();
		do {
			if (!it.hasNext())
				break;
			FmVoucherClsDTO vchcls = (FmVoucherClsDTO) it.next();
			if (vchcls.getVchclscode().equalsIgnoreCase(vchclscode))
				return vchcls;
		} while (true);
		return null;
	}

	/**
	 * Unlike the int overload, which returns every table of a system type, this one returns a
	 * single table by its id. Passing an Integer rather than an int picks this overload.
	 */
	public ReceiptTableDTO findFmReceiptTables(Integer bstypeid) {
		return theFmReceiptTableBO.findReceiptTableById(bstypeid);
	}

	public void initFmReceiptTable(ReceiptTableDTO receiptTable) {
		receiptTable.setId(new Integer(0));
	}

	public void createFmReceiptTable(ReceiptTableDTO receiptTable)
			throws AppException {
		List receiptTables = new ArrayList();
		receiptTables.add(receiptTable);
		theFmReceiptTableBO.createReceiptTables(receiptTables);
	}

	/**
	 * The business object takes the account id first, so the two arguments are swapped relative to
	 * this method's signature.
	 */
	public FmAccountDTO findFmAccount(int acctsystypeid, int acctid) {
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(
				acctid, acctsystypeid);
	}

	public FmAccountDTO findFmAccount(int acctsystypeid, String acctcode)
			throws AppException {
		return theFmAccountBO.findFmAccountByCode(acctsystypeid, acctcode);
	}

	public FmVchTemplateRelationDTO findFmTmpRelation(Integer relationid) {
		return theFmVoucherTemplateBO.findTmpRelation(relationid);
	}

	public void initFmTmpRelation(FmVchTemplateRelationDTO relation) {
		relation.setRelationid(null);
	}

	public SerialRuleDTO findPaSerialRule(int serialruleid)
			throws AppException {
		return thePaSerialRuleBPO.getSerialRule(serialruleid);
	}

	/**
	 * Calls clone() on the rule, then builds a new HashSet holding clone() of each item of the
	 * source rule and sets it on the copy. On CloneNotSupportedException, the trace is printed and
	 * the result is null if the rule clone failed. If an item clone failed, the result is the rule
	 * copy still carrying its unreplaced item set.
	 */
	public SerialRuleDTO getClonePsSerialRule(SerialRuleDTO serialRule) {
		SerialRuleDTO nSerialRule = null;
		try {
			nSerialRule = (SerialRuleDTO) serialRule.clone();
			Set items = serialRule.getSerialitemlist();
			if (!ValidateFmVoucherUtil.isNullOrEmpty(items)) {
				Set hsItem = new HashSet();
				SerialRuleItemDTO item;
				SerialRuleItemDTO nItem;
				// The update clause runs after each body, so every item is cloned first and then
				// its copy is added once.
				for (Iterator iter = items.iterator(); iter.hasNext(); hsItem.add(nItem)) {
					item = (SerialRuleItemDTO) iter.next();
					nItem = (SerialRuleItemDTO) item.clone();
				}

				nSerialRule.setSerialitemlist(hsItem);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return nSerialRule;
	}

	/**
	 * Zeroes the rule id and each item's id and rule link. Does nothing to items when the set is
	 * null or empty.
	 */
	public void initPaSerialRule(SerialRuleDTO serialRule) {
		serialRule.setSerialruleid(0);
		Set hsItem = serialRule.getSerialitemlist();
		if (ValidateFmVoucherUtil.isNullOrEmpty(hsItem))
			return;
		Iterator it = hsItem.iterator();
		do {
			if (!it.hasNext())
				break;
			SerialRuleItemDTO item = (SerialRuleItemDTO) it
					.next();
			item.setSerialruleitemid(0);
			item.setSerialruleid(new Integer(0));
		} while (true);
	}

	/**
	 * Returns whatever the serial rule BPO hands back, not the argument.
	 */
	public SerialRuleDTO createPaSerialRule(SerialRuleDTO serialRule)
			throws AppException {
		serialRule = thePaSerialRuleBPO.createSerialRule(serialRule);
		return serialRule;
	}

	public void createFmTmpRelation(FmVchTemplateRelationDTO relation) {
		theFmVoucherTemplateBO.createVchTempRelation(relation);
	}

	public RuScopeMainDTO findRuScopeMain(int scoperuleid)
			throws AppException {
		return theRuScopeRuleService.findOneScopeRule(scoperuleid);
	}

	/**
	 * Clones three levels: subs, their items, and the items' base values. Each level's new set
	 * replaces the one on its cloned parent. The sub set is read from the clone nMain, while items
	 * and base values are read from the source objects. On CloneNotSupportedException, the trace
	 * is printed and the partly built copy, or null, is returned.
	 */
	public RuScopeMainDTO getCloneRuScopeMain(RuScopeMainDTO main) {
		RuScopeMainDTO nMain = null;
		try {
			nMain = (RuScopeMainDTO) main.clone();
			Set subs = nMain.getScopesubruleset();
			if (!ValidateFmVoucherUtil.isNullOrEmpty(subs)) {
				Set hsSub = new HashSet();
				RuScopeSubDTO sub;
				RuScopeSubDTO nSub;
				Set items;
				for (Iterator it = subs.iterator(); it.hasNext(); hsSub
						.add(nSub)) {
					sub = (RuScopeSubDTO) it.next();
					nSub = (RuScopeSubDTO) sub.clone();
					items = sub.getScopeitemset();
					// A continue in a for loop still runs the update clause, so a sub with no
					// items is added to hsSub with whatever item set its clone carries.
					if (ValidateFmVoucherUtil.isNullOrEmpty(items))
						continue;
					Set hsItem = new HashSet();
					RuScopeItemDTO item;
					RuScopeItemDTO nItem;
					Set ruBaseValues;
					for (Iterator ite = items.iterator(); ite.hasNext(); hsItem
							.add(nItem)) {
						item = (RuScopeItemDTO) ite.next();
						nItem = (RuScopeItemDTO) item
								.clone();
						ruBaseValues = item.getBasevalueset();
						// Likewise, an item without base values is still added to hsItem through
						// the update clause, keeping its cloned base value set.
						if (ValidateFmVoucherUtil
								.isNullOrEmpty(ruBaseValues))
							continue;
						Set hsRuBaseValue = new HashSet();
						RuBaseValueDTO baseValue;
						RuBaseValueDTO nBaseValue;
						for (Iterator iter = ruBaseValues.iterator(); iter
								.hasNext(); hsRuBaseValue
								.add(nBaseValue)) {
							baseValue = (RuBaseValueDTO) iter.next();
							nBaseValue = (RuBaseValueDTO) baseValue
									.clone();
						}

						nItem.setBasevalueset(hsRuBaseValue);
					}

					nSub.setScopeitemset(hsItem);
				}

				nMain.setScopesubruleset(hsSub);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return nMain;
	}

	/**
	 * Zeroes the rule id, each sub's id and each item's id, and for base values both their id and
	 * their item link. An empty level is skipped without stopping the loop around it.
	 */
	public void initRuScopeMain(RuScopeMainDTO main) {
		main.setScoperuleid(0);
		Set subs = main.getScopesubruleset();
		if (ValidateFmVoucherUtil.isNullOrEmpty(subs))
			return;
		Iterator it = subs.iterator();
		do {
			if (!it.hasNext())
				break;
			RuScopeSubDTO sub = (RuScopeSubDTO) it.next();
			sub.setScopesubid(0);
			Set items = sub.getScopeitemset();
			if (ValidateFmVoucherUtil.isNullOrEmpty(items))
				continue;
			Iterator ite = items.iterator();
			do {
				if (!ite.hasNext())
					break;
				RuScopeItemDTO item = (RuScopeItemDTO) ite.next();
				item.setScopeitemid(0);
				Set ruBaseValues = item.getBasevalueset();
				if (ValidateFmVoucherUtil.isNullOrEmpty(ruBaseValues))
					continue;
				Iterator iter = ruBaseValues.iterator();
				do {
					if (!iter.hasNext())
						break;
					RuBaseValueDTO baseValue = (RuBaseValueDTO) iter
							.next();
					baseValue.setBasevalueid(0);
					baseValue.setScopeitemid(0);
				} while (true);
			} while (true);
		} while (true);
	}

	public void createRuScopeMain(RuScopeMainDTO main)
			throws AppException {
		theRuScopeRuleService.createScopeRule(main);
	}

	public void initFmvouchercls(FmVoucherClsDTO vchcls) {
		vchcls.setVchclsid(0);
		vchcls.setAcctsystypeid(new Integer(0));
	}

	/**
	 * Returns the next free four-digit system type code: the highest numeric code plus one,
	 * left-padded. Codes "0003" and "0012" give 12, then 13, then "0013". Null or empty codes are
	 * skipped, so if all are empty the result is "0001". It returns "" when no type exists, and a
	 * non-numeric code throws NumberFormatException.
	 */
	public String findFmAcctsystypecodeMax() throws AppException {
		List acctsystypes = theFmAccountSystypeBO
				.findAllAccountSystemType();
		if (ValidateFmVoucherUtil.isNullOrEmpty(acctsystypes))
			return "";
		int iMaxAcctsystypecode = 0;
		Iterator it = acctsystypes.iterator();
		do {
			if (!it.hasNext())
				break;
			FmAccountSystemTypeDTO acctsystype = (FmAccountSystemTypeDTO) it
					.next();
			String acctsystypecode = acctsystype.getAccsystypecode();
			if (ValidateFmVoucherUtil
					.isNullOrEqualsEmpty(acctsystypecode))
				continue;
			int iCurrAcctsystypecode = Integer
					.parseInt(acctsystypecode);
			if (iMaxAcctsystypecode <= iCurrAcctsystypecode)
				iMaxAcctsystypecode = iCurrAcctsystypecode;
		} while (true);
		// Moves from the highest existing code to the next one.
		iMaxAcctsystypecode++;
		// left-pad the next code with zeros to four digits
		String acctsystypecode;
		// The loop body is empty: each pass prepends one "0" until the length reaches 4, so "13"
		// becomes "013" and then "0013". A code above 9999 is returned unpadded.
		for (acctsystypecode = String
				.valueOf(iMaxAcctsystypecode); acctsystypecode.length() < 4; acctsystypecode = (new StringBuilder(
				"0")).append(acctsystypecode).toString())
			;
		return acctsystypecode;
	}

	/**
	 * For every template of the type, this removes the rules its subs and details refer to through
	 * template relations, then deletes all the templates. A null or zero relation id means there
	 * is nothing to remove. A sub's digest rule and a detail's single rule remove the
	 * single-number rule keyed by the relation's dataid and then the relation itself. A detail's
	 * scope rule goes to the scope rule delete.
	 */
	public void deleteFmVoucherTemplate(int acctsystypeid)
			throws AppException {
		List tmps = theFmVoucherTemplateBO
				.findFmVoucherTemplate(new Integer(acctsystypeid));
		if (ValidateFmVoucherUtil.isNullOrEmpty(tmps))
			return;
		Iterator it = tmps.iterator();
		do {
			if (!it.hasNext())
				break;
			FmVoucherTemplateDTO tmp = (FmVoucherTemplateDTO) it
					.next();
			Set subs = tmp.getListsub();
			if (ValidateFmVoucherUtil.isNullOrEmpty(subs))
				continue;
			Iterator ite = subs.iterator();
			do {
				if (!ite.hasNext())
					break;
				FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) ite
						.next();
				Integer relationid = sub.getDigestrule();
				if (!ValidateFmVoucherUtil.isNullOrZero(relationid)) {
					FmVchTemplateRelationDTO relation = findFmTmpRelation(relationid);
					// The relation is loaded before anything is deleted, because its dataid is the
					// key of the single-number rule removed first. The relation row is removed
					// afterwards.
					deleteFmTmpDigestRule(relation.getDataid());
					deleteFmTmpBaseAcctDigestRelation(relation);
				}
				Set details = sub.getDetails();
				if (ValidateFmVoucherUtil.isNullOrEmpty(details))
					continue;
				Iterator iter = details.iterator();
				do {
					if (!iter.hasNext())
						break;
					FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO) iter
							.next();
					// relationid is reused for each detail field in turn, so every check reads the
					// value just assigned.
					relationid = detail.getSingleruleid();
					if (!ValidateFmVoucherUtil
							.isNullOrZero(relationid)) {
						FmVchTemplateRelationDTO relation = findFmTmpRelation(relationid);
						deleteFmTmpDigestRule(relation.getDataid());
						deleteFmTmpBaseAcctDigestRelation(relation);
					}
					relationid = detail.getScoperuleid();
					if (!ValidateFmVoucherUtil
							.isNullOrZero(relationid)) {
						FmVchTemplateRelationDTO relation = findFmTmpRelation(relationid);
						deleteFmTmpScopeRule(relation);
					}
				} while (true);
			} while (true);
		} while (true);
		// All templates go to the business object in one call, only after every linked rule and
		// relation has been handled.
		theFmVoucherTemplateBO.deleteVoucherTemplate(tmps);
	}

	private void deleteFmTmpScopeRule(FmVchTemplateRelationDTO relation)
			throws AppException {
		theFmVoucherTemplateBO.deleteVchTemplateScopeRule(relation);
	}

	private void deleteFmTmpBaseAcctDigestRelation(
			FmVchTemplateRelationDTO relation) throws AppException {
		theFmVoucherTemplateBO.deleteVchTempRelation(relation);
	}

	/**
	 * The argument passed in is a relation's dataid, used here as the single-number rule key.
	 */
	private void deleteFmTmpDigestRule(Integer serialruleid)
			throws AppException {
		theFmTmpSingleNoRuleBO.deleteVchTemplateSingleRule(serialruleid);
	}

	/**
	 * Loads all accounts of the type and deletes them in one call. Nothing is sent to the business
	 * object when the type has none.
	 */
	public void deleteFmAccount(int acctsystypeid) throws AppException {
		List accounts = findFmAccounts(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(accounts))
			return;
		theFmAccountBO.deleteFmAccount(accounts);
	}

	/**
	 * Same pattern for account classes: deletes every class of the type, skipping the call when
	 * there are none.
	 */
	public void deleteFmAccountcls(int acctsystypeid) throws AppException {
		List accountclss = findFmAcctclss(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(accountclss))
			return;
		theFmAccountBO.deleteAccountCls(accountclss);
	}

	/**
	 * Same pattern for voucher classes of the type.
	 */
	public void deleteFmVouchercls(int acctsystypeid) throws AppException {
		List vchclss = findFmVoucherclss(acctsystypeid);
		if (ValidateFmVoucherUtil.isNullOrEmpty(vchclss))
			return;
		theFmVoucherBaseBO.deleteVoucherCls(vchclss);
	}

	/**
	 * Wraps the single type in a list, because the business object deletes in batches.
	 */
	public void deleteFmAcctsystype(FmAccountSystemTypeDTO acctsystype)
			throws AppException {
		List acctsystypes = new ArrayList();
		acctsystypes.add(acctsystype);
		theFmAccountSystypeBO.deleteAccountSystemType(acctsystypes);
	}

	/**
	 * Unlike the other delete methods, this passes the receipt table list to the business object
	 * without checking for an empty result.
	 */
	public void deleteFmBusinessType(int acctsystypeid) throws AppException {
		List receiptTables = findFmReceiptTables(acctsystypeid);
		theFmReceiptTableBO.deleteReceiptTables(receiptTables);
	}

	/**
	 * Returns the highest data table code itself, not the next one, padded to two digits when
	 * below 10. Codes "3" and "7" give "07", and "15" gives "15". It returns "" when there are no
	 * tables. Every code is parsed, so a null or non-numeric one throws NumberFormatException.
	 */
	public String findFmReceiptTableDataTablecodeMax() throws AppException {
		List receiptTables = theFmReceiptTableBO
				.findAllReceiptTables();
		if (ValidateFmVoucherUtil.isNullOrEmpty(receiptTables))
			return "";
		int code = 0;
		ReceiptTableDTO receiptTable;
		String dataTablecode;
		int iDataTablecode;
		for (Iterator it = receiptTables.iterator(); it.hasNext();) {
			receiptTable = (ReceiptTableDTO) it.next();
			dataTablecode = receiptTable.getDatatablecode();
			iDataTablecode = Integer.parseInt(dataTablecode);
			if (code < iDataTablecode)
				code = iDataTablecode;
		}

		String str = "";
		if (code < 10)
			str = (new StringBuilder("0")).append(String.valueOf(code))
					.toString();
		else
			str = String.valueOf(code);
		return str;
	}

	/**
	 * Delegates to the DAO, which opens the transaction that the import steps run under.
	 */
	public Transaction getTransaction()
			throws DataAccessResourceFailureException, HibernateException,
			IllegalStateException {
		return theFmImportDataDAO.getTransaction();
	}

	public void createFmVoucherTemplates(List tmps) throws AppException {
		theFmVoucherTemplateBO.createVoucherTemplate(tmps);
	}

	/**
	 * Passes the type id to the DAO, which does the clearing.
	 */
	public void clearFmAccountsystypeDataset(int acctsystypeid) {
		theFmImportDataDAO.clearFmAccountsystypeDataset(acctsystypeid);
	}

	public ICache getCache() {
		return theFmImportDataDAO.getFinanceManaInitCache();
	}

	/**
	 * Passes the type id and count straight to the DAO's bulk step.
	 */
	public void financeManaInit(int acctsystypeid, int count) {
		theFmImportDataDAO.financeManaInit(acctsystypeid, count);
	}

	/**
	 * The setters below inject the collaborators; each must be called before the methods that use
	 * its field.
	 */
	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public void setTheFmAccountSystypeBO(
			FmAccountSystemTypeBO theFmAccountSystypeBO) {
		this.theFmAccountSystypeBO = theFmAccountSystypeBO;
	}

	public void setTheFmReceiptTableBO(ReceiptTableBO theFmReceiptTableBO) {
		this.theFmReceiptTableBO = theFmReceiptTableBO;
	}

	public void setTheFmVoucherBaseBO(FmVoucherBaseBO theFmVoucherBaseBO) {
		this.theFmVoucherBaseBO = theFmVoucherBaseBO;
	}

	public void setTheFmVoucherTemplateBO(
			FmVoucherTemplateBO theFmVoucherTemplateBO) {
		this.theFmVoucherTemplateBO = theFmVoucherTemplateBO;
	}

	public void setThePaSerialRuleBPO(IVchSerialRuleBPO thePaSerialRuleBPO) {
		this.thePaSerialRuleBPO = thePaSerialRuleBPO;
	}

	public void setTheRuScopeRuleService(
			IScopeRuleCfgService theRuScopeRuleService) {
		this.theRuScopeRuleService = theRuScopeRuleService;
	}

	public void setTheFmTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmTmpSingleNoRuleBO) {
		this.theFmTmpSingleNoRuleBO = theFmTmpSingleNoRuleBO;
	}

	public void setTheFmImportDataDAO(FmImportDataDAO theFmImportDataDAO) {
		this.theFmImportDataDAO = theFmImportDataDAO;
	}

}
