/*
 * Service layer for scope rule sorts and the scope rules filed under them. Sort CRUD and the find
 * methods pass straight to ScopeRuleSortBO, and single-rule delete and lookup go to
 * ScopeRuleCfgBPO. Creating or updating a rule uses all three collaborators in turn. The rules of
 * the same sort are fetched, and those of the same rule type are handed with the candidate to
 * ScopeRuleConflictTestBO. Only when no conflict is reported is the rule stored through
 * ScopeRuleCfgBPO, read back, and returned as a ZRuScopeMainDTO.
 */
package gov.calridor.fasp.rule.scoperulecfg.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleConflictTestBO;
import gov.calridor.fasp.rule.scoperulecfg.bo.ScopeRuleSortBO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.ZRuScopeMainDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ScopeRuleSortBPO implements IScopeRuleSortService {

    /**
     * Set only through the setters below, and the delegating methods use these fields directly, so
     * each must be injected before the methods that use it are called.
     */
    private ScopeRuleCfgBPO scopeRuleCfgBPO;

    private ScopeRuleSortBO scopeRuleSortBO;

    private ScopeRuleConflictTestBO scopeRuleConflictTestBO;

    public void setScopeRuleCfgBPO(ScopeRuleCfgBPO scopeRuleCfgBPO) {
        this.scopeRuleCfgBPO = scopeRuleCfgBPO;
    }

    public void setScopeRuleSortBO(ScopeRuleSortBO scopeRuleSortBO) {
        this.scopeRuleSortBO = scopeRuleSortBO;
    }

    public void setScopeRuleConflictTestBO(ScopeRuleConflictTestBO scopeRuleConflictTestBO) {
        this.scopeRuleConflictTestBO = scopeRuleConflictTestBO;
    }

    public int createScopeRuleSort(RuSortDTO rusort) {
        return scopeRuleSortBO.createScopeRuleSort(rusort);    
    }
    
    public void deleteScopeRuleSort(int rusortid) {
        scopeRuleSortBO.deleteScopeRuleSort(rusortid);
    }

    public void updateScopeRuleSort(RuSortDTO rusort) {
        scopeRuleSortBO.updateScopeRuleSort(rusort);
    }

    public RuSortDTO findOneScopeRuleSort(int rusortid) {
        return scopeRuleSortBO.findOneScopeRuleSort(rusortid);
    }

    public List findAllScopeRuleSort() {
        return scopeRuleSortBO.findAllScopeRuleSort();
    }

    /**
     * Checks a new rule against the rules of its sort and stores it only if none conflicts. The
     * sub-rule collection is copied into a fresh HashSet, so elements equal by equals collapse
     * into one, and later changes to the caller's collection do not reach the stored rule.
     */
    public ZRuScopeMainDTO createScopeRule(Collection scopesubruleset, int datasourcetypeid, int ruletypeid, String rulename, int rusortid, int scoperuleid) throws AppException {
        //预处理
        int errorRuleid = 0;
        // Maps each collected rule id to its name, so that a conflicting id can be turned back
        // into a name for the error.
        Map messages = new HashMap();
        RuScopeMainDTO mainRule = new RuScopeMainDTO();
        Set subset = new HashSet();
        subset.addAll(scopesubruleset);
        mainRule.setScopesubruleset(subset);
        mainRule.setRuletypeid(ruletypeid);
        mainRule.setScoperulename(rulename);
        mainRule.setRusortid(new Integer(rusortid));
        // Holds the rules already in the same sort, each cast to ZRuScopeMainDTO; when the list is
        // empty the conflict test is skipped entirely.
        List target = findScopeRuleBySort(new Integer(rusortid));//同一一级分类内的规则
        if (target.size() != 0) {
        // Sized to every rule in the sort, but only slots whose rule has the same type are filled
        // and the rest stay 0. For a sort holding types 3, 5, 3 and a ruletypeid of 3, the array
        // is id1, 0, id3; with a ruletypeid of 0 it is all zeros.
        int[] ruleids = new int[target.size()];
        for (int i = 0; i < target.size(); i++) {
            ZRuScopeMainDTO element = (ZRuScopeMainDTO) target.get(i);
            if ((ruletypeid != 0) && (element.getRuletypeid() == ruletypeid)) {
                ruleids[i] = element.getScoperuleid();
                messages.put(new Integer(ruleids[i]), element.getScoperulename());
            }
        }
        //数据范围冲突测试
        errorRuleid = scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(mainRule, ruleids);
        if (errorRuleid > 0) {
            //组装错误提示
            String name = (String) messages.get(new Integer(errorRuleid));
            messages.clear();
            messages = null;
            HashMap hmErr = new HashMap();
            hmErr.put("<name>", name);
            // The conflicting rule's name travels under the "<name>" key for message code 61015;
            // nothing has been saved at this point.
            throw new AppException("61015", hmErr, "");
        }
        }
        //保存数据范围规则到表中
        RuScopeMainDTO mainRule2 = new RuScopeMainDTO();
        Set subset2 = new HashSet();
        subset2.addAll(scopesubruleset);
        mainRule2.setScopesubruleset(subset2);
        mainRule2.setRuletypeid(ruletypeid);
        mainRule2.setScoperulename(rulename);
        mainRule2.setRusortid(new Integer(rusortid));
        // mainRule, the same object just tested, is what gets stored, and the returned id is used
        // to read the row back.
        int id = scopeRuleCfgBPO.createScopeRule(mainRule);
        // 重新读取保存后的规则
        RuScopeMainDTO mainRuleNew = scopeRuleCfgBPO.findOneScopeRule(id);
        // Only scalar fields are copied, so the returned DTO carries no sub-rules.
        ZRuScopeMainDTO main = new ZRuScopeMainDTO();
        main.setScoperuleid(mainRuleNew.getScoperuleid());
        main.setScoperulename(mainRuleNew.getScoperulename());
        main.setAction(mainRuleNew.getAction());
        main.setRemark(mainRuleNew.getRemark());
        main.setRuletypeid(mainRuleNew.getRuletypeid());
        main.setRusortid(mainRuleNew.getRusortid());
        return main;  
    }

    public void deleteScopeRule(int scoperuleid) throws AppException {
        scopeRuleCfgBPO.deleteScopeRule(scoperuleid);
    }

    public List findAllScopeRuleBySort() {
        return scopeRuleSortBO.findAllScopeRuleBySort();
    }

    public Collection findScopeRule(int scoperuleid) throws AppException {
        return scopeRuleCfgBPO.findScopeRule(scoperuleid);
    }

    /**
     * Same check-then-save flow as createScopeRule, but the candidate carries scoperuleid and is
     * written with updateScopeRule instead of being inserted.
     */
    public ZRuScopeMainDTO updateScopeRule(Collection scopesubruleset, int datasourcetypeid, int ruletypeid, String rulename, int rusortid, int scoperuleid) throws AppException {
        //处理数据范围规则到表中
        int errorRuleid = 0;
        Map messages = new HashMap();
        RuScopeMainDTO mainRule = new RuScopeMainDTO();
        Set subset = new HashSet();
        subset.addAll(scopesubruleset);
        mainRule.setScopesubruleset(subset);
        mainRule.setRuletypeid(ruletypeid);
        mainRule.setScoperulename(rulename);
        mainRule.setRusortid(new Integer(rusortid));
        // Identifies the stored rule to overwrite, and gives the id used to read it back
        // afterwards.
        mainRule.setScoperuleid(scoperuleid);
        List target = findScopeRuleBySort(new Integer(rusortid));//同一一级分类内的规则
        if (target.size() != 0) {
        int[] ruleids = new int[target.size()];
        for (int i = 0; i < target.size(); i++) {
            ZRuScopeMainDTO element = (ZRuScopeMainDTO) target.get(i);
            if ((ruletypeid != 0) && (element.getRuletypeid() == ruletypeid)) {
                ruleids[i] = element.getScoperuleid();//放置冲突测试
                messages.put(new Integer(ruleids[i]), element.getScoperulename());
            }
        }
        //数据范围冲突测试
        errorRuleid = scopeRuleConflictTestBO.testConflictWithBeforeRuleSet(mainRule, ruleids);
        if (errorRuleid > 0) {
            //组装错误提示
            String name = (String) messages.get(new Integer(errorRuleid));
            messages.clear();
            messages = null;
            HashMap hmErr = new HashMap();
            hmErr.put("<name>", name);
            throw new AppException("61015", hmErr, "");
        }
        }
        //保存数据范围规则到表中
        RuScopeMainDTO mainRule2 = new RuScopeMainDTO();
        Set subset2 = new HashSet();
        subset2.addAll(scopesubruleset);
        mainRule2.setScopesubruleset(subset2);
        mainRule2.setRuletypeid(ruletypeid);
        mainRule2.setScoperulename(rulename);
        mainRule2.setRusortid(new Integer(rusortid));
        mainRule2.setScoperuleid(scoperuleid);
        scopeRuleCfgBPO.updateScopeRule(mainRule);
        // Read back by the id set on mainRule, so the returned values are those stored by the
        // update.
        RuScopeMainDTO mainRuleNew = scopeRuleCfgBPO.findOneScopeRule(mainRule.getScoperuleid());
        ZRuScopeMainDTO main = new ZRuScopeMainDTO();
        main.setScoperuleid(mainRuleNew.getScoperuleid());
        main.setScoperulename(mainRuleNew.getScoperulename());
        main.setAction(mainRuleNew.getAction());
        main.setRemark(mainRuleNew.getRemark());
        main.setRuletypeid(mainRuleNew.getRuletypeid());
        main.setRusortid(mainRuleNew.getRusortid());
        return main;
    }

    /**
     * Supplies the same-sort candidates used by createScopeRule and updateScopeRule.
     */
    public List findScopeRuleBySort(Integer rusortid) {
        return scopeRuleSortBO.findScopeRuleBySort(rusortid);
    }

    public List findAllScopeRuleByRuleType(Integer ruletypeid) throws AppException {
    	return scopeRuleSortBO.findAllScopeRuleByRuleType(ruletypeid); 
    }

    public List findAllScopeRuleByUsercls(Integer rusortid) throws AppException {
    	return scopeRuleSortBO.findAllScopeRuleByUsercls(rusortid);
    }

}
