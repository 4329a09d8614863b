/*
 * Serializable rule for checking one field of a text exchange file, owned by a TxtFileRule: the
 * field number, a type code, a format string, whether empty is allowed, and optional length and
 * value bounds. Every member is a plain getter or setter.
 */
package gov.calridor.fasp.xch.server.dto;

/** Check rule of one field of a text exchange file. */
public class TxtFieldRule implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private Integer txtFieldRuleId;
	private int fieldNo;
	private int fieldType;
	private String fieldFormat;
	private boolean nullable;
	/**
	 * The bounds are wrapper types, so each can be null, unlike the primitive fieldNo and
	 * fieldType, which start at zero.
	 */
	private Integer minLength;
	private Integer maxLength;
	/**
	 * The value bounds are Long, so they hold whole numbers only.
	 */
	private Long minValue;
	private Long maxValue;
	private TxtFileRule txtFileRule;
	public Integer getTxtFieldRuleId() {
		return txtFieldRuleId;
	}
	public void setTxtFieldRuleId(Integer txtFieldRuleId) {
		this.txtFieldRuleId = txtFieldRuleId;
	}
	public int getFieldNo() {
		return fieldNo;
	}
	public void setFieldNo(int fieldNo) {
		this.fieldNo = fieldNo;
	}
	public int getFieldType() {
		return fieldType;
	}
	public void setFieldType(int fieldType) {
		this.fieldType = fieldType;
	}
	public String getFieldFormat() {
		return fieldFormat;
	}
	public void setFieldFormat(String fieldFormat) {
		this.fieldFormat = fieldFormat;
	}
	public boolean isNullable() {
		return nullable;
	}
	public void setNullable(boolean nullable) {
		this.nullable = nullable;
	}
	public Integer getMinLength() {
		return minLength;
	}
	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}
	public Integer getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}
	public Long getMinValue() {
		return minValue;
	}
	public void setMinValue(Long minValue) {
		this.minValue = minValue;
	}
	public Long getMaxValue() {
		return maxValue;
	}
	public void setMaxValue(Long maxValue) {
		this.maxValue = maxValue;
	}
	public TxtFileRule getTxtFileRule() {
		return txtFileRule;
	}
	public void setTxtFileRule(TxtFileRule txtFileRule) {
		this.txtFileRule = txtFileRule;
	}
}
