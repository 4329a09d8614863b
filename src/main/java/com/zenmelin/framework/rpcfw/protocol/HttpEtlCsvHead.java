package com.zenmelin.framework.rpcfw.protocol;

import java.util.HashMap;
import java.util.Map;

public class HttpEtlCsvHead {
	private String applicationid=null;
	private String date_type=null;
	private String validatecode=null;
	private String transactionid=null;
	private HashMap header = new HashMap();
	

	public Map getHeadMap(){
		return header;
	}
	
	/**
	 * @return the applicationid
	 */
	public String getApplicationid() {
		return applicationid;
	}
	/**
	 * @param applicationid the applicationid to set
	 */
	public void setApplicationid(String applicationid) {
		this.applicationid = applicationid;
	}
	/**
	 * @return the date_type
	 */
	public String getDate_type() {
		return date_type;
	}
	/**
	 * @param date_type the date_type to set
	 */
	public void setDate_type(String date_type) {
		this.date_type = date_type;
	}
	/**
	 * @return the transactionid
	 */
	public String getTransactionid() {
		return transactionid;
	}
	protected void setTransactionid(String transactionid) {
		this.transactionid = transactionid;
	}
	/**
	 * @return the validatecode
	 */
	public String getValidatecode() {
		return validatecode;
	}
	/**
	 * @param validatecode the validatecode to set
	 */
	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}

}
