/*
 * Converts JDBC result set rows into relation DTOs with the inherited CtrlRelationDTO mapping,
 * then sets the control type id of each to 5, as GLIncomeCtrlDTO does.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLIncomeRelationDTO</p>
 */
public class GLIncomeRelationDTO extends CtrlRelationDTO {
    private static final long serialVersionUID = 6872552944052927361L;

    public GLIncomeRelationDTO() {
    }
    /**
     * Walks every remaining row of the cursor, so rows the caller has already read are not
     * included.
     */
    @Override
    public List getListByRs(ResultSet rs) throws java.sql.SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLIncomeRelationDTO ctrlRecordDTO = new GLIncomeRelationDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }
    /**
     * The parent fills the object from the current row first; the constant 5 set afterwards
     * replaces whatever that field held.
     */
    public void getDtoByRs(GLIncomeRelationDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(5);
    }

}
