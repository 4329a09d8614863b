/*
 * Turns JDBC result set rows into control record DTOs with the inherited CtrlRecordDTO mapping and
 * fixes the control type id of each at 12.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl07DTO</p>
 */
public class GLControl07DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -4851124399697149351L;
    public GLControl07DTO() {
    }
    /**
     * Each remaining row is mapped into its own new instance and appended in order.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl07DTO ctrlRecordDTO = new GLControl07DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * The parent mapping runs first, so the 12 written afterwards is the id that stays.
     */
    public void getDtoByRs(GLControl07DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(12);
    }

}
