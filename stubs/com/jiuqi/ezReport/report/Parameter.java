// Stand-in for the ezReport engine's com.jiuqi.ezReport.report.Parameter (not served): one report
// parameter, its value held as text. Data types as the callers use them: 1 boolean, 2 date,
// 3 float, 5/7/8 integer, 6 string.
package com.jiuqi.ezReport.report;

public class Parameter {
	private String name;
	private String title;
	private String value;
	private String defaultValue;
	private int dataType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isNull() {
		return value == null || value.trim().length() == 0;
	}

	public int getInt() {
		return Integer.parseInt(value.trim());
	}

	public double getDouble() {
		return Double.parseDouble(value.trim());
	}

	public boolean getBoolean() {
		return "true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim());
	}
}
