/*
 * Maps JDBC result set rows onto control record DTOs with the inherited CtrlRecordDTO mapping and
 * stamps each with control type id 7, as GLRelation02DTO does.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl02DTO</p>
 */
public class GLControl02DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = 781145751211090424L;

    public GLControl02DTO() {
    }
    /**
     * If no rows remain, the result is an empty list, not null.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl02DTO ctrlRecordDTO = new GLControl02DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Overloads the parent method by parameter type; it fills the object from the current row and
     * then fixes the id at 7.
     */
    public void getDtoByRs(GLControl02DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(7);
    }
}
