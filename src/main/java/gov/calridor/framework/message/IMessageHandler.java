package gov.calridor.framework.message;

/**
 * 消息处理接口
 * 
 * 
 */
public interface IMessageHandler {
	/**
	 * 获取指定代码的消息
	 * 
	 * @param code
	 * @return
	 */
	public Message getMessage(String code);
}
