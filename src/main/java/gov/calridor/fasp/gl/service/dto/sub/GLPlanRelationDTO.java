/*
 * Maps JDBC result set rows to relation DTOs with the inherited CtrlRelationDTO logic, then sets
 * the control type id of each to 2, matching GLPlanCtrlDTO.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLPlanRelationDTO</p>
 *
 */
public class GLPlanRelationDTO extends CtrlRelationDTO {
    private static final long serialVersionUID = 1061014824708057675L;

    public GLPlanRelationDTO() {
    }

    /**
     * Reads to the end of the cursor and returns the objects in row order.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLPlanRelationDTO ctrlRecordDTO = new GLPlanRelationDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Overloads the parent method by parameter type; getListByRs calls it, and the id is fixed at
     * 2 after the parent fill.
     */
    public void getDtoByRs(GLPlanRelationDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(2);
    }
}
