/*
 * Saves, deletes and looks up flexible control rules, each made of a main row plus a scope rule
 * and a control rule that are kept by separate services. saveFlexRule branches on flexruleid. For
 * an existing rule it runs the reference check, loads the stored rule, updates the scope and
 * control rules, then merges the new values into the stored DTO before updating the main row. For
 * a new rule it checks for scope conflicts and creates the scope and control rules first, so their
 * ids can be stored on the main row. Both paths end by flushing the scope cache, keyed by DTO type
 * and account id.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ctrlrule.dao.IFlexCtrlDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.IScopeRuleConflictTest;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 模块名称:控制规则处理（专项规则）
 * 功能说明:
 * 控制规则业务处理类
 * </pre>
 */
public class FlexRuleCfgBO {

	/**
	 * These collaborators are assigned only through the setters below and nothing here creates
	 * them, so each must be injected before any method is called.
	 */
	private IFlexCtrlDAO flexDAO;
	private IComRuleCfgService comService;
	private IScopeRuleCfgService scopeService;
	private IDictionaryService theDictionaryService;
	private IScopeRuleConflictTest ruConflict;

	public FlexRuleCfgBO() {
	}
	
	/**
	 * 保存
	 */
	public AbstractRuleDTO saveFlexRule(AbstractRuleDTO newFlexRule)
			throws AppException {
		AbstractRuleDTO returnFlexRule = null;
		// A positive flexruleid marks an existing rule; zero or a negative value takes the create
		// path.
		if (newFlexRule.getFlexruleid() > 0) {// 修改
			// 引用判断
			rejectIfExistRefData(newFlexRule);
			// 取出待修改的数据
			AbstractRuleDTO oldFlexRule = getOldFlexRule(newFlexRule);
			// 修改范围规则
			updateScopeRule(newFlexRule, oldFlexRule);
			// 修改控制规则
			updateComRule(newFlexRule, oldFlexRule);
			// The stored DTO, with the caller's values copied onto it, is what gets written and
			// returned.
			newFlexRule.copyTo(oldFlexRule);// 合并修改项
			flexDAO.updateFlexRule(oldFlexRule);
			returnFlexRule = oldFlexRule;

		} else {// 新增
			// Scope冲突判断
			rejectIfFlexRuleConflictive(newFlexRule);// Scope不与其他规则重复
			// 范围规则
			int scopeRuleID = scopeService
					.createScopeRule(newFlexRule.getScoperule());
			// 控制规则，附表
			int comRuleID = comService.create(newFlexRule.getComrule());
			// The scope and control rules are created before the main row so that their generated
			// ids can be stored on it.
			newFlexRule.setScoperuleid(new Integer(scopeRuleID));
			newFlexRule.setComruleid(new Integer(comRuleID));
			// 主表
			flexDAO.createFlexRule(newFlexRule);
			returnFlexRule = newFlexRule;
		}

		// 清理缓存
		flushScopeRuleCache(newFlexRule);
		return returnFlexRule;
	}

	/**
	 * 清理缓存
	 * @param newFlexRule
	 * @throws AppException
	 */
	private void flushScopeRuleCache(AbstractRuleDTO newFlexRule)
			throws AppException {
		// The cache key is the type name plus the account id. For example, a GlComRuleDTO with
		// acctid 1001 gives "GlComRuleDTO_1001", and any other DTO type uses the "FlexRuleDTO"
		// prefix.
		String className = "FlexRuleDTO";
		if (newFlexRule instanceof GlComRuleDTO) {
			className = "GlComRuleDTO";
		}
		scopeService.flushCacheByKey(className + "_" + newFlexRule.getAcctid());
	}

	/**
	 * 取出旧的flexruledto
	 * @param newFlexRule
	 * @return
	 * @throws AppException
	 */
	private AbstractRuleDTO getOldFlexRule(AbstractRuleDTO newFlexRule)
			throws AppException {
		AbstractRuleDTO oldFlexRule = null;
		// Searches only rules of the same DTO type and account, then picks the one with a matching
		// flexruleid; a null list and a missing match both end in error 70039.
		List arr = this.findFlexRuleByAcctID(newFlexRule.getClass(),
				newFlexRule.getAcctid()); // 取出在数据库中的资源
		if (arr == null) {
			throw new AppException("70039");// 记录已不存在，只能重新选择
		}
		for (int i = 0; i < arr.size(); i++) {
			oldFlexRule = (AbstractRuleDTO) arr.get(i);
			if (oldFlexRule.getFlexruleid() == newFlexRule.getFlexruleid()) {
				break;
			}
			// Cleared on each non-matching entry so that a loop ending without a match leaves null
			// for the check below.
			oldFlexRule = null;
		}

		if (oldFlexRule == null) {
			throw new AppException("70039");// 记录已不存在，只能重新选择
		}
		return oldFlexRule;
	}

	/**
	 * 引用判断
	 * @param flexRule
	 * @throws AppException
	 */
	private void rejectIfExistRefData(AbstractRuleDTO flexRule)
			throws AppException {
		List refRecords = null;
		// 引用判断
		int flexruleid = flexRule.getFlexruleid();
		// The table checked for references follows the DTO type: T_GLCOMRULE for GlComRuleDTO and
		// T_GLFLEXRULE for every other type.
		if (flexRule instanceof GlComRuleDTO) {
			refRecords = theDictionaryService.existRefData("T_GLCOMRULE",
					flexruleid);
		} else {
			refRecords = theDictionaryService.existRefData("T_GLFLEXRULE",
					flexruleid);
		}
		if (CollectionUtils.isNotEmpty(refRecords)) {
			throw new AppException("70021");// 该模板已被引用，不允许修改或删除
		}
	}

	/**
	 * 是否已删除判断
	 * @param flexRule
	 * @throws AppException
	 */
	private void rejectIfDeleted(AbstractRuleDTO flexRule) throws AppException {
		AbstractRuleDTO rule = null;
		// 是否已删除判断
		int flexruleid = flexRule.getFlexruleid();
		// Looks the rule up by id under the DTO's own type; a null result means no stored rule has
		// that id.
		if (flexRule instanceof GlComRuleDTO) {
			rule = flexDAO.findFlexRuleByID(GlComRuleDTO.class, flexruleid);
		} else {
			rule = flexDAO.findFlexRuleByID(FlexRuleDTO.class, flexruleid);
		}
		if (rule == null) {
			throw new AppException("70039");// 记录已不存在，只能重新选择
		}
	}

	/**
	 * 修改特殊控制规则
	 * @param newFlexRule
	 * @param oldFlexRule
	 * @throws AppException
	 */
	private void updateComRule(AbstractRuleDTO newFlexRule,
			AbstractRuleDTO oldFlexRule) throws AppException {
		// The main row's comruleid is set on the nested control rule so that the service updates
		// the existing control record.
		newFlexRule.getComrule()
				.setComruleid(newFlexRule.getComruleid());
		comService.update(newFlexRule.getComrule());
	}

	/**
	 * 修改Scope规则
	 * @param newFlexRule
	 * @param oldFlexRule
	 * @throws AppException
	 */
	private void updateScopeRule(AbstractRuleDTO newFlexRule,
			AbstractRuleDTO oldFlexRule) throws AppException {
		// Scope冲突判断
		rejectIfFlexRuleConflictive(newFlexRule);// Scope不与其他规则重复
		// The conflict check above runs before any write. The scope rule then takes the main row's
		// scoperuleid so the update targets the existing scope record.
		RuScopeMainDTO scopeRule = newFlexRule.getScoperule();
		scopeRule.setScoperuleid(newFlexRule.getScoperuleid());
		scopeService.updateScopeRule(scopeRule);
	}

	/**
	 * Scope冲突判断
	 * @param newFlexRule
	 * @return
	 * @throws AppException
	 */
	public boolean rejectIfFlexRuleConflictive(AbstractRuleDTO newFlexRule)
			throws AppException {
		int conflictRuleID = 0;
		Map msgMap = new HashMap();
		// Candidates are the rules of the same type and account. The rule being saved is skipped
		// by flexruleid, so an update never conflicts with its own stored scope.
		List arrFlexRule = this.findFlexRuleByAcctID(newFlexRule.getClass(),
				newFlexRule.getAcctid());
		if (CollectionUtils.isEmpty(arrFlexRule)) {
			return false;
		}
		int[] arrScope = new int[arrFlexRule.size()];
		Iterator it = arrFlexRule.iterator();
		int i = 0;
		while (it.hasNext()) {
			AbstractRuleDTO oldFlexRule = (AbstractRuleDTO) it.next();
			// 会计科目不同不判断
			if (oldFlexRule.getAcctid() != newFlexRule.getAcctid()) {
				continue;
			}
			//同一条记录不校验
			if (oldFlexRule.getFlexruleid() == newFlexRule.getFlexruleid()) {
				continue;
			}
			Integer scopeRuleID = oldFlexRule.getScoperuleid();
			// msgMap maps each scope id to its rule name for the error text. For example, if rule
			// "A" has scoperuleid 12 and the validator returns 12, the message names <A>.
			arrScope[i++] = scopeRuleID;
			msgMap.put(scopeRuleID, oldFlexRule.getName());
		}
		RuScopeMainDTO scoperule = newFlexRule.getScoperule();
		
		// Only a positive return value counts as a conflicting scope rule id.
		conflictRuleID = ruConflict.doValidationForUIAndBusiness(scoperule,
				arrScope);

		if (conflictRuleID > 0) {
			String name = (String) msgMap.get(new Integer(conflictRuleID));
			msgMap.clear();
			msgMap = null;
			throw new AppException("0", "与<" + name + ">已定义的规则冲突，请修改规则条件后保存!", "");
		}
		// Returns false whether or not any rules were found; a conflict is reported only through
		// the exception.
		return false;
	}

	/**
	 * 删除模板
	 * @param newFlexRule
	 * @throws AppException
	 */
	public void deleteFlexRule(AbstractRuleDTO newFlexRule) throws AppException {
		// 引用判断
		rejectIfExistRefData(newFlexRule);
		// Both checks run before anything is removed. After the main row is deleted, the control
		// and scope rules are deleted by the ids carried on the caller's DTO.
		rejectIfDeleted(newFlexRule);
		// 删除主表
		flexDAO.deleteFlexRule(newFlexRule);
		// 删除特殊规则附表
		comService.delete(newFlexRule.getComruleid());
		// 删除scope表
		scopeService.deleteScopeRule(newFlexRule.getScoperuleid());
	}

	/**
	 * findScopeAndComRule
	 * @param scopeId
	 * @param comId
	 * @return
	 * @throws AppException
	 */
	public Map findScopeAndComRule(int scopeId, int comId) throws AppException {
		Map hmResult = new HashMap();
		// Each part is fetched only for a positive id, so passing zero for both ids gives an empty
		// map.
		if (scopeId > 0) {
			RuScopeMainDTO scopeRule = scopeService.findOneScopeRule(scopeId);
			hmResult.put("", scopeRule);
		}
		if (comId > 0) {
			RuComMainDTO ruComMainDTO = comService.findRuComMainByID(comId);
			hmResult.put("", ruComMainDTO);
		}
		return hmResult;
	}

	/**
	 * 按会计科目ID查找
	 * 
	 * @param cls
	 * @param acctID
	 * @return
	 */
	public List findFlexRuleByAcctID(Class cls, int acctID) {
		// cls selects which rule DTO type the DAO looks up.
		return flexDAO.findFlexRuleByAcctID(cls, acctID);
	}

	/**
	 * 查找全部
	 * 
	 * @param cls
	 * @return
	 */
	public List findAllFlexRule(Class cls) {
		return flexDAO.findAllFlexRule(cls);
	}

	public void setFlexDAO(IFlexCtrlDAO theICtrlRuleDAO) {
		this.flexDAO = theICtrlRuleDAO;
	}

	public void setComService(IComRuleCfgService comService) {
		this.comService = comService;
	}

	public void setScopeService(IScopeRuleCfgService scopeService) {
		this.scopeService = scopeService;
	}

	public void setTheDictionaryService(
			IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}

	public void setRuConflict(IScopeRuleConflictTest ruConflict) {
		this.ruConflict = ruConflict;
	}
}
