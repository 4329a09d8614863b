/*
 * Keeps set-value rules for each voucher type in step with their optional scope rules in the
 * scope-rule service. Create and update first derive the value type and control level. When
 * sub-rules are given, they build a scope rule, test it for conflicts against same-element rules
 * of the voucher type, and create, update or delete it. They then persist the row, recompute
 * salience over every scope rule id of the voucher type and flush that type's cache. Deletion
 * removes the scope rule, then the row, then flushes the cache.
 */
package gov.calridor.fasp.pa.setrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.pa.setrule.dao.ISetRuleDAO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.fieldsourcecfg.dao.IRuFieldDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SetRuleBO {
	private ISetRuleDAO setRuleDAO = null;
	/**
	 * Used only by checkConflict to test a new scope rule against existing ones.
	 */
	IScopeRuleConflictTest scopeRuleConflictTestBPO = null;
	IScopeRuleCfgService scopeRuleCfg = null;
	/**
	 * Used only to look up the element name shown in the conflict error.
	 */
	IElementService elementBPO;
	/**
	 * Maps element codes to table column codes in the two translation methods.
	 */
	private IRuFieldDAO ruFieldDAO;
	private IVoucherTypeBPO vchTypeBPO;
	
	public void setRuFieldDAO(IRuFieldDAO ruFieldDAO) {
		this.ruFieldDAO = ruFieldDAO;
	}

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	public void setScopeRuleCfg(IScopeRuleCfgService scopeRuleCfg) {
		this.scopeRuleCfg = scopeRuleCfg;
	}

	public void setSetRuleDAO(ISetRuleDAO setRuleDAO) {
		this.setRuleDAO = setRuleDAO;
	}

	public List findAllSetVal() {
		return setRuleDAO.findAllSetVal();
	}

	public List findSetValByVchTypeID(int vchtypeid) {
		return setRuleDAO.findSetValByVchTypeID(vchtypeid);
	}

	/**
	 * Returns null for a null setVal. Otherwise it mutates setVal in place and returns it. A scope
	 * rule is created only when the sub-rule set is non-empty; otherwise scoperuleid keeps
	 * whatever the caller set.
	 */
	public SetValDTO createSetVal(SetValDTO setVal,
			Set scopesubruleset) throws AppException {
		if (setVal == null){
			return null;
		}
		// May be null when the voucher type is not found; it is only used for the scope rule's
		// table code.
		String tableCode = findTableCodeByVchTypeId(setVal.getVchtypeid());

		// A suggested value of 0 means multi-value, and the control level is left unchanged. A
		// non-zero value means single-value, with setvaltype 0 giving control and any other
		// setvaltype giving suggest. For example, suggestvalue 5 with setvaltype 1 becomes
		// single/suggest.
		if (setVal.getSuggestvalue() == 0) {
			setVal.setValuetype(SetValDTO.VALUE_MULTI);
		} else {
			setVal.setValuetype(SetValDTO.VALUE_SINGLE);
			if (setVal.getSetvaltype() == 0) {
				setVal.setCtrllevel(SetValDTO.CTRLLEVEL_CTRL);
			} else {
				setVal.setCtrllevel(SetValDTO.CTRLLEVEL_SUGGEST);
			}
		}
		if (scopesubruleset != null && scopesubruleset.size() > 0) {
			RuScopeMainDTO mainRule = new RuScopeMainDTO();
			mainRule.setScopesubruleset(scopesubruleset);

			mainRule.setRuletypeid(6);
			mainRule.setTablecode(tableCode);

			// Builds the set element as "(elementcode,value)": code ABC with single value 5 gives
			// "(ABC,5)", and any multi-value rule gives "(ABC,0)".
			StringBuffer temp = new StringBuffer();
			temp.append("(");
			temp.append(setVal.getElementcode());
			temp.append(",");
			if (setVal.getValuetype() == SetValDTO.VALUE_SINGLE) {
				temp.append(setVal.getSuggestvalue());
			} else {
				temp.append(0);
			}
			temp.append(")");
			mainRule.setSetelement(temp.toString());
			// Runs before the scope rule is created, so a conflict throws before anything is
			// stored.
			checkConflict(mainRule, setVal);
			int ruleid = scopeRuleCfg.createContextScopeRule(setVal
					.getElementcode(), setVal.getSuggestvalue(), mainRule, setVal
					.getValuetype(), setVal.getCtrllevel());
			setVal.setScoperuleid(new Integer(ruleid));
		}
		// Persisted after the scope rule id is set, so the row refers to the new rule.
		setRuleDAO.createSetVal(setVal);
		// The reloaded list includes the row just saved. Rows without a scope rule contribute a
		// null id.
		List setVals = findSetValByVchTypeID(setVal.getVchtypeid());
		List scopeIds = new ArrayList();
		for (Iterator iterator = setVals.iterator(); iterator
				.hasNext();) {
			SetValDTO setValDTO = (SetValDTO) iterator.next();
			scopeIds.add(setValDTO.getScoperuleid());
		}
		// On failure deleteSetVal undoes both the new scope rule and the row, which also flushes
		// the cache, before the generic loop error is thrown.
		try {
			this.scopeRuleCfg.updateScopeRuleSalience(scopeIds);
		} catch (AppException e) {
			// 保存设值规则失败后，如果有对应范围规则，应当删除
			this.deleteSetVal(setVal);
			throw new AppException("0",
					"该规则将造成逻辑环路，无法保存！", "");
		}
		// Reached only when salience succeeded.
		this.scopeRuleCfg.flushCacheByKey(generateCacheKey(setVal.getVchtypeid()));
		return setVal;
	}

	/**
	 * 根据凭证类型生成缓存key
	 */
	public String generateCacheKey(int vchtypeid) {
		// For example, vchtypeid 12 gives "setval_12"; create, update and delete all flush this
		// same key.
		return new StringBuilder("setval_").append(vchtypeid).toString();
	}

	public SetValDTO updateSetVal(SetValDTO newSetVal,
			Set scopesubruleset) throws AppException {
		if (newSetVal == null){
			return null;
		}
		String tableCode = findTableCodeByVchTypeId(newSetVal.getVchtypeid());
		// The previous scope rule id is read from storage, not from the incoming DTO, so the
		// branch below reflects what is actually saved.
		int oldscoperuleid = setRuleDAO.findSetValRuleScopeId(newSetVal.getSetvalid());
		
		if (newSetVal.getSuggestvalue() == 0) {
			newSetVal.setValuetype(SetValDTO.VALUE_MULTI);
		} else {
			newSetVal.setValuetype(SetValDTO.VALUE_SINGLE);
			if (newSetVal.getSetvaltype() == 0) {
				newSetVal.setCtrllevel(SetValDTO.CTRLLEVEL_CTRL);
			} else {
				newSetVal.setCtrllevel(SetValDTO.CTRLLEVEL_SUGGEST);
			}
		}

		// Three outcomes: sub-rules with no old rule create one, sub-rules with an old rule update
		// it under the same id, and no sub-rules with an old rule delete it and clear the id.
		if (scopesubruleset != null && scopesubruleset.size() > 0) {

			RuScopeMainDTO ruscopemain = new RuScopeMainDTO();
			ruscopemain.setRuletypeid(6);
			ruscopemain.setScopesubruleset(scopesubruleset);
			ruscopemain.setTablecode(tableCode);

			StringBuffer temp = new StringBuffer();
			temp.append("(");
			temp.append(newSetVal.getElementcode());
			temp.append(",");
			if (newSetVal.getValuetype() == SetValDTO.VALUE_SINGLE) {
				temp.append(newSetVal.getSuggestvalue());
			} else {
				temp.append(0);
			}
			temp.append(")");
			ruscopemain.setSetelement(temp.toString());			
			if (oldscoperuleid==0){//新的值设置规则原先没有范围规则
				checkConflict(ruscopemain,newSetVal);
				int _ruleid = this.scopeRuleCfg.createContextScopeRule(newSetVal
						.getElementcode(), newSetVal.getSuggestvalue(), ruscopemain,
						newSetVal.getValuetype(), newSetVal.getCtrllevel());
				newSetVal.setScoperuleid(new Integer(_ruleid));				
			}
			else {//已经存在范围规则
				// Carries the stored id into the rule so the update call targets the existing
				// scope rule.
				ruscopemain.setScoperuleid(oldscoperuleid);
				checkConflict(ruscopemain,newSetVal);
				this.scopeRuleCfg.updateContextScopeRule(newSetVal
						.getElementcode(), newSetVal.getSuggestvalue(), ruscopemain,
						newSetVal.getValuetype(), newSetVal.getCtrllevel());
			}
		} else {
			if (oldscoperuleid>0){
				this.scopeRuleCfg.deleteScopeRule(oldscoperuleid);
				newSetVal.setScoperuleid(null);
			}
		}
		// Saved after the scope rule changes so the row holds the new id, or null after a
		// deletion.
		setRuleDAO.updateSetVal(newSetVal);
		List setVals = findSetValByVchTypeID(newSetVal.getVchtypeid());
		List scopeIds = new ArrayList();
		for (Iterator iterator = setVals.iterator(); iterator
				.hasNext();) {
			SetValDTO setValDTO = (SetValDTO) iterator.next();
			scopeIds.add(setValDTO.getScoperuleid());
		}
		try {
			this.scopeRuleCfg.updateScopeRuleSalience(scopeIds);
		} catch (AppException e) {
			// The existing rule is not deleted: the AppException makes the caller's transaction
			// (pa.SetRuleBPOTx) roll the update back.
			throw new AppException("0",
					"该规则将造成逻辑环路，无法保存！", "");
		}
		this.scopeRuleCfg.flushCacheByKey(generateCacheKey(newSetVal.getVchtypeid()));
		return newSetVal;
	}

	/**
	 * A null argument is ignored. The scope rule is deleted only for a non-null, non-zero id taken
	 * from val itself, and it is removed before the row.
	 */
	public void deleteSetVal(SetValDTO val) throws AppException {
		if (val == null){
			return;
		}
		Integer scoperuleid = val.getScoperuleid();
		if (scoperuleid != null&& scoperuleid.intValue()!=0 ) {
			this.scopeRuleCfg.deleteScopeRule(scoperuleid);
		}
		setRuleDAO.deleteSetVal(val);

		this.scopeRuleCfg.flushCacheByKey(generateCacheKey(val.getVchtypeid()));
	}

	/**
	 * 判断是否会与已有的范围规则发生冲突
	 * 该范围规则将添加到设值规则中，确定值
	 */
	private void checkConflict(RuScopeMainDTO mainRule, SetValDTO newVal)
	throws AppException 
	{
		if(newVal == null)
		{
			return;
		}
		// Zero means no conflict; the conflict service returns a positive rule id when one is
		// found.
		int conflictRuleid = 0;	
		Map messages = new HashMap();
		// The element code is upper-cased and single quotes are doubled before being placed in the
		// SQL filter, so O'K becomes 'O''K'.
		List valList = findSetVal(
				new StringBuilder(" val.vchtypeid=").append(newVal.getVchtypeid())
				.append(" and val.elementcode='")
				.append(newVal.getElementcode().toUpperCase().replace("'", "''")).append("'").toString());
		if(valList != null && ! valList.isEmpty())
		{			
			// The array is sized to every matching row. Rows without a scope rule leave a 0 entry.
			// messages maps each real rule id back to its row so the conflicting rule can be
			// named.
			int[] oldruleidset = new int[valList.size()];
			for(int len = 0; len < valList.size(); len++)
			{
				SetValDTO setval = (SetValDTO)valList.get(len);
				if(setval.getScoperuleid()!=null&&setval.getScoperuleid().intValue()>0){//已经存在范围规则的情况下，才做范围规则的检验
					oldruleidset[len] = setval.getScoperuleid();
					messages.put(new Integer(oldruleidset[len]), setval);
				}
			}
			// 在已有的范围规则上进行冲突性测试
			conflictRuleid = this.scopeRuleConflictTestBPO.doValidationForUIAndBusiness(mainRule,oldruleidset);
			if (conflictRuleid > 0)
			{
				SetValDTO conflictSetVal = (SetValDTO) messages.get(new Integer(conflictRuleid));
				ElementDTO element = this.elementBPO.findElementByCode(conflictSetVal.getElementcode());
				messages.clear();
				messages = null;			
				HashMap hmError = new HashMap();
				// Fills the name placeholder of error 80011 with the conflicting row's description
				// and its element name.
				hmError.put("<name>", conflictSetVal.getDescription()+"-"+ element.getName());
				throw new AppException("80011",hmError,"");
			}
		}
	}

	/**
	 * The filter is passed to the DAO as raw SQL condition text, as checkConflict does.
	 */
	public List findSetVal(String filter) 
	{
		return setRuleDAO.findSetValBySQL(filter);
	}

	public SetValDTO findSetValById(int setvalid) throws AppException
	{
		SetValDTO value = setRuleDAO.findSetValById(setvalid);		
		
		return value;
	}

	/**
	 * Voucher code "9999" always maps to T_GLRECORD. Other types use their own table's code, and
	 * null is returned when the voucher type is not found.
	 */
	public String findTableCodeByVchTypeId(int vchTypeId) throws AppException
	{
		String tableCode = null;
		VoucherTypeDTO vchType = vchTypeBPO
				.findById(String.valueOf(vchTypeId));

		if (vchType != null && vchType.getVchcode().equals("9999")){
			return "T_GLRECORD";
		}else{
			//其他凭证类型取凭证类型对应表的表编码
			if (vchType != null) {
				tableCode = vchType.getTable().getTablecode();
			}		
			return tableCode;
		}
	}

	public List findReliantRelationForSetValRule(int vchTypeId) throws AppException
	{
		// Served from the DAO's cache for the given voucher type.
		return this.setRuleDAO.getSetRuleFromCache(vchTypeId);
	}

	
	/**
	 * 将范围规则中的要素编码转换为表的字段编码
	 * @param sTableCode 表编码
	 * @param mainRule 范围规则对象
	 * @throws AppException
	 */
	public void translatScopeRuleMain(String sTableCode, RuScopeMainDTO mainRule) throws AppException {
		// Each sub-rule is first passed to translateScopeRuleItem. Then every item's element code
		// is replaced in place by the lower-cased column code for sTableCode.
		Collection subs = mainRule.getScopesubruleset();
		for (Iterator iterator = subs.iterator(); iterator.hasNext();) {
			RuScopeSubDTO sub = (RuScopeSubDTO) iterator.next();
			this.scopeRuleCfg.translateScopeRuleItem(sub);
			Set items = sub.getScopeitemset();
			
			for (Iterator itera = items.iterator(); itera.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) itera.next();
				String elementCode = item.getElementcode();
				String columnCode = ruFieldDAO.elementToColumnForTable(elementCode,sTableCode);
				item.setElementcode(columnCode.toLowerCase());
			}
		}
	}
	
	public void translatScopeRuleMain2(String sTableCode, RuScopeMainDTO mainRule)
	throws AppException {
		Collection subs = mainRule.getScopesubruleset();
		for (Iterator iterator = subs.iterator(); iterator.hasNext();) {
			RuScopeSubDTO scopeSub = (RuScopeSubDTO) iterator.next();
			Set items = scopeSub.getScopeitemset();
			for (Iterator itera = items.iterator(); itera.hasNext();) {
				RuScopeItemDTO item = (RuScopeItemDTO) itera.next();
				String itemElementCode = item.getElementcode();
				String firstElementCode = itemElementCode;
				String columnCode;
				
				// For a multi-level item, only the first element is mapped. The original code's
				// tail from its first comma, comma included, is appended, so "E,2" with E mapping
				// to C1 becomes "c1,2".
				if (item.isMultiLevel())
				{
					firstElementCode = item.getFirstElementCode();
					columnCode = ruFieldDAO
						.elementToColumnForTable(firstElementCode, sTableCode);
					
					columnCode = new StringBuilder(String
							.valueOf(columnCode)).append(
							itemElementCode.substring(itemElementCode
									.indexOf(","))).toString();
				}
				else
				{
					columnCode = ruFieldDAO.elementToColumnForTable(
							firstElementCode, sTableCode);
				}
				
				// Lower-casing happens after the suffix is appended, so the suffix is lower-cased
				// too.
				item.setElementcode(columnCode.toLowerCase());
			}
		}
	}

	public void setVchTypeBPO(IVoucherTypeBPO vchTypeBPO) {
		this.vchTypeBPO = vchTypeBPO;
	}

	public void setScopeRuleConflictTestBPO(
			IScopeRuleConflictTest scopeRuleConflictTestBPO) {
		this.scopeRuleConflictTestBPO = scopeRuleConflictTestBPO;
	}

	/**
	 * Exposes the same field mapper used by the translation methods.
	 */
	public IRuFieldDAO getRuFieldDAO() {
	
		return ruFieldDAO;
	}

}
