/*
 * Declares the rule type DTO, which adds no members to DicDTO.
 */
package gov.calridor.fasp2.dic.dataset.dto;

import gov.calridor.fasp2.dic.dto.DicDTO;

public class DataSetRuleTypeDTO  extends DicDTO {
	private static final long serialVersionUID = 5417662720409306559L;
	 
}
