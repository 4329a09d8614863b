/*
 * Maps each row of a result set to a control-relation record whose control type id is fixed at 12,
 * with the parent's mapping filling the other fields.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GLRelation07DTO extends CtrlRelationDTO{

	private static final long serialVersionUID = -7034570884471116848L;

	/**
	 * Reads the cursor to its end; an empty result set gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			GLRelation07DTO ctrlRecordDTO = new GLRelation07DTO();
			getDtoByRs(ctrlRecordDTO, rs);
			list.add(ctrlRecordDTO);
		}
		return list;
	}
	
	public void getDtoByRs(GLRelation07DTO ctrlRecordDTO,ResultSet rs) throws SQLException {
		super.getDtoByRs(ctrlRecordDTO, rs);
		ctrlRecordDTO.setCtrltypeid(12);//本关系的控制类型
	}
}
