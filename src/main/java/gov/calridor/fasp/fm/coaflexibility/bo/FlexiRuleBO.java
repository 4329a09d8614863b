/*
 * Validates, stores, deletes and queries COA flexibility rules, their element items, item values
 * and multi-value details, together with the combined account (compages) records and term-end
 * balances built on them. Saving goes through createCoaFlexiRuleAndSubItem, which first runs
 * checkCoaCompageRule, then removes any rule with the same id and inserts the rule, each item, its
 * values and their multi-value rows in that order. Validation builds SQL filter fragments as
 * strings: one clause per item for the duplicate-rule check, and one item condition per value, so
 * the DAO can test whether two value groups select common items. Deletion reads every list it
 * needs first, then removes multi-values, values, items, compages rows, the rule and finally its
 * data-table rows. The collaborators injected through the setters are the only state held, and
 * string values placed inside quoted SQL literals pass through escapeSqlLiteral.
 */
package gov.calridor.fasp.fm.coaflexibility.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.coaflexibility.dao.IFlexInfoDAO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaCompagesDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleEItemMutiValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.CoaFlexiRuleElementItemValueDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coapaternity.bpo.IPaternityService;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FlexiRuleBO {
	
	/**
	 * Collaborators are set only through the setters below and never created here, so each must be
	 * injected before any method that uses it is called.
	 */
	private IElementService elementBPO;
	private IElementCodeService elementCodeBPO;
	private IFlexInfoDAO flexInfoDAO;

	private IFmAccountService theFmAccountBPO;
	private IPaternityService paternityBPO;
	private IDictionary dicservice;

	public void setDicservice(IDictionary dicservice) {
		this.dicservice = dicservice;
	}

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	public void setTheFmAccountBPO(IFmAccountService theFmAccountBPO) {
		this.theFmAccountBPO = theFmAccountBPO;
	}

	public void setElementCodeBPO(IElementCodeService elementCodeBPO) {
		this.elementCodeBPO = elementCodeBPO;
	}

	public void setFlexInfoDAO(IFlexInfoDAO flexInfoDAO) {
		this.flexInfoDAO = flexInfoDAO;
	}

	public void setPaternityBPO(IPaternityService paternityBPO) {
		this.paternityBPO = paternityBPO;
	}

	/**
	 * 检查科目是否被弹性规则引用
	 * @param oldAccount 原科目
	 * @param newAccount 新科目
	 * @return
	 * @throws AppException
	 */
	public boolean checkAccountReferedByFlexibility(FmAccountDTO oldAccount, FmAccountDTO newAccount) throws AppException {
		// A missing account on either side is reported as not referenced rather than raising an
		// error.
		if (oldAccount == null || newAccount == null)
			return false;

		Integer oldModel = oldAccount.getBuilddatamodel();
		Integer newModel = newAccount.getBuilddatamodel();
		Integer oldAcctId = new Integer(oldAccount.getAcctid());
		// Without a data-model value on both accounts no comparison is made and the method answers
		// false.
		if (oldModel == null || newModel == null)
			return false;

		// With the same data model only elements dropped by the change matter; with a different
		// model any rule on the old account counts as a reference.
		if (oldModel.equals(newModel)) {
			Iterator itrOld = oldAccount.getElementset().iterator();
			FmAcctElementDTO[] itrNew = (FmAcctElementDTO[]) newAccount.getElementset().toArray(new FmAcctElementDTO[0]);
			FmAcctElementDTO elemOld = null;
			FmAcctElementDTO elemNew = null;
			int count = 0;

			while (itrOld.hasNext()) {
				count = 0;
				elemOld = (FmAcctElementDTO) itrOld.next();
				// Counts new elements sharing this old element's acctelementid; a count of zero
				// means the element disappears from the account.
				for (int i = 0; i < itrNew.length; i++) {
					elemNew = itrNew[i];
					if (elemNew.getAcctelementid() == elemOld.getAcctelementid())
						count++;
				}
				if (count == 0) {//原科目要素在新科目下不存在的情况
					// Example: old elements {10, 11}, new elements {10}; element 11 gets count 0,
					// so rules on the old account using 11's element code are counted and a
					// positive count returns true at once.
					int ruleCount = findCoaFlexiRuleByAcctAndElement(oldAcctId, elemOld.getElementcode());
					if (ruleCount > 0)
						return true;//原科目匹配新科目的要素被弹性规则引用
				}
			}
			return false;//原科目要素被弹性规则引用，在新科目下存在
		} else {
			//数据建模节点不同，判断原科目在规则表是否存在
			int ruleCount = findCoaFlexiRuleByAccount(oldAcctId);
			if (ruleCount > 0)
				return true;
		}
		return false;
	}

	/**
	 * 校验COA弹性规则不能与科目有衍生关系，也不能出现重复规则
	 * @param coaFlexiRule
	 * @param itemList
	 * @param itemValueList
	 * @param itemMutiValueList
	 * @throws AppException
	 */
	public void checkCoaCompageRule(
			CoaFlexiRuleDTO coaFlexiRule,
			List	itemList,
			List	itemValueList,
			List itemMutiValueList
			) throws AppException {
		String account = coaFlexiRule.getAccount();
		StringBuffer filter = new StringBuffer();
		String coacode = "";
		Integer flexibilityid = coaFlexiRule.getFlexinfo().getFlexibilityid();
		FlexInfoDTO flexibility = flexInfoDAO.findFlexInfoByFlexID(flexibilityid);

		// An account equal to "-1" after trimming is rejected with 101033; null or empty accounts
		// pass this check.
		if (account != null && !"".equalsIgnoreCase(account) &&
			"-1".equalsIgnoreCase(account.trim())) {
			throw new AppException("101033");
		}

		// When the flexibility's islegal is 1 an account may hold one rule: if the first rule
		// found for the account has a different id from the one being saved, 101031 is thrown,
		// which also covers a new rule whose id matches no stored rule.
		if (flexibility.getIslegal() == 1) {
			List rules = this.findCoaFlexiRuleByAccount(flexibility.getFlexibilityid(), account);

			if (rules != null && !rules.isEmpty()) {
				CoaFlexiRuleDTO existRule = (CoaFlexiRuleDTO) rules.get(0);

				if (!existRule.getFlexiruleid().equals(coaFlexiRule.getFlexiruleid())) {
					throw new AppException("101031");
				}
			}
		}

		// Without items or values the account and flexibility checks above are the only ones
		// applied.
		if (itemList == null || itemValueList == null ||
			itemList.isEmpty() || itemValueList.isEmpty()) {
			return ;
		}

		Map itemMap = new HashMap();
		CoaFlexiRuleElementItemDTO item = null;
		int itemCount = itemList.size();

		//创建项目与父项目的sql，并检查与其它项目的关系
		for (int i = 0; i < itemCount; i++) {
			item = (CoaFlexiRuleElementItemDTO) itemList.get(i);
			coacode = item.getCoacode();
			// The map is keyed by the item's own code before any translation, matching the codes
			// the values carry; a repeated code replaces the earlier item.
			itemMap.put(coacode, item);
			
			// Items of coatype 1 are compared through their source element from the paternity
			// split of this flexibility, so a rule using a paternity code and one using its source
			// element are matched as the same item.
			if (item.getCoatype().intValue() == 1) {
				coacode = paternityBPO.findSourceElementByPaternCode(coacode, flexibilityid);
			}
			// Each item adds "t.coasort = s AND (non-paternity row with this code OR paternity row
			// split from this source) OR"; since AND binds tighter than OR, each item's clause
			// stays separate, e.g. two items give "A1 AND (...) OR A2 AND (...) OR".
			filter.append(" t.coasort = ")
			      .append(item.getCoasort())
			      .append(" AND (t.coatype <> 1 AND t.coacode = '")
			      .append(escapeSqlLiteral(coacode))
			      .append("' OR t.coatype = 1 AND EXISTS(SELECT 3 FROM t_coapaternityspilt p WHERE p.paternitycode = t.coacode AND p.flexibilityid = ")
			      .append(flexibilityid)
			      .append(" AND p.sourceelement = '")
				  .append(escapeSqlLiteral(coacode))
				  .append("')) OR");
		}

		String sql = filter.toString();

		if (sql.trim().length() > 0) {
			// Cuts the trailing "OR" left after the last item so the fragment is a complete
			// condition.
			sql = sql.substring(0, sql.lastIndexOf("OR"));
		}

		// The item-list size travels with the fragment so the DAO can compare the count of matched
		// items against stored rules; a reported match throws 101032.
		checkRuleItems(flexibilityid, account, coaFlexiRule.getFlexiruleid(), itemCount, sql);

		//合并groupno相同的所有项目，结果为[groupno:[item:itemValue]]
		Map itemValueGroupMap = new HashMap();
		CoaFlexiRuleElementItemValueDTO itemValue = null;

		// Builds groupno to (coacode to value); a later value with the same group and code
		// replaces the earlier one in its group.
		for (int i = 0; i < itemValueList.size(); i++) {
			itemValue = (CoaFlexiRuleElementItemValueDTO) itemValueList.get(i);
			if (itemValueGroupMap.get(itemValue.getGroupno()) == null) {
				Map itemValueMap = new HashMap();
				itemValueMap.put(itemValue.getCoacode(), itemValue);
				itemValueGroupMap.put(itemValue.getGroupno(), itemValueMap);
			} else {
				((HashMap) itemValueGroupMap.get(itemValue.getGroupno())).put(itemValue.getCoacode(),
				                                                              itemValue);
			}
		}

		//校验groupno的每组同级别项目是否存在相交的明细项目
		checkCoaCompageRuleForGroup(
				itemValueGroupMap,
				itemMutiValueList,
				itemMap
		);
	}

	/**
	 * 对规则是否已经存在进行判断。
	 * @param flexibilityid
	 * @param account
	 * @param flexiruleid
	 * @param itemCount
	 * @param filter
	 * @throws AppException
	 */
	private void checkRuleItems(
			Integer flexibilityid,
			String account,
			Integer flexiruleid,
			int itemCount,
			String filter
			) throws AppException {

		// The DAO answers with the text of a matching existing rule, or null or blank when there
		// is none.
		String ruleExists = flexInfoDAO.checkRuleItems(flexibilityid, account, flexiruleid, itemCount,
		                                               filter);

		if (ruleExists != null && !"".equalsIgnoreCase(ruleExists.trim())) {
			HashMap errMap = new HashMap();
			// The found rule text fills the <coacompagesrule> placeholder of message 101032.
			errMap.put("<coacompagesrule>", ruleExists);
			throw new AppException("101032", errMap, "E");
		}
	}

	/**
	 * Two value groups conflict when, for every item of coatype above 1, their values can select a
	 * common detail item; the first conflicting pair throws 101030.
	 */
	private void checkCoaCompageRuleForGroup(
			Map itemValueGroupMap,
			List itemMutiValueList,
			Map itemMap
			) throws AppException {

		CoaFlexiRuleElementItemDTO item = null;
		CoaFlexiRuleElementItemValueDTO itemValue1 = null;
		CoaFlexiRuleElementItemValueDTO itemValue2 = null;
		Map itemValueMap1 = null;
		Map itemValueMap2 = null;
		Iterator ii = null;
		Object key = null;
		String coaCode = null;
		int result = 1;

		//判断相邻的groupno之间按item明细是否有关联,
		List groupNos = new ArrayList(itemValueGroupMap.keySet());
		int groupSize = groupNos.size();

		for (int i = 0; i < groupSize; i++) {
			itemValueMap1 = (HashMap) itemValueGroupMap.get(groupNos.get(i));
			for (int j = i + 1; j < groupSize; j++) {
				itemValueMap2 = (HashMap) itemValueGroupMap.get(groupNos.get(j));
				result = 1;
				ii = itemMap.keySet().iterator();
				while (ii.hasNext()) {
					key = ii.next();
					item = (CoaFlexiRuleElementItemDTO) itemMap.get(key);
					// Items of coatype 0 and 1 are skipped; if no item passes this filter, result
					// stays 1 and every pair of groups is reported as a conflict.
					if (item.getCoatype().intValue() <= 1) continue;
					coaCode = item.getCoacode();
					itemValue1 = (CoaFlexiRuleElementItemValueDTO) itemValueMap1.get(coaCode);
					itemValue2 = (CoaFlexiRuleElementItemValueDTO) itemValueMap2.get(coaCode);
					// Multiplying 0/1 results acts as a logical AND: one item whose two values are
					// disjoint makes the groups distinct and ends the scan.
					result *= checkCoaCompageRuleForItemValue(
							itemValue1, itemValue2, itemMutiValueList);
					if (result == 0) break;
				}
				// Example: items X and Y, groups 1 and 2 overlap on X (1) but not on Y (0), so
				// result is 0 and the pair passes; overlap on both leaves 1 and throws.
				if (result > 0)
					throw new AppException("101030");
			}
		}
	}

	/**
	 * Returns 1 when the two values select at least one common item and 0 when they are disjoint.
	 */
	private int checkCoaCompageRuleForItemValue(
			CoaFlexiRuleElementItemValueDTO itemValue1,
			CoaFlexiRuleElementItemValueDTO itemValue2,
			List itemMutiValueList
			) throws AppException{
		int valueType1 = itemValue1.getValuetype();
		int valueType2 = itemValue2.getValuetype();
		// A value type of 0 on either side is treated as overlapping without any query.
		if (valueType1 * valueType2 == 0) {
			return 1;
		}
		// Both values were fetched by the same coacode key, so one physical table serves both
		// conditions.
		String tableName = elementBPO.findPhysicalTable(itemValue1.getCoacode());
		String sql1 = getRuleItemSql(tableName, itemValue1, itemMutiValueList);
		String sql2 = getRuleItemSql(tableName, itemValue2, itemMutiValueList);
		// Joining the two conditions with "and" asks for items meeting both; any code returned
		// means the values overlap.
		String condition = new StringBuilder("(").append(sql1).append(") and (").append(sql2).append(")").toString();
		List codes = flexInfoDAO.findRepeatCodes(tableName, condition);
		if (codes != null && !codes.isEmpty()) {
			return 1;
		}
		return 0;
	}

	/**
	 * Turns one value into a WHERE fragment on alias t of the element's table, chosen by value
	 * type; placing default before case 1 does not change which case matches.
	 */
	private String getRuleItemSql(String tableName,
								  CoaFlexiRuleElementItemValueDTO itemValue,
								  List itemMutiValueList
			) throws AppException {

		StringBuffer filter = new StringBuffer();
		String condition = "";
		int valueType = itemValue.getValuetype();

		switch (valueType) {
			// Type 2 is an inclusive itemid range from valuestart to valueend.
			case 2: {
				filter.append(" t.itemid >= ")
				      .append(itemValue.getValuestart())
				      .append(" and t.itemid <= ")
				      .append(itemValue.getValueend());
				condition = filter.toString();
				break;
			}
			// Type 3 selects only rows on the deepest level present in the table.
			case 3: {
				filter.append(" t.levelno = (select max(levelno) from ")
				      .append(tableName)
				      .append(")");
				condition = filter.toString();
				break;
			}
			// Types 4 to 7 compare levelno with =, >, >= and < against the value's level; any type
			// not listed falls to the default <=.
			case 4: {
				filter.append(" t.levelno = ").append(itemValue.getLevelno());
				condition = filter.toString();
				break;
			}
			case 5: {
				filter.append(" t.levelno > ").append(itemValue.getLevelno());
				condition = filter.toString();
				break;
			}
			case 6: {
				filter.append(" t.levelno >= ").append(itemValue.getLevelno());
				condition = filter.toString();
				break;
			}
			case 7: {
				filter.append(" t.levelno < ").append(itemValue.getLevelno());
				condition = filter.toString();
				break;
			}
			default: {
				filter.append(" t.levelno <= ").append(itemValue.getLevelno());
				condition = filter.toString();
				break;
			}
			// Type 1 ORs together the item ids of the multi-value rows linked to this value's id.
			case 1: {
				Iterator ii = itemMutiValueList.iterator();
				int itemId = itemValue.getFlexiruleitemvalueid();
				CoaFlexiRuleEItemMutiValueDTO itemMutiValue = null;
				while (ii.hasNext()) {
					itemMutiValue = (CoaFlexiRuleEItemMutiValueDTO) ii.next();
					if (itemMutiValue.getFlexiruleitemvalueid().intValue() == itemId) {
						filter.append(" t.itemid = ")
						      .append(itemMutiValue.getItemvalue())
						      .append(" or ");
					}
				}
				condition = filter.toString();
				// Drops the final "or "; ids 5 and 7 give " t.itemid = 5 or  t.itemid = 7 ". With
				// no linked rows the condition stays empty and index -1 leaves it unchanged.
				int index = condition.lastIndexOf("or");
				if (index > 0) condition = condition.substring(0, index);
				break;
			}
		}

		// A groupdirect of 0 negates the condition, so the value selects every item outside its
		// list, range or level.
		if (itemValue.getGroupdirect().intValue() == 0) {
			condition = new StringBuilder(" not (").append(condition)
			                                       .append(" ) ")
			                                       .toString();
		}

		return condition;
	}

	/**
	 * 描述:创建COA弹性规则
	 */
	public CoaFlexiRuleDTO createCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws AppException {
		// Every rule inserted through this method is flagged isupdate 1.
		coaFlexiRule.setIsupdate(new Integer(1));
		return flexInfoDAO.createCoaFlexiRule(coaFlexiRule);
	}

	/**
	 * 根Coa規則创建跟细项规则，一次将它们全部写入表中
	 * @param coaFlexiRule,coaFlexiRuleElementItemList,coaFlexiRuleElementItemValueList,coaFlexiRuleEItemMutiValueList
	 * @throws AppException
	 * @return主ID
	 */
	public Integer createCoaFlexiRuleAndSubItem(
			CoaFlexiRuleDTO coaFlexiRule,
			List coaFlexiRuleElementItemList,
			List coaFlexiRuleElementItemValueList,
			List coaFlexiRuleEItemMutiValueList) throws AppException {
		String accountId = coaFlexiRule.getAccount();

		// Validation runs before any deletion, so a rejected rule leaves the stored one and its
		// details untouched.
		checkCoaCompageRule(
				coaFlexiRule,
				coaFlexiRuleElementItemList,
				coaFlexiRuleElementItemValueList,
				coaFlexiRuleEItemMutiValueList
		);

		//由于是从科目下面管理弹性规则的，要是有规则已经存在记录则删除
		CoaFlexiRuleDTO coaFlexiRuleDTO = this.findCoaFlexiRuleById(coaFlexiRule.getFlexiruleid());

		if (coaFlexiRuleDTO != null) {
			this.deleteCoaFlexiRuleAndSubItem(coaFlexiRuleDTO.getFlexiruleid());
		}

		CoaFlexiRuleDTO flexiRule = this.createCoaFlexiRule(coaFlexiRule);
		Integer flexiRuleId = flexiRule.getFlexiruleid();

		// Values attach to items by equal coacode; each value and its multi-value rows are
		// inserted right after their item.
		for (int i = 0; i < coaFlexiRuleElementItemList.size(); i++) {
			CoaFlexiRuleElementItemDTO elementItemdto = (CoaFlexiRuleElementItemDTO) coaFlexiRuleElementItemList.get(
					i);
			elementItemdto.setCoaflexirule(flexiRule);
			flexInfoDAO.createCoaFlexiRuleElementItem(elementItemdto);
			for (int j = 0; j < coaFlexiRuleElementItemValueList.size(); j++) {
				CoaFlexiRuleElementItemValueDTO elementItemValuedto = (CoaFlexiRuleElementItemValueDTO) coaFlexiRuleElementItemValueList.get(
						j);
				if (elementItemdto.getCoacode().equals(elementItemValuedto.getCoacode())) {
					// The caller's value id is captured before it is cleared, because multi-value
					// rows reference their value by that id.
					int valueId = elementItemValuedto.getFlexiruleitemvalueid();

					elementItemValuedto.setFlexiruleid(flexiRuleId);
					elementItemValuedto.setCoaflexiruleelementitem(elementItemdto);
					// Cleared so the insert creates a new value row instead of carrying the
					// caller's id.
					elementItemValuedto.setFlexiruleitemvalueid(null);
					flexInfoDAO.createCoaFlexiRuleElementItemValue(elementItemValuedto);
					if (coaFlexiRuleEItemMutiValueList != null &&
						coaFlexiRuleEItemMutiValueList.size() > 0) {
						for (int k = 0; k < coaFlexiRuleEItemMutiValueList.size(); k++) {
							CoaFlexiRuleEItemMutiValueDTO elementItemMutiValuedto = 
									(CoaFlexiRuleEItemMutiValueDTO) coaFlexiRuleEItemMutiValueList.get(k);
							// Multi-value rows that pointed at the captured id are moved to the id
							// the value DTO holds after its insert, then stored.
							if (elementItemMutiValuedto.getFlexiruleitemvalueid().intValue() ==
								valueId) {
								elementItemMutiValuedto.setFlexiruleitemvalueid(
										elementItemValuedto.getFlexiruleitemvalueid());
								flexInfoDAO.createCoaFlexiRuleEItemMutiValue(
										elementItemMutiValuedto);
							}
						}
					}

				}
			}

		}

		return flexiRuleId;
	}

	/**
	 * 校验弹性规则要素项目是否在对应的科目下存在
	 *
	 * @param accountId	String
	 * @param elementItemDTO	CoaFlexiRuleElementItemDTO
	 * @throws AppException
	 */
	private void checkElementRefered(String accountId,
	                                 CoaFlexiRuleElementItemDTO elementItemDTO) throws AppException {

		// A null item is accepted without any check.
		if (elementItemDTO != null) {
			String elementCode = elementItemDTO.getCoacode();
			FmAccountDTO account = theFmAccountBPO.findFmAccountByID(new Integer(accountId));

			// Compares element codes trimmed and case-insensitively; the first match ends the
			// check.
			for (Iterator elements = account.getElementset().iterator();
			     elements.hasNext(); ) {
				FmAcctElementDTO element = (FmAcctElementDTO) elements.next();

				if (element.getElementcode().trim().equalsIgnoreCase(elementCode.trim())) {
					return;
				}
			}

			// When no element of the account matches, 101028 is thrown with the item's name in its
			// placeholder.
			HashMap hmErr = new HashMap();
			hmErr.put("<elementName>", elementItemDTO.getCoaname());
			throw new AppException("101028", hmErr, "E");
		}
	}

	public void checkCoaRuleAccount(CoaFlexiRuleDTO coaFlexiRule) throws AppException {
		flexInfoDAO.checkCoaRuleAccount(coaFlexiRule);
	}

	/**
	 * 循环创建CoaFlexiRuleEItemMutiValueDTO到DB中
	 *
	 * @param CoaFlexiRuleEItemMutiValueList	List	封装了 CoaFlexiRuleEItemMutiValueDTO
	 */
	public void createCoaFlexiRuleEItemMutiValue(List CoaFlexiRuleEItemMutiValueList) throws
		AppException {
		for (Iterator t = CoaFlexiRuleEItemMutiValueList.iterator(); t.hasNext(); ) {
			flexInfoDAO.createCoaFlexiRuleEItemMutiValue((CoaFlexiRuleEItemMutiValueDTO) t.next());
		}
	}

	/**
	 * 循环创建CoaFlexiRuleElementItemDTO到DB中
	 *
	 * @param CoaFlexiRuleElementItemList	List	封装了 CoaFlexiRuleElementItemDTO
	 */
	public void createCoaFlexiRuleElementItem(List CoaFlexiRuleElementItemList) throws AppException {
		for (Iterator t = CoaFlexiRuleElementItemList.iterator(); t.hasNext(); ) {
			flexInfoDAO.createCoaFlexiRuleElementItem((CoaFlexiRuleElementItemDTO) t.next());
		}

	}

	/**
	 * 创建CoaFlexiRuleElementItemValueDTO到DB中
	 *
	 * @param CoaFlexiRuleElementItemValueList	List	封装了 CoaFlexiRuleElementItemValueDTO
	 */
	public void createCoaFlexiRuleElementItemValue(List CoaFlexiRuleElementItemValueList) throws
		AppException {
		for (Iterator t = CoaFlexiRuleElementItemValueList.iterator(); t.hasNext(); ) {
			flexInfoDAO.createCoaFlexiRuleElementItemValue(
					(CoaFlexiRuleElementItemValueDTO) t.next());
		}
	}

	/**
	 * 描述:创建弹性组合科目
	 */
	public void createCoaValues(List coaValuesList) throws AppException {
		flexInfoDAO.createCoaValues(coaValuesList);
	}

	public void deleteCoaFlexiRecord(String tablename, Integer iRuleId) throws AppException {
		// Removes every row of the given table tied to the rule id; the table name and id are
		// appended directly into the statement.
		StringBuffer sql = new StringBuffer("DELETE FROM ");

		sql.append(tablename);
		sql.append(" WHERE flexiRuleid = ");
		sql.append(iRuleId);
		flexInfoDAO.executesql(sql.toString());
	}

	/**
	 * 描述:删除COA弹性规则
	 */

	public void deleteCoaFlexiRule(CoaFlexiRuleDTO coaFlexiRule) throws AppException {
		flexInfoDAO.deleteCoaFlexiRule(coaFlexiRule);
	}

	/**
	 * 根据RuleID正确的删除要素在ext表中的数据
	 *
	 * @param iRuleId	Integer	规则的主Id
	 */
	public void deleteCoaFlexiRuleAndSubItem(Integer iRuleId) throws AppException {
		// All lookups happen before any delete: the multi-value lookup runs through the value
		// rows, and the rule DTO supplies the data-table name used last.
		List coaFlexiRuleElementItemList = this.findCoaFlexiRuleElementItemByRuleId(iRuleId);
		CoaFlexiRuleDTO coaFlexiRuleDTO = this.findCoaFlexiRuleById(iRuleId);

		List coaFlexiRuleEItemMutiValueList = this.findCoaFlexiRuleEItemMutiValueByRuleId(iRuleId);
		List coaFlexiRuleElementItemValueList = this.findCoaFlexiRuleElementItemValueByRuleId(iRuleId);

		// 规则没有项目值时多值明细列表为null
		if (coaFlexiRuleEItemMutiValueList != null) {
			this.deleteCoaFlexiRuleEItemMutiValue(coaFlexiRuleEItemMutiValueList);
		}
		// Children go before parents: values, then items, then the compages rows and the rule, and
		// last the rows of the flexibility's data table.
		this.deleteCoaFlexiRuleElementItemValue(coaFlexiRuleElementItemValueList);
		this.deleteCoaFlexiRuleElementItem(coaFlexiRuleElementItemList);
		// 删除证表记录
		this.deleteCoaValuesByRuleId(coaFlexiRuleDTO.getFlexiruleid());
		this.deleteCoaFlexiRule(coaFlexiRuleDTO);
		// 删除组合科目表记录
		this.deleteCoaFlexiRecord(coaFlexiRuleDTO.getFlexinfo().getDatatablename(), iRuleId);
	}

	/**
	 * 循环删除CoaFlexiRuleEItemMutiValueDTO在DB中
	 *
	 * @param CoaFlexiRuleEItemMutiValueList	List	封装了 CoaFlexiRuleEItemMutiValueDTO
	 */
	public void deleteCoaFlexiRuleEItemMutiValue(List CoaFlexiRuleEItemMutiValueList) throws
		AppException {

		for (Iterator t = CoaFlexiRuleEItemMutiValueList.iterator(); t.hasNext(); ) {
			flexInfoDAO.deleteCoaFlexiRuleEItemMutiValue((CoaFlexiRuleEItemMutiValueDTO) t.next());
		}
	}

	/**
	 * 循环删除CoaFlexiRuleElementItemDTO在DB中
	 *
	 * @param CoaFlexiRuleElementItemList	List	封装了 CoaFlexiRuleElementItemDTO
	 */
	public void deleteCoaFlexiRuleElementItem(List CoaFlexiRuleElementItemList) throws AppException {

		for (Iterator t = CoaFlexiRuleElementItemList.iterator(); t.hasNext(); ) {
			flexInfoDAO.deleteCoaFlexiRuleElementItem((CoaFlexiRuleElementItemDTO) t.next());
		}
	}

	/**
	 * 循环删除CoaFlexiRuleElementItemValueDTO在DB中
	 *
	 * @param CoaFlexiRuleElementItemValueList	List	封装了 CoaFlexiRuleElementItemValueDTO
	 */
	public void deleteCoaFlexiRuleElementItemValue(List CoaFlexiRuleElementItemValueList) throws
		AppException {

		for (Iterator t = CoaFlexiRuleElementItemValueList.iterator(); t.hasNext(); ) {
			flexInfoDAO.deleteCoaFlexiRuleElementItemValue(
					(CoaFlexiRuleElementItemValueDTO) t.next());
		}
	}

	/**
	 * 描述:删除弹性组合科目
	 */
	public void deleteCoaValues(List coaValuesList) throws AppException {
		for (Iterator t = coaValuesList.iterator(); t.hasNext(); ) {

			CoaCompagesDTO coacompagesDTO = (CoaCompagesDTO) t.next();

			flexInfoDAO.deleteCoaValues(coacompagesDTO);
		}
	}

	public void deleteCoaValuesByFlexIdAndAccountAndRule(Integer iFlexId, String sAccount,
	                                                     String sRule) throws AppException {
		// The account condition is always present; the compages rule narrows the delete only when
		// it is non-empty.
		StringBuffer sql = new StringBuffer("DELETE FROM t_coacompages WHERE flexibilityid = ");

		sql.append(iFlexId);
		sql.append(" AND ACCOUNT = '");
		sql.append(escapeSqlLiteral(sAccount));
		sql.append("'");
		if (sRule != null && !"".equals(sRule)) {
			sql.append(" AND coacompagesrule = '");
			sql.append(escapeSqlLiteral(sRule));
			sql.append("'");
		}
		flexInfoDAO.executesql(sql.toString());
	}

	private static String escapeSqlLiteral(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. "a'b"
		// becomes "a''b"; null stays null, which StringBuffer.append writes as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 删除单个大的规则的所有明细表
	 *
	 * @param iRuleId	Integer	主Id
	 * @throws AppException
	 */
	public void deleteCoaValuesByRuleId(Integer iRuleId) throws AppException {
		// Removes every compages row generated for the rule.
		StringBuffer sql = new StringBuffer("DELETE FROM t_coacompages  WHERE flexiruleid = ");

		sql.append(iRuleId);
		flexInfoDAO.executesql(sql.toString());
	}

	/**
	 * 描述:查找所有明细要素
	 */
	public List findAllCoaElement() throws AppException {
		return flexInfoDAO.findAllCoaElement();
	}

	/**
	 * 根据组合弹性ID查找适用的科目
	 *
	 * @param flexibilityId	Integer	组合规则的主Id
	 * @return	List	始终返回null
	 * @throws AppException
	 */
	public List findAccountForRule(Integer flexibilityId) throws AppException {
		return null;
	}

	/**
	 * 描述:查询所有组合科目
	 */
	public List findCoaAccount(Integer iFlexId, String account,
	                           String CoaCompagesRule) throws AppException {
		// A null rule passes a null filter to the DAO instead of a list of prefixes.
		if (CoaCompagesRule == null) return flexInfoDAO.findCoaAccount(iFlexId, account, null);

		int index = 0;
		StringBuffer wheresql = new StringBuffer("");

		// Builds the quoted list of dot prefixes of the rule: "A.B.C" yields 'A','A.B','A.B.C',
		// the last entry taken when no further dot is found.
		while (true) {
			index = CoaCompagesRule.indexOf(".", index);
			String temp;
			if (index > 0)
				temp = CoaCompagesRule.substring(0, index);
			else
				temp = CoaCompagesRule;
			if (wheresql.length() > 0) wheresql = wheresql.append(",");
			wheresql.append("'");
			wheresql.append(escapeSqlLiteral(temp));
			wheresql.append("'");
			// When indexOf returned -1 the increment gives 0, which ends the loop after the whole
			// string was added.
			if (++index <= 0) break;
		}

		return flexInfoDAO.findCoaAccount(iFlexId, account, wheresql.toString());
	}

	public PaginationDTO findCoacompages(Integer iFlexId, String account, Integer iFlexiRuleId,
	                                     String compagesRuleValues,
	                                     PaginationDTO page) throws AppException {
		// A missing page is replaced by a default one, and a positive allflag is set to 2 before
		// the DAO call.
		if (page == null) page = new PaginationDTO();
		if (page.getAllflag() > 0) page.setAllflag(2);

		// 根据规则寻找对应的符合的最大匹配值rule
		return flexInfoDAO.findCoacompages(iFlexId, account, iFlexiRuleId, compagesRuleValues, page);
	}

	public List findCoacompagesByFilexIdAndAccountAndCompagesRule(Integer iFlexId, String account,
	                                                              String compagesRule,
	                                                              PaginationDTO page) throws
		AppException {
		return flexInfoDAO.findCoacompagesByFilexIdAndAccountAndCompagesRule(iFlexId, account,
		                                                                     compagesRule, page);
	}

	/**
	 * @param iAcctSysTypeId	Integer
	 * @param iFlexId	Integer
	 * @param account	String
	 * @param iFlexiRuleId	Integer
	 * @param compagesRuleValues	String
	 * @param page	PaginationDTO
	 * @return	page	PaginationDTO	返回分页信息
	 * @throws gov.calridor.fasp.AppException
	 */
	public PaginationDTO findCoacompagesByParams6(Integer iAcctSysTypeId, Integer iFlexId,
	                                              String account, Integer iFlexiRuleId,
	                                              String compagesRuleValues,
	                                              PaginationDTO page) throws AppException {
		// Delegates to findCoacompages with every argument except the account-system type id.
		return this.findCoacompages(iFlexId, account, iFlexiRuleId, compagesRuleValues, page);
	}

	/**
	 * 描述:根据科目ID查询COA弹性规则个数
	 */

	private int findCoaFlexiRuleByAccount(Integer accountId) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleByAccountId(accountId);
	}

	/**
	 * 获取账务组织下的所有的对应的科目的规则列表
	 *
	 * @param iFlexId	Integer	组合的主键
	 * @param sAccount	String	科目ID
	 * @return List	存放这些规则列表
	 */
	public List findCoaFlexiRuleByAccount(Integer iFlexId, String sAccount) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleByAccount(iFlexId, sAccount);
	}

	/**
	 * 描述:根据科目及要素定义查询重叠弹性规则个数
	 */
	private int findCoaFlexiRuleByAcctAndElement(Integer accountId,
	                                             String elementCode) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleByAcctAndElement(accountId, elementCode);
	}

	/**
	 * 方法：根据组合规则ID查询存在COA弹性规则
	 *
	 * @param iFlexId	Integer	flexID的主键
	 */

	public List findCoaFlexiRuleByFlexId(Integer iFlexId) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleByFlexId(iFlexId);
	}

	/**
	 * @param iFlexiRuleId	Integer
	 * @return	CoaFlexiRuleDTO
	 * @throws gov.calridor.fasp.AppException
	 */
	public CoaFlexiRuleDTO findCoaFlexiRuleById(Integer iFlexiRuleId) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleById(iFlexiRuleId);
	}

	/**
	 * 描述:根据规则ID查找多值明细
	 */
	public List findCoaFlexiRuleEItemMutiValueByRuleId(Integer iRuleId) throws AppException {
		// Returns null, not an empty list, when the rule has no values;
		// deleteCoaFlexiRuleAndSubItem tests for that null.
		List list = this.findCoaFlexiRuleElementItemValueByRuleId(iRuleId);
		if (list.isEmpty() || list.size() == 0)
			return null;
		else {
			List mutiValueList = new ArrayList();

			for (int i = 0; i < list.size(); i++) {
				CoaFlexiRuleElementItemValueDTO valuedto = (CoaFlexiRuleElementItemValueDTO) list.get(
						i);

				// Gathers the multi-value rows of each value into one list for the whole rule.
				mutiValueList.addAll(this.findCoaFlexiRuleEItemMutiValueByRuleItemValueId(
						valuedto.getFlexiruleitemvalueid()));
			}
			return mutiValueList;
		}
	}

	/**
	 * 方法：根据组合规则项的值动态ID查询对应的多值明细列表
	 *
	 * @param iRuleItemValueId	Integer	值的主键
	 * @return	List	返回明细值列表
	 */
	public List findCoaFlexiRuleEItemMutiValueByRuleItemValueId(Integer iRuleItemValueId) throws
		AppException {
		return flexInfoDAO.findCoaFlexiRuleEItemMutiValueByRuleItemValueId(iRuleItemValueId);
	}

	/**
	 * 根据组合规则科目要素项目ID查询组合规则科目要素项目
	 * @param iFlexiRuleItemID
	 * @return CoaFlexiRuleElementItemDTO
	 * @throws AppException
	 */
	public CoaFlexiRuleElementItemDTO findCoaFlexiRuleElementItemById(
			Integer iFlexiRuleItemID) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleElementItemById(iFlexiRuleItemID);
	}

	/**
	 * 方法名：根据组合规则ID查询组合规则科目要素项目信息
	 *
	 * @param iRuleId	Integer	规则ID
	 * @return	List	封装了实体的List
	 */
	public List findCoaFlexiRuleElementItemByRuleId(
			Integer iRuleId) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleElementItemByRuleId(iRuleId);
	}

	/**
	 * 根据组合规则科目项目值ID查询组合规则科目项目值
	 * @param iFlexiRuleItemValueId
	 * @return CoaFlexiRuleElementItemValueDTO
	 * @throws AppException
	 */
	public CoaFlexiRuleElementItemValueDTO findCoaFlexiRuleElementItemValueById(
			Integer iFlexiRuleItemValueId) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleElementItemValueById(iFlexiRuleItemValueId);
	}

	/**
	 * 描述:根据ruleID查找所有明细
	 */
	public List findCoaFlexiRuleElementItemValueByRuleId(Integer iRuleId) throws AppException {
		return flexInfoDAO.findCoaFlexiRuleElementItemValueByRuleId(iRuleId);
	}

	public ElementDTO findCoaSamdwichByElementCode(String elementCode) throws AppException {
		return elementBPO.findElementByCode(elementCode);
	}

	public List findCoaValueByFlexID(Integer iFlexID) throws AppException {
		return flexInfoDAO.findCoaValueByFlexID(iFlexID);
	}

	public List findCoaValuesByFlexIdAndAccount(Integer iFlexId, String account) throws
		AppException {
		return flexInfoDAO.findCoaValuesByFlexIdAndAccount(iFlexId, account);
	}

	public List findCoaValuesPageByFlexIdAndAccount(Integer iFlexId, String account,
	                                                Integer pageNo,
	                                                Integer recordCount) throws AppException {
		return flexInfoDAO.findCoaValuesPageByFlexIdAndAccount(iFlexId, account, pageNo,
		                                                       recordCount);
	}

	public List findCompagesRuleByFlexAndAccount(Integer iFlexId, String account,
	                                             String compagesRule) throws AppException {
		// Delegates with the flexibility id and account only; the compages rule argument does not
		// affect the result.
		return this.findCompagesRuleByFlexIdAndAccount(iFlexId, account);
	}

	public List findCompagesRuleByFlexIdAndAccount(Integer iFlexId, String account) throws
		AppException {
		StringBuffer sql = new StringBuffer(
				"SELECT T.COACOMPAGESRULE, T.COACOMPAGESRULESPEC  FROM T_COACOMPAGES T WHERE T.FLEXIBILITYID = ");

		sql.append(
				iFlexId.intValue());
		// The account condition is added only for a non-empty account; GROUP BY returns each
		// distinct rule and spec pair once.
		if (account != null && !"".equals(account)) {
			sql.append(" AND T.ACCOUNT = '");
			sql.append(escapeSqlLiteral(account));
			sql.append("'");
		}
		sql.append(" GROUP BY T.COACOMPAGESRULE, T.COACOMPAGESRULESPEC");
		return flexInfoDAO.findCompagesRuleBySql(sql.toString());
	}

	/**
	 * 描述:根据科目ID查找对应的要素信息
	 */
	public List findElementInfoByAcctId(Integer iAcctId) throws AppException {

		FmAccountDTO dto = theFmAccountBPO.findFmAccountByID(iAcctId);
		List elements = new ArrayList();

		// Copies the account's element set into a list for the DAO lookup.
		elements.addAll(dto.getElementset());
		return flexInfoDAO.findElementInfos(elements);
	}

	public int getCoaValuesCount(Integer iFlexId, String account) throws AppException {
		return flexInfoDAO.getCoaValuesCount(iFlexId, account);
	}

	/**
	 * 根据组合规则flexibilityid和科目account和组合规则rule的值查询记录行数
	 *
	 * @param iFlexId	Integer	flexibilityid的值
	 * @param account	String	科目的值
	 * @param compagesRule	String	组合规则的值
	 * @return	int	返回规则的行数
	 * @throws gov.calridor.fasp.AppException
	 */
	public int getRuleCoaValuesCount(Integer iFlexId, String account,
	                                 String compagesRule) throws AppException {
		return flexInfoDAO.getRuleCoaValuesCount(iFlexId, account, compagesRule);
	}

	/**
	 * 方法：根据弹性组合规则查找匹配的规则定义
	 *
	 * @param acctSysTypeId	Integer 帐套体系 对应主键Id
	 * @param flexibilityid	Integer 弹性组合的规则ID
	 * @param flexiRuleId	Integer 弹性规则的ID
	 * @param accountId	Integer 账务组织Id
	 * @param coaCodes	String 根据分割符组装的要素代码
	 * @param sourceCodes	String 弹性规则的根基代码例如A22,A11是父节点
	 * @param coaValues	String 根据coaCodes传入的值
	 * @return	List
	 */
	public List findMatchedCoaCompages(
			Integer acctSysTypeId,
			Integer flexibilityid,
			Integer flexiRuleId,
			Integer accountId,
			String coaCodes,
			String sourceCodes,
			String coaValues
			) throws AppException {
		return flexInfoDAO.findMatchedCoaCompages(acctSysTypeId, flexibilityid, flexiRuleId,
		                                          accountId, coaCodes, sourceCodes, coaValues);
	}

	/**
	 * 测试函数
	 */
	protected void test() throws AppException {
		int acctSysID = 50;
		int acctId = 585;
		int term =1;
		List elements = new ArrayList();
		HashMap map1 = new HashMap();
		HashMap map2 = new HashMap();
		map1.put("PAYTYPE",new Integer(1003));
		map1.put("FUNC",new Integer(10205));

		map2.put("PAYTYPE",new Integer(1004));
		map2.put("FUNC",new Integer(10205));

		elements.add(map1);
		elements.add(map2);
		this.findTermEndBal(acctSysID,acctId,term,elements);
	}


	/**
	 * 已知季度結束查看是否有帳，如果次季度有帳的話則累加季度
	 * %acctsystypeid,%flexibilityid,%accountid,%currencyid,%year,%term,[要素代码,要素值的ID]
	 */
	public BigDecimal findTermEndBal(int acctSysID,int acctId,int term,List elements) throws AppException {

		BigDecimal endBal = new BigDecimal("0");
		FlexInfoDTO flexInfo = null;
		// Only flexibilities of the given account-system type are considered.
		List flexInfos	= flexInfoDAO.findFlexInfoByFmAccountSystemTypeDTO(acctSysID);

		if (flexInfos != null && !flexInfos.isEmpty()) {
			Iterator itr = flexInfos.iterator();

			// Leaves flexInfo on the first entry whose islegal is 0; other entries are cleared, so
			// when none qualifies flexInfo ends null and the balance stays 0.
			while (itr.hasNext()) {
				flexInfo = (FlexInfoDTO) itr.next();
				if (flexInfo.getIslegal() == 0)
					break;
				flexInfo = null;
			}
		}

		// Null elements or no qualifying flexibility skip the query and return 0.
		if (!(elements == null || flexInfo == null)) {
			String dataTableName = flexInfo.getDatatablename();
			HashMap elementMap = null;
			Iterator elementIterator = elements.iterator();
			Iterator codeIterator = null;
			String elementCode = null;
			String tableName = null;
			// elementTableMap is shared across all element maps, so each DAO call sees table names
			// gathered from this map and the ones before it.
			HashMap elementTableMap = new HashMap();
			while (elementIterator.hasNext()) {
				StringBuffer sqlWhere1 = new StringBuffer();
				StringBuffer sqlWhere2 = new StringBuffer();
				// Each element map gets fresh condition buffers, and ordering always starts with
				// the newest accounting date.
				StringBuffer sqlOrderby = new StringBuffer(" order by t.acctdate desc");
				elementMap = (HashMap)elementIterator.next();
				int elementCount = 0;
				if (!elementMap.isEmpty()) {
					codeIterator = elementMap.keySet().iterator();
					while (codeIterator.hasNext()) {
				    	elementCode = codeIterator.next().toString();
						tableName = elementBPO.findPhysicalTable(elementCode);
						elementTableMap.put(elementCode, tableName);
						// Finds the T_GLRECORD column sourced from this element; codes without a
						// column or physical table add no condition and are not counted.
						ColumnDTO column = dicservice.findColumnBySourceElement(
								"T_GLRECORD", elementCode);

				    	if (column != null){
				    		String columnCode = column.getColumncode();
				    		if (tableName!=null&&!"".equalsIgnoreCase(tableName)){
					    		// Requires the stored compages rule text to contain the
					    		// upper-cased element code.
					    		sqlWhere1.append(" AND Instr(t.coacompagesrule,UPPER('")
					    				  .append(escapeSqlLiteral(elementCode))
					    				  .append("')) > 0 ");
								// Prefix match: a record whose column value starts with the
								// selected item's code qualifies, so item code "201" matches "201"
								// and "20101".
								sqlWhere2.append("AND EXISTS (SELECT 2 FROM ")
										 .append(tableName)
										 .append(" e WHERE e.itemid = ")
										 .append(elementMap.get(elementCode))
										 .append(" AND t.")
										 .append(columnCode)
										 .append(" LIKE e.code || '%' )");
								// Sorts further by each matched column descending after the
								// accounting date.
								sqlOrderby.append(", t.")
								.append(columnCode)
								.append(" desc");
								elementCount ++;
				    		}
				    	}
					}
				}
				// Only maps that produced at least one condition are queried, and each result is
				// added to the running total.
				if (sqlWhere1!=null&&sqlWhere1.length()>0){
					sqlWhere2.append(sqlOrderby.toString());
					endBal =endBal.add(flexInfoDAO.findTermEndBal(acctSysID,
							flexInfo.getFlexibilityid().intValue(),dataTableName,
							acctId,term,elementCount,elementMap,elementTableMap,
							sqlWhere1.toString(),sqlWhere2.toString()));
				}
			}
		}
		// Sum over all element maps, or 0 when nothing was queried.
		return endBal;
	}
}
