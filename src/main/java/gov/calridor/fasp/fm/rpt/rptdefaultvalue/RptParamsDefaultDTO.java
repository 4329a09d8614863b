/*
 * Holds one row of t_rptparadefault: a report's saved default for a named parameter, for one user.
 * RptParamsDefaultDAO builds these from query results and writes them back with a batch insert.
 */
package gov.calridor.fasp.fm.rpt.rptdefaultvalue;

import gov.calridor.framework.dto.CommonDTO;

public class RptParamsDefaultDTO  extends CommonDTO {

    private static final long serialVersionUID = 3129567230630108292L;
    /**
     * 报表id
     */
	private int reportid ;
	/**
	 * 参数名
	 */
	private String parametername;
	/**
	 * 参数类型
	 */
	private String parametertype;
	/**
	 * 枚举字符串
	 */
	private String mvalue;
	/**
	 * 值
	 */
	private String avalue;

	/**
	 * 用户id
	 */
	private int userid;
	
	
	public String getAvalue() {
		return avalue;
	}
	public void setAvalue(String avalue) {
		this.avalue = avalue;
	}
	/**
	 * The DAO writes this value, not its userid argument, into the USERID column.
	 */
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	
	/**
	 * Stored in the MVALUE column and read back with getString.
	 */
	public String getMvalue() {
		return mvalue;
	}
	public void setMvalue(String mvalue) {
		this.mvalue = mvalue;
	}
	public String getParametername() {
		return parametername;
	}
	public void setParametername(String parametername) {
		this.parametername = parametername;
	}
	public String getParametertype() {
		return parametertype;
	}
	public void setParametertype(String parametertype) {
		this.parametertype = parametertype;
	}

	/**
	 * The DAO writes this value, not its rptId argument, into the REPORTID column.
	 */
	public int getReportid() {
		return reportid;
	}
	public void setReportid(int reportid) {
		this.reportid = reportid;
	}
	
	

}
