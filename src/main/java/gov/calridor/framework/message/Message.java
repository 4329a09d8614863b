package gov.calridor.framework.message;

/**
 * 消息定义类
 * 
 */
public class Message {
	/**
	 * 消息代码
	 */
	private String code;
	
	/**
	 * 消息内容
	 */
	private String message;
	/**
	 * 消息类型
	 */
	private String type;

	/**
	 * 返回消息代码
	 * 
	 * @return
	 */
	public String getCode() {
		return code;
	}

	/**
	 * 设置消息代码
	 * 
	 * @param fcode
	 */
	public void setCode(String fcode) {
		// There is no validation, and MessageHandler keys its lookup map by this code.
		code = fcode;
	}

	/**
	 * 返回消息
	 * 
	 * @return
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * 设置消息
	 * 
	 * @param fmessage
	 */
	public void setMessage(String fmessage) {
		message = fmessage;
	}
	/**
	 * 返回类型
	 * @return
	 */
	public String getType() {
		return type;
	}
	
	/**
	 * 设置类型
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
}
