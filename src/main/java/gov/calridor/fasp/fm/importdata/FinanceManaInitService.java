/*
 * Copies one account system type (account set) and its dependent setup into a new account set,
 * driven by a list of FinanceManaInitDTO entries whose names select each copy step.
 * copyFinanceManaInitDataSet2 walks the entries in list order and dispatches each one to a private
 * copy method. The order matters because those methods share hmCache: each step caches its new
 * DTOs under a type prefix plus a business code. Later steps use those codes to translate old ids
 * into the ids of the new copies, so the account set must come before classes, classes before
 * accounts, and accounts and voucher classes before templates. Each step writes a message, and on
 * failure an error text, back onto its entry; an error also clears the partly built set.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountClsDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateSubDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Every lookup, initialisation, create, update and delete goes through theFinanceManaInitBO; this
 * class only sequences those calls and remaps ids.
 */
public class FinanceManaInitService implements IFinanceManaInitService {
	/**
	 * Null until setTheFinanceManaInitBO is called, so that setter must run before any other
	 * method.
	 */
	private FinanceManaInitBO theFinanceManaInitBO = null;
	
	/**
	 * Key prefixes for hmCache. The account set is stored under its prefix alone; the class,
	 * account, voucher class and receipt table entries append a code, such as an account code, to
	 * make one key per copied object.
	 */
	private static final String FM_ACCTSYSTYPE_NAME = "gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO_";
	private static final String FM_ACCOUNTCLS_NAME = "gov.calridor.fasp.fm.account.dto.FmAccountClsDTO_";
	private static final String FM_ACCOUNT_NAME = "gov.calridor.fasp.fm.account.dto.FmAccountDTO_";
	private static final String FM_VOUCHERCLS_NAME = "gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO_";
	private static final String FM_RECEIPTTABLE_NAME = "gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO_";
	/**
	 * Digest relations are cached under this prefix plus the source relation id.
	 */
	private static final String FM_VCHTMP_DIGEST = "fm.vouchertemp.digest";

	@Override
	public List copyFinanceManaInitDataSet(int oldAcctsystypeid,List financeManaInites){
		copyFinanceManaInit(oldAcctsystypeid,financeManaInites);
		return financeManaInites;
	}
	
	/**
	 * Entry names are matched case-insensitively against the DTO class names; an entry that
	 * matches none of them is passed over. A null or empty list returns a new empty list rather
	 * than the argument.
	 */
	public List copyFinanceManaInitDataSet2(int oldAcctsystypeid,List financeManaInites){
		if (ValidateFmVoucherUtil.isNullOrEmpty(financeManaInites)) return new ArrayList();
		FmAccountSystemTypeDTO nAcctsystype = null;
		// Maps prefix plus code to the new DTO built by an earlier step; it lives only for this
		// call and is emptied in the finally block.
		Map hmCache = new HashMap();
		try {
			for (Iterator its = financeManaInites.iterator() ; its.hasNext();){
				FinanceManaInitDTO init =   (FinanceManaInitDTO)its.next();
				String name = init.getName();
				// Entries with a blank name are skipped without a message.
				if (ValidateFmVoucherUtil.isEqualsEmpty(name)) continue;
				if (name.equalsIgnoreCase("gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO")){
					FmAccountSystemTypeDTO acctsystype = null;
					try{
						consolePrint("~~~~~~~~~~~~~会计账套复制开始！~~~~~~~~~~~~~");
						// The new set is a clone of the source set, given the code from
						// findFmAcctsystypecodeMax and a spec with a fixed suffix; a null spec
						// becomes the text "null" plus that suffix through String.valueOf.
						acctsystype = theFinanceManaInitBO.findFmAcctsystype(oldAcctsystypeid);
						nAcctsystype = acctsystype.getClone();
						String acctsystypecode = theFinanceManaInitBO.findFmAcctsystypecodeMax();
						nAcctsystype.setAccsystypecode(acctsystypecode);
						nAcctsystype.setAccsystypespec(
								new StringBuilder(String.valueOf(nAcctsystype.getAccsystypespec())).append("（复制账套）").toString());
						theFinanceManaInitBO.initFmAccountsystype(nAcctsystype);
						// assertEquals and assertUpperZero only print to the console, so an
						// unexpected id before or after the create does not stop the copy.
						assertEquals(nAcctsystype.getAcctsystypeid(),0);
						theFinanceManaInitBO.createFmAcctSystype(nAcctsystype);
						// Cached after create so the id that later steps write into their children
						// is the one the create produced.
						hmCache.put(FM_ACCTSYSTYPE_NAME, nAcctsystype);
						assertUpperZero(nAcctsystype.getAcctsystypeid());
						init.setMsg("会计账套复制");
						consolePrint("~~~~~~~~~~~~~会计账套复制结束！~~~~~~~~~~~~~");
					}catch(Exception e){
						consolePrint("~~~~~~~~~~~~~复制账套异常，请检测账套设置！~~~~~~~~~~~~");
						e.printStackTrace();
						init.setEx(e.getMessage());
						init.setMsg("复制账套异常，请检测账套设置！");
						// Rethrown wrapped so the outer catch below runs the cleanup.
						throw new Exception(e);
					}
				}
				// These steps read nAcctsystype and hmCache entries, so they depend on the account
				// set entry coming earlier in the list.
				if (name.equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountClsDTO")){
					copyFmAccountcls(oldAcctsystypeid, nAcctsystype, init, hmCache);
				}
				if (name.equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountDTO")){
					copyFmAccount(oldAcctsystypeid, nAcctsystype, init, hmCache);
				}
				if (name.equalsIgnoreCase("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO")){
					copyFmVouchercls(oldAcctsystypeid, nAcctsystype, init, hmCache);
				}
				if (name.equalsIgnoreCase("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO")){
					copyFmVoucherTemplate(oldAcctsystypeid, nAcctsystype, init, hmCache);
				}
			}
		}catch (Exception e){
			// Any step's exception lands here. If the new set was built, its data is cleared by
			// id. The exception is not rethrown, so the caller learns of the failure only from the
			// msg and ex values on the entries.
			if (nAcctsystype != null){
				clearFmAccountsystypeDataset(nAcctsystype.getAcctsystypeid());
			}
			consolePrint("~~~~~~~~~~~~~按账套模板初始化异常，信息如下：");
			e.printStackTrace();
		}finally{
			consolePrint("~~~~~~~~~~~~~复制账套模板结束，具体请看打印信息！~~~~~~~~~~");
			hmCache.clear();
			hmCache = null;
		}
		
		return financeManaInites;
	}
	
	/**
	 * Clones each source account class into the new set and caches the clone by class code.
	 * copyFmAccount later reads getAcctclsid from these cached instances, so it relies on the ids
	 * that the batch create leaves on them.
	 */
	private FinanceManaInitDTO copyFmAccountcls(int oldacctsystypeid,FmAccountSystemTypeDTO nAcctsystype,
			FinanceManaInitDTO init,Map hmCache) throws Exception{
		consolePrint("~~~~~~~~~~~~~科目类别开始复制！~~~~~~~~~~~");
		try{
			List acctclss = theFinanceManaInitBO.findFmAcctclss(oldacctsystypeid);
			// A source set with no classes returns at once: no message, no cache entries.
			if (ValidateFmVoucherUtil.isNullOrEmpty(acctclss)) return init;
			List nAcctclss = new ArrayList();
			for (Iterator ita = acctclss.iterator(); ita.hasNext();){
				FmAccountClsDTO acctcls = (FmAccountClsDTO)ita.next();
				FmAccountClsDTO nAcctcls = acctcls.getClone();
				theFinanceManaInitBO.initFmAcctcls(nAcctcls);
				nAcctcls.setAcctsystypeid(nAcctsystype.getAcctsystypeid());
				nAcctclss.add(nAcctcls);
				hmCache.put(FM_ACCOUNTCLS_NAME + nAcctcls.getAcctclscode(), nAcctcls);
			}
			theFinanceManaInitBO.createFmAcctclss(nAcctclss);
			init.setMsg("科目类别复制成功！");
		}catch(Exception e){
			e.printStackTrace();
			// Prefers the cause's message, since a nested step's own exception is wrapped before
			// it gets here.
			String ex = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			consolePrint(ex);
			init.setEx(ex);
			init.setMsg("科目类别复制异常，请检测账套模板科目类别设置！");
			throw new Exception(e);
		}
		consolePrint("~~~~~~~~~~~~~科目类别结束复制！~~~~~~~~~~~");
		return init;
	}

	/**
	 * Copies accounts in two passes, because a parent's new id only exists after the batch create.
	 * The first pass clones and creates; the second re-points superid and updates.
	 */
	private FinanceManaInitDTO copyFmAccount(int oldAcctsystypeid, FmAccountSystemTypeDTO nAcctsystype, FinanceManaInitDTO init, Map hmCache)throws Exception {
		consolePrint("~~~~~~~~~~~~~会计科目开始复制！~~~~~~~~~~~");
		try{
			List accounts = theFinanceManaInitBO.findFmAccounts(oldAcctsystypeid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(accounts)) return init;
			List nAccounts = new ArrayList();
			// Account code mapped to the source parent id; it is filled during the clone pass and
			// read after the create.
			Map hmAcctcodeAndSuperid = new HashMap();
			for (Iterator ita = accounts.iterator();ita.hasNext();){
				FmAccountDTO account = (FmAccountDTO)ita.next();
				FmAccountDTO nAccount = account.cloneFmAccount();
				theFinanceManaInitBO.initFmAccount(nAccount);
				// The source class is re-read by id to get its code, and that code finds the new
				// class in the cache. For example, class code "01" is looked up under
				// FM_ACCOUNTCLS_NAME + "01".
				FmAccountClsDTO acctcls = theFinanceManaInitBO.findFmAcctcls(account.getFmaccountcls().getAcctclsid());
				FmAccountClsDTO nAcctcls = (FmAccountClsDTO)hmCache.get(FM_ACCOUNTCLS_NAME + acctcls.getAcctclscode());
				nAccount.setFmacctclsid(new Integer(nAcctcls.getAcctclsid()));
				nAccount.setFmaccountcls(nAcctcls);
				nAccount.setAcctsystypeid(new Integer(nAcctsystype.getAcctsystypeid()));
				nAccount.setFmacctsystype(nAcctsystype);
			
				String acctcode = nAccount.getAcctcode();
				int superid = account.getSuperid();
				// A superid of zero or less marks a top-level account, so it is not recorded and
				// needs no relinking.
				if (superid > 0) hmAcctcodeAndSuperid.put(acctcode, new Integer(superid));
			
				// Templates later map their account ids through this code key.
				hmCache.put(FM_ACCOUNT_NAME + acctcode, nAccount);
				nAccounts.add(nAccount);
			}
			theFinanceManaInitBO.createFmAccounts(nAccounts);
			// re-link parent accounts to the newly created copies
			for(Iterator ita2 = nAccounts.iterator();ita2.hasNext();){
				FmAccountDTO account = (FmAccountDTO)ita2.next();
				String acctcode = account.getAcctcode();
				Integer superid = (Integer)hmAcctcodeAndSuperid.get(acctcode);
				if (ValidateFmVoucherUtil.isNullOrZero(superid)) continue;
				// The old parent is found by its old id in the source set, and its code leads to
				// the new parent. Example: account "1001" has superid 7, account 7 has code "10",
				// so the new superid is the acctid of the cached copy of "10".
				FmAccountDTO superAccount = theFinanceManaInitBO.findFmAccount(oldAcctsystypeid, superid.intValue());
				FmAccountDTO nSuperAccount = (FmAccountDTO)hmCache.get(FM_ACCOUNT_NAME + superAccount.getAcctcode());
				account.setSuperid(nSuperAccount.getAcctid());
			}
			// Persists the relinked superids on all new accounts, including those that had no
			// parent.
			theFinanceManaInitBO.updateFmAccounts(nAccounts);
			init.setMsg("会计科目复制成功！");
		}catch(Exception e){
			e.printStackTrace();
			String ex = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			consolePrint(ex);
			init.setEx(ex);
			init.setMsg("会计科目复制异常，请检测账套模板会计科目设置！");
			throw new Exception(e);
		}
		consolePrint("~~~~~~~~~~~~~会计科目结束复制！~~~~~~~~~~~");
		return init;
	
	}

	/**
	 * Clones the source voucher classes but creates only those whose code the new set does not
	 * already hold. It then caches every class of the new set by code, both old and newly made.
	 */
	private FinanceManaInitDTO copyFmVouchercls(int oldAcctsystypeid, FmAccountSystemTypeDTO nAcctsystype, FinanceManaInitDTO init, Map hmCache)
			throws Exception {
		consolePrint("~~~~~~~~~~~~~凭证类别开始复制！~~~~~~~~~~~");
		try{
			List vchclss = theFinanceManaInitBO.findFmVoucherclss(oldAcctsystypeid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(vchclss)) return init;
			Map hmVchcls = new HashMap();
			for(Iterator itc = vchclss.iterator();itc.hasNext();){
				FmVoucherClsDTO vchcls = (FmVoucherClsDTO)itc.next();
				FmVoucherClsDTO nVchcls = vchcls.getClone();
				theFinanceManaInitBO.initFmvouchercls(nVchcls);
				nVchcls.setAcctsystypeid(new Integer(nAcctsystype.getAcctsystypeid()));
				// Keyed by class code, so two source classes with the same code leave only the
				// later one.
				hmVchcls.put(nVchcls.getVchclscode(), nVchcls);
			}
			// only create voucher classes the new account set does not have yet
			List nVchclss = theFinanceManaInitBO.findFmVoucherclss(nAcctsystype.getAcctsystypeid());
			// Example: the source has codes A, B and C, and the new set already has B. Only A and
			// C are created, and the cache gets the existing B plus the new A and C.
			if (!ValidateFmVoucherUtil.isNullOrEmpty(nVchclss)){
				for (Iterator itc2 = nVchclss.iterator(); itc2.hasNext();){
					FmVoucherClsDTO vchcls = (FmVoucherClsDTO)itc2.next();
					String vchclscode = vchcls.getVchclscode();
					if (hmVchcls.containsKey(vchclscode)) hmVchcls.remove(vchclscode); 
				}
				List tempList = new ArrayList(hmVchcls.values());
				theFinanceManaInitBO.createFmVoucherclss(tempList);
				nVchclss.addAll(tempList);
			}else{
				nVchclss = new ArrayList(hmVchcls.values());
				theFinanceManaInitBO.createFmVoucherclss(nVchclss);
			}
			// Templates resolve their voucher class through these entries.
			for(Iterator itc3 = nVchclss.iterator();itc3.hasNext();){
				FmVoucherClsDTO vchcls = (FmVoucherClsDTO)itc3.next();
				hmCache.put(FM_VOUCHERCLS_NAME + vchcls.getVchclscode(), vchcls);
			}
			init.setMsg("凭证类别复制成功！");
		}catch(Exception e){
			e.printStackTrace();
			String ex = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			consolePrint(ex);
			init.setEx(ex);
			init.setMsg("凭证类别复制异常，请检测账套模板凭证类别设置！");
			throw new Exception(e);
		}
		consolePrint("~~~~~~~~~~~~~凭证类别结束复制！~~~~~~~~~~~");
		return init;
	}

	/**
	 * Copies only templates whose mouldtype is 5, skipping the others silently. Each copied
	 * template's voucher class, receipt table, sub and detail accounts and rule relations are
	 * remapped to the new set.
	 */
	private FinanceManaInitDTO copyFmVoucherTemplate(int oldAcctsystypeid,
			FmAccountSystemTypeDTO nAcctsystype, FinanceManaInitDTO init, Map hmCache)
			throws Exception {
		consolePrint("~~~~~~~~~~~~~机制凭证模板开始复制！~~~~~~~~~~~");
		try{
			List vouchertemplates = theFinanceManaInitBO.findFmVoucherTemplates(oldAcctsystypeid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(vouchertemplates)) return init;
			List nTmps = new ArrayList();
			for (int i=0;i<vouchertemplates.size();i++){
				FmVoucherTemplateDTO tmp = (FmVoucherTemplateDTO)vouchertemplates.get(i);
				consolePrint("\n");
				consolePrint(new StringBuilder("~~~~~~~~~~~~~第")
					.append(i+1).append("个机制凭证模板！~~~~~~~~~~~").toString());
		        if(tmp.getMouldtype() == 5){
		        	consolePrint(new StringBuilder("~~~~~~~~~~~~~机制凭证模板")
						.append(tmp.getVchmouldcode()).append("开始复制！~~~~~~~~~~~").toString());
		        	FmVoucherTemplateDTO nTmp = tmp.cloneFmVchTemplate();
		        	theFinanceManaInitBO.initFmVoucherTemplate(nTmp);
		        	nTmp.setAcctsystypeid(nAcctsystype.getAcctsystypeid());
		        	// The old vchclsid is translated through its class code into the matching
		        	// class of the new set.
		        	FmVoucherClsDTO vchcls = findFmVouchercls(tmp.getVchclsid(),nAcctsystype,hmCache);
		        	nTmp.setVchclsid(vchcls.getVchclsid());
		        	// A new receipt table copy is created for every template, even when two
		        	// templates share the same apptype.
		        	ReceiptTableDTO receiptTable = findFmReceiptTable(tmp.getApptype(),oldAcctsystypeid,nAcctsystype,hmCache);
		        	nTmp.setApptype(receiptTable.getId());    	
		  
		        	Set subs = nTmp.getListsub();
		        	// The subs and details edited here belong to the clone nTmp, whose ids are
		        	// rewritten in place before the batch create.
		        	if (ValidateFmVoucherUtil.isNullOrEmpty(subs)) continue;
		        	for (Iterator its = subs.iterator();its.hasNext();){
		        		FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO)its.next();
		        		// The sub's source account id maps through its account code to the copy
		        		// made in copyFmAccount.
		        		FmAccountDTO account = findFmAccount(oldAcctsystypeid, sub.getAcctid(), nAcctsystype,hmCache);
			        	int acctid = account.getAcctid();
			        	sub.setAcctid(acctid);
		        		Integer digestrule = sub.getDigestrule();
		        		// A non-zero digest rule is a relation id; it is replaced by a new
		        		// relation that points at a copied serial rule.
		        		if (!ValidateFmVoucherUtil.isNullOrZero(digestrule)){
		        			FmVchTemplateRelationDTO relation = createFmTmpRelationAndDigestRule(digestrule, new Integer(nAcctsystype.getAcctsystypeid()), new Integer(acctid), receiptTable.getId(), hmCache);
		        			sub.setDigestrule(relation.getRelationid());
		        		}
		        		
		        		Set details = sub.getDetails();
		        		// A sub without details moves on to the next sub.
		        		if (ValidateFmVoucherUtil.isNullOrEmpty(details)) continue;
		        		for(Iterator iter = details.iterator();iter.hasNext();){
		        			FmVoucherTemplateDetailDTO detail=(FmVoucherTemplateDetailDTO)iter.next();
		        			FmAccountDTO detailAccount = findFmAccount(oldAcctsystypeid, detail.getAcctid(), nAcctsystype, hmCache);
				    		detail.setAcctid(new Integer(detailAccount.getAcctid()));
				    		
				    		Integer detailDigestRule = detail.getSingleruleid();
				    		if (!ValidateFmVoucherUtil.isNullOrZero(detailDigestRule)){
				    			// detail.getAcctid() already holds the new account id set just
				    			// above, so the relation is bound to the new account.
				    			FmVchTemplateRelationDTO detailSingleRuleRelation = createFmTmpRelationAndDigestRule(detailDigestRule, new Integer(nAcctsystype.getAcctsystypeid()), detail.getAcctid(), receiptTable.getId(), hmCache);
				    			detail.setSingleruleid(detailSingleRuleRelation.getRelationid());
				    		}
				    		Integer scoperuleid = detail.getScoperuleid();
				    		if (!ValidateFmVoucherUtil.isNullOrZero(scoperuleid)){
				    			// A non-zero scope rule is also a relation id, replaced by a new
				    			// relation that points at a copied scope rule.
				    			FmVchTemplateRelationDTO detailScopeRuleRelation = createFmTmpRelationAndScopeRule(scoperuleid, new Integer(nAcctsystype.getAcctsystypeid()), detail.getAcctid(), receiptTable.getId());
				    			detail.setScoperuleid(detailScopeRuleRelation.getRelationid());
				    		}
		        		}
		        	}
		        	nTmps.add(nTmp);
		        	consolePrint(new StringBuilder("~~~~~~~~~~~~~第")
		        		.append(i+1).append("个机制凭证模板结束复制！~~~~~~~~~~~").toString());
		        }
			}
	        // All collected templates are created in one call after the loop; an exception in the
	        // loop means this call is never reached.
	        theFinanceManaInitBO.createFmVoucherTemplates(nTmps);
		}catch(Exception e){
			e.printStackTrace();
			String ex = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
			consolePrint(ex);
			init.setEx(ex);
			init.setMsg("机制凭证模板复制异常，请检测账套模板机制凭证模板设置！");
			throw new Exception(e);
		}
	    consolePrint("~~~~~~~~~~~~~机制凭证模板结束复制！~~~~~~~~~~~");
		return init;
	}
	
	/**
	 * Finds the receipt table by type id and returns the cache entry keyed by that table's
	 * datatablecode, or null if there is none.
	 */
	public ReceiptTableDTO findFmReceiptTable(Integer bstypeid,Map hmCache){
		ReceiptTableDTO receiptTable = theFinanceManaInitBO.findFmReceiptTables(bstypeid);
		return (ReceiptTableDTO)hmCache.get(FM_RECEIPTTABLE_NAME + receiptTable.getDatatablecode());
	
	}

	/**
	 * Clones the receipt table for type bstypeid into the new set under a fresh numeric
	 * datatablecode, creates it and caches it.
	 */
	private ReceiptTableDTO findFmReceiptTable(Integer bstypeid, int oldAcctsystypeid,
			FmAccountSystemTypeDTO acctsystype, Map hmCache) throws AppException {
		consolePrint("~~~~~~~~~~~~~业务单据类型开始复制！~~~~~~~~~~~");
		ReceiptTableDTO receiptTable = theFinanceManaInitBO.findFmReceiptTables(bstypeid);
		ReceiptTableDTO nReceiptTable = receiptTable.getClone();
		theFinanceManaInitBO.initFmReceiptTable(nReceiptTable);
		nReceiptTable.setFmaccountsystemtype(acctsystype);
		// the last assigned table code is cached so consecutive copies get increasing codes
		String dataTablecode = (String)hmCache.get(FM_RECEIPTTABLE_NAME + "datatablecode");
		// The first call takes the highest existing code plus one, and later calls take the last
		// cached code plus one. Example: max "120" gives "121", then "122". A non-numeric code
		// makes Integer.parseInt throw NumberFormatException.
		if (dataTablecode == null){
			dataTablecode = theFinanceManaInitBO.findFmReceiptTableDataTablecodeMax();
			dataTablecode = String.valueOf(Integer.parseInt(dataTablecode) + 1);
		}else{
			int code = Integer.parseInt(dataTablecode);
			dataTablecode = String.valueOf(code+1);
		}
		nReceiptTable.setDatatablecode(dataTablecode);
		theFinanceManaInitBO.createFmReceiptTable(nReceiptTable);
	    hmCache.put(FM_RECEIPTTABLE_NAME + "datatablecode", dataTablecode);
	    hmCache.put(FM_RECEIPTTABLE_NAME + nReceiptTable.getDatatablecode(), nReceiptTable);
	    consolePrint("~~~~~~~~~~~~~业务单据类型结束复制！~~~~~~~~~~~");
		return nReceiptTable;
	}
	
	/**
	 * Nothing here is cached, so every call creates both a new relation and a new scope rule.
	 */
	private FmVchTemplateRelationDTO createFmTmpRelationAndScopeRule(Integer relationid,
			Integer acctsystypeid, Integer acctid, Integer bstypeid) throws AppException {
		FmVchTemplateRelationDTO relation = theFinanceManaInitBO.findFmTmpRelation(relationid);
		FmVchTemplateRelationDTO nRelation = relation.getClone();
		theFinanceManaInitBO.initFmTmpRelation(nRelation);
		nRelation.setAcctsystypeid(acctsystypeid);
		nRelation.setAcctid(acctid);
		nRelation.setApptype(bstypeid);
		// The relation's dataid holds the scope rule id; it is swapped for the id of the copied
		// rule.
		RuScopeMainDTO main = createScopeRule(nRelation.getDataid());
		nRelation.setDataid(new Integer(main.getScoperuleid()));
		theFinanceManaInitBO.createFmTmpRelation(nRelation);
		return nRelation;
	}
	
	/**
	 * Reads the scope rule by id, clones it through the business object, resets it with
	 * initRuScopeMain and creates it, returning the new rule.
	 */
	private RuScopeMainDTO createScopeRule(int scoperuleid) throws AppException {
		RuScopeMainDTO main = theFinanceManaInitBO.findRuScopeMain(scoperuleid);
		RuScopeMainDTO nMain = theFinanceManaInitBO.getCloneRuScopeMain(main);
		theFinanceManaInitBO.initRuScopeMain(nMain);
		theFinanceManaInitBO.createRuScopeMain(nMain);
		return nMain;
	}
	
	/**
	 * Only the source relation lookup is cached by relationid; each call still creates a new
	 * relation and a new serial rule, so a rule used by several subs is copied several times.
	 */
	private FmVchTemplateRelationDTO createFmTmpRelationAndDigestRule(
			Integer relationid, Integer acctsystypeid, Integer acctid,
			Integer bstypeid,Map hmCache) throws AppException {
		FmVchTemplateRelationDTO relation = (FmVchTemplateRelationDTO)hmCache.get(FM_VCHTMP_DIGEST + String.valueOf(relationid.intValue()));
		if (relation == null){
			relation = theFinanceManaInitBO.findFmTmpRelation(relationid);
			hmCache.put(FM_VCHTMP_DIGEST + String.valueOf(relationid.intValue()), relation);
		}
		FmVchTemplateRelationDTO nRelation = relation.getClone();
		theFinanceManaInitBO.initFmTmpRelation(nRelation);
		nRelation.setAcctsystypeid(acctsystypeid);
		nRelation.setAcctid(acctid);
		nRelation.setApptype(bstypeid);
		// Here dataid holds a serial rule id, and it is replaced by the id of the copied rule.
		SerialRuleDTO serialRule = createPaSerialRule(nRelation.getDataid());
		nRelation.setDataid(new Integer(serialRule.getSerialruleid()));
		theFinanceManaInitBO.createFmTmpRelation(nRelation);
		return nRelation;
	}
	
	/**
	 * Returns the DTO that createPaSerialRule gives back, which is where the new serialruleid
	 * comes from.
	 */
	private SerialRuleDTO createPaSerialRule(int serialruleid) throws AppException {
		SerialRuleDTO serialRule = theFinanceManaInitBO.findPaSerialRule(serialruleid);
		SerialRuleDTO nSerialRule = theFinanceManaInitBO.getClonePsSerialRule(serialRule);
		theFinanceManaInitBO.initPaSerialRule(nSerialRule);
		nSerialRule = theFinanceManaInitBO.createPaSerialRule(nSerialRule);
		return nSerialRule;
	}
	
	/**
	 * Translates a source account id into the new account through its code; the result is null
	 * when no copy was cached. nAcctsystype is not used.
	 */
	private FmAccountDTO findFmAccount(int oldAcctsystypeid, int acctid,
			FmAccountSystemTypeDTO nAcctsystype, Map hmCache) throws AppException {
		FmAccountDTO account = theFinanceManaInitBO.findFmAccount(oldAcctsystypeid, acctid);
		return (FmAccountDTO)hmCache.get(FM_ACCOUNT_NAME + account.getAcctcode());
	}
	
	/**
	 * Translates a source voucher class id into the new set's class with the same code, or null if
	 * none is cached.
	 */
	private FmVoucherClsDTO findFmVouchercls(int vchclsid,
			FmAccountSystemTypeDTO nAcctsystype, Map hmCache) throws AppException {
		FmVoucherClsDTO vchcls = theFinanceManaInitBO.findFmVouchercls(vchclsid);
		return (FmVoucherClsDTO)hmCache.get(FM_VOUCHERCLS_NAME + vchcls.getVchclscode());
	}

	/**
	 * A missing set is a no-op. Dependents are removed first: templates, business types, accounts,
	 * account classes and voucher classes, and only then the set itself.
	 */
	public void deleteFmAccountsystypeDataset(int acctsystypeid)throws AppException {
		FmAccountSystemTypeDTO acctsystype = theFinanceManaInitBO.findFmAcctsystype(acctsystypeid);
		if (acctsystype == null) return;
		theFinanceManaInitBO.deleteFmVoucherTemplate(acctsystypeid);
		theFinanceManaInitBO.deleteFmBusinessType(acctsystypeid);
		theFinanceManaInitBO.deleteFmAccount(acctsystypeid);
		theFinanceManaInitBO.deleteFmAccountcls(acctsystypeid);
		theFinanceManaInitBO.deleteFmVouchercls(acctsystypeid);
		theFinanceManaInitBO.deleteFmAcctsystype(acctsystype);
	}

	@Override
	public void clearFmAccountsystypeDataset(int acctsystypeid){
		theFinanceManaInitBO.clearFmAccountsystypeDataset(acctsystypeid);
	}
	
	/**
	 * Only prints when the values differ and never throws.
	 */
	private void assertEquals(int value,int expected){
		if(value != expected) System.out.println(new StringBuilder(String.valueOf(getClass().getName())).
				append("：~~~~~~~~~~~~~属性不相等！~~~~~~~~~~~~~").toString());
	}
	
	/**
	 * Prints on both branches: one message when the value is above zero, another otherwise.
	 */
	private void assertUpperZero(int value){
		if(value > 0) System.out.println(new StringBuilder(String.valueOf(getClass().getName())).
				append("：~~~~~~~~~~~~~参数大于零！~~~~~~~~~~~~~").toString());
		else System.out.println(new StringBuilder(String.valueOf(getClass().getName())).
				append("：~~~~~~~~~~~~~参数小于等于零！~~~~~~~~~~~~~").toString());
	}
	
	/**
	 * Every console line carries the class name as its prefix.
	 */
	private void consolePrint(String msg){
		System.out.println(new StringBuilder(String.valueOf(getClass().getName())).append("：").append(msg).toString());
	}

	public void setTheFinanceManaInitBO(FinanceManaInitBO theFinanceManaInitBO) {
		this.theFinanceManaInitBO = theFinanceManaInitBO;
	}
	
	/**
	 * A single init call covers the whole set, so a failure marks every entry as failed with the
	 * same exception message.
	 */
	private void copyFinanceManaInit(int oldAcctsystypeid,List financeManaInits){
		if (ValidateFmVoucherUtil.isNullOrEmpty(financeManaInits)) return;
		boolean err = false;
		String ex = "";
		try{
			financeManaInit(oldAcctsystypeid, 1);
		}catch(Exception e){
			e.printStackTrace();
			err = true;
			ex = e.getMessage();
		}
		// Entries get the failure text on error and an empty ex with the success text otherwise.
		if (err == true){
			setMsg(financeManaInits,ex,"出现异常，请查看模板账套配置！");
		}else{
			setMsg(financeManaInits,"","成功！");
		}
	}

	/**
	 * Each entry's name must be non-null, or equalsIgnoreCase throws NullPointerException. An
	 * entry whose name matches none of these gets ex but keeps its msg.
	 */
	private void setMsg(List financeManaInits, String ex, String type) {
		for (Iterator its = financeManaInits.iterator();its.hasNext();){
			FinanceManaInitDTO init = (FinanceManaInitDTO)its.next();
			init.setEx(ex);
			String name = init.getName();
			if (name.equalsIgnoreCase("gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO")){
				init.setMsg(new StringBuilder("会计账套复制").append(type).toString());
			}else if (name.equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountClsDTO")){
				init.setMsg(new StringBuilder("会计科目类别复制").append(type).toString());
			}else if (name.equalsIgnoreCase("gov.calridor.fasp.fm.account.dto.FmAccountDTO")){
				init.setMsg(new StringBuilder("会计科目复制").append(type).toString());
			}else if (name.equalsIgnoreCase("gov.calridor.fasp.fm.voucherbase.dto.FmVoucherClsDTO")){
				init.setMsg(new StringBuilder("凭证类别复制").append(type).toString());
			}else if (name.equalsIgnoreCase("gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO")){
				init.setMsg(new StringBuilder("机制凭证模板复制").append(type).toString());
			}
		}
	}
	
	/**
	 * initType is passed through unchanged; copyFinanceManaInit always sends 1.
	 */
	public void financeManaInit(int fmAccountSystemTypeID,int initType) {
		theFinanceManaInitBO.financeManaInit(fmAccountSystemTypeID,initType );
	}

}
