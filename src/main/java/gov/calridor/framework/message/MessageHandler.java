/*
 * Caches every Message row from Hibernate in a map keyed by code when the DAO initializes.
 * getMessage reloads the map if it is still null and returns null for an unknown code.
 */
package gov.calridor.framework.message;

import java.util.HashMap;
import java.util.List;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * 消息处理类接口实现类
 * 
 * 
 */
public class MessageHandler extends HibernateDaoSupport implements
		IMessageHandler {
	/**
	 * 消息集合
	 */
	private HashMap messages;

	/**
	 * 初始化
	 */
	protected void initDao() {
		List listMessage = getHibernateTemplate()
				.find("from Message");
		messages = new HashMap();
		for (int i = 0; i < listMessage.size(); i++) {
			Message message = (Message) listMessage.get(i);
			// Rows that share a code overwrite each other, so the last one loaded wins.
			messages.put(message.getCode(), message);
		}
	}

	public Message getMessage(String code) {
		if (messages == null) {
			initDao();
		}
		Object message = messages.get(code);
		return message == null ? null : (Message) message;
	}
}
