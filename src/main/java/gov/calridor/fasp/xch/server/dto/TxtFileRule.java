/*
 * Describes how a text file of one data type is split: file-name and field separators, the
 * expected field count and the number of title lines. It also holds a back-reference to its
 * DataType and a raw Set of field rules. DataType.addTxtFileRule sets the back-reference when it
 * installs a rule, but setDataType alone does not add the rule to that DataType's set.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * 文本文件规则
 */
public class TxtFileRule implements Serializable {

    /**
     * Integer, so a rule that was never given an id reports null rather than 0.
     */
    private Integer txtFileRuleId;
	private String fileNameSeparator;
	private String fieldSeparator;
	/**
	 * Plain ints with no range check; a rule that was never configured reports 0 for both.
	 */
	private int fieldCount;
	private int titleLine;

	private DataType dataType;
	private Set txtFieldRules;

	/**
	 * 文本文件规则Id
	 */
	public Integer getTxtFileRuleId() {
		return txtFileRuleId;
	}

	public void setTxtFileRuleId(Integer txtFileRuleId) {
		this.txtFileRuleId = txtFileRuleId;
	}

	/**
	 * 文件名分隔符
	 */
	public String getFileNameSeparator() {
		return fileNameSeparator;
	}

	public void setFileNameSeparator(String fileNameSeparator) {
		this.fileNameSeparator = fileNameSeparator;
	}

	/**
	 * 字段分隔符
	 */
	public String getFieldSeparator() {
		return fieldSeparator;
	}

	public void setFieldSeparator(String fieldSeparator) {
		this.fieldSeparator = fieldSeparator;
	}

	/**
	 * 字段数量
	 */
	public int getFieldCount() {
		return fieldCount;
	}

	public void setFieldCount(int fieldCount) {
		this.fieldCount = fieldCount;
	}

	/**
	 * 标题行数
	 */
	public int getTitleLine() {
		return titleLine;
	}

	public void setTitleLine(int titleLine) {
		this.titleLine = titleLine;
	}

	/**
	 * 所属数据类型
	 */
	public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * 文本字段规则集合
     */
	public Set getTxtFieldRules() {
		return txtFieldRules;
	}

	public void setTxtFieldRules(Set txtFieldRules) {
		this.txtFieldRules = txtFieldRules;
	}

	/**
	 * Leaves out dataType and txtFieldRules and prints only the id, separators and counts.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[TxtFileRule: ");
		sb.append("txtFileRuleId=").append(txtFileRuleId);
		sb.append(", fileNameSeparator=").append(fileNameSeparator);
		sb.append(", fieldSeparator=").append(fieldSeparator);
		sb.append(", fieldCount=").append(fieldCount);
		sb.append(", titleLine=").append(titleLine);
		sb.append("]");
		return sb.toString();
	}

}
