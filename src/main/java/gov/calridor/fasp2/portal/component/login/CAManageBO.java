/*
 * Turns an ID code into the SQL condition IDCODE = '…' and passes it to userService, either for
 * all matching users or for valid users only.
 */
package gov.calridor.fasp2.portal.component.login;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;

import java.util.List;

public class CAManageBO {
	private IUserService userService;
	//根据证书号返回用户信息
	public List<UserDTO> getUsercodeBycert(String cert){
		// Single quotes are doubled, so a'b becomes 'a''b'. On AppException the stack trace is
		// printed and null is returned.
		String safeCert = cert == null ? null : cert.replace("'", "''");
		String sql = "IDCODE = '"+safeCert+"'";
		List<UserDTO> list = null;
		try {
			list = userService.queryUsersBySql(sql);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return list;
	}

	//取得有效用户(根据证书号)
	public List<UserDTO> getValidUserByIDCode(String idcode){
		String safeIdcode = idcode == null ? null : idcode.replace("'", "''");
		String sql = "IDCODE = '"+safeIdcode+"'";
		List<UserDTO> list = null;
		try {
			list = userService.getValidUserByIDCode(sql);
		} catch (AppException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public IUserService getUserService() {
		return userService;
	}
	public void setUserService(IUserService userService) {
		this.userService = userService;
	}
}
