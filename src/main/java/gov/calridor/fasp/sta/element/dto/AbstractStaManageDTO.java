/*
 * Holds one statistical element's attributes as private fields, each with a getter and setter
 * pair, and serves as the base of the concrete StaMangeDTO. Every setter stores its argument
 * unchanged except the element-code setter, which upper-cases the value before keeping it.
 * Primitive fields read as zero until set. The two Date fields keep the caller's own Date objects,
 * not copies.
 */
package gov.calridor.fasp.sta.element.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

public abstract class AbstractStaManageDTO extends CommonDTO {

	private static final long serialVersionUID = 3030888203167523819L;
	// Fields    	
     private String elementcode;
     private String name;
     private String datatypeb;
     private String datatype;
     /**
      * Kept as a short, so datalength, scale, codetype, status, elementtype and predefine each
      * range only from -32768 to 32767.
      */
     private short datalength;
     private short scale;
     private short codetype;
     private String codeformat;
     private short status;
     /**
      * Kept as an int and read as 0 until a setter is called, so an unset displayorder cannot be
      * told apart from an explicit 0.
      */
     private int displayorder;
     private short elementtype;
     private String remark;
     private String elementclass;
     private String elementcategory;
     private String tablecode;
     /**
      * Both Date fields hold the exact objects passed in, so mutating a Date after setting it, or
      * after reading it back, also changes this DTO.
      */
     private Date startdate;
     private Date enddate;
     /**
      * Plain int read as 0 until set; nothing in this class checks or increments it.
      */
     private int version;  
     private String guid;  
     private short predefine;
     
     /**
      * These int fields, like the others, default to 0 and are stored without any range check.
      */
     private int maintainceby;
     private int inpaging;
     private int codepredefine;
     
     private int elementid;
     private int isstndard;

	public int getElementid() {
		return elementid;
	}

	public void setElementid(int elementid) {
		this.elementid = elementid;
	}

	public int getInpaging() {
		return inpaging;
	}

	public void setInpaging(int inpaging) {
		this.inpaging = inpaging;
	}

	public short getPredefine() {
		return predefine;
	}

	public void setPredefine(short predefine) {
		this.predefine = predefine;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCodeformat() {
		return codeformat;
	}

	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}

	public short getCodetype() {
		return codetype;
	}

	public void setCodetype(short codetype) {
		this.codetype = codetype;
	}

	public short getDatalength() {
		return datalength;
	}

	public void setDatalength(short datalength) {
		this.datalength = datalength;
	}

	public String getDatatypeb() {
		return datatypeb;
	}

	public void setDatatypeb(String datatypeb) {
		this.datatypeb = datatypeb;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public int getDisplayorder() {
		return displayorder;
	}

	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}

	public String getElementcategory() {
		return elementcategory;
	}

	public void setElementcategory(String elementcategory) {
		this.elementcategory = elementcategory;
	}

	public String getElementclass() {
		return elementclass;
	}

	public void setElementclass(String elementclass) {
		this.elementclass = elementclass;
	}

	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		// Upper-cases with the default locale, so "ab1" is stored as "AB1". A null code throws
		// NullPointerException here and is never stored.
		this.elementcode = elementcode.toUpperCase();
	}

	public short getElementtype() {
		return elementtype;
	}

	public void setElementtype(short elementtype) {
		this.elementtype = elementtype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public short getScale() {
		return scale;
	}

	public void setScale(short scale) {
		this.scale = scale;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getMaintainceby() {
		return maintainceby;
	}

	public void setMaintainceby(int maintainceby) {
		this.maintainceby = maintainceby;
	}

	public int getCodepredefine() {
		return codepredefine;
	}

	public void setCodepredefine(int codepredefine) {
		this.codepredefine = codepredefine;
	}

	/**
	 * @param isstndard the isstndard to set
	 */
	public void setIsstndard(int isstndard) {
		this.isstndard = isstndard;
	}

	/**
	 * @return the isstndard
	 */
	public int getIsstndard() {
		return isstndard;
	}


}
