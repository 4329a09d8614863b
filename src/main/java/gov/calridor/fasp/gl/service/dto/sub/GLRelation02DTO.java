/*
 * Builds relation DTOs from JDBC result set rows with the inherited CtrlRelationDTO mapping, then
 * stamps each with control type id 7, as GLControl02DTO does.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLRelation02DTO</p>
 *
 */
public class GLRelation02DTO extends CtrlRelationDTO {
    private static final long serialVersionUID = 7593820834887788978L;

    public GLRelation02DTO() {
    }

    /**
     * If no rows remain on the cursor, an empty list comes back rather than null.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLRelation02DTO ctrlRecordDTO = new GLRelation02DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Overloads the parent method; the id is written after the parent fill, so 7 is the final
     * value.
     */
    public void getDtoByRs(GLRelation02DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(7);
    }
}
