/*
 * Holds one serializable link record: an item id with a report code, a system account type code
 * and a menu code, each reached through plain getters and setters.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import java.io.Serializable;

public class RptRelationDTO implements Serializable {
	/**
	 * Primitive, so an unset item id reads 0.
	 */
	private int itemid;
	private String reportcode;
	private String sysaccttypecode;
	private String menucode;

	public int getItemid() {
		return itemid;
	}

	public void setItemid(int itemid) {
		this.itemid = itemid;
	}

	public String getMenucode() {
		return menucode;
	}

	public void setMenucode(String menucode) {
		this.menucode = menucode;
	}

	public String getReportcode() {
		return reportcode;
	}

	public void setReportcode(String reprotcode) {
		this.reportcode = reprotcode;
	}

	public String getSysaccttypecode() {
		return sysaccttypecode;
	}

	public void setSysaccttypecode(String sysaccttypecode) {
		this.sysaccttypecode = sysaccttypecode;
	}

}
