/*
 * Serializable bean with no logic: each field is set and read only through its getter and setter,
 * unchecked, so a null, zero or negative port is kept as given.
 */
package gov.calridor.fasp2.xch.core.bo;

import java.io.Serializable;
import java.util.List;

/**
 * An exchange node: its address, its applications and its server guid.
 */
public class Fasp2Machine implements Serializable {

	private static final long serialVersionUID = 6374201983215540715L;
	private String ip;
	private int port;
	private List<String> appids;
	private String fasp2guid;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public List<String> getAppids() {
		return appids;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show
	 * through getAppids.
	 */
	public void setAppids(List<String> appids) {
		this.appids = appids;
	}

	public String getFasp2guid() {
		return fasp2guid;
	}

	public void setFasp2guid(String fasp2guid) {
		this.fasp2guid = fasp2guid;
	}
}
