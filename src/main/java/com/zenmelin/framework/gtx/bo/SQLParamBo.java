package com.zenmelin.framework.gtx.bo;

/**
 * One parameter of a logged SQL statement: its type (1 text, 2 number, 3 date, 4 other) and its value as text.
 */
public class SQLParamBo {
	private int type;
	private String value;

	public SQLParamBo(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
