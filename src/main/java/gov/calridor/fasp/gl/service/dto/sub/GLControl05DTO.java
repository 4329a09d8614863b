/*
 * Maps each JDBC result set row to a control record DTO with the inherited CtrlRecordDTO logic and
 * sets its control type id to the constant 10.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl05DTO</p>
 */
public class GLControl05DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = 4367426104954035936L;

    public GLControl05DTO() {
    }
    /**
     * One new object per remaining row; the cursor is left after the last row.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl05DTO ctrlRecordDTO = new GLControl05DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Setting the id after the parent call makes 10 the final value on the object.
     */
    public void getDtoByRs(GLControl05DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(10);
    }

}
