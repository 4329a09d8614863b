package gov.calridor.fasp2.fsb.change.dbsource.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * The Class DbsourceDTO.
 */
public class DbsourceDTO extends FaspDTO {

	private String guid;

	private String dataname;

	private String datatype;

	private String dataip;

	private String dataport;

	private String dataschme;

	private String datausername;

	private String datapwd;

	private String createtime;

	private String creater;

	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp2.fw.dto.fasp.FaspDTO#getGuid()
	 */
	@Override
	public String getGuid() {
		return getString("guid");
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * gov.calridor.fasp2.fw.dto.fasp.FaspDTO#setGuid(java.lang.String)
	 */
	@Override
	public void setGuid(String guid) {
		put("guid", guid);
	}

	/**
	 * Gets the dataname.
	 * 
	 * @return the dataname
	 */
	public String getDataname() {
		return getString("dataname");
	}

	/**
	 * Sets the dataname.
	 * 
	 * @param dataname
	 *            the new dataname
	 */
	public void setDataname(String dataname) {
		put("dataname", dataname);
	}

	/**
	 * Gets the datatype.
	 * 
	 * @return the datatype
	 */
	public String getDatatype() {
		return getString("datatype");
	}

	/**
	 * Sets the datatype.
	 * 
	 * @param datatype
	 *            the new datatype
	 */
	public void setDatatype(String datatype) {
		put("datatype", datatype);
	}

	/**
	 * Gets the dataip.
	 * 
	 * @return the dataip
	 */
	public String getDataip() {
		return getString("dataip");
	}

	/**
	 * Sets the dataip.
	 * 
	 * @param dataip
	 *            the new dataip
	 */
	public void setDataip(String dataip) {
		put("dataip", dataip);
	}

	/**
	 * Gets the dataport.
	 * 
	 * @return the dataport
	 */
	public String getDataport() {
		return getString("dataport");
	}

	/**
	 * Sets the dataport.
	 * 
	 * @param dataport
	 *            the new dataport
	 */
	public void setDataport(String dataport) {
		put("dataport", dataport);
	}

	/**
	 * Gets the dataschme.
	 * 
	 * @return the dataschme
	 */
	public String getDataschme() {
		return getString("dataschme");
	}

	/**
	 * Sets the dataschme.
	 * 
	 * @param dataschme
	 *            the new dataschme
	 */
	public void setDataschme(String dataschme) {
		put("dataschme", dataschme);
	}

	/**
	 * Gets the datausername.
	 * 
	 * @return the datausername
	 */
	public String getDatausername() {
		return getString("datausername");
	}

	/**
	 * Sets the datausername.
	 * 
	 * @param datausername
	 *            the new datausername
	 */
	public void setDatausername(String datausername) {
		put("datausername", datausername);
	}

	/**
	 * Gets the datapwd.
	 * 
	 * @return the datapwd
	 */
	public String getDatapwd() {
		return getString("datapwd");
	}

	/**
	 * Sets the datapwd.
	 * 
	 * @param datapwd
	 *            the new datapwd
	 */
	public void setDatapwd(String datapwd) {
		put("datapwd", datapwd);
	}

	/**
	 * Gets the createtime.
	 * 
	 * @return the createtime
	 */
	@Override
	public String getCreatetime() {
		return getString("createtime");
	}

	/**
	 * Sets the createtime.
	 * 
	 * @param createtime
	 *            the new createtime
	 */
	@Override
	public void setCreatetime(String createtime) {
		put("createtime", createtime);
	}

	/**
	 * Gets the creater.
	 * 
	 * @return the creater
	 */
	public String getCreater() {
		return getString("creater");
	}

	/**
	 * Sets the creater.
	 * 
	 * @param creater
	 *            the new creater
	 */
	public void setCreater(String creater) {
		put("creater", creater);
	}
}
