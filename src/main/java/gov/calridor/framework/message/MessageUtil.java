/*
 * Static helpers that queue asynchronous messages in the database for the timer task and push text
 * messages to users over a JMS topic. The DAO and the JMS template are looked up on first use and
 * kept in static fields.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.util.Date;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;

import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

/**
 * 消息处理方法类
 * 
 */
public class MessageUtil {
	
	
	
	/**
	 * 异步消息持久类
	 */
	private static IAsynchMessageDAO asynchdao;
	
	/**
	 * jms模板对象
	 */
	private static JmsTemplate jmsTemplate;

	/**
	 * 当前用户添加一条异步消息
	 * 
	 * 这条消息将在timerTask线程的下一次运行中被运行，在消息执行过程出现异常时以前记录下来的完整消息内容将允许程序员重新运行出错的异步消息任务。
	 * <p>
	 * 
	 * 注意： 因为消息要写库记录到数据表中，所以有频繁调用此方法会带来数据库性能问题，同时消息表中的记录将会迅速变多。
	 * 
	 * @param msg
	 *            消息对象，消息的beanid和message属性必需被正确赋值。
	 * 
	 */
	public static void asyschMessage(AsynchMessage msg) {
		if (asynchdao == null) {
			asynchdao = (IAsynchMessageDAO) DBUtil
					.getBeanByName("frame.AsynchMessageDAO");
		}
		// Both fields are required; beanid later picks the bean that runs the message.
		if (msg.getBeanid() == null || msg.getMessage() == null) {
			throw new AppRuntimeException("消息内容不完整");
		}

		Date newdate = new Date();
		msg.setStartdate(newdate);
		// Status 0 is the value the timer task's scan selects.
		msg.setStatus((byte) 0);
		asynchdao.create(msg);
	}
	
	
	/**
	 * 发送消息
	 * @param userid 接收人
	 * 
	 *  		  =0 接收人为操作人自己,=-1接收人为所有用户
	 * @param msg
	 */
	public static void sendMessage(int userid,final String msg) {
		if(jmsTemplate==null)jmsTemplate = (JmsTemplate) DBUtil
		.getBeanByName("frame.jmsTopicTemplate");
		UserDTO user =SecureUtil.getCurrentUser();
		// Without a current user nothing is sent.
		if(user==null)return;
		final int sendfrom = user.getUserid();
		int sendto;
		// 0 means the sender, -1 becomes recipient 0, meaning all users, and any other value is
		// used as given.
		if(userid==0){
			sendto = user.getUserid();
		}else if(userid==-1){
			sendto=0;
		}else{
			sendto = userid;
		}
		final int sendTo = sendto;
		jmsTemplate.send(new MessageCreator() {
			public javax.jms.Message createMessage(Session session) throws JMSException {
				ObjectMessage message = session.createObjectMessage(new JmsMessage(sendfrom,sendTo,msg));
				// Stores the resolved recipient as the int property userid alongside the message
				// body.
				message.setIntProperty("userid",sendTo);
				return message;
			}
		});
	}
	/**
	 * 给所有用户群发信息
	 * @param msg
	 */
	public static void sendMessageToAll(String msg){
		// A broadcast is sendMessage with -1, which maps to recipient 0.
		sendMessage(-1,msg);
	}
}
