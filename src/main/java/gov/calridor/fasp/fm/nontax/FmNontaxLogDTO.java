package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A log row of the non-tax data exchange.
 */
public class FmNontaxLogDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;
}
