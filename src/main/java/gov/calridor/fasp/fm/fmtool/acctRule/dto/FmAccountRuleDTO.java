/*
 * Carries one account rule record as a plain serializable bean: the account set type and set ID it
 * belongs to, the rule's own ID, the multi-dimension codes, names and code formats as strings, the
 * account code and the order used to build it, plus two int flags. Every field is reached only
 * through its paired getter and setter, with no checks or conversion in between.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dto;

public class FmAccountRuleDTO implements java.io.Serializable {
    /** 账套类型 */
    private int acctsystypeid;
    /** 账套ID */
    private int acctid;
    /** 是否显示(用于维护树) ：0 为不显示; 1为显示 缺省为0 */
    private int isdisplay = 0;
    /** 多维 */
    private String rulecodes;
    /** 多维名称 */
    private String rulenames;
    /** 科目规则ID */
    private int acctruleid;
    /** 多维规则格式 */
    private String rulecodefmts;
    /** 科目代码 */
    private String acctcode;
    /** 科目代码组织次序 */
    private String coacomorder;
    /** 默认科目：0 为非默认科目; 1为默认科目 缺省为1 */
    private int isdefault = 1;

    public String getAcctcode() {
        return acctcode;
    }

    public void setAcctcode(String acctcode) {
        this.acctcode = acctcode;
    }

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public int getAcctruleid() {
        return acctruleid;
    }

    public void setAcctruleid(int acctruleid) {
        this.acctruleid = acctruleid;
    }

    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public String getCoacomorder() {
        return coacomorder;
    }

    public void setCoacomorder(String coacomorder) {
        this.coacomorder = coacomorder;
    }

    /**
     * Returns 1 for a freshly built object, since the field starts at 1, so callers that never set
     * it get a default account.
     */
    public int getIsdefault() {
        return isdefault;
    }

    public void setIsdefault(int isdefault) {
        this.isdefault = isdefault;
    }

    /**
     * Starts at 0, so a new object reads as not shown in the maintenance tree until the setter
     * stores 1.
     */
    public int getIsdisplay() {
        return isdisplay;
    }

    public void setIsdisplay(int isdisplay) {
        this.isdisplay = isdisplay;
    }

    public String getRulecodefmts() {
        return rulecodefmts;
    }

    public void setRulecodefmts(String rulecodefmts) {
        this.rulecodefmts = rulecodefmts;
    }

    public String getRulecodes() {
        return rulecodes;
    }

    public void setRulecodes(String rulecodes) {
        this.rulecodes = rulecodes;
    }

    public String getRulenames() {
        return rulenames;
    }

    public void setRulenames(String rulenames) {
        this.rulenames = rulenames;
    }
}
