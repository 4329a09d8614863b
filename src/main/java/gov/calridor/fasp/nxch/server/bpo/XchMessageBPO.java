/*
 * Sends and receives serializable objects over JMS for registered applications. sendMessage and
 * receiveMessage first resolve the sending or receiving application and its node through the
 * config service. They then move the object through the node's JNDI-named destination and write a
 * log entry for each message actually sent or received. Each send or receive opens a fresh session
 * and producer or consumer on a started connection from lookupConnection. Connections live in a
 * static table shared by all instances, keyed by connection type (1 for sending, 2 for receiving)
 * plus the factory's JNDI name. A failed send or receive removes its table entry, and JMS or
 * lookup failures leave as unchecked RuntimeException, while missing registrations raise
 * AppException.
 */
package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.server.dto.MessageLogDTO;
import gov.calridor.fasp.nxch.server.dto.NodeInfoDTO;
import gov.calridor.fasp.nxch.server.dto.ReceiveAppInfoDTO;
import gov.calridor.fasp.nxch.server.dto.SendAppInfoDTO;
import gov.calridor.fasp.nxch.service.IxchConfigService;
import gov.calridor.fasp.nxch.service.IxchMessageService;
import gov.calridor.fasp.nxch.util.XchUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.XASession;
import javax.transaction.xa.XAResource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;
import org.springframework.transaction.jta.JtaTransactionManager;

/** 
 * 消息接收和发送接口具体实现类
 * 
 */
public class XchMessageBPO implements IxchMessageService {
	/** 由spring封装的JTA事务管理器 */
	private JtaTransactionManager springJtaTransactionManager;
	
	/** logging */
	protected final Log logger = LogFactory.getLog(getClass());
	
	/** 交换配置管理服务接口 */
	private IxchConfigService xchConfigService;
	
	/** 连接缓存,以连接类型加连接工厂的JNDI名称为key保存已建立的连接 */
	private static Hashtable<String, Connection> connectionTable = new Hashtable<String, Connection>();
	
	/** JMS模板池,以"send-"或"receive-"加发送方或接收方的编码为key保存JmsTemplate */
	private static Hashtable<String, JmsTemplate> jmsTemplatePool = new Hashtable<String, JmsTemplate>();
	
	/**
	 * 取得springJtaTransactionManager
	 * @return
	 */	
	public JtaTransactionManager getSpringJtaTransactionManager() {
		return springJtaTransactionManager;
	}
	
	/**
	 * 设置springJtaTransactionManager
	 * @param springJtaTransactionManager
	 */
	public void setSpringJtaTransactionManager(
			JtaTransactionManager springJtaTransactionManager) {
		this.springJtaTransactionManager = springJtaTransactionManager;
	}
	
	/**
	 * 取得交换配置管理服务
	 * @return 交换配置管理服务
	 */
	public IxchConfigService getXchConfigService() {
		return xchConfigService;
	}
	
	/**
	 * 设置交换配置管理服务
	 * @param xchConfigService 交换配置管理服务
	 */
	public void setXchConfigService(IxchConfigService xchConfigService) {
		// Must be set before any send or receive, since every application, node and log lookup
		// goes through this service.
		this.xchConfigService = xchConfigService;
	}
	
	/**
	 * 根据接收方编码接收消息
	 * @param receiveAppInfoCode 接收方编码
	 * @return 消息中的对象,没有消息时为null
	 * @throws AppException  业务异常
	 */
	@Override
	public Object receiveMessage(String receiveAppInfoCode) throws AppException {
		 // Stays null when no message arrives within the configured timeout, so callers must
		 // handle a null return.
		 Object returnO = null;		
		 //获取接收方信息
		 ReceiveAppInfoDTO receiveInfo = xchConfigService.queryReceiveAppInfoByCode(receiveAppInfoCode);
		 // An unregistered code fails before any JMS resource is looked up or opened.
		 if(receiveInfo == null){
			 throw new AppException("0","没有注册编码为["+receiveAppInfoCode+"]的接收应用");
		 }
		 // The node is found by the receiving application's node ID, and its JNDI names choose the
		 // destination and connection factory.
		 NodeInfoDTO nodeInfo = xchConfigService.queryNodeInfoDTO(receiveInfo.getNodeId());
		 if(nodeInfo == null){
			 throw new AppException("0","没有注册ID为["+receiveInfo.getNodeId()+"]的节点");
		 }
		 //接收消息
		 ObjectMessage msg = (ObjectMessage)receiveMessageWithJMS(receiveInfo,nodeInfo);
		 
		 // Null means the receive found nothing, either because receiveNoWait saw an empty
		 // destination or because the timeout elapsed.
		 if(msg != null){
			 try {
				//设置消息接收时间 
				 msg.setJMSTimestamp(System.currentTimeMillis());
				//获取消息对象
				 returnO = msg.getObject();
				//输出消息日志
				 writeMessageLog(receiveInfo,msg);
			} catch (JMSException e) {
				// The session used AUTO_ACKNOWLEDGE and is already closed here, so a failure now
				// cannot return the message to the destination.
				throw new RuntimeException(e);
			}			
		 }
		 return returnO;
	}
	
	/**
	 * 根据发送方编码发送消息
	 * @param sendAppInfoCode 发送方编码
	 * @param message 消息对象
	 * @throws AppException 业务异常
	 */
	@Override
	public void sendMessage(String sendAppInfoCode,Serializable message) throws AppException{
		//获取发送方信息
		 SendAppInfoDTO sendInfo = xchConfigService.querySendAppInfoByCode(sendAppInfoCode);
		 if(sendInfo == null){
			 throw new AppException("0","没有注册编码为["+sendAppInfoCode+"]的发送应用");
		 }
		 // Same node lookup as on receive, but keyed by the sending application's node ID.
		 NodeInfoDTO nodeInfo = xchConfigService.queryNodeInfoDTO(sendInfo.getNodeId());
		 if(nodeInfo == null){
			 throw new AppException("0","没有注册ID为["+sendInfo.getNodeId()+"]的节点");
		 }
		//发送消息
		 ObjectMessage msg = (ObjectMessage)sendMessageWithJMS(sendInfo,nodeInfo,message);
		 // On success sendMessageWithJMS returns the sent message, so the log sees the header
		 // fields that the provider assigned during send.
		 if(msg != null){
			//输出消息日志
			 writeMessageLog(sendInfo,msg);
		 }
	}
	
	/**
	 * 使用接收应用信息中的配置,利用JMS模板接收消息
	 * @param receiveInfo 消息接收应用信息
	 * @param nodeInfo 节点信息
	 * @return  消息
	 */
	@SuppressWarnings("unused")
	private Message receiveMessageWithJMSTemplate(ReceiveAppInfoDTO receiveInfo,NodeInfoDTO nodeInfo){
		// Pool keys are the prefix plus the application code, e.g. code A01 gives "receive-A01";
		// send templates use "send-A01", so both directions of one code have separate entries.
		JmsTemplate jmsTemplate = jmsTemplatePool.get("receive-"+receiveInfo.getCode());
		jmsTemplate = null;
		if(jmsTemplate == null){
			// The new template is placed in the pool before it is configured, and it reads
			// destination and factory from the node's JNDI names.
			jmsTemplate = new JmsTemplate();
			jmsTemplatePool.put("receive-"+receiveInfo.getCode(),jmsTemplate);
			
			//获取应用连接信息
			Destination destination =  (Destination)XchUtil.lookupJndiObject(nodeInfo.getDestinationJNDIName());
			ConnectionFactory connectionFactory = (ConnectionFactory)XchUtil.lookupJndiObject(nodeInfo.getConnectionFactoryJNDIName());
			jmsTemplate.setConnectionFactory(connectionFactory);
			jmsTemplate.setDefaultDestination(destination);
			//启用QoS消息中指定的QoS
			jmsTemplate.setExplicitQosEnabled(true);
			//启用MessageId
			jmsTemplate.setMessageIdEnabled(true);
			//启用MessageTimeStamp
			jmsTemplate.setMessageTimestampEnabled(true);
			//接收消息超时值设置,小于0时为-1
			jmsTemplate.setReceiveTimeout(receiveInfo.getReceiveTimeout()<0?-1:receiveInfo.getReceiveTimeout());
			//非事务模式下消息ACK方式
			jmsTemplate.setSessionAcknowledgeMode(1);
			//非事务模式
			jmsTemplate.setSessionTransacted(false);
		}
		//从默认目的地接收消息,超时时间由receiveTimeout属性决定。
		return jmsTemplate.receiveSelected(receiveInfo.getMessageSelector());
	}
	
	
	/**
	 * 使用发送应用信息中的配置,利用JMS模板发送消息
	 * @param sendAppInfoDTO 发送应用信息
	 * @param nodeInfo 所属节点信息
	 * @param message 需要发送的消息对象
	 * @return 消息
	 */
	@SuppressWarnings("unused")
	private Message sendMessageWithJMSTemplate(SendAppInfoDTO sendAppInfoDTO,NodeInfoDTO nodeInfo,final Serializable message){
		// Mirrors the receive variant, keyed by "send-" plus the sending application's code.
		JmsTemplate jmsTemplate = jmsTemplatePool.get("send-"+sendAppInfoDTO.getCode());
		jmsTemplate = null;
		if(jmsTemplate == null){
			//创建模版jmsTemplate,并把由JndiName获得的对象set进jmsTemplate中供调用
			jmsTemplate = new JmsTemplate();
			jmsTemplatePool.put("send-"+sendAppInfoDTO.getCode(),jmsTemplate);
			
			//获取应用连接信息
			Destination destination =  (Destination)XchUtil.lookupJndiObject(nodeInfo.getDestinationJNDIName());
			ConnectionFactory connectionFactory = (ConnectionFactory)XchUtil.lookupJndiObject(nodeInfo.getConnectionFactoryJNDIName());
			jmsTemplate.setConnectionFactory(connectionFactory);
			jmsTemplate.setDefaultDestination(destination);
			
			//消息发送持久化方式
			jmsTemplate.setDeliveryMode(sendAppInfoDTO.getJmsDeliveryMode());
			//启用QoS消息中指定的QoS
			jmsTemplate.setExplicitQosEnabled(true);
			//启用MessageId
			jmsTemplate.setMessageIdEnabled(true);
			//启用MessageTimeStamp
			jmsTemplate.setMessageTimestampEnabled(true);
			
			//设置消息优先级
			jmsTemplate.setPriority(sendAppInfoDTO.getJmsPriority());
			
			//非事务模式下消息ACK方式
			jmsTemplate.setSessionAcknowledgeMode(1);
			//非事务模式
			jmsTemplate.setSessionTransacted(false);
			
			//设置消息生存时间
			jmsTemplate.setTimeToLive(sendAppInfoDTO.getJmsExpiration());
		}
		
		//定义存储message的map
		final Map<String,ObjectMessage> messageMap = new HashMap<String,ObjectMessage>();

		//发送消息
		jmsTemplate.send(
		    new MessageCreator() {
		    	//在初始化块中把外面的map对象赋给成员变量,供内部调用
		    	private Map<String,ObjectMessage> map;
		    	{
		    		// The instance initializer copies the final local map into a field so that
		    		// createMessage can hand the built message back to the enclosing method.
		    		map = messageMap;
		    	}
				@Override
				public Message createMessage(Session session) throws JMSException {
					// JmsTemplate.send calls this synchronously with its own session before
					// sending, so the map is filled by the time send returns.
					ObjectMessage msg = session.createObjectMessage();
					msg.setObject(message);
					msg.setJMSType(sendAppInfoDTO.getJmsType());
					//把创建的消息保存进Map,以便在内部类外取得
					map.put("msg",msg);
					return msg;
				}
		    }
		);
		
		//在消息内部类中取得消息,供日志输出,返回给调用者使用
		return messageMap.get("msg");
	}
	
	/**
	 * 接收消息,使用JMS MessageConsumer 接收消息
	 * @param receiveInfo 接收应用信息
	 * @param nodeInfo 所属节点信息
	 * @return  消息
	 */
	private Message receiveMessageWithJMS(ReceiveAppInfoDTO receiveInfo,NodeInfoDTO nodeInfo){
		//获取应用连接信息
		Destination destination =  (Destination)XchUtil.lookupJndiObject(nodeInfo.getDestinationJNDIName());
		//获取接收用连接(连接类型2)
		Connection connection = lookupConnection(2,nodeInfo.getConnectionFactoryJNDIName());	
		//定义一个会话
		Session session = null;
		//定义一个消息消费者
		MessageConsumer consumer = null;		
		// Any failure below, including a received message that is not an ObjectMessage, removes
		// the cached receive connection (key 2 plus the factory JNDI name) and is rethrown
		// unchecked.
		try {
			//非事务会话,消息接收后自动确认
			session = connection.createSession(false,Session.AUTO_ACKNOWLEDGE);
			//创建消息消费者,并设置MessageSelector以便过滤消息
			consumer = session.createConsumer(destination,receiveInfo.getMessageSelector(),false);
			ObjectMessage objectMessage = null;
			//超时值小于0时非阻塞接收
			if(receiveInfo.getReceiveTimeout()<0){
				// A negative timeout polls once. Zero blocks until a message arrives, and a
				// positive value waits that many milliseconds; for example, 5000 waits up to five
				// seconds and then yields null.
				objectMessage = (ObjectMessage)consumer.receiveNoWait();
			}else if(receiveInfo.getReceiveTimeout()==0){
				//超时值为0时一直阻塞直到收到消息
				objectMessage = (ObjectMessage)consumer.receive();
			}else{
				//超时值大于0时按超时值等待
				objectMessage = (ObjectMessage)consumer.receive(receiveInfo.getReceiveTimeout());
			}		
			if(objectMessage == null){
				return null;
			}
			return objectMessage;
		} catch (Exception e) {
			//如果连接有问题,从连接缓存中清除
			connectionTable.remove(2+nodeInfo.getConnectionFactoryJNDIName());
			throw new RuntimeException(e);
		}finally{
			// Only the consumer and session are closed. The connection stays cached for the next
			// call, and close failures are traced, not thrown, so they never mask the result or
			// the original exception.
			if (consumer != null) {
				try {
					consumer.close();
				}
				catch (JMSException ex) {
					logger.trace("Could not close JMS MessageProducer", ex);
				}
				catch (Throwable ex) {
					logger.trace("Unexpected exception on closing JMS MessageProducer", ex);
				}
			}
			if (session != null) {
				try {
					session.close();
				}
				catch (JMSException ex) {
					logger.trace("Could not close JMS Session", ex);
				}
				catch (Throwable ex) {
					logger.trace("Unexpected exception on closing JMS Session", ex);
				}
			}
		}
	}
	
	/**
	 * 使用发送应用信息中的配置,使用JMS MessageProducer 发送消息
	 * @param sendInfo 发送应用信息
	 * @param nodeInfo 所属节点信息
	 * @param message 需要发送的消息对象
	 * @return 消息
	 */
	private Message sendMessageWithJMS(SendAppInfoDTO sendInfo,NodeInfoDTO nodeInfo,final Serializable message){
		//获取应用连接信息
		Destination destination =  (Destination)XchUtil.lookupJndiObject(nodeInfo.getDestinationJNDIName());
		//获取发送用连接(连接类型1)
		Connection connection = lookupConnection(1,nodeInfo.getConnectionFactoryJNDIName());	
		//定义一个会话
		Session session = null;
		//定义一个消息生产者
		MessageProducer producer = null;		
		// Delivery mode, priority and time-to-live are set on the producer and therefore apply to
		// every message it sends, here just the one.
		try {
			//非事务会话,自动确认
			session = connection.createSession(false,Session.AUTO_ACKNOWLEDGE);
			//从会话创建消息生产者
			producer = session.createProducer(destination);
			//在生产者对象中设置消息送达方式
			producer.setDeliveryMode(sendInfo.getJmsDeliveryMode());
			//在生产者对象中设置消息优先级
			producer.setPriority(sendInfo.getJmsPriority());
			//在生产者对象中设置本次发送的消息寿命时间
			producer.setTimeToLive(sendInfo.getJmsExpiration());
			//利用会话对象创建消息并set消息对象
			ObjectMessage objectMessage = session.createObjectMessage();
			objectMessage.setObject(message);
			objectMessage.setJMSType(sendInfo.getJmsType());
			//发送消息
			producer.send(objectMessage);
			// After send, the provider has set the message ID, timestamp and expiration on this
			// object. For example, a time-to-live of 60000 gives an expiration one minute after
			// the send timestamp, and 0 gives no expiration.
			return objectMessage;
		} catch (Exception e) {
			//如果连接有问题,从连接缓存中清除
			connectionTable.remove(1+nodeInfo.getConnectionFactoryJNDIName());
			throw new RuntimeException(e);
		}finally{
			//如果消息处理完毕,关闭生产者和会话
			if (producer != null) {
				try {
					// As on receive, only the producer and session are closed, and the connection
					// under type 1 stays cached.
					producer.close();
				}
				catch (JMSException ex) {
					logger.trace("Could not close JMS MessageProducer", ex);
				}
				catch (Throwable ex) {
					logger.trace("Unexpected exception on closing JMS MessageProducer", ex);
				}
			}
			if (session != null) {
				try {
					session.close();
				}
				catch (JMSException ex) {
					logger.trace("Could not close JMS Session", ex);
				}
				catch (Throwable ex) {
					logger.trace("Unexpected exception on closing JMS Session", ex);
				}
			}
		}
	}
	
	/**
	 * 写消息日志
	 * @param info 接收方信息或发送方信息
	 * @param message  消息对象
	 */
	private void writeMessageLog(Object info,ObjectMessage message){
		// Any failure, including one in createMessageLog, is rethrown unchecked, so the caller
		// sees an error even though the message was already sent or received and acknowledged.
		try {
			// Send versus receive is decided by exact runtime class: only an object whose class is
			// SendAppInfoDTO is logged as a send ("0"), and anything else is cast to
			// ReceiveAppInfoDTO and logged as a receive ("1").
			MessageLogDTO messageLogDTO = new MessageLogDTO();
			//应用编码
			messageLogDTO.setAppCode(
					info.getClass()==SendAppInfoDTO.class?((SendAppInfoDTO)info).getCode():((ReceiveAppInfoDTO)info).getCode());
			//设置关联消息ID
			messageLogDTO.setCorrelationMessageId(message.getJMSCorrelationID());
			//设置消息送达方式
			messageLogDTO.setDeliveryMode(message.getJMSDeliveryMode());
			//设置消息JAVA类型
			messageLogDTO.setJavaClassType(message.getObject().getClass().toString());
			//设置消息时间戳
			messageLogDTO.setJmsTimestamp(new Date(message.getJMSTimestamp()));
			//设置JMS类型
			messageLogDTO.setJmsType(message.getJMSType());
			//设置消息ID
			messageLogDTO.setMessageId(message.getJMSMessageID());
			//消息模式
			messageLogDTO.setMessageMode("1");
			//节点编码
			messageLogDTO.setNodeId(
					info.getClass()==SendAppInfoDTO.class?((SendAppInfoDTO)info).getNodeId():((ReceiveAppInfoDTO)info).getNodeId());
			//收发类型,发送为"0",接收为"1"
			messageLogDTO.setOperateType(
					info.getClass()==SendAppInfoDTO.class?"0":"1");
			//优先级
			messageLogDTO.setPriority(message.getJMSPriority());
			//存留日期
			messageLogDTO.setJmsExpiration(message.getJMSExpiration()<=0?null:new Date(message.getJMSExpiration()));
			//入库日期
			messageLogDTO.setInsertTime(new Date());
			// Expiration 0 means the message never expires, so it is stored as null; any positive
			// value is stored as a date.
			xchConfigService.createMessageLog(messageLogDTO);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 建立连接,该方法根据连接类型和JNDI名称从连接缓存(connectionTable)中取得连接对象,
	 * 如果对象不存在的话,就新建连接,并保存进缓存中
	 * @param conType 连接类型
	 * @param jndiName JNDI名称 
	 */
	public Connection lookupConnection(int conType,String jndiName){
		//根据连接类型和JNDI名称从连接缓存(connectionTable)中取得连接对象
		Connection con = connectionTable.get(conType+jndiName);
		// The key joins type and name as a string, e.g. type 2 with "jms/cf" gives "2jms/cf", so
		// sending and receiving hold separate connections to the same factory.
		if(con == null){
			//根据JNDI名称从JNDI容器中获取连接工厂
			ConnectionFactory connectionFactory=(ConnectionFactory)XchUtil.lookupJndiObject(jndiName);
			//用连接工厂创建一个连接对象
			try {
				// The connection is started before caching because a consumer on an unstarted
				// connection receives nothing. If creation or start throws, nothing is cached, and
				// the next call tries again.
				con = connectionFactory.createConnection();
				//启动连接对象
				con.start();
				connectionTable.put(conType+jndiName,con);
			} catch (JMSException e) {
				throw new RuntimeException(e);
			}
		}
		// A cached connection is returned as is, without checking that it still works; only the
		// catch blocks in the send and receive methods remove broken ones.
		return con;
	}	
	
	/**
	 * 把非事务XA会话的XAResource登记到JTA事务中
	 * @param session
	 */
	@SuppressWarnings("unused")
	private void setSessionInJTA(Session session){
		// The resource is enlisted only for an XA session that is not locally transacted, in the
		// transaction currently bound to the JTA manager, and any failure while enlisting is
		// rethrown unchecked.
		if (session instanceof XASession) {
			try {
				if (!session.getTransacted()) {
					XASession xaSession = (XASession) session;
					XAResource xAResource = xaSession.getXAResource();
					this.springJtaTransactionManager.getTransactionManager().getTransaction().enlistResource(xAResource);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * 提交会话,目前不做任何处理
	 * @param session
	 * @throws JMSException
	 */
	@SuppressWarnings("unused")
	private void commitSession(Session session) throws JMSException{
		if (session instanceof XASession) {
			//暂无处理
		}
		else if (session.getTransacted()) {
			//暂无处理
		}
	}
}
