/*
 * Serializable transfer copy of an application system as the exchange service hands it to clients.
 * It has the same scalar fields as the server AppSystem entity but no data-type sets, and its
 * accessor names are all lower case. The client cache keys these objects by getAppsystemcode, and
 * the upload parser gets the sender's getAppsystemid from them. Every member is a plain getter or
 * setter.
 */
package gov.calridor.fasp.xch.service.dto;

/** Service-side copy of an app system (lower-case accessors). */
public class AppSystemDTO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Integer, so it may be null, and a null here passes through getAppIdByCode into the upload's
	 * sender id.
	 */
	private Integer appsystemid;
	private int accountyear;
	private String appsystemcode;
	private String appsystemname;
	private String appsystemabbr;
	private String depttype;
	private String deptcode;
	private String deptname;
	private String admdivcode;
	private String password;
	/**
	 * The client cache lookups do not check this flag, so they return disabled systems as well.
	 */
	private boolean enabled;
	private String remark;
	public Integer getAppsystemid() {
		return appsystemid;
	}
	public void setAppsystemid(Integer appsystemid) {
		this.appsystemid = appsystemid;
	}
	public int getAccountyear() {
		return accountyear;
	}
	public void setAccountyear(int accountyear) {
		this.accountyear = accountyear;
	}
	public String getAppsystemcode() {
		return appsystemcode;
	}
	public void setAppsystemcode(String appsystemcode) {
		this.appsystemcode = appsystemcode;
	}
	public String getAppsystemname() {
		return appsystemname;
	}
	public void setAppsystemname(String appsystemname) {
		this.appsystemname = appsystemname;
	}
	public String getAppsystemabbr() {
		return appsystemabbr;
	}
	public void setAppsystemabbr(String appsystemabbr) {
		this.appsystemabbr = appsystemabbr;
	}
	public String getDepttype() {
		return depttype;
	}
	public void setDepttype(String depttype) {
		this.depttype = depttype;
	}
	public String getDeptcode() {
		return deptcode;
	}
	public void setDeptcode(String deptcode) {
		this.deptcode = deptcode;
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getAdmdivcode() {
		return admdivcode;
	}
	public void setAdmdivcode(String admdivcode) {
		this.admdivcode = admdivcode;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
