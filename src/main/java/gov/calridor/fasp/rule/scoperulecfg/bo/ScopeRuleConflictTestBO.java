/*
 * Checks whether a scope rule overlaps any rule in a list of earlier rules.
 * testConflictWithBeforeRuleSet loads the earlier rules and persists a temporary deep copy of the
 * candidate with zeroed ids. It compares each of the copy's sub-rules with each sub-rule of every
 * earlier rule, then deletes the copy and returns the first conflicting rule's id, or 0. Two
 * sub-rules conflict when they share no element code, or when every pair of items with a shared
 * element code intersects. Item intersection is settled by match-type shortcuts, by an SQL
 * INTERSECT over the element's table, or by the injected common-type comparer.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.rule.rulecomputing.bo.ScopeRuleServiceBO;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**加强对于辖域规则冲突的规则实现*/
public class ScopeRuleConflictTestBO {
    /**
     * Loads the earlier rules, creates and deletes the temporary copy, and runs the INTERSECT
     * query; the four collaborators are only set through the setters, so each must be injected
     * before a call reaches the code that uses it.
     */
    private IScopeRuleCfgDAO scopeRuleCfgDAO;
	private MetaDataFactoryForDIC metaData;
    private ScopeRuleServiceBO scopeRule;
    private CommonTypeConflictTestBO commonTypeConflict;

	public void setCommonTypeConflict(CommonTypeConflictTestBO commonTypeConflict) {
		this.commonTypeConflict = commonTypeConflict;
	}

	public void setScopeRule(ScopeRuleServiceBO scopeRule) {
		this.scopeRule = scopeRule;
	}

	public void setMetaData(MetaDataFactoryForDIC metaData) {
		this.metaData = metaData;
	}


	public void setScopeRuleCfgDAO(IScopeRuleCfgDAO scopeRuleCfgDAO) {
		this.scopeRuleCfgDAO = scopeRuleCfgDAO;
	}

	/**
	 * Rebuilds the sub-rule, item and base-value graph of a deep copy as new DTOs with scopesubid,
	 * scopeitemid and basevalueid set to 0. Names, sequence numbers, conditions, element codes,
	 * include flags and match types are kept. Copy exceptions are only printed here. The returned
	 * HashSet replaces the copy's sub-rule set before the copy is persisted.
	 */
	private Set copyScopeRule(RuScopeMainDTO mainRuleDTO)throws AppException {
		RuScopeMainDTO mainRule = null;
		try {
			mainRule = (RuScopeMainDTO) BeanUtil.copy(mainRuleDTO);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
        Collection subruleset = mainRule.getScopesubruleset();
        Set tempsubruleset = new HashSet();

        Iterator iter = subruleset.iterator();
        while(iter.hasNext()) {
        	RuScopeSubDTO sub = (RuScopeSubDTO)iter.next();
        	RuScopeSubDTO tempSub = new RuScopeSubDTO();
        	tempSub.setRemark(sub.getRemark());
        	tempSub.setScopesubid(0);
        	tempSub.setScopesubname(sub.getScopesubname());
        	tempSub.setSequenceno(sub.getSequenceno());
        	Collection itemset = sub.getScopeitemset();


        	Set tempitemset = new HashSet();
        	Iterator iterator = itemset.iterator();

        	while(iterator.hasNext()) {

        		RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
        		RuScopeItemDTO tempitem = new RuScopeItemDTO();
        		tempitem.setBasevalue(item.getBasevalue());
        		tempitem.setCondition(item.getCondition());
        	    tempitem.setElementcode(item.getElementcode());
        		tempitem.setIsinclude(item.getIsinclude());
        	    tempitem.setMatchtypeid(item.getMatchtypeid());
        		tempitem.setScopeitemid(0);
        		tempitem.setSequenceno(item.getSequenceno());
        		Collection valueset = item.getBasevalueset();
        		Set tempvalueset = new HashSet();

        		// An item whose basevalueset is null gets no setBasevalueset call, rather than an
        		// empty set.
        		if(valueset!=null) {
        			Iterator iterator1 = valueset.iterator();
        			while(iterator1.hasNext()) {

        				RuBaseValueDTO value = (RuBaseValueDTO)iterator1.next();
        				RuBaseValueDTO tempvalue = new RuBaseValueDTO();

        				tempvalue.setBasevalue(value.getBasevalue());
        				tempvalue.setBasevalueid(0);
        				tempvalueset.add(tempvalue);

        			}
        			tempitem.setBasevalueset(tempvalueset);
        		}
        		tempitemset.add(tempitem);

        	}
        	tempSub.setScopeitemset(tempitemset);
        	tempsubruleset.add(tempSub);

        }

        return tempsubruleset;



	}


	/**
	 * Returns 0 without touching the database when the id list is empty or holds only the
	 * candidate's own id; for example, ids {7} with candidate id 7 give 0. Every other listed id
	 * must exist, or AppException 90011 is thrown with the id under key "m". Once the copy is
	 * stored, it is deleted and flushed again before every return.
	 */
	public int testConflictWithBeforeRuleSet(RuScopeMainDTO mainRuleDTO,
			int[] oldruleidset) throws AppException {
		if(oldruleidset.length==0) {
			return 0;
		}

		if(oldruleidset.length==1&&oldruleidset[0]==mainRuleDTO.getScoperuleid()) {
			return 0;
		}
		RuScopeMainDTO copyMainRule = null;
		try {

			copyMainRule = (RuScopeMainDTO)BeanUtil.copy(mainRuleDTO);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("0", "规则冲突检测失败！");
		}
		Collection ruleList = new ArrayList();

		int ruleid = 0;
		for(int i = 0; i < oldruleidset.length; i++) {

			ruleid = oldruleidset[i];
			// In longer lists, isSameRule decides which ids are skipped as the candidate itself.
			if(!mainRuleDTO.isSameRule(ruleid)) {

				RuScopeMainDTO main = scopeRuleCfgDAO.findRuScopeMainById(ruleid);
				if(main!=null) {
					ruleList.add(main);
				}
				else {
					HashMap map = new HashMap();
					map.put("m",String.valueOf(ruleid));
					throw new AppException("90011",map,"");
				}
			}
		}
		// Both branches store a copy with rebuilt sub-rules; a nonzero id is reset to 0 first, so
		// the stored copy does not carry the candidate's id.
		if(copyMainRule.getScoperuleid()!=0) {

			Set scopesubruleset = copyScopeRule(copyMainRule);
			copyMainRule.setScopesubruleset(scopesubruleset);
			copyMainRule.setScoperuleid(0);
			copyMainRule = scopeRuleCfgDAO.createRuScopeMain(copyMainRule);
			scopeRuleCfgDAO.flush();
		}
		else {

			Set scopesubruleset = copyScopeRule(copyMainRule);
			copyMainRule.setScopesubruleset(scopesubruleset);
			copyMainRule = scopeRuleCfgDAO.createRuScopeMain(copyMainRule);
			scopeRuleCfgDAO.flush();
		}
		// The sub-rules are read from the object returned by createRuScopeMain, not from the
		// in-memory copy.
		Collection scopesubruleset = copyMainRule.getScopesubruleset();

		int conflictRuleid = 0;
		Iterator iter = ruleList.iterator();
		while(iter.hasNext()) {

			RuScopeMainDTO elementMainDTO = (RuScopeMainDTO)iter.next();
			Collection ruleSubList = elementMainDTO.getScopesubruleset();
			//逐个与旧规则比较是否冲突

			try{
				conflictRuleid = testConflictWithBeforeRule(scopesubruleset,ruleSubList,elementMainDTO);
				if(conflictRuleid!=0) {
					break;
				}
			}
			catch(AppException ex) {
				// A comparison that throws counts as a conflict with the rule being compared, and
				// the temporary copy is removed before that rule's id is returned.
				ex.printStackTrace();
				scopeRuleCfgDAO.deleteRuScopeMain(copyMainRule);
				scopeRuleCfgDAO.flush();
				return elementMainDTO.getScoperuleid();
			}

		}
		scopeRuleCfgDAO.deleteRuScopeMain(copyMainRule);
		scopeRuleCfgDAO.flush();

		return conflictRuleid;

	}

	/**
	 * Tries each new/old sub-rule pair and stops at the first nonzero result, so the result is 0
	 * or the earlier rule's id. Example: new {N1,N2} and old {O1}, where N1/O1 gives 0 and N2/O1
	 * gives 9, return 9.
	 */
	private int testConflictWithBeforeRule(Collection newsubruleset,Collection oldsubruleset,RuScopeMainDTO elementMainDTO) throws AppException {
		int conflictRuleid = 0;
		Iterator iter = newsubruleset.iterator();
		while(iter.hasNext()) {

			RuScopeSubDTO newSub = (RuScopeSubDTO)iter.next();
			//逐个与每一个旧的子规则进行比较

			Iterator iterator = oldsubruleset.iterator();
			while(iterator.hasNext()) {

				RuScopeSubDTO oldSub = (RuScopeSubDTO)iterator.next();
				conflictRuleid = testIntersectionSub(newSub,oldSub,elementMainDTO);
				if(conflictRuleid!=0) {

					break;
				}

			}



			if(conflictRuleid!=0) {

				break;
			}
		}
		return conflictRuleid;
	}


	/**
	 * Returns 0 as soon as any new item has match type 44. Otherwise it counts each new/old item
	 * pair whose element codes are equal ignoring case, and whether that pair intersects. Example:
	 * new items A,B and old items a,C share only A/a, so iSameCount is 1. If A and a intersect,
	 * notIntersectCount stays 0 and the earlier rule's id is returned; otherwise the result is 0.
	 */
	private int testIntersectionSub(RuScopeSubDTO newsubrule,RuScopeSubDTO oldsubrule,RuScopeMainDTO elementMainDTO) throws AppException {
		Collection newItemSet = newsubrule.getScopeitemset();
		Collection oldItemSet = oldsubrule.getScopeitemset();
		int iSameCount = 0;
		int isIntersectCount = 0;
		int notIntersectCount = 0;
		Iterator iter = newItemSet.iterator();
		while(iter.hasNext()) {

			RuScopeItemDTO newItem = (RuScopeItemDTO)iter.next();
			if (newItem.getMatchtypeid()== 44) return 0;
			Iterator iterator = oldItemSet.iterator();
			while(iterator.hasNext()) {

				RuScopeItemDTO oldItem = (RuScopeItemDTO)iterator.next();
				if (newItem.getMatchtypeid()== 44) return 0;
				if(newItem.getElementcode().equalsIgnoreCase(oldItem.getElementcode())) {

					iSameCount++;
					if(isIntersectionItem(newItem,oldItem)) {

						isIntersectCount++;
					}else{
						notIntersectCount++;
					}


				}

			}
		}
		//规则没有相同的数据项,视为冲突
		if(iSameCount == 0) {
			return elementMainDTO.getScoperuleid();

		}
		else {


				//规则的每个条件有交集
				if(notIntersectCount == 0) {

					return elementMainDTO.getScoperuleid();
				}

		}
		// Reached only when at least one shared element pair does not intersect.
		return 0;
	}

	/**
	 * Checks run in order: both items type 3 with exactly one base value of 0 on each side and
	 * equal include flags give true; type 3 paired with type 5, in either order, gives true;
	 * otherwise the element's table decides. Example: new {0,12} and old {0}, both including, give
	 * i=1 and j=1, so true.
	 */
	private boolean isIntersectionItem(RuScopeItemDTO newScopeItem, RuScopeItemDTO oldScopeItem) throws AppException {


		if (newScopeItem.getMatchtypeid() == 3
			&& oldScopeItem.getMatchtypeid() == 3) {
			int i = 0;
			int j = 0;
			Set newbase = newScopeItem.getBasevalueset();
			Iterator newbaseIter = newbase.iterator();
			while (newbaseIter.hasNext()) {
				RuBaseValueDTO newRuBase = (RuBaseValueDTO) newbaseIter.next();
				if (newRuBase.getBasevalue() == 0 )
					i++;
			}

			Set oldbase = oldScopeItem.getBasevalueset();
			Iterator oldbaseIter  = oldbase.iterator();
			while(oldbaseIter.hasNext()) {
				RuBaseValueDTO oldRuBase = (RuBaseValueDTO) oldbaseIter.next();
				if (oldRuBase.getBasevalue() == 0)
					j++;
			}

			// A failed type-3 test falls through to the later checks instead of returning false.
			if ( i == 1 && j == 1 && newScopeItem.getIsinclude() == oldScopeItem.getIsinclude())
				return true;

		}

		if (newScopeItem.getMatchtypeid() == 3
			&& oldScopeItem.getMatchtypeid() == 5)
			return true;

		if (oldScopeItem.getMatchtypeid() == 3
			&& newScopeItem.getMatchtypeid() == 5)
			return true;
		StringBuffer sql = new StringBuffer();
		List result = null;
		ElementDTO element = null;
		// The new item's first element code is used for both items, since the caller pairs only
		// items with equal element codes.
		String elementcode = newScopeItem.getFirstElementCode();
		//通过数据项编码得到数据项ＤＴＯ
		element = metaData.findElementByCode(elementcode);
		//判断当前维度是否为事实表中的维度，即是否有关联的维表
		if(element.getTablecode()!=null) {
			// Each item becomes a SELECT over its table, such as "Select * from T where X
			// INTERSECT Select * from T where Y"; any returned row counts as overlap.
			String newSql = createSQLCell(newScopeItem);
			String oldSql = createSQLCell(oldScopeItem);

			sql.append(newSql);
			sql.append(" ");
            sql.append("INTERSECT");
            sql.append(" ");
            sql.append(oldSql);

        result = scopeRuleCfgDAO.executeQuery(sql.toString(),null);
		if (result.size()== 0) return false;
			return true;
		}
		else {
			// Elements without a table are compared by CommonTypeConflictTestBO.compareItem.
			return commonTypeConflict.compareItem(newScopeItem,oldScopeItem);
		}
	}

	/**
	 * 得到表名
	 *@param ruScopeItemDTO
	 *@return String
	 */
	private String getTableName(RuScopeItemDTO ruScopeItemDTO) throws AppException{
		// Resolves the table from the item's first element code, as isIntersectionItem does.
		String elementCode = ruScopeItemDTO.getFirstElementCode();
		return metaData.getElementTableName(elementCode);

	}

	/**
	 * 得到表的信息
	 *@param elementCode
	 *@return ElementColumnInfoDTO
	 */
	private ElementColumnInfoDTO getTableInfo(String elementCode) throws AppException{
		return metaData.getElementTableInfo(elementCode);
	}

	/**
	 * 得到字段匹配类型信息
	 *@param ruScopeItemDTO 数据项内规则的具体项
	 *@return int 匹配类型
	 */
	private int getMatchtypeid(RuScopeItemDTO ruScopeItemDTO) {
		return ruScopeItemDTO.getMatchtypeid();
    }

    /**
     * Unlike the other helpers, this looks up the element by getElementcode, not
     * getFirstElementCode.
     */
    private String getElementViewSetSql(RuScopeItemDTO ruScopeItemDTO) throws AppException{
		return metaData.getElementViewSubSetSQL(ruScopeItemDTO.getElementcode());
	}



		/**
		 * Builds "Select * from <table> where <condition>", with the condition text from
		 * ScopeRuleServiceBO.createElementSQLCell called with 0 and null. Example: table T and
		 * condition X give "Select * from T where X".
		 */
		private String createSQLCell(RuScopeItemDTO ruScopeItemDTO) throws AppException{
			//得到表名
			String sSql = "Select * from ";
			StringBuffer SQLCell= new StringBuffer();
			String elementTableName = getTableName(ruScopeItemDTO);
			SQLCell.append(sSql) ;
			SQLCell.append(elementTableName);
			SQLCell.append(" where ");
			String strTemp = scopeRule.createElementSQLCell(ruScopeItemDTO,0,null);
			SQLCell.append(strTemp);

			return SQLCell.toString();
		}
}
