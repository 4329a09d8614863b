package gov.calridor.fasp2.xch.core.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.bo.XCHReturn;

public interface IXCHService {
	
	/**
	 * Sends without naming an origin server.
	 */
	public XCHReturn sendSyncMessage(String functionCode, String xmlguid,String type, String route, boolean needReturn, boolean async,Object object) throws AppException;
	
	/**
	 * Same as above but names the origin server in fromGuid.
	 */
	public XCHReturn sendSyncMessage(String functionCode, String xmlguid,String type, String route,String fromGuid, boolean needReturn, boolean async,Object object) throws AppException;
	
	/**
	 * 只有在FASP2之间交换的时候才会使用该接口方法，否则使用IDS的交换类进行交换
	 * @param moudelName 消息体代码类型
	 * @param key 所要访问的XMLGUID 例如：获取行列号的GUID，XMLGUID为：GetAcrossCtrlInfo00
	 * @param type 消息类型：sync同步，file文件
	 * @param route 路由表指定条件 simple 单条 brocast 广播
	 * @param fromGuid 要发送的服务器的ID
	 * @param targetGuid 要发送的目标服务器ID
	 * @param needReturn 是否需要返回 ture：需要返回，false：不需要返回
	 * @param async 是否异步
	 * @param object 对象需要是（XCHDataVO）的子类
	 * @return XCHReturn
	 * @throws AppException
	 */
	public XCHReturn sendSyncMessage(String moudelName,String key, String type, String route,
			String fromGuid, String targetGuid, boolean needReturn, boolean async,
			Object object) throws AppException;
	
	/**
	 * Shorter form with no route or async flag.
	 */
	public XCHReturn sendSyncMessage(String moudelName,String key, String type,
			 boolean needReturn,Object object) throws AppException;
	
	public XCHReturn sendFUDSFile(String moudelName,String key,String type,String route) throws AppException;
	
	/**
	 * Number of exchange connections for the given machine.
	 */
	public int getXCHConnectedCount(String machineguid) throws AppException;
}
