/*
 * Map-backed record of one FW_T_EDITIONLOG row. Its accessors read and write lowercase map keys
 * from FaspDTO, and the declared fields stay unused. saveEditionLog takes guid, fileguid, appid,
 * version, province and opttype from it, but takes OPTTIME from the clock. Rows it inserts
 * therefore ignore opttime and remark.
 */
package gov.calridor.fasp2.fw.edition.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;
import java.util.Map;

public class EditionLogDTO extends FaspDTO implements Serializable {

	private static final long serialVersionUID = -8140014213113552391L;
	private String guid;
	private String fileguid;
	private String appid;
	private String province;
	private String opttype;
	private String opttime;
	private String version;
	private String remark;

	public EditionLogDTO() {
		super();
	}

	/**
	 * Copies every map entry, including keys that no accessor names.
	 */
	public EditionLogDTO(Map map) {
		this.putAll(map);
	}
	
	public String getOpttime() {
		return this.getString("opttime");
	}

	public void setOpttime(String opttime) {
		this.put("opttime", opttime);
	}

	public String getRemark() {
		return this.getString("remark");
	}

	public void setRemark(String remark) {
		this.put("remark", remark);
	}

	@Override
	public String getProvince() {
		return this.getString("province");
	}

	@Override
	public void setProvince(String province) {
		this.put("province", province);
	}

	/**
	 * isRequestSuccess searches this column for OPTTYPE_XCH_REQUEST_COMPLETE "8", so it shares
	 * codes with the upload and download values.
	 */
	public String getOpttype() {
		return this.getString("opttype");
	}

	public void setOpttype(String opttype) {
		this.put("opttype", opttype);
	}

	public String getFileguid() {
		return this.getString("fileguid");
	}

	public void setFileguid(String fileguid) {
		this.put("fileguid", fileguid);
	}

	public String getAppid() {
		return this.getString("appid");
	}

	public void setAppid(String appid) {
		this.put("appid", appid);
	}

	@Override
	public String getGuid() {
		return this.getString("guid");
	}

	@Override
	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	public String getVersion() {
		return this.getString("version");
	}

	public void setVersion(String version) {
		this.put("version", version);
	}

}
