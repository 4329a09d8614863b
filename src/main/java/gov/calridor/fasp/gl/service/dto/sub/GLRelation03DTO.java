/*
 * Converts JDBC result set rows into relation DTOs with the inherited CtrlRelationDTO mapping and
 * sets the control type id of each to 8, matching GLControl03DTO.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLRelation03DTO</p>
 */
public class GLRelation03DTO extends CtrlRelationDTO {
    private static final long serialVersionUID = 7022798911318999141L;

    public GLRelation03DTO() {
    }
    /**
     * Maps each row from the current cursor position onward into its own new object, in order.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
           GLRelation03DTO ctrlRecordDTO = new GLRelation03DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The parent fills the object first, so the 8 set afterwards is the id that stays.
     */
    public void getDtoByRs(GLRelation03DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(8);
    }

}
