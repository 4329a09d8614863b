/*
 * Serializable bean of one file download record: its start and end times, a download count, an int
 * state code, an enabled flag, a remark and two related records held as Integer ids, each read and
 * written through a plain getter and setter.
 */
package gov.calridor.fasp.xch.service.dto;

import java.util.Date;

/** Service-side copy of a file download (ids instead of objects). */
public class DownloadFileInfoDTO implements java.io.Serializable {
	/**
	 * Kept fixed at 1L so that serialized copies stay readable; changing it makes older copies
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Integer rather than int, so an unsaved record can hold null instead of 0.
	 */
	private Integer downloadfileinfoid;
	/**
	 * The getters and setters pass this Date object itself, so a caller changing it changes this
	 * record too.
	 */
	private Date starttime;
	private Date endtime;
	private int downloadcount;
	private int downloadstate;
	private boolean enabled;
	private String remark;
	/**
	 * Both ids stay null when unset, while the int and boolean fields default to 0 and false.
	 */
	private Integer downloadappsystemid;
	private Integer uploadfileinfoid;
	public Integer getDownloadfileinfoid() {
		return downloadfileinfoid;
	}
	public void setDownloadfileinfoid(Integer downloadfileinfoid) {
		this.downloadfileinfoid = downloadfileinfoid;
	}
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
	public int getDownloadcount() {
		return downloadcount;
	}
	public void setDownloadcount(int downloadcount) {
		this.downloadcount = downloadcount;
	}
	public int getDownloadstate() {
		return downloadstate;
	}
	public void setDownloadstate(int downloadstate) {
		this.downloadstate = downloadstate;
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
	public Integer getDownloadappsystemid() {
		return downloadappsystemid;
	}
	public void setDownloadappsystemid(Integer downloadappsystemid) {
		this.downloadappsystemid = downloadappsystemid;
	}
	public Integer getUploadfileinfoid() {
		return uploadfileinfoid;
	}
	public void setUploadfileinfoid(Integer uploadfileinfoid) {
		this.uploadfileinfoid = uploadfileinfoid;
	}
}
