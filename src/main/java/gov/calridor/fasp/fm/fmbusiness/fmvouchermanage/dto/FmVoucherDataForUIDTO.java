/*
 * Adds two strings, vouchersubstr and glrecordstr, to CommonDTO for the front end, and makes the
 * object cloneable.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 组装原子VO对象，方便前端
 */
public class FmVoucherDataForUIDTO extends CommonDTO implements Serializable,Cloneable{
    private static final long serialVersionUID = 8717911375980206842L;
    
    public String getGlrecordstr() {
        return glrecordstr;
    }
    public void setGlrecordstr(String glrecordstr) {
        this.glrecordstr = glrecordstr;
    }
    public String getVouchersubstr() {
        return vouchersubstr;
    }
    public void setVouchersubstr(String vouchersubstr) {
        this.vouchersubstr = vouchersubstr;
    }
    /**
     * 返回当前对象的浅拷贝
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Strings are immutable, so the clone's two string fields stay independent of the
        // original's even though only references are copied.
        return super.clone();
    }
    String vouchersubstr;
    String glrecordstr;
}
