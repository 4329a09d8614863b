/*
 * Holds one account class row, with id, code, name, direction, remark, guid and the id of the
 * account system it belongs to, plus a logging toString and a getClone copy helper.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 科目类别
 */
public class FmAccountClsDTO extends CommonDTO implements Serializable {
    private static final long serialVersionUID = -2370218222238841130L;
    /**
     * 会计科目类别
     */
    private int acctclsid;
    /**
     * 会计科目类别代码
     */
    private String acctclscode;
    /**
     * 会计科目类别名称
     */
    private String acctclsname;
    /**
     * 类别方向
     */
    private int dc;
    /**
     * 备注
     */
    private String remark;
    /**
     * 账套id
     */
    private int acctsystypeid;
    /**
     * 唯一标识
     */
    private String guid;

    /**
     * Lists every field except guid as label and value pairs; a null code, name or remark prints
     * as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("会计科目类别流水号 : < ").append(acctclsid);
        sb.append(" > 会计科目类别代码 : < ").append(acctclscode);
        sb.append(" > 会计科目类别名称 : < ").append(acctclsname);
        sb.append(" > 类别方向 : < ").append(dc);
        sb.append(" > 备注 : < ").append(remark);
        sb.append(" > 账套ID : < ").append(acctsystypeid);
        sb.append(" > ");
        return sb.toString();
    }

    public int getAcctclsid() {
        return acctclsid;
    }

    public String getAcctclscode() {
        return acctclscode;
    }

    public String getAcctclsname() {
        return acctclsname;
    }

    public int getDc() {
        return dc;
    }

    public String getRemark() {
        return remark;
    }

    public int getAcctsystypeid() {
        return acctsystypeid;
    }

    public void setAcctsystypeid(int acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    public void setAcctclsid(int acctclsid) {
        this.acctclsid = acctclsid;
    }

    public void setAcctclscode(String acctclscode) {
        this.acctclscode = acctclscode;
    }

    public void setAcctclsname(String acctclsname) {
        this.acctclsname = acctclsname;
    }

    public void setDc(int dc) {
        this.dc = dc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

	/**
	 * Returns the copy made by clone(), sharing its String fields with this object; if clone()
	 * throws CloneNotSupportedException the stack trace is printed and null is returned, so
	 * callers must handle a null result.
	 */
	public FmAccountClsDTO getClone() {
		FmAccountClsDTO acctcls = null;
		try{
			acctcls = (FmAccountClsDTO)this.clone();	
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		return  acctcls;
	}
}
