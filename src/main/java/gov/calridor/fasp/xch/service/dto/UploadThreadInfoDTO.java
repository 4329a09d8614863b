/*
 * Serializable bean for one upload thread's share of a file: a start position, a data length, an
 * uploaded length, a state code and the id of the UploadFileInfoDTO record it belongs to. The
 * getters and setters store values as given, and toString lists all seven fields for logging.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

public class UploadThreadInfoDTO implements Serializable {
	private Integer uploadthreadinfoid;
	private String guid;
	/**
	 * The three longs default to 0 and are not checked against each other, so setUploadlength
	 * accepts a value larger than datalength.
	 */
	private long startposition;
	private long datalength;
	private long uploadlength;
	/**
	 * The int default 0 equals Constants.THREADSTATE_DOING, and 1 is THREADSTATE_DONE; the setter
	 * accepts any int.
	 */
	private int threadstate;
	private Integer uploadfileinfoid;
	
	public Integer getUploadthreadinfoid() {
		return uploadthreadinfoid;
	}
	public void setUploadthreadinfoid(Integer uploadThreadInfoId) {
		this.uploadthreadinfoid = uploadThreadInfoId;
	}
	
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public long getStartposition() {
		return startposition;
	}
	public void setStartposition(long startPosition) {
		this.startposition = startPosition;
	}
	
	public long getDatalength() {
		return datalength;
	}
	public void setDatalength(long dataLength) {
		this.datalength = dataLength;
	}
	
	public long getUploadlength() {
		return uploadlength;
	}
	public void setUploadlength(long uploadLength) {
		this.uploadlength = uploadLength;
	}
	
	public int getThreadstate() {
		return threadstate;
	}
	public void setThreadstate(int threadState) {
		this.threadstate = threadState;
	}
	
	public Integer getUploadfileinfoid() {
		return uploadfileinfoid;
	}
	public void setUploadfileinfoid(Integer uploadFileInfoId) {
		this.uploadfileinfoid = uploadFileInfoId;
	}
	
	/**
	 * Prints the fields in declaration order; a null id or guid appears as "null".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[UploadThreadInfoDTO: ");
		sb.append("uploadthreadinfoid=").append(uploadthreadinfoid).append(", ");
		sb.append("guid=").append(guid).append(", ");
		sb.append("startposition=").append(startposition).append(", ");
		sb.append("datalength=").append(datalength).append(", ");
		sb.append("uploadlength=").append(uploadlength).append(", ");
		sb.append("threadstate=").append(threadstate).append(", ");
		sb.append("uploadfileinfoid=").append(uploadfileinfoid);
		sb.append("]");
		return sb.toString();
	}
}
