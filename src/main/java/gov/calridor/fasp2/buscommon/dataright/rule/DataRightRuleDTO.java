/*
 * Typed view over the FaspDTO key-value store that pairs a scope rule GUID ("ruleid") with its
 * data right ("datarightid"); DataRightRuleService reads getRuleId to delete that rule.
 */
package gov.calridor.fasp2.buscommon.dataright.rule;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 数据权限范围定义规则信息DTO
 */
public class DataRightRuleDTO extends FaspDTO{
	
	private static final String RULEID = "ruleid";
	
	private static final String DATARIGHTID = "datarightid";

	public String getRuleId() {
		return this.getString(RULEID);
	}

	public void setRuleId(String guid) {
		this.put(RULEID, guid);
	}

	public String getDataRightId() {
		return this.getString(DATARIGHTID);
	}

	public void setDataRightId(String guid) {
		this.put(DATARIGHTID, guid);
	}

}
