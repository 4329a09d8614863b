package gov.calridor.fasp2.ca.user.dto;

/**
 * 用户导入日志信息DTO
 */
public class UserLogDTO extends UserDTO {

	private static final long serialVersionUID = -7298998127945864220L;
	/**
	 * 字段名称 - 导入日志GUID
	 */
	private String logGuid = "logguid";
	/**
	 * 字段名称 - 导入日志导入人编码
	 */
	private String logUser = "loguser";
	/**
	 * 字段名称 - 导入日志导入时间
	 */
	private String logTime = "logtime";

	private String logType = "logtype";

	/**
	 * @return 导入日志类型
	 */
	public String getLogType() {
		return this.getString(logType);
	}

	/**
	 * @param logType 导入日志类型
	 */
	public void setlogType(String logType) {
		this.put(this.logType, logType);
	}

	/**
	 * @return 导入的日志GUID
	 */
	public String getLogGuid() {
		return this.getString(logGuid);
	}

	/**
	 * @param logGuid 完成导入后生成的日志GUID
	 */
	public void setLogGuid(String logGuid) {
		this.put(this.logGuid, logGuid);
	}

	/**
	 * @return 导入日志的导入人
	 */
	public String getLogUser() {
		return this.getString(logUser);
	}

	/**
	 * @param logUser 导入日志的导入人
	 */
	public void setLogUser(String logUser) {
		this.put(this.logUser, logUser);
	}

	/**
	 * @return 导入日志的导入时间
	 */
	public String getLogTime() {
		return this.getString(logTime);
	}

	/**
	 * @param logTime 导入日志的导入时间
	 */
	public void setLogTime(String logTime) {
		this.put(this.logTime, logTime);
	}

}
