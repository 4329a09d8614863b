/*
 * Holds one user management log record. Each accessor forwards to the inherited LogDTO put,
 * getString or getInt and uses the String field's value as the key, so a field such as
 * operatorguid holds the key "operatorguid" while the recorded data is whatever put received.
 */
package gov.calridor.fasp2.fw.log.user.dto;

import com.zenmelin.framework.log.dto.LogDTO;

/**
 * 用户管理行为日志参数传递类
 */
public class UserManageLogDTO extends LogDTO {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键
	 */
	private String guid = "guid";
	
	/**
	 * 被修改的用户主鍵
	 */
	private String userguid = "userguid";
	
	/**
	 * 操作用户主鍵
	 */
	private String operatorguid ="operatorguid";
	
	/**
	 * 操作用户时间
	 */
	private String operatetime = "operatetime";
	
	/**
	 * 操作类型
	 */
	private Integer operatetype;
	
	/**
	 * 操作的数据
	 */
	private String modifydata = "modifydata";
	
	@Override
	public String getGuid() {
		return this.getString(guid);
	}

	@Override
	public void setGuid(String guid) {
		// Here guid is the parameter and this.guid is the key.
		this.put(this.guid, guid);
	}

	public String getUserguid() {
		return this.getString(userguid);
	}

	public void setUserguid(String userguid) {
		this.put(this.userguid, userguid);
	}

	public String getOperatorguid() {
		return this.getString(operatorguid);
	}

	public void setOperatorguid(String operatorguid) {
		this.put(this.operatorguid, operatorguid);
	}

	public String getOperatetime() {
		return this.getString(operatetime);
	}

	public void setOperatetime(String operatetime) {
		this.put(this.operatetime, operatetime);
	}

	public Integer getOperatetype() {
		// Operate type uses the literal key "operatetype" and is read as an Integer through
		// getInt.
		return this.getInt("operatetype");
	}

	public void setOperatetype(Integer operatetype) {
		this.put("operatetype", operatetype);
	}

	public String getModifydata() {
		return this.getString(modifydata);
	}

	public void setModifydata(String modifydata) {
		this.put(this.modifydata, modifydata);
	}
}
