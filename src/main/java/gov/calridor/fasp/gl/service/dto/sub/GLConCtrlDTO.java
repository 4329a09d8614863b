/*
 * Maps JDBC result set rows to control record DTOs with the inherited CtrlRecordDTO logic and
 * fixes the control type id of each at 4.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLConCtrlDTO</p>
 */
public class GLConCtrlDTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -2055653026055169391L;

    public GLConCtrlDTO() {
    }
    /**
     * Each remaining row becomes a fresh object; an exhausted or empty cursor returns an empty
     * list.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLConCtrlDTO ctrlRecordDTO = new GLConCtrlDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The parent fill runs first, so the constant 4 set afterwards is the value the object keeps.
     */
    public void getDtoByRs(GLConCtrlDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(4);
    }
}
