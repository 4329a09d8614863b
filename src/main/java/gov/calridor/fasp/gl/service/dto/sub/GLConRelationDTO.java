/*
 * Converts JDBC result set rows into relation DTOs with the inherited CtrlRelationDTO mapping,
 * then sets the control type id to 4, matching GLConCtrlDTO.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLConRelationDTO</p>
 */
public class GLConRelationDTO extends CtrlRelationDTO {
    private static final long serialVersionUID = -5278891375713835893L;

    public GLConRelationDTO() {
    }
    /**
     * Reads every row left on the cursor and leaves it past the last one.
     */
    @Override
    public List getListByRs(ResultSet rs) throws java.sql.SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLConRelationDTO ctrlRecordDTO = new GLConRelationDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * getListByRs calls this overload because its argument is typed as this class; the parent
     * mapping runs before the id is fixed.
     */
    public void getDtoByRs(GLConRelationDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(4);
    }
}
