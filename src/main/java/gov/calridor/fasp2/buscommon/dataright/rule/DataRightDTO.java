/*
 * Typed view over the FaspDTO key-value store for a data-right definition. Each accessor reads or
 * writes one fixed lowercase key through getString and put, so renaming a constant changes which
 * key the value is stored under. Year, province, GUID and creation time are set through inherited
 * setters.
 */
package gov.calridor.fasp2.buscommon.dataright.rule;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 数据权限定义信息DTO
 */
public class DataRightDTO extends FaspDTO{
	
	private static final String NAME = "name";
	
	private static final String APPID = "appid";
	
	private static final String CREATER = "creater";
	
	private static final String STATUS = "status";
	
	/**
	 * Links the definition to its scope rule; DataRightRuleService fills it from the GUID returned
	 * by saveRule or from the request's "ruleGuid".
	 */
	private static final String RULEID = "ruleid";

	public String getName(){
		return this.getString(NAME);
    }
	
	public void setName(String name) {
		this.put(NAME, name);
	}

	public String getAppid() {
		return this.getString(APPID);
	}

	public void setAppid(String appid) {
		this.put(APPID, appid);
	}

	public String getCreater() {
		return this.getString(CREATER);
	}

	public void setCreater(String creater) {
		this.put(CREATER, creater);
	}

	public String getStatus() {
		return this.getString(STATUS);
	}

	public void setStatus(String status) {
		this.put(STATUS, status);
	}

	public String getRuleid() {
		return this.getString(RULEID);
	}

	public void setRuleid(String ruleid) {
		this.put(RULEID, ruleid);
	}
	

	
}
