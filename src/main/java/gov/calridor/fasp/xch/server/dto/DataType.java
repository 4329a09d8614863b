/*
 * Holds the settings for one kind of exchanged data as a serializable bean: account year, code,
 * name, file type, encryption, compression, storage path and enabled flag. It also holds five raw
 * Set associations: upload file records, verify relations, text-file rules, and the upload and
 * download application systems. Every accessor reads or writes its field directly, and each Set
 * getter returns the stored set itself, so a caller who changes the result changes this object.
 * addTxtFileRule leaves exactly one rule in txtFileRules and links that rule back to this object;
 * removeTxtFileRule empties the set.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * 数据类型<br/>
 * 描述业务系统要进行交换的数据。它包含了数据的文件类型、安全要求、需要校验的数据、数据在本系统中存储的位置等。
 */
public class DataType implements Serializable {

	/**
	 * Integer rather than int, so an unassigned id stays null instead of 0.
	 */
	private Integer dataTypeId;
	private int accountYear;
	private String dataTypeCode;
	private String dataTypeName;
	private int fileType;
	private boolean needEncrypt;
	private String encryptAlgorithm;
	private boolean needCompress;
	private String compressAlgorithm;
	private String storePath;
	private boolean enabled;
	private String remark;

	/**
	 * These are raw Sets, so element types are not checked. The only elements this class adds
	 * itself are TxtFileRule objects, placed into txtFileRules by addTxtFileRule.
	 */
	private Set uploadFileInfos;
	private Set verifyRelations;
	private Set txtFileRules;
	private Set uploadAppSystems;
	private Set downloadAppSystems;

	/**
	 * 数据类型Id
	 */
	public Integer getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(Integer dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	/**
	 * 会计年度
	 */
	public int getAccountYear() {
		return accountYear;
	}

	public void setAccountYear(int accountYear) {
		this.accountYear = accountYear;
	}

	/**
	 * 数据类型编码
	 */
	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	/**
	 * 数据类型名称
	 */
	public String getDataTypeName() {
		return dataTypeName;
	}

	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}

	/**
	 * 文件类型
	 */
	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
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
	 * 存储路径
	 */
	public String getStorePath() {
		return storePath;
	}

	public void setStorePath(String storePath) {
		this.storePath = storePath;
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
	 * 上传文件集合
	 */
	public Set getUploadFileInfos() {
        return uploadFileInfos;
    }

    public void setUploadFileInfos(Set uploadFileInfos) {
        this.uploadFileInfos = uploadFileInfos;
    }

    /**
     * 校验关系集合
     */
	public Set getVerifyRelations() {
		return verifyRelations;
	}

	public void setVerifyRelations(Set verifyRelations) {
		this.verifyRelations = verifyRelations;
	}

	/**
	 * 文本文件规则集合
	 */
	public Set getTxtFileRules() {
		return txtFileRules;
	}

	public void setTxtFileRules(Set txtFileRules) {
		this.txtFileRules = txtFileRules;
	}

    /**
     * 替换为唯一的文本文件规则
     */
    public void addTxtFileRule(TxtFileRule txtFileRule) {
        // The set must already be non-null because size() is called on it directly. A new DataType
        // that never had setTxtFileRules called fails here with a NullPointerException.
        Set txtFileRuleSet = getTxtFileRules();
        if (txtFileRuleSet.size()>0) {
            txtFileRuleSet.clear();
        }
        // After the call, getTxtFileRules() holds only txtFileRule, and txtFileRule.getDataType()
        // returns this object. Any earlier rule dropped by clear() keeps its old dataType link.
        txtFileRule.setDataType(this);
        txtFileRuleSet.add(txtFileRule);
    }

    /**
     * 清空全部文本文件规则
     */
    public void removeTxtFileRule(TxtFileRule txtFileRule) {
        // Same non-null precondition as addTxtFileRule. The set ends up empty whatever rule is
        // passed, and rules removed this way still point at this DataType.
        Set txtFileRuleSet = getTxtFileRules();
        if (txtFileRuleSet.size()>0) {
            txtFileRuleSet.clear();
        }
    }

    /**
     * 上传应用系统集合
     */
	public Set getUploadAppSystems() {
		return uploadAppSystems;
	}

	public void setUploadAppSystems(Set uploadAppSystems) {
		this.uploadAppSystems = uploadAppSystems;
	}

	/**
	 * 下载应用系统集合
	 */
	public Set getDownloadAppSystems() {
		return downloadAppSystems;
	}

	public void setDownloadAppSystems(Set downloadAppSystems) {
		this.downloadAppSystems = downloadAppSystems;
	}

	/**
	 * Prints only the twelve scalar fields and leaves out the five sets, so logging a DataType
	 * does not iterate its associations.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[DataType: ");
		sb.append("dataTypeId=").append(dataTypeId);
		sb.append(", accountYear=").append(accountYear);
		sb.append(", dataTypeCode=").append(dataTypeCode);
		sb.append(", dataTypeName=").append(dataTypeName);
		sb.append(", fileType=").append(fileType);
		sb.append(", needEncrypt=").append(needEncrypt);
		sb.append(", encryptAlgorithm=").append(encryptAlgorithm);
		sb.append(", needCompress=").append(needCompress);
		sb.append(", compressAlgorithm=").append(compressAlgorithm);
		sb.append(", storePath=").append(storePath);
		sb.append(", enabled=").append(enabled);
		sb.append(", remark=").append(remark);
		sb.append("]");
		return sb.toString();
	}

}
