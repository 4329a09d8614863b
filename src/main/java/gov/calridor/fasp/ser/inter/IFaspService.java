package gov.calridor.fasp.ser.inter;

/**
 * 提供客户端服务的接口（客户端发送的所有XML数据包都要通过这里进行传递） 
 */
public interface IFaspService {

	/**
	 * 提供客户端服务的接口，客户端发送的所有XML数据包都要通过这里进行传递
	 * @param requestMsg 提供的参数
	 * @return 返回响应的XML数据包
	 */
	public String doRequest(String requestMsg) throws Exception;

}
