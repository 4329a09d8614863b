/*
 * Converts JDBC result set rows into control record DTOs with the inherited CtrlRecordDTO mapping
 * and fixes the control type id of each at 9.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl04DTO</p>
 */
public class GLControl04DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -1737265029477277945L;

    public GLControl04DTO() {
    }

    /**
     * Starts from the cursor's current position, so rows already read by the caller are skipped.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl04DTO ctrlRecordDTO = new GLControl04DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * getListByRs calls this overload because its variable has this type; the parent fill runs
     * before the id is set to 9.
     */
    public void getDtoByRs(GLControl04DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(9);
    }

}
