/*
 * Plain serializable bean holding the settings of one database send job: its name and description,
 * a data-source code, the SQL to run before sending, the query SQL and its key column, the SQL to
 * run after success and after error, and the owning app code. DefaultDbAppSendJob obtains one
 * through IDbAppService.findDbAppSend and passes it to doSend. This class only stores values and
 * checks none of them.
 */
package gov.calridor.fasp.nxch.app.dto;

import java.io.Serializable;

public class DbAppSendDTO implements Serializable {

	/**
	 * Java serialization compares this value, so changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so an unset record holds null rather than 0.
	 */
	private Integer id;

	private String jobName;

	private String description;

	/**
	 * 数据源编码
	 */
	private String dataSourceCode;

	/**
	 * 发送前的SQL
	 */
	private String beforeSql;

	/**
	 * Kept beside beforeSql; nothing here checks or interprets its value, so any meaning comes
	 * from the code that reads it.
	 */
	private String beforeSqlMethod;

	/**
	 * 发送查询SQL
	 */
	private String querySql;

	/**
	 * 主键列
	 */
	private String keyColumn;

	/**
	 * 成功之后的SQLs
	 */
	private String afterSuccessSql;

	/**
	 * Paired with afterSuccessSql the same way beforeSqlMethod is paired with beforeSql.
	 */
	private String afterSuccessSqlMethod;

	/**
	 * 失败之后的SQLs
	 */
	private String afterErrorSql;

	/**
	 * Paired with afterErrorSql in the same way.
	 */
	private String afterErrorSqlMethod;

	/**
	 * 所属系统编码
	 */
	private String appCode;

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

	public String getDataSourceCode() {
		return dataSourceCode;
	}

	public void setDataSourceCode(String dataSourceCode) {
		this.dataSourceCode = dataSourceCode;
	}

	public String getBeforeSql() {
		return beforeSql;
	}

	public void setBeforeSql(String beforeSql) {
		this.beforeSql = beforeSql;
	}

	public String getBeforeSqlMethod() {
		return beforeSqlMethod;
	}

	public void setBeforeSqlMethod(String beforeSqlMethod) {
		this.beforeSqlMethod = beforeSqlMethod;
	}

	public String getQuerySql() {
		return querySql;
	}

	public void setQuerySql(String querySql) {
		this.querySql = querySql;
	}

	public String getKeyColumn() {
		return keyColumn;
	}

	public void setKeyColumn(String keyColumn) {
		this.keyColumn = keyColumn;
	}

	public String getAfterSuccessSql() {
		return afterSuccessSql;
	}

	public void setAfterSuccessSql(String afterSuccessSql) {
		this.afterSuccessSql = afterSuccessSql;
	}

	public String getAfterSuccessSqlMethod() {
		return afterSuccessSqlMethod;
	}

	public void setAfterSuccessSqlMethod(String afterSuccessSqlMethod) {
		this.afterSuccessSqlMethod = afterSuccessSqlMethod;
	}

	public String getAfterErrorSql() {
		return afterErrorSql;
	}

	public void setAfterErrorSql(String afterErrorSql) {
		this.afterErrorSql = afterErrorSql;
	}

	public String getAfterErrorSqlMethod() {
		return afterErrorSqlMethod;
	}

	public void setAfterErrorSqlMethod(String afterErrorSqlMethod) {
		this.afterErrorSqlMethod = afterErrorSqlMethod;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
