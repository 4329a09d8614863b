package gov.calridor.fasp2.fsb.webservice.service;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * 创建描述：fsb对外提供的webservice接口
 */
@WebService
public interface OFsbWebService {
	/**
	 * 方法描述：服务调用方法
	 * @param xml 调用服务的xml数据
	 * @return 返回xml数据
	 */
	String call(@WebParam(name="xml")String xml);
	/**
	 * 
	 * 方法描述：供其他系统调用的互操作接口
	 */
	public Object outerCall(@WebParam(name="fromProvince")String fromProvince,@WebParam(name="fromAppid")String fromAppid,
			@WebParam(name="toProvince")String toProvince,@WebParam(name="toAppid")String toAppid,
			@WebParam(name="service")String service,@WebParam(name="method")String method,
			@WebParam(name="params") List<Object> params,@WebParam(name="username")String username,
			@WebParam(name="password")String password);
}
