/*
 * Turns JDBC result set rows into control record DTOs through the inherited CtrlRecordDTO mapping,
 * then fixes the control type id of each one at 1.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLBdgCtrlDTO</p>
 */
public class GLBdgCtrlDTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -2130362157719634365L;

    public GLBdgCtrlDTO() {
    }

    /**
     * Builds one new object per remaining row, so a cursor with no rows left yields an empty list.
     */
    @Override
    public List getListByRs(ResultSet rs) throws java.sql.SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLBdgCtrlDTO ctrlRecordDTO = new GLBdgCtrlDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }


    /**
     * The id is set after the parent fill, so 1 is the value kept whatever the parent mapping set.
     */
    public void getDtoByRs(GLBdgCtrlDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(1);
    }

}
