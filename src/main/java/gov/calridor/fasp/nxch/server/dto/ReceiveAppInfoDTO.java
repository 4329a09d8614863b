/*
 * Serializable settings of one receiving app: its code, description, node id, message selector
 * string and receive timeout, with plain accessors.
 */
package gov.calridor.fasp.nxch.server.dto;

import java.util.Date;

/** Receiving app: its node, message selector and receive timeout (ms; <0 waits, 0 no wait). */
public class ReceiveAppInfoDTO implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	private String code;
	private String description;
	private int nodeId;
	/**
	 * Null until set; it is held as an opaque string and not parsed here.
	 */
	private String messageSelector;
	/**
	 * Reads 0 when never set, which by the class rule means no wait.
	 */
	private long receiveTimeout;
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getNodeId() {
		return nodeId;
	}
	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}
	public String getMessageSelector() {
		return messageSelector;
	}
	public void setMessageSelector(String messageSelector) {
		this.messageSelector = messageSelector;
	}
	public long getReceiveTimeout() {
		return receiveTimeout;
	}
	public void setReceiveTimeout(long receiveTimeout) {
		this.receiveTimeout = receiveTimeout;
	}
}
