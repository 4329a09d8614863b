/*
 * Carries one report parameter's settings, plus a table name and alias, as a DTO on top of
 * CommonDTO. Hashing depends on parameterid alone, is computed once and is cached in hashValue.
 * equals compares parameterid, rptid and parametername and skips any of the three where either
 * side is null.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

public class RptParameterDTO extends CommonDTO {

	private static final long serialVersionUID = 8346297599346079750L;
	private Integer parameterid;
	private Integer rptid;
	private String parametername;
	private String parametertype;
	private String paralabel;
	private String getvaluesource;
	private Integer isaddmodel;
	private Integer getvaluetype;
	private Integer ismustinput;
	/**
	 * Primitive, unlike the Integer fields above, so it reads 0 rather than null when never set.
	 */
	private int isctrlright;

	public int getIsctrlright() {
		return isctrlright;
	}

	public void setIsctrlright(int isctrlright) {
		this.isctrlright = isctrlright;
	}

	public Integer getIsmustinput() {
		return ismustinput;
	}

	public void setIsmustinput(Integer ismustinput) {
		this.ismustinput = ismustinput;
	}

	public Integer getGetvaluetype() {
		return getvaluetype;
	}

	public void setGetvaluetype(Integer getvaluetype) {
		this.getvaluetype = getvaluetype;
	}

	public String getGetvaluesource() {
		return getvaluesource;
	}

	public void setGetvaluesource(String getvaluesource) {
		this.getvaluesource = getvaluesource;
	}

	public Integer getIsaddmodel() {
		return isaddmodel;
	}

	public void setIsaddmodel(Integer isaddmodel) {
		this.isaddmodel = isaddmodel;
	}

	public String getParalabel() {
		return paralabel;
	}

	public Integer getParameterid() {
		return parameterid;
	}

	/**
	 * 参数代码
	 */
	public String getParametername() {
		return parametername;
	}

	public String getParametertype() {
		return parametertype;
	}

	public Integer getRptid() {
		return rptid;
	}

	public void setParalabel(String paralabel) {
		this.paralabel = paralabel;
	}

	public void setParameterid(Integer parameterid) {
		this.parameterid = parameterid;
	}

	public void setParametername(String parametername) {
		this.parametername = parametername;
	}

	public void setParametertype(String parametertype) {
		this.parametertype = parametertype;
	}

	public void setRptid(Integer rptid) {
		this.rptid = rptid;
	}

	/**
	 * Cache for hashCode, where 0 means not yet computed. No setter resets it, so the cached hash
	 * keeps the parameterid seen at the first hashCode call.
	 */
	int hashValue = 0;

	/**
	 * Computes 17*37 plus the hash of parameterid. Parameterid 5 gives 634 and null gives 629. If
	 * the sum is 0 (parameterid -629), nothing is cached, and the same 0 is recomputed on each
	 * call.
	 */
	public int hashCode() {
		if (hashValue == 0) {
			int rs = 17;
			int nparameid = getParameterid() == null ? 0 : getParameterid()
					.hashCode();
			hashValue = rs * 37 + nparameid;
		}
		return hashValue;
	}

	/**
	 * Each of the three fields must match only when both sides hold a value, and a null on either
	 * side counts as a match. So two objects with parameterid 5 are equal even if one has rptid 3
	 * and the other rptid null.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof RptParameterDTO)) {
			return false;
		}
		RptParameterDTO parame = (RptParameterDTO) obj;
		if (this.parameterid != null && parame.parameterid != null) {
			if (!this.parameterid.equals(parame.parameterid)) {
				return false;
			}
		}
		if (this.rptid != null && parame.rptid != null) {
			if (!this.rptid.equals(parame.rptid)) {
				return false;
			}
		}
		if (this.parametername != null && parame.parametername != null) {
			if (!this.parametername.equals(parame.parametername)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Neither this nor tablealias takes part in equals or hashCode.
	 */
	private String tablename;
	private String tablealias;

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getTablealias() {
		return tablealias;
	}

	public void setTablealias(String tablealias) {
		this.tablealias = tablealias;
	}
}
