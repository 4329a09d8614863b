/*
 * Holds a report type whose identity is its reporttypeid alone: equals compares only that id and
 * hashCode is built from it, so instances can be set members or map keys. The parent can be
 * recorded both as a superid number and as a parenttype object, and the two are set separately and
 * not kept in step. The string constants give two system codes and two parent menu codes.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;

public  class ReportTypeDTO extends CommonDTO implements Serializable{
    private static final long serialVersionUID = 1314572073683190600L;
    public static final String SYSCODE_ACCT = "01" ;  //会计系统代码为01。
    public static final String SYSCODE_BDG = "02" ;    //预算系统代码为02
    public static final String MENUCODE_ACCT= "rpt" ;  //会计报表系统操作父菜单代码
    public static final String MENUCODE_BDG = "BDG-90" ;  //报表系统操作父菜单代码
	private   Integer reporttypeid;
    private   String  reporttypename;
    private Integer superid;
    private ReportTypeDTO parenttype;
    private Integer creater;
    private Integer acctsystypeid;
    private String systemcode;//会计系统（01）、预算系统(02)
    private Date   createdate;
    private Integer menuid;
    
	public Integer getMenuid() {
		return menuid;
	}
	public void setMenuid(Integer menuid) {
		this.menuid = menuid;
	}
	public Integer getCreater() {
		return creater;
	}
	public Integer getReporttypeid() {
		return reporttypeid;
	}
	public String getReporttypename() {
		return reporttypename;
	}
	public void setCreater(Integer creater) {
		this.creater = creater;
	}
	public void setReporttypeid(Integer reporttypeid) {
		this.reporttypeid = reporttypeid;
	}
	public void setReporttypename(String reporttypename) {
		this.reporttypename = reporttypename;
	}
	public void setParenttype(ReportTypeDTO parenttype) {
		this.parenttype = parenttype;
	}
	public ReportTypeDTO getParenttype() {
		return parenttype;
	}
	/**
	 * Caches the hash; 0 means it has not been computed yet.
	 */
	private int  hashValue=0;
	/**
	 * Gives 37*17 plus the id's hash, that is 629 plus the id. For example, id 5 gives 634 and a
	 * null id gives 629. The value is stored on the first call, so changing reporttypeid
	 * afterwards leaves the hash as it was; set the id before putting the object in a hash-based
	 * collection.
	 */
	public int hashCode(){
		
		if (hashValue ==0 ){
		int rs=17;
		int nrptid=( this.getReporttypeid() == null) ? 0:this.getReporttypeid().hashCode();
		rs=37*rs+nrptid;
		hashValue = rs ;
		}
		return hashValue;
	}
	
	/**
	 * Two report types are equal when their ids are equal (both null counts as equal),
	 * which matches hashCode.
	 */
	public boolean equals(Object oth){
		if ( oth == null )
			return false;
		if ( ! ( oth instanceof ReportTypeDTO ))
			return false;
		
		ReportTypeDTO othRptType =(ReportTypeDTO) oth;
		Integer othRptTypeid = othRptType.getReporttypeid();
		if ( othRptTypeid == null ? this.reporttypeid != null :
				! othRptTypeid.equals(this.reporttypeid ))
			return false;
		return true;
	}
	public Integer getAcctsystypeid() {
		return acctsystypeid;
	}
	public void setAcctsystypeid(Integer acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}
	public Date getCreatedate() {
		return createdate;
	}
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
	public String getSystemcode() {
		return systemcode;
	}
	public void setSystemcode(String systemcode) {
		this.systemcode = systemcode;
	}
	public Integer getSuperid() {
		return superid;
	}
	public void setSuperid(Integer superid) {
		this.superid = superid;
	}

	
	
}
