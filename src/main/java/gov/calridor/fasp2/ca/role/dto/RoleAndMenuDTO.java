/*
 * Holds one role-to-menu link as the entries guid, roleguid and menuguid in the inherited FaspDTO
 * store; each setter puts its value under that key and each getter reads it back with getString,
 * so the declared fields stay unset.
 */
package gov.calridor.fasp2.ca.role.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class RoleAndMenuDTO extends FaspDTO {

	private String guid;
	/**
	 * <li>说明：角色GUID
	 */
	private String roleguid;
	/**
	 * <li>说明：功能GUID
	 */
	private String menuguid;

	@Override
	public void setGuid(String val) {
		put("guid", val);
	}

	@Override
	public String getGuid() {
		return this.getString("guid");
	}

	public void setRoleguid(String val) {
		put("roleguid", val);
	}

	public String getRoleguid() {
		return this.getString("roleguid");
	}

	public void setMenuguid(String val) {
		put("menuguid", val);
	}

	public String getMenuguid() {
		return this.getString("menuguid");
	}

}
