/*
 * Turns configured scope rules into SQL conditions and evaluates them against business objects
 * through a Drools rule base. A scope rule is loaded as a main rule. When SQL is built, its
 * sub-rule sets are joined with OR and the items inside each set with AND; the SQL for each item
 * comes from ScopeRuleParseBO and its metadata. The matching methods first call preExceptionHandle
 * to check that each rule exists and to map its element codes onto the table's columns. They then
 * wrap each voucher in a HashMapDataContext fact, assert it into a new working memory from
 * RuleBasePoolManager with the shared ElementCheck bound as "check", fire a filtered agenda, and
 * read results back from the facts. The collaborators are set through setters and are used without
 * null checks.
 */
package gov.calridor.fasp.rule.rulecomputing.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.scoperulecfg.bo.RuleBasePoolManager;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.ElementCheck;
import gov.calridor.fasp.rule.scoperuleparse.bo.HashMapDataContext;
import gov.calridor.fasp.rule.scoperuleparse.bo.ScopeRuleParseBO;
import gov.calridor.fasp.rule.scoperuleparse.dto.RuleNameMatchAgendaFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.drools.FactException;
import org.drools.RuleBase;
import org.drools.WorkingMemory;
import org.drools.spi.RuleNameEqualsAgendaFilter;

public class ScopeRuleServiceBO {
	/**
	 * Loads main scope rules by id; every public entry point goes through it and throws
	 * AppException "90011" with the id under key "m" when the rule is absent.
	 */
	private IScopeRuleCfgDAO scopeRuleCfgDAO;

	/**
	 * Bound as application data "check" in every working memory created here, so the fired rules
	 * can reach it.
	 */
	private ElementCheck check;

	/**
	 * Supplies the Drools rule bases: by rule id for single-rule calls, by key plus id array for
	 * batches, and by rule type in the three-argument makeDecisionEx.
	 */
	private RuleBasePoolManager ruleBasePoolManager;

	/**
	 * Source of element metadata (table names, key, leaf and level columns) and of the SQL text
	 * for a single scope item.
	 */
	private ScopeRuleParseBO scopeRuleParseBO;
	
	/**
	 * Maps an element code onto a column of a given table; a failure there either propagates
	 * (preExceptionHandle) or marks an item as skippable (preCAExceptionHandle).
	 */
	private IRuFieldDAO ruFieldDAO;

	/**
	 * Passed only to the facts built in isMatchingEx and matchRuleId; the batch methods build
	 * their facts without it.
	 */
	private IDictionary dicservice;

	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
		this.ruFieldDAO = ruFieldDAO;
	}

	public void setScopeRuleParseBO(ScopeRuleParseBO scopeRuleParseBO) {
		this.scopeRuleParseBO = scopeRuleParseBO;
	}

	public void setRuleBasePoolManager(RuleBasePoolManager ruleBasePoolManager) {
		this.ruleBasePoolManager = ruleBasePoolManager;
	}

	public void setCheck(ElementCheck check) {
		this.check = check;
	}

	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}

	/**
	 * copy范围规则集
	 * 
	 * @throws AppException
	 */
	private Collection copyScopeRule(int scoperuleid) throws AppException {
		// Loads the main rule, fails with "90011" if it is missing, and returns the sub-rule set
		// of a clone made by cloneRuScopeMainDTO, so callers iterate the clone's collection and
		// not the one on the DTO the DAO returned.
		RuScopeMainDTO mainRuleDTO = scopeRuleCfgDAO
				.findRuScopeMainById(scoperuleid);
		if (null == mainRuleDTO) { // 如果主规则为空
			HashMap map = new HashMap();
			map.put("m", String.valueOf(scoperuleid));
			throw new AppException("90011", map, "");
		}
		RuScopeMainDTO mainRule = mainRuleDTO.cloneRuScopeMainDTO();
		return mainRule.getScopesubruleset();

	}
	/**
	 * 得到要素与数据库的映射关系
	 * 
	 * @param elementCode
	 * @return ElementColumnInfoDTO
	 * @throws AppException
	 */
	private ElementColumnInfoDTO getTableInfo(String elementCode)
			throws AppException {
		// Gives the key, leaf-flag and level column names that the SQL builders below put into
		// their conditions.
		return scopeRuleParseBO.getMetaData()
				.getElementTableInfo(elementCode);
	}

	/**
	 * 得到比较符比较标识
	 * 
	 * @param ruScopeItemDTO
	 * @return int
	 */
	private int getMatchtypeid(RuScopeItemDTO ruScopeItemDTO) {
		return ruScopeItemDTO.getMatchtypeid();
	}

	/**
	 * 得到基础值
	 * 
	 * @param ruScopeItemDTO
	 * @return String
	 */
	private String getColumnValue(RuScopeItemDTO ruScopeItemDTO) {
		return ruScopeItemDTO.getBasevalue();
	}

	/**
	 * 得到要素值与数据库中关联的对应视图部分字段SQL的与非
	 * 
	 * @param elementCode
	 * @return String
	 * @throws AppException
	 */
	private String getElementViewSetSql(String elementCode) throws AppException {
		return scopeRuleParseBO.getMetaData().getElementViewSubSetSQL(
				elementCode);
	}

	/**
	 * 生成范围规则集子项中单个表达式的SQL部分
	 * 
	 * @param ruScopeItemDTO
	 * @return String
	 * @throws AppException
	 */
	private String createElementSQLCell(RuScopeItemDTO ruScopeItemDTO)
			throws AppException {
		// Builds one item condition straight from the item's match type and base value, without
		// ScopeRuleParseBO.createSQLByScopeItem. Items with isinclude == 1 get the positive form;
		// any other value gets the negated form.
		String joinOP = "=";
		String start1 = "(EXISTS(Select * from";
		String start2 = "(NOT EXISTS(Select * from";
		String Basevalue = "";
		StringBuffer SQLCell = new StringBuffer();
		String elementCode = ruScopeItemDTO.getFirstElementCode();
		String view_element = getElementViewSetSql(elementCode);

		String elementTableName = scopeRuleParseBO.getMetaData()
				.getElementTableName(elementCode);
		ElementColumnInfoDTO tableInfo = getTableInfo(elementCode);
		String elementTablePKName = tableInfo.getKeycolumn();
		String elementTableLeafName =tableInfo.getIsleafcolumn(); 
		String elementTableLevelName = tableInfo.getLevelnocolumn();

		ElementDTO dto = null;
		dto = scopeRuleParseBO.getMetaData().findElementByCode(elementCode);
		// When the element has no table code, no branch runs and the method returns an empty
		// string.
		if (dto.getTablecode() != null) {
			if (ruScopeItemDTO.getIsinclude() == 1) {
				// 计算 .与(.
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				int Scopeitemid = ruScopeItemDTO.getScopeitemid();
				Basevalue = getColumnValue(ruScopeItemDTO);
				// Example: table T with key ID and scope item 7 gives "(EXISTS(Select * from
				// T_RuBaseValue where T.ID=T_RuBaseValue.Basevalue AND
				// T_RuBaseValue.Scopeitemid=7))". The listed values are read from T_RuBaseValue
				// rows keyed by the item id.
				if(matchtypeid == 3 ){//等于列表
					SQLCell.append(start1).append(" ").append("T_RuBaseValue").append(" ")
					.append("where").append(" ").append(elementTableName)
					.append(".").append(elementTablePKName).append(joinOP).append("T_RuBaseValue")
					.append(".").append("Basevalue").append(" ").append("AND").append(" ").append("T_RuBaseValue")
					.append(".").append("Scopeitemid").append("=").append(Scopeitemid).append
					("))");
				}else if (matchtypeid == 4) { // 叶子
					SQLCell.append(elementTableLeafName).append("=").append(1);
				} else if (matchtypeid == 5) {
					// A constant true condition, so this item places no restriction on the
					// element.
					SQLCell.append(1).append("=").append(1); // 不计算.
				} else if (matchtypeid == 11) { // 大于
					// The base value is appended as-is with no quoting, so with level column
					// LEVELNO and base value "2" the result is "LEVELNO>2".
					SQLCell.append(elementTableLevelName).append(">").append(
							Basevalue);
				} else if (matchtypeid == 12) { // 等于
					SQLCell.append(elementTableLevelName).append("=").append(
							Basevalue);
				} else if (matchtypeid == 13) { // 小于
					SQLCell.append(elementTableLevelName).append("<").append(
							Basevalue);
				}
			// 不计算与(不包含.)
			} else {
				// The exclusion branch mirrors the inclusion branch: NOT EXISTS, leaf = 0, the
				// constant false 1=0, and <=, <>, >= in place of >, =, <. Match types other than
				// 3, 4, 5, 11, 12 and 13 add nothing in either branch.
				int matchtypeid = getMatchtypeid(ruScopeItemDTO);
				int Scopeitemid = ruScopeItemDTO.getScopeitemid();
				Basevalue = getColumnValue(ruScopeItemDTO);
				if(matchtypeid == 3 ){//等于列表
					SQLCell.append(start2).append(" ").append("T_RuBaseValue").append(" ")
					.append("where").append(" ").append(elementTableName).append(".")
					.append(elementTablePKName).append(joinOP).append("T_RuBaseValue")
					.append(".").append("Basevalue").append(" ").append("AND").append(" ").append("T_RuBaseValue")
					.append(".").append("Scopeitemid").append("=").append(Scopeitemid).append
					("))");
				}else if (matchtypeid == 4) { // leaf
					SQLCell.append(elementTableLeafName).append("=").append(0);
				} else if (matchtypeid == 5) {
					SQLCell.append(1).append("=").append(0); // 不计算.
				} else if (matchtypeid == 11) { // 小于或等于
					SQLCell.append(elementTableLevelName).append("<=").append(
							Basevalue);
				} else if (matchtypeid == 12) { // 不等于
					SQLCell.append(elementTableLevelName).append("<>").append(
							Basevalue);
				} else if (matchtypeid == 13) { // 大于或等于
					SQLCell.append(elementTableLevelName).append(">=").append(
							Basevalue);
				}
			}
		}
		// Empty when no branch matched.
		return SQLCell.toString();
	}

	/**
	 * 生成范围规则集子项中单个表达式的SQL部分
	 * 
	 * @param ruScopeItemDTO
	 * @return String
	 * @throws AppException
	 */
	public String createElementSQLCell(RuScopeItemDTO ruScopeItemDTO,
			int iUserid, Object businessObj) throws AppException {
		// Wraps the item SQL from ScopeRuleParseBO, written against alias "c", in a correlated
		// EXISTS subquery on the same table joined by primary key. That way the condition can sit
		// in a query on the element table itself.
		String start1 = "(EXISTS(Select 1 from ";
		StringBuffer SQLCell = new StringBuffer();
		String elementCode = ruScopeItemDTO.getFirstElementCode();
		String elementTableName = scopeRuleParseBO.getMetaData()
				.getElementTableName(elementCode);
		ElementColumnInfoDTO tableInfo = getTableInfo(elementCode);
		String elementTablePKName = tableInfo.getKeycolumn();
		String tempSql = scopeRuleParseBO.createSQLByScopeItem(ruScopeItemDTO,
				"c", elementTableName, iUserid, businessObj);
		// Null or blank item SQL yields null, which callers treat as "no condition". The constant
		// "1=1" is returned unwrapped so callers can still see that the item does not restrict
		// anything.
		if (tempSql == null || tempSql.trim().length() == 0) {
			return null;
		} else if ("1=1".equals(tempSql))
			return tempSql;
		// Example: table T, key ID and item SQL "c.LV=1" give "(EXISTS(Select 1 from T c  where
		// T.ID =c.ID and c.LV=1))".
		SQLCell.append(start1).append(elementTableName).append(" c ").append(
				" where ").append(elementTableName).append(".").append(
				elementTablePKName).append(" =c.").append(elementTablePKName)
				.append(" and ");

		SQLCell.append(tempSql).append("))");
		return SQLCell.toString();
	}

	/**
	 * 生成要素值在范围规则集子项中的SQL表达
	 * 
	 * @param elementCode
	 * @param ruleID
	 * @return String
	 * @throws AppException
	 */
	public String getElementSQLExpression(String elementCode, int ruleID,
			int iUserid, Object businessObj) throws AppException {
		// Returns null when the element has no mapped table; otherwise builds the element's
		// condition across every sub-rule set of the rule.
		String tablename = scopeRuleParseBO.getMetaData().getElementTableName(
				elementCode);
		if (null == tablename || tablename.equals("")) {
			return null;
		}
		// 首先取得scopemainruledto
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO
				.findRuScopeMainById(ruleID);
		if (null == ruScopeMainDTO) { // 如果主规则不存在
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}
		// 在得到subscopeSet
		Collection scopeSubDTOsT = this.copyScopeRule(ruleID);
		return getSqlByScopeSub(elementCode, iUserid, scopeSubDTOsT,
				businessObj);

	}
	
    /**
     * 通过范围子集生成SQL
     * @param elementCode
     * @param iUserid
     * @param scopeSubDTOsT
     * @param businessObj
     * @return
     * @throws AppException
     */
	public String getSqlByScopeSub(String elementCode, int iUserid,
			Collection scopeSubDTOsT, Object businessObj) throws AppException {
		// Joins the items of each sub-rule set that target elementCode with AND, then joins the
		// sub-rule sets with OR. Items for other elements are ignored, and items whose cell is
		// null are skipped.
		String sqlMain = null;
		int iCountSub = 0;
		for (Iterator eiter = scopeSubDTOsT.iterator(); eiter.hasNext();) {
			RuScopeSubDTO element1 = (RuScopeSubDTO) eiter.next();
			Set ScopeItemDTOsT = element1.getScopeitemset();
			String sqlSub = null;
			Iterator eiterator = ScopeItemDTOsT.iterator();

			while (eiterator.hasNext()) {
				RuScopeItemDTO scopeItem = (RuScopeItemDTO) eiterator.next();
				// Matches on the first element code, ignoring case.
				if (scopeItem.getFirstElementCode().equalsIgnoreCase(
						elementCode)) {
					String cell = createElementSQLCell(scopeItem, iUserid,
							businessObj);
					if (cell == null)
						continue;
					if (sqlSub == null)
						sqlSub = cell;
					else
						sqlSub = sqlSub + " AND " + cell;

				}
			}
			// Counts only the sub-rule sets that produced at least one cell; sets without one add
			// nothing to sqlMain.
			if (sqlSub != null)
				iCountSub++;

			// The first non-null sub-condition starts sqlMain, so the OR chain never begins with
			// "null".
			if (sqlMain == null)
				sqlMain = sqlSub;
			else {
				if (sqlSub != null)
					sqlMain = sqlMain + " OR " + sqlSub;
			}
		}
		// Null means no sub-rule set mentions the element at all.
		if (iCountSub == 0)
			return null;
		// 是否所有子集合都在当前要素范围内
		boolean isConfigInAllSub = (iCountSub == scopeSubDTOsT.size());
		// If any sub-rule set leaves this element unconstrained, the OR over all sets cannot
		// narrow it, so "1=1" is returned. Example: with 3 sets of which 2 produce cells, the
		// count is 2, not 3, and the result is "1=1".
		if (!isConfigInAllSub)
			return "1=1";
		return sqlMain;
	}

	/**
	 * 通过规则找到关联要素列表
	 * 
	 * @param ruleID
	 * @return List
	 * @throws AppException
	 */
	public List findAssociatedElementCode(int ruleID) throws AppException {

		// Collects the element code of every item in every sub-rule set of the rule, in set
		// iteration order.
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO
				.findRuScopeMainById(ruleID);
		if (null == ruScopeMainDTO) { // 如果主规则不存在
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}
		List rt = new ArrayList();
		Collection ScopeSubDTOsT = ruScopeMainDTO.getScopesubruleset();
		for (Iterator iter = ScopeSubDTOsT.iterator(); iter.hasNext();) {
			RuScopeSubDTO element1 = (RuScopeSubDTO) iter.next();
			Set ScopeItemDTOsT = element1.getScopeitemset();

			for (Iterator iterator = ScopeItemDTOsT.iterator(); iterator
					.hasNext();) {
				RuScopeItemDTO element2 = (RuScopeItemDTO) iterator.next();
				// One single-entry map per item under key "elementcode", so an element used by
				// several items appears several times.
				HashMap hm = new HashMap();
				hm.put("elementcode", element2.getElementcode());
				rt.add(hm);

			}
		}
		return rt;

	}

	/**
	 * 根据要素及ruleID得到要素列表
	 * 
	 * @param elementCode
	 * @param ruleID
	 * @return List
	 * @throws AppException
	 */
	public List getElementDTOResultSet(String elementCode, int ruleID)
			throws AppException {
		// The code is uppercased before the lookup. User id 0 and a null business object are
		// passed to the SQL builder, and a null condition yields null instead of a query.
		elementCode = elementCode.toUpperCase();
		String condition = getElementSQLExpression(elementCode, ruleID, 0, null);
		if (condition == null) {
			// 如果规则范围为空则返回null
			return null;
		}
		return scopeRuleParseBO.getMetaData().findElementCodeByElement(
				elementCode, condition);
	}

	/**
	 * 得到某表下某范围规则集的SQL部分
	 * 
	 * @param ruleid,
	 *            tablename
	 * @return String
	 * @throws AppException
	 */
	public String getDynamicSQLExpression(int ruleID, String tablename,
			String tablecode, int iUserid) throws AppException {
		// Builds a WHERE fragment for the given table. Within each sub-rule set the item SQL from
		// ScopeRuleParseBO is joined with AND, each set is parenthesised, and the sets are joined
		// with OR. Returns null when nothing is produced.
		tablecode = tablecode.toUpperCase();
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO
				.findRuScopeMainById(ruleID);
		if (null == ruScopeMainDTO) { // 如果主规则不存在
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}

		// Rule types 2 and 11 take the stricter branch below, where an empty item voids the whole
		// result; every other type just skips empty items.
		if (ruScopeMainDTO.getRuletypeid() != 2 && ruScopeMainDTO.getRuletypeid() != 11) {

			Collection ScopeSubDTOs = this.copyScopeRule(ruleID);
			StringBuffer subSQL = new StringBuffer();
			for (Iterator iter = ScopeSubDTOs.iterator(); iter.hasNext();) {
				RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
				Set ScopeItemDTOs = element.getScopeitemset();
				StringBuffer itemSQL = new StringBuffer();
				for (Iterator iterator = ScopeItemDTOs.iterator(); iterator
						.hasNext();) {
					RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) iterator
							.next();					
					// Items whose element cannot be mapped onto this table are silently skipped.
					if (preCAExceptionHandle(ruScopeItemDTO, tablecode))
						continue;
					
					String itemCell = scopeRuleParseBO
							.createSQLByScopeItem(ruScopeItemDTO, tablename,
									tablecode, iUserid, null);
					if (itemCell == null || itemCell.length() == 0)
						continue;
					itemSQL.append(itemCell);
					itemSQL.append(" AND ");					
				}
				String item = itemSQL.toString();
				if (item != null && !item.equals("")) {
					// Every cell is followed by " AND ", so the last 'A' belongs to that trailing
					// separator. For example, "a=1 AND b=2 AND " is cut to "a=1 AND b=2 ", which
					// is then wrapped as "(a=1 AND b=2 ) OR ".
					int beginIndex = item.indexOf('(');
					int endIndex = item.lastIndexOf('A');
					String itemSQL1 = item.substring(0, endIndex);
					subSQL.append("(").append(itemSQL1).append(")").append(
							" OR ");
				}
			}
			String sub = subSQL.toString();
			if (sub != null && !sub.equals("")) {
				// Removes the trailing " OR " the same way. For example, "(x ) OR (y ) OR "
				// becomes "(x ) OR (y ) ", starting from the first '(' at index 0.
				int beginIndex = sub.indexOf('(');
				int endIndex = sub.lastIndexOf('O');

				return sub.substring(beginIndex, endIndex);
			}
			return null;
			
		} else {

			Collection ScopeSubDTOs = this.copyScopeRule(ruleID);
			StringBuffer subSQL = new StringBuffer();
			for (Iterator iter = ScopeSubDTOs.iterator(); iter.hasNext();) {
				RuScopeSubDTO element = (RuScopeSubDTO) iter.next();
				Set ScopeItemDTOs = element.getScopeitemset();
				StringBuffer itemSQL = new StringBuffer();
				for (Iterator iterator = ScopeItemDTOs.iterator(); iterator
						.hasNext();) {
					RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO) iterator
							.next();
					
					if (preCAExceptionHandle(ruScopeItemDTO, tablecode))
						continue;
					String sql = scopeRuleParseBO
							.createSQLByScopeItem(ruScopeItemDTO, tablename,
									tablecode, iUserid, null);
					// In this branch a single null or empty item SQL makes the whole method return
					// null.
					if (sql == null || sql.length() == 0)
						return null;
					itemSQL.append(sql);
					itemSQL.append(" AND ");
				}
				String item = itemSQL.toString();
				if (item != null && !item.equals("")) {
					// The whole item string is kept, including any text before its first '('.
					int endIndex = item.lastIndexOf('A');
					String itemSQL1 = item.substring(0, endIndex);
					subSQL.append("(").append(itemSQL1).append(")").append(
							" OR ");
				}
			}
			String sub = subSQL.toString();
			if (sub != null && !sub.equals("")) {
				int beginIndex = sub.indexOf('(');
				int endIndex = sub.lastIndexOf('O');

				return sub.substring(beginIndex, endIndex);
			}
			return null;
		}
	}

	/**
	 * Drools一次判断
	 * 
	 * @param ruleID
	 * @param voucher
	 * @param tablecode
	 * @return boolean
	 * @throws AppException
	 */
	public boolean isMatchingEx(int ruleID, Object voucher, String tablecode,
			Map context) throws AppException {
		// Evaluates one voucher against one rule and returns the boolean that the fired rule
		// leaves on the fact. The optional context map is attached to the fact before it is
		// asserted.
		tablecode = tablecode.toUpperCase();		
		
		// 异常处理
		preExceptionHandle(new int[] { ruleID }, tablecode);
		
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO
				.findRuScopeMainById(ruleID);
		if (null == ruScopeMainDTO) { // 如果主规则不存在
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}
		// 组成数据
		HashMapDataContext fact = new HashMapDataContext(scopeRuleCfgDAO,
				dicservice);
		// The fact gets the raw voucher and the uppercased table code; the rules read both from
		// it.
		fact.setOriginObject(voucher);
		fact.setTablecode(tablecode);
		if (context != null)
			fact.setContext(context);
		// 取得相应的在rubasepoolmanage中的rulebase
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByRuleId(ruleID);
		// 配置过滤器
		RuleNameEqualsAgendaFilter filter = new RuleNameEqualsAgendaFilter(
				Integer.toString(ruleID), true);
		// The agenda filter admits only the rule whose name equals the decimal string of ruleID.
		WorkingMemory workingMemory = null;
		List returnList=null;
		try{	
			// A fresh working memory per call, so no facts carry over between evaluations. A
			// FactException is printed and rethrown as AppException "0".
			workingMemory = ruleBase.newWorkingMemory();
			workingMemory.setApplicationData("check", check);
			workingMemory.assertObject(fact);
			workingMemory.fireAllRules(filter);
			returnList = workingMemory.getObjects();
		}catch (FactException e) {
			e.printStackTrace();
			throw new AppException("0", e, "");		
		}
		workingMemory = null;
		// Only one fact was asserted, so the first object is read as the result.
		return ((HashMapDataContext) returnList.get(0)).isBooleanValue();

	}

	/**
	 * Drools一次判断
	 * 
	 * @param ruleIDs
	 * @param voucher
	 * @param tablecode
	 * @return int
	 * @throws AppException
	 */
	public int matchRuleId(int[] ruleIDs, Object voucher, String tablecode,
			String key) throws AppException {
		// Tries the rules in array order against one voucher and returns the first id whose rule
		// sets the fact's boolean. Returns 0 when none match.
		tablecode = tablecode.toUpperCase();
		preExceptionHandle(ruleIDs, tablecode);
		// One rule base, fetched by key with the whole id array, serves every iteration.
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByKey(key, ruleIDs);
		int id = 0;
		for (int i = 0; i < ruleIDs.length; i++) {
			int ruleID = ruleIDs[i];
			// 组成数据
			HashMapDataContext fact = new HashMapDataContext(scopeRuleCfgDAO,
					dicservice);
			fact.setOriginObject(voucher);
			fact.setTablecode(tablecode);

			// 配置过滤器

			RuleNameEqualsAgendaFilter filter = new RuleNameEqualsAgendaFilter(
					Integer.toString(ruleID), true);
			List returnList=null;
			WorkingMemory workingMemory = null;
			try {
				// Each id gets its own working memory and fact, so one rule's outcome cannot
				// affect the next.
				workingMemory = ruleBase.newWorkingMemory();
				workingMemory.setApplicationData("check", check);
				workingMemory.assertObject(fact);
				workingMemory.fireAllRules(filter);
				returnList = workingMemory.getObjects();				
			}catch (FactException e) {
				e.printStackTrace();
				throw new AppException("0", e, "");		
			}
			workingMemory = null;
			boolean isMatch = ((HashMapDataContext) returnList.get(0))
					.isBooleanValue();
			if (isMatch) {
				return ruleID;
			}

		}
		return id;

	}

	/**
	 * Drools多次判断
	 * 
	 * @param ruleIds
	 * @param voucherList
	 * @param tablecode
	 * @return int[]
	 * @throws AppException
	 */
	public int[] matchRuleIds(int[] ruleIds, List voucherList,
			String tablecode, String key) throws AppException {
		// Evaluates all vouchers in one working memory and returns each fact's scoperuleid, in the
		// order getObjects lists the facts.
		tablecode = tablecode.toUpperCase();
		
		// 异常处理
		preExceptionHandle(ruleIds, tablecode);
		
		// Zero ids are left out of the filter list, but the full array, zeros included, still
		// selects the rule base.
		List ruleidlist = new ArrayList();
		for (int i = 0; i < ruleIds.length; i++) {
			if (ruleIds[i] != 0)
				ruleidlist.add(new Integer(ruleIds[i]));
		}
		Object[] rulelist = ruleidlist.toArray();
		
		// 取得相应的在rubasepoolmanage中的rulebase
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByKey(key, ruleIds);
		WorkingMemory workingMemory = null;
		// 配置过滤器
		RuleNameMatchAgendaFilter filter = new RuleNameMatchAgendaFilter(
				rulelist, true);
		// A single working memory holds every voucher, and the rules fire once after all facts are
		// asserted.
		workingMemory = ruleBase.newWorkingMemory();
		workingMemory.setApplicationData("check", check);

		// 设置输入
		List returnList=null;
		try {
			for (Iterator iter = voucherList.iterator(); iter.hasNext();) {
				Object voucher = iter.next();				
				// These facts are built without the dictionary and without a context.
				HashMapDataContext fact1 = new HashMapDataContext(scopeRuleCfgDAO);
				fact1.setOriginObject(voucher);
				fact1.setTablecode(tablecode);
				workingMemory.assertObject(fact1);
			}
		} catch (FactException e) {
			e.printStackTrace();
			throw new AppException("0", e, "");
			
		}

		try {
			workingMemory.fireAllRules(filter);
		} catch (FactException e1) {
			e1.printStackTrace();
			throw new AppException("0", e1, "");
			
		}
		// 输出
		returnList = workingMemory.getObjects();
		// Sized by the number of vouchers; each slot receives the rule id recorded on the matching
		// fact.
		int[] arrResult = new int[voucherList.size()];
		for (int i = 0; i < returnList.size(); i++) {
			HashMapDataContext fact = (HashMapDataContext) returnList.get(i);
			arrResult[i] = fact.getScoperuleid();
		}
		return arrResult;
	}

	/**
	 * Drools过滤业务
	 * 
	 * @param ruleid,List,tablecode,Map
	 * @return List
	 * @throws AppException
	 */
	public List doFilterByScopeRuleEx(int ruleID,
			Collection waitForFilterVoucherList, String tablecode, Map context)
			throws AppException {
		// Asserts every voucher into one working memory, fires the rule once, and returns a new
		// list of the vouchers whose fact ends with a true boolean.
		tablecode = tablecode.toUpperCase();
		// 异常处理
		preExceptionHandle(new int[] { ruleID }, tablecode);
		// 取得主规则
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO
				.findRuScopeMainById(ruleID);
		if (null == ruScopeMainDTO) { // 如果主规则不存在
			HashMap map = new HashMap();
			map.put("m", String.valueOf(ruleID));
			throw new AppException("90011", map, "");
		}

		// 取得相应的在rubasepoolmanage中的rulebase
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByRuleId(ruleID);
		WorkingMemory workingMemory = null;
		// 配置过滤器
		RuleNameEqualsAgendaFilter filter = new RuleNameEqualsAgendaFilter(
				Integer.toString(ruleID), true);
		// The working memory is created before any facts, so each voucher is asserted into the
		// same memory.
		workingMemory = ruleBase.newWorkingMemory();
		workingMemory.setApplicationData("check", check);

		// 将要过滤的业务放入roolbase
		List returnList =null;
		List finishedFielterVoucherList = new ArrayList();
		for (Iterator iter = waitForFilterVoucherList.iterator(); iter
				.hasNext();) {
			Object voucher = iter.next();			
			HashMapDataContext fact1 = new HashMapDataContext(scopeRuleCfgDAO);
			fact1.setOriginObject(voucher);
			fact1.setTablecode(tablecode);
			// The same context map, when given, is attached to every fact.
			if (context != null)
				fact1.setContext(context);
			try {
				workingMemory.assertObject(fact1);
			} catch (FactException e) {
				e.printStackTrace();
				throw new AppException("0", e, "");
				
			}
		}
		
		try {
			workingMemory.fireAllRules(filter);
		} catch (FactException e) {
			e.printStackTrace();
			throw new AppException("0", e, "");
			
		}
		returnList = workingMemory.getObjects();
		
		for (Iterator iter = returnList.iterator(); iter.hasNext();) {

			HashMapDataContext fact1 = (HashMapDataContext) iter.next();
			
			// Vouchers are collected through getVoucher in the order getObjects returns the facts;
			// facts left false are dropped.
			if (fact1.isBooleanValue()) {
				Object fact2 = fact1.getVoucher();

				// 放入返回列表
				finishedFielterVoucherList.add(fact2);
			}
		}
		return finishedFielterVoucherList;
	}

	/**
	 * Drools多次判断
	 * 
	 * @param ruleidset
	 * @param voucherList
	 * @param tablecode
	 * @return Collection
	 * @throws AppException
	 */
	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList,
			String tablecode) throws AppException {
		tablecode = tablecode.toUpperCase();
		
		// 异常处理
		preExceptionHandle(ruleidset, tablecode);
		// 把ruleidset中的0给去掉

		List ruleidlist = new ArrayList();
		// Zero ids are removed before the filter is built, as the comment above says; the first
		// remaining id then decides which rule base is used.
		for (int i = 0; i < ruleidset.length; i++) {
			if (ruleidset[i] != 0)
				ruleidlist.add(new Integer(ruleidset[i]));
		}
		Object[] rulelist = ruleidlist.toArray();
		
		// 由规则id得到主规则，然后得到规则类型Id
		RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO
				.findRuScopeMainById(((Integer) rulelist[0]).intValue());
		if (null == ruScopeMainDTO) { // 如果主规则不存在
			HashMap map = new HashMap();
			map.put("m", String.valueOf(((Integer) rulelist[0]).intValue()));
			throw new AppException("90011", map, "");
		}
		// The rule base is chosen by the rule type of the first non-zero id only, so the other ids
		// are looked up in that type's rule base.
		int ruletypeid = ruScopeMainDTO.getRuletypeid();

		// 取得相应的在rubasepoolmanage中的rulebase
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByType(ruletypeid);
		WorkingMemory workingMemory = null;
		// 配置过滤器
		RuleNameMatchAgendaFilter filter = new RuleNameMatchAgendaFilter(
				rulelist, true);
		workingMemory = ruleBase.newWorkingMemory();
		workingMemory.setApplicationData("check", check);
		List returnList = null;

		// 设置输入
		for (Iterator iter = voucherList.iterator(); iter.hasNext();) {
			Object voucher = iter.next();			
			HashMapDataContext fact1 = new HashMapDataContext(scopeRuleCfgDAO);
			fact1.setOriginObject(voucher);
			fact1.setTablecode(tablecode);
			try {
				workingMemory.assertObject(fact1);
			} catch (FactException e) {
				e.printStackTrace();
				throw new AppException("0", e, "");
				
			}
		}
		try {
			workingMemory.fireAllRules(filter);
		} catch (FactException e1) {
			e1.printStackTrace();
			throw new AppException("0", e1, "");
			
		}
		// 输出
		returnList = workingMemory.getObjects();
		
		for (Iterator iter = returnList.iterator(); iter.hasNext();) {
			HashMapDataContext fact = (HashMapDataContext) iter.next();
			fact.getOriginObject();
		}
		// Returns the caller's own collection; any outcome is visible only through what the fired
		// rules did to the asserted facts and their vouchers.
		return voucherList;
	}

	/**
	 * 异常处理
	 * @param ruleidset
	 * @param tablecode
	 * @throws AppException
	 */
	private void preExceptionHandle(int[] ruleidset, String tablecode)
			throws AppException {
		// Checks, for every non-zero id, that the main rule exists and that each element it uses
		// maps onto a column of the table. Any exception from that mapping propagates to the
		// caller.
		tablecode = tablecode.toUpperCase();
		for (int i = 0; i < ruleidset.length; i++) {
			if (ruleidset[i] != 0) {
				RuScopeMainDTO ruScopeMainDTO = scopeRuleCfgDAO
						.findRuScopeMainById(ruleidset[i]);
				if (null == ruScopeMainDTO) { // 如果主规则不存在
					HashMap map = new HashMap();
					map.put("m", String.valueOf(ruleidset[i]));
					throw new AppException("90011", map,
							"");
				}
				
				// 设置要素处理
				if (ruScopeMainDTO.getRuletypeid() == 6) {
					// For rule type 6 the set element text between its first '(' and its last ','
					// is mapped as an element code. For example, "f(AB,x)" yields "AB".
					String setElement = ruScopeMainDTO.getSetelement();
					int beginIndex = setElement.indexOf('(');
					int endIndex = setElement.lastIndexOf(',');
					String downContext = setElement.substring(beginIndex + 1,
							endIndex);
					ruFieldDAO.elementToColumnForTable(downContext, tablecode);
					
				}
				
				// Every item in every sub-rule set is mapped, using getElementcode and not the
				// first element code.
				Collection subs = ruScopeMainDTO.getScopesubruleset();
				for (Iterator iter = subs.iterator(); iter.hasNext();) {
					RuScopeSubDTO sub = (RuScopeSubDTO) iter.next();
					Set items = sub.getScopeitemset();
					for (Iterator iterator = items.iterator(); iterator
							.hasNext();) {
						RuScopeItemDTO item = (RuScopeItemDTO) iterator
								.next();
						// 要素处理						
						ruFieldDAO.elementToColumnForTable(item.getElementcode(),tablecode);						
					}
				}

			}
		}
	}

	/**
	 * Drools多次判断
	 * 
	 * @param ruleidset
	 * @param voucherList
	 * @param tablecode
	 * @param key
	 * @return Collection
	 * @throws AppException
	 */
	public Collection makeDecisionEx(int[] ruleidset, Collection voucherList,
			String tablecode, String key) throws AppException {
		// Same flow as the three-argument overload, except that the rule base comes from the key
		// and the full id array instead of from the rule type of the first id.
		tablecode = tablecode.toUpperCase();
		
		// 异常处理
		preExceptionHandle(ruleidset, tablecode);
		// The rule base is fetched before the zero ids are filtered out, so it receives the
		// original array.
		RuleBase ruleBase = ruleBasePoolManager.getRuleBaseByKey(key, ruleidset);
		WorkingMemory workingMemory = null;

		List ruleidlist = new ArrayList();
		for (int i = 0; i < ruleidset.length; i++) {
			if (ruleidset[i] != 0)
				ruleidlist.add(new Integer(ruleidset[i]));
		}
		Object[] rulelist = ruleidlist.toArray();
		// 配置过滤器
		RuleNameMatchAgendaFilter filter = new RuleNameMatchAgendaFilter(
				rulelist, true);
		workingMemory = ruleBase.newWorkingMemory();
		workingMemory.setApplicationData("check", check);
		// 设置输入
		for (Iterator iter = voucherList.iterator(); iter.hasNext();) {
			Object voucher = iter.next();
			HashMapDataContext fact1 = new HashMapDataContext(scopeRuleCfgDAO);
			fact1.setOriginObject(voucher);
			fact1.setTablecode(tablecode);
			try {
				workingMemory.assertObject(fact1);
			} catch (FactException e) {
				e.printStackTrace();
				throw new AppException("0", e, "");
				
			}
		}
		try {
			workingMemory.fireAllRules(filter);
		} catch (FactException e1) {
			e1.printStackTrace();
			throw new AppException("0", e1, "");
			
		}
		
		// Returns the input collection itself once the rules have fired.
		return voucherList;
	}

	/**
	 * 判断不存在的字段
	 * 
	 * @param item
	 * @param tablecode
	 * @return boolean
	 * @throws AppException
	 */
	private boolean preCAExceptionHandle(RuScopeItemDTO item, String tablecode)
			throws AppException {
		// Returns true, meaning "skip this item", when the element-to-column mapping throws any
		// exception, and false when the mapping succeeds.
		tablecode = tablecode.toUpperCase();
		try{
		ruFieldDAO.elementToColumnForTable(item.getElementcode(),tablecode);
		return false;
		} catch(Exception e){			
		return true;
		}

		
	}

	public IDictionary getDicservice() {
		return dicservice;
	}

	public void setDicservice(IDictionary dicservice) {
		this.dicservice = dicservice;
	}

	public RuleBasePoolManager getRuleBasePoolManager() {
		return ruleBasePoolManager;
	}

}
