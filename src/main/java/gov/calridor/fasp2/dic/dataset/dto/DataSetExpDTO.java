/*
 * Declares a data set DTO type that adds nothing to DicDTO except its own serialization id.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import gov.calridor.fasp2.dic.dto.DicDTO;

public class DataSetExpDTO extends DicDTO {

	
	private static final long serialVersionUID = 4042280915851532926L;
	
}
