package gov.calridor.fasp2.fi.fiusercontrast.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * DTO：用户对接
 */
public class FiUserContrastDTO extends ReadOnlyDTO {

    /**
     * 构造函数
     */
    public FiUserContrastDTO() {
        super();
    }

    /**
     * These keys are the map entries backing the DTO and match the column names the DAO selects
     * and inserts.
     */
    private static final String LOCALUSERGUID = "localuserguid";// 用户主键
    private static final String JOINUSERITEMID = "joinuseritemid";// 对接用户主键
    private static final String JOINGUID = "joinguid";// 对接平台主键
    /**
     * joinuserclsid is not among the columns the DAO reads or writes, so it is not persisted by
     * these queries.
     */
    private static final String JOINUSERCLSID = "joinuserclsid";// 对接数据表来源

    /***
     * 用户主键
     *
     * @param localuserguid 用户主键
     */
    public void setLocaluserguid(String localuserguid) {
        put(LOCALUSERGUID, localuserguid);
    }

    /**
     * 用户主键
     *
     * @return 用户主键
     */
    public String getLocaluserguid() {
        return this.getString(LOCALUSERGUID);
    }

    /***
     * 对接主键
     *
     * @param joinuseritemid 对接用户序列
     */
    public void setJoinuseritemid(Integer joinuseritemid) {
        // Stored as an Integer; the DAO fills it from getPlateSequence.
        put(JOINUSERITEMID, joinuseritemid);
    }

    /**
     * 对接用户序列
     *
     * @return 用户序列
     */
    public Integer getJoinuseritemid() {
        // Read back through getInt, so the stored value must be numeric.
        return this.getInt(JOINUSERITEMID);
    }

    /**
     * 对接用户表序列
     * @param joinuserclsid 表序列
     */
    public void setJoinuserclsid(Integer joinuserclsid) {
        put(JOINUSERCLSID, joinuserclsid);
    }

    /**
     * 对接用户表序列
     *
     * @return 对接用户表序列
     */
    public Integer getJoinuserclsid() {
        return this.getInt(JOINUSERCLSID);
    }

    /**
     * 对接平台主键
     *
     * @param joinguid 对接平台主键
     */
    public void setJoinguid(String joinguid) {
        put(JOINGUID, joinguid);
    }

    /**
     * 对接平台主键
     *
     * @return 对接平台主键
     */
    public String getJoinguid() {
        return this.getString(JOINGUID);
    }
}
