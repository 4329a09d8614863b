/*
 * Turns JDBC result set rows into relation DTOs with the inherited CtrlRelationDTO mapping and
 * fixes the control type id of each at 6, the same value GLControl01DTO uses.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLRelation01DTO</p>
 *
 */
public class GLRelation01DTO extends CtrlRelationDTO {
    private static final long serialVersionUID = 2519256445896017156L;

    public GLRelation01DTO() {
    }

    /**
     * Builds a new instance for each remaining row and leaves the cursor past the last one.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLRelation01DTO ctrlRecordDTO = new GLRelation01DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Picked by getListByRs because its argument is typed as this class; the parent mapping runs
     * before the id becomes 6.
     */
    public void getDtoByRs(GLRelation01DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(6);
    }
}
