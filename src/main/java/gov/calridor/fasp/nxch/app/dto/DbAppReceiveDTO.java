/*
 * Serializable settings of one receive job: an id, the job's name, description and app code, the
 * target table, and the column and method used for the repeat check. Every accessor only reads or
 * writes its field, with no validation and no defaults.
 */
package gov.calridor.fasp.nxch.app.dto;

import java.util.Date;

/** Receive job that writes received rows into a table, checking repeats by a column. */
public class DbAppReceiveDTO implements java.io.Serializable {
	/**
	 * An explicit value keeps the serialization identity fixed instead of one computed from the
	 * shape of the class.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it stays null until a caller sets it.
	 */
	private Integer id;
	private String jobName;
	private String description;
	private String appCode;
	private String tableName;
	private String repeatCheckColumn;
	private String repeatCheckMethod;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getRepeatCheckColumn() {
		return repeatCheckColumn;
	}
	public void setRepeatCheckColumn(String repeatCheckColumn) {
		this.repeatCheckColumn = repeatCheckColumn;
	}
	public String getRepeatCheckMethod() {
		return repeatCheckMethod;
	}
	public void setRepeatCheckMethod(String repeatCheckMethod) {
		this.repeatCheckMethod = repeatCheckMethod;
	}
}
