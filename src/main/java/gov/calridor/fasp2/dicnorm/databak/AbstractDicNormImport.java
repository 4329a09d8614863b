package gov.calridor.fasp2.dicnorm.databak;

import gov.calridor.fasp2.dic.databak.AbstractDicImport;

/**
 * Base of the norm dictionary backup services: saves, exports and queries as the dictionary's.
 */
public abstract class AbstractDicNormImport extends AbstractDicImport {
}
