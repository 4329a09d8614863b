/*
 * Validates, creates, edits, deletes and queries mapping rules, and hands all persistence to the
 * injected RuleDAO. Each rule is a main record plus a list of sub records, and each sub record
 * pairs a main range guid with a sub range guid. Write paths first check required fields and throw
 * RuAppException with a numeric code, then assign generated guids and pass the objects to the DAO.
 * Two helpers build SQL text from guid lists: they split the values into in-lists of at most 1000
 * and double every single quote in each value. getMappingRuleSql returns an exists predicate over
 * fasp_t_rumprulesub that ties a caller's table alias to the rule's sub ranges.
 */
package gov.calridor.fasp2.ru.mappingrule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.dao.RuleDAO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对照规则
 *
 */
public class MappingRuleService implements IMappingRuleService {

    /**
     * 依赖对象——规则Dao
     */
    private RuleDAO ruleDAO;

    /**
     * 依赖对象——代码集服务
     */
    private IDataSetService dataSetService;

    public RuleDAO getRuleDAO() {
        return ruleDAO;
    }

    /**
     * Setter injection; ruleDAO must be set before any service method runs, because every read and
     * write goes through it.
     */
    public void setRuleDAO(RuleDAO ruleDAO) {
        this.ruleDAO = ruleDAO;
    }

    public IDataSetService getDataSetService() {
        return dataSetService;
    }

    public void setDataSetService(IDataSetService dataSetService) {
        this.dataSetService = dataSetService;
    }

    @Override
    public MappingRuleDTO addMappingRule(MappingRuleDTO mappingRule) throws RuAppException, AppException {
        // Validation runs first because saveMappingRule iterates the details list without checking
        // it for null or empty.
        checkMappingRuleIsNull(mappingRule);
        //由规则Dao新增对照规则主对象及子对象
        if (saveMappingRule(mappingRule)) {
            // On success the same instance is returned with its details cleared, so callers get
            // the main record with its new guid but no sub list; a failed save returns null.
            mappingRule.setDetails(null);
            return mappingRule;
        } else {
            return null;
        }
    }

    /**
     * 保存对照规则
     *
     * @param mappingRule 对照规则主数据对象
     * @return 是否保存成功
     * @throws RuAppException 校验规则数据异常
     */
    private boolean saveMappingRule(MappingRuleDTO mappingRule) throws AppException {
        // The generated guid is used both as the rule's own guid and as the foreign key set on
        // every sub record in the loop below.
        String mappingRuleGuid = mappingRule.loadSysGuid();
        mappingRule.setGuid(mappingRuleGuid);
        // issys is always "0" for rules created here, and admdiv comes from the current session
        // user for the main record and each sub record.
        mappingRule.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
        mappingRule.setIssys("0");
        List<MappingRuleSubDTO> mappingRuleSubs = mappingRule.getDetails();
        for (MappingRuleSubDTO mappingRuleSub : mappingRuleSubs) {
            mappingRuleSub.setGuid(mappingRuleSub.loadSysGuid());
            mappingRuleSub.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
            mappingRuleSub.setMappingruleguid(mappingRuleGuid);
            // Each sub record is checked after its guid and parent link are filled in, so its
            // mappingruleguid check passes whenever the generated guid is non-blank. The first
            // invalid sub throws before the DAO call, so nothing is saved.
            checkMappingRuleSubIsNull(mappingRuleSub);
        }
        return ruleDAO.saveMappingRule(mappingRule);
    }

    /**
     * 不传对照规则子对象或各对象关系不正确时，提示异常信息
     *
     * @param mappingRule 对照规则主对象
     * @throws RuAppException
     */
    private void checkMappingRuleIsNull(MappingRuleDTO mappingRule) throws

            RuAppException {
        // Blank means null or empty after trim, so a name of "  " is rejected. The checks run in a
        // fixed order and only the first failure is reported.
        if (mappingRule == null) {
            throw new RuAppException("11006001", "对照规则主对象为空");
        }
        if (mappingRule.getDetails() == null || mappingRule.getDetails().isEmpty()) {
            throw new RuAppException("11006002", "对照规则子对象为空");
        }
        if (mappingRule.getName() == null || mappingRule.getName().trim().length() == 0) {
            throw new RuAppException("11006003", "对照规则名称为空");
        }
        if (mappingRule.getMainelementcode() == null || mappingRule.getMainelementcode().trim().length() == 0) {
            throw new RuAppException("11006004", "对照规则主业务要素的英文编码为空");
        }
        if (mappingRule.getSubelementcode() == null || mappingRule.getSubelementcode().trim().length() == 0) {
            throw new RuAppException("11006005", "对照规则子业务要素的英文编码为空");
        }
    }

    /**
     * 不传主对象信息或值域信息时，提示异常信息
     *
     * @param mappingRuleSub 对照规则关系
     * @throws RuAppException
     */
    private void checkMappingRuleSubIsNull(MappingRuleSubDTO mappingRuleSub) throws RuAppException {
        // Codes 11006001 and 11006002 are reused here with the same messages as the main-record
        // check.
        if (mappingRuleSub == null) {
            throw new RuAppException("11006002", "对照规则子对象为空");
        }
        if (mappingRuleSub.getMappingruleguid() == null || mappingRuleSub.getMappingruleguid().trim().length() == 0) {
            throw new RuAppException("11006001", "对照规则主对象为空");
        }
        if (mappingRuleSub.getMainrangeguid() == null || mappingRuleSub.getMainrangeguid().trim().length() == 0) {
            throw new RuAppException("11006006", "主对象业务要素的值域为空");
        }
        if (mappingRuleSub.getSubrangeguid() == null || mappingRuleSub.getSubrangeguid().trim().length() == 0) {
            throw new RuAppException("11006007", "子对象业务要素的值域为空");
        }
    }

    @Override
    public MappingRuleDTO getMappingRuleByGuid(String mappingRuleGuid) throws RuAppException, AppException {
        if (mappingRuleGuid == null || mappingRuleGuid.trim().length() == 0) {
            throw new RuAppException("11006012", "该对照规则guid为空");
        }
        return ruleDAO.getMappingRule(mappingRuleGuid);
    }

    /**
     * guid集合转查询条件sql String
     *
     * @param guids 数据项的guid集合
     * @return List<String> 多个数据项的查询sql
     */
    private List<String> changeGuidsToWhereSQL(List<String> guids) {
        List<String> whereSqls = new ArrayList<String>();
        // Groups are counted by ceiling division. For 2500 guids: 2500 % 1000 = 500 and 2500 /
        // 1000 = 2, raised to 3 groups of 1000, 1000 and 500.
        int guidSize = guids.size();
        //数据库Oracle 的in 这个元素最大只能是1000
        int guidMod = guidSize % 1000;
        int guidInt = guidSize / 1000;
        if (guidMod != 0) {
            guidInt += 1;
        }
        // s carries the start index from one group to the next. The inner loop breaks right after
        // index 999, 1999 and so on, so each group holds at most 1000 values.
        for (int s = 0, i = 0; i < guidInt; i++) {
            StringBuilder builder = new StringBuilder(" guid in('");
            for (int t = s; t < guidSize; t++) {
                // Each value is appended as value',' with its quotes doubled, leaving a trailing
                // ",'" after the last value.
                builder.append(String.valueOf(guids.get(t)).replace("'", "''") + "'" + ",'");
                if ((t + 1) % 1000 == 0) {
                    s = t + 1;
                    break;
                }
                s = t + 1;
            }
            // Cutting at the last comma drops that trailing ",'". For example " guid in('a','b','"
            // becomes " guid in('a','b'" and then gets its closing parenthesis.
            String whereSql = builder.substring(0, builder.lastIndexOf(","));
            whereSql += ")";
            whereSqls.add(whereSql);
        }
        return whereSqls;

    }

    @Override
    public boolean deleteMappingRuleByGuid(String mappingRuleGuid) throws RuAppException, AppException {
        if (mappingRuleGuid == null || mappingRuleGuid.trim().length() == 0) {
            throw new RuAppException("11006001", "对照规则主对象为空");
        }

        // Only a blank guid is rejected here; whether the rule exists and what the boolean means
        // is decided by the DAO.
        return ruleDAO.deleteMappingRule(mappingRuleGuid);

    }

    @Override
    public boolean checkDeleteMappingRule(String guid) throws AppException {
        return ruleDAO.checkDeleteMappingRule(guid);
    }


    @Override
    public List<MappingRuleDTO> getMappingRules() throws RuAppException, AppException {
        return ruleDAO.getMappingRules();
    }

    @Override
    public String getMappingRuleSql(String tableAlias, String mappingRuleGuid,
                                    List<String> mainRangeGuid) throws RuAppException, AppException {
        // The alias is required because it is used both for the outer table's GUID column and as
        // the prefix of the subquery alias tableAlias + "_mp".
        if (tableAlias == null || "".equals(tableAlias.trim())) {
            throw new RuAppException("11006013", "物理表别名不允许为空");
        }
        String alias = tableAlias + "_mp";
        String whereSql = "";
        int num = 0;
        // The list must be non-null, since its size is read before any check. An empty list, or a
        // DAO check that returns false, yields "1=1", which leaves the caller's query unfiltered.
        int rgSize = mainRangeGuid.size();
        if (rgSize == 0) {
            return "1=1";
        }
        if (!this.getRuleDAO().checkMappingRule(mainRangeGuid, mappingRuleGuid)) {
            return "1=1";
        }

        for (String guid : mainRangeGuid) {
            String escapedGuid = String.valueOf(guid).replace("'", "''");
            // Every 1000th value starts a new in-list. When a group closes, its trailing comma is
            // removed and the lists are joined with " or ". For 1001 guids this gives
            // "x_mp.mainRangeGuid in('g0',...,'g999') or x_mp.mainRangeGuid in('g1000')".
            if (num % 1000 == 0) {
                if (num != 0) {
                    whereSql = whereSql.trim();
                    whereSql = whereSql.substring(0, whereSql.length() - 1);
                    whereSql += ") or ";
                }
                whereSql += alias + ".mainRangeGuid in(";
            }
            num++;
            // The last value closes the current list with ')' instead of a comma.
            if (num == rgSize) {
                whereSql += "'" + escapedGuid + "')";
            } else {
                whereSql += "'" + escapedGuid + "',";
            }
        }
        // The result joins the caller's table to sub records on GUID = subrangeguid, filtered by
        // the main-range lists and the rule guid. It is a fragment meant to be placed in a
        // caller's where clause.
        StringBuffer sb = new StringBuffer();

        sb.append(" exists (select 1 from fasp_t_rumprulesub ");
        sb.append(alias).append(" where ");
        sb.append(tableAlias);
        sb.append(".GUID = ").append(alias).append(".subrangeguid and (");
        sb.append(whereSql);
        sb.append(") and ").append(alias).append(".mappingruleguid ='");
        sb.append(String.valueOf(mappingRuleGuid).replace("'", "''"));
        sb.append("')");

        return sb.toString();
    }

    @Override
    public boolean editMappingRuleSub(List<MappingRuleSubDTO> mappingRuleAddSubs,
                                      List<MappingRuleSubDTO> mappingRuleDelSubs) throws RuAppException, AppException {
        boolean delbl = true;
        boolean addbl = true;
        // Deletions run before additions. A null or empty list counts as success, so the method
        // returns true only if every batch that actually ran succeeded.
        if (mappingRuleDelSubs != null && !mappingRuleDelSubs.isEmpty()) {
            delbl = ruleDAO.batchDelMappingRuleSubs(mappingRuleDelSubs);
        }
        if (mappingRuleAddSubs != null && !mappingRuleAddSubs.isEmpty()) {
            for (MappingRuleSubDTO mappingRuleSub : mappingRuleAddSubs) {
                // Only a fresh guid is set on each added sub record; its other fields reach the
                // DAO as given.
                mappingRuleSub.setGuid(mappingRuleSub.loadSysGuid());
            }
            addbl = ruleDAO.saveMappingRuleSubs(mappingRuleAddSubs);
        }
        if (delbl && addbl) {
            return true;
        }
        return false;
    }

    @Override
    public List<MappingRuleDTO> getMappingRules(List<String> mappingRuleGuids) throws RuAppException, AppException {
        // The empty-list return also keeps changeGuidsToWhereSQL from producing zero clauses for
        // the DAO.
        if (mappingRuleGuids == null || mappingRuleGuids.isEmpty()) {
            return new ArrayList<MappingRuleDTO>();
        }
        List<String> whereSqls = changeGuidsToWhereSQL(mappingRuleGuids);
        return ruleDAO.getMappingRules(whereSqls);
    }

    @Override
    public boolean editMappingRule(MappingRuleDTO mappingRule) throws RuAppException, AppException {
        // Same field checks as checkMappingRuleIsNull except for the details list, since this
        // updates only the main record.
        if (mappingRule == null) {
            throw new RuAppException("11006001", "对照规则主对象为空");
        }
        if (mappingRule.getName() == null || mappingRule.getName().trim().length() == 0) {
            throw new RuAppException("11006003", "对照规则名称为空");
        }
        if (mappingRule.getMainelementcode() == null || mappingRule.getMainelementcode().trim().length() == 0) {
            throw new RuAppException("11006004", "对照规则主业务要素的英文编码为空");
        }
        if (mappingRule.getSubelementcode() == null || mappingRule.getSubelementcode().trim().length() == 0) {
            throw new RuAppException("11006005", "对照规则子业务要素的英文编码为空");
        }
        return ruleDAO.updateMappingRule(mappingRule);
    }

    @Override
    public boolean checkMappingRule(String guid, String name) throws RuAppException, AppException {
        if (guid == null || guid.trim().length() == 0) {
            // 如果这个规则guid为空
            throw new RuAppException("11006012", "该对照规则guid为空");
        }
        if (name == null || name.trim().length() == 0) {
            // 如果这个名称为空
            throw new RuAppException("11006003", "对照规则名称为空");
        }
        // Both arguments must be non-blank; the meaning of the returned flag is defined by the
        // DAO.
        return ruleDAO.checkMappingRule(guid, name);
    }

    @Override
    public boolean checkMappingRule(String name) throws RuAppException, AppException {
        if (name == null || name.trim().length() == 0) {
            // 如果这个名称为空
            throw new RuAppException("11006003", "对照规则名称为空");
        }
        return ruleDAO.checkMappingRule(name);
    }

    @Override
    public List getMappingRuleByAppid(String appid) throws AppException {
        return ruleDAO.getMappingRuleByAppid(appid);
    }

    @Override
    public List getAppData() throws AppException {
        return ruleDAO.getAppData();
    }
}
