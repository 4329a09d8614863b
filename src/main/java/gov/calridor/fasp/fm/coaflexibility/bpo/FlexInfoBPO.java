/*
 * Gives callers one service object for chart-of-accounts flexibility by handing each call to one
 * of two business objects. It applies no logic of its own. flexInfoBO serves flexibility records,
 * account and account-system lookups, enabling and disabling, legal setups and merged balances.
 * flexiRuleBO serves rules and their element items, values and multi-values, stored COA values,
 * paged queries and term-end balances. Both references are shared state that must be injected
 * through the setters before any other call. Arguments, results and AppExceptions pass through
 * unchanged.
 */
package gov.calridor.fasp.fm.coaflexibility.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.bo.FlexInfoBO;
import gov.calridor.fasp.fm.coaflexibility.bo.FlexiRuleBO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * The two business-object references are the only data this class keeps, so what a call returns or
 * throws depends on which delegate it is routed to.
 */
public class FlexInfoBPO implements IFlexInfoService {

	/**
	 * Delegate for flexibility records: create, update, delete, enable, disable, lookups by user
	 * or account system, and merged account balances.
	 */
	private FlexInfoBO flexInfoBO;
	/**
	 * Delegate for flexibility rules and their sub-items, stored COA values, paged and counted
	 * queries, and term-end balances.
	 */
	private FlexiRuleBO flexiRuleBO;
	
	/**
	 * Nothing here checks for null, so a method routed to flexInfoBO throws NullPointerException
	 * until this setter has been called with a non-null object.
	 */
	public void setFlexInfoBO(FlexInfoBO flexInfoBO){
		this.flexInfoBO = flexInfoBO;
	}
	
	/**
	 * As with setFlexInfoBO: any method routed to flexiRuleBO fails with NullPointerException
	 * until this setter has been called.
	 */
	public void setFlexiRuleBO(FlexiRuleBO flexiRuleBO){
		this.flexiRuleBO = flexiRuleBO;
	}
	
	/**
	 * The result is the list built by findAcctSysTypeByUserID, so callers get account-system-type
	 * rows for the user.
	 */
	@Override
	public List findAcctInfoByUserID(Integer iUserID) throws AppException {
		return flexInfoBO.findAcctSysTypeByUserID(iUserID);
	}

	@Override
	public List findFlexInfoByUserID(Integer iUserID) throws AppException {
		return flexInfoBO.findFlexInfoByUserID(iUserID);
	}

	@Override
	public List findFmAccountByUserID(Integer iUserID) throws AppException {
		return flexInfoBO.findFmAccountByUserID(iUserID);
	}

	/**
	 * The argument is treated as an account system type ID and passed to
	 * findFmAccountByAcctSysTypeID.
	 */
	@Override
	public List findSubjectByAcctID(Integer iAcctSysTypeID) throws AppException {
		return flexInfoBO.findFmAccountByAcctSysTypeID(iAcctSysTypeID);
	}


	/**
	 * Served by flexiRuleBO even though the other account lookups go to flexInfoBO. The int
	 * parameters mean a caller holding a null Integer fails while unboxing, before this method
	 * runs.
	 */
	@Override
	public java.math.BigDecimal findTermEndBal(int acctSysID, int acctId, int term, List elements) throws AppException {
		return flexiRuleBO.findTermEndBal(acctSysID, acctId, term, elements);		
	}
	@Override
	public List findElementInfoByAcctId(Integer acctId) throws AppException {
		return flexiRuleBO.findElementInfoByAcctId(acctId);
		
	}

	@Override
	public ElementDTO findCoaSamdwichByElementCode(String elementCode) throws AppException {
		return flexiRuleBO.findCoaSamdwichByElementCode(elementCode);
	}

	/**
	 * The list is passed on without inspection, so how an empty or null list is handled depends
	 * only on flexInfoBO.
	 */
	@Override
	public List createCoaFlexibility(List flexInfoDTOs) throws AppException {
		return flexInfoBO.createCoaFlexibility(flexInfoDTOs);		
	}

	/**
	 * Only flexInfoBO is called here. Rule values stored through flexiRuleBO are removed by the
	 * separate delete methods further down.
	 */
	@Override
	public void deleteCoaFlexibility(List flexInfoDTOs) throws AppException {
		flexInfoBO.deleteCoaFlexibility(flexInfoDTOs);		
	}

	@Override
	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysID) throws AppException {
		return flexInfoBO.findCoaFlexInfoByAcctSysID(iAcctSysID);
	}

	/**
	 * The flexibility records themselves come from flexInfoBO, but their stored COA values are
	 * read through flexiRuleBO.
	 */
	@Override
	public List findCoaValueByFlexID(Integer iFlexID) throws AppException {
		return flexiRuleBO.findCoaValueByFlexID(iFlexID);
	}

	@Override
	public List findAllFlexInfos() throws AppException {
		return flexInfoBO.findAllFlexInfos();
	}

	@Override
	public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID) throws AppException {
		return flexInfoBO.findFlexInfoByFlexID(iFlexID);
	}

	@Override
	public List updateCoaFlexibility(List flexinfoDTOs) throws AppException {
		return flexInfoBO.updateCoaFlexibility(flexinfoDTOs);
	}

	/**
	 * This method and the next two do not appear in IFlexInfoService, so callers must hold a
	 * FlexInfoBPO reference to reach them.
	 */
	public void createCoaValues(List coaValuesList) throws AppException {
		flexiRuleBO.createCoaValues(coaValuesList);	
		
	}

	public void deleteCoaValues(List coaValuesList) throws AppException {
		flexiRuleBO.deleteCoaValues(coaValuesList);		
	}

	public List findCoaValuesByFlexIdAndAccount(Integer iFlexId, String account) throws AppException {
		return flexiRuleBO.findCoaValuesByFlexIdAndAccount(iFlexId, account);		
	}

	@Override
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID) throws AppException {
		return flexInfoBO.findNeedBalanceCoaFlexInfoByAcctSysID(iAcctSysID);
	}

	/**
	 * Takes the same flex ID and account filter as getCoaValuesCount, which returns the total for
	 * that pair, plus the page number and page size.
	 */
	public List findCoaValuesPageByFlexIdAndAccount(Integer iFlexId, String account,
			Integer pageNo, Integer recordCount)
			throws AppException {
		return flexiRuleBO.findCoaValuesPageByFlexIdAndAccount(iFlexId, account, pageNo, recordCount);
	}

	public int getCoaValuesCount(Integer iFlexId, String account)
			throws AppException {
		return flexiRuleBO.getCoaValuesCount(iFlexId, account);
	}


	public List findCompagesRuleByFlexIdAndAccount(Integer iFlexId, String account)
			throws AppException {
		return flexiRuleBO.findCompagesRuleByFlexIdAndAccount(iFlexId, account);
	}


	public List findCoaAccount(Integer iFlexId, String account, String CoaCompagesRule)
			throws AppException {
		return flexiRuleBO.findCoaAccount(iFlexId, account, CoaCompagesRule);
	}

	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(
			Integer iFlexId) throws AppException {
		return flexInfoBO.findAccountSysTypeByiFlexId(iFlexId);
	}


	/**
	 * The DTO is handed over as given. What changes on the record is decided entirely by
	 * flexInfoBO, as it is for disableFlexibility.
	 */
	public void enableFlexibility(FlexInfoDTO flexInfo)
			throws AppException {
		flexInfoBO.enableFlexibility(flexInfo);
	}
	
	public void disableFlexibility(FlexInfoDTO flexInfo)
			throws AppException {
		flexInfoBO.disableFlexibility(flexInfo);
	}

	/**
	 * termno is passed as the delegate's term argument, unchanged.
	 */
	public List findMonthFlexibility(Integer iAcctSysID, Integer termno)
			throws AppException {
		return flexInfoBO.findMonthFlexibility(iAcctSysID,termno);
	}

	public List findCompagesRuleByFlexAndAccount(Integer iFlexId, String account,
			String compagesRule) throws AppException {
		return flexiRuleBO.findCompagesRuleByFlexAndAccount(iFlexId,account,compagesRule);
	}


	/**
	 * Count counterpart of findCompagesRuleByFlexAndAccount. It takes the same flex ID, account
	 * and compages rule filter.
	 */
	public int getRuleCoaValuesCount(Integer iFlexId, String account,
			String compagesRule) throws AppException {
		return flexiRuleBO.getRuleCoaValuesCount(iFlexId,account,compagesRule);	
	}

	/**
	 * Paging settings travel in the PaginationDTO argument, and a PaginationDTO is returned. The
	 * method at 183 also takes a PaginationDTO but returns a plain List.
	 */
	public PaginationDTO findCoacompages(Integer iFlexId, String account,
			Integer iFlexiRuleId, String compagesRuleValues, PaginationDTO page)
			throws AppException {
		return flexiRuleBO.findCoacompages(iFlexId,account,iFlexiRuleId,compagesRuleValues,page);
	}


	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexId, String account,
			String compagesRule, PaginationDTO page) throws AppException {
		return flexiRuleBO.findCoacompagesByFilexIdAndAccountAndCompagesRule(iFlexId, account, compagesRule, page);
	}


	/**
	 * Removes values for one flex ID, account and rule together in a single delegate call.
	 */
	public void deleteCoaValuesByFlexIdAndAccountAndRule(Integer iFlexId, String sAccount, String sRule)
			throws AppException {
		flexiRuleBO.deleteCoaValuesByFlexIdAndAccountAndRule(iFlexId,sAccount,sRule);	
	}


	public List findAllCoaElement() throws AppException {
		return flexiRuleBO.findAllCoaElement();
	}


	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule)
			throws AppException {
		return flexiRuleBO.createCoaFlexiRule(coaFlexiRule);
	}

	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule)
			throws AppException {
		flexiRuleBO.deleteCoaFlexiRule(coaFlexiRule);		
	}


	public List findCoaFlexiRuleByFlexId(Integer iFlexId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleByFlexId(iFlexId);
	}


	public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer iFlexiRuleId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleById(iFlexiRuleId);
	}


	public List findCoaFlexiRuleElementItemByRuleId(Integer iRuleId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemByRuleId(iRuleId);
	}


	public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer iFlexiRuleItemId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemById(iFlexiRuleItemId);
	}


	/**
	 * The list is raw and passed through unchecked. Its element type and any empty-list handling
	 * are left to flexiRuleBO.
	 */
	public void createCoaFlexiRuleElementItem(List CoaFlexiRuleElementItemList)
			throws AppException {
		flexiRuleBO.createCoaFlexiRuleElementItem(CoaFlexiRuleElementItemList);
	}


	public List findCoaFlexiRuleByAccount(Integer iFlexId, String sAccount)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleByAccount(iFlexId, sAccount);
	}


	public void deleteCoaFlexiRuleElementItem(List CoaFlexiRuleElementItemList)
			throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleElementItem(CoaFlexiRuleElementItemList);
		
	}


	public void createCoaFlexiRuleElementItemValue(List CoaFlexiRuleElementItemValueList)
			throws AppException {
		flexiRuleBO.createCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueList);
		
	}

	public void deleteCoaFlexiRuleElementItemValue(List CoaFlexiRuleElementItemValueList)
			throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleElementItemValue(CoaFlexiRuleElementItemValueList);
		
	}

	public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer iFlexiRuleItemValueId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemValueById(iFlexiRuleItemValueId);
	}

	public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleElementItemValueByRuleId(iRuleId);
	}


	public void createCoaFlexiRuleEItemMutiValue(List CoaFlexiRuleEItemMutiValueList)
			throws AppException {
		flexiRuleBO.createCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueList);
		
	}


	public void deleteCoaFlexiRuleEItemMutiValue(List CoaFlexiRuleEItemMutiValueList)
			throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleEItemMutiValue(CoaFlexiRuleEItemMutiValueList);
		
	}


	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iRuleItemValueId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleEItemMutiValueByRuleItemValueId(iRuleItemValueId);
	}


	/**
	 * Creates a rule together with its element items, item values and multi-values in one delegate
	 * call, and returns the Integer that flexiRuleBO produces. The single-level create methods
	 * above each handle one of these levels on its own.
	 */
	public Integer createCoaFlexiRuleAndSubItem(CoaFlexiRuleDTO coaFlexiRule, List coaFlexiRuleElementItemList, List coaFlexiRuleElementItemValueList, List coaFlexiRuleEItemMutiValueList)
			throws AppException {
		return flexiRuleBO.createCoaFlexiRuleAndSubItem(coaFlexiRule,coaFlexiRuleElementItemList,coaFlexiRuleElementItemValueList,coaFlexiRuleEItemMutiValueList);
	}


	public List findCoaFlexiRuleEItemMutiValueByRuleId(Integer iRuleId)
			throws AppException {
		return flexiRuleBO.findCoaFlexiRuleEItemMutiValueByRuleId(iRuleId);
	}


	/**
	 * Removes a rule and its sub-items by rule ID alone. This mirrors
	 * createCoaFlexiRuleAndSubItem, which needs the full set of lists.
	 */
	public void deleteCoaFlexiRuleAndSubItem(Integer iRuleId)
			throws AppException {
		flexiRuleBO.deleteCoaFlexiRuleAndSubItem(iRuleId);		
	}

	public List findLegalFlexInfo(Integer iAcctSysTypeID) throws AppException {
		return flexInfoBO.findLegalFlexInfo(iAcctSysTypeID);
	}


	/**
	 * Same query shape as findCoacompages, with the account system type ID added as the first
	 * filter.
	 */
	public PaginationDTO findCoacompagesByParams6(Integer iAcctSysTypeId,
			Integer iFlexId, String account, Integer iFlexiRuleId,
			String compagesRuleValues, PaginationDTO page) throws AppException {
		return flexiRuleBO.findCoacompagesByParams6(iAcctSysTypeId,iFlexId, account, iFlexiRuleId, compagesRuleValues,page);
	}
	
	
	/**
	 * Both account DTOs go to flexInfoBO unchanged, and the boolean it returns is passed straight
	 * back.
	 */
	public boolean checkAccountReferedByFlexibility(FmAccountDTO oldAccount,
			FmAccountDTO newAccount) throws AppException {
		return flexInfoBO.checkAccountReferedByFlexibility(oldAccount, newAccount);
	}


	/**
	 * Runs for one user ID and returns nothing, so any result is observable only through later
	 * queries.
	 */
	public void initLegalFlexibility(Integer iUserID) throws AppException {
		flexInfoBO.initLegalFlexibility(iUserID);
		
	}


	/**
	 * All seven filters are forwarded in the same order. The coaCodes, sourceCodes and coaValues
	 * strings are not parsed or validated here.
	 */
	public java.util.List findMatchedCoaCompages(Integer acctSysTypeId, Integer flexibilityid, Integer flexiRuleId, Integer accountId, String coaCodes, String sourceCodes, String coaValues) throws AppException {
		return flexiRuleBO.findMatchedCoaCompages(acctSysTypeId, flexibilityid, flexiRuleId, accountId, coaCodes, sourceCodes, coaValues);
	}


	/**
	 * Unlike the other compages lookups, which go to flexiRuleBO, this one is served by
	 * flexInfoBO.
	 */
	@Override
	public List findCoaCompagesByFlexId(Integer iFlexId) throws AppException{		
		return flexInfoBO.findCoaCompagesByFlexId(iFlexId);
	}

	/**
	 * 多Coa弹性化：获取合并后的科目余额信息
	 */
	@Override
	public List findAccountBal(String codeAlias, String elementCodes, BaseDTO filter, String acctDate) throws AppException{		
		// The filter object and the acctDate string are forwarded as received. Nothing here checks
		// the date format or whether the filter is null.
		return flexInfoBO.findAccountBal(codeAlias, elementCodes, filter, acctDate);
	}

	

}
