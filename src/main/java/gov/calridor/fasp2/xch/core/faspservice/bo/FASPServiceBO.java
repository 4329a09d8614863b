/*
 * Describes one service call between finance nodes: the sender's finance code, the year, appid,
 * business key and sender appid, plus routing and control settings such as interface name, bean
 * id, concurrency limit, timeout and guids. Finance code, year, appid, key, fromAppid and
 * requestFasp2guid have no setters, so only the five-argument constructor fills them. The
 * no-argument constructor leaves them null or zero.
 */
package gov.calridor.fasp2.xch.core.faspservice.bo;

import com.zenmelin.framework.util.XCHServerUtil;

import java.io.Serializable;

public class FASPServiceBO implements Serializable{
	private static final long serialVersionUID = -9017716134315634096L;
	private String financeCode;   //发送端的财政编码
	private int year;
	private String appid;
	private String key;     //busicode
	private String interfacename; //接口名
	private String beanid;
	private int maxconcurrent;    //最大并发数
	private String fasp2guid;     //当前服务编号
	private String requestFasp2guid; //请求服务编号-根源
	private String fromAppid;     //发送端的APPID
	private String requestFinanceCode; //消息请求端的FinanceCode
	private boolean saveObj;  //是否需要保存对象
	
	private String faspserviceguid;  //解决重复发送问题，guid作为全局编号
	private int timeout ; //参数超时时间
	private String topFinanceCode;
	/**
	 * Leaves every field at its default, including requestFasp2guid.
	 */
	public FASPServiceBO(){}
	public FASPServiceBO(String financeCode,int year,String appid,String key,String fromAppid){
		this.financeCode = financeCode;
		this.year = year;
		this.appid = appid;
		this.key = key;
		this.fromAppid = fromAppid;
		// Stamped with this server's GUID at construction, so the object records the server where
		// the request started.
		this.requestFasp2guid = XCHServerUtil.getServerGUID();
	}
	
	public String getFinanceCode() {
		return financeCode;
	}
	
	public int getYear() {
		return year;
	}
	public String getAppid() {
		return appid;
	}
	public String getKey() {
		return key;
	}
	public String getInterfacename() {
		return interfacename;
	}
	public void setInterfacename(String interfacename) {
		this.interfacename = interfacename;
	}
	
	
	public String getFasp2guid() {
		return fasp2guid;
	}
	public void setFasp2guid(String fasp2guid) {
		this.fasp2guid = fasp2guid;
	}
	public String getBeanid() {
		return beanid;
	}
	public void setBeanid(String beanid) {
		this.beanid = beanid;
	}
	

	public String getFromAppid() {
		return fromAppid;
	}
	
	public int getMaxconcurrent() {
		return maxconcurrent;
	}
	public void setMaxconcurrent(int maxconcurrent) {
		this.maxconcurrent = maxconcurrent;
	}
	public String getRequestFinanceCode() {
		return requestFinanceCode;
	}
	public void setRequestFinanceCode(String requestFinanceCode) {
		this.requestFinanceCode = requestFinanceCode;
	}
	public boolean isSaveObj() {
		return saveObj;
	}
	/**
	 * Returns the same field as isSaveObj.
	 */
	public boolean getSaveObj() {
		return saveObj;
	}
	
	public void setSaveObj(boolean saveObj) {
		this.saveObj = saveObj;
	}
	
	public String getFaspserviceguid() {
		return faspserviceguid;
	}
	public void setFaspserviceguid(String faspserviceguid) {
		this.faspserviceguid = faspserviceguid;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public String getRequestFasp2guid() {
		return requestFasp2guid;
	}
	public String getTopFinanceCode() {
		return topFinanceCode;
	}
	public void setTopFinanceCode(String topFinanceCode) {
		this.topFinanceCode = topFinanceCode;
	} 
}
