/*
 * Carries one user grant: the licensor code, the authorized code and the start and end times of
 * the grant. Each setter puts its value into the inherited FaspDTO under a fixed lowercase key,
 * and the matching getter reads that key back with getString.
 */
package gov.calridor.fasp2.ca.user.dto;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 用户授权实体
 */
public class UserGrantDTO extends FaspDTO {
	private String guid;
	private String licensorcode;// 授权人
	private String authorizedcode;// 被授权人
	private String starttime;
	private String endtime;

	/**
	 * 无参构造方法，自动生成GUID
	 */
	public UserGrantDTO() {
		// Every new instance gets a fresh UUID as its guid; setGuid can overwrite it.
		String guid = StringUtil.createUUID();
		this.setGuid(guid);
	}

	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	public String getGuid() {
		return this.getString("guid");
	}

	public void setLicensorcode(String licensorcode) {
		this.put("licensorcode", licensorcode);
	}

	public String getLicensorcode() {
		return this.getString("licensorcode");
	}

	public void setAuthorizedcode(String authorizedcode) {
		this.put("authorizedcode", authorizedcode);
	}

	public String getAuthorizedcode() {
		return this.getString("authorizedcode");
	}

	public void setStarttime(String starttime) {
		this.put("starttime", starttime);
	}

	public String getStarttime() {
		return this.getString("starttime");
	}

	public void setEndtime(String endtime) {
		this.put("endtime", endtime);
	}

	public String getEndtime() {
		return this.getString("endtime");
	}

}
