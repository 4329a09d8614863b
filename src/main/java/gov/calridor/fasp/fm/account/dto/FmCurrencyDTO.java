/*
 * Holds one currency row, with id, code, name, standard flag, end date, system preset tag, status,
 * remark and guid, plus a logging toString. FmAccountDTO references one of these, and
 * IFmAccountDAO looks them up by id, as the default currency, or as the full list.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

/**
 * 币种
 */
public class FmCurrencyDTO extends CommonDTO implements Serializable {
    private static final long serialVersionUID = 8313378688070093076L;
    /**
     * 标准币种
     */
    public static final int CURRENCY_STANDARD=1;
    /**
     * 非标准币种
     */
    public static final int CURRENCY_FOREIGN=0;

    /**
     * 币种流水号
     */
    private int cyid;
    /**
     * 币种代码
     */
    private String cycode;
    /**
     * 币种中文名称
     */
    private String cyname;
    /**
     * 是否标准币种
     */
    private int isstandard;
    /**
     * 注销日期
     */
    private Date enddate;
    /**
     * 系统预设标志
     */
    private int systempretag;
    /**
     * 是否启用状态 1 启用 0 不启用
     */
    private int status;
    /**
     * 备注
     */
    private String remark;
    /**
     * 唯一标识
     */
    private String guid;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }


    /**
     * Prints every field except guid; a null code, name, remark or end date shows as the text
     * null.
     */
    public String toString() {
   	 StringBuilder sb = new StringBuilder();
        sb.append("货币流水号 : < ").append(cyid);
        sb.append(" > 货币代码 : < ").append(cycode);
        sb.append(" > 货币中文名称 : < ").append(cyname);
        sb.append(" > 是否已经使用 : < ").append(isstandard);
        sb.append(" > 注销日期 : < ").append(enddate);
        sb.append(" > 系统预设标志 : < ").append(systempretag);
        sb.append(" > 状态 : < ").append(status);
        sb.append(" > 备注 : < ").append(remark);
        sb.append(" > ");
        return sb.toString();
   }

    public int getCyid() {
        return cyid;
    }

    public String getCycode() {
        return cycode;
    }

    public String getCyname() {
        return cyname;
    }

    /**
     * Compare against CURRENCY_STANDARD (1) or CURRENCY_FOREIGN (0); a field never set reads 0,
     * the same as CURRENCY_FOREIGN.
     */
    public int getIsstandard() {
        return isstandard;
    }

    public Date getEnddate() {
        return enddate;
    }

    public int getSystempretag() {
        return systempretag;
    }

    /**
     * Per the field note, 1 means enabled and 0 disabled; a field never set reads 0.
     */
    public int getStatus() {
        return status;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * cyid is an int here but an Integer in FmAccountBaseDTO and FmExRateDTO, so moving a value
     * from those needs a null check before unboxing.
     */
    public void setCyid(int cyid) {
        this.cyid = cyid;
    }

    public void setCycode(String cycode) {
        this.cycode = cycode;
    }

    public void setCyname(String cyname) {
        this.cyname = cyname;
    }

    public void setIsstandard(int isstandard) {
        this.isstandard = isstandard;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public void setSystempretag(int systempretag) {
        this.systempretag = systempretag;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
