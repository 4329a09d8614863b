/*
 * Bean with no checks and no derived values: each setter stores what it is given, and the lists
 * are kept by reference, so whoever builds the reply and whoever reads it share them.
 */
package gov.calridor.fasp2.xch.core.bo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The reply to a synchronous exchange message: one XCHResult per node that handled it.
 */
public class XCHReturn implements Serializable {

	private static final long serialVersionUID = -3526722707707461447L;
	private String dataguid;
	private Date sendTime;
	private Date returnTime;
	private List<String> route;
	/**
	 * LocalSendTaskService reads only the first entry's result and takes it as the status code, so
	 * a reply it receives needs at least one entry here.
	 */
	private List<XCHResult> returnObjs;

	public String getDataguid() {
		return dataguid;
	}

	public void setDataguid(String dataguid) {
		this.dataguid = dataguid;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Date getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(Date returnTime) {
		this.returnTime = returnTime;
	}

	public List<String> getRoute() {
		return route;
	}

	public void setRoute(List<String> route) {
		this.route = route;
	}

	public List<XCHResult> getReturnObjs() {
		return returnObjs;
	}

	public void setReturnObjs(List<XCHResult> returnObjs) {
		this.returnObjs = returnObjs;
	}
}
