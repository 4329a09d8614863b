package gov.calridor.fasp.fm.rpt.rptpage;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A parameter of the report pages, listed by paramcode.
 */
public class RptPageParamDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	private String paramcode;

	public String getParamcode() { return paramcode; }
	public void setParamcode(String paramcode) { this.paramcode = paramcode; }
}
