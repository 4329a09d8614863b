package gov.calridor.fasp.sec.user.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 外部系统用户登陆接口
 */
public interface IExternalLogin {
	/**
	 * 外部登陆请求，由外部系统实现请求校验、登陆
	 * @param infos
	 * @return List
	 */
	public List requestLogin(List infos)throws AppException;
	/**
	 * 外部系统校验用户名及密码，返回验证成功后的用户名
	 * @param username
	 * @param password
	 * @return String
	 */
	public String verify(String username, String password,String year,List infos ) throws AppException;
}
