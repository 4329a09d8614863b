/*
 * Task DTO whose constructor calls the inherited setTaskGuid with the prefix "TF" and true, and
 * adds no fields of its own.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.dto;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;

public class XCHTaskFileDTO extends XCHTaskDTO {

	private static final long serialVersionUID = 4698334777995910596L;

	 
	public XCHTaskFileDTO()
	{
		super.setTaskGuid("TF",true);
	}
}
