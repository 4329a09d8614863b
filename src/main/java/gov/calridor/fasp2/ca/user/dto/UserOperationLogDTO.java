/*
 * Carries one user operation log entry: who acted (user code and name), when, in which function,
 * which operation and a free description. Every value goes into the inherited FaspDTO map under a
 * lowercase key matching its property name and comes back through getString.
 */
package gov.calridor.fasp2.ca.user.dto;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 用户操作日志实体
 */
public class UserOperationLogDTO extends FaspDTO {
	private String guid;
	private String usercode;
	private String username;
	private String operationdate;
	private String function;
	private String operation;
	private String description;

	/**
	 * 无参构造方法，自动生成GUID
	 */
	public UserOperationLogDTO() {
		// A new UUID becomes the guid at construction, so a log entry is identifiable even if the
		// caller never sets one; setGuid overwrites it.
		String guid = StringUtil.createUUID();
		this.setGuid(guid);
	}

	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	public String getGuid() {
		return this.getString("guid");
	}

	public void setUsercode(String usercode) {
		this.put("usercode", usercode);
	}

	public String getUsercode() {
		return this.getString("usercode");
	}

	public void setUsername(String username) {
		this.put("username", username);
	}

	public String getUsername() {
		return this.getString("username");
	}

	public void setOperationdate(String operationdate) {
		this.put("operationdate", operationdate);
	}

	public String getOperationdate() {
		return this.getString("operationdate");
	}

	public void setFunction(String function) {
		this.put("function", function);
	}

	public String getFunction() {
		return this.getString("function");
	}

	public void setOperation(String operation) {
		this.put("operation", operation);
	}

	public String getOperation() {
		return this.getString("operation");
	}

	public void setDescription(String description) {
		this.put("description", description);
	}

	public String getDescription() {
		return this.getString("description");
	}

}
