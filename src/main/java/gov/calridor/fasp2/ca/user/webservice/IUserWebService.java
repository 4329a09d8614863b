package gov.calridor.fasp2.ca.user.webservice;

import com.zenmelin.framework.exception.AppException;

import java.io.IOException;

/**
 * 
 * <P>[Description]: 用户服务的WS接口 </P>
 * <P>[Analyze]: </P>
 */
public interface IUserWebService {

	/**
	 * 
	 * <P>[Process Description]: 当前一个用户是否存在于本地数据库，不存在为false,存在为true</P>
	 * <pre>[Analyze]: </pre>
	 * @param xml
	 * @return String xml标准格式
	 * @throws AppException
	 * @throws IOException
	 */
	public String isRepetitionUser(String xml) throws AppException, IOException;
	
	/**
	 * 
	 * <P>[Process Description]: 获取用户信息</P>
	 * <pre>[Analyze]: </pre>
	 * @param xml
	 * @return String xml标准格式
	 * @throws AppException
	 * @throws IOException
	 */
	public String getUserInfo(String xml) throws AppException, IOException;
}
