package gov.calridor.fasp.dic.elementcodeversion.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 
 * <p>内容摘要：数据元代码变更版本明细DTO。
 * 保存变更时该数据元每条字段的字段代码、字段代码值、是否为初始值等。
 * 
 */
public abstract class AbstractElementCodeVersionDtlDTO extends CommonDTO {

    /** 变更版本明细ID */
    private int versiondtlid;

    /** 变更版本对应的字段 */
    private String columncode;
    /** 变更版本对应的字段的字段值 */
    private String columnvalue;
    /** 是否为初始值 */
    private short isintialvalue;

    /**
     * 变更版本GUID
     */
    private String guid;

    /**
     * 获取变更版本GUID
     * @return String 变更版本GUID
     */    
	public String getGuid() {
		// Stored the same way as the header guid. Nothing in this class ties the two values
		// together.
		return guid;
	}
	
	/**
	 * 设置变更版本GUID
	 * @param guid 变更版本GUID
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
     * 获取字段代码
     * @return String 字段代码
     */
    public String getColumncode() {
        return columncode;
    }
    
    /**
     * 设置字段代码
     * @param columncode 字段代码
     */
    public void setColumncode(String columncode) {
        this.columncode = columncode;
    }
    
    /**
     * 获取字段代码的值
     * @return String 字段代码的值
     */
    public String getColumnvalue() {
        return columnvalue;
    }
    
    /**
     * 设置字段代码的值
     * @param columnvalue 字段值
     */
    public void setColumnvalue(String columnvalue) {
        this.columnvalue = columnvalue;
    }
    
    /**
     * 获取是否为初始值
     * @return short 是否为初始值
     */
    public short getIsintialvalue() {
        // A short rather than a boolean; the setter stores any value without checking it.
        return isintialvalue;
    }
    
    /**
     * 设置是否为初始值
     * @param isintialvalue 是否为初始值
     */
    public void setIsintialvalue(short isintialvalue) {
        this.isintialvalue = isintialvalue;
    }
    
    /**
     * 获取变更版本的ID
     * @return int 变更版本的ID
     */
    public int getVersiondtlid() {
        // The int ID here is what the DAO delete receives widened to long.
        return versiondtlid;
    }
    
    /**
     * 设置变更版本的ID
     * @param versiondtlid 变更版本的ID
     */
    public void setVersiondtlid(int versiondtlid) {
        this.versiondtlid = versiondtlid;
    }
    
}
