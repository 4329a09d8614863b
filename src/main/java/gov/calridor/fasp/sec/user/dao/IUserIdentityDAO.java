/*
 * User persistence contract: lookup by login code, password and online-flag updates, and reading
 * cached file content and client version numbers by file name.
 */
package gov.calridor.fasp.sec.user.dao;

import gov.calridor.fasp.ca.user.UserDTO;

public interface IUserIdentityDAO {

	public UserDTO findUserIdentity(String username);

	public void updatePassword(int userid, String password);

	public void updatePassword(UserDTO userdto);

	public byte[] findFile(String fileName);

	public byte[] findFile(String fileName, String filePart);

	public String getClientVersion();

	public String getClientVersion(String version);
	
	public void updateOnLineTimes(int userid);
}
