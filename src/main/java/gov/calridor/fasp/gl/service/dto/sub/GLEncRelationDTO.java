/*
 * Builds relation DTOs from JDBC result set rows with the inherited CtrlRelationDTO mapping, then
 * fixes the control type id of each at 3, matching GLEncCtrlDTO.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLEncRelationDTO</p>
 */
public class GLEncRelationDTO extends CtrlRelationDTO {
    private static final long serialVersionUID = 4667247229288452268L;

    public GLEncRelationDTO() {
    }

    /**
     * Reads from the current cursor position to the end; with no rows left the list is empty.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLEncRelationDTO ctrlRecordDTO = new GLEncRelationDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * getListByRs calls this overload because its variable is typed as this class; the parent
     * mapping runs before the id is fixed at 3.
     */
    public void getDtoByRs(GLEncRelationDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(3);
    }
}
