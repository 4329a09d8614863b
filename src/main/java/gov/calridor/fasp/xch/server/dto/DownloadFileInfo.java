/*
 * Serializable record of one application system downloading one uploaded file: start and end
 * times, a count, a numeric state, an enabled flag and a remark, with links to the downloading
 * AppSystem and the UploadFileInfo. Every member is a plain getter or setter with no checks, so
 * values such as the state are not validated here.
 */
package gov.calridor.fasp.xch.server.dto;

import java.util.Date;

/** One download of an uploaded file by an app system: times, count and state. */
public class DownloadFileInfo implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Integer downloadFileInfoId;
	private Date startTime;
	private Date endTime;
	/**
	 * Primitive int, so a new record starts at zero rather than null; the same holds for
	 * downloadState.
	 */
	private int downloadCount;
	private int downloadState;
	private boolean enabled;
	private String remark;
	/**
	 * Holds the whole AppSystem entity rather than its id.
	 */
	private AppSystem downloadAppSystem;
	private UploadFileInfo uploadFileInfo;
	public Integer getDownloadFileInfoId() {
		return downloadFileInfoId;
	}
	public void setDownloadFileInfoId(Integer downloadFileInfoId) {
		this.downloadFileInfoId = downloadFileInfoId;
	}
	public Date getStartTime() {
		return startTime;
	}
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public int getDownloadCount() {
		return downloadCount;
	}
	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}
	public int getDownloadState() {
		return downloadState;
	}
	public void setDownloadState(int downloadState) {
		this.downloadState = downloadState;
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
	public AppSystem getDownloadAppSystem() {
		return downloadAppSystem;
	}
	public void setDownloadAppSystem(AppSystem downloadAppSystem) {
		this.downloadAppSystem = downloadAppSystem;
	}
	public UploadFileInfo getUploadFileInfo() {
		return uploadFileInfo;
	}
	public void setUploadFileInfo(UploadFileInfo uploadFileInfo) {
		this.uploadFileInfo = uploadFileInfo;
	}
}
