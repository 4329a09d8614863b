/*
 * Holds one import batch together with two raw sets: the FI03 detail rows and the FI05 feedback
 * rows that belong to it. A new instance starts with afi037 at 0, which equals
 * FUNDACCTINPUTDATA_STATUS_UNDEALWITH, and with both sets null until they are assigned.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

/**
 * 财政业务反馈信息DTO
 */
public class FI04DTO implements Serializable {
    private static final long serialVersionUID = -8693624163936892100L;

    /**
     * The values are 0, 1, 2 and 9, not a contiguous range. The first name spells DATA where the
     * other three spell DATE, so search for both spellings when finding uses.
     */
    public static final int FUNDACCTINPUTDATA_STATUS_UNDEALWITH = 0;// 未处理
    public static final int FUNDACCTINPUTDATE_STATUS_CONNSUCCESS = 1;// 导入成功
    public static final int FUNDACCTINPUTDATE_STATUS_MAKESUCCESS = 2;// 生成成功
    public static final int FUNDACCTINPUTDATE_STATUS_FAILED = 9;// 导入不成功

    private String afi020; //数据包批次号

    private Date afi038;    //导入日期
    private int afi037; //导入状态
    private BigDecimal afi036;   //转入金额
    private String afi031; //凭证号
    private Date afi032;    //凭证日期
    private String afi033;    //制单人
    private String afi034;  //备注

    /**
     * Raw Set with no element type. FI03DTO's fi04 field points back to this object, but
     * setFi03set does not update those back-references.
     */
    private Set fi03set;
    private Set fi05set;

    public String getAfi020() {
        return afi020;
    }

    public String getAfi031() {
        return afi031;
    }

    public Date getAfi032() {
        return afi032;
    }

    public String getAfi033() {
        return afi033;
    }

    public String getAfi034() {
        return afi034;
    }

    public BigDecimal getAfi036() {
        return afi036;
    }

    public int getAfi037() {
        return afi037;
    }

    public Date getAfi038() {
        return afi038;
    }

    public void setAfi020(String afi020) {
        this.afi020 = afi020;
    }

    public void setAfi031(String afi031) {
        this.afi031 = afi031;
    }

    public void setAfi032(Date afi032) {
        this.afi032 = afi032;
    }

    public void setAfi033(String afi033) {
        this.afi033 = afi033;
    }

    public void setAfi034(String afi034) {
        this.afi034 = afi034;
    }

    public void setAfi036(BigDecimal afi036) {
        this.afi036 = afi036;
    }

    public void setAfi037(int afi037) {
        this.afi037 = afi037;
    }

    public void setAfi038(Date afi038) {
        this.afi038 = afi038;
    }

	public Set getFi03set() {
		return fi03set;
	}

	public void setFi03set(Set fi03set) {
		this.fi03set = fi03set;
	}

	public Set getFi05set() {
		return fi05set;
	}

	public void setFi05set(Set fi05set) {
		this.fi05set = fi05set;
	}

}
