/*
 * Carries the inputs for ElementMatchingBO: voucher, account id, control-type id, find type,
 * bctype, rule flag and match strategy. findType picks the flexible (bctype) or traditional
 * (control-type id) lookup, and ruleFlag is passed to the match-rule search. Each constructor sets
 * a different subset, and unset ints stay 0.
 */
package gov.calridor.fasp.gl.component;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.service.dto.MatchStrategyCfg;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

public class ElementMatchingDTO {
    private int acctid;
    private VoucherDTO voucher;
    //查找类型1为查找弹性控制表；2为查找传统控制表
    private int findType;
    //控制表类型
    private int ctrlTypeid;
    //科目业务属性
    private BctypeDTO bctype;

    //规则类型1为通用规则，2为弹性规则，3为先通用后弹性，4为先弹性后通用
    private int ruleFlag;

    /**
     * Passed to MatchDTO.toMatch when the match SQL is turned into match objects.
     */
    private MatchStrategyCfg matchStrategycfg;


    public static final int FINDTYPE_FLEXCTRL = 1;
    public static final int FINDTYPE_NOFLEXCTRL = 2;

    public static final int RULEFLAG_COM = 1;
    public static final int RULEFLAG_FLEX = 2;
    public static final int RULEFLAG_COMFLEX = 3;
    public static final int RULEFLAG_FLEXCOM = 4;

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public VoucherDTO getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherDTO voucher) {
        this.voucher = voucher;
    }

    public int getFindType() {
        return findType;
    }

    public void setFindType(int findType) {
        this.findType = findType;
    }

    public int getCtrlTypeid() {
        return ctrlTypeid;
    }

    public void setCtrlTypeid(int ctrlTypeid) {
        this.ctrlTypeid = ctrlTypeid;
    }

    public int getRuleFlag() {
        return ruleFlag;
    }

    public void setRuleFlag(int ruleFlag) {
        this.ruleFlag = ruleFlag;
    }

    public BctypeDTO getBctype() {
        return bctype;
    }

    public void setBctype(BctypeDTO bctype) {
        this.bctype = bctype;
    }

    public MatchStrategyCfg getMatchStrategycfg() {
        return matchStrategycfg;
    }

    public void setMatchStrategycfg(MatchStrategyCfg matchStrategycfg) {
        this.matchStrategycfg = matchStrategycfg;
    }

    /**
     * Only findType 1 counts as flexible; the default 0 left by constructors that do not set it
     * takes the traditional path.
     */
    public boolean isFlex() {
        if (findType == FINDTYPE_FLEXCTRL) {
            return true;
        }

        return false;
    }

    public ElementMatchingDTO(int ctrlTypeid, int findType) {
        this.ctrlTypeid = ctrlTypeid;
        this.findType = findType;
    }

    /**
     * The rule flag defaults to common rules, and findType stays 0, so lookups take the
     * traditional path.
     */
    public ElementMatchingDTO(VoucherDTO vou, int acctid, int ctrlTypeid) {
        this.voucher = vou;
        this.acctid = acctid;
        this.ctrlTypeid = ctrlTypeid;
        this.ruleFlag = RULEFLAG_COM;
    }

    public ElementMatchingDTO(VoucherDTO vou, int acctid, int ctrlTypeid, int ruleFlag) {
        this.voucher = vou;
        this.acctid = acctid;
        this.ctrlTypeid = ctrlTypeid;
        this.ruleFlag = ruleFlag;
    }

    /**
     * Used by the ElementMatchingBO overloads that query by control-type id.
     */
    public ElementMatchingDTO(int ctrlTypeid) {
        this.ctrlTypeid = ctrlTypeid;
        this.findType = FINDTYPE_NOFLEXCTRL;
    }

    /**
     * Leaves every field at its default: null objects, with acctid, findType, ctrlTypeid and
     * ruleFlag at 0.
     */
    public ElementMatchingDTO() {
    }
}
