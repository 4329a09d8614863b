/*
 * Stores the progress of one upload segment: a guid, the segment's start position and data length,
 * the amount uploaded so far, a state code and the owning UploadFileInfo.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;

/**
 * 上传线程信息<br/>
 * 一个文件可由多个线程分段上传，这里保存每个上传线程的位置、长度和状态。
 */
public class UploadThreadInfo implements Serializable {

	private Integer uploadThreadInfoId;
	private String guid;
	/**
	 * All three positions are longs with no validation. Nothing here keeps uploadLength within
	 * dataLength or relates startPosition to the file size, so callers must enforce those bounds.
	 */
	private long startPosition;
	private long dataLength;
	private long uploadLength;
	/**
	 * Raw int code, 0 until set; this class defines no values for it.
	 */
	private int threadState;
	private UploadFileInfo uploadFileInfo;

	/**
	 * 上传线程信息Id
	 */
	public Integer getUploadThreadInfoId() {
		return uploadThreadInfoId;
	}

	public void setUploadThreadInfoId(Integer uploadThreadInfoId) {
		this.uploadThreadInfoId = uploadThreadInfoId;
	}

	/**
	 * guid
	 */
	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * 开始位置
	 */
	public long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	/**
	 * 数据长度
	 */
	public long getDataLength() {
		return dataLength;
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}

	/**
	 * 已上传长度
	 */
	public long getUploadLength() {
		return uploadLength;
	}

	public void setUploadLength(long uploadLength) {
		this.uploadLength = uploadLength;
	}

	/**
	 * 线程状态
	 */
	public int getThreadState() {
		return threadState;
	}

	public void setThreadState(int threadState) {
		this.threadState = threadState;
	}

	/**
	 * 所属上传文件信息
	 */
	public UploadFileInfo getUploadFileInfo() {
        return uploadFileInfo;
    }

    public void setUploadFileInfo(UploadFileInfo uploadFileInfo) {
        this.uploadFileInfo = uploadFileInfo;
    }

    /**
     * Omits guid and uploadFileInfo, so printing a thread record never prints its parent file
     * record.
     */
    public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[UploadThreadInfo: ");
		sb.append("uploadThreadInfoId=").append(uploadThreadInfoId);
		sb.append(", startPosition=").append(startPosition);
		sb.append(", dataLength=").append(dataLength);
		sb.append(", uploadLength=").append(uploadLength);
		sb.append(", threadState=").append(threadState);
		sb.append("]");
		return sb.toString();
	}

}
