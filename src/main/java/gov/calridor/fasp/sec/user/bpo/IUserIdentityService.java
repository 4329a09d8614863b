package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.List;

/**
 * ClassName:IUserIdentityService Function: 用户BO接口
 */
public interface IUserIdentityService {

	/**
	 * 用户登录
	 * 
	 * @param account
	 *            用户账户
	 * @param password
	 *            口令
	 * @return UserDTO 用户的登录Authentication
	 * @throws AppException
	 */
	public UserDTO login(String account, String password,String year) throws AppException;

	/**
	 * 获取用户名
	 * 
	 * @param account
	 * @return
	 * @throws AppException
	 */
	public String findUserName(String account) throws AppException;

	/**
	 * 用户注销
	 * 
	 */
	public void logout();

	/**
	 * 修改密码
	 * 
	 * @param oldPassword
	 *            原口令
	 * @param newPassword
	 *            新口令
	 * @throws AppException
	 */
	public void changePassword(String oldPassword, String newPassword)
			throws AppException;

	/**
	 * 获取会计年度集合
	 * 
	 * @return
	 * @throws AppException
	 */
	public String getFinaceYear() throws AppException;

	/**
	 * 根据文件名下载服务器端文件内容，用于更新客户端文件（缓冲和日志）
	 * 
	 * @param fileName
	 * @return
	 * @throws AppException
	 */
	public byte[] downloadFile(String fileName) throws AppException;

	/**
	 * 根据文件名下载服务器端文件内容，用于更新客户端文件（缓冲和日志）
	 * 
	 * @param fileName
	 * @param filePart
	 * @return
	 * @throws AppException
	 */
	public byte[] downloadFile(String fileName, String filePart)
			throws AppException;

	/**
	 * 登录加密认证用户
	 * 
	 * @param userid
	 */
	public void loginaccuser(int userid);

	public String getClientVersion();

	public String getClientVersion(String version);
	
	public void changeYear(String year);
	
	public UserDTO login2(String usercode, String password, int year, int govid) throws AppException ;
	public List requestLogin(List infos)throws AppException;
	public UserDTO extLogin(String account, String password,String authserverid,List infos)throws AppException;
	
	public UserDTO extLogin2(String account, String password, int year, int govid, List infos) throws AppException ;
}
