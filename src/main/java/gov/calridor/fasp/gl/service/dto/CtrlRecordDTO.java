/*
 * Holds one control record: its id, type, current, end and original balances, carry-over rule id,
 * status, timestamp and an attached relations list. It also builds such records from JDBC result
 * sets. getListByRs walks the rows and hands each new object to getDtoByRs, which first lets the
 * superclass map its columns and then reads this class's columns. The two cloneCtlrRec forms copy
 * in opposite directions; each runs the inherited copyTo and then copies the class's own fields.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.util.CollectionUtils;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CtrlRecordDTO extends GLBaseDTO
{

    private static final long serialVersionUID = -3502254103298230876L;

    /**
     * Returns a new record copied from this one. The relations list is a new ArrayList holding the
     * same elements, or an empty one when this record has none, so adding to the copy's list
     * leaves the source untouched.
     */
    public CtrlRecordDTO cloneCtlrRec()
    {
        CtrlRecordDTO cloneCtrlRec = new CtrlRecordDTO();
        copyTo(cloneCtrlRec);
        cloneCtrlRec.setCtrlid(this.ctrlid);
        cloneCtrlRec.setCtrltypeid(this.ctrltypeid);
        cloneCtrlRec.setCurbal(this.curbal);
        cloneCtrlRec.setEndbal(this.endbal);
        cloneCtrlRec.setGlcomruleid(this.glcomruleid);
        cloneCtrlRec.setOriginalbal(this.originalbal);

        List newRelas = new ArrayList();
        if( CollectionUtils.isNotEmpty(this.relations) ){
            newRelas.addAll(this.relations);
        }
        cloneCtrlRec.setRelations(newRelas);
        cloneCtrlRec.setStatus(this.status);

        cloneCtrlRec.setTimestamp(this.timestamp);
        return cloneCtrlRec;
    }

    /**
     * Copies from the argument into this object, overwriting every own field and replacing
     * relations with a fresh list of the argument's elements.
     */
    public void cloneCtlrRec(CtrlRecordDTO copyCtrlRec)
    {
        // copyTo runs on the source with this object as target, so inherited fields flow in the
        // same direction as the setters below.
        copyCtrlRec.copyTo(this);
        setCtrlid(copyCtrlRec.getCtrlid());
        setCtrltypeid(copyCtrlRec.getCtrltypeid());
        setCurbal(copyCtrlRec.getCurbal());
        setEndbal(copyCtrlRec.getEndbal());
        setGlcomruleid(copyCtrlRec.getGlcomruleid());
        setOriginalbal(copyCtrlRec.getOriginalbal());
        List newRelas = new ArrayList();
        if( CollectionUtils.isNotEmpty(copyCtrlRec.getRelations()) ){
            newRelas.addAll(copyCtrlRec.getRelations());
        }
        setRelations(newRelas);
        setStatus(copyCtrlRec.getStatus());
        setTimestamp(copyCtrlRec.getTimestamp());
    }

    /**
     * Consumes the result set from its current position to the end. This object only serves as the
     * mapper and is not added to the list.
     */
    public List getListByRs(ResultSet rs) throws SQLException
    {
        List list = new ArrayList();

        while (rs.next()) {
            CtrlRecordDTO ctrlRecordDTO = new CtrlRecordDTO();
            this.getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    public void getDtoByRs(CtrlRecordDTO ctrlRecordDTO, ResultSet rs) throws SQLException
    {
        super.getDtoByRs(ctrlRecordDTO, rs);

        // ctrltypeid and relations are not read here, so on mapped records they stay at 0 and
        // null.
        ctrlRecordDTO.setCtrlid(rs.getInt("ctrlid"));
        ctrlRecordDTO.setCurbal(rs.getBigDecimal("curbal"));
        ctrlRecordDTO.setEndbal(rs.getBigDecimal("endbal"));
        // ResultSet.getInt yields 0 for SQL NULL, so on mapped records glcomruleid becomes 0,
        // never null.
        ctrlRecordDTO.setGlcomruleid(Integer.valueOf(rs.getInt("glcomruleid") + ""));
        ctrlRecordDTO.setOriginalbal(rs.getBigDecimal("originalbal"));
        ctrlRecordDTO.setStatus(rs.getInt("status"));
        ctrlRecordDTO.setTimestamp(rs.getLong("timestamp"));
    }

    /**
     * Stays null until set; neither clone method leaves it null on the copy.
     */
    private List relations = null;
    private long timestamp;
    private int ctrlid;
    private BigDecimal curbal;
    private BigDecimal endbal;
    private BigDecimal originalbal;
    private int ctrltypeid;
    private Integer glcomruleid;// 结转规则id
    private int status;

    public CtrlRecordDTO()
    {
        super();
    }

    public int getCtrlid()
    {
        return ctrlid;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public BigDecimal getCurbal()
    {
        return curbal;
    }

    public BigDecimal getEndbal()
    {
        return endbal;
    }

    public void setRelations(List list)
    {
        relations = list;
    }

    public void setTimestamp(long l)
    {
        timestamp = l;
    }

    public void setCtrlid(int i)
    {
        ctrlid = i;
    }

    public void setCurbal(BigDecimal bigDecimal)
    {
        curbal = bigDecimal;
    }

    public void setEndbal(BigDecimal bigDecimal)
    {
        endbal = bigDecimal;
    }

    /**
     * @return Returns the ctrltypeid.
     */
    public int getCtrltypeid()
    {
        return ctrltypeid;
    }

    /**
     * @param ctrltypeid The ctrltypeid to set.
     */
    public void setCtrltypeid(int ctrltypeid)
    {
        this.ctrltypeid = ctrltypeid;
    }

    public List getRelations()
    {
        return relations;
    }

    /**
     * @return Returns the glcomruleid.
     */
    public Integer getGlcomruleid()
    {
        return glcomruleid;
    }

    /**
     * @param glcomruleid The glcomruleid to set.
     */
    public void setGlcomruleid(Integer glcomruleid)
    {
        this.glcomruleid = glcomruleid;
    }

    /**
     * @return Returns the originalbal.
     */
    public BigDecimal getOriginalbal()
    {
        return originalbal;
    }

    /**
     * @param originalbal The originalbal to set.
     */
    public void setOriginalbal(BigDecimal originalbal)
    {
        this.originalbal = originalbal;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus()
    {
        return status;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(int status)
    {
        this.status = status;
    }

}
