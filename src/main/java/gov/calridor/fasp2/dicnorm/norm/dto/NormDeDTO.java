/*
 * Subclass of DataElementDTO that adds no fields or methods.
 */
package gov.calridor.fasp2.dicnorm.norm.dto;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;

public class NormDeDTO extends DataElementDTO {
}
