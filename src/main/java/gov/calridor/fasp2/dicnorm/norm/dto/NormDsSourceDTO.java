/*
 * Subclass of DataSetSourceDTO that adds no fields or methods.
 */
package gov.calridor.fasp2.dicnorm.norm.dto;

import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;

public class NormDsSourceDTO extends DataSetSourceDTO {
}
