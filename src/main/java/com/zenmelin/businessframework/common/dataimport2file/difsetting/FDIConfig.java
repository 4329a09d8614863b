/*
 * Holds the settings for splitting imported file text: the starting row number plus the column and
 * line delimiter strings, all read and written through plain getters and setters with no checks.
 */
package com.zenmelin.businessframework.common.dataimport2file.difsetting;

public class FDIConfig {

	private int titlerow;// 起始行
	private String delimitercol;// 列分割符
	private String delimiterline;// 行分割符

	public int getTitlerow() {
		return titlerow;
	}

	public void setTitlerow(int titlerow) {
		this.titlerow = titlerow;
	}

	public String getDelimitercol() {
		return delimitercol;
	}

	public void setDelimitercol(String delimitercol) {
		this.delimitercol = delimitercol;
	}

	public String getDelimiterline() {
		return delimiterline;
	}

	public void setDelimiterline(String delimiterline) {
		this.delimiterline = delimiterline;
	}

}
