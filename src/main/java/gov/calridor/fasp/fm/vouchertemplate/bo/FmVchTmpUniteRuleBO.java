/*
 * Manages combined rule configurations attached to voucher templates through relation records
 * whose datatype is 3 and whose dataid holds the combined rule's id. Create and update first write
 * the rule through the rule service, then save the relation so it points at that rule. Delete
 * removes the relation before the rule. The find methods read each rule's item set and return its
 * items with comitemid reset to 0. Both collaborators are supplied through the setters and must be
 * set before any method runs.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVchTmpUniteRuleBO {

	private IFmVoucherTemplateDAO theFmVchTmpDAO;

	private IComRuleCfgService theComRuleService;
	/**
	 * 根据关联关系ID，查找统一规则<br>
	 * 本方法目前始终返回null<br>
	 * @param relationId 关联关系ID
	 * @return java.util.List
	 */
	public List findFmVchTmpUniteRule(Integer relationId) {
		return null;
	}

	/**
	 * Returns an empty list, never null, unless the relation's datatype is 3 and its dataid is
	 * positive. For example, a relation saved by the single-number rule class with datatype 1
	 * yields an empty list.
	 */
	public List findUniteRuleByRelation (FmVchTemplateRelationDTO fmVchTemplateRelation) throws AppException {
		List ruComCfgs = new ArrayList();
		Integer datatype = fmVchTemplateRelation.getDatatype();
		if (datatype == null || datatype.intValue() != 3) {
			return ruComCfgs;
		}
		Integer dataId = fmVchTemplateRelation.getDataid();
		if (dataId == null || dataId.intValue() <= 0) {
			return ruComCfgs;
		}
		RuComMainDTO main = theComRuleService.findRuComMainByID(dataId);
		RuComMainDTO cMain = main.getClone();
		Set s = cMain.getRucomlist();//取得关联信息 
		if (s == null || s.isEmpty()) {
		    return ruComCfgs;
		}
		
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			RuleComCfgDTO theRuleComCfgDTO = (RuleComCfgDTO)iter.next();
			// Every returned item carries comitemid 0, so callers never see the stored item id.
			theRuleComCfgDTO.setComitemid(0);
		}
		
		ruComCfgs.addAll(s);
		return ruComCfgs;		
	}
	

	
	/**
	 * 查找统一配置规则项关联关系统一规则<br>
	 * 本方法主要实现了：<br>
	 * 调用FmVoucherTemplateDAO按账套类型、应用类型及数据类型获得关联关系，再取得各关联的配置规则项列表<br>
	 * @param acctSysTypeId 账套类型
	 * @param appType 应用类型
	 * @param dataType 数据类型
	 * @throws AppException <pre>
	 * 例外错误码
	 * </pre>
	 * @return 配置规则项关联关系列表 [RuleComCfgDTO][FmVchTemplateRelationDTO]
	 */
	public Map findAllFmVchTmpUniteRule(Integer acctSysTypeId,Integer appType,Integer dataType) throws AppException {
		Map hm = new HashMap();
		List relations = theFmVchTmpDAO.findVchTemplationRelations(acctSysTypeId,appType,dataType,new Integer(0));
		if (relations == null || relations.isEmpty()) {
			return hm;
		}
		List uniteRules = new ArrayList();			
		Iterator it = relations.iterator();
		while (it.hasNext()) {
			FmVchTemplateRelationDTO relation = (FmVchTemplateRelationDTO)it.next(); 
			// A relation with a null or zero dataid is skipped here but still appears in the
			// returned relation list.
			Integer uniteRule = relation.getDataid();
			if ((uniteRule == null) || (uniteRule.intValue() == 0))
			{
				continue;
			}
			RuComMainDTO main = theComRuleService.findRuComMainByID(uniteRule);
			RuComMainDTO cMain = main.getClone();
			Set s = cMain.getRucomlist();//取得关联信息 
			if (s == null || s.isEmpty()) {
				continue;
			}
			Iterator iter = s.iterator();
			while (iter.hasNext()) {
				RuleComCfgDTO theRuleComCfgDTO = (RuleComCfgDTO)iter.next();
				theRuleComCfgDTO.setComitemid(0);
			}
			uniteRules.addAll(s);
		}
			
		// The result map holds the full relation list and one flat list of items from every linked
		// rule, with no grouping by relation. An empty map is returned only when no relations are
		// found.
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",relations);
		hm.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",uniteRules);
		return hm;
	}
	
	
	/**
	 * 创建统一规则<br>
	 * 本方法主要实现了：<br>
	 * 先创建统一规则，再保存关联关系<br>
	 * @param relation 关联信息
	 * @param uniteRules 配置规则项
	 * @throws AppException <pre>
	 * 例外错误码
	 * </pre>
	 * @return java.util.Map
	 */
	public Map createFmVchTmpUniteRule(FmVchTemplateRelationDTO relation, Set uniteRules) throws AppException {
		
		// The rule is created first because its new id becomes the relation's dataid. Datatype 3
		// is what findUniteRuleByRelation requires before it will read the rule back.
		int comRuleId = createComRule(relation.getName(),uniteRules);
		
		relation.setDataid(new Integer(comRuleId));
		relation.setDatatype(new Integer(3));
		
		theFmVchTmpDAO.saveOrUpdateFmVchTempRelation(relation);
		
		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",relation);
		hm.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",uniteRules);
		
		return hm;
	}
	
	/**
	 * 创建统一规则主记录
	 * @param name 规则名称
	 * @param uniteRules 配置规则项
	 * @return 新建统一规则的ID
	 * @throws AppException
	 */
	private int createComRule(String name,Set uniteRules) throws AppException {
		
		RuComMainDTO main = new RuComMainDTO();                       
		main.setComrulename(name);    
		main.setRucomlist(uniteRules);                                 
		return theComRuleService.create(main);
	}
	
	/**
	 * 更新统一规则<br>
	 * 本方法主要实现了：<br>
	 * 有配置规则项时新建或更新统一规则，否则删除统一规则，之后保存关联关系<br>
	 * @param relation 关联信息
	 * @param uniteRules 配置规则项
	 * @throws AppException <pre>
	 * 例外错误码
	 * </pre>
	 * @return java.util.Map
	 */
	public Map updateFmVchTmpUniteRule(FmVchTemplateRelationDTO relation, Set uniteRules) throws AppException {
		int comRuleId;
		Integer dataId = relation.getDataid();
		// There are three cases. With items and no linked rule (dataid null or 0), a new rule is
		// created and linked. With items and dataid 5, rule 5's item set is replaced and updated.
		// With a null or empty set, the linked rule is deleted and the relation's dataid and
		// datatype are cleared. In every case the relation is saved afterwards.
		if (uniteRules != null && !uniteRules.isEmpty()) {
			if (dataId == null || dataId.intValue() == 0) {
				comRuleId = createComRule(relation.getName(),uniteRules);
				relation.setDataid(new Integer(comRuleId));
				relation.setDatatype(new Integer(3));
			} else {
				RuComMainDTO main = theComRuleService.findRuComMainByID(dataId);
				main.getRucomlist().clear();
				main.setRucomlist(uniteRules);
				theComRuleService.update(main);
			}
		} else {
			deleteComRule(dataId);
			relation.setDataid(null);
			relation.setDatatype(null);
		}
		theFmVchTmpDAO.saveOrUpdateFmVchTempRelation(relation);
		Map hm = new HashMap();
		hm.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",relation);
		hm.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",uniteRules);
		return hm;
	}

	/**
	 * 删除统一规则<br>
	 * 判断关联表中的关联对象是否被机制凭证模板引用，是则提示不允许删除，否则再删除。<br>
	 * 本方法主要实现了：<br>
	 * 删除关联信息，之后删除统一规则
	 * @param relation 账套模板和凭证模板或流程的关联信息
	 *   
	 * @throws AppException <pre>
	 *   例外错误码
	 * </pre>
	 */
	public void deleteFmVchTmpUniteRule(FmVchTemplateRelationDTO relation)
			throws AppException {
		// The reference check runs before anything is removed. If the relation is referenced, an
		// AppException naming it is thrown and both the relation and the rule stay in place.
		boolean isRef = theFmVchTmpDAO.checkIsRef(relation.getRelationid());
		if (isRef) {
			throw new AppException("0", "数据"+relation.getName()+"已经被机制凭证模板引用，不允许删除！", "");
		}
		// The relation is deleted before the rule it points to, so no stored relation is left
		// pointing at a deleted rule.
		theFmVchTmpDAO.deleteFmVchTempRelation(relation);
        deleteComRule(relation.getDataid());
	}
	
	/**
	 * 删除统一规则，ID为空或不大于0时不处理
	 * @param comRuleId 统一规则ID
	 * @throws AppException
	 */
	private void deleteComRule(Integer comRuleId) throws AppException {
		
		// A null, zero or negative id means no rule is linked, so no delete is attempted.
		if (comRuleId != null && comRuleId.intValue() > 0) {
			theComRuleService.delete(comRuleId);	
		}
	}

	/**
	 * Rule service used by every method that creates, reads, updates or deletes combined rules.
	 */
	public void setTheComRuleService(IComRuleCfgService theComRuleService) {
		this.theComRuleService = theComRuleService;
	}


	/**
	 * DAO used for saving, finding, deleting and checking references on relations.
	 */
	public void setTheFmVchTmpDAO(IFmVoucherTemplateDAO theFmVchTmpDAO) {
		this.theFmVchTmpDAO = theFmVchTmpDAO;
	}

}
