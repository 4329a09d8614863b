/*
 * Holds one report permission: which report (reportid), which user or role (roleoruserid, with
 * usertype telling which of the two) and the granted level in authorvalue. The DAO queries it by
 * its class name and treats authorid as its primary key and sort order.
 */
package gov.calridor.fasp.fm.rpt.author.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class RptAuthorDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 8275628324403582446L;
	/**
	 * Values stored in usertype; the DAO's id-and-type queries compare that column with one of
	 * these.
	 */
	public static int TYPE_USER = 0;
	public static int TYPE_ROLE = 1;
	//权限值为0 无权
	public static int AUTHORVAL_NONE = 0;
	//权限值为1 只读
	public static int AUTHORVAL_READ = 1;
	//权限值为2 读写
	public static int AUTHORVAL_WRITE = 2;
	/**
	 * Primary key used by getRptAuthor and for ordering the sorted list queries.
	 */
	Integer authorid;
	Integer reportid;
	Integer roleoruserid;
	Integer usertype;
	/**
	 * Holds one of the AUTHORVAL_ levels, 0 to 2.
	 */
	Integer authorvalue;
	Integer roleoruseruiid;
	
	public Integer getAuthorvalue() {
		return authorvalue;
	}
	public Integer getReportid() {
		return reportid;
	}
	public Integer getRoleoruserid() {
		return roleoruserid;
	}
	public Integer getUsertype() {
		return usertype;
	}
	public void setAuthorvalue(Integer authorvalue) {
		this.authorvalue = authorvalue;
	}
	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}
	public void setRoleoruserid(Integer roleoruserid) {
		this.roleoruserid = roleoruserid;
	}
	public void setUsertype(Integer usertype) {
		this.usertype = usertype;
	}
	/**
	 * @return Returns the authorid.
	 */
	public Integer getAuthorid() {
		return authorid;
	}
	/**
	 * @param authorid The authorid to set.
	 */
	public void setAuthorid(Integer authorid) {
		this.authorid = authorid;
	}
	/**
	 * @return Returns the roleoruseruiid.
	 */
	public Integer getRoleoruseruiid() {
		return roleoruseruiid;
	}
	/**
	 * @param roleoruseruiid The roleoruseruiid to set.
	 */
	public void setRoleoruseruiid(Integer roleoruseruiid) {
		this.roleoruseruiid = roleoruseruiid;
	}
}
