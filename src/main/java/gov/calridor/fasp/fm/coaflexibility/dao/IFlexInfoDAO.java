package gov.calridor.fasp.fm.coaflexibility.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleEItemMutiValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * Data access contract for flexibility checking: the flexibility header, its per-account rules,
 * the rule element items, their assigned values and multi-values, and the generated combination
 * values. Every method except executesql reports failure as AppException, so callers must handle
 * that checked exception and nothing else.
 */
public interface IFlexInfoDAO {

	/**
	 * 功能说明: 保存弹性校验规则下账目对应元素信息 返回: CoaFlexiRuleDTO 实体信息
	 * 
	 * @param flexiruledto
	 * @throws AppException
	 */
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO flexiruledto)
			throws AppException;

	/**
	 * 功能说明: 保存弹性校验值
	 * 
	 * @param coaValuesList
	 * @throws AppException
	 */
	public void createCoaValues(List coaValuesList) throws AppException;

	/**
	 * 功能说明: 删除弹性校验规则下的账目对应元素信息
	 * 
	 * @param flexiruledto
	 * @throws AppException
	 */
	public void deleteCoaFlexiRule(CoaFlexiRuleDTO flexiruledto)
			throws AppException;

	/**
	 * Description: 设置弹性校验信息为草稿状态
	 * 
	 * @param flexiinfodto
	 * @throws AppException
	 */
	public void disableFlexibility(FlexInfoDTO flexiinfodto)
			throws AppException;

	/**
	 * Description: 设置弹性校验信息为启用状态
	 * 
	 * @param flexiinfodto
	 * @throws AppException
	 */
	public void enableFlexibility(FlexInfoDTO flexiinfodto)
			throws AppException;

	/**
	 * 功能说明: 根据flexid获得所在会计系统对象
	 * 
	 * @param flexid
	 * @throws AppException
	 */
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(Integer flexid)
			throws AppException;

	/**
	 * 功能说明: 获得全部要素信息 返回: List
	 * 
	 * @throws AppException
	 */
	public List findAllCoaElement() throws AppException;

	/**
	 * 功能说明: 获得全部弹性校验 返回: List
	 * 
	 * @throws AppException
	 */
	public List findAllFlexInfos() throws AppException;

	/**
	 * 功能说明: 根据会计科目代码/名称查询账户实体 返回: List
	 * 
	 * @param flexId
	 * @param accountCode
	 * @param accountName
	 * @throws AppException
	 */
	public List findCoaAccount(Integer flexId, String accountCode,
			String accountName) throws AppException;

	/**
	 * 功能说明: 根据弹性校验id,账目，以及所在的规则的组合查询信息 并通过PaginationDTO返回分页
	 * 返回：PaginationDTO
	 * 
	 * @param flexId
	 * @param account
	 * @param recordId
	 * @param currentrule
	 * @param dto
	 * @throws AppException
	 */
	public PaginationDTO findCoacompages(Integer flexId, String account,
			Integer recordId, String currentrule, PaginationDTO dto)
			throws AppException;

	/**
	 * 功能说明: 根据弹性校验id,账目，以及所在的组合字段组合查询出组合值 返回：List
	 * 
	 * @param flexId
	 * @param account
	 * @param coacompagesrule
	 * @param dto
	 * @throws AppException
	 */
	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(
			Integer flexId, String account, String coacompagesrule,
			PaginationDTO dto) throws AppException;

	/**
	 * 功能说明: 根据弹性校验id、帐户代码查询出诸弹性校验账户下所有的账户 返回：List
	 * 
	 * @param flexId
	 * @param account
	 * @throws AppException
	 */
	public List findCoaFlexiRuleByAccount(Integer flexId, String account)
			throws AppException;

	/**
	 * 功能说明: 通过弹性ID获得全部弹性校对规则列表 返回: List
	 * 
	 * @param flexid
	 * @throws AppException
	 */
	public List findCoaFlexiRuleByFlexId(Integer flexid) throws AppException;

	/**
	 * 功能说明: 根据ruleid 获得弹性校对规则 返回: CoaFlexiRuleDTO
	 * 
	 * @param ruleid
	 * @throws AppException
	 */
	public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer ruleid)
			throws AppException;

	/**
	 * 功能说明: 通过会计科目与同级要素赋值ID获得多值信息列表 返回: List
	 * 
	 * @param itemvalueid
	 * @throws AppException
	 */
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(
			Integer itemvalueid) throws AppException;

	/**
	 * 功能说明: 根据itemid 获得弹性校对规则账目和要素对应项 返回: CoaFlexiRuleElementItemDTO
	 * 
	 * @param itemid
	 * @throws AppException
	 */
	public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(
			Integer itemid) throws AppException;

	/**
	 * 功能说明: 根据ruleid获得弹性校对规则账目和要素对应项列表 返回: List
	 * 
	 * @param ruleid
	 * @throws AppException
	 */
	public List findCoaFlexiRuleElementItemByRuleId(Integer ruleid)
			throws AppException;

	/**
	 * 功能说明: 根据itemValuedid 获得弹性校对规则账目和要素对应项赋值 返回: CoaFlexiRuleElementItemValueDTO
	 * 
	 * @param itemValuedid
	 * @throws AppException
	 */
	public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(
			Integer itemValuedid) throws AppException;

	/**
	 * 功能说明: 根据ruleId获得弹性校对规则账目和要素对应项赋值列表 返回: List
	 * 
	 * @param ruleId
	 * @throws AppException
	 */
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer ruleId)
			throws AppException;

	/**
	 * Description: This method is used to find all coa values by the specified
	 * flexibility id
	 * 
	 * @param flexid
	 * @return List - the list of coa values Exception:AppException
	 */
	public List findCoaValueByFlexID(Integer flexid) throws AppException;

	/**
	 * Description: This method is used to find all coa values by the specified
	 * flexibility id and account
	 * 
	 * @param flexid
	 * @param account
	 * @return List - the list of coa values Exception:AppException
	 */
	public List findCoaValuesByFlexIdAndAccount(Integer flexid, String account)
			throws AppException;

	/**
	 * Description: This method is used to find one page of coa values by the
	 * specified flexibility id and account
	 * 
	 * @param flexid
	 * @param account
	 * @param startindex
	 * @param endindex
	 * @return List - the list of coa values Exception:AppException
	 */
	public List findCoaValuesPageByFlexIdAndAccount(Integer flexid,
			String account, Integer startindex, Integer endindex)
			throws AppException;

	/**
	 * Description: This method is used to find the flexibility info the
	 * specified flexibility id
	 * 
	 * @param flexid
	 * @return FlexInfoDTO flexinfoDTO
	 */
	public FlexInfoDTO findFlexInfoByFlexID(Integer flexid)
			throws AppException;

	/**
	 * Description: This method is used to find all legal flexibility info from
	 * the specified account system type id
	 * 
	 * @param acctsystypeid
	 * @return List - the list of legal flexibility Exception:AppException
	 */
	public List findLegalFlexInfo(Integer acctsystypeid) throws AppException;

	/**
	 * Description: This method is used to match coa compages
	 * 
	 * @param nflexiid
	 * @param ntype
	 * @param neleitemid
	 * @param ngroup
	 * @param level
	 * @param value
	 * @param excluded
	 * @return List - the list of coa values Exception:AppException
	 */
	public List findMatchedCoaCompages(Integer nflexiid, Integer ntype,
			Integer neleitemid, Integer ngroup, String level, String value,
			String excluded) throws AppException;

	/**
	 * Description: This method is used to find the flexibility with the given
	 * flexibilityid and month.
	 * 
	 * @param flexid
	 * @param month
	 */
	public List findMonthFlexibility(Integer flexid, Integer month)
			throws AppException;

	/**
	 * Description: This method is used to find all flexibility info need some
	 * additional balance from the specified account system id
	 * 
	 * @param acctsysid
	 * @return List - the list of legal flexibility Exception:AppException
	 */
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer acctsysid)
			throws AppException;

	/**
	 * Description: This method is used to get the count of coa values which
	 * have been setup before
	 * 
	 * @param flexid
	 * @param account
	 * @return int ncountCoaValues - the count of coa values which have been
	 *         setup before Exception:AppException
	 */
	public int getCoaValuesCount(Integer flexid, String account)
			throws AppException;

	/**
	 * Description: This method is used to get the count of coa values which
	 * have been setup before
	 * 
	 * @param flexid
	 * @param ntype
	 * @param account
	 * @return int ncountCoaValues - the count of coa values which have been
	 *         setup before Exception:AppException
	 */
	public int getRuleCoaValuesCount(Integer flexid, String ntype,
			String account) throws AppException;

	/***
	 * 根据科目体系id获得弹性信息列表
	 * 
	 * @param fmaccountsystemtypeid
	 * @throws AppException
	 */
	public List findFlexInfoByFmAccountSystemTypeDTO(int fmaccountsystemtypeid)
			throws AppException;

	/**
	 * 根据元素列表,获得元素dto对象列表
	 * 
	 * @param elementcodes
	 * @return 元素列表
	 * @throws AppException
	 *             向上层抛出应用异常
	 */
	public List findElementInfos(List elementcodes) throws AppException;

	/**
	 * 根据会计科目体系新增弹性规则
	 * 
	 * @param flexibilityinfo
	 * @throws AppException
	 */
	public void createCoaFlexibility(FlexInfoDTO flexibilityinfo)
			throws AppException;

	/**
	 * 删除弹性规则中所定义的内容
	 * 
	 * @param flexibilityinfo
	 * @throws AppException
	 */
	public void deleteCoaFlexibility(FlexInfoDTO flexibilityinfo)
			throws AppException;

	/**
	 * 更新弹性规则
	 * 
	 * @param flexibilityinfo
	 * @throws AppException
	 */
	public void updateCoaFlexibility(FlexInfoDTO flexibilityinfo)
			throws AppException;

	/**
	 * 删除组合值
	 * 
	 * @param coaValues
	 * @throws AppException
	 */
	public void deleteCoaValues(CoaCompagesDTO coaValues) throws AppException;

	/***************************************************************************
	 * 根据sql语句获得字符串列表 例子：select v.coacompagesrule from coacompages v where
	 * 
	 * @param sql
	 * @return 字符串列表
	 * @throws AppException
	 */
	public List findCompagesRuleBySql(String sql) throws AppException;

	/**
	 * 执行pl/sql代码
	 * 
	 * @param sql
	 */
	public void executesql(String sql);

	/**
	 * 根据tableName验证表是否存在
	 * 
	 * @param tableName
	 * @return 表是否存在
	 * @throws AppException
	 */
	public boolean checkTableName(String tableName) throws AppException;

	/**
	 * 
	 * 根据元素代码和会计科目代码，验证表结构是否适宜
	 * 
	 * @param elementcode
	 * @param accountcode
	 * @return 表结构是否适宜
	 * @throws AppException
	 */
	public boolean checkTableFrame(String elementcode, String accountcode)
			throws AppException;

	/**
	 * 
	 * 新建校验规则账目对应元素项目的信息
	 * 
	 * @param itme
	 * @throws AppException
	 */
	public void createCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO itme)
			throws AppException;

	/**
	 * 
	 * 删除校验规则账目对应元素项目信息
	 * 
	 * @param itme
	 * @throws AppException
	 */
	public void deleteCoaFlexiRuleElementItem(CoaFlexiRuleElementItemDTO itme)
			throws AppException;

	/**
	 * 
	 * 新建校验规则 账目指定元素赋值的信息
	 * 
	 * @param value
	 * @throws AppException
	 */
	public void createCoaFlexiRuleElementItemValue(
			CoaFlexiRuleElementItemValueDTO value) throws AppException;

	/**
	 * 
	 * 删除校验规则 科目指定元素赋值信息
	 * 
	 * @param value
	 * @throws AppException
	 */
	public void deleteCoaFlexiRuleElementItemValue(
			CoaFlexiRuleElementItemValueDTO value) throws AppException;

	/**
	 * 
	 * 新建同机科目指定元素的多选值的信息
	 * 
	 * @param value
	 * @throws AppException
	 */
	public void createCoaFlexiRuleEItemMutiValue(
			CoaFlexiRuleEItemMutiValueDTO value) throws AppException;

	/**
	 * 
	 * 删除同机科目指定元素的多选值的信息
	 * 
	 * @param value
	 * @throws AppException
	 */
	public void deleteCoaFlexiRuleEItemMutiValue(
			CoaFlexiRuleEItemMutiValueDTO value) throws AppException;

	/**
	 * 
	 * 执行pl/sql package 验证规则合法性
	 * 
	 * @param coaflexirule
	 * @throws AppException
	 */
	public void checkRule(CoaFlexiRuleDTO coaflexirule) throws AppException;

	/**
	 * 
	 * 验证是否存在同一科目下多个规则
	 * 
	 * @param accountid
	 * @throws AppException
	 */
	public int findCoaFlexiRuleByAccountId(Integer accountid)
			throws AppException;

	/**
	 * one account one cona element
	 * 
	 * @param accountid
	 * @param elementcode
	 * @return FlexiRuleExcount
	 * @throws AppException
	 */
	public int findCoaFlexiRuleByAcctAndElement(Integer accountid,
			String elementcode) throws AppException;

	/**
	 * find account system type no legal flexibily
	 * 
	 * @return 没有法定弹性的科目体系
	 * @throws AppException
	 */
	public List findAcctSysTypeNoLegalFlex() throws AppException;

	/**
	 * 校验弹性规则的科目
	 * 
	 * @param coaflexirule
	 * @throws AppException
	 */
	void checkCoaRuleAccount(CoaFlexiRuleDTO coaflexirule)
			throws AppException;

	/**
	 * 校验弹性规则中的自定义规则
	 * 
	 * @param flexiinfoid
	 * @param sqlType
	 * @param sql
	 * @param levelCode
	 * @param accountcode
	 * @param egmcode
	 * @param egmvalue
	 * @throws AppException
	 */
	public void checkCoaCompageRule(int flexiinfoid, int sqlType,
			String sql, String levelCode, String accountcode, String egmcode,
			String egmvalue) throws AppException;

	/**
	 * 
	 * @param elementisroot
	 * @param flexibilityid
	 * @return 顶级科目
	 * @throws AppException
	 */
	List findRootCodes(String elementisroot, String flexibilityid)
			throws AppException;

	/**
	 * 自身设定的值在排除的范围中，或者所设定的范围将之前设置的值都覆盖了
	 * 
	 * @param flexibilityid
	 * @param account
	 * @param itemid
	 * @param type
	 * @param value
	 * @return 自身设定的值重复情况
	 * @throws AppException
	 */
	public String checkRuleItems(Integer flexibilityid, String account,
			Integer itemid, int type, String value) throws AppException;

	/**
	 * 元素类型是root,表明可以构成树形关系
	 * 
	 * @param elementisroot
	 * @param flexibilityid
	 * @return 相同对上级的科目
	 * @throws AppException
	 */
	List findRepeatCodes(String elementisroot, String flexibilityid)
			throws AppException;

	/**
	 * 检查弹性校验信息并反馈
	 * 
	 * @return true代表有错误，需要重修改
	 * @throws AppException
	 */
	public boolean cheakFlexInfo(FlexInfoDTO FlexInfoDTO) throws AppException;

	/**
	 * 检查正常的组合值是否有引用到variablevalue中
	 * 
	 * @param coacompagesid
	 * @param coacompagesrule
	 * @param startrow
	 * @throws AppException
	 */
	public int checkDuplicate(int coacompagesid, int coacompagesrule,
			int startrow) throws AppException;

	/**
	 * 得到某期末余额后设置
	 * 
	 * @param iflexibilityid
	 * @param iperiod
	 * @param accountcode
	 * @param year
	 * @param dateFlag
	 * @param itemValueId
	 * @param termendbal
	 * @param termstartbal
	 * @param pstartdate
	 * @param pendtdate
	 * @throws AppException
	 */
	public BigDecimal findTermEndBal(int iflexibilityid, int iperiod,
			String accountcode, int year, int dateFlag, int itemValueId,
			HashMap termendbal, HashMap termstartbal, String pstartdate,
			String pendtdate) throws AppException;

	/**
	 * Returns the combination records for one flexibility id. Unlike its neighbours it has no
	 * Javadoc, so the element type of the raw List is fixed only by the implementation.
	 */
	public List findCoaCompagesByFlexId(Integer flexId) throws AppException;

	/**
	 * 得到某期账户期间的的期初余额，期末余额，借方发生额，贷方发生额科目余额
	 * 
	 * @param sqlstr
	 * @param coacompagesdto
	 * @throws AppException
	 */
	public List findAccountBal(String sqlstr, List coacompagesdto)
			throws AppException;

	/**
	 * 查询出最小层级的科目
	 * 
	 * @param coacode
	 * @throws AppException
	 */
	public List findFmAccountByCodeAlias(String coacode)
			throws AppException;

}
