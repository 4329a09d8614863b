package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A node of an account system's account tree.
 */
public class AccountTreeDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	private Integer acctsystypeid;

	public Integer getAcctsystypeid() { return acctsystypeid; }
	public void setAcctsystypeid(Integer acctsystypeid) { this.acctsystypeid = acctsystypeid; }
}
