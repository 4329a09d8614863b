/*
 * Holds one audit log record as entries in the map-like LogDTO base, keyed by fixed field names,
 * so the getters and setters read and write map entries rather than Java fields.
 */
package gov.calridor.fasp2.fw.log.audit.dto;

import com.zenmelin.framework.log.dto.LogDTO;

import java.util.Map;

/*
 * 审计日志的jsondto
 */
public class AuditLogDTO extends LogDTO {
	private static final long serialVersionUID = 1L;
	/**
	 * Each of these string fields holds the map key its accessors use, not the value itself.
	 */
	private String guid = "guid";
	private String userguid = "userguid";
	private String operatetime = "operatetime";
	private Map operatecontent;
	private String crcdata = "crcdata";

	@Override
	public String getGuid() {
		return this.getString(guid);
	}

	@Override
	public void setGuid(String guid) {
		this.put(this.guid, guid);
	}

	public String getUserguid() {
		return this.getString(userguid);
	}

	public void setUserguid(String userguid) {
		this.put(this.userguid, userguid);
	}

	public String getOperatetime() {
		return this.getString(operatetime);
	}

	public void setOperatetime(String operatetime) {
		this.put(this.operatetime, operatetime);
	}

	public Map getOperatecontent() {
		// Uses the literal key operatecontent instead of a field, and returns the stored entry
		// cast to Map, or null when nothing is stored.
		return this.get("operatecontent") != null ? (Map) this.get("operatecontent") : null;
	}

	public void setOperatecontent(Map operatecontent) {
		this.put("operatecontent", operatecontent);
	}

	public String getCrcdata() {
		return this.getString(crcdata);
	}

	public void setCrcdata(String crcdata) {
		this.put(this.crcdata, crcdata);
	}

}
