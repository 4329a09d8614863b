package gov.calridor.framework.dao;

import java.io.Serializable;

/**
 * The data source context of one user (or of one job thread): the data source chosen at login,
 * the one in use now (another year after MultiDataSource.changeYear) and the government.
 * A data source name is its key in MultiDataSource, "year[;name;body code;body name]".
 */
public class UserDataSource implements Serializable {

	private static final long serialVersionUID = 1L;

	String loginDS;

	int loginYear;

	int loginGovid;

	String currentDS;

	int currentYear;

	int govid;

	boolean sharedDS;

	public String getLoginDS() {
		return loginDS;
	}

	public int getLoginYear() {
		return loginYear;
	}

	/**
	 * true when several governments share the data source (rows told apart by govid)
	 */
	public boolean isSharedDS() {
		return sharedDS;
	}

	void login(String ds, int year, int gov, boolean shared) {
		loginDS = currentDS = ds;
		loginYear = currentYear = year;
		loginGovid = govid = gov;
		sharedDS = shared;
	}

	void reset() {
		currentDS = loginDS;
		currentYear = loginYear;
		govid = loginGovid;
	}
}
