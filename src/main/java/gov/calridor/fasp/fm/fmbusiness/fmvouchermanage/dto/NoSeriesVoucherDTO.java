/*
 * Holds one row of a voucher-number listing: an account-set class code and name, an account-set
 * code and name, an int number, and an int state with its display name. Each code and its name are
 * separate fields set independently, so nothing here keeps a name in step with its code.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class NoSeriesVoucherDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 470562596536908566L;
	//账套类别编码
	private String vchclscode;
	//帐套
	private String acctsystypecode;
	//账套类别名称
	private String vchclsname;
	//帐套名称
	private String acctsystypename;
	//未连号
	private int vchno;
	//状态
	private int type;
	//状态名称
	private String termname;
	public String getAcctsystypename() {
		return acctsystypename;
	}
	public void setAcctsystypename(String acctsystypename) {
		this.acctsystypename = acctsystypename;
	}
	public String getAcctsystypecode() {
		return acctsystypecode;
	}
	public void setAcctsystypecode(String acctsystypecode) {
		this.acctsystypecode = acctsystypecode;
	}
	public String getVchclscode() {
		return vchclscode;
	}
	public void setVchclscode(String vchclscode) {
		this.vchclscode = vchclscode;
	}
	public String getVchclsname() {
		return vchclsname;
	}
	public void setVchclsname(String vchclsname) {
		this.vchclsname = vchclsname;
	}
	/**
	 * Returns 0 when setVchno was never called, since int fields default to zero.
	 */
	public int getVchno() {
		return vchno;
	}
	public void setVchno(int vchno) {
		this.vchno = vchno;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTermname() {
		return termname;
	}
	public void setTermname(String termname) {
		this.termname = termname;
	}
	
}
