/*
 * Holds one condition row of a data set view's constraints; it is the element type of the list
 * that DataSetViewDTO keeps under its logic key. Each part of the row is stored as a string
 * through put and read back with getString, with no conversion or checking. The parts are
 * sequence, the two brackets, the not flag, column name and code, logic type, two inputs and the
 * logic symbol. It extends the DicDTO from the dic.dto package, not the dicnorm.dto one that the
 * other DTOs here extend.
 */
package gov.calridor.fasp2.dicnorm.dataset.dto;

import gov.calridor.fasp2.dic.dto.DicDTO;

/**
 * 数据集查询约束DTO
 * 
 */
public class DataSetViewLogicDTO extends DicDTO {
	private static final long serialVersionUID = 1729598323494777161L;
	
	/**
	 * Each key names the entry that a setter writes and the matching getter reads; changing a key
	 * breaks reading values stored under the old one.
	 */
	private static final String DSVGUID = "dsvguid";
	private static final String SEQUENCE = "sequence";
	private static final String FRONTBRACKET = "frontbracket";
	private static final String LOGICNOT = "logicnot";
	private static final String COLUMNNAME = "columnname";
	private static final String COLUMNCODE = "columncode";
	private static final String LOGICTYPE = "logictype";
	private static final String INPUT1 = "input1";
	private static final String INPUT2 = "input2";
	private static final String BACKBRACKET = "backbracket";
	private static final String LOGICSYMBOL = "logicsymbol";
	
	/**
	 * 版本号
	 */
	private static final String NORMVERSION = "normversion";
	
	/**
	 * 版本号
	 */
	public String getNormversion() {
		return this.getString(NORMVERSION);
	}

	public void setNormversion(String normversion) {
		this.put(NORMVERSION, normversion);
	}

	/**
	 * The dsvguid is set on the row itself; nothing here links the row to the DataSetViewDTO whose
	 * list holds it.
	 */
	public void setDsvguid(String dsvguid) {
		this.put(DSVGUID, dsvguid);
	}

	public void setSequence(String sequence) {
		this.put(SEQUENCE, sequence);
	}

	public void setFrontbracket(String frontbracket) {
		this.put(FRONTBRACKET, frontbracket);
	}

	public void setLogicnot(String logicnot) {
		this.put(LOGICNOT, logicnot);
	}

	public void setColumnname(String columnname) {
		this.put(COLUMNNAME, columnname);
	}

	public void setColumncode(String columncode) {
		this.put(COLUMNCODE, columncode);
	}

	public void setLogictype(String logictype) {
		this.put(LOGICTYPE, logictype);
	}

	/**
	 * input1 and input2 are independent entries, and nothing here requires input2 to be set when
	 * input1 is.
	 */
	public void setInput1(String input1) {
		this.put(INPUT1, input1);
	}

	public void setInput2(String input2) {
		this.put(INPUT2, input2);
	}

	public void setBackbracket(String backbracket) {
		this.put(BACKBRACKET, backbracket);
	}

	public void setLogicsymbol(String logicsymbol) {
		this.put(LOGICSYMBOL, logicsymbol);
	}

	public String getDsvguid() {
		return this.getString(DSVGUID);
	}

	public String getSequence() {
		return this.getString(SEQUENCE);
	}

	public String getFrontbracket() {
		return this.getString(FRONTBRACKET);
	}

	public String getLogicnot() {
		return this.getString(LOGICNOT);
	}

	public String getColumnname() {
		return this.getString(COLUMNNAME);
	}

	public String getColumncode() {
		return this.getString(COLUMNCODE);
	}

	public String getLogictype() {
		return this.getString(LOGICTYPE);
	}

	public String getInput1() {
		return this.getString(INPUT1);
	}

	public String getInput2() {
		return this.getString(INPUT2);
	}

	public String getBackbracket() {
		return this.getString(BACKBRACKET);
	}

	public String getLogicsymbol() {
		return this.getString(LOGICSYMBOL);
	}

}
