/*
 * Group node of calculation rule types: an item id, code, name, remark and parent link, each with
 * a plain getter and setter.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A group (tree node) of bank-account calculation rule types, table T_PABANKACCTCALRUTYPECLS.
 */
public class BankAcctCalRuTypeClsDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so a node not yet given an id reads 0.
	 */
	private int itemid;

	private String code;

	private String name;

	private String remark;

	/**
	 * Holds the parent's itemid; as an int it reads 0 when unset, so an unset parent cannot be
	 * told apart from a parent whose id is 0.
	 */
	private int superitemid;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public int getSuperitemid() {
		return superitemid;
	}

	public void setSuperitemid(int superitemid) {
		this.superitemid = superitemid;
	}
}
