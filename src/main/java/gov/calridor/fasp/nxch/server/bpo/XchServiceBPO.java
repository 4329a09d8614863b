/*
 * Sends business objects between applications over JMS and receives them. Each outgoing object is
 * wrapped in a MessageDTO whose JMSType is "asyn-" or "syn-" plus the target application code. It
 * goes to the default destination through a connection factory chosen by the target address code,
 * and is then logged. Receiving, whether polled or by a registered listener, always uses the local
 * default connection factory, with a JMSType selector. A synchronous request is answered with an
 * "asyn-" reply to the sender's address, carrying the request's message id as its correlation id,
 * and the sender blocks on a selector for that id. The address code and connection factories are
 * cached in static fields shared by every instance, and the setters must be called before any send
 * or receive.
 */
package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.NXCHException;
import gov.calridor.fasp.nxch.jms.IMessageListener;
import gov.calridor.fasp.nxch.jms.IMessageLoger;
import gov.calridor.fasp.nxch.jms.LTJmsTemplate;
import gov.calridor.fasp.nxch.jms.ResponseSynMessageCreator;
import gov.calridor.fasp.nxch.server.bo.IAddressService;
import gov.calridor.fasp.nxch.server.dto.AddressDTO;
import gov.calridor.fasp.nxch.server.dto.MessageDTO;
import gov.calridor.fasp.nxch.service.IXchService;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.UUID;

import javax.jms.ConnectionFactory;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

import org.apache.activemq.ActiveMQXAConnectionFactory;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.listener.SimpleMessageListenerContainer;
import org.springframework.jms.support.converter.MessageConverter;
import org.springframework.transaction.jta.JtaTransactionManager;

/**
 * 提供与交换通讯有关的方法
 * 
 * @see IXchService
 */
public class XchServiceBPO implements IXchService
{
	// 消息日志记录器
	private IMessageLoger messageLoger;

	// 引用地址服务
	private IAddressService addressService;

	// conn 连接工厂,纪录已有的连接工厂, key:addressCode
	private static Hashtable connectionFactoryTable = new Hashtable();

	// 本地地址代码
	private static String localAddressCode;

	// queue, destination
	private Destination defaultDestination;

	// message convert
	private MessageConverter defaultMessageConverter;

	// JTA 事务管理器
	private JtaTransactionManager springJtaTransactionManager;

	// conn
	private ConnectionFactory defaultConnectionFactory;

	public Destination getDefaultDestination()
	{
		return defaultDestination;
	}

	public IAddressService getAddressService()
	{
		return addressService;
	}

	public void setAddressService(IAddressService addressService)
	{
		this.addressService = addressService;
	}

	public void setDefaultDestination(Destination defaultDestination)
	{
		this.defaultDestination = defaultDestination;
	}

	public MessageConverter getDefaultMessageConverter()
	{
		return defaultMessageConverter;
	}

	public void setDefaultMessageConverter(
			MessageConverter defaultMessageConverter)
	{
		this.defaultMessageConverter = defaultMessageConverter;
	}

	public ConnectionFactory getDefaultConnectionFactory()
	{
		return defaultConnectionFactory;
	}

	public void setDefaultConnectionFactory(
			ConnectionFactory defaultConnectionFactory)
	{
		this.defaultConnectionFactory = defaultConnectionFactory;
	}

	public IMessageLoger getMessageLoger()
	{
		return messageLoger;
	}

	public void setMessageLoger(IMessageLoger messageLoger)
	{
		this.messageLoger = messageLoger;
	}

	public JtaTransactionManager getSpringJtaTransactionManager()
	{
		return springJtaTransactionManager;
	}

	public void setSpringJtaTransactionManager(
			JtaTransactionManager springJtaTransactionManager)
	{
		this.springJtaTransactionManager = springJtaTransactionManager;
	}

	/**
	 * 获取本地地址代码
	 * 
	 * @return 地址代码
	 */
	private String getLocalAddressCode()
	{
		// A null or empty cache triggers a fresh lookup, so an address service that keeps
		// returning empty is queried on every call.
		if (localAddressCode == null || localAddressCode.equals(""))
		{
			localAddressCode = addressService.getLocalAreaCode();

		}
		return localAddressCode;
	}

	/**
	 * 接收异步消息
	 * 
	 * @param myCode
	 *            登录的消息队列
	 * @return 对象消息
	 * @throws AppException
	 */
	private Object receiveMessage(String myCode) throws AppException
	{
		// Only messages whose JMSType is "asyn-" plus this code match, so synchronous requests
		// ("syn-") and replies addressed to other applications stay on the queue.
		MessageDTO messageDTO = receive("JMSType='asyn-" + myCode + "'");
		if (messageDTO != null)
		{
			return messageDTO.getObject();
		}
		return null;
	}

	/**
	 * 发送异步消息
	 * 
	 * @param fromAppCode
	 *            消息生产者应用
	 * @param toAppCode
	 *            消息接收者应用
	 * @param toAddressCode
	 *            消息接收者地址
	 * @param message
	 *            要发送的消息对象
	 * @throws JMSException
	 */
	private void sendMessage(String fromAppCode, String toAppCode,
			String toAddressCode, Object message) throws JMSException
	{
		MessageDTO messageDTO = new MessageDTO();
		messageDTO.setJmsType("asyn-" + toAppCode);
		messageDTO.setFromAddress(getLocalAddressCode());
		messageDTO.setFromCode(fromAppCode);
		messageDTO.setToAddress(toAddressCode);
		messageDTO.setToCode(toAppCode);
		messageDTO.setObject((Serializable) message);
		send(messageDTO);

	}

	/**
	 * 发送同步消息
	 * 
	 * @param fromAppCode
	 *            消息生产者应用
	 * @param toAppCode
	 *            消息接收者应用
	 * @param toAddressCode
	 *            消息接收者地址
	 * @param message
	 *            要发送的消息对象
	 * @param timeOut
	 *            同步消息返回响应的超时时间,如为0,则永不超时
	 * @return 同步消息返回响应对象
	 * @throws JMSException
	 * 
	 */
	private Object sendSynMessage(String fromAppCode, String toAppCode,
			String toAddressCode, Object message, long timeOut)
			throws AppException, JMSException
	{
		MessageDTO messageDTO = new MessageDTO();
		messageDTO.setJmsType("syn-" + toAppCode);
		messageDTO.setFromAddress(getLocalAddressCode());
		messageDTO.setFromCode(fromAppCode);
		messageDTO.setToAddress(toAddressCode);
		messageDTO.setToCode(toAppCode);
		messageDTO.setObject((Serializable) message);
		messageDTO.setSyn(true);

		// The same timeOut serves as both the request's time-to-live and the reply wait, so a 5000
		// ms call lets the request expire on the broker after 5 s. Priority 9 is the highest JMS
		// priority, and a timeOut of 0 gives a JMS time-to-live that never expires.
		send(messageDTO, DeliveryMode.PERSISTENT, 9,
				timeOut);
		// Must run after send, because send fills messageDTO's message id from the JMS message id,
		// and the reply is matched on that id as JMSCorrelationID.
		MessageDTO rMessageDTO = receive("JMSType='asyn-" + fromAppCode
				+ "' AND JMSCorrelationID='" + messageDTO.getMessageId() + "'",
				timeOut);

		if (rMessageDTO != null)
		{
			return rMessageDTO.getObject();
		}
		return null;
	}

	/**
	 * 接收同步消息
	 * 
	 * @param myCode
	 *            应用代码
	 * @param responseSynMessageCreator
	 *            同步回复消息创建器
	 * @throws AppException
	 * @throws JMSException
	 */
	private void receiveSynMessage(String myCode,
			ResponseSynMessageCreator responseSynMessageCreator)
			throws AppException, JMSException
	{

		// Handles at most one pending request per call; if none matches, nothing is sent and the
		// caller still gets null.
		MessageDTO messageDTO = receive("JMSType='syn-" + myCode + "'");
		if (messageDTO != null)
		{
			Serializable object = (Serializable) responseSynMessageCreator
					.responseSynMessage(messageDTO.getObject());
			MessageDTO rMessageDTO = new MessageDTO();
			// The reply gets a random UUID here, but send overwrites it with the broker-assigned
			// JMS message id before logging.
			rMessageDTO.setMessageId(UUID.randomUUID().toString());
			// The reply is typed "asyn-" plus the requester's code, which is exactly the selector
			// sendSynMessage is blocking on.
			rMessageDTO.setJmsType("asyn-" + messageDTO.getFromCode());
			rMessageDTO.setFromAddress(getLocalAddressCode());
			rMessageDTO.setFromCode(myCode);
			rMessageDTO.setToAddress(messageDTO.getFromAddress());
			rMessageDTO.setToCode(messageDTO.getFromCode());
			rMessageDTO.setObject(object);
			rMessageDTO.setCorrelationMessageId(messageDTO.getMessageId());

			// Replies live for 3600000 ms, one hour, at top priority 9.
			send(rMessageDTO, DeliveryMode.PERSISTENT,
					9, 3600000);
		}
	}

	/**
	 * 发送消息，参数对象，包含发送消息的参数
	 * 
	 * @param messageDTO
	 *            包含发送消息的参数的对象
	 * @throws javax.jms.JMSException
	 */
	private void send(MessageDTO messageDTO) throws JMSException
	{
		// Plain asynchronous sends use JMS default priority 4 and a time-to-live of 86400000 ms,
		// which is 24 hours.
		send(messageDTO, DeliveryMode.PERSISTENT, Message.DEFAULT_PRIORITY,
				86400000);
	}

	/**
	 * 发送消息
	 * 
	 * @param messageDTO
	 *            对于业务消息对象的封装
	 * @param deliveryMode
	 *            消息有效性模式
	 * @param priority
	 *            消息优先级
	 * @param timeToLive
	 *            消息有效时间
	 * @throws javax.jms.JMSException
	 */
	private void send(MessageDTO messageDTO, int deliveryMode, int priority,
			long timeToLive) throws JMSException
	{
		// A fresh template per call, bound to the broker of the target address, so the QoS
		// settings below never leak between sends.
		LTJmsTemplate jmsTemplate = getJmsTemplateByAddressCode(messageDTO
				.getToAddress());
		jmsTemplate.setMessageConverter(defaultMessageConverter);
		jmsTemplate.setDeliveryMode(deliveryMode);
		jmsTemplate.setDeliveryPersistent(true);
		jmsTemplate.setExplicitQosEnabled(true);
		jmsTemplate.setMessageIdEnabled(true);
		jmsTemplate.setMessageTimestampEnabled(true);
		jmsTemplate.setPriority(priority);
		jmsTemplate.setTimeToLive(timeToLive);
		jmsTemplate.setSessionTransacted(true);
		// The QoS values are copied into the DTO before conversion so that the sent and logged
		// object records how it was delivered.
		messageDTO.setDeliveryMode(jmsTemplate.getDeliveryMode());
		messageDTO.setPriority(jmsTemplate.getPriority());
		messageDTO.setTimeToLive(jmsTemplate.getTimeToLive());
		Message m = jmsTemplate.convertAndSendAndReturn(defaultDestination,
				messageDTO);
		// Overwrites any id set earlier; callers read this id afterwards to correlate replies.
		messageDTO.setMessageId(m.getJMSMessageID());
		messageLoger.writeLog(messageDTO, true);
	}

	/**
	 * 接收消息
	 * 
	 * @param messageSelector
	 *            消息过滤器,格式为"JMSType='FinanceXCH.I.19'"
	 * @return MessageDTO
	 * 
	 */
	private MessageDTO receive(String messageSelector)
	{
		return receive(messageSelector, -1);

	}

	/**
	 * 接收消息
	 * 
	 * @param messageSelector
	 *            消息过滤器,格式为"JMSType='FinanceXCH.I.19'"
	 * @param timeOut
	 *            超时时间
	 * @return MessageDTO
	 * 
	 */
	private MessageDTO receive(String messageSelector, long timeOut)
	{
		// Passing null selects the local default factory, so reads never go to a remote broker
		// whatever the sender's address.
		JmsTemplate jmsTemplate = getJmsTemplateByAddressCode(null);
		jmsTemplate.setSessionTransacted(true);
		jmsTemplate.setConnectionFactory(defaultConnectionFactory);
		jmsTemplate.setDefaultDestination(defaultDestination);
		jmsTemplate.setMessageConverter(defaultMessageConverter);
		jmsTemplate.setReceiveTimeout(timeOut);
		Object rO = jmsTemplate.receiveSelectedAndConvert(messageSelector);

		if (rO != null)
		{
			// The cast relies on defaultMessageConverter producing MessageDTO objects; any other
			// converted type throws ClassCastException.
			MessageDTO messageDTO = (MessageDTO) rO;
			messageLoger.writeLog(messageDTO, false);
			return (MessageDTO) rO;
		}
		return null;
	}

	/**
	 * 根据地址代码获取连接工厂
	 * 
	 * @param addressCode
	 *            地址代码
	 * @return 连接工厂
	 */
	private ConnectionFactory getConnectionFactoryByCode(String addressCode)
	{
		if (connectionFactoryTable.get(addressCode) == null)
		{
			AddressDTO address = addressService
					.getAddressByAreaCode(addressCode);
			ActiveMQXAConnectionFactory factory = new ActiveMQXAConnectionFactory(
					"tcp://" + address.getIp() + ":" + address.getPort());
			connectionFactoryTable.put(addressCode, factory);
		}

		return (ConnectionFactory) connectionFactoryTable
				.get(addressCode);
	}

	/**
	 * 根据地址代码获取消息处理连接器
	 * 
	 * @param addressCode
	 *            地址代码
	 * @return 消息连接处理器
	 */
	private LTJmsTemplate getJmsTemplateByAddressCode(String addressCode)
	{
		// A null code means the local broker; any other code is resolved through the static
		// factory cache.
		LTJmsTemplate jmsTemplate = new LTJmsTemplate();
		if (addressCode == null)
		{
			jmsTemplate.setConnectionFactory(defaultConnectionFactory);
		}
		else
		{
			jmsTemplate.setConnectionFactory(getConnectionFactoryByCode(addressCode));
		}
		jmsTemplate
				.setSpringJtaTransactionManager(springJtaTransactionManager);
		return jmsTemplate;
	}

	/**
	 * 接收消息的监听器
	 * 
	 * @see MessageListener
	 */
	private class DefaultMessageListener implements MessageListener
	{

		/**
		 * The application callback that receives only the payload object and, for synchronous
		 * listeners, supplies the reply.
		 */
		private IMessageListener messageListener;

		/**
		 * 构造方法
		 * 
		 * @param messageListener
		 *            监听器
		 */
		public DefaultMessageListener(IMessageListener messageListener)
		{
			this.messageListener = messageListener;
		}

		/**
		 * 对消息进行接收处理
		 * 
		 * @see javax.jms.MessageListener#onMessage(javax.jms.Message)
		 * @param message
		 *            消息对象
		 * 
		 */
		@Override
		public void onMessage(Message message)
		{
			// The listener assumes every delivered message is an ObjectMessage; other message
			// types throw ClassCastException outside the try block.
			ObjectMessage objectMessage = (ObjectMessage) message;
			try
			{
				// through the converter, which gives the DTO its JMS message id for the reply's correlation
				MessageDTO messageDTO = (MessageDTO) defaultMessageConverter.fromMessage(objectMessage);
				messageLoger.writeLog(messageDTO, false);
				// Only the unwrapped payload reaches the application; addressing fields stay in
				// messageDTO for building the reply.
				Object rO = messageListener.onMessage(messageDTO.getObject());

				// 如为同步消息监听，将返回值发送回原地址

				if (messageListener.isSyn())
				{
					MessageDTO rMessageDTO = new MessageDTO();
					rMessageDTO.setMessageId(UUID.randomUUID().toString());
					rMessageDTO.setJmsType("asyn-" + messageDTO.getFromCode());
					rMessageDTO
							.setFromAddress(getLocalAddressCode());
					// The reply's sender code is the request's target code, the application this
					// listener was registered for.
					rMessageDTO.setFromCode(messageDTO.getToCode());
					rMessageDTO.setToAddress(messageDTO.getFromAddress());
					rMessageDTO.setToCode(messageDTO.getFromCode());
					rMessageDTO.setObject((Serializable) rO);
					rMessageDTO.setCorrelationMessageId(messageDTO
							.getMessageId());

					send(rMessageDTO, DeliveryMode.PERSISTENT,
							9, 3600000);
				}

			}
			catch (JMSException e)
			{
				e.printStackTrace();
				// Rethrowing unchecked lets the transacted listener container see the failure and
				// roll back the session instead of acknowledging the message.
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * 接收消息
	 * <p>
	 * 接收异步消息时传入参数responseSynMessageCreator = null,否则认为是同步消息 接收同步消息时传入参数
	 * responseSynMessageCreator responseSynMessageCreator=ResponseSynMessageCreator实例;
	 * 
	 * </p>
	 * 
	 * @param myAppCode
	 *            登录消息队列应用代码
	 * @param responseSynMessageCreator同步消息时的响应创建器
	 * @return 对象消息
	 * @throws NXCHException
	 * @see IXchService#receiveMessage(java.lang.String,
	 *      ResponseSynMessageCreator)
	 */
	@Override
	public Object receiveMessage(String myAppCode,
			ResponseSynMessageCreator responseSynMessageCreator)
			throws NXCHException
	{
		try
		{
			// A null creator selects an asynchronous poll that returns the payload; a creator
			// selects answering one synchronous request, and the method then returns null.
			if (responseSynMessageCreator == null)
			{
				return receiveMessage(myAppCode);
			}
			else
			{
				receiveSynMessage(myAppCode, responseSynMessageCreator);
				return null;
			}
		}
		catch (Exception e)
		{
			// Every failure, checked or not, reaches callers as NXCHException with the original
			// cause attached.
			throw new NXCHException("接收消息异常", e);
		}

	}

	/**
	 * 发送同步或异步消息
	 * 
	 * @param fromAppCode
	 *            发送消息的应用代码
	 * @param toAppCode
	 *            待发送目标的应用代码
	 * @param toAddressCode
	 *            接收消息地址代码
	 * @param message
	 *            发送的消息
	 * @param isSyn
	 *            是否是同步消息
	 * @param timeOut
	 *            超时时间
	 * @throws NXCHException
	 * @return Object
	 * @see gov.calridor.fasp.nxch.service.IXchService#sendMessage(java.lang.String,
	 *      java.lang.String, java.lang.String, java.lang.Object, boolean, long)
	 * 
	 */
	@Override
	public Object sendMessage(String fromAppCode, String toAppCode,
			String toAddressCode, Object message, boolean isSyn, long timeOut)
			throws NXCHException
	{
		try
		{
			// Only the synchronous path returns a value, the reply payload or null on timeout;
			// asynchronous sends always return null.
			if (isSyn)
			{
				return sendSynMessage(fromAppCode, toAppCode, toAddressCode,
						message, timeOut);
			}
			else
			{
				sendMessage(fromAppCode, toAppCode, toAddressCode, message);
				return null;
			}
		}
		catch (Exception e)
		{
			throw new NXCHException("发送消息异常", e);
		}
	}

	/**
	 * 设置消息监听器
	 * 
	 * @param myAppCode
	 *            本地应用代码
	 * @param listener
	 *            消息监听器
	 * @see gov.calridor.fasp.nxch.service.IXchService#setMessageListener(java.lang.String,
	 *      IMessageListener)
	 * 
	 */
	@Override
	public void setMessageListener(String myAppCode, IMessageListener listener)
	{
		SimpleMessageListenerContainer lc = new SimpleMessageListenerContainer();
		lc.setConnectionFactory(defaultConnectionFactory);
		lc.setDestination(defaultDestination);
		// A synchronous listener consumes "syn-" requests, while an asynchronous one consumes
		// "asyn-" messages, which also include replies addressed to this application.
		if (listener.isSyn())
		{
			lc.setMessageSelector("JMSType='syn-" + myAppCode + "'");
		}
		else
		{
			lc.setMessageSelector("JMSType='asyn-" + myAppCode + "'");
		}
		// The inner class reads the outer instance's converter, logger and address fields, so
		// these must be set before messages arrive.
		lc.setMessageListener(new XchServiceBPO.DefaultMessageListener(
				listener));
		lc.setSessionTransacted(true);
		// Initializes the container with the properties set above; the consumers start on the next
		// line.
		lc.afterPropertiesSet();
		// Spring 3 containers deliver only once started
		lc.start();
	}
}
