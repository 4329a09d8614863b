/*
 * Task DTO whose constructor calls the inherited setTaskGuid with the prefix "TD" and true, and
 * adds no fields of its own.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskdic.dto;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;

public class XCHTaskDICDTO extends XCHTaskDTO {
	private static final long serialVersionUID = -3716969623364120062L;

	public XCHTaskDICDTO() {
		super.setTaskGuid("TD",true);
	}
}
