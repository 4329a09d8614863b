/*
 * Holds one condition row of a rule: optional front and back brackets, a field with its table
 * code, data type and accord, a logictype, a value, the and/or joining it to the next row, an
 * ordering number and a rule guid. Every value is written through the inherited put under a
 * lowercase string key and read back with getString. RuleUtil.mapToRuleDTO builds these rows from
 * raw maps, and RuleUtil.toSQLDTO flattens one into a RuleSqlDTO. A row may also carry its own
 * list of RuleSubExDTO sub-conditions under the details key.
 */
package gov.calridor.fasp2.ru.rulecomponent.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;
import java.util.Map;

public class RuleSubDTO extends FaspDTO {

    private static final long serialVersionUID = 1729598323494777161L;

    /* 主表guid */
    private static final String GUID = "guid";
    /* 主表guid */
    private static final String RULEGUID = "ruleguid";
    /*顺序号*/
    private static final String ORDERNUM = "ordernum";
    /* 括号 */
    private static final String FRONTBRACKET = "frontbracket";

    /* 表标识 */
    private static final String TABLECODE = "tablecode";

    /* 字段 */
    private static final String RULEELEMENT = "ruleelement";

    /**
     * Key of the field's data type, which toSQLDTO copies into RuleSqlDTO unchanged.
     */
    private static final String DATATYPE = "datatype";

    private static final String ACCORD = "accord";

    /* 逻辑 */
    private static final String LOGICTYPE = "logictype";

    /* 值 */
    private static final String TEXTVALUE = "textvalue";

    /* 括号 */
    private static final String BACKBRACKET = "backbracket";

    /* 逻辑与或 */
    private static final String LOGICSYMBOL = "logicsymbol";

    /* 规则明细信息 */
    private static final String DETAILS = "details";

    /**
     * Loads m through the inherited putAll, so entries under keys such as ruleelement or textvalue
     * become readable through the matching getters.
     */
    public RuleSubDTO(Map m){
        putAll(m);
    }

    public RuleSubDTO(){
    }

    @Override
    public void setGuid(String guid) {
        put(GUID, guid);
    }

    public void setRuleguid(String ruleguid) {
        put(RULEGUID, ruleguid);
    }

    public void setOrdernum(String ordernum) {
        put(ORDERNUM, ordernum);
    }

    public void setFrontbracket(String frontbracket) {
        put(FRONTBRACKET, frontbracket);
    }

    /**
     * The logictype is what RuleUtil.toSQLDTO turns into the operator of the SQL condition.
     */
    public void setLogictype(String logictype) {
        put(LOGICTYPE, logictype);
    }

    /**
     * Writes under textvalue, the same key that getTextvalue reads, although the two method names
     * differ in capitalisation.
     */
    public void setTextValue(String textvalue) {
        put(TEXTVALUE, textvalue);
    }

    public void setBackbracket(String backbracket) {
        put(BACKBRACKET, backbracket);
    }

    public void setLogicsymbol(String logicsymbol) {
        put(LOGICSYMBOL, logicsymbol);
    }

    public String getGuid() {
        return getString(GUID);
    }

    public String getRuleguid() {
        return getString(RULEGUID);
    }

    public String getOrdernum() {
        return getString(ORDERNUM);
    }

    public String getFrontbracket() {
        return getString(FRONTBRACKET);
    }

    public String getLogictype() {
        return getString(LOGICTYPE);
    }

    public String getTextvalue() {
        return getString(TEXTVALUE);
    }

    public String getBackbracket() {
        return getString(BACKBRACKET);
    }

    public String getLogicsymbol() {
        return getString(LOGICSYMBOL);
    }

    public void setAccord(String accord) {
        put(ACCORD, accord);
    }

    public String getAccord() {
        return getString(ACCORD);
    }

    public void setTablecode(String tablecode) {
        put(TABLECODE, tablecode);
    }

    public String getTablecode() {
        return getString(TABLECODE);
    }

    public void setRuleelement(String ruleelement) {
        put(RULEELEMENT, ruleelement);
    }

    public String getRuleelement() {
        return getString(RULEELEMENT);
    }

    public void setDatatype(String datatype) {
        put(DATATYPE, datatype);
    }

    public String getDatatype() {
        return getString(DATATYPE);
    }


    /**
     * 设置 规则明细信息
     * @param details 规则明细信息
     */
    public void setDetails(List<RuleSubExDTO> details){
        put(DETAILS,details);
    }

    /**
     * 获取规则明细信息
     * @return 规则明细信息
     */
    public List<RuleSubExDTO> getDetails(){
        // The cast does not check element types, so a list of other objects stored under details,
        // for example by the Map constructor, fails with ClassCastException only when an element
        // is used as a RuleSubExDTO.
        return (List<RuleSubExDTO>)get(DETAILS);
    }

}
