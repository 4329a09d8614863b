/*
 * Holds a report id with its data model and print model strings, the same three values ReportDTO
 * carries. It is the type IRptManagerDAO reads by report id and updates either singly or in lists.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class ReportSpecFieldDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = -7982163114750415743L;
	Integer reportid;
	String  rptdatamodel;
    String rptprintmodel;
    
	public Integer getReportid() {
		return reportid;
	}
	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}
	public String getRptdatamodel() {
		return rptdatamodel;
	}
	public String getRptprintmodel() {
		return rptprintmodel;
	}
	public void setRptdatamodel(String rptdatamodel) {
		this.rptdatamodel = rptdatamodel;
	}
	public void setRptprintmodel(String rptprintmodel) {
		this.rptprintmodel = rptprintmodel;
	}
    
	
}
