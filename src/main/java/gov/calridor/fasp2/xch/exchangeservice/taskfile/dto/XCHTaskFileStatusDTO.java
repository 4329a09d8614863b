/*
 * Status DTO that takes all its state from XCHTaskStatusDTO and adds only a serialization version
 * id.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.dto;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

public class XCHTaskFileStatusDTO extends XCHTaskStatusDTO {
	
	private static final long serialVersionUID = 6637183259770350029L;

}
