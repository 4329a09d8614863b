/*
 * Reads JDBC result set rows into control record DTOs with the inherited CtrlRecordDTO mapping and
 * fixes the control type id of each at 2, shared with GLPlanRelationDTO.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLPlanCtrlDTO</p>
 */
public class GLPlanCtrlDTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -4515654078478955169L;

    public GLPlanCtrlDTO() {
    }

    /**
     * Creates one object per remaining row; an empty or exhausted cursor gives an empty list.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLPlanCtrlDTO ctrlRecordDTO = new GLPlanCtrlDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Setting the id after the parent call makes 2 the value the object keeps.
     */
    public void getDtoByRs(GLPlanCtrlDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(2);
    }

}
