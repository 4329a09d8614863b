/*
 * Builds relation DTOs from JDBC result set rows with the inherited CtrlRelationDTO mapping, then
 * sets the control type id of each to 1, the same value GLBdgCtrlDTO uses.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLBdgRelationDTO</p>
 */
public class GLBdgRelationDTO extends CtrlRelationDTO {
    private static final long serialVersionUID = 7116308333823511516L;

    public GLBdgRelationDTO() {
    }
    /**
     * Walks the cursor from its current position to the end, creating a new object for each row.
     */
    @Override
    public List getListByRs(ResultSet rs) throws java.sql.SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLBdgRelationDTO ctrlRecordDTO = new GLBdgRelationDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Takes the subclass type, so it overloads the parent method; getListByRs picks this version
     * because its variable has this type.
     */
    public void getDtoByRs(GLBdgRelationDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(1);
    }
}
