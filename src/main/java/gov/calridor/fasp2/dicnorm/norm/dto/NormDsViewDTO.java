/*
 * Subclass of DataSetViewDTO that adds no fields or methods.
 */
package gov.calridor.fasp2.dicnorm.norm.dto;

import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;

public class NormDsViewDTO extends DataSetViewDTO {
}
