/*
 * Serializable envelope for one exchange message: its id and correlation id, the source and target
 * address and app code, JMS type, delivery mode, priority, time to live, a syn flag and a payload.
 * Fields are set one by one, and none depends on another here.
 */
package gov.calridor.fasp.nxch.server.dto;

import java.util.Date;

/** A message between exchange apps: addresses, app codes, JMS options and the payload. */
public class MessageDTO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * No id is generated here; it stays null until a caller sets one.
	 */
	private String messageId;
	private String correlationMessageId;
	private String fromAddress;
	private String fromCode;
	private String toAddress;
	private String toCode;
	private String jmsType;
	/**
	 * Primitive, so it reads 0 when never set; no range check is made on any value passed in.
	 */
	private int deliveryMode;
	private int priority;
	/**
	 * A long that reads 0 when never set.
	 */
	private long timeToLive;
	/**
	 * False unless set.
	 */
	private boolean syn;
	/**
	 * The payload must itself be Serializable for the whole message to serialize; it is stored by
	 * reference, as given.
	 */
	private java.io.Serializable object;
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
	public String getFromAddress() {
		return fromAddress;
	}
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}
	public String getFromCode() {
		return fromCode;
	}
	public void setFromCode(String fromCode) {
		this.fromCode = fromCode;
	}
	public String getToAddress() {
		return toAddress;
	}
	public void setToAddress(String toAddress) {
		this.toAddress = toAddress;
	}
	public String getToCode() {
		return toCode;
	}
	public void setToCode(String toCode) {
		this.toCode = toCode;
	}
	public String getJmsType() {
		return jmsType;
	}
	public void setJmsType(String jmsType) {
		this.jmsType = jmsType;
	}
	public int getDeliveryMode() {
		return deliveryMode;
	}
	public void setDeliveryMode(int deliveryMode) {
		this.deliveryMode = deliveryMode;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public long getTimeToLive() {
		return timeToLive;
	}
	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}
	public boolean isSyn() {
		return syn;
	}
	public void setSyn(boolean syn) {
		this.syn = syn;
	}
	public java.io.Serializable getObject() {
		return object;
	}
	public void setObject(java.io.Serializable object) {
		this.object = object;
	}
}
