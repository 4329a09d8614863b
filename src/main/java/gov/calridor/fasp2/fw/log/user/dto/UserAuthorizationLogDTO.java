/*
 * Carries one user authorization log record through the inherited LogDTO accessors. Each setter
 * passes its value to put, and each getter reads it back with getString or getInt under a fixed
 * key, so the String fields hold key names, not data.
 */
package gov.calridor.fasp2.fw.log.user.dto;

import com.zenmelin.framework.log.dto.LogDTO;

/**
 * 用户授权行为日志参数传递类
 */
public class UserAuthorizationLogDTO extends LogDTO {
	private static final long serialVersionUID = 1L;

	/**
	 * 主键
	 */
	private String guid = "guid";
	
	/**
	 * 授权用户主键
	 */
	private String authuserguid = "authuserguid";
	
	/**
	 * 被授权用户主键
	 */
	private String targetuserguid = "targetuserguid";
	
	/**
	 * 授权类型
	 */
	private Integer authtype;
	
	/**
	 * 授权时间
	 */
	private String authtime = "authtime";

	@Override
	public String getGuid() {
		return this.getString(guid);
	}

	@Override
	public void setGuid(String guid) {
		// The parameter shadows the field, so this.guid is the key and guid is the value.
		this.put(this.guid, guid);
	}

	public String getAuthuserguid() {
		return this.getString(authuserguid);
	}

	public void setAuthuserguid(String authuserguid) {
		this.put(this.authuserguid, authuserguid);
	}

	public String getTargetuserguid() {
		return this.getString(targetuserguid);
	}

	public void setTargetuserguid(String targetuserguid) {
		this.put(this.targetuserguid, targetuserguid);
	}

	public Integer getAuthtype() {
		return this.getInt("authtype");
	}

	public void setAuthtype(Integer authtype) {
		this.put("authtype", authtype);
	}

	public String getAuthtime() {
		return this.getString(authtime);
	}

	public void setAuthtime(String authtime) {
		this.put(this.authtime, authtime);
	}

}
