package com.zenmelin.businessframework.common.dataimport2file.difsetting;

/**
 * A column of an imported file: its 1-based position in the line or sheet row, and the key (col)
 * its value is stored under.
 */
public class FDIColumn {

	private int index;// position, from 1
	private String code;// field code
	private String col;// key in the row map

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}
}
