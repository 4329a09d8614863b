/*
 * Holds a report's settings in a bean with plain getters and setters, serializable through
 * CommonDTO and Serializable. Its only logic moves parameter objects between a List and the
 * parames Set. paramesList2Set adds list items to the set, and paramesSet2List copies the set into
 * a new list. Both write this report's id into each RptParameterDTO, so setReportid must run
 * before either call, or the items get a null or old id. getClone returns a copy made by the
 * superclass clone, or null when cloning is refused.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ReportDTO extends CommonDTO implements Serializable{
	private static final long serialVersionUID = -8336157264479639335L;
	/**
	 * Values for isreplace: IS_REPLACE is 1 and IS_NOT_REPLACE is 0.
	 */
	public static final int IS_REPLACE = 1;
	public static final int IS_NOT_REPLACE = 0;
	
	public static  String MENU_TABLECODE_BDG = "T_GLBDGCTRL";
	
	/**
	 * These are values for ischild. Unlike isreplace, ischild is an Integer and stays null until
	 * set, so unboxing it without a null check throws NullPointerException.
	 */
	public static final int IS_CHILD = 1;
	public static final int IS_NOT_CHILD = 0;
	
	Integer reportid;
    private Integer reporttypeid;
    private String  reportspec;
    private Integer creater;
    private java.util.Date  createdate;
    private Integer  flexibilityid;
    private Integer  displaymodel;
    private Integer  state;
    private Integer  amtunit;
    private String  annexchar;
    private Integer  annexnumber;
    private Integer  showtable;
    private String  otherid;
    private Integer  windowsheight;
    private Integer  windowswidth;
    private Integer  authorvalue;
    private String  rptdatamodel;
    private String rptprintmodel;
    /**
     * Starts as an empty HashSet, but setParames accepts null, which is why paramesList2Set and
     * paramesSet2List test for null first. The set is raw and its elements are cast to
     * RptParameterDTO when read, so any other element type fails with ClassCastException.
     */
    private Set parames=new HashSet();
    private Set paraminterfaces=new HashSet();
    private String reportcode;
    /**
     * Primitive int, so a new ReportDTO already holds 0, which is IS_NOT_REPLACE, until
     * setIsreplace is called.
     */
    private int isreplace;
    private Integer ischild;
    private String matchexpress;
    
    private Integer isdisplay;
    private String rptversion;
    
    private Integer menuid;
    
    //是否自动创建表
    private Integer isautocreatetable;
    private String  tablecode;
  

    
	public String getMatchexpress() {
		return matchexpress;
	}
	public void setMatchexpress(String matchexpress) {
		this.matchexpress = matchexpress;
	}
	public Integer getAmtunit() {
		return amtunit;
	}
	public void setAmtunit(Integer amtunit) {
		this.amtunit = amtunit;
	}
	public String getAnnexchar() {
		return annexchar;
	}
	public void setAnnexchar(String annexchar) {
		this.annexchar = annexchar;
	}
	public Integer getAnnexnumber() {
		return annexnumber;
	}
	public void setAnnexnumber(Integer annexnumber) {
		this.annexnumber = annexnumber;
	}
	public Date getCreatedate() {
		return createdate;
	}
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
	public Integer getCreater() {
		return creater;
	}
	public void setCreater(Integer creater) {
		this.creater = creater;
	}
	public Integer getDisplaymodel() {
		return displaymodel;
	}
	public void setDisplaymodel(Integer displaymodel) {
		this.displaymodel = displaymodel;
	}
	public Integer getFlexibilityid() {
		return flexibilityid;
	}
	public void setFlexibilityid(Integer flexibilityid) {
		this.flexibilityid = flexibilityid;
	}
	public String getOtherid() {
		return otherid;
	}
	public void setOtherid(String otherid) {
		this.otherid = otherid;
	}
	public Set getParames() {
		return parames;
	}
	/**
	 * Keeps the caller's set itself, so later changes made through the caller's reference also
	 * show up here and in paramesSet2List.
	 */
	public void setParames(Set parames) {
		this.parames = parames;
	}
	public Set getParaminterfaces() {
		return paraminterfaces;
	}
	public void setParaminterfaces(Set paraminterfaces) {
		this.paraminterfaces = paraminterfaces;
	}
	public String getReportspec() {
		return reportspec;
	}
	public void setReportspec(String reportspec) {
		this.reportspec = reportspec;
	}
	public Integer getReporttypeid() {
		return reporttypeid;
	}
	public void setReporttypeid(Integer reporttypeid) {
		this.reporttypeid = reporttypeid;
	}
	public Integer getShowtable() {
		return showtable;
	}
	public void setShowtable(Integer showtable) {
		this.showtable = showtable;
	}
	public Integer getState() {
		return state;
	}
	public void setState(Integer state) {
		this.state = state;
	}
	public Integer getWindowsheight() {
		return windowsheight;
	}
	public void setWindowsheight(Integer windowsheight) {
		this.windowsheight = windowsheight;
	}
	public Integer getWindowswidth() {
		return windowswidth;
	}
	public void setWindowswidth(Integer windowswidth) {
		this.windowswidth = windowswidth;
	}
	public Integer getAuthorvalue() {
		return authorvalue;
	}
	public void setAuthorvalue(Integer authorvalue) {
		this.authorvalue = authorvalue;
	}
	public Integer getReportid() {
		return reportid;
	}
	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}
	public String getRptdatamodel() {
		return rptdatamodel;
	}
	public void setRptdatamodel(String rptdatamodel) {
		this.rptdatamodel = rptdatamodel;
	}
	public String getRptprintmodel() {
		return rptprintmodel;
	}
	public void setRptprintmodel(String rptprintmodel) {
		this.rptprintmodel = rptprintmodel;
	}
	public String getReportcode() {
		return reportcode;
	}
	public void setReportcode(String reportcode) {
		this.reportcode = reportcode;
	}
	
	public int getIsreplace() {
		return isreplace;
	}
	public void setIsreplace(int isreplace) {
		this.isreplace = isreplace;
	}
	
	public Integer getIschild() {
		return ischild;
	}
	public void setIschild(Integer ischild) {
		this.ischild = ischild;
	}
	
	/**
	 * A null or empty list returns at once and leaves parames untouched. Otherwise each element is
	 * cast to RptParameterDTO, given this report's id and added to the set, which drops an element
	 * that its own equals and hashCode match to one already there. Example: with reportid 7 and a
	 * list of two parameters, both end up in parames with rptid 7.
	 */
	public void paramesList2Set(List list){
		if(list == null || list.isEmpty()){
			return ;
		}
		// Recreates the set if setParames(null) was called earlier, so the add below cannot hit a
		// null field.
		if(getParames()==null){
			setParames(new HashSet());
		}
		Iterator it = list.iterator();
		while(it.hasNext()){
			RptParameterDTO param = (RptParameterDTO) it.next();
			param.setRptid(this.getReportid());
			parames.add(param);
		}
	}
	
	/**
	 * Returns null rather than an empty list when parames is null or empty, so callers must check
	 * for null. Otherwise it builds a new ArrayList in the set's iteration order, which a HashSet
	 * does not fix. It also rewrites rptid on the elements still in the set, since the list and
	 * the set share the same objects.
	 */
	public List paramesSet2List(){
		if(getParames()==null||getParames().isEmpty()){
			return null;
		}
		List list = new ArrayList();
		Iterator it = getParames().iterator();
		while(it.hasNext()){
			RptParameterDTO param = (RptParameterDTO) it.next();
			param.setRptid(this.getReportid());
			list.add(param);
		}
		return list;
	}
	/**
	 * Kept apart from the paraminterfaces set; nothing in this class copies between the two.
	 */
	private List paraminterfacelist;
	public List getParaminterfacelist() {
		return paraminterfacelist;
	}
	public void setParaminterfacelist(List paraminterfacelist) {
		this.paraminterfacelist = paraminterfacelist;
	}
	public Integer getIsdisplay() {
		return isdisplay;
	}
	public void setIsdisplay(Integer isdisplay) {
		this.isdisplay = isdisplay;
	}
	public String getRptversion() {
		return rptversion;
	}
	public void setRptversion(String rptversion) {
		this.rptversion = rptversion;
	}
	
	public Integer getMenuid() {
		return menuid;
	}
	public void setMenuid(Integer menuid) {
		this.menuid = menuid;
	}
	
	/**
	 * Returns the superclass clone cast to ReportDTO. If that throws CloneNotSupportedException,
	 * the stack trace goes to standard error and null is returned.
	 */
	public ReportDTO getClone(){
		ReportDTO nRpt = null;
		try {
			nRpt = (ReportDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return nRpt;
	}
	public Integer getIsautocreatetable() {
		return isautocreatetable;
	}
	public void setIsautocreatetable(Integer isautocreatetable) {
		this.isautocreatetable = isautocreatetable;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
}
