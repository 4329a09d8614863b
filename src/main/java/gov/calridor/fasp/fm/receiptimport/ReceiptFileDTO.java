/*
 * Records one receipt file as bean fields. ReceiptFileBO.parseReceiptFileName reads filename and
 * writes datatablecode, periodcode, departcode and recdate from its parts, and
 * findReceiptFileAndDataUnImported selects the files whose issaved is 0 and loads their rows.
 */
package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * One bank receipt file taken in: its name parts (table code, period, department, date),
 * whether its rows are saved and whether a re-import replaces them.
 */
public class ReceiptFileDTO extends CommonDTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it can be null, unlike the int fields below that default to 0.
	 */
	private Integer id;
	private String filename;
	private String datatablecode;
	private String periodcode;
	private String departcode;
	/**
	 * Kept as the raw text part cut from the file name and not parsed, so no date check happens
	 * here.
	 */
	private String recdate;
	private java.sql.Date importtime;
	/**
	 * 0 marks a file whose rows are not imported yet; findReceiptFileAndDataUnImported selects on
	 * exactly this value.
	 */
	private int issaved;
	private int toreplace;
	private int creator;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }
	public String getDatatablecode() { return datatablecode; }
	public void setDatatablecode(String datatablecode) { this.datatablecode = datatablecode; }
	public String getPeriodcode() { return periodcode; }
	public void setPeriodcode(String periodcode) { this.periodcode = periodcode; }
	public String getDepartcode() { return departcode; }
	public void setDepartcode(String departcode) { this.departcode = departcode; }
	public String getRecdate() { return recdate; }
	public void setRecdate(String recdate) { this.recdate = recdate; }
	public java.sql.Date getImporttime() { return importtime; }
	public void setImporttime(java.sql.Date importtime) { this.importtime = importtime; }
	public int getIssaved() { return issaved; }
	public void setIssaved(int issaved) { this.issaved = issaved; }
	public int getToreplace() { return toreplace; }
	public void setToreplace(int toreplace) { this.toreplace = toreplace; }
	public int getCreator() { return creator; }
	public void setCreator(int creator) { this.creator = creator; }
}
