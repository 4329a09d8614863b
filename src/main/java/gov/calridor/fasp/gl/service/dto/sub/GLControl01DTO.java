/*
 * Reads JDBC result set rows into control record DTOs with the inherited CtrlRecordDTO mapping and
 * gives each a fixed control type id of 6, the value GLRelation01DTO also uses.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl01DTO</p>
 */
public class GLControl01DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = 8993691554796848608L;
    public GLControl01DTO() {
    }

    /**
     * Creates a separate object for every row, so the list keeps the result set's row order.
     */
    @Override
    public List getListByRs(ResultSet rs) throws java.sql.SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl01DTO ctrlRecordDTO = new GLControl01DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The id is set after the parent fill, so 6 is the value the object ends with.
     */
    public void getDtoByRs(GLControl01DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(6);
    }
}
