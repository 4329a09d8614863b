/*
 * Holds one test condition as a keyed map: it extends FaspDTO, and each getter reads and each
 * setter writes the string stored under one fixed key such as code, name, status or admdiv.
 * Nothing here validates or converts values; getters go through getString and setters store the
 * value as given.
 */
package gov.calridor.fasp2.gl.testInf;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;

public class TestConditionDTO extends FaspDTO {
	private static final long serialVersionUID = 1L;

	public TestConditionDTO() {

	}

	/**
	 * Copies all entries of the given map with putAll, so keys beyond those the accessors expose
	 * are carried along unchanged.
	 */
	public TestConditionDTO(Map map) {
		putAll(map);
	}

	public String getCode() {
		return this.getString("code");
	}

	public void setCode(String val) {
		this.put("code", val);
	}

	public String getName() {
		return this.getString("name");
	}

	public void setName(String val) {
		this.put("name", val);
	}

	public String getAccountCodeMode() {
		return this.getString("accountCodeMode");
	}

	public void setAccountCodeMode(String val) {
		this.put("accountCodeMode", val);
	}

	public String getStatus() {
		return this.getString("status");
	}

	public void setStatus(String val) {
		this.put("status", val);
	}

	public String getCreater() {
		return this.getString("creater");
	}

	public void setCreater(String val) {
		this.put("creater", val);
	}

	public String getCreatedate() {
		return this.getString("createdate");
	}

	public void setCreatedate(String val) {
		this.put("createdate", val);
	}

	public String getPinyin() {
		return this.getString("pinyin");
	}

	public void setPinyin(String val) {
		this.put("pinyin", val);
	}

	public String getAlias() {
		return this.getString("alias");
	}

	public void setAlias(String val) {
		this.put("alias", val);
	}

	public String getRemark() {
		return this.getString("remark");
	}

	public void setRemark(String val) {
		this.put("remark", val);
	}

	public String getAdmdiv() {
		return this.getString("admdiv");
	}

	public void setAdmdiv(String val) {
		this.put("admdiv", val);
	}

}
