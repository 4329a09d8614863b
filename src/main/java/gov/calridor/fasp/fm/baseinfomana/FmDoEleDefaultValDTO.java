/*
 * Holds one default value for a column or custom element of a base manual-account record, linked
 * to its owner through main. The DAO loads these rows by main.doelid.
 */
package gov.calridor.fasp.fm.baseinfomana;

import gov.calridor.framework.dto.CommonDTO;

public class FmDoEleDefaultValDTO extends CommonDTO{
	private static final long serialVersionUID = -7136254574855274704L;

	/**主键*/
	private int subid;
	/**隶属手工账*/
	private FmDoElementDTO main;
	/**自定义要素或列代码*/
	private String columncode;
	/**默认值*/
	private String defaultval;
	public String getColumncode() {
		return columncode;
	}
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	public String getDefaultval() {
		return defaultval;
	}
	public void setDefaultval(String defaultval) {
		this.defaultval = defaultval;
	}
	public FmDoElementDTO getMain() {
		return main;
	}
	/**
	 * Set by FmDoElementDTO.addSubs before a new record is saved, so each row refers to its owning
	 * record.
	 */
	public void setMain(FmDoElementDTO main) {
		this.main = main;
	}
	public int getSubid() {
		return subid;
	}
	public void setSubid(int rid) {
		this.subid = rid;
	}

}
