/*
 * Holds one workflow description row and builds instances from a JDBC ResultSet. getListByRs walks
 * the cursor and has getDtoByRs fill one new instance per row by reading each column by name.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 流程描述基本信息表的映射DTO
 */
public class WfDescDTO extends CommonDTO implements Serializable {

    /**
     * Fixed so that serialized instances stay compatible as long as the field layout does.
     */
    private static final long serialVersionUID = -3020037252391106603L;

    private int vouchertype;
    private boolean nullpermit;
    private int wfdescid;
    private String name;
    private int creater;
    private Date createdate;
    private Date startdate;
    private Date enddate;
    private byte state;
    /**
     * An Integer rather than an int, so it can hold null when set directly. Rows read through
     * getDtoByRs never leave it null.
     */
    private Integer datasourcetypeid;

    /**
     * Reads the cursor to its end, so the caller cannot reread it. No rows gives an empty list.
     * The instance this is called on is left unchanged.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        WfDescDTO wfDescDTO;
        while (rs.next()) {
            wfDescDTO = new WfDescDTO();
            getDtoByRs(wfDescDTO, rs);
            list.add(wfDescDTO);
        }
        return list;
    }

    /**
     * Fills the instance passed in, not this one. Every named column must be in the result set, or
     * a SQLException is thrown.
     */
    public void getDtoByRs(WfDescDTO wfDescDTO, ResultSet rs)
            throws SQLException {
        wfDescDTO.setCreatedate(rs.getTimestamp("createdate"));
        wfDescDTO.setCreater(rs.getInt("creater"));
        // SQL NULL becomes 0 rather than null; a value of 5 goes through "5" to Integer 5.
        wfDescDTO.setDatasourcetypeid(new Integer(rs.getObject("datasourcetypeid") == null ? "0" : rs.getInt("datasourcetypeid")+""));
        wfDescDTO.setEnddate(rs.getTimestamp("enddate"));
        wfDescDTO.setName(rs.getString("name"));
        // getBoolean returns false for SQL NULL, so a missing flag reads as false.
        wfDescDTO.setNullpermit(rs.getBoolean("nullpermit"));
        wfDescDTO.setStartdate(rs.getTimestamp("startdate"));
        wfDescDTO.setState(rs.getByte("state"));
        wfDescDTO.setVouchertype(rs.getInt("vouchertype"));
        wfDescDTO.setWfdescid(rs.getInt("wfdescid"));   
    }

    public int getCreater() {
        return creater;
    }

    public void setCreater(int creater) {
        this.creater = creater;
    }

    public int getVouchertype() {
        return vouchertype;
    }

    public void setVouchertype(int billtype) {
        this.vouchertype = billtype;
    }

    public int getWfdescid() {
        return wfdescid;
    }

    public void setWfdescid(int id) {
        this.wfdescid = id;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public boolean isNullpermit() {
        return nullpermit;
    }

    public void setNullpermit(boolean nullpermit) {
        this.nullpermit = nullpermit;
    }

    public java.util.Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(java.util.Date createdate) {
        this.createdate = createdate;
    }

    public java.util.Date getEnddate() {
        return enddate;
    }

    public void setEnddate(java.util.Date enddate) {
        this.enddate = enddate;
    }

    public java.util.Date getStartdate() {
        return startdate;
    }

    public void setStartdate(java.util.Date startdate) {
        this.startdate = startdate;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public Integer getDatasourcetypeid() {
        return datasourcetypeid;
    }

    public void setDatasourcetypeid(Integer datasourcetypeid) {
        this.datasourcetypeid = datasourcetypeid;
    }

}
