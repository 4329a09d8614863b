/*
 * Carries one finding as mutable bean fields set and read through one-line accessors; nothing is
 * validated or derived here.
 */
package gov.calridor.fasp.fm.fmbusiness.settleaccount.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * One finding of the pre-closing check of an account system: its kind (type, typename) and text.
 */
public class SettleReportDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int acctsystypeid;
	private String acctsystypespec;
	/**
	 * type is a plain int and typename is kept beside it as separate text; the setters do not keep
	 * the two in step.
	 */
	private int type;
	private String typename;
	private String value;

	public int getAcctsystypeid() { return acctsystypeid; }
	public void setAcctsystypeid(int acctsystypeid) { this.acctsystypeid = acctsystypeid; }
	public String getAcctsystypespec() { return acctsystypespec; }
	public void setAcctsystypespec(String acctsystypespec) { this.acctsystypespec = acctsystypespec; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTypename() { return typename; }
	public void setTypename(String typename) { this.typename = typename; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
