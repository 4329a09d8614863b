/*
 * Serializable log row for one message. It carries the same id, correlation id, delivery mode, JMS
 * type and priority fields as MessageDTO, plus an app code, a node id, a Java class type string,
 * the JMS timestamp and expiration as dates, a message mode and the insert time. Accessors only
 * read or write their fields.
 */
package gov.calridor.fasp.nxch.server.dto;

import java.util.Date;

/** Log row of one message sent ("0") or received ("1"). */
public class MessageLogDTO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Primitive ids read 0 when unset, both here and for nodeId.
	 */
	private int id;
	private String appCode;
	private int nodeId;
	/**
	 * A String, so compare it with equals against "0" or "1", not with ==.
	 */
	private String operateType;
	private String messageId;
	private String correlationMessageId;
	/**
	 * Reads 0 when unset, like priority.
	 */
	private int deliveryMode;
	private String javaClassType;
	/**
	 * Dates are stored and returned by reference, here and for jmsExpiration and insertTime.
	 */
	private Date jmsTimestamp;
	private String jmsType;
	/**
	 * A free-form string; nothing here limits its values.
	 */
	private String messageMode;
	private int priority;
	private Date jmsExpiration;
	private Date insertTime;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAppCode() {
		return appCode;
	}
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getCorrelationMessageId() {
		return correlationMessageId;
	}
	public void setCorrelationMessageId(String correlationMessageId) {
		this.correlationMessageId = correlationMessageId;
	}
	public int getDeliveryMode() {
		return deliveryMode;
	}
	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}
	public String getJavaClassType() {
		return javaClassType;
	}
	public void setJavaClassType(String javaClassType) {
		this.javaClassType = javaClassType;
	}
	public Date getJmsTimestamp() {
		return jmsTimestamp;
	}
	public void setJmsTimestamp(Date jmsTimestamp) {
		this.jmsTimestamp = jmsTimestamp;
	}
	public String getJmsType() {
		return jmsType;
	}
	public void setJmsType(String jmsType) {
		this.jmsType = jmsType;
	}
	public String getMessageMode() {
		return messageMode;
	}
	public void setMessageMode(String messageMode) {
		this.messageMode = messageMode;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public Date getJmsExpiration() {
		return jmsExpiration;
	}
	public void setJmsExpiration(Date jmsExpiration) {
		this.jmsExpiration = jmsExpiration;
	}
	public Date getInsertTime() {
		return insertTime;
	}
	public void setInsertTime(Date insertTime) {
		this.insertTime = insertTime;
	}
}
