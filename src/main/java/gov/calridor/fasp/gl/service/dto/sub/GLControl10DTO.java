/*
 * Converts JDBC result set rows into control record DTOs with the inherited CtrlRecordDTO mapping
 * and fixes the control type id of each at 15.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl10DTO</p>
 */
public class GLControl10DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -9221867524635723835L;

    public GLControl10DTO() {
    }
    /**
     * Returns the rows in cursor order, as an empty list if none remain.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl10DTO ctrlRecordDTO = new GLControl10DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Overloads the parent method by parameter type; the parent fills the row first, then the id
     * becomes 15.
     */
    public void getDtoByRs(GLControl10DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(15);

    }
}
