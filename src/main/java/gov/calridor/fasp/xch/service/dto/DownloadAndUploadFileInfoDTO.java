/*
 * Holds one record's worth of download details (ids, times, count, state, remark) together with
 * details of an uploaded file (names, sizes, times, MD5 values, encryption and compression
 * settings, upload times) and two more ids, as a mutable serializable bean. Each field is read and
 * written only through its plain getter and setter, which store and return values as given with no
 * checks, conversion or copying. toString lists every field in declaration order for logging.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;
import java.util.Date;

/**
 * Every field is a primitive, String, Integer or Date, all of which are Serializable, so default
 * Java serialization can write the whole object without custom hooks.
 */
public class DownloadAndUploadFileInfoDTO implements Serializable {

  /**
   * The id fields are boxed Integer so they can stay null when unset, while the primitive
   * counters, sizes and flags below default to 0 or false and cannot show "unset".
   */
  private Integer downloadfileinfoid;
  private Date starttime;
  private Date endtime;
  /**
   * Defaults to 0 on a new instance, so a record never given a count reads the same as one counted
   * at zero.
   */
  private int downloadcount;
  private int downloadstate;
  private boolean enabled;
  private String remark;

  /**
   * This field has two setters, setDownloadappsystemid and setDownloadappaystemid, both writing
   * here.
   */
  private Integer downloadappsystemid;
  private Integer uploadfileinfoid;

  private String exchangeid;
  private String originalfilename;
  /**
   * A long, so sizes past Integer.MAX_VALUE bytes fit; left at 0 when never set, which is
   * indistinguishable from an empty file.
   */
  private long originalfilesize;
  private Date originalfiletime;
  private String originalmd5value;
  private String filename;
  private long filesize;
  private Date filetime;
  private String md5value;
  private String subject;
  private String storefilename;
  private boolean needencrypt;
  private String encryptalgorithm;
  private boolean needcompress;
  private String compressalgorithm;
  private Date uploadstarttime;
  private Date uploadendtime;
  private String uploadremark;

  private Integer uploadappsystemid;
  private Integer datatypeid;

  /**
   * Leaves all reference fields null and all primitives at 0 or false; callers fill the object
   * through the setters, and bean tools can build it with this no-argument constructor.
   */
  public DownloadAndUploadFileInfoDTO() {
  }

  public Integer getDownloadfileinfoid() {
    return this.downloadfileinfoid;
  }

  public void setDownloadfileinfoid(Integer downloadFileInfoId) {
    this.downloadfileinfoid = downloadFileInfoId;
  }

  public Date getStarttime() {
    // Returns the stored Date reference itself, so a caller that mutates it also changes this
    // object's state; the same holds for every Date getter here.
    return this.starttime;
  }

  public void setStarttime(Date startTime) {
    // Stores the caller's Date reference without copying, so later changes to that Date show
    // through this object.
    this.starttime = startTime;
  }

  public Date getEndtime() {
    return this.endtime;
  }

  public void setEndtime(Date endTime) {
    this.endtime = endTime;
  }

  public int getDownloadcount() {
    return this.downloadcount;
  }

  public void setDownloadcount(int downloadCount) {
    this.downloadcount = downloadCount;
  }

  public int getDownloadstate() {
    return this.downloadstate;
  }

  public void setDownloadstate(int downloadState) {
    this.downloadstate = downloadState;
  }

  /**
   * The is-prefix on a primitive boolean makes bean introspection expose this as the property
   * "enabled"; isNeedencrypt and isNeedcompress follow the same rule.
   */
  public boolean isEnabled() {
    return this.enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public String getRemark() {
    return this.remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  public Integer getDownloadappsystemid() {
    return this.downloadappsystemid;
  }

  public void setDownloadappsystemid(Integer downloadAppSystemId) {
    this.downloadappsystemid = downloadAppSystemId;
  }

  /**
   * The setter name is spelled setDownloadappaystemid while the getter is getDownloadappsystemid;
   * setDownloadappsystemid above pairs with the getter for bean tools that match accessors by name.
   */
  public void setDownloadappaystemid(Integer downloadAppSystemId) {
    // Both setters assign the same field, so whichever is called last decides the value that
    // getDownloadappsystemid returns.
    this.downloadappsystemid = downloadAppSystemId;
  }

  public Integer getUploadfileinfoid() {
    return this.uploadfileinfoid;
  }

  public void setUploadfileinfoid(Integer uploadFileInfoId) {
    this.uploadfileinfoid = uploadFileInfoId;
  }

  public String getExchangeid() {
    return this.exchangeid;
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
    return this.filename;
  }

  public void setFilename(String fileName) {
    this.filename = fileName;
  }

  public long getFilesize() {
    return this.filesize;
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
    return this.md5value;
  }

  public void setMd5value(String md5value) {
    this.md5value = md5value;
  }

  public String getSubject() {
    return this.subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getStorefilename() {
    return this.storefilename;
  }

  public void setStorefilename(String storeFileName) {
    this.storefilename = storeFileName;
  }

  /**
   * Together with setNeedencrypt this forms the bean property "needencrypt", which only records a
   * flag; nothing in this class uses encryptalgorithm to act on it.
   */
  public boolean isNeedencrypt() {
    return this.needencrypt;
  }

  public void setNeedencrypt(boolean needencrypt) {
    this.needencrypt = needencrypt;
  }

  public String getEncryptalgorithm() {
    return this.encryptalgorithm;
  }

  public void setEncryptalgorithm(String encryptalgorithm) {
    this.encryptalgorithm = encryptalgorithm;
  }

  public boolean isNeedcompress() {
    return this.needcompress;
  }

  public void setNeedcompress(boolean needcompress) {
    this.needcompress = needcompress;
  }

  public String getCompressalgorithm() {
    return this.compressalgorithm;
  }

  public void setCompressalgorithm(String compressalgorithm) {
    this.compressalgorithm = compressalgorithm;
  }

  public Date getUploadstarttime() {
    return this.uploadstarttime;
  }

  public void setUploadstarttime(Date uploadStartTime) {
    this.uploadstarttime = uploadStartTime;
  }

  public Date getUploadendtime() {
    return this.uploadendtime;
  }

  public void setUploadendtime(Date uploadEndTime) {
    this.uploadendtime = uploadEndTime;
  }

  public String getUploadremark() {
    return this.uploadremark;
  }

  public void setUploadremark(String uploadRemark) {
    this.uploadremark = uploadRemark;
  }

  public Integer getUploadappsystemid() {
    return this.uploadappsystemid;
  }

  public void setUploadappsystemid(Integer uploadAppSystemId) {
    this.uploadappsystemid = uploadAppSystemId;
  }

  public Integer getDatatypeid() {
    return this.datatypeid;
  }

  public void setDatatypeid(Integer dataTypeId) {
    this.datatypeid = dataTypeId;
  }

  /**
   * Builds the text by appending each field as a name=value pair; null references print as "null"
   * and Dates use Date.toString. A fresh instance starts "[DownloadAndUploadFileInfoDTO:
   * downloadfileinfoid=null, starttime=null, endtime=null, downloadcount=0, downloadstate=0,
   * enabled=false, ...".
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[DownloadAndUploadFileInfoDTO: ");
    sb.append("downloadfileinfoid=").append(this.downloadfileinfoid);
    sb.append(", starttime=").append(this.starttime);
    sb.append(", endtime=").append(this.endtime);
    sb.append(", downloadcount=").append(this.downloadcount);
    sb.append(", downloadstate=").append(this.downloadstate);
    sb.append(", enabled=").append(this.enabled);
    sb.append(", remark=").append(this.remark);

    // The appends run in the same order as the field declarations, so a new field needs its own
    // line here too to show up in the output.
    sb.append(", downloadappsystemid=").append(this.downloadappsystemid);
    sb.append(", uploadfileinfoid=").append(this.uploadfileinfoid);

    sb.append(", exchangeid=").append(this.exchangeid);
    sb.append(", originalfilename=").append(this.originalfilename);
    sb.append(", originalfilesize=").append(this.originalfilesize);
    sb.append(", originalfiletime=").append(this.originalfiletime);
    sb.append(", originalmd5value=").append(this.originalmd5value);
    sb.append(", filename=").append(this.filename);
    sb.append(", filesize=").append(this.filesize);
    sb.append(", filetime=").append(this.filetime);
    sb.append(", md5value=").append(this.md5value);
    sb.append(", subject=").append(this.subject);
    sb.append(", storefilename=").append(this.storefilename);
    sb.append(", needencrypt=").append(this.needencrypt);
    sb.append(", encryptalgorithm=").append(this.encryptalgorithm);
    sb.append(", needcompress=").append(this.needcompress);
    sb.append(", compressalgorithm=").append(this.compressalgorithm);
    sb.append(", uploadstarttime=").append(this.uploadstarttime);
    sb.append(", uploadendtime=").append(this.uploadendtime);
    sb.append(", uploadremark=").append(this.uploadremark);

    sb.append(", uploadappsystemid=").append(this.uploadappsystemid);
    sb.append(", datatypeid=").append(this.datatypeid);
    // Closes the bracket opened by the class-name prefix, so each object prints as one bracketed
    // line.
    sb.append("]");
    return sb.toString();
  }

}
