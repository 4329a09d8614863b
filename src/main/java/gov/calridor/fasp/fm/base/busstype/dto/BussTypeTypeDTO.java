/*
 * Holds one business-type-type record as a CommonDTO bean whose fields are public and also reached
 * through getters and setters. BussTypeTypeDAO stores it and queries it under the HQL name
 * BussTypeTypeDTO.
 */
package gov.calridor.fasp.fm.base.busstype.dto;

import gov.calridor.framework.dto.CommonDTO;

public class BussTypeTypeDTO extends CommonDTO{
	private static final long serialVersionUID = -1152626890395250104L;
	/**
	 * Public fields can be written directly, skipping the setters; both paths reach the same
	 * value.
	 */
	public String  guid;
	/**
	 * The numeric fields are primitive int, so an unset value reads as 0 and can never be null.
	 */
	public int     acctid;
	public String  filter;
	public int     ctrlid;
	public int     isneedsetctrlid;
	public int     bctypeid;
	public int     accountnode;
	public int     vchtypeid;
	public int     isaddbdgacc;
	public String  elementcode;
	/**
	 * status is a plain int with no named values here, and any int is accepted.
	 */
	public int     status;
	public String  remark;
	public int     bankreceiptid;
	public String  name;
	/**
	 * code and name are free strings; nothing here checks that they are unique.
	 */
	public String  code;
	public int     bankreceipttypeid;
	
	public int getAccountnode() {
		return accountnode;
	}
	public void setAccountnode(int accountnode) {
		this.accountnode = accountnode;
	}
	public int getAcctid() {
		return acctid;
	}
	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}
	public int getBankreceiptid() {
		return bankreceiptid;
	}
	public void setBankreceiptid(int bankreceiptid) {
		this.bankreceiptid = bankreceiptid;
	}
	public int getBankreceipttypeid() {
		return bankreceipttypeid;
	}
	public void setBankreceipttypeid(int bankreceipttypeid) {
		this.bankreceipttypeid = bankreceipttypeid;
	}
	public int getBctypeid() {
		return bctypeid;
	}
	public void setBctypeid(int bctypeid) {
		this.bctypeid = bctypeid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getCtrlid() {
		return ctrlid;
	}
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}
	public String getElementcode() {
		return elementcode;
	}
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	/**
	 * The guid is supplied by the caller; this class never creates one.
	 */
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public int getIsaddbdgacc() {
		return isaddbdgacc;
	}
	public void setIsaddbdgacc(int isaddbdgacc) {
		this.isaddbdgacc = isaddbdgacc;
	}
	public int getIsneedsetctrlid() {
		return isneedsetctrlid;
	}
	public void setIsneedsetctrlid(int isneedsetctrlid) {
		this.isneedsetctrlid = isneedsetctrlid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * vchtypeid is an int here, while BussTypeDTO keeps its vchtypeid as a String.
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}
	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}
}
