/*
 * Describes one item of an income/expense rule: the account element code, the item it refers to,
 * the owning rule's id and whether the item counts as income or expense. The income/expense choice
 * is a signed int whose two named values are the constants declared here.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import gov.calridor.framework.dto.CommonDTO;

public class GlIncomeExpItemDTO extends CommonDTO {

    private static final long serialVersionUID = -168228865488102034L;

    // 记录Id
    private int incomeexpitemid;

    // 所属规则Id
    private Integer incomeexpid;

    // 科目代码
    private String elementcode;

    // 事项Id
    private int itemid;

    // 收支标志，取 INCFLAG 或 ExpFLAG
    private int incexpflag;

    /**
     * setIncexpflag does not check against INCFLAG or ExpFLAG; any int is stored, and the unset
     * default 0 matches neither.
     */
    public final static int INCFLAG = 1;

    public final static int ExpFLAG = -1;

    public String getElementcode() {
        return elementcode;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public Integer getIncomeexpid() {
        return incomeexpid;
    }

    public void setIncomeexpid(Integer incomeexpid) {
        this.incomeexpid = incomeexpid;
    }

    public int getIncomeexpitemid() {
        return incomeexpitemid;
    }

    public void setIncomeexpitemid(int incomeexpitemid) {
        this.incomeexpitemid = incomeexpitemid;
    }

    public int getItemid() {
        return itemid;
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;
    }

    public int getIncexpflag() {
        return incexpflag;
    }

    public void setIncexpflag(int incexpflag) {
        this.incexpflag = incexpflag;
    }

}
