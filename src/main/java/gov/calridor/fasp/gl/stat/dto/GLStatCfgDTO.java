/*
 * Holds the settings of one statistics column: its column code, the control account (which may be
 * absent), a sub-account number, a stat type taken from the TYPE_ constants, a remark and an
 * expression. Helper methods derive values from these fields. getColumncodeEx turns the code into
 * a column number, getCtrlacctId gives 0 when no account is set, and indexOfAmt finds which AMTnn
 * columns the expression mentions.
 */
package gov.calridor.fasp.gl.stat.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GLStatCfgDTO extends CommonDTO {
    private static final long serialVersionUID = -6169462629578001705L;

    /**
     * Values 1 to 9 are distinct codes compared against stattype, and they are not declared in
     * numeric order. Inside this class only TYPE_CUSTOM is tested, through isCustom.
     */
    public static final int TYPE_OPEN_DEC = 1;
    public static final int TYPE_AUDIT = 3;
    public static final int TYPE_SUM = 2;
    public static final int TYPE_CUSTOM = 4;
    public static final int TYPE_OPEN_INC = 5;
    public static final int TYPE_EXPRESSION = 6;
    public static final int TYPE_MULTISOURCE = 7;

    public static final int TYPE_DC_DEBIT = 8;

    public static final int TYPE_DC_CREDIT = 9;

    private int statcfgid;
    /**
     * May be null; getCtrlacctId maps that case to 0.
     */
    private FmAccountDTO ctrlacct;
    private int subacct;

    private int stattype;
    private String columncode;

    private String remark;

    private String expression;

    public GLStatCfgDTO() {
        super();
    }

    public int getStatcfgid() {
        return statcfgid;
    }

    public String getColumncode() {
        return columncode;
    }

    /**
     * Parses everything after the first three characters as an int, so "AMT07" gives 7. A null
     * code, one shorter than three characters or a non-numeric tail makes this throw.
     */
    public int getColumncodeEx() {
        return Integer.parseInt(columncode.substring(3, columncode.length()));
    }

    public FmAccountDTO getCtrlacct() {
        return ctrlacct;
    }

    /**
     * 0 stands for "no control account" to callers, so an account whose real id is 0 looks the
     * same as none.
     */
    public int getCtrlacctId() {
        if (ctrlacct == null) {
            return 0;
        }
        return ctrlacct.getAcctid();
    }

    public int getStattype() {
        return stattype;
    }

    public int getSubacct() {
        return subacct;
    }

    public String getRemark() {
        return remark;
    }

    public void setColumncode(String columncode) {
        this.columncode = columncode;
    }

    public void setCtrlacct(FmAccountDTO ctrlacct) {
        this.ctrlacct = ctrlacct;
    }

    public void setStatcfgid(int statcfgid) {
        this.statcfgid = statcfgid;
    }

    public void setStattype(int stattype) {
        this.stattype = stattype;
    }

    public void setSubacct(int subacct) {
        this.subacct = subacct;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isCustom() {
        if (this.stattype == TYPE_CUSTOM) {
            return true;
        } else {
            return false;
        }
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    // Returns the numbers of the AMT01..AMT50 columns referenced in the expression
    public List indexOfAmt() {
        // Numbers are added in ascending column order and each at most once, since every name is
        // tested exactly once.
        List returnAmts = new ArrayList<Integer>() ;
        List baseAmts = new ArrayList();
        for (int i = 1; i <= 50; i++) {
            // Numbers below 10 are zero-padded so that every name has two digits: 1 becomes
            // "AMT01", 10 stays "AMT10".
            baseAmts.add("AMT" + (i < 10 ? "0" + i : i + ""));
        }
        if (StringUtils.isNotEmpty(expression)) {
            // Upper-casing lets lower-case references match. The test is a plain substring search:
            // for "amt03+AMT12" the result is [3, 12].
            String upCaseExp = new String(expression).toUpperCase();
            for (int i = 0; i <= 49; i++) {
                String amtStr =  (String) baseAmts.get(i);
                if (upCaseExp.indexOf(amtStr) >= 0)
                    returnAmts.add(new Integer(amtStr.substring(3, amtStr.length())));
            }
            return returnAmts;
        } else return returnAmts;
    }
}
