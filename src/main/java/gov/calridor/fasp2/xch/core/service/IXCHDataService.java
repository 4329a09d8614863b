package gov.calridor.fasp2.xch.core.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.bo.XCHResult;

import java.util.LinkedList;
import java.util.List;

/**
 * IXCHDataService <br>
 * 数据交换二期向外提供的接口主要场景如下<br>
 * 1、明确发送目的地<br>
 * 2、发送按lotus+xch.xml配置注册的key值发送<br>
 * 3、发送类型为1.文件2.同步
 * 
 */
public interface IXCHDataService {
	/**
	 * 发送单条数据
	 * 
	 * @param xmlguid
	 *            所要访问的XMLGUID 例如：获取行列号的GUID，XMLGUID为：GetAcrossCtrlInfo00
	 * @param type 消息类型：sync同步，file文件
	 * @param route 路由表指定条件 simple 单条 brocast 广播
	 * @param needReturn 是否需要返回 ture：需要返回，false：不需要返回
	 * @param async 是否异步
	 * @param object 对象
	 * @param map 索引存储
	 * @param functionCode 功能代码
	 * @param fromguid 服务器id 此处主要给IDS提供接口方法
	 * @param targetguids 目标服务器
	 * @param fromfuid 
	 * @throws AppException
	 */
	public void sendMessage(String functionCode, String xmlguid, String type,
			String route, boolean needReturn, boolean async, Object object,
			String map, String targetguids,String fromguid,String fromfuid) throws AppException;
	
	/**
	 * 发送单条数据
	 * 
	 * @param moudelName
	 *            消息体代码类型
	 * @param key
	 *            所要访问的XMLGUID 例如：获取行列号的GUID，XMLGUID为：GetAcrossCtrlInfo00
	 * @param type 消息类型：SYNC同步，FILE文件
	 * @param route 路由表指定条件 SIMPLE 单条 BROADCAST 广播
	 * @param needReturn 是否需要返回 ture：需要返回，false：不需要返回
	 * @param async 是否异步
	 * @param object 对象
	 * @param map 索引存储
	 * @param finance_code 所属区域
	 * @param log_guid 日志id
	 * @param version_date 版本时间
	 * @param targetGuid 目标服务器
	 * @throws AppException
	 */
	public void sendMessage(String moudelName,String key, String type,
			String route,String finance_code, boolean needReturn, boolean async, Object object,
			String map, String log_guid,String version_date,String targetGuid) throws AppException;

	
	/**
	 * 单条数据发送
	 *  @param moudelName
	 *            消息体代码类型
	 * @param key
	 *            所要访问的XMLGUID 例如：获取行列号的GUID，XMLGUID为：GetAcrossCtrlInfo00
	 * @param type 消息类型：SYNC同步，FILE文件
	 * @param needReturn 是否需要返回 ture :需要返回 false ：不需要返回
	 * @param object  对象
	 * @param route 路由表指定条件 
	 * @param map 索引存储
	 * @param targetGuid 目标服务器
	 * @throws AppException
	 */
	public void sendMessage(String moudelName,String key, String type, boolean needReturn,
			Object object,  String route,String map,
			String targetGuid) throws AppException;
	

	/**
	 *  单条数据发送
	 *   @param moudelName
	 *            消息体代码类型
	 * @param key
	 *            所要访问的XMLGUID 例如：获取行列号的GUID，XMLGUID为：GetAcrossCtrlInfo00
	 * @param type 消息类型：SYNC同步，FILE文件
	 * @param needReturn 是否需要返回 ture :需要返回 false ：不需要返回
	 * @param async ture :异步发送 false ：同步发送
	 * @param object 对象
	 * @param route 路由表指定条件 SIMPLE 单条 BROADCAST 广播
	 * @param map 索引存储
	 * @param fromGuid 发送的服务器
	 * @param targetGuid 目标服务器
	 * */
	public void sendMessage(String moudelName,String key, String type,
			boolean needReturn, boolean async, Object object, String route, String map,
			String fromGuid, String targetGuid) throws AppException;
	
	
	/**
	 * 单条数据发送的回调的接口
	 * 
	 */
	public void returnMessage(String sourceGuid, String key, String sourceKey,
			LinkedList<String> lotusCodes, boolean isAsync, List<XCHResult> rets)
			throws AppException;

	
	/**
	 * 发送文件
	 * @param moudelName
	 *            消息体代码类型
	 * @param key
	 *            所要访问的XMLGUID 例如：获取行列号的GUID，XMLGUID为：GetAcrossCtrlInfo00
	 * @param type 消息类型：SYNC同步，FILE文件
	 * @param needReturn 是否需要返回 ture:需要返回 false ：不需要返回
	 * @param route 路由表指定条件 SIMPLE 单条 BROADCAST 广播
	 * @param map
	 * @param targetGuid
	 * @throws AppException
	 */
	public void sendFUDSFile(String moudelName,String key,String type,boolean needReturn,String route,String map,String targetGuid) throws AppException;
}
