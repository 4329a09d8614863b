/*
 * Carries one login log entry: user code and name, login date, an active flag, IP, client,
 * operating system and organization name. Values are kept in the inherited FaspDTO map, each under
 * a lowercase key equal to the property name, written by the setter and read back by the getter
 * with getString.
 */
package gov.calridor.fasp2.ca.user.dto;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class UserLoginLogDTO extends FaspDTO {
	private String guid;
	private String usercode;
	private String username;
	private String logindate;
	private String active;
	private String ip;
	private String client;
	private String os;
	private String organname;

	/**
	 * 无参构造方法，自动生成GUID
	 */
	public UserLoginLogDTO() {
		// The constructor stores a new UUID as the guid, so each log entry has an identifier
		// before anything else is set; a caller can still replace it with setGuid.
		String guid = StringUtil.createUUID();
		this.setGuid(guid);
	}

	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	public String getGuid() {
		return this.getString("guid");
	}

	public void setUsercode(String usercode) {
		this.put("usercode", usercode);
	}

	public String getUsercode() {
		return this.getString("usercode");
	}

	public void setUsername(String username) {
		this.put("username", username);
	}

	public String getUsername() {
		return this.getString("username");
	}

	public void setLogindate(String logindate) {
		this.put("logindate", logindate);
	}

	public String getLogindate() {
		return this.getString("logindate");
	}

	public void setActive(String active) {
		this.put("active", active);
	}

	public String getActive() {
		return this.getString("active");
	}

	public void setIp(String ip) {
		this.put("ip", ip);
	}

	public String getIp() {
		return this.getString("ip");
	}

	public void setClient(String client) {
		this.put("client", client);
	}

	public String getClient() {
		return this.getString("client");
	}

	public void setOs(String os) {
		this.put("os", os);
	}

	public String getOs() {
		return this.getString("os");
	}

	public void setOrganname(String organname) {
		this.put("organname", organname);
	}

	public String getOrganname() {
		return this.getString("organname");
	}

}
