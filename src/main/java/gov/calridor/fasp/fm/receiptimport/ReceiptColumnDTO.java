/*
 * Describes one column of a receipt import table as bean fields that validate nothing and hold no
 * derived state. ReceiptFileBO reads a list of these in order: parseReceiptFileTXT uses
 * columnindex to pick a field from each line, while parseReceiptFileXML and getInputStreamByDatas
 * use columncode to find a value. The list's order is therefore the order of values in every
 * parsed row and in every line written back.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * One registered column of a bank receipt import table: its place in the receipt file, its
 * inner (staging) and outer table columns and where its value comes from.
 */
public class ReceiptColumnDTO extends CommonDTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Matched against XML child element names with both sides upper-cased, against row attributes
	 * by exact name, and lower-cased as the map key when rows are written back; e.g. code "AMT"
	 * finds an element named amt, an attribute named AMT, and the map key "amt".
	 */
	private String columncode;
	private String columnname;
	/**
	 * Each outer setting here has an inner twin (tablecode and tablecodeinner, datatype and
	 * datatypeinner, datalength and datalengthinner, scale and scaleinner); the pairs are
	 * independent fields, so changing one side does not update the other.
	 */
	private String tablecode;
	private String tablecodeinner;
	private String sourceelement;
	private String sourcetable;
	private String sourcecolumn;
	private String targetcolumn;
	private String sequencename;
	private String glfieldname;
	private String datatype;
	private String datatypeinner;
	private int columnid;
	/**
	 * 1-based position in a TXT line split by the table's data separator. An index of 0, a
	 * negative index or one past the field count gives "" rather than an error; e.g. the line
	 * "a|b" with index 3 yields "".
	 */
	private int columnindex;
	/**
	 * A short, unlike the int flags around it; the setter stores it as given.
	 */
	private short nullable;
	private int datalength;
	private int datalengthinner;
	private int scale;
	private int scaleinner;
	private int fieldtype;
	private int getinfo;
	private int forcenonvalue;
	private int ischeck;
	private int systempretag;
	/**
	 * Separate from columnindex: the TXT parsing follows list order and columnindex, not this
	 * field, so any ordering by it is left to the caller.
	 */
	private int displayorder;


	public String getColumncode() { return columncode; }
	public void setColumncode(String columncode) { this.columncode = columncode; }
	public String getColumnname() { return columnname; }
	public void setColumnname(String columnname) { this.columnname = columnname; }
	public String getTablecode() { return tablecode; }
	public void setTablecode(String tablecode) { this.tablecode = tablecode; }
	public String getTablecodeinner() { return tablecodeinner; }
	public void setTablecodeinner(String tablecodeinner) { this.tablecodeinner = tablecodeinner; }
	public String getSourceelement() { return sourceelement; }
	public void setSourceelement(String sourceelement) { this.sourceelement = sourceelement; }
	public String getSourcetable() { return sourcetable; }
	public void setSourcetable(String sourcetable) { this.sourcetable = sourcetable; }
	public String getSourcecolumn() { return sourcecolumn; }
	public void setSourcecolumn(String sourcecolumn) { this.sourcecolumn = sourcecolumn; }
	public String getTargetcolumn() { return targetcolumn; }
	public void setTargetcolumn(String targetcolumn) { this.targetcolumn = targetcolumn; }
	public String getSequencename() { return sequencename; }
	public void setSequencename(String sequencename) { this.sequencename = sequencename; }
	public String getGlfieldname() { return glfieldname; }
	public void setGlfieldname(String glfieldname) { this.glfieldname = glfieldname; }
	public String getDatatype() { return datatype; }
	public void setDatatype(String datatype) { this.datatype = datatype; }
	public String getDatatypeinner() { return datatypeinner; }
	public void setDatatypeinner(String datatypeinner) { this.datatypeinner = datatypeinner; }
	public int getColumnid() { return columnid; }
	public void setColumnid(int columnid) { this.columnid = columnid; }
	public int getColumnindex() { return columnindex; }
	public void setColumnindex(int columnindex) { this.columnindex = columnindex; }
	public short getNullable() { return nullable; }
	public void setNullable(short nullable) { this.nullable = nullable; }
	public int getDatalength() { return datalength; }
	public void setDatalength(int datalength) { this.datalength = datalength; }
	public int getDatalengthinner() { return datalengthinner; }
	public void setDatalengthinner(int datalengthinner) { this.datalengthinner = datalengthinner; }
	public int getScale() { return scale; }
	public void setScale(int scale) { this.scale = scale; }
	public int getScaleinner() { return scaleinner; }
	public void setScaleinner(int scaleinner) { this.scaleinner = scaleinner; }
	public int getFieldtype() { return fieldtype; }
	public void setFieldtype(int fieldtype) { this.fieldtype = fieldtype; }
	public int getGetinfo() { return getinfo; }
	public void setGetinfo(int getinfo) { this.getinfo = getinfo; }
	public int getForcenonvalue() { return forcenonvalue; }
	public void setForcenonvalue(int forcenonvalue) { this.forcenonvalue = forcenonvalue; }
	public int getIscheck() { return ischeck; }
	public void setIscheck(int ischeck) { this.ischeck = ischeck; }
	public int getSystempretag() { return systempretag; }
	public void setSystempretag(int systempretag) { this.systempretag = systempretag; }
	public int getDisplayorder() { return displayorder; }
	public void setDisplayorder(int displayorder) { this.displayorder = displayorder; }
}
