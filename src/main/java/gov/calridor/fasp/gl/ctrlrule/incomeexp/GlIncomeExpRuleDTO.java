/*
 * Extends the common rule DTO with the settings of one income/expense balance control rule:
 * account-system type, control and warn-only switches, balance account, expense type, special SQL,
 * code and stored procedure name. copyTo fills another instance with the base fields through the
 * superclass and then with all eight fields declared here.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.fasp.gl.ctrlrule.dto.AbstractRuleDTO;

public class GlIncomeExpRuleDTO extends AbstractRuleDTO {

    private static final long serialVersionUID = 3003176001076296845L;

    /**
     * The setters accept any int, so values other than these constants are stored unchanged for
     * useincomeexp and warnonly.
     */
    public final static int USEINCEXP = 1;

    public final static int NOTUSEINCEXP = 0;

    public final static int WARNONLY = 1;

    public final static int NOTWARNONLY = 0;

    // 账套类型
    private int acctsystype;

    // 是否控制
    private int useincomeexp;

    // 是否提醒
    private int warnonly;

    // 余额方向账户
    private int balanceacctid;

    // 预算支出类别
    private int exptype;

    // 特例sql
    private String specsql;

    // 代码
    private String code;

    private String procedurename; // 存储过程名称

    /**
     * Overwrites every field of the target with this rule's values; the String fields are copied
     * as references. A null target ends in NullPointerException no later than the first field
     * assignment.
     */
    public void copyTo(GlIncomeExpRuleDTO rule)

    {
        // Base fields go first so that, once the call returns, the target holds the whole rule; a
        // field added to this class but not to this method would keep the target's old value.
        super.copyTo(rule);
        rule.acctsystype = this.acctsystype;
        rule.useincomeexp = this.useincomeexp;
        rule.warnonly = this.warnonly;
        rule.balanceacctid = this.balanceacctid;
        rule.code = this.code;
        rule.exptype = this.exptype;
        rule.specsql = this.specsql;
        rule.procedurename = this.procedurename;
    }

    public String getProcedurename() {
        return procedurename;
    }

    public void setProcedurename(String procedurename) {
        this.procedurename = procedurename;
    }

    public int getAcctsystype() {
        return acctsystype;
    }

    public void setAcctsystype(int acctsystype) {
        this.acctsystype = acctsystype;
    }

    public int getUseincomeexp() {
        return useincomeexp;
    }

    public void setUseincomeexp(int useincomeexp) {
        this.useincomeexp = useincomeexp;
    }

    public int getWarnonly() {
        return warnonly;
    }

    public void setWarnonly(int warnonly) {
        this.warnonly = warnonly;
    }

    public void setBalanceacctid(int balanceacctid) {
        this.balanceacctid = balanceacctid;
    }

    public int getBalanceacctid() {
        return balanceacctid;
    }

    public int getExptype() {
        return exptype;
    }

    public void setExptype(int exptype) {
        this.exptype = exptype;
    }

    public String getSpecsql() {
        return specsql;
    }

    public void setSpecsql(String specsql) {
        this.specsql = specsql;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
