package gov.calridor.fasp2.xch.core.handler;

import gov.calridor.fasp2.xch.core.bo.XCHRecieve;

import java.io.Serializable;

/**
 * Implemented by Spring beans registered in HandlerManager under a message key.
 */
public interface IXCHDataHandler {
	/**
	 * 处理接收到的消息
	 * @param recieve XCHRecieve 接收到的消息
	 * @return
	 */
	public Serializable handlerData(XCHRecieve recieve) throws Exception;
}
