/*
 * Holds a snapshot of a role as one log entry, built on the framework's SystemLog. Database rows
 * come in through getListByRs, which makes one instance per row and fills it with getDtoByRs. That
 * method hands the row to the parent first and then reads the role columns by name. copyData
 * instead fills the role fields from a live RoleDTO and returns the same instance, so an entry can
 * be built and used in one expression.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RoleLogDTO extends SystemLog {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1217545596524706244L;

    /**
     * Read from the logsubid column; copyData leaves this field and prevlogid untouched, so a
     * copied entry keeps whatever values were already set.
     */
    private int logsubid;

    private int prevlogid;

    private String code;

    private Date createdate;

    private int roleid;

    /**
     * Boxed, but getDtoByRs always stores a non-null value here because getInt yields 0 for a SQL
     * NULL; only copyData or the setter can make it null. The same holds for userclsid, ruleid,
     * datasourcetypeid and type.
     */
    private Integer managerid;

    private String name;

    private Date overduedate;

    private String remark;

    private byte state;

    private Date updatedate;

    private Integer userclsid;

    private Integer ruleid;

    private Integer datasourcetypeid;

    private String subroleid;

    private Integer type;

    public RoleLogDTO() {
    }

    /**
     * Reads the cursor to its end; an empty result gives an empty list, and each element is a new
     * RoleLogDTO, never this instance.
     */
    @Override
	public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            RoleLogDTO logDTO = new RoleLogDTO();
            getDtoByRs(logDTO, rs);
            list.add(logDTO);
        }
        return list;
    }

    public void getDtoByRs(RoleLogDTO logDTO, ResultSet rs) throws SQLException {
        // Lets the parent read its columns into the same object before the role columns are read;
        // if a column named below is missing from the row, the getter throws SQLException.
        super.getDtoByRs(logDTO, rs);

        logDTO.setLogsubid(rs.getInt("logsubid"));
        logDTO.setPrevlogid(rs.getInt("prevlogid"));
        logDTO.setCode(rs.getString("code"));
        // getDate returns a java.sql.Date, a subclass of java.util.Date, so it fits the field; a
        // NULL column gives null.
        logDTO.setCreatedate(rs.getDate("createdate"));
        logDTO.setDatasourcetypeid(new Integer(rs.getInt("datasourcetypeid")));
        logDTO.setManagerid(new Integer(rs.getInt("managerid")));
        logDTO.setName(rs.getString("name"));
        logDTO.setOverduedate(rs.getDate("overduedate"));
        logDTO.setRemark(rs.getString("remark"));
        logDTO.setRoleid(rs.getInt("roleid"));
        logDTO.setRuleid(new Integer(rs.getInt("ruleid")));
        // A NULL state column reads as 0, since getByte returns 0 for SQL NULL.
        logDTO.setState(rs.getByte("state"));
        logDTO.setSubroleid(rs.getString("subroleid"));
        logDTO.setType(new Integer(rs.getInt("type")));
        logDTO.setUpdatedate(rs.getDate("updatedate"));
        logDTO.setUserclsid(new Integer(rs.getInt("userclsid")));
    }

    /**
     * Copies each role field from role but not logsubid, prevlogid or the inherited log fields,
     * and role must be non-null; returning this means, for example, new
     * RoleLogDTO().copyData(role) yields a filled entry.
     */
    public RoleLogDTO copyData(RoleDTO role) {
        this.code = role.getCode();
        this.createdate = role.getCreatedate();
        this.datasourcetypeid = role.getDatasourcetypeid();
        this.managerid = role.getManagerid();
        this.name = role.getName();
        this.overduedate = role.getOverduedate();
        this.remark = role.getRemark();
        this.roleid = role.getRoleid();
        this.ruleid = role.getRuleid();
        this.state = role.getState();
        this.subroleid = role.getSubroleid();
        this.type = role.getType();
        this.updatedate = role.getUpdatedate();
        this.userclsid = role.getUserclsid();

        return this;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public Integer getDatasourcetypeid() {
        return datasourcetypeid;
    }

    public void setDatasourcetypeid(Integer datasourcetypeid) {
        this.datasourcetypeid = datasourcetypeid;
    }

    public int getLogsubid() {
        return logsubid;
    }

    public void setLogsubid(int logsubid) {
        this.logsubid = logsubid;
    }

    public Integer getManagerid() {
        return managerid;
    }

    public void setManagerid(Integer managerid) {
        this.managerid = managerid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getOverduedate() {
        return overduedate;
    }

    public void setOverduedate(Date overduedate) {
        this.overduedate = overduedate;
    }

    public int getPrevlogid() {
        return prevlogid;
    }

    public void setPrevlogid(int prevlogid) {
        this.prevlogid = prevlogid;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getRoleid() {
        return roleid;
    }

    public void setRoleid(int roleid) {
        this.roleid = roleid;
    }

    public Integer getRuleid() {
        return ruleid;
    }

    public void setRuleid(Integer ruleid) {
        this.ruleid = ruleid;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public String getSubroleid() {
        return subroleid;
    }

    public void setSubroleid(String subroleid) {
        this.subroleid = subroleid;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getUpdatedate() {
        return updatedate;
    }

    public void setUpdatedate(Date updatedate) {
        this.updatedate = updatedate;
    }

    public Integer getUserclsid() {
        return userclsid;
    }

    public void setUserclsid(Integer userclsid) {
        this.userclsid = userclsid;
    }

}
