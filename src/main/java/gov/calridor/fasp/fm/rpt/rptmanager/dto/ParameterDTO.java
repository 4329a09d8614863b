/*
 * Holds three string values in named slots, set and read through plain accessors; any slot left
 * unset stays null.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * One row of a report value query: its first three columns as strings.
 */
public class ParameterDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Slots are positional, so the code that fills them and the code that reads them must agree on
	 * the column order.
	 */
	private String parameter1;
	private String parameter2;
	private String parameter3;

	public String getParameter1() { return parameter1; }
	public void setParameter1(String parameter1) { this.parameter1 = parameter1; }
	public String getParameter2() { return parameter2; }
	public void setParameter2(String parameter2) { this.parameter2 = parameter2; }
	public String getParameter3() { return parameter3; }
	public void setParameter3(String parameter3) { this.parameter3 = parameter3; }
}
