/*
 * Records one file uploaded by an application system. It keeps identifiers and two parallel groups
 * of name, size, time and MD5 value. It also keeps a storage name, per-file encryption and
 * compression settings, upload start and end times, a state, flags, the sending AppSystem, the
 * DataType, sets of thread and download records, and optionally the raw file bytes. It only stores
 * values: no method here computes a size or hash, checks a state, or keeps both ends of an
 * association in step. Getters for Date, byte[] and Set fields return the stored object itself, so
 * mutating the result mutates this record.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

/**
 * 应用系统上传文件信息
 */
public class UploadFileInfo implements Serializable {

	private Integer uploadFileInfoId;
	private String exchangeId;
	private String originalFileName;
	/**
	 * The original* fields form a group separate from fileName, fileSize, fileTime and md5Value.
	 * Each field has its own setter, and nothing here copies or compares one group with the other.
	 */
	private long originalFileSize;
	private Date originalFileTime;
	private String originalMd5Value;
	private String fileName;
	private long fileSize;
	private Date fileTime;
	private String md5Value;
	private String subject;
	private String storeFileName;
	/**
	 * Kept per file and independent of the encryption settings on the linked DataType; setting
	 * dataType does not fill these in.
	 */
	private boolean needEncrypt;
	private String encryptAlgorithm;
	private boolean needCompress;
	private String compressAlgorithm;
	private Date startTime;
	private Date endTime;
	/**
	 * Plain int code with no constants or checks here; it defaults to 0.
	 */
	private int uploadState;
	private boolean enabled;
	private String remark;
	/**
	 * Its accessors sit near the end of the class. Like filecontent and the associations, it is
	 * left out of toString.
	 */
	private String backinfo;
	private AppSystem uploadAppSystem;
	private DataType dataType;
    /**
     * Each UploadThreadInfo carries its own uploadFileInfo reference. Adding a thread record to
     * this set does not set that reference, and setting the reference does not add the record
     * here.
     */
    private Set uploadThreadInfos;
    private Set downloadFileInfos;
    /**
     * This is a non-transient field of a Serializable class, so the whole byte array is written
     * when the object is serialized. A large file makes the serialized form at least that large.
     */
    private byte[] filecontent;

	/**
	 * 上传文件信息Id
	 */
	public Integer getUploadFileInfoId() {
		return uploadFileInfoId;
	}

	public void setUploadFileInfoId(Integer uploadFileInfoId) {
		this.uploadFileInfoId = uploadFileInfoId;
	}

	/**
	 * 交换Id
	 */
	public String getExchangeId() {
		return exchangeId;
	}

	public void setExchangeId(String exchangeId) {
		this.exchangeId = exchangeId;
	}

	/**
	 * 原始文件名
	 */
	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	/**
	 * 原始文件大小
	 */
	public long getOriginalFileSize() {
		return originalFileSize;
	}

	public void setOriginalFileSize(long originalFileSize) {
		this.originalFileSize = originalFileSize;
	}

	/**
	 * 原始文件时间
	 */
	public Date getOriginalFileTime() {
		// Returns the stored Date, not a copy; calling setTime on it changes this record.
		return originalFileTime;
	}

	public void setOriginalFileTime(Date originalFileTime) {
		this.originalFileTime = originalFileTime;
	}

	/**
	 * 原始MD5值
	 */
	public String getOriginalMd5Value() {
		return originalMd5Value;
	}

	public void setOriginalMd5Value(String originalMd5Value) {
		this.originalMd5Value = originalMd5Value;
	}

	/**
	 * 文件名
	 */
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * 文件大小
	 */
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 文件时间
	 */
	public Date getFileTime() {
		return fileTime;
	}

	public void setFileTime(Date fileTime) {
		this.fileTime = fileTime;
	}

	/**
	 * 文件MD5值
	 */
	public String getMd5Value() {
		return md5Value;
	}

	public void setMd5Value(String md5Value) {
		this.md5Value = md5Value;
	}

	/**
	 * 文件描述
	 */
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	/**
	 * 文件存储名
	 */
	public String getStoreFileName() {
		return storeFileName;
	}

	public void setStoreFileName(String storeFileName) {
		this.storeFileName = storeFileName;
	}

	/**
	 * 是否需要加密
	 */
	public boolean isNeedEncrypt() {
		return needEncrypt;
	}

	public void setNeedEncrypt(boolean needEncrypt) {
		this.needEncrypt = needEncrypt;
	}

	/**
	 * 加密算法
	 */
	public String getEncryptAlgorithm() {
		return encryptAlgorithm;
	}

	public void setEncryptAlgorithm(String encryptAlgorithm) {
		this.encryptAlgorithm = encryptAlgorithm;
	}

	/**
	 * 是否需要压缩
	 */
	public boolean isNeedCompress() {
		return needCompress;
	}

	public void setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
	}

	/**
	 * 压缩算法
	 */
	public String getCompressAlgorithm() {
		return compressAlgorithm;
	}

	public void setCompressAlgorithm(String compressAlgorithm) {
		this.compressAlgorithm = compressAlgorithm;
	}

	/**
	 * 上传开始时间
	 */
	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * 上传结束时间
	 */
	public Date getEndTime() {
		// Nothing checks that endTime falls after startTime or that either one is set; both may be
		// null.
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	/**
	 * 上传状态
	 */
	public int getUploadState() {
		return uploadState;
	}

	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}

	/**
	 * 是否有效
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * 备注
	 */
	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 上传应用系统
	 */
	public AppSystem getUploadAppSystem() {
        return uploadAppSystem;
    }

    public void setUploadAppSystem(AppSystem uploadAppSystem) {
        this.uploadAppSystem = uploadAppSystem;
    }

    /**
     * 数据类型
     */
	public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * 上传线程信息集合
     */
    public Set getUploadThreadInfos() {
        return uploadThreadInfos;
    }

    public void setUploadThreadInfos(Set uploadThreadInfos) {
        this.uploadThreadInfos = uploadThreadInfos;
    }

    /**
     * 下载文件信息集合
     */
	public Set getDownloadFileInfos() {
		return downloadFileInfos;
	}

	public void setDownloadFileInfos(Set downloadFileInfos) {
		this.downloadFileInfos = downloadFileInfos;
	}

	/**
	 * Prints the scalar fields from uploadFileInfoId through remark. It skips backinfo,
	 * filecontent, uploadAppSystem, dataType and both sets, so the file bytes never reach a log
	 * line through this method.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[UploadFileInfo: ");
		sb.append("uploadFileInfoId=").append(uploadFileInfoId);
		sb.append(", exchangeId=").append(exchangeId);
		sb.append(", originalFileName=").append(originalFileName);
		sb.append(", originalFileSize=").append(originalFileSize);
		sb.append(", originalFileTime=").append(originalFileTime);
		sb.append(", originalMd5Value=").append(originalMd5Value);
		sb.append(", fileName=").append(fileName);
		sb.append(", fileSize=").append(fileSize);
		sb.append(", fileTime=").append(fileTime);
		sb.append(", md5Value=").append(md5Value);
		sb.append(", subject=").append(subject);
		sb.append(", storeFileName=").append(storeFileName);
		sb.append(", needEncrypt=").append(needEncrypt);
		sb.append(", encryptAlgorithm=").append(encryptAlgorithm);
		sb.append(", needCompress=").append(needCompress);
		sb.append(", compressAlgorithm=").append(compressAlgorithm);
		sb.append(", startTime=").append(startTime);
		sb.append(", endTime=").append(endTime);
		sb.append(", uploadState=").append(uploadState);
		sb.append(", enabled=").append(enabled);
		sb.append(", remark=").append(remark);
		sb.append("]");
		return sb.toString();
	}

	public String getBackinfo() {
		return backinfo;
	}

	public void setBackinfo(String backinfo) {
		this.backinfo = backinfo;
	}

	/**
	 * 文件内容
	 */
	public byte[] getFilecontent() {
		// Returns the array itself, so writing into it alters the stored content; null means no
		// content was set.
		return filecontent;
	}

	public void setFilecontent(byte[] filecontent) {
		this.filecontent = filecontent;
	}


}
