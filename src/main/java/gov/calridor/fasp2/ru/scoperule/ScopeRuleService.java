/*
 * Ties each scope rule to the general rule it points to. Adding saves the rule through
 * IRuleService first and stores its guid on the scope rule, editing updates both records, and
 * deleting removes the rule before the scope rule row. The lookups first check their string
 * arguments for null or blank values and then call ScopeRuleDAO. Batch deletion turns guid lists
 * into IN clauses of at most 1000 items and needs type to be GL or DR, which also names the
 * sub-rule table to search.
 */
package gov.calridor.fasp2.ru.scoperule;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能说明 范围规则类，实现添加，删除，修改和查询范围规则
 * 
 */
public class ScopeRuleService implements IScopeRuleService {

    private IRuleService ruleService = (IRuleService) ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");
    private ScopeRuleDAO scopeRuleDAO = null;
    private String type; // 范围类型，支持 GL 或 DR

    public ScopeRuleDAO getRuleDAO() {
        return scopeRuleDAO;
    }

    public void setScopeRuleDAO(ScopeRuleDAO scopeRuleDAO) {
        this.scopeRuleDAO = scopeRuleDAO;
    }

    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    @Override
    public ScopeRuleDTO addScopeRule(ScopeRuleDTO scopeRule, RuleDTO rule)
            throws RuAppException, AppException {
        // 保存规则对象
        String ruleguid = ruleService.saveRule(rule);
        scopeRule.setRuleguid(ruleguid);// 设置SCOPE的规则Guid
        return saveScopeRule(scopeRule);
    }
    /**
     * Each save gives the scope rule a fresh guid from loadSysGuid. The DAO adds the current
     * user's admdiv, and a write that changes no rows raises 11005017.
     */
    private ScopeRuleDTO saveScopeRule(ScopeRuleDTO scopeRule)
            throws AppException {
        // 计算guid添加到主对象中
        String scopeRuleGuid = scopeRule.loadSysGuid();
        scopeRule.setGuid(scopeRuleGuid);
        if (scopeRuleDAO.saveScopeRule(scopeRule))
            return scopeRule;
        else
            throw new RuAppException("11005017",
                    "范围规则保存失败");
    }
    @Override
    public boolean deleteScopeRuleByGuid(String scopeRuleGuid)
            throws RuAppException, AppException {
        if (scopeRuleGuid == null || scopeRuleGuid.trim().length() == 0)
            throw new RuAppException("11005001",
                    "范围主规则对象为空");

        // The stored row is read only to get its rule guid, and that rule is deleted before the
        // scope rule row itself.
        ScopeRuleDTO scoperule =  scopeRuleDAO
                .getScopeRule(scopeRuleGuid);
        ruleService.deleteRule(scoperule.getRuleguid()); // 先删除规则
        return scopeRuleDAO.deleteScopeRuleByGuid(scopeRuleGuid);
    }

    @Override
    public ScopeRuleDTO editScopeRule(ScopeRuleDTO scopeRule, RuleDTO rule)
            throws RuAppException, AppException {
        if (scopeRule == null)
            throw new RuAppException("11005001",
                    "范围主规则对象为空");
        // The rule is updated before the scope rule. The private editScopeRule throws instead of
        // returning false, so a null result means only that ruleService.editRule reported false.
        boolean sign1 = ruleService.editRule(rule);// 修改规则
        boolean sign2 = editScopeRule(scopeRule); // 修改范围规则
        if (sign1 && sign2) {
            return scopeRule;
        }
        return null;
    }

    private boolean editScopeRule(ScopeRuleDTO scopeRule) throws AppException {
        if (scopeRuleDAO.updateScopeRule(scopeRule))
            return true;
        else
            throw new RuAppException("11005019",
                    "范围规则修改失败");
    }

    @Override
    public ScopeRuleDTO getScopeRuleByGuid(String scopeRuleGuid)
            throws RuAppException, AppException {
        if (scopeRuleGuid == null || scopeRuleGuid.trim().length() == 0)
            throw new RuAppException("11005001",
                    "范围主规则对象为空");
        return scopeRuleDAO.getScopeRule(scopeRuleGuid);
    }

    @Override
    public List<Object> getScopeElementByVchtypeid(String vchtypeid)
            throws RuAppException, AppException {
        if (vchtypeid == null || vchtypeid.trim().length() == 0)
            throw new RuAppException("11005007", "单据为空");

        return scopeRuleDAO.getScopeRuleByVchtypeid(vchtypeid);
    }

    @Override
    public String getScopeRuleSQL(String vchtypeid, String columncode,
            String tableAlias) throws RuAppException, AppException {
        if (vchtypeid == null || vchtypeid.trim().length() == 0)
            throw new RuAppException("11005007", "单据为空");
        if (columncode == null || columncode.trim().length() == 0)
            throw new RuAppException("11005008",
                    "业务要素编码为空");
        // The DAO returns null when no row matches this vchtypeid and columncode, and then this
        // method returns null too. Otherwise the rule service builds the where clause from the
        // linked rule guid.
        ScopeRuleDTO scopeRule = scopeRuleDAO.getScopeRule(vchtypeid,
                columncode);
        if (scopeRule != null) {
            return ruleService.getRuleWhereSql(scopeRule
                    .getRuleguid(), tableAlias);
        }
        return null;
    }

    @Override
    public boolean deleteScopeRulesByGuids(List<String> scopeRuleGuids)
            throws RuAppException, AppException {
        if (scopeRuleGuids == null || scopeRuleGuids.isEmpty())
            throw new RuAppException("11005001",
                    "范围主规则对象为空");
        // type also chooses the table searched for sub-rule guids, so any other value is rejected
        // with 11005013 before any query.
        if (!"GL".equals(type) && !"DR".equals(type))
            throw new RuAppException("11005013",
                    "范围规则类型不存在");
        List<String> scopeRuleSubGuids = null;
        List<String> subWhereSqls = null;
        List<String> subExtendWhereSqls = null;
        // 按照每次1000条,将guid批量转化为sql子句
        subWhereSqls = changeGuidsToWhereSQL(scopeRuleGuids, "scoperuleguid");
        scopeRuleSubGuids = scopeRuleDAO.findAllSubGuids(subWhereSqls,
                type);
        // 存在子规则时生成子规则的条件
        if (scopeRuleSubGuids != null && !scopeRuleSubGuids.isEmpty()) {
            subExtendWhereSqls = changeGuidsToWhereSQL(scopeRuleSubGuids,
                    "scoperulesubguid");
        }
        // 批量删除范围规则
        return scopeRuleDAO.deleteScopeRules(scopeRuleGuids,
                subWhereSqls, subExtendWhereSqls, type);
    }
    /**
     * 按照每次1000条,将guid批量转化为sql子句
     * 
     * @param guids
     *            guid列表
     * @param guidName
     *            guid字段名称
     * @return guid sql子句列表
     */
    private List<String> changeGuidsToWhereSQL(List<String> guids,
            String guidName) {
        // Chunking example: 2500 guids give guidMod 500 and guidInt 2, which is raised to 3
        // clauses holding 1000, 1000 and 500 values. An empty list gives no clauses.
        List<String> whereSqls = new ArrayList<String>();
        int guidSize = guids.size();
        int guidMod = guidSize % 1000;
        int guidInt = guidSize / 1000;
        if (guidMod != 0) { // 转化SQL数量为guidInt+1
            guidInt++;
        }
        int start = 0;
        for (int i = 0; i < guidInt; i++) {
            StringBuilder builder = new StringBuilder(" " + guidName + " in('");
            for (int t = start; t < guidSize; t++) {
                // 单引号转义，防止拼接的条件被篡改
                builder.append(String.valueOf(guids.get(t)).replace("'", "''") + "','");
                // After every 1000th guid, the start of the next chunk is saved and the inner loop
                // stops; the last chunk runs to the end of the list.
                if ((t + 1) % 1000 == 0) {
                    start = t + 1;
                    break;
                }
            }
            // Each append ends with a quote, a comma and a quote, so cutting at the last comma and
            // adding ")" turns ["a", "b"] into " scoperuleguid in('a','b')". Single quotes inside
            // a guid are doubled first.
            String whereSql = builder.substring(0, builder.lastIndexOf(","));
            whereSql += ")";
            whereSqls.add(whereSql);
        }
        return whereSqls;
    }

}
