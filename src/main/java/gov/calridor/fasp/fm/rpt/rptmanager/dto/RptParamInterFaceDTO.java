/*
 * Holds one parameter control of a report: its position and size, control type, data source,
 * default value, bounds, and Integer flags such as ismustinput and ishide. Equality rests only on
 * controlname, reportid and toparametername, and skips any of them that is null on either side.
 * hashCode returns a constant, so it can never disagree with that loose equals.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dto;

import gov.calridor.framework.dto.CommonDTO;

public class RptParamInterFaceDTO extends CommonDTO {
	private static final long serialVersionUID = 3929872969408558429L;
	 /**
	  * Not part of equals, so two objects with different rptparamuiid values but matching
	  * controlname, reportid and toparametername count as the same element in a Set.
	  */
	 private Integer rptparamuiid;
     private Integer reportid;
     private String  toparametername;
     private String  controlname; 
     private Integer  datasouretype;
     private String  datasoure; 
     private String itemfieldname;
     private String  keyitemfieldname;
     private String  getresultattrib;
     private Integer  controlheight;
     private Integer  controlleft;
     private Integer  controltop;
     private Integer  controlwidth;
     private String  defaultvalue;
     private Integer  ismustinput;
     private String  maxvalue;
     private String  minvalue;
     private Integer  controltype;
     private Integer  coaorderno;
     private String  returnfieldname;  
     /**
      * Primitive int, so it reads 0 until setSqlSign is called; every other numeric field here is
      * an Integer and starts null.
      */
     private int sqlSign;
    
     private Integer  getvaluetype;
     private String subparameter;
     private String elementrange;
     
     private Integer ishide;
     
	public int getSqlSign() {
		return sqlSign;
	}
	public void setSqlSign(int sqlSign) {
		this.sqlSign = sqlSign;
	}
	public Integer getCoaorderno() {
		return coaorderno;
	}
	public String getElementrange() {
		return elementrange;
	}
	public void setElementrange(String elementrange) {
		this.elementrange = elementrange;
	}
	public Integer getGetvaluetype() {
		return getvaluetype;
	}
	public void setGetvaluetype(Integer getvaluetype) {
		this.getvaluetype = getvaluetype;
	}
	public String getSubparameter() {
		return subparameter;
	}
	public void setSubparameter(String subparameter) {
		this.subparameter = subparameter;
	}
	public void setCoaorderno(Integer coaorderno) {
		this.coaorderno = coaorderno;
	}
	public Integer getControlheight() {
		return controlheight;
	}
	public void setControlheight(Integer controlheight) {
		this.controlheight = controlheight;
	}
	public Integer getControlleft() {
		return controlleft;
	}
	public void setControlleft(Integer controlleft) {
		this.controlleft = controlleft;
	}
	public String getControlname() {
		return controlname;
	}
	public void setControlname(String controlname) {
		this.controlname = controlname;
	}
	public Integer getControltop() {
		return controltop;
	}
	public void setControltop(Integer controltop) {
		this.controltop = controltop;
	}
	public Integer getControltype() {
		return controltype;
	}
	public void setControltype(Integer controltype) {
		this.controltype = controltype;
	}
	public Integer getControlwidth() {
		return controlwidth;
	}
	public void setControlwidth(Integer controlwidth) {
		this.controlwidth = controlwidth;
	}
	public String getDatasoure() {
		return datasoure;
	}
	public void setDatasoure(String datasoure) {
		this.datasoure = datasoure;
	}
	public Integer getDatasouretype() {
		return datasouretype;
	}
	public void setDatasouretype(Integer datasouretype) {
		this.datasouretype = datasouretype;
	}
	public String getDefaultvalue() {
		return defaultvalue;
	}
	public void setDefaultvalue(String defaultvalue) {
		this.defaultvalue = defaultvalue;
	}
	public String getGetresultattrib() {
		return getresultattrib;
	}
	public void setGetresultattrib(String getresultattrib) {
		this.getresultattrib = getresultattrib;
	}
	public Integer getIsmustinput() {
		return ismustinput;
	}
	public void setIsmustinput(Integer ismustinput) {
		this.ismustinput = ismustinput;
	}
	public String getItemfieldname() {
		return itemfieldname;
	}
	public void setItemfieldname(String itemfieldname) {
		this.itemfieldname = itemfieldname;
	}
	public String getKeyitemfieldname() {
		return keyitemfieldname;
	}
	public void setKeyitemfieldname(String keyitemfieldname) {
		this.keyitemfieldname = keyitemfieldname;
	}
	public String getMaxvalue() {
		return maxvalue;
	}
	public void setMaxvalue(String maxvalue) {
		this.maxvalue = maxvalue;
	}
	public String getMinvalue() {
		return minvalue;
	}
	public void setMinvalue(String minvalue) {
		this.minvalue = minvalue;
	}
	public Integer getReportid() {
		return reportid;
	}
	public void setReportid(Integer reportid) {
		this.reportid = reportid;
	}
	public String getReturnfieldname() {
		return returnfieldname;
	}
	public void setReturnfieldname(String returnfieldname) {
		this.returnfieldname = returnfieldname;
	}
	public Integer getRptparamuiid() {
		return rptparamuiid;
	}
	public void setRptparamuiid(Integer rptparamuiid) {
		this.rptparamuiid = rptparamuiid;
	}
	public String getToparametername() {
		return toparametername;
	}
	public void setToparametername(String toparametername) {
		this.toparametername = toparametername;
	}
	
	
	/**
	 * Returns a constant hash, since equals skips null fields and no field-based hash can
	 * agree with it.
	 */
	public int hashCode(){
		// Every instance hashes to 629, so a HashSet or HashMap puts them all in one bucket, and
		// each lookup calls equals on the entries in that bucket.
		int rs=17;
		return rs*37;
	}
	
	/**
	 * Compares only controlname, reportid and toparametername. A field that is null on either side
	 * is skipped, so two objects with all three fields null are equal.
	 */
	public boolean equals(Object obj){
		if ( obj == null)
			return false;
		if ( ! ( obj instanceof RptParamInterFaceDTO ))
			return false;
		RptParamInterFaceDTO parame = (RptParamInterFaceDTO)obj;
		
		// Example: controlname "a" against "b" returns false here, while "a" against null passes
		// on to the next check.
		if ( 
				this.controlname != null &&
				parame.controlname != null &&
				! this.controlname.equals(parame.controlname)
			)
			return false;
		
		// Example: reportid 3 against 3 passes, 3 against 4 returns false, and 3 against null
		// passes.
		if ( 
				this.reportid != null &&
				parame.reportid != null &&
				! this.reportid.equals(parame.reportid)
				
		)
			return false;
		
		
		// This is the last of the three checks. Reaching the return below means no pair of fields
		// was both non-null and different, which also holds when every field is null. Fields such
		// as controlwidth or defaultvalue never affect the result.
		if ( 
				this.toparametername != null &&
				parame.toparametername != null &&
				! this.toparametername.equals(parame.toparametername)
		)
			return false;
		
		return true;
	}
	public Integer getIshide() {
		return ishide;
	}
	public void setIshide(Integer ishide) {
		this.ishide = ishide;
	}
	
}
