/*
 * Facade implementing ISecService that forwards each call to one of three injected collaborators:
 * user identity handling (login, logout, password, file download, current year), remote service
 * and security settings, and data source lookups. It holds no state of its own beyond those
 * references, which the setters fill; a method whose collaborator has not been set fails with a
 * NullPointerException. Online users come from the static SecureUtil helper instead of a
 * collaborator.
 */
package gov.calridor.fasp.sec.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.ISecService;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp.sec.remote.bpo.IRemoteService;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.util.List;

public class SecService implements ISecService
{
	/**
	 * Package-private references set through the setters below; each must be assigned before the
	 * methods that use it are called.
	 */
	IUserIdentityService userIdentityService;//用户bpo
	IRemoteService remoteService;
	
	IDatasourceService datasourceService;
	
	/**
	 * 修改密码
	 */
	public void changePassword(String oldPassword, String newPassword) throws AppException
	{
		userIdentityService.changePassword(oldPassword, newPassword);
	}

	/**
	 * 下载文件服务
	 */
	public byte[] downloadFile(String savePath) throws AppException
	{
		// The path is passed on as given; how it is resolved on the server is up to
		// userIdentityService.
		return userIdentityService.downloadFile(savePath);
	}

	public List findAllRemoteService() throws AppException
	{
		return remoteService.findAllRemoteService();
	}

	public List findAllServiceSecurity() throws AppException
	{
		return remoteService.findAllServiceSecurity();
	}

	public List updateRemoteService(List serviceList) throws AppException
	{
		return remoteService.updateRemoteService(serviceList);
	}

	public List updateSeviceSecurity(List docList) throws AppException
	{
		return remoteService.updateSeviceSecurity(docList);
	}
	
	/**
	 * <pre>
	 * 获取所有会计体系类型信息
	 * </pre>
	 * @param year
	 * @return
	 * @throws AppException
	 */
	public List getAcctSysType(String year) throws AppException
	{
		return datasourceService.getAcctSysType(year);
	}
	
	/**
	 * <pre>
	 * 功能描述  获取所有数据源
	 * </pre>
	 * @return
	 * @throws AppException
	 */
	public List getAllDatasource() throws AppException
	{
		return datasourceService.getAllDatasource();
	}
	/**
	 * <pre>
	 * 功能描述  获取当前年度
	 * </pre>
	 * @return
	 * @throws AppException
	 */
	public String getFinaceYear() throws AppException
	{
		return userIdentityService.getFinaceYear();
	}
	/**
	 * <pre>
	 * 功能描述  用户登录
	 * </pre>
	 * @param username
	 * @param password
	 * @param year
	 * @return
	 * @throws AppException
	 */
	public UserDTO login(String username, String password, String year) throws AppException
	{
	    // The year is forwarded with the credentials, so the identity service sees which year the
	    // login is for.
	    return userIdentityService.login(username, password,year);
	}

	/**
	 * <pre>
	 * 功能描述   用户注销登录
	 * </pre>
	 */
	public void logout()
	{
	    userIdentityService.logout();
	}

	public IDatasourceService getDatasourceService()
	{
		return datasourceService;
	}

	public void setDatasourceService(IDatasourceService datasourceService)
	{
		this.datasourceService = datasourceService;
	}

	public IRemoteService getRemoteService()
	{
		return remoteService;
	}

	public void setRemoteService(IRemoteService remoteService)
	{
		this.remoteService = remoteService;
	}

	public IUserIdentityService getUserIdentityService()
	{
		return userIdentityService;
	}

	public void setUserIdentityService(IUserIdentityService userIdentityService)
	{
		this.userIdentityService = userIdentityService;
	}

	/**
	 * <pre>
	 *   功能描述  查询所有在线用户
	 * </pre>
	 * @see gov.calridor.fasp.sec.ISecService#findOnlineUser()
	 */
	public List findOnlineUser() throws AppException {
		// Not delegated: read from the static SecureUtil, so it does not depend on any injected
		// field.
		return SecureUtil.getOnlineUsers();
	}
}
