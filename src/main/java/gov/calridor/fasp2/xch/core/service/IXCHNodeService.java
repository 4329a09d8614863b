package gov.calridor.fasp2.xch.core.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.bo.XCHReturn;

/**
 * Sends objects to neighbouring exchange nodes.
 */
public interface IXCHNodeService {

	/**
	 * 向相邻接点同步对象
	 * @param xmlguid  lotus系统的xml的guid
	 * @param type 消息类型：sync同步，file文件
	 * @param route 路由表指定条件:SIMPLE 单条 BROADCAST 广播
	 * @param needReturn 是否需要返回 ture：需要返回，false：不需要返回
	 * @param object 同步对象(jpa对象Java对象)
	 * @param functionId 功能代码
	 * @return
	 * @throws AppException
	 */
	public XCHReturn sendSyncOBJMessage(String functionId, String xmlguid,
			 String type, String route, boolean needReturn,
			boolean async, Object object) throws AppException;
}
