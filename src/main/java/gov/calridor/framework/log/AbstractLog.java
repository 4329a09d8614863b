/*
 * Keeps six shared log columns as protected fields, so subclasses can set them directly, and
 * exposes each through a get/set pair. Beyond what CommonDTO provides, the class adds no behavior.
 */
package gov.calridor.framework.log;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Common fields of the v1 log rows (business, error and system logs).
 */
public abstract class AbstractLog extends CommonDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so it reads as 0 until a value is set.
	 */
	protected int logid;
	protected String username;
	protected String functionname;
	protected String message;
	/**
	 * Held as text rather than a Date, so its format is whatever the writer stored.
	 */
	protected String datetime;
	protected String remoteip;

	public int getLogid() {
		return logid;
	}

	public void setLogid(int logid) {
		this.logid = logid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFunctionname() {
		return functionname;
	}

	public void setFunctionname(String functionname) {
		this.functionname = functionname;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getRemoteip() {
		return remoteip;
	}

	public void setRemoteip(String remoteip) {
		this.remoteip = remoteip;
	}
}
