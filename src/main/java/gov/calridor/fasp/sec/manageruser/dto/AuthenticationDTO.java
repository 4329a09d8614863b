package gov.calridor.fasp.sec.manageruser.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * An authentication record of a user (demo of signed logins).
 */
public class AuthenticationDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
