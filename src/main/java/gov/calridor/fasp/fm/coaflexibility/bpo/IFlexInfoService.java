package gov.calridor.fasp.fm.coaflexibility.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * Service contract for flexibility information and flexibility rules. Collection types are raw, so
 * callers must know which DTO each list holds.
 */
public interface IFlexInfoService{
	
	//科目弹性化信息相关
	/**
	*	传入用户ID，查找该用户具有权限的科目系统
	*	@param iUserID 用户ID
	*	@return 科目系统列表
	*/
	public List findAcctInfoByUserID(Integer iUserID)throws AppException;
	
	/**
	*	传入用户ID，查找该用户下的科目弹性化信息
	*	@param iUserID 用户ID
	*	@return 科目弹性化信息列表
	*/
	public List findFlexInfoByUserID(Integer iUserID)throws AppException;
	
	/**
	*	传入用户ID，查找该用户下的科目信息
	*	@param iUserID 用户ID
	*	@return 科目信息列表
	*/
	public List findFmAccountByUserID(Integer iUserID)throws AppException;
	
	/**
	*	传入科目体系ID，查找该科目体系下的科目信息
	*	@param iAcctSysTypeID 科目体系ID
	*	@return 科目信息列表
	*/
	public List findSubjectByAcctID(Integer iAcctSysTypeID)throws AppException;
	
	/**
	*	创建科目弹性化信息
	*	@param flexInfoDTOs
	*	@return 修改结果消息
	*/
	public List createCoaFlexibility(List flexInfoDTOs)throws AppException;
	
	/**
	*	删除科目弹性化信息
	*	@param flexInfoDTOs
	*/
	public void deleteCoaFlexibility(List flexInfoDTOs)throws AppException;
	
	/**
	*	查找所有科目弹性化信息
	*	@return 科目弹性化信息列表
	*/
	public List findAllFlexInfos() throws AppException;
	
	/**
	 * 根据科目弹性化信息ID查找科目弹性化信息
	 * @param iFlexID
	 * @return
	 * @throws AppException
	 */
	public FlexInfoDTO findFlexInfoByFlexID(Integer iFlexID) throws AppException;
	
	/**
	*	修改科目弹性化信息
	*	@param flexinfoDTOs
	*	@return 修改结果消息
	*/
	public List updateCoaFlexibility(List flexinfoDTOs)throws AppException;
	
	//弹性化规则相关
	/**
	*	传入账户系统ID，查找该账户系统下的规则信息
	*	@param iAcctSysID 账户系统ID
	*	@return 账户系统信息列表
	*/
	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysID)throws AppException;

	/**
	*	传入弹性化ID，查找该弹性化下的科目弹性化值
	*	@param iFlexID 弹性化ID
	*	@return 科目弹性化值列表
	*/
	public List findCoaValueByFlexID(Integer iFlexID)throws AppException;	
	
	/**
	 * 根据要素编码查找要素信息
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	public ElementDTO findCoaSamdwichByElementCode(String elementCode)throws AppException;

	/**
	 * 根据科目ID查找下面的要素信息
	 * @param acctId
	 * @return
	 * @throws AppException
	 */
	public List findElementInfoByAcctId(Integer acctId)throws AppException;
	
	/**
	 * 根据科目体系、科目和期间查询期末余额
	 * @param acctSysID
	 * @param acctId
	 * @param term
	 * @param elements
	 * @return
	 * @throws AppException
	 */
	public java.math.BigDecimal findTermEndBal(int acctSysID,
			int acctId, int term, List elements)throws AppException;
	
	/**
	 * @param iAcctSysID
	 * @return
	 * @throws AppException
	 */
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer iAcctSysID) throws AppException;
	
	/**
	 * @param iFlexId
	 * @param account
	 * @param pageNo
	 * @param recordCount
	 * @return
	 * @throws AppException
	 */
	public List findCoaValuesPageByFlexIdAndAccount(Integer iFlexId, String account,
		Integer pageNo, Integer recordCount) throws AppException;
	
	/**
	 * 获取弹性化数据总数1
	 * @param iFlexId
	 * @param account
	 */
	public int getCoaValuesCount(Integer iFlexId, String account) throws AppException;
	

	
	/**
	 * 获取弹性化规则科目对照信息
	 * @param iFlexId
	 * @param account
	 */
	public List findCompagesRuleByFlexIdAndAccount(Integer iFlexId, String account) throws AppException;
	
	/**
	 * 获取弹性化规则科目对照信息
	 * @param iFlexId
	 * @param account
	 * @param CoaCompagesRule
	 */
	public List findCoaAccount(Integer iFlexId, String account, String CoaCompagesRule) throws AppException;
	
	/**
	 * 获得符合法定科目体系的弹性化规则信息
	 * @param iAcctSysTypeID
	 * @return
	 * @throws AppException
	 */
	public List findLegalFlexInfo(Integer iAcctSysTypeID) throws AppException;
	
	/**
	 * 根据账户系统类别,弹性化ID，查询账户系统类别信息
	 * @param iFlexId
	 * @return
	 * @throws AppException
	 */
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer iFlexId) throws AppException;
	
	/**
	*	启用弹性化
	*	@param flexInfo
	*/
	public void enableFlexibility(FlexInfoDTO flexInfo) throws AppException ;
	
	/**
	*	禁用弹性化
	*	@param flexInfo
	*/
	public void disableFlexibility(FlexInfoDTO flexInfo) throws AppException ;
	
	/**
	 * 查询月度预算弹性
	 * @param iAcctSysID
	 * @param term
	 * @return
	 * @throws AppException
	 */
	public List findMonthFlexibility(Integer iAcctSysID,Integer term)throws AppException;

	/**
	 * Like findCompagesRuleByFlexIdAndAccount, but also narrowed by the given compages rule.
	 */
	public List findCompagesRuleByFlexAndAccount(Integer iFlexId, String account,
			String compagesRule) throws AppException;

	/**
	 * Count that goes with the rule-filtered queries using the same flex ID, account and rule.
	 */
	public int getRuleCoaValuesCount(Integer iFlexId, String account,
			String compagesRule) throws AppException;

	/**
	 * Paged lookup; the caller passes the page state and receives a PaginationDTO back.
	 */
	public PaginationDTO findCoacompages(Integer iFlexId, String account,
			Integer iFlexiRuleId, String compagesRuleValues, PaginationDTO page)
			throws AppException;

	/**
	 * Same as findCoacompages with the account-system-type ID as an extra leading filter.
	 */
	public PaginationDTO findCoacompagesByParams6(Integer iAcctSysTypeId,Integer iFlexId, String account,
			Integer iFlexiRuleId, String compagesRuleValues, PaginationDTO page) throws AppException;

	/**
	 * Takes a PaginationDTO but returns a plain List rather than a PaginationDTO.
	 */
	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexId, String account,
			String compagesRule,PaginationDTO page) throws AppException;

	/**
	 * Removes the flexibility values that match all three keys: flex ID, account and rule.
	 */
	public void deleteCoaValuesByFlexIdAndAccountAndRule(Integer iFlexId, String sAccount, String sRule)
			throws AppException;

	public List findAllCoaElement() throws AppException; 
	
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws AppException;

	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws AppException;
	
	public List findCoaFlexiRuleByFlexId(Integer iFlexId) throws AppException;
	
	public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer iFlexiRuleId) throws AppException;

	public List findCoaFlexiRuleElementItemByRuleId(Integer iRuleId) throws AppException;
	
	public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(Integer iFlexiRuleItemId) throws AppException;

	public void createCoaFlexiRuleElementItem(List CoaFlexiRuleElementItemList)throws AppException;
	
	public List findCoaFlexiRuleByAccount(Integer iFlexId, String sAccount) throws AppException;
	   	  
	/**
	 * Removes the given rule element items.
	 */
	public void deleteCoaFlexiRuleElementItem(List list)throws AppException;
	
	public void createCoaFlexiRuleElementItemValue(List CoaFlexiRuleElementItemValueList)throws AppException;
	
	public void deleteCoaFlexiRuleElementItemValue(List CoaFlexiRuleElementItemValueList)throws AppException;
	
	public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(Integer iFlexiRuleItemValueId) throws AppException;
	
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId) throws AppException;
	
	public void createCoaFlexiRuleEItemMutiValue(List CoaFlexiRuleEItemMutiValueList) throws AppException;
	
	public void deleteCoaFlexiRuleEItemMutiValue(List CoaFlexiRuleEItemMutiValueList) throws AppException;
	
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iRuleItemValueId) throws AppException;

	/**
	 * Creates a rule together with its element items, item values and multi-values, and returns
	 * the new rule's ID.
	 */
	public Integer createCoaFlexiRuleAndSubItem(CoaFlexiRuleDTO coaFlexiRule, List coaFlexiRuleElementItemList, List coaFlexiRuleElementItemValueList, List coaFlexiRuleEItemMutiValueList) throws AppException;
	
	public List findCoaFlexiRuleEItemMutiValueByRuleId(Integer iRuleId) throws AppException;
	
	/**
	 * Removes a rule and its sub-items, addressed only by the rule ID.
	 */
	public void deleteCoaFlexiRuleAndSubItem(Integer iRuleId) throws AppException;
	
	/**
	 * @param oldAccount
	 * @param newAccount
	 * @return
	 * @throws AppException
	 */
	public boolean checkAccountReferedByFlexibility(FmAccountDTO oldAccount, FmAccountDTO newAccount) throws AppException;
	
	
	/**	
	 * @param iUserID
	 * @throws AppException
	 */
	public void initLegalFlexibility(Integer iUserID) throws AppException;
	
	/**
	 * @param acctSysTypeId 科目体系ID
	 * @param flexibilityid 弹性化ID
	 * @param flexiRuleId 弹性化规则ID
	 * @param accountId 科目ID
	 * @param coaCodes 科目成分编码
	 * @param sourceCodes 源成分编码
	 * @param coaValues 科目成分值
	 * @return 找到满足条件的科目对照信息
	 * @throws AppException
	 */
	public List findMatchedCoaCompages(Integer acctSysTypeId, Integer flexibilityid, Integer flexiRuleId, Integer accountId, String coaCodes, String sourceCodes, String coaValues) throws AppException;
	
	/**
	 * 根据弹性规则ID查找该账户系统下的所有科目弹性化对照规则信息
	 * @param iFlexId
	 * @return 规则信息列表
	 */
	public List findCoaCompagesByFlexId(Integer iFlexId) throws AppException;
	
	/**
	 * 多Coa弹性化：获取合并后的科目余额信息
	 */
	public List findAccountBal(String codeAlias, String elementCodes, BaseDTO filter, String acctDate)throws AppException;
}
