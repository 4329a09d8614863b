/*
 * Holds one voucher digest row, made of its key, the account system type it belongs to, its code,
 * its name and a guid business field. It moves between the service, business and data layers as a
 * plain bean with getters and setters only.
 */
package gov.calridor.fasp.fm.voucherbase.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class FmDigestDTO extends CommonDTO implements Serializable {
	/**
	 * A fixed id keeps serialized copies readable across builds as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1575863059201721426L;
	/**
	 * 摘要主键字段
	 */
	private int digestid;
	/**
	 * 账套类型主键字段
	 */
	private int acctsystypeid;
	/**
	 * 摘要代码字段
	 */
	private String digestcode;
	/**
	 * 摘要名称字段
	 */
	private String digestname;
	
	/**
	 * 业务字段
	 */
	private String guid;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getDigestid() {
		return digestid;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public String getDigestcode() {
		return digestcode;
	}

	public String getDigestname() {
		return digestname;
	}

	public void setDigestid(int digestid) {
		this.digestid = digestid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public void setDigestcode(String digestcode) {
		this.digestcode = digestcode;
	}

	public void setDigestname(String digestname) {
		this.digestname = digestname;
	}

}
