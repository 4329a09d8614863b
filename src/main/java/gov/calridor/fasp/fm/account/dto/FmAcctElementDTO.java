/*
 * Links one element code to one account through acctid, recording the code's level within the
 * account, a field condition and a sequence number. FmAccountDTO keeps a set of these, copies them
 * through getClone in cloneFmAccount, and matches them by code and level in checkPorperties.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 会计代码与会计科目的关系
 */
public class FmAcctElementDTO extends CommonDTO implements Serializable {
    private static final long serialVersionUID = -7409669512713764155L;
    /**
     * 会计科目与会计代码关系流水号
     */
    private int acctelementid;
    /**
     * 会计代码
     */
    private String elementcode;
    /**
     * 对应代码在本科目中的级次，与科目级次相同
     */
    private int elementlevel;
    /**
     * 会计科目表的关联字段
     */
    private Integer acctid;

    /**
     * 科目代码类别条件
     */
    private String elementfield;
    /**
     * 代码顺序号
     */
    private int elementseq;

    public int getAcctelementid() {
        return acctelementid;
    }

    public String getElementcode() {
        return elementcode;
    }

    public int getElementlevel() {
        return elementlevel;
    }

    /**
     * Integer, so null until the link is tied to an account.
     */
    public Integer getAcctid() {
        return acctid;
    }

   

    public void setAcctelementid(int acctelementid) {
        this.acctelementid = acctelementid;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public void setElementlevel(int elementlevel) {
        this.elementlevel = elementlevel;
    }

    public void setAcctid(Integer acctid) {
        this.acctid = acctid;
    }

    public String getElementfield() {
        return elementfield;
    }

    public void setElementfield(String elementfield) {
        this.elementfield = elementfield;
    }

    public int getElementseq() {
        return elementseq;
    }

    public void setElementseq(int elementseq) {
        this.elementseq = elementseq;
    }

   
	/**
	 * Returns the copy made by clone(), sharing its String fields with this object; a
	 * CloneNotSupportedException prints its stack trace and yields null.
	 */
	public FmAcctElementDTO getClone() {
		FmAcctElementDTO acctEle = null;
		try{
			acctEle = (FmAcctElementDTO)this.clone();	
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return  acctEle;
	}
}
