/*
 * Business logic for voucher unite rules, each of which can point through its ruleid to a rule
 * combination (RuComMainDTO) that holds condition items (RuleComCfgDTO). The find methods read
 * unite rules from the DAO and collect the items of each linked combination. The create and update
 * methods write combinations through the rule configuration service, store the returned id on the
 * rule, persist the rules, and then call checkVchUniteRuleUsed, throwing AppException 60501 when
 * it returns false. Results come back as a map keyed by fully qualified DTO class names, with one
 * list per type. The three collaborators are injected through the setters and must be set before
 * any method runs.
 */
package gov.calridor.fasp.fm.vchuniterule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dao.IFmVchUniteRuleDAO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVchUniteRuleBO {

	private IFmVchUniteRuleDAO theIFmVchUniteRuleDAO;
	/**
	 * Creates, updates, deletes and reads rule combinations by rule id.
	 */
	private IComRuleCfgService theIRuleComCfgService;
	private IRuFieldService theIRuFieldService;

	public Set findRuleField() throws AppException {
		// Gets the field names registered for the T_GLRECORD table; returns null rather than an
		// empty set when the service returns null, unlike findRuleStep.
		Collection col = theIRuFieldService
				.findDataRegistryFields("T_GLRECORD");
		Set setReturn = null;
		if (col != null) {
			setReturn = new HashSet(col);
			col = null;
		}
		return setReturn;
	}

	public Set findRuleStep() throws AppException {
		// Match types requested with argument 0; a null result from the service yields an empty
		// set.
		Collection col = theIRuFieldService.findRuMatchType(0);
		Set setReturn = new HashSet();
		if (col != null) {
			setReturn.addAll(col);
		}
		col = null;
		return setReturn;
	}

	public Map findAllVchUniteRule() throws AppException {

		// For each rule with a positive ruleid, the condition items of every linked combination
		// are appended to one flat list that is not grouped by rule.
		List arrFmUniteComRule = theIFmVchUniteRuleDAO.findAllVchUniteRule();
		List arrComRule = new ArrayList();
		for (Iterator iter = arrFmUniteComRule.iterator(); iter.hasNext();) {
			FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();
			// 设置单元规则对应的规则条件列表
			Integer ruleid = element.getRuleid();
			if (ruleid != null && ruleid.intValue() > 0) {
				// 设置值
				Collection col = theIRuleComCfgService.findRuComMain(ruleid);
				if (col != null && col.size() > 0) {
					for (Iterator it = col.iterator(); it.hasNext();) {
						RuComMainDTO commain = (RuComMainDTO) it.next();
						Set items = commain.getRucomlist();
						if (items != null && !items.isEmpty()) {
							arrComRule.addAll(items);
						}
					}
				}
			}
		}
		// Keys are class names, so the caller picks each list by DTO type.
		Map hmFmUniteComRule = new HashMap();
		hmFmUniteComRule.put("gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO", arrFmUniteComRule);
		hmFmUniteComRule.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",arrComRule);
		return hmFmUniteComRule;

	}

	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid)
			throws AppException {
		FmVchUniteRuleDTO vchUnite = theIFmVchUniteRuleDAO
				.findCurrentVchUniteRule(voucherclsid);
		// A missing rule for the voucher class is reported as error 60504.
		if (vchUnite != null)
			return this.findAllVchUniteRule(vchUnite);
		else
			throw new AppException("60504");
	}

	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int vchuniteruleid)
			throws AppException {
		FmVchUniteRuleDTO vchUnite = theIFmVchUniteRuleDAO
				.findVchUniteRuleByID(vchuniteruleid);
		// Unlike findCurrentVchUniteRule, an id that is not found is not checked, so this can
		// return null.
		return this.findAllVchUniteRule(vchUnite);
	}

	public FmVchUniteRuleDTO findAllVchUniteRule(FmVchUniteRuleDTO vchuniterule)
			throws AppException {
		// Returns its argument unchanged; both the by-id lookup and the current-rule lookup pass
		// through it.
		return vchuniterule;
	}

	public Map updateVchUniteRule(List arrFmUniteRule, List comitems)
			throws AppException {

		RuComMainDTO ruCom = null;
		// The items are copied into a set and the caller's list is cleared, so comitems is empty
		// after the call; this one set is given to the combination of every rule in the loop.
		Set items = new HashSet();
		if (comitems != null && !comitems.isEmpty()) {
			items.addAll(comitems);
			comitems.clear();
		}

		List arrComRule = new ArrayList();
		for (Iterator iter = arrFmUniteRule.iterator(); iter.hasNext();) {
			FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();

			Integer ruleid = element.getRuleid();
			// When there are items, each rule gets a combination; when there are none, any
			// existing combination is deleted and the rule's ruleid is cleared.
			if (items.size() > 0) {
				// 构造规则组合
				ruCom = new RuComMainDTO();
				ruCom.setRucomlist(items);
				ruCom.setComrulename(element.getUniterulename());
				// 已有ruleid则更新规则条件
				if (ruleid != null && ruleid.intValue() > 0) {
					ruCom.setComruleid(ruleid);
					// 更新规则条件
					theIRuleComCfgService.update(ruCom);

					// 设置只对应的单元规则id
					Set rucomset = ruCom.getRucomlist();
					if (rucomset != null && !rucomset.isEmpty()) {
						Iterator ite = rucomset.iterator();
						while (ite.hasNext()) {
							RuleComCfgDTO comcfg = (RuleComCfgDTO) ite.next();
							comcfg.setComruleid(ruleid);
						}
						arrComRule.addAll(rucomset);
					}

					// 否则创建规则条件
				} else if (ruleid == null || ruleid.intValue() == 0) {
					Set rucomset = ruCom.getRucomlist();
					if (rucomset != null && !rucomset.isEmpty()) {
						Iterator it = rucomset.iterator();
						while (it.hasNext()) {
							RuleComCfgDTO comcfg = (RuleComCfgDTO) it.next();
							comcfg.setComruleid(null);
						}
					}
					long lid = theIRuleComCfgService.create(ruCom);
					// 设置具体的ruleid值
					element.setRuleid(Integer.decode(Long.toString(lid)));
					theIFmVchUniteRuleDAO.updateVchUniteRule(element);
					// 然后更新条件的关系
					if (!items.isEmpty()) {
						Iterator ite = items.iterator();
						while (ite.hasNext()) {
							RuleComCfgDTO comcfg = (RuleComCfgDTO) ite.next();
							comcfg.setComruleid(new Integer(ruCom.getComruleid()));
						}
						arrComRule.addAll(rucomset);
					}
				}
				ruCom = null;

			} else {
				// 没有规则条件时删除原有的规则组合
				if (ruleid != null && ruleid.intValue() > 0) {
					theIRuleComCfgService.delete(ruleid);
					element.setRuleid(null);
				}
			}
		}
		// All rules are saved together after the loop, including those whose ruleid was cleared,
		// and the list the DAO returns replaces the input in the result.
		arrFmUniteRule = theIFmVchUniteRuleDAO.updateVchUniteRule(arrFmUniteRule);
		// 校验单元规则，不通过则抛出异常
		Map hmFmUniteRule = null;
		// Validation runs only after every rule and combination in this call has been written.
		if (theIFmVchUniteRuleDAO.checkVchUniteRuleUsed() == false) {
			throw new AppException("60501");
		} else {
			hmFmUniteRule = new HashMap();
			hmFmUniteRule.put("gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO", arrFmUniteRule);
			hmFmUniteRule.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",arrComRule);
		}
		return hmFmUniteRule;
	}

	public Map createVchUniteRule(List fmuniterules, List comitems)
			throws AppException {
		// An empty or null rule list returns null rather than a map of empty lists.
		if (fmuniterules == null || fmuniterules.isEmpty()) {
			return null;
		}

		Set arrTmpItem = new HashSet();
		if (comitems != null && !comitems.isEmpty()) {
			arrTmpItem.addAll(comitems);
			comitems.clear();
		}

		// 存在规则组合Item且没有ruleid
		RuComMainDTO ruCom = null;
		int lid;
		List arrComRule = new ArrayList();
		for (Iterator iter = fmuniterules.iterator(); iter.hasNext();) {
			FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();
			// When there are items, the combination is created first so that its id can be stored
			// on the rule before the rule row is created; rules without items are created with no
			// ruleid.
			if (arrTmpItem.size() > 0) {
				// 创建规则组合然后持久化
				ruCom = new RuComMainDTO();

				ruCom.setRucomlist(arrTmpItem);
				ruCom.setComrulename(element.getUniterulename());
				lid = theIRuleComCfgService.create(ruCom);
				element.setRuleid(Integer.decode(Long.toString(lid)));

				// 设置只对应的单元规则id
				Set rucomset = ruCom.getRucomlist();
				if (rucomset != null && !rucomset.isEmpty()) {
					Iterator ite = rucomset.iterator();
					while (ite.hasNext()) {
						RuleComCfgDTO comcfg = (RuleComCfgDTO) ite.next();
						comcfg.setComruleid(new Integer(lid));
					}
					arrComRule.addAll(rucomset);
				}
				ruCom = null;
			}

			// 持久化单元规则
			theIFmVchUniteRuleDAO.createFmVchUnitRule(element);
		}

		// 校验单元规则，不通过则抛出异常
		if (theIFmVchUniteRuleDAO.checkVchUniteRuleUsed() == false) {
			throw new AppException("60501");
		}
		Map rMap = new HashMap();
		rMap.put("gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO",fmuniterules);
		rMap.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",arrComRule);
		return rMap;
	}

	public void deleteVchUniteRule(List list) throws AppException {
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			FmVchUniteRuleDTO element = (FmVchUniteRuleDTO) iter.next();
			// The rule is reloaded by uniteruleid, so the stored ruleid rather than the caller's
			// copy decides which combination is deleted; the rule row is deleted before its
			// combination.
			element = theIFmVchUniteRuleDAO.findVchUniteRuleByID(element
					.getUniteruleid());
			// 删除相关的单元规则
			theIFmVchUniteRuleDAO.deleteVchUniteRule(element);
			// 删除关联的规则组合
			Integer ruleid = element.getRuleid();
			if (ruleid != null && ruleid.intValue() > 0) {
				theIRuleComCfgService.delete(ruleid);
			}
		}
	}

	public Map findFmUniteRuleByAcctSysTypeId(int acctsystypeid)
			throws AppException {
		// Joins unite rules to voucher classes to filter by accounting system type; the int id is
		// appended to the SQL text, and no parameters are passed.
		StringBuffer sql = new StringBuffer(200);
		sql
				.append("SELECT a.uniteruleid,a.uniterulename,a.isused,a.vchclsid vouchercls,a.ruleid");
		sql.append(" FROM T_FMVCHUNITERULE A, T_FMVOUCHERCLS B");
		sql.append(" WHERE a.vchclsid=b.vchclsid");
		sql.append(" AND b.acctsystypeid=" + acctsystypeid);
		List fmUniteRules = theIFmVchUniteRuleDAO.executeQuery(sql.toString(),
				null);
		if (fmUniteRules == null || fmUniteRules.isEmpty()) {
			// No matching rows returns null rather than a map of empty lists.
			return null;
		}
		List arrFmUniteRule = new ArrayList();
		List arrComRule = new ArrayList();
		for (Iterator ite = fmUniteRules.iterator(); ite.hasNext();) {
			HashMap hmFmUniteRule = (HashMap) ite.next();
			// Each result row arrives as a HashMap and is converted by DTOUtil.HashMap2Object into
			// a FmVchUniteRuleDTO.
			FmVchUniteRuleDTO fmUniteRule = (FmVchUniteRuleDTO) DTOUtil
					.HashMap2Object(hmFmUniteRule, FmVchUniteRuleDTO.class);
			// 设置单元规则对应的规则条件列表
			Integer ruleid = fmUniteRule.getRuleid();
			// Any non-zero ruleid, negative ones included, is looked up here, whereas
			// findAllVchUniteRule requires a positive one.
			if (ruleid != null && ruleid.intValue() != 0) {
				// 设置值
				Collection col = theIRuleComCfgService.findRuComMain(ruleid);
				if (col != null && col.size() > 0) {
					for (Iterator iterator = col.iterator(); iterator.hasNext();) {
						RuComMainDTO commain = (RuComMainDTO) iterator.next();
						Set items = commain.getRucomlist();
						if (items != null && !items.isEmpty()) {
							arrComRule.addAll(items);
						}
					}
				}
			}
			arrFmUniteRule.add(fmUniteRule);
		}
		Map hmFmUniteComRule = new HashMap();
		hmFmUniteComRule.put("gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO", arrFmUniteRule);
		hmFmUniteComRule.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",arrComRule);
		return hmFmUniteComRule;
	}

	public void setTheIFmVchUniteRuleDAO(
			IFmVchUniteRuleDAO theIFmVchUniteRuleDAO) {
		this.theIFmVchUniteRuleDAO = theIFmVchUniteRuleDAO;
	}

	public void setTheIRuFieldService(IRuFieldService theIRuFieldService) {
		this.theIRuFieldService = theIRuFieldService;
	}

	public void setTheIRuleComCfgService(IComRuleCfgService theIRuleComCfgService) {
		this.theIRuleComCfgService = theIRuleComCfgService;
	}
}
