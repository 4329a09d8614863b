/*
 * Holds one upload record as a serializable bean: its id and exchange key, two separate sets of
 * file name, size, time and MD5 value, a store name and subject, encryption and compression flags
 * with algorithm names, start and end times, a state code, an enabled flag, free-text remark and
 * backinfo, and ids of an app system and a data type. Every accessor is a plain getter or setter
 * with no checks, so any value is stored as given, including null for object fields. toString
 * renders every field except backinfo, in declaration order, for logging.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;
import java.util.Date;

public class UploadFileInfoDTO implements Serializable {
	/**
	 * Integer rather than int, so a record that has not been given an id yet reads back as null;
	 * UploadThreadInfoDTO carries a field of the same name and type.
	 */
	private Integer uploadfileinfoid;
	private String exchangeid;
	
	private String originalfilename;
	/**
	 * A primitive long defaults to 0, so an unset size cannot be told apart from a size of zero
	 * bytes.
	 */
	private long originalfilesize;
	private Date originalfiletime;
	private String originalmd5value;
	
	/**
	 * Second set of name, size, time and MD5 value, stored without reference to the original* set
	 * above.
	 */
	private String filename;
	private long filesize;
	private Date filetime;
	private String md5value;
	private String subject;
	private String storefilename;
	
	/**
	 * Both flags default to false, and each algorithm name is a free string that is not checked
	 * against its flag.
	 */
	private boolean needencrypt;
	private String encryptalgorithm;
	
	private boolean needcompress;
	private String compressalgorithm;
	
	private Date starttime;
	private Date endtime;
	/**
	 * Constants defines UPLOADSTATE_ codes 0 to 7; the int default 0 equals UPLOADSTATE_READY, and
	 * the setter accepts any int without a range check.
	 */
	private int uploadstate;
	/**
	 * Defaults to false until setEnabled(true) is called.
	 */
	private boolean enabled;
	private String remark;
	/**
	 * backinfo is the only field that toString leaves out; its accessors sit after toString at the
	 * end of the class.
	 */
	private String backinfo;
	
	/**
	 * Both ids are Integer, so null means not set.
	 */
	private Integer uploadappsystemid;
	private Integer datatypeid;
	
	public Integer getUploadfileinfoid() {
		return uploadfileinfoid;
	}
	public void setUploadfileinfoid(Integer uploadFileInfoId) {
		this.uploadfileinfoid = uploadFileInfoId;
	}
	
	public String getExchangeid() {
		return exchangeid;
	}
	public void setExchangeid(String exchangeId) {
		this.exchangeid = exchangeId;
	}
	
	public String getOriginalfilename() {
		return originalfilename;
	}
	public void setOriginalfilename(String originalfilename) {
		this.originalfilename = originalfilename;
	}
	
	public long getOriginalfilesize() {
		return originalfilesize;
	}
	public void setOriginalfilesize(long originalfilesize) {
		this.originalfilesize = originalfilesize;
	}
	
	public Date getOriginalfiletime() {
		return originalfiletime;
	}
	public void setOriginalfiletime(Date originalfiletime) {
		this.originalfiletime = originalfiletime;
	}
	
	public String getOriginalmd5value() {
		return originalmd5value;
	}
	public void setOriginalmd5value(String originalmd5value) {
		this.originalmd5value = originalmd5value;
	}
	
	public String getFilename() {
		return filename;
	}
	public void setFilename(String fileName) {
		this.filename = fileName;
	}
	
	public long getFilesize() {
		return filesize;
	}
	public void setFilesize(long fileSize) {
		this.filesize = fileSize;
	}
	
	public Date getFiletime() {
		return filetime;
	}
	public void setFiletime(Date filetime) {
		this.filetime = filetime;
	}
	
	public String getMd5value() {
		return md5value;
	}
	public void setMd5value(String md5value) {
		this.md5value = md5value;
	}
	
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public String getStorefilename() {
		return storefilename;
	}
	public void setStorefilename(String storeFileName) {
		this.storefilename = storeFileName;
	}
	
	public boolean isNeedencrypt() {
		return needencrypt;
	}
	public void setNeedencrypt(boolean needencrypt) {
		this.needencrypt = needencrypt;
	}
	
	public String getEncryptalgorithm() {
		return encryptalgorithm;
	}
	public void setEncryptalgorithm(String encryptalgorithm) {
		this.encryptalgorithm = encryptalgorithm;
	}
	
	public boolean isNeedcompress() {
		return needcompress;
	}
	public void setNeedcompress(boolean needcompress) {
		this.needcompress = needcompress;
	}
	
	public String getCompressalgorithm() {
		return compressalgorithm;
	}
	public void setCompressalgorithm(String compressalgorithm) {
		this.compressalgorithm = compressalgorithm;
	}
	
	public Date getStarttime() {
		return starttime;
	}
	public void setStarttime(Date startTime) {
		this.starttime = startTime;
	}
	
	public Date getEndtime() {
		return endtime;
	}
	public void setEndtime(Date endTime) {
		this.endtime = endTime;
	}
	
	public int getUploadstate() {
		return uploadstate;
	}
	public void setUploadstate(int uploadState) {
		this.uploadstate = uploadState;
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
	
	public Integer getUploadappsystemid() {
		return uploadappsystemid;
	}
	public void setUploadappsystemid(Integer uploadAppSystemId) {
		this.uploadappsystemid = uploadAppSystemId;
	}
	
	public Integer getDatatypeid() {
		return datatypeid;
	}
	public void setDatatypeid(Integer dataTypeId) {
		this.datatypeid = dataTypeId;
	}
	
	/**
	 * Appends name=value pairs in field order, joined by ", ". Null objects print as "null",
	 * booleans as true/false and Dates through Date.toString, so a new instance gives
	 * "[UploadFileInfoDTO: uploadfileinfoid=null, exchangeid=null, originalfilename=null,
	 * originalfilesize=0, ...]".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[UploadFileInfoDTO: ");
		sb.append("uploadfileinfoid=").append(uploadfileinfoid).append(", ");
		sb.append("exchangeid=").append(exchangeid).append(", ");
		sb.append("originalfilename=").append(originalfilename).append(", ");
		sb.append("originalfilesize=").append(originalfilesize).append(", ");
		sb.append("originalfiletime=").append(originalfiletime).append(", ");
		sb.append("originalmd5value=").append(originalmd5value).append(", ");
		sb.append("filename=").append(filename).append(", ");
		sb.append("filesize=").append(filesize).append(", ");
		sb.append("filetime=").append(filetime).append(", ");
		sb.append("md5value=").append(md5value).append(", ");
		sb.append("subject=").append(subject).append(", ");
		sb.append("storefilename=").append(storefilename).append(", ");
		sb.append("needencrypt=").append(needencrypt).append(", ");
		sb.append("encryptalgorithm=").append(encryptalgorithm).append(", ");
		sb.append("needcompress=").append(needcompress).append(", ");
		sb.append("compressalgorithm=").append(compressalgorithm).append(", ");
		sb.append("starttime=").append(starttime).append(", ");
		sb.append("endtime=").append(endtime).append(", ");
		sb.append("uploadstate=").append(uploadstate).append(", ");
		sb.append("enabled=").append(enabled).append(", ");
		sb.append("remark=").append(remark).append(", ");
		sb.append("uploadappsystemid=").append(uploadappsystemid).append(", ");
		sb.append("datatypeid=").append(datatypeid);
		sb.append("]");
		return sb.toString();
	}
	/**
	 * Plain accessors for backinfo, which toString does not include.
	 */
	public String getBackinfo() {
		return backinfo;
	}
	public void setBackinfo(String backinfo) {
		this.backinfo = backinfo;
	}
}
