/*
 * Log record of a base value: it carries the same three value fields as RuBaseValueDTO plus logid,
 * logsubid and prevlogid. Rows load through getListByRs and getDtoByRs. copyData moves a live
 * value into the record, and genRuBaseValueDTO turns the record back into a fresh RuBaseValueDTO.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class RuBaseValueLogDTO extends CommonDTO{
    private static final long serialVersionUID = 8972564036628036489L;
    private int logid;
    private int logsubid;
    private int prevlogid;
    private int scopeitemid;
    private int basevalueid;
    private int basevalue;
    /**
     * Overrides the CommonDTO loader; each row becomes a new RuBaseValueLogDTO, and an empty
     * result set yields an empty list.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            RuBaseValueLogDTO logDTO = new RuBaseValueLogDTO();
            getDtoByRs(logDTO, rs);
            list.add(logDTO);
        }
        return list;    
    }
    
    /**
     * Fills all six fields of the passed DTO from the current row; the query must select the three
     * log columns too, or getInt throws SQLException for the unknown label.
     */
    public void getDtoByRs(RuBaseValueLogDTO logDTO, ResultSet rs) throws SQLException{
        logDTO.setLogid(rs.getInt("logid"));
        logDTO.setLogsubid(rs.getInt("logsubid"));
        logDTO.setPrevlogid(rs.getInt("prevlogid"));
        logDTO.setBasevalue(rs.getInt("basevalue"));
        logDTO.setBasevalueid(rs.getInt("basevalueid"));
        logDTO.setScopeitemid(rs.getInt("scopeitemid"));
    }
    /**
     * Copies only the three value fields and leaves logid, logsubid and prevlogid as they were, so
     * the caller sets those separately; returns this for chaining, and a null rbv throws
     * NullPointerException.
     */
    public RuBaseValueLogDTO copyData(RuBaseValueDTO rbv) {
        this.basevalue = rbv.getBasevalue();
        this.basevalueid = rbv.getBasevalueid();
        this.scopeitemid = rbv.getScopeitemid();
        return this;
    }
    /**
     * Builds a new RuBaseValueDTO from the value fields only and drops the log ids, so copyData
     * followed by this method carries basevalue, basevalueid and scopeitemid through unchanged.
     */
    public RuBaseValueDTO genRuBaseValueDTO() {
        RuBaseValueDTO rbv = new RuBaseValueDTO();
        rbv.setBasevalue(this.basevalue);
        rbv.setBasevalueid(this.basevalueid);
        rbv.setScopeitemid(this.scopeitemid);
        return rbv;
    }
    public int getBasevalueid() {
        return basevalueid;
    }

    public void setBasevalueid(int basevalueid) {
        this.basevalueid = basevalueid;
    }

    public int getBasevalue() {
        return basevalue;
    }

    public void setBasevalue(int basevalue) {
        this.basevalue = basevalue;
    }

    public int getScopeitemid() {
        return scopeitemid;
    }

    public void setScopeitemid(int scopeitemid) {
        this.scopeitemid = scopeitemid;
    }

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public int getLogsubid() {
        return logsubid;
    }

    public void setLogsubid(int logsubid) {
        this.logsubid = logsubid;
    }

    public int getPrevlogid() {
        return prevlogid;
    }

    public void setPrevlogid(int prevlogid) {
        this.prevlogid = prevlogid;
    }
	
}
