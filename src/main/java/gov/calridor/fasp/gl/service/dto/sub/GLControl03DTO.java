/*
 * Builds control record DTOs from JDBC result set rows with the inherited CtrlRecordDTO mapping,
 * then sets the control type id of each to 8, shared with GLRelation03DTO.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl03DTO</p>
 */
public class GLControl03DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = 8874957148196898006L;

    public GLControl03DTO() {
    }

    /**
     * Advances the cursor row by row to its end, adding one new object per row in order.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl03DTO ctrlRecordDTO = new GLControl03DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The constant 8 is written last, so it replaces anything the parent mapping put in that
     * field.
     */
    public void getDtoByRs(GLControl03DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(8);
    }
}
