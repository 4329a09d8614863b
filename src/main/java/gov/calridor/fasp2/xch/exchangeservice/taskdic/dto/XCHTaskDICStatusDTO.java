/*
 * Status DTO that takes all its state from XCHTaskStatusDTO and adds only a serialization version
 * id.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskdic.dto;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

public class XCHTaskDICStatusDTO extends XCHTaskStatusDTO {
	
	private static final long serialVersionUID = 8560953598533951146L;

}
