/*
 * Maps JDBC result set rows onto control record DTOs with the inherited CtrlRecordDTO mapping and
 * gives each a fixed control type id of 5, the value GLIncomeRelationDTO also uses.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: GLIncomeCtrlDTO</p>
 */
public class GLIncomeCtrlDTO extends CtrlRecordDTO {
    private static final long serialVersionUID = -7231766548248968718L;

    public GLIncomeCtrlDTO() {
    }

    /**
     * Appends one freshly built object per row, keeping the result set's row order.
     */
    @Override
    public List getListByRs(ResultSet rs) throws java.sql.SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            GLIncomeCtrlDTO ctrlRecordDTO = new GLIncomeCtrlDTO();
            getDtoByRs(ctrlRecordDTO, rs);
            list.add(ctrlRecordDTO);
        }
        return list;
    }


    /**
     * Overloads the parent method; the id is written after the parent fill, so 5 is the value
     * left.
     */
    public void getDtoByRs(GLIncomeCtrlDTO ctrlRecordDTO, ResultSet rs) throws java.sql.SQLException {
        super.getDtoByRs(ctrlRecordDTO, rs);
        ctrlRecordDTO.setCtrltypeid(5);
    }

}
