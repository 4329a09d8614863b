package gov.calridor.fasp2.dicnorm.dataset.dto;

import gov.calridor.fasp2.dicnorm.dto.DicDTO;

/**
 * 核算规则DTO
 * 
 */
public class DataSetRuleTypeDTO extends DicDTO {
	/**
	 * 序列化id
	 */
	private static final long serialVersionUID = 5417662720409306559L;

	
}
