/*
 * Builds control record DTOs from JDBC result set rows with the inherited CtrlRecordDTO mapping,
 * then stamps each with control type id 13.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLControl08DTO</p>
 */
public class GLControl08DTO extends CtrlRecordDTO {
    private static final long serialVersionUID = 2879362970315748116L;
    public GLControl08DTO() {
    }
    /**
     * Consumes the cursor to its end; with no rows left the list comes back empty.
     */
    @Override
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLControl08DTO ctrlRecordDTO = new GLControl08DTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }

    /**
     * Chosen by getListByRs because the argument is typed as this class; the id is set to 13 after
     * the parent fill.
     */
    public void getDtoByRs(GLControl08DTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(13);

    }

}
