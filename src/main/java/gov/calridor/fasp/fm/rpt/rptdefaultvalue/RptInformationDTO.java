/*
 * Holds one result row of RptParamsDefaultDAO.findRptInformation. Each field is filled from one
 * column of the join of report, report type and account system type tables. Int fields are
 * primitive, so a SQL NULL in those columns arrives as 0 through ResultSet.getInt.
 */
package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import gov.calridor.framework.dto.CommonDTO;

public class RptInformationDTO extends CommonDTO {

	private static final long serialVersionUID = 5348635914517397865L;

	private int reportid;

	private String reportcode;
	
	private String reportspec;

    /**
     * Filled from t_rptmanager.reporttypeid, which is the key the query joins to t_rpttype.
     */
    private int reporttypeid;
    /**
     * 创建人
     */
	private int creater;


	/**
	 * reporttypename, systemcode, acctsystypeid and superid come from t_rpttype rather than from
	 * the report table.
	 */
	private String reporttypename;
	//系统代码
	private String systemcode;
    /**
     * This is the key used to join the report type to t_fmaccountsystemtype.
     */
    private int acctsystypeid;
    private int superid;

	/**
	 * Filled from t_fmaccountsystemtype columns 10 and 11 of the query.
	 */
	private String accsystypecode;
	private String accsystypespec;
	public String getAccsystypecode() {
		return accsystypecode;
	}
	public void setAccsystypecode(String accsystypecode) {
		this.accsystypecode = accsystypecode;
	}
	public String getAccsystypespec() {
		return accsystypespec;
	}
	public void setAccsystypespec(String accsystypespec) {
		this.accsystypespec = accsystypespec;
	}
	public int getAcctsystypeid() {
		return acctsystypeid;
	}
	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}
	public int getCreater() {
		return creater;
	}
	public void setCreater(int creater) {
		this.creater = creater;
	}
	public int getReportid() {
		return reportid;
	}
	public void setReportid(int reportid) {
		this.reportid = reportid;
	}
	public String getReportspec() {
		return reportspec;
	}
	public void setReportspec(String reportspec) {
		this.reportspec = reportspec;
	}
	public int getReporttypeid() {
		return reporttypeid;
	}
	public void setReporttypeid(int reporttypeid) {
		this.reporttypeid = reporttypeid;
	}
	
	public String getReporttypename() {
		return reporttypename;
	}
	public void setReporttypename(String reporttypename) {
		this.reporttypename = reporttypename;
	}
	
	public int getSuperid() {
		return superid;
	}
	public void setSuperid(int superid) {
		this.superid = superid;
	}
	public String getSystemcode() {
		return systemcode;
	}
	public void setSystemcode(String systemcode) {
		this.systemcode = systemcode;
	}
	public String getReportcode() {
		return reportcode;
	}
	public void setReportcode(String reportcode) {
		this.reportcode = reportcode;
	}
}
