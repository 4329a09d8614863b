package gov.calridor.fasp.sec.remote.dto;

import java.io.Serializable;
import java.util.Set;

/**
 * A remote service (table T_SECSERVICE): its URL (the exporter bean name), name, type
 * (0 = open to every caller, 2 = registered at start) and the menus granted to call it.
 */
public class RemoteServiceDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String url;
	private String name;
	private int servicetype;
	private String remark;
	private Set securityset;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getServicetype() {
		return servicetype;
	}

	public void setServicetype(int servicetype) {
		this.servicetype = servicetype;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Set getSecurityset() {
		return securityset;
	}

	public void setSecurityset(Set securityset) {
		this.securityset = securityset;
	}
}
