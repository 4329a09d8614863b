/*
 * Relation row that links a ctrlid to a relationid and a superid, built from a JDBC result set.
 * Result-set mapping does not fill ctrltypeid.
 */
package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CtrlRelationDTO extends CommonDTO
{

	private static final long serialVersionUID = 5754107628402767607L;

	/**
	 * Reads every remaining row into a new CtrlRelationDTO. This instance only acts as the mapper.
	 */
	public List getListByRs(ResultSet rs) throws SQLException
    {
        List list = new ArrayList();

        while (rs.next()) {
            CtrlRelationDTO ctrlRecordDTO = new CtrlRelationDTO();
            this.getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    public void getDtoByRs(CtrlRelationDTO ctrlRecordDTO, ResultSet rs)
            throws SQLException
    {
        // The superclass maps its own columns first, then the three ids are read. ctrltypeid is
        // not read, so it stays 0 unless set.
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrlid(rs.getInt("ctrlid"));
        ctrlRecordDTO.setRelationid(rs.getInt("relationid"));
        ctrlRecordDTO.setSuperid(rs.getInt("superid"));
    }

    private int relationid;
    private int ctrlid;
    private int superid;
    private int ctrltypeid;

    public int getRelationid()
    {
        return relationid;
    }

    public int getCtrlid()
    {
        return ctrlid;
    }

    public int getSuperid()
    {
        return superid;
    }

    public int getCtrltypeid()
    {
        return ctrltypeid;
    }

    public void setRelationid(int relationid)
    {
        this.relationid = relationid;
    }

    public void setCtrlid(int ctrlid)
    {
        this.ctrlid = ctrlid;
    }

    public void setSuperid(int superid)
    {
        this.superid = superid;
    }

    public void setCtrltypeid(int ctrltypeid)
    {
        this.ctrltypeid = ctrltypeid;
    }

}
