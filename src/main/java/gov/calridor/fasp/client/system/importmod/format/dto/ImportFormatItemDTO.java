/*
 * Holds one column entry of an import format, linked to its format by formatid and to a dictionary
 * column by fieldid.
 */
package gov.calridor.fasp.client.system.importmod.format.dto;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.io.Serializable;

/**
 * 数据导入格式项实体
 */
public class ImportFormatItemDTO implements Serializable {

	private static final long serialVersionUID = 3872911129785399528L;

	private int billid;

	private int formatid;

	private int fieldid;

	private String nullable;
	
	/**
	 * Stored as an int; ImportFormatItemDAO sorts a format's items by this column.
	 */
	private int columnname;

	private String name;

	private ColumnDTO columndto;

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public ColumnDTO getColumndto() {
		return columndto;
	}

	public void setColumndto(ColumnDTO columndto) {
		this.columndto = columndto;
		// Setting a column also overwrites fieldid and name from it, so a null column throws
		// NullPointerException here.
		this.fieldid = columndto.getColumnid();
		this.name = columndto.getName();

	}

	public void clearColumndto() {
		// Drops only the column reference; fieldid and name keep the values copied from it.
		this.columndto = null;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public int getColumnname() {
		return columnname;
	}

	public void setColumnname(int columnname) {
		this.columnname = columnname;
	}

	public int getFormatid() {
		return formatid;
	}

	public void setFormatid(int formatid) {
		this.formatid = formatid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFieldid() {
		return fieldid;
	}

	public void setFieldid(int fieldid) {
		this.fieldid = fieldid;
	}

}
