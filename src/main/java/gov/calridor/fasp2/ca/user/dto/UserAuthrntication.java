/*
 * Holds a user's login state in the inherited map: IP address, online and lock flags, error count,
 * and login and lock dates.
 */
package gov.calridor.fasp2.ca.user.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;

/**
 * <b>用户认证表</b>
 */
public class UserAuthrntication extends FaspDTO implements Serializable{
	private static final long serialVersionUID = -4053272705801222105L;
	/**
	 * These fields hold map key names, not values, and every getter and setter goes through them.
	 */
	private  String guid ="guid";
	private  String ip = "ip";
	/**
	 * This key is camel case (isOnLine), while UserDTO reads its online flag under isonline, so
	 * the two types do not share this entry.
	 */
	private  String isOnLine ="isOnLine";
	private  String islock = "islock";
	private  String errNum = "errNum";
	private  String logindate ="logindate";
	private  String lockdate = "lockdate";

	@Override
	public String getGuid() {
		return getString(guid);
	}
	@Override
	public void setGuid(String guid) {
		// this.guid is the key field. Without "this", the parameter would shadow the field and the
		// value itself would become the key.
		put(this.guid, guid);
	}
	public String getIp() {
		return getString(ip);
	}
	public void setIp(String ip) {
		put(this.ip, ip);
	}
	public String getIsOnLine() {
		return getString(isOnLine);
	}
	public void setIsOnLine(String isOnLine) {
		put(this.isOnLine, isOnLine);
	}
	public String getIslock() {
		return  getString(islock);
	}
	
	public void setIslock(String islock) {
		put(this.islock, islock);
	}
	public String getErrNum() {
		return getString(errNum);
	}
	public void setErrNum(String errNum) {
		put(this.errNum, errNum);
	}
	public String getLogindate() {
		return getString(logindate);
	}
	public void setLogindate(String logindate) {
		put(this.logindate, logindate);
	}
	public String getLockdate() {
		return getString(lockdate);
	}
	public void setLockdate(String lockdate) {
		put(this.lockdate, lockdate);
	}
	
	
}
