/*
 * Reads JDBC result set rows into control record DTOs with the inherited CtrlRecordDTO mapping,
 * then gives each a control type id of 11.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl06DTO</p>
 */
public class GLControl06DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = 7957874492510628347L;

    public GLControl06DTO() {
    }
    /**
     * Rows become objects in cursor order; an empty cursor gives an empty list.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl06DTO ctrlRecordDTO = new GLControl06DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Overloads rather than overrides the parent method, and fixes the id at 11 once the parent
     * fill is done.
     */
    public void getDtoByRs(GLControl06DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(11);
    }

}
