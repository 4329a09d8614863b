/*
 * Holds one data type record as a plain serializable bean: its id, account year, code and name, a
 * file type number, encryption and compression flags each paired with an algorithm name, a store
 * path, an enabled flag and a remark. IExchangeService returns it from its data type finders and
 * accepts it in its add and update calls.
 */
package gov.calridor.fasp.xch.service.dto;

import java.io.Serializable;

public class DataTypeDTO implements Serializable {

  /**
   * The only boxed numeric field, so it can be null; accountyear and filetype are ints that start
   * at 0, and the boolean flags start at false.
   */
  private Integer datatypeid;
  private int accountyear;
  private String datatypecode;
  private String datatypename;
  private int filetype;
  /**
   * The flag and encryptalgorithm are set separately, and nothing here requires an algorithm name
   * when the flag is true; the same holds for needcompress and compressalgorithm.
   */
  private boolean needencrypt;
  private String encryptalgorithm;
  private boolean needcompress;
  private String compressalgorithm;
  private String storepath;
  private boolean enabled;
  private String remark;

  public Integer getDatatypeid() {
    return this.datatypeid;
  }

  public void setDatatypeid(Integer dataTypeId) {
    this.datatypeid = dataTypeId;
  }

  public int getAccountyear() {
    return this.accountyear;
  }

  public void setAccountyear(int accountYear) {
    this.accountyear = accountYear;
  }

  public String getDatatypecode() {
    return this.datatypecode;
  }

  public void setDatatypecode(String dataTypeCode) {
    this.datatypecode = dataTypeCode;
  }

  public String getDatatypename() {
    return this.datatypename;
  }

  public void setDatatypename(String dataTypeName) {
    this.datatypename = dataTypeName;
  }

  public int getFiletype() {
    return this.filetype;
  }

  public void setFiletype(int fileType) {
    this.filetype = fileType;
  }

  public boolean isNeedencrypt() {
    return this.needencrypt;
  }

  public void setNeedencrypt(boolean needEncrypt) {
    this.needencrypt = needEncrypt;
  }

  public String getEncryptalgorithm() {
    return this.encryptalgorithm;
  }

  public void setEncryptalgorithm(String encryptAlgorithm) {
    this.encryptalgorithm = encryptAlgorithm;
  }

  public boolean isNeedcompress() {
    return this.needcompress;
  }

  public void setNeedcompress(boolean needCompress) {
    this.needcompress = needCompress;
  }

  public String getCompressalgorithm() {
    return this.compressalgorithm;
  }

  public void setCompressalgorithm(String compressAlgorithm) {
    this.compressalgorithm = compressAlgorithm;
  }

  public String getStorepath() {
    return this.storepath;
  }

  public void setStorepath(String storePath) {
    this.storepath = storePath;
  }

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

  /**
   * Appends all twelve fields in declaration order, and a null String or id prints as the text
   * null; for example, a fresh instance shows datatypeid=null, accountyear=0, needencrypt=false.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("[DataTypeDTO: ");
    sb.append("datatypeid=").append(this.datatypeid);
    sb.append(", accountyear=").append(this.accountyear);
    sb.append(", datatypecode=").append(this.datatypecode);
    sb.append(", datatypename=").append(this.datatypename);
    sb.append(", filetype=").append(this.filetype);
    sb.append(", needencrypt=").append(this.needencrypt);
    sb.append(", encryptalgorithm=").append(this.encryptalgorithm);
    sb.append(", needcompress=").append(this.needcompress);
    sb.append(", compressalgorithm=").append(this.compressalgorithm);
    sb.append(", storepath=").append(this.storepath);
    sb.append(", enabled=").append(this.enabled);
    sb.append(", remark=").append(this.remark);
    sb.append("]");
    return sb.toString();
  }

}
