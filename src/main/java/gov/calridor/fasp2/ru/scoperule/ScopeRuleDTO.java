/*
 * Scope rule record stored as key-value entries of the ReadOnlyDTO base. Each setter puts its
 * value under a lowercase key named like a column of the scope rule table, and each getter reads
 * it back as a string.
 */
package gov.calridor.fasp2.ru.scoperule;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;

/**
 * 类功能说明 范围规则对象
 */
public class ScopeRuleDTO extends ReadOnlyDTO {

    private static final long serialVersionUID = 4684160652424326191L;
    private static final String GUID = "guid";
    private static final String VCHTYPEID = "vchtypeid"; // 单据类型
    private static final String COLUMNCODE = "columncode"; // 字段编码（业务要素）
    private static final String RULEGUID = "ruleguid"; // 规则GUID
    private static final String NAME = "name"; // 规则名称

    /**
     * Held as a plain field, not as a map entry, so it is not among the keyed values handled by
     * the accessors below.
     */
    private RuleDTO rule; // 范围规则对应的规则

    public RuleDTO getRule() {
        return rule;
    }

    public void setRule(RuleDTO rule) {
        this.rule = rule;
    }

    /**
     * Overridden so the guid sits under the same "guid" key as the other fields.
     */
    @Override
    public void setGuid(String guid) {
        put(GUID, guid);
    }

    @Override
    public String getGuid() {
        return getString(GUID);
    }

    public void setVchtypeid(String vchtypeid) {
        put(VCHTYPEID, vchtypeid);
    }

    public String getVchtypeid() {
        return getString(VCHTYPEID);
    }

    public void setColumncode(String columncode) {
        put(COLUMNCODE, columncode);
    }

    public String getColumncode() {
        return getString(COLUMNCODE);
    }

    public void setRuleguid(String ruleguid) {
        put(RULEGUID, ruleguid);
    }

    public String getRuleguid() {
        return getString(RULEGUID);
    }

    public String getName() {
        return getString(NAME);
    }

    public void setName(String name) {
        put(NAME, name);
    }
}
