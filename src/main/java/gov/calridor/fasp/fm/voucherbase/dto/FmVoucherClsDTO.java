/*
 * Holds one voucher category record (serial id, code, name and voucher character) plus a budget
 * flag, an exchange guid and an account-system type id, all through plain getters and setters;
 * only toString and getClone carry logic.
 */
package gov.calridor.fasp.fm.voucherbase.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmVoucherClsDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -4835382245030632428L;

	/**
	 * Primitive int, so an unset id reads as 0, while the Integer fields below read as null.
	 */
	private int vchclsid;
	private String vchclscode;
	private String vchclsname;
	private String vchclschar;
	
	private Integer isbudget;
	private String guid;//基础数据交换Guid
	private Integer acctsystypeid;
	
	
	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * Prints only the id, code, name and character, so records that differ only in isbudget, guid
	 * or acctsystypeid print the same.
	 */
	public String toString(){
		return "凭证类别流水号 : < "+vchclsid
						+" > 凭证类别代码 : < "+vchclscode 
						+" > 凭证名 : < "+vchclsname
						+" > 凭证字 : < "+vchclschar
						+" > ";
	}
	
	public String getVchclschar() {
		return vchclschar;
	}
	
	public void setVchclschar(String vchclschar) {
		this.vchclschar = vchclschar;
	}
	public String getVchclscode() {
		return vchclscode;
	}
	public void setVchclscode(String vchclscode) {
		this.vchclscode = vchclscode;
	}
	public int getVchclsid() {
		return vchclsid;
	}
	public void setVchclsid(int vchclsid) {
		this.vchclsid = vchclsid;
	}
	public String getVchclsname() {
		return vchclsname;
	}
	public void setVchclsname(String vchclsname) {
		this.vchclsname = vchclsname;
	}
	
	public Integer getIsbudget() {
		return isbudget;
	}

	public void setIsbudget(Integer isbudget) {
		this.isbudget = isbudget;
	}

	/**
	 * Uses clone() inherited through CommonDTO; when that throws CloneNotSupportedException the
	 * trace is printed and null is returned, so callers must check for null.
	 */
	public FmVoucherClsDTO getClone() {
		FmVoucherClsDTO vchcls = null;
		try {
			vchcls = (FmVoucherClsDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return vchcls;
	}
	
}
