/*
 * Serializable record of one exchange address: id, area code, display name, host and port, login
 * fields and creation time, each with a plain getter and setter.
 */
package gov.calridor.fasp.nxch.server.dto;

import java.util.Date;

/** Exchange address (a JMS broker of an area): where ip:port reaches it, and its login. */
public class AddressDTO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive int, so an address that was never given an id reads as 0.
	 */
	private int id;
	private String areacode;
	private String zhname;
	private String ip;
	/**
	 * Held as a String; turning it into a port number is left to whoever connects.
	 */
	private String port;
	private String userid;
	private String username;
	private String password;
	private Date createtime;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAreacode() {
		return areacode;
	}
	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}
	public String getZhname() {
		return zhname;
	}
	public void setZhname(String zhname) {
		this.zhname = zhname;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public Date getCreatetime() {
		return createtime;
	}
	/**
	 * Stores the Date reference itself, so later changes to that Date object show through
	 * getCreatetime.
	 */
	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}
}
