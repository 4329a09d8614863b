/*
 * Holds one account row attached to a report: its own id, the report id, the account code, the
 * compages rule and a source flag. RptCOAAccountDAO loads these by report id and replaces a
 * report's whole set at once.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 报表科目类
 */
public class RptCOAAccountDTO extends CommonDTO {
	private static final long serialVersionUID = -8237771752379311124L;
	//ID
	private int rid;
	//报表id
	private int reportid;
	//会计科目代码
	private String coaaccountcode;
	//合并规则
	private String coacompagesrule;
	//科目来源
	private int isdefine;


	public String getCoaaccountcode() {
		return coaaccountcode;
	}

	public void setCoaaccountcode(String coaaccountcode) {
		this.coaaccountcode = coaaccountcode;
	}

	public String getCoacompagesrule() {
		return coacompagesrule;
	}

	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}

	public int getIsdefine() {
		return isdefine;
	}

	public void setIsdefine(int isdefine) {
		this.isdefine = isdefine;
	}

	/**
	 * The DAO's HQL filters on this reportid property, so its name is part of those queries.
	 */
	public int getReportid() {
		return reportid;
	}

	public void setReportid(int reportid) {
		this.reportid = reportid;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int id) {
		this.rid = id;
	}


}
