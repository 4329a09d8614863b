/*
 * Carries one operation log record for OprateLogDAO. Each property is stored under its lowercase
 * name in the map inherited from FaspDTO, through put and getString, rather than in the declared
 * fields.
 */
package gov.calridor.fasp2.fsb.log.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class OprateLogDTO extends FaspDTO {
	private String guid;
	private String operator;
	//操作时间
	private String operatortime;
	//操作类型 1 新增 2修改 3启用4停用
	private String operatetype;
	/**
	 * These operatetype values are strings, so compare them with equals.
	 */
	public static final String OPERATETYPE_ADD ="1";
	public static final String OPERATETYPE_MOD ="2";
	public static final String OPERATETYPE_START="3";
	public static final String OPERATETYPE_STOP="4";

	
	//服务id
	private String servicename;
	//接口应用id
	private String appid;
	//服务地址
	private String serviceurl;
	//服务类
	private String serviceclass;


	public String getGuid() {
		// Reads the map entry, not the private guid field; every getter and setter here works the
		// same way.
		return getString("guid");
	}

	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	public String getOperator() {
		return getString("operator");
	}

	public void setOperator(String operator) {
		this.put("operator", operator);
	}

    public String getOperatortime() {
    	return getString("operatortime");
	}

	/**
	 * Stored as given; OprateLogComponentService.query expects packed digits it can slice into
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public void setOperatortime(String operatortime) {
		this.put("operatortime", operatortime);
	}

	public String getOperatetype() {
		return getString("operatetype");
	}

	public void setOperatetype(String operatetype) {
		this.put("operatetype", operatetype);
	}

	public String getServicename() {
		return getString("servicename");
	}

	public void setServicename(String servicename) {
		this.put("servicename", servicename);
	}

	public String getAppid() {
		return getString("appid");
	}

	public void setAppid(String appid) {
		this.put("appid", appid);
	}

	public String getServiceurl() {
		return getString("serviceurl");
	}

	public void setServiceurl(String serviceurl) {
		this.put("serviceurl", serviceurl);
	}

	public String getServiceclass() {
		return getString("serviceclass");
	}

	public void setServiceclass(String serviceclass) {
		this.put("serviceclass", serviceclass);
	}

}
