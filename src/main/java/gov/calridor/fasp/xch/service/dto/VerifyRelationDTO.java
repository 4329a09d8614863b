/*
 * Serializable bean tying a data type id to a verify type id, with an int orderNo; the accessors
 * copy values without checks.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

public class VerifyRelationDTO implements Serializable {
	private Integer verifyRelationId;
	/**
	 * orderNo defaults to 0, while the two Integer ids stay null until they are set.
	 */
	private int orderNo;
	private Integer dataTypeId;
	private Integer verifyTypeId;
	
	public Integer getVerifyRelationId() {
		return verifyRelationId;
	}
	public void setVerifyRelationId(Integer verifyRelationId) {
		this.verifyRelationId = verifyRelationId;
	}
	
	public int getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}
	
	public Integer getDataTypeId() {
		return dataTypeId;
	}
	public void setDataTypeId(Integer dataTypeId) {
		this.dataTypeId = dataTypeId;
	}
	
	public Integer getVerifyTypeId() {
		return verifyTypeId;
	}
	public void setVerifyTypeId(Integer verifyTypeId) {
		this.verifyTypeId = verifyTypeId;
	}
}
