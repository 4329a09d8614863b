/*
 * Maps each row of a result set to a control-relation record whose control type id is fixed at 10,
 * with the parent's mapping filling the other fields.
 */
package gov.calridor.fasp.gl.service.dto.sub;

import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GLRelation05DTO extends CtrlRelationDTO{

	private static final long serialVersionUID = -2897994975329751561L;

	/**
	 * Reads the cursor to its end; an empty result set gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			GLRelation05DTO ctrlRecordDTO = new GLRelation05DTO();
			getDtoByRs(ctrlRecordDTO, rs);
			list.add(ctrlRecordDTO);
		}
		return list;
	}
	
	public void getDtoByRs(GLRelation05DTO ctrlRecordDTO,ResultSet rs) throws SQLException {
		super.getDtoByRs(ctrlRecordDTO, rs);
		ctrlRecordDTO.setCtrltypeid(10);//本关系的控制类型
	}
}
