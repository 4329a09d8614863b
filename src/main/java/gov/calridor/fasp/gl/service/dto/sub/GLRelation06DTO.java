/*
 * Maps each row of a result set to a control-relation record whose control type id is fixed at 11,
 * with the parent's mapping filling the other fields.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GLRelation06DTO extends CtrlRelationDTO{

	private static final long serialVersionUID = 139162075299847147L;

	/**
	 * Reads the cursor to its end; an empty result set gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			GLRelation06DTO ctrlRecordDTO = new GLRelation06DTO();
			getDtoByRs(ctrlRecordDTO, rs);
			list.add(ctrlRecordDTO);
		}
		return list;
	}
	
	public void getDtoByRs(GLRelation06DTO ctrlRecordDTO,ResultSet rs) throws SQLException {
		super.getDtoByRs(ctrlRecordDTO, rs);
		ctrlRecordDTO.setCtrltypeid(11);//本关系的控制类型
	}
}
