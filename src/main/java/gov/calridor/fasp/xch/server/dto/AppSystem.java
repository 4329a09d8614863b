/*
 * Serializable entity for an application system in file exchange: identity, account year,
 * department and administrative-division fields, an enabled flag, and two sets of DataType for
 * what it uploads and what it downloads. Apart from the two add methods, every member is a plain
 * getter or setter with no checks. The sets start as null and are only created when an add method
 * is first used, so code reading them through the getters must allow for null.
 */
package gov.calridor.fasp.xch.server.dto;

import java.util.Set;

/** App system taking part in file exchange, with the data types it uploads and downloads. */
public class AppSystem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Integer appSystemId;
	private int accountYear;
	private String appSystemCode;
	private String appSystemName;
	private String appSystemAbbr;
	private String deptType;
	private String deptCode;
	private String deptName;
	private String admDivCode;
	private String password;
	private boolean enabled;
	private String remark;
	/**
	 * Raw Set of DataType objects; since it is a HashSet once created here, whether two DataType
	 * objects count as one depends on DataType's equals and hashCode.
	 */
	private Set uploadDataTypes;
	private Set downloadDataTypes;
	public Integer getAppSystemId() {
		return appSystemId;
	}
	public void setAppSystemId(Integer appSystemId) {
		this.appSystemId = appSystemId;
	}
	public int getAccountYear() {
		return accountYear;
	}
	public void setAccountYear(int accountYear) {
		this.accountYear = accountYear;
	}
	public String getAppSystemCode() {
		return appSystemCode;
	}
	public void setAppSystemCode(String appSystemCode) {
		this.appSystemCode = appSystemCode;
	}
	public String getAppSystemName() {
		return appSystemName;
	}
	public void setAppSystemName(String appSystemName) {
		this.appSystemName = appSystemName;
	}
	public String getAppSystemAbbr() {
		return appSystemAbbr;
	}
	public void setAppSystemAbbr(String appSystemAbbr) {
		this.appSystemAbbr = appSystemAbbr;
	}
	public String getDeptType() {
		return deptType;
	}
	public void setDeptType(String deptType) {
		this.deptType = deptType;
	}
	public String getDeptCode() {
		return deptCode;
	}
	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getAdmDivCode() {
		return admDivCode;
	}
	public void setAdmDivCode(String admDivCode) {
		this.admDivCode = admDivCode;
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
	public Set getUploadDataTypes() {
		return uploadDataTypes;
	}
	public void setUploadDataTypes(Set uploadDataTypes) {
		this.uploadDataTypes = uploadDataTypes;
	}
	public Set getDownloadDataTypes() {
		return downloadDataTypes;
	}
	public void setDownloadDataTypes(Set downloadDataTypes) {
		this.downloadDataTypes = downloadDataTypes;
	}
	/**
	 * Creates the HashSet on first use, so adding works on a new object; a set passed in through
	 * the setter is used as it is and added to directly.
	 */
	public void addToUploadDataType(DataType dataType) {
		if (uploadDataTypes == null) uploadDataTypes = new java.util.HashSet();
		uploadDataTypes.add(dataType);
	}
	public void addToDownloadDataType(DataType dataType) {
		if (downloadDataTypes == null) downloadDataTypes = new java.util.HashSet();
		downloadDataTypes.add(dataType);
	}
}
