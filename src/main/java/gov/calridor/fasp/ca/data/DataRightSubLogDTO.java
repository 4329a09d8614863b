package gov.calridor.fasp.ca.data;

import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 数据规则修改日志——规则修改
 * 
 */
public class DataRightSubLogDTO extends SystemLog {
    /**
     * A DataRightSubLogDTO holds one logged copy of a DataRightSubDTO; it extends SystemLog so the
     * business-log columns of the joined queries fill the inherited fields.
     */
    private static final long serialVersionUID = 8763932544057828947L;
    // 查询日志id
    private int logsubid;
    // 上一个logsubid
    private int prevlogid;
    // DRS_ID,主键
    private int drsid;
    // Role主键Id，ROLEID为不能为空时，USERID必须为空
    private java.lang.Integer roleid;
    // user主键Id，USERID为不能为空时，ROLEID必须为空
    private java.lang.Integer userid;
    // 引用PKG_SCOPEDATA.SCOPE_RULE_ID主键
    private java.lang.Integer ruleid;
    // function的主键
    private java.lang.Integer funcid;
    // accredit主键
    private java.lang.Integer accreditid;
    // 0：FALSE 用户（false）或角色（true）不具有所有服务器访问权限 1：TRUE
    // 用户（false）或角色（true）具有所有服务器访问权限，用于存储过程职能调用 用来区分服务器记录属性为数据库还是director，true：数据库
    // false：director
    private boolean alluser;
    // 0：FALSE 用户（false）或角色（true）不具有所有职能访问权限 1：TRUE
    // 用户（false）或角色（true）具有所有职能访问权限，用于存储过程整个视图调用
    private boolean allfunc;
    // 规则信息
    private String rulename;

    /**
     * 将结果集转换为数据规则修改日志列表
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            // One new DTO per row; the receiver serves only as the factory.
            DataRightSubLogDTO logDTO = new DataRightSubLogDTO();
            getDtoByRs(logDTO, rs);
            list.add(logDTO);
        }
        return list;
    }

    /**
     * 将一个数据规则修改日志转换为JAVA对象
     * 
     * @param logDTO {@link DataRightSubLogDTO}
     * @param rs {@link ResultSet}
     */
    public void getDtoByRs(DataRightSubLogDTO logDTO, ResultSet rs)
            throws SQLException {
        // The parent reads the business-log columns first; the result set must carry both those
        // and the sub-log columns, as the joined queries in DataRightLogDAO do.
        super.getDtoByRs(logDTO, rs);
        logDTO.setLogsubid(rs.getInt("logsubid"));
        logDTO.setPrevlogid(rs.getInt("prevlogid"));
        // SQL NULL ids read back as 0 and not null, matching how createDataRightSubLog stores
        // them.
        logDTO.setAccreditid(new Integer(rs.getInt("accreditid")));
        logDTO.setAllfunc(rs.getBoolean("allfunc"));
        logDTO.setAlluser(rs.getBoolean("alluser"));
        logDTO.setDrsid(rs.getInt("drsid"));
        logDTO.setFuncid(new Integer(rs.getInt("funcid")));
        logDTO.setRoleid(new Integer(rs.getInt("roleid")));
        logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
        logDTO.setUserid(new Integer(rs.getInt("userid")));
        logDTO.setRulename(rs.getString("rulename"));
    }

    /**
     * 将DataRightSubDTO相应的成员变量的值付给当前的类的成员变量
     * 
     * @param drs DataRightSubDTO
     * @return DataRightSubLogDTO
     */
    public DataRightSubLogDTO copyData(DataRightSubDTO drs) {
        // logsubid, logid, prevlogid and rulename are not copied; the caller must set the ids
        // before inserting, for example prevlogid from findPrevLogId(drsid).
        this.accreditid = drs.getAccreditid();
        this.allfunc = drs.isAllfunc();
        this.alluser = drs.isAlluser();
        this.drsid = drs.getDrsid();
        this.funcid = drs.getFuncid();
        this.roleid = drs.getRoleid();
        this.ruleid = drs.getRuleid();
        this.userid = drs.getUserid();
        return this;
    }

    /**
     *
     * @return  {@link java.lang.Integer}
     */
    public java.lang.Integer getAccreditid() {
        return accreditid;
    }

    /**
     * 
     * @param accreditid  {@link java.lang.Integer}
     */
    public void setAccreditid(java.lang.Integer accreditid) {
        this.accreditid = accreditid;
    }

    /**
     *
     * @return  {@link boolean}
     */
    public boolean isAllfunc() {
        return allfunc;
    }

    /**
     *
     * @param allfunc  {@link boolean}
     */
    public void setAllfunc(boolean allfunc) {
        this.allfunc = allfunc;
    }

    /**
     * 
     * @return  {@link boolean}
     */
    public boolean isAlluser() {
        return alluser;
    }

    /**
     * 
     * @param alluser {@link boolean}
     */
    public void setAlluser(boolean alluser) {
        this.alluser = alluser;
    }

    /**
     * 
     * @return {@link int}
     */
    public int getDrsid() {
        return drsid;
    }

    /**
     * 
     * @param drsid {@link int}
     */
    public void setDrsid(int drsid) {
        this.drsid = drsid;
    }

    /**
     * 
     * @return {@link java.lang.Integer}
     */
    public java.lang.Integer getFuncid() {
        return funcid;
    }

    /**
     * 
     * @param funcid {@link java.lang.Integer}
     */
    public void setFuncid(java.lang.Integer funcid) {
        this.funcid = funcid;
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
    public java.lang.Integer getRuleid() {
        return ruleid;
    }

    /**
     * 
     * @param ruleid {@link java.lang.Integer}
     */
    public void setRuleid(java.lang.Integer ruleid) {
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
        this.userid = userid;
    }

    /**
     * 
     * @return {@link java.lang.String}
     */
    public java.lang.String getRulename() {
        return rulename;
    }

    /**
     * 
     * @param rulename {@link java.lang.String}
     */
    public void setRulename(java.lang.String rulename) {
        this.rulename = rulename;
    }
}
