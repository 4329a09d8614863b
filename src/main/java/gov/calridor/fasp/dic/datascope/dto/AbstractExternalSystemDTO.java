package gov.calridor.fasp.dic.datascope.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title: FASP</p>
 * <p>Description: 外部系统注册表Abstract</p>
 * 
 */
public abstract class AbstractExternalSystemDTO extends CommonDTO {

    /** 系统标识 */
    private int sysid;

    /** get the 系统标识 */
    public int getSysid() {
        return sysid ;
    }

    public void setSysid(int sysid) {
        this.sysid = sysid;
    }

    /** 系统名称码表 */
    private String code;

    /** get the 系统名称码表 
    *
    * @return String
    *
    */
    public String getCode() {
        return this . code;
    }

    public void setCode(String code) {
        this . code = code;
    }

    /** 系统名称 */
    private String name;

    /** get the 系统名称 
    *
    * @return String
    *
    */
    public String getName() {
        return this . name;
    }

    public void setName(String name) {
        this . name = name;
    }

    /** 系统助记符 */
    private String shortname;

    /** get the 系统助记符 
    *
    * @return String
    *
    */
    public String getShortname() {
        return this . shortname;
    }

    public void setShortname(String shortname) {
        this . shortname = shortname;
    }

    /** 系统全称 */
    private String wholename;

    /** get the 系统全称 
    *
    * @return String
    *
    */
    public String getWholename() {
        return this . wholename;
    }

    public void setWholename(String wholename) {
        this . wholename = wholename;
    }

    /** 系统类别 */
    private short systype;

    /** get the 系统类别 */
    public short getSystype() {
        return systype ;
    }

    public void setSystype(short systype) {
        this.systype = systype;
    }

    /** 版本 */
    private String version;

    /** get the 版本 
    *
    * @return String
    *
    */
    public String getVersion() {
        return this . version;
    }

    public void setVersion(String version) {
        this . version = version;
    }

    /** IP地址 */
    private String ip;

    /** get the IP地址 
    *
    * @return String
    *
    */
    public String getIp() {
        return this . ip;
    }

    public void setIp(String ip) {
        this . ip = ip;
    }

    /** 端口 */
    private int port;

    /** get the 端口 */
    public int getPort() {
        return port ;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /** 备注 */
    private String remark;

    /** get the 备注 
    *
    * @return String
    *
    */
    public String getRemark() {
        return this . remark;
    }

    public void setRemark(String remark) {
        this . remark = remark;
    }

    /** default constructor
    */
    public AbstractExternalSystemDTO() {
    }

    /** cached hash code, computed from sysid on first use (0 = not yet computed) */
    private int hashValue = 0;

    /**
     * This lets the cached hash be overwritten directly. A wrong value makes hashCode disagree
     * with equals.
     */
    public void setHashValue(int hashValue) {
        this . hashValue = hashValue;
    }

    public int getHashValue() {
        return hashValue;
    }

    /**Accepts an object for comparison
    *@param rhs The Object to compare
    *@return true if rhs is an ExternalSystemDTO with the same sysid, otherwise false
    */
    public boolean equals(Object rhs) {
        if (rhs == null) return false;
        // Only ExternalSystemDTO and its subclasses can compare equal, so a plain subclass of this
        // abstract type never equals anything. Identity is sysid alone; every other field is
        // ignored.
        if (!(rhs instanceof ExternalSystemDTO)) return false;

        ExternalSystemDTO that = (ExternalSystemDTO) rhs;
        if (this.getSysid() != that.getSysid()) return false;
        return true;
    }

    /**Returns the hashcode for the object
    *@return int for the hashcode
    */
    public int hashCode() {
        // A zero value means the hash is not cached yet. Changing sysid after the first call
        // leaves the old hash in place, so objects held in a HashSet must not have their sysid
        // changed.
        if (hashValue == 0) {
            int result = 17;
            int sysidValue = this.getSysid();
            // For example, sysid 5 gives 17*37+5 = 634. If sysid is -629, the result is 0, so the
            // hash is recomputed on every call.
            result = result * 37 + sysidValue;

            this.hashValue = result;
        }
        return this.hashValue;
    }
}
