package gov.calridor.fasp.ca.user;

import java.io.Serializable;

/**
 * A way of logging in (0 = password), as offered to the user screens.
 */
public class LoginModeDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
