/*
 * Serializable bean for one report-menu relation row, linking a report code, an account system
 * type code and a menu code with sub-code; FmRptMenuRelatDAO queries and deletes it as a Hibernate
 * entity.
 */
package gov.calridor.fasp.fm.fmtool.rptMenuRelat.dto;

import gov.calridor.fasp.gl.service.dto.BaseDTO;

/**
 * 报表与会计系统、菜单关联表
 */
public class FmRptMenuRelatDTO extends BaseDTO{	
	private static final long serialVersionUID = 8234762680312096989L;
	
	/**
	 * Key used by FmRptMenuRelatDAO.deleteData, which removes every stored row carrying this
	 * itemid.
	 */
	private int itemid;
	private String reportcode;
	private String sysaccttypecode;//sysAccttypeCode
	private String menucode;
	private String menusubcode;
	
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
	public String getMenusubcode() {
		return menusubcode;
	}
	public void setMenusubcode(String menusubcode) {
		this.menusubcode = menusubcode;
	}
	public String getReportcode() {
		return reportcode;
	}
	public void setReportcode(String reportcode) {
		this.reportcode = reportcode;
	}
	public String getSysaccttypecode() {
		return sysaccttypecode;
	}
	public void setSysaccttypecode(String sysaccttypecode) {
		this.sysaccttypecode = sysaccttypecode;
	}
}
