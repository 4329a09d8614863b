/*
 * Holds one data-right log row: the log ids, a copy of one data-right's settings, and user and
 * role codes and names that only the joined query supplies. copyData fills the settings from a
 * DataRightDTO before the record is written. getListByRs and getDtoByRs turn each row of a result
 * set into a new instance. Integer ids may be null in memory, but a NULL id column read from the
 * database comes back as 0.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * Title:数据规则日志信息
 * </p>
 * <p>
 * Description:保存、更改数据规则之前先做备份
 * </p>
 */
public class DataRightLogDTO extends CommonDTO {
    private static final long serialVersionUID = -1778286536529940257L;
    /**
     * copyData leaves logid, logsubid and prevlogid untouched, so they stay 0 unless set before
     * the DAO inserts the record.
     */
    private int logid;// 日志id
    private int logsubid;// 日志子id
    private int prevlogid;// 上一个logsubid
    private int datarightid;// 数据规则id
    /**
     * A null here is written as 0 by the DAO and read back as Integer 0.
     */
    private java.lang.Integer accreditid;// accredit
    private java.util.Date createdate;// create date
    private java.lang.String remark;// 备注
    private java.lang.Integer roleid;// Role主键Id
    private java.lang.Integer userid;// user主键Id
    private Integer ruleid;// scope_ruleid

    /**
     * Display fields filled only by getDtoByRs from the joined user and role columns; the insert
     * does not write them.
     */
    private String username;// 查询用户的姓名
    private String usercode;// 查询用户的code
    private String rolename;// 角色名
    private String rolecode;

    public DataRightLogDTO() {
        super();
    }

    /**
     * Walks the cursor to its end, creating a separate DTO for each row so the receiver instance
     * is left unchanged; an empty result set gives an empty list.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            DataRightLogDTO logDTO = new DataRightLogDTO();
            getDtoByRs(logDTO, rs);
            list.add(logDTO);
        }
        return list;
    }

    /**
     * Fills the given DTO rather than this one. Every listed column must be present, including the
     * usercode, username, rolecode and rolename join aliases, or JDBC raises SQLException.
     * rs.getInt maps SQL NULL to 0, so a NULL roleid becomes Integer 0.
     */
    public void getDtoByRs(DataRightLogDTO logDTO, ResultSet rs)
            throws SQLException {
        logDTO.setAccreditid(new Integer(rs.getInt("accreditid")));
        // getDate yields a java.sql.Date, which is a java.util.Date and fits the field directly.
        logDTO.setCreatedate(rs.getDate("createdate"));
        logDTO.setDatarightid(rs.getInt("datarightid"));
        logDTO.setLogid(rs.getInt("logid"));
        logDTO.setLogsubid(rs.getInt("logsubid"));
        logDTO.setPrevlogid(rs.getInt("prevlogid"));
        logDTO.setRemark(rs.getString("remark"));
        logDTO.setRoleid(new Integer(rs.getInt("roleid")));
        logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
        logDTO.setUserid(new Integer(rs.getInt("userid")));
        logDTO.setUsercode(rs.getString("usercode"));
        logDTO.setUsername(rs.getString("username"));
        logDTO.setRolecode(rs.getString("rolecode"));
        logDTO.setRolename(rs.getString("rolename"));
    }

    /**
     * Copies seven settings from the DataRightDTO into this instance and returns this so the call
     * can be chained; the log ids and the display fields keep their current values.
     */
    public DataRightLogDTO copyData(DataRightDTO dataRight) {
        accreditid = dataRight.getAccreditid();
        createdate = dataRight.getCreatedate();
        datarightid = dataRight.getDatarightid();
        remark = dataRight.getRemark();
        roleid = dataRight.getRoleid();
        ruleid = dataRight.getRuleid();
        userid = dataRight.getUserid();
        return this;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     */
    public java.lang.Integer getAccreditid() {
        return accreditid;
    }

    /**
     * 
     * @param accreditid {@link java.lang.Integer}
     */
    public void setAccreditid(java.lang.Integer accreditid) {
        this.accreditid = accreditid;
    }

    /**
     * 
     * @return {@link java.util.Date}
     */
    public java.util.Date getCreatedate() {
        // Returns the stored Date object itself, so changes made through it by the caller also
        // change this DTO.
        return createdate;
    }

    /**
     * 
     * @param createdate {@link java.util.Date}
     */
    public void setCreatedate(java.util.Date createdate) {
        this.createdate = createdate;
    }

    /**
     * 
     * @return {@link int}
     */
    public int getDatarightid() {
        return datarightid;
    }

    /**
     * 
     * @param datarightid {@link int}
     */
    public void setDatarightid(int datarightid) {
        this.datarightid = datarightid;
    }

    /**
     * 
     * @return {@link int}
     */
    public int getLogid() {
        return logid;
    }

    /**
     * 
     * @param logid {@link int}
     */
    public void setLogid(int logid) {
        this.logid = logid;
    }

    /**
     * 
     * @return {@link int}
     */
    public int getLogsubid() {
        return logsubid;
    }

    /**
     * 
     * @param logsubid {@link int}
     */
    public void setLogsubid(int logsubid) {
        this.logsubid = logsubid;
    }

    /**
     * 
     * @return {@link int}
     */
    public int getPrevlogid() {
        return prevlogid;
    }

    /**
     * 
     * @param prevlogid {@link int}
     */
    public void setPrevlogid(int prevlogid) {
        this.prevlogid = prevlogid;
    }

    /**
     * 
     * @return {@link java.lang.String}
     */
    public java.lang.String getRemark() {
        return remark;
    }

    /**
     * 
     * @param remark {@link java.lang.String}
     */
    public void setRemark(java.lang.String remark) {
        this.remark = remark;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     */
    public java.lang.Integer getRoleid() {
        return roleid;
    }

    /**
     * 
     * @param roleid {@link java.lang.Integer}
     */
    public void setRoleid(java.lang.Integer roleid) {
        this.roleid = roleid;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     */
    public Integer getRuleid() {
        return ruleid;
    }

    /**
     * 
     * @param ruleid {@link java.lang.Integer}
     */
    public void setRuleid(Integer ruleid) {
        this.ruleid = ruleid;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     */
    public java.lang.Integer getUserid() {
        return userid;
    }

    /**
     * 
     * @param userid {@link java.lang.Integer}
     */
    public void setUserid(java.lang.Integer userid) {
        // A null userid is stored as 0 by createDataRightLog.
        this.userid = userid;
    }

    /**
     * 
     * @return {@link java.lang.String}
     */
    public java.lang.String getRolecode() {
        return rolecode;
    }

    /**
     * 
     * @param rolecode {@link java.lang.String}
     */
    public void setRolecode(java.lang.String rolecode) {
        this.rolecode = rolecode;
    }

    /**
     * 
     * @return {@link java.lang.String}
     */
    public java.lang.String getRolename() {
        return rolename;
    }

    /**
     * 
     * @param rolename {@link java.lang.String}
     */
    public void setRolename(java.lang.String rolename) {
        this.rolename = rolename;
    }

    /**
     * 
     * @return {@link java.lang.String}
     */
    public java.lang.String getUsercode() {
        return usercode;
    }

    /**
     * 
     * @param usercode {@link java.lang.String}
     */
    public void setUsercode(java.lang.String usercode) {
        this.usercode = usercode;
    }

    /**
     * 
     * @return {@link java.lang.String}
     */
    public java.lang.String getUsername() {
        return username;
    }

    /**
     * 
     * @param username {@link java.lang.String}
     */
    public void setUsername(java.lang.String username) {
        // Set from the username alias of the join query; createDataRightLog does not write it.
        this.username = username;
    }
}
