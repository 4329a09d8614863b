/*
 * Holds one user-to-role link as the entries guid, userguid and roleguid in the inherited FaspDTO
 * store, written with put and read back with getString; these accessors neither read nor write the
 * declared fields.
 */
package gov.calridor.fasp2.ca.role.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class UserAndRoleDTO extends FaspDTO {

	private String guid;

	/**
	 * <li>说明：用户的ID
	 */
	private String userguid;

	/**
	 * <li>说明：岗位ID
	 */
	private String roleguid;

	@Override
	public void setGuid(String val) {
		this.put("guid", val);
	}

	@Override
	public String getGuid() {
		return this.getString("guid");
	}

	public void setUserguid(String val) {
		this.put("userguid", val);
	}

	public String getUserguid() {
		return this.getString("userguid");
	}

	public void setRoleguid(String val) {
		this.put("roleguid", val);
	}

	public String getRoleguid() {
		return this.getString("roleguid");
	}

}
