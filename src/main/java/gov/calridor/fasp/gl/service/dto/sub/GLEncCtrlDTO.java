/*
 * Turns JDBC result set rows into control record DTOs with the inherited CtrlRecordDTO mapping and
 * sets the control type id of each to 3, the same as GLEncRelationDTO.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLEncCtrlDTO</p>
 */
public class GLEncCtrlDTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -4969993382069186314L;

    public GLEncCtrlDTO() {
    }

    /**
     * One new instance per remaining row; the cursor ends up past the last row.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLEncCtrlDTO ctrlRecordDTO = new GLEncCtrlDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The id is set after the parent fill, so 3 is the value kept.
     */
    public void getDtoByRs(GLEncCtrlDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(3);
    }
}
