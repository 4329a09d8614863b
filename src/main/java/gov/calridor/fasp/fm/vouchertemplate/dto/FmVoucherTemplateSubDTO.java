/*
 * Holds one detail row of a voucher template as plain fields with getters and setters, and is
 * serializable and cloneable through its declaration. The primitive int fields read as 0 until
 * set, while the Integer fields stay null. The details set starts as an empty HashSet rather than
 * null. toString renders a fixed subset of the fields for display, and getClone wraps the
 * inherited clone() so callers never handle a checked exception.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>
 * 功能：财务凭证模板明细DTO
 * </p>
 */
@SuppressWarnings("unchecked")
public class FmVoucherTemplateSubDTO extends CommonDTO implements Serializable, Cloneable {

    /**
     * Fixed stream version id, so changing it stops earlier serialized instances from
     * deserializing into this class.
     */
    private static final long serialVersionUID = 3037432514156493586L;

    /** 凭证模板明细流水号 */
    private int vchmouldsubid;

    /** 凭证模板流水号 */
    private Integer vouchertempid;

    /** 科目流水号 */
    private int acctid;

    /** 摘要名称 */
    private String digestname;

    /** 转移方向 */
    private int transferway;

    /** 转移比例 */
    private int transferproportion;

    /** 借贷标志 */
    private int dcflag;

    /**
     * Declared as Integer, so an unset value stays null instead of 0; toString leaves it out.
     */
    private Integer acctseq;

    /** 凭证模板明细(一对多) */
    private Set details = new HashSet();

    /** 摘要规则 */
    private Integer digestrule;

    /**
     * Writes each chosen field as "label : < value > " in the order vchmouldsubid, digestname,
     * transferway, transferproportion, dcflag; acctid, vouchertempid, acctseq, digestrule and
     * details are never printed. For example, with vchmouldsubid 5 and digestname unset, the first
     * two segments come out as "凭证模板明细流水号 : < 5 > 摘要 : < null > ", because StringBuffer appends a
     * null String as "null".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("凭证模板明细流水号 : < ");
        sb.append(vchmouldsubid);
        sb.append(" > ");
        sb.append("摘要 : < ");
        sb.append(digestname);
        sb.append(" > ");
        sb.append("转移方向 : < ");
        sb.append(transferway);
        sb.append(" > ");
        sb.append("转移比例 : < ");
        sb.append(transferproportion);
        sb.append(" > ");
        sb.append("借贷标志 : < ");
        sb.append(dcflag);
        sb.append(" > ");

        return sb.toString();
    }

    public int getDcflag() {
        return dcflag;
    }

    public void setDcflag(int dcflag) {
        this.dcflag = dcflag;
    }

    public java.lang.String getDigestname() {
        return digestname;
    }

    public void setDigestname(java.lang.String digestname) {
        this.digestname = digestname;
    }

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public int getTransferproportion() {
        return transferproportion;
    }

    public void setTransferproportion(int transferproportion) {
        this.transferproportion = transferproportion;
    }

    public int getTransferway() {
        return transferway;
    }

    public void setTransferway(int transferway) {
        this.transferway = transferway;
    }

    public int getVchmouldsubid() {
        return vchmouldsubid;
    }

    public void setVchmouldsubid(int vchmouldsubid) {
        this.vchmouldsubid = vchmouldsubid;
    }

    public Integer getVouchertempid() {
        return vouchertempid;
    }

    public void setVouchertempid(Integer vouchertempid) {
        this.vouchertempid = vouchertempid;
    }

    public Integer getAcctseq() {
        return acctseq;
    }

    public void setAcctseq(Integer acctseq) {
        this.acctseq = acctseq;
    }

    /**
     * 凭证模板明细(一对多)属性的get方法
     */
    public Set getDetails() {
        // Returns the held set itself, not a copy, so anything a caller adds or removes changes
        // this DTO.
        return details;
    }

    /**
     * 凭证模板明细(一对多)属性的set方法
     * 
     * @param details
     *            凭证模板明细
     */
    public void setDetails(Set details) {
        // Stores the reference as given; passing null replaces the initial empty set, so
        // getDetails then returns null.
        this.details = details;
    }

    /**
     * Delegates to the inherited clone(); if that throws, the stack trace is printed and null is
     * returned, so callers must be ready for a null result.
     */
    public FmVoucherTemplateSubDTO getClone() {
        FmVoucherTemplateSubDTO vchtmp = null;
        try {
            vchtmp = (FmVoucherTemplateSubDTO) clone();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return vchtmp;
    }

    public Integer getDigestrule() {
        return digestrule;
    }

    public void setDigestrule(Integer digestrule) {
        this.digestrule = digestrule;
    }
}
