/*
 * Maps JDBC result set rows to control record DTOs with the inherited CtrlRecordDTO logic and sets
 * the control type id of each to 14.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl09DTO</p>
 */
public class GLControl09DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = 406373965842655063L;
    public GLControl09DTO() {
    }
    /**
     * Builds a new object for every row from the current cursor position onward.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl09DTO ctrlRecordDTO = new GLControl09DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Writing 14 after the parent call makes it the final control type id on the object.
     */
    public void getDtoByRs(GLControl09DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(14);
    }

}
