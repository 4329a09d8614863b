/*
 * Bundles a table code with the key, code, name, super, leaf, level, status, start-date and
 * end-date column strings, plus a code alias. Values arrive either through the ten-argument
 * constructor or through the no-argument constructor followed by setters. The two paths differ in
 * whether codealias gets filled.
 */
package gov.calridor.fasp.dic.table.dto;

import gov.calridor.framework.dto.CommonDTO;

public class ElementColumnInfoDTO extends CommonDTO{
	private static final long serialVersionUID = 7001440515190989069L;

	private String tablecode;

	private String keycolumn;

	private String codecolumn;

	private String namecolumn;

	private String supercolumn;

	private String isleafcolumn;

	private String levelnocolumn;

	private String statuscolumn;

	private String startdatecolumn;

	private String enddatecolumn;
	
	/**
	 * It has a getter but no setter, so its value depends only on which constructor built the
	 * object.
	 */
	private String codealias;

	/**
	 * Arguments are assigned in parameter order and all are Strings, so swapping two arguments
	 * silently swaps the fields without any compile error. This constructor always sets codealias
	 * to CODEALIAS.
	 */
	public ElementColumnInfoDTO(String tablecode, String keycolumn,
			String codecolumn, String namecolumn, String supercolumn,
			String isleafcolumn, String levelnocolumn, String statuscolumn,
			String startdatecolumn, String enddatecolumn) {
		
		super();
		this.tablecode = tablecode;
		this.keycolumn = keycolumn;
		this.codecolumn = codecolumn;
		this.namecolumn = namecolumn;
		this.supercolumn = supercolumn;
		this.isleafcolumn = isleafcolumn;
		this.levelnocolumn = levelnocolumn;
		this.statuscolumn = statuscolumn;
		this.startdatecolumn = startdatecolumn;
		this.enddatecolumn = enddatecolumn;
		codealias = "CODEALIAS";
	}

	/**
	 * Leaves every field null, including codealias, which stays null because nothing else assigns
	 * it.
	 */
	public ElementColumnInfoDTO() {

	}
	 

	public String getCodecolumn() {
		return codecolumn;
	}

	public void setCodecolumn(String codecolumn) {
		this.codecolumn = codecolumn;
	}

	public String getEnddatecolumn() {
		return enddatecolumn;
	}

	public void setEnddatecolumn(String enddatecolumn) {
		this.enddatecolumn = enddatecolumn;
	}

	public String getIsleafcolumn() {
		return isleafcolumn;
	}

	public void setIsleafcolumn(String isleafcolumn) {
		this.isleafcolumn = isleafcolumn;
	}

	public String getKeycolumn() {
		return keycolumn;
	}

	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}

	public String getLevelnocolumn() {
		return levelnocolumn;
	}

	public void setLevelnocolumn(String levelnocolumn) {
		this.levelnocolumn = levelnocolumn;
	}

	public String getNamecolumn() {
		return namecolumn;
	}

	public void setNamecolumn(String namecolumn) {
		this.namecolumn = namecolumn;
	}

	public String getStartdatecolumn() {
		return startdatecolumn;
	}

	public void setStartdatecolumn(String startdatecolumn) {
		this.startdatecolumn = startdatecolumn;
	}

	public String getStatuscolumn() {
		return statuscolumn;
	}

	public void setStatuscolumn(String statuscolumn) {
		this.statuscolumn = statuscolumn;
	}

	public String getSupercolumn() {
		return supercolumn;
	}

	public void setSupercolumn(String supercolumn) {
		this.supercolumn = supercolumn;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getCodealias() {
		return codealias;
	}

}
