/*
 * Immutable description of one column, built only through three factories, one per type code. Each
 * factory sets only the size fields its type uses, so the other size fields stay 0. equals and
 * hashCode compare columns by name and definition.
 */
package com.zenmelin.businessframework.common.tablesync.bo;

import java.io.Serializable;

/**
 * A column of a synced table. Type 1 VARCHAR2 (length), 2 NUMBER (precision, scale), 3 BLOB.
 * Two columns are equal when name and definition match, which is how a changed column is found.
 */
public class WritableColumn implements Serializable {
	private static final long serialVersionUID = 1L;

	private String columnName;
	private int columnType;
	private int columnLength;
	private int columnPrecision;
	private int columnScale;

	/**
	 * Private, so every column comes from a factory and its type code is always 1, 2 or 3.
	 */
	private WritableColumn(String columnName, int columnType) {
		this.columnName = columnName;
		this.columnType = columnType;
	}

	public static WritableColumn newVarcharColumn(String columnName, int length) {
		WritableColumn c = new WritableColumn(columnName, 1);
		c.columnLength = length;
		return c;
	}

	public static WritableColumn newNumberColumn(String columnName, int precision, int scale) {
		WritableColumn c = new WritableColumn(columnName, 2);
		c.columnPrecision = precision;
		c.columnScale = scale;
		return c;
	}

	public static WritableColumn newBlobColumn(String columnName) {
		return new WritableColumn(columnName, 3);
	}

	public String getColumnName() {
		return columnName;
	}

	public int getColumnType() {
		return columnType;
	}

	public int getColumnLength() {
		return columnLength;
	}

	public int getColumnPrecision() {
		return columnPrecision;
	}

	public int getColumnScale() {
		return columnScale;
	}

	public boolean equals(Object o) {
		if (!(o instanceof WritableColumn))
			return false;
		WritableColumn c = (WritableColumn) o;
		// The name is compared ignoring case, so ID and id that are both VARCHAR2(10) are equal.
		// NUMBER(10,2) and NUMBER(10,0) with the same name are not equal. A null columnName here
		// throws NullPointerException.
		return columnName.equalsIgnoreCase(c.columnName) && columnType == c.columnType && columnLength == c.columnLength
				&& columnPrecision == c.columnPrecision && columnScale == c.columnScale;
	}

	public int hashCode() {
		// Upper-cases the name to agree with the case-blind equals. Sizes are left out of the
		// hash, which still holds for equal objects because equal columns share name and type.
		return columnName.toUpperCase().hashCode() * 31 + columnType;
	}
}
