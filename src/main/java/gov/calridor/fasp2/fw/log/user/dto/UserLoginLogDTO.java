/*
 * Holds one login log record through the inherited LogDTO put, getString and getInt. For text
 * values the key is the string held in the matching field; for the three Integer values it is a
 * literal. The String fields hold key names such as "clientip", never the logged data.
 */
package gov.calridor.fasp2.fw.log.user.dto;

import com.zenmelin.framework.log.dto.LogDTO;

/**
 * 用户登录行为日志参数传递类
 */
public class UserLoginLogDTO extends LogDTO {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键
	 */
	private String guid = "guid";
	
	/**
	 * 登录用户的主键
	 */
	private String userguid = "userguid";
	
	/**
	 * 登录时间
	 */
	private String logintime = "logintime";
	
	/**
	 * 登录状态
	 */
	private Integer loginresult;
	
	/**
	 * 是否是授权身份登录（是/否）
	 */
	private Integer isauthorization;
	
	/**
	 * 授权用户的主键
	 */
	private String authuserguid = "authuserguid";
	
	/**
	 * 服务器ip地址
	 */
	private String serverip = "serverip";
	
	/**
	 * 服务器端口
	 */
	private String serverport = "serverport";
	
	/**
	 * 客户端信息
	 */
	private String clientinfo = "clientinfo";
	
	/**
	 * 客户端ip地址
	 */
	private String clientip = "clientip";

	/**
	 * 是否锁定
	 */
	private Integer islocked;

	/**
	 * 解锁时间
	 */
	private String unlock = "unlock";

	public String getUnlock() {
		return this.getString(unlock);
	}

	/**
	 * this.unlock is the key "unlock"; the parameter of the same name is the value being stored.
	 */
	public void setUnlock(String unlock) {
		this.put(this.unlock, unlock);
	}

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

	public String getLogintime() {
		return this.getString(logintime);
	}
	
	public void setLogintime(String logintime) {
		this.put(this.logintime, logintime);
	}

	public Integer getLoginresult() {
		// Login result, authorization flag and lock flag are the Integer values; each uses getInt
		// and a literal key matching its name.
		return this.getInt("loginresult");
	}

	public void setLoginresult(Integer loginresult) {
		this.put("loginresult", loginresult);
	}

	public Integer getIsauthorization() {
		return this.getInt("isauthorization");
	}

	public void setIsauthorization(Integer isauthorization) {
		this.put("isauthorization", isauthorization);
	}

	public String getAuthuserguid() {
		return this.getString(authuserguid);
	}

	public void setAuthuserguid(String authuserguid) {
		this.put(this.authuserguid, authuserguid);
	}

	/**
	 * Server port is kept as a string, not a number, under "serverport".
	 */
	public String getServerip() {
		return this.getString(serverip);
	}

	public void setServerip(String serverip) {
		this.put(this.serverip, serverip);
	}

	public String getServerport() {
		return this.getString(serverport);
	}

	public void setServerport(String serverport) {
		this.put(this.serverport, serverport);
	}

	public String getClientinfo() {
		return this.getString(clientinfo);
	}

	public void setClientinfo(String clientinfo) {
		this.put(this.clientinfo, clientinfo);
	}

	public String getClientip() {
		return this.getString(clientip);
	}

	public void setClientip(String clientip) {
		this.put(this.clientip, clientip);
	}

	/**
	 * The lock flag is stored under "islocked" and read back by getIslocked below.
	 */
	public void setIslocked(Integer islocked) {
		this.put("islocked", islocked);
	}

	public Integer getIslocked() {
		return this.getInt("islocked");
	}
	
	
}
