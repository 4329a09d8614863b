/*
 * Keeps a voucher template relation and its scope rule in step: the rule lives in the scope rule
 * service and the relation stores its id in dataid. Create and update write the scope rule first,
 * so the id they put on the relation is the one then saved through the DAO; delete refuses a
 * referenced relation, removes the relation and then its rule. doValidateByScopeRule gathers the
 * rule ids of matching relations and raises error 61015 naming the relation whose rule conflicts.
 * All three setters must be called before use.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVchTmpScopeRuleBO {
	private IScopeRuleCfgService theScopeRuleService;
	private IFmVoucherTemplateDAO theIFmVoucherTemplateDAO;
	private IScopeRuleConflictTest theScopeRuleTestService;
	/**
	 * 新增模版范围规则，将范围规则放入凭证模版再执行保存动作
	 * @param theRelation
	 * @param scopeRuleSubs
	 * @throws AppException
	 */
	public FmVchTemplateRelationDTO createVchTemplateScopeRule(FmVchTemplateRelationDTO theRelation,Set scopeRuleSubs) throws AppException{
		// Null comes back when no sub-rules are given, so the relation is then saved without a
		// scope rule.
		Integer scopeRuleId = this.saveScopeRule(scopeRuleSubs, theRelation);
		theRelation.setDataid(scopeRuleId);
		
		this.saveFmVchTempRelation(theRelation);
		return theRelation;
	}
	/**
	 * 更新模版范围规则，将范围规则放入凭证模版再执行保存动作
	 * @param theRelation
	 * @param scopeRuleSubs
	 * @throws AppException
	 */
	public void updateVchTemplateScopeRule(FmVchTemplateRelationDTO theRelation,Set scopeRuleSubs) throws AppException{
		// updateScopeRule may create, keep or clear dataid, so it must run before the relation is
		// saved.
		this.updateScopeRule(scopeRuleSubs, theRelation);
		this.saveFmVchTempRelation(theRelation);
	}
	/**
	 * 删除凭证模版同时删除范围规则
	 * @param theRelation
	 * @throws AppException
	 */
	public void deleteVchTemplateScopeRule(FmVchTemplateRelationDTO theRelation) throws AppException{
		//检查该范围规则是否被其余模版所引用
		boolean isRef = this.theIFmVoucherTemplateDAO.checkIsRef(theRelation.getRelationid());
		// Checked before anything is deleted, so a referenced relation and its rule both stay in
		// place.
		if(isRef){
			throw new AppException("0","数据"+theRelation.getName()+"已经被引用，不允许删除！","");
		}
		this.theIFmVoucherTemplateDAO.deleteFmVchTempRelation(theRelation);
		Integer dataId = theRelation.getDataid();
		// Only a positive id names a scope rule; null or 0 means the relation had none.
		if(dataId!=null && dataId.intValue()>0){
			this.deleteScopeRule(dataId.intValue());
		}
	}
	/**
	 * 保存范围规则
	 * @param scopeRuleSubs
	 * @param relation
	 */
	private Integer saveScopeRule(Set scopeRuleSubs,FmVchTemplateRelationDTO relation) throws AppException{
		if(scopeRuleSubs == null || scopeRuleSubs.size() == 0)return null;
		RuScopeMainDTO scopeMain = new RuScopeMainDTO();
		scopeMain.setRuletypeid(4);//模版制单4是模版
		// The same type 4, table and remark are set again in updateScopeRule, so a change here
		// must be made in both places.
		scopeMain.setTablecode("t_glrecord");
		scopeMain.setScopesubruleset(scopeRuleSubs);
		scopeMain.setRemark("凭证模版范围规则");
	
		int scopeRuleId = this.theScopeRuleService.createScopeRule(scopeMain);
		return new Integer(scopeRuleId);
	}
	
	/**
	 * 更新范围规则
	 * @param scopeRuleSubs
	 * @param relation
	 */
	private void updateScopeRule(Set scopeRuleSubs,FmVchTemplateRelationDTO relation) throws AppException{
		Integer dataId = relation.getDataid();
		// Empty sub-rules with an existing rule id delete that rule; dataid on the relation is
		// cleared.
		if((scopeRuleSubs == null || scopeRuleSubs.size() == 0)&&(dataId!=null && dataId.intValue()>0)){
			this.theScopeRuleService.deleteScopeRule(dataId.intValue());
			relation.setDataid(null);
			return;
		}
		RuScopeMainDTO scopeMain = new RuScopeMainDTO();
		scopeMain.setRuletypeid(4);//模版制单4是模版
		scopeMain.setTablecode("t_glrecord");
		scopeMain.setScopesubruleset(scopeRuleSubs);
		scopeMain.setRemark("凭证模版范围规则");
		
		Integer scopeRuleId = dataId;
		// Null or 0 means no rule exists yet: one is created with id 0 and its new id put on the
		// relation; any other id, negative ones included, is updated in place.
		if(scopeRuleId==null||scopeRuleId.intValue()==0){
			scopeMain.setScoperuleid(0);
			int nScopeId = this.theScopeRuleService.createScopeRule(scopeMain);
			relation.setDataid(new Integer(nScopeId));
		}else{
			scopeMain.setScoperuleid(scopeRuleId.intValue());
			this.theScopeRuleService.updateScopeRule(scopeMain);
		}
		
	}
	/**
	 * 删除范围规则
	 * @param scopeRuleId
	 * @throws AppException
	 */
	private void deleteScopeRule(int scopeRuleId) throws AppException{
		this.theScopeRuleService.deleteScopeRule(scopeRuleId);
	}
	/**
	 * 校验范围规则
	 * @param relation
	 * @param scopeMain
	 * @throws AppException
	 */
	public void doValidateByScopeRule(FmVchTemplateRelationDTO relation,RuScopeMainDTO scopeMain) throws AppException{
		int i = 0;
		Map messages = new HashMap();
		List fmVchTempRelations=this.theIFmVoucherTemplateDAO.findVchTemplationRelations(relation.getAcctsystypeid(), relation.getApptype(), relation.getDatatype(), relation.getAcctid());
		
		// Sized to every relation, but relations with a null dataid are skipped, so the array ends
		// in zeros; three relations with one null give [id1, id2, 0].
		int[] oldScopeRuleIds = new int[fmVchTempRelations.size()];
		Iterator it = fmVchTempRelations.iterator();
		
		while(it.hasNext()){
			FmVchTemplateRelationDTO vchTempRelation = (FmVchTemplateRelationDTO)it.next();
			Integer scopeRuleId = vchTempRelation.getDataid();
			if(scopeRuleId == null)continue;
			oldScopeRuleIds[i++] = scopeRuleId.intValue();
			messages.put(scopeRuleId, vchTempRelation.getName());
		}
		// A positive return is taken as the id of the conflicting stored rule; 0 or less means no
		// conflict.
		int conflictRuleid = this.theScopeRuleTestService.doValidationForUIAndBusiness(scopeMain, oldScopeRuleIds);
		if(conflictRuleid>0){
			// The name is null when the returned id was not among the collected ones.
			String name = (String)messages.get(new Integer(conflictRuleid));
			messages.clear();
			messages = null;
			HashMap hmErr = new HashMap();
			hmErr.put("<name>", name);
			// The name travels under the <name> key for the message of error 61015.
			throw new AppException("61015",hmErr,"");
		}
	}
	
	/**
	 * 保存凭证模版关联关系
	 * @param relation
	 */
	private void saveFmVchTempRelation(FmVchTemplateRelationDTO relation)
	{
		this.theIFmVoucherTemplateDAO.saveOrUpdateFmVchTempRelation(relation);
	}
	public void setTheIFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theIFmVoucherTemplateDAO) {
		this.theIFmVoucherTemplateDAO = theIFmVoucherTemplateDAO;
	}
	public void setTheScopeRuleService(IScopeRuleCfgService theScopeRuleService) {
		this.theScopeRuleService = theScopeRuleService;
	}
	public void setTheScopeRuleTestService(
			IScopeRuleConflictTest theScopeRuleTestService) {
		this.theScopeRuleTestService = theScopeRuleTestService;
	}
}
