/*
 * Holds one web service call log record as key/value entries in the inherited CommonDTO map rather
 * than in Java fields. Each private String field at the bottom holds a map key, and the getters
 * and setters read or write the value under that key through getString, get and put. The
 * seven-argument constructor assigns a guid and then fills the request-side entries through
 * batchSetValues, which also stamps the send time. Response-side entries such as backdata,
 * backfile and backtime are set only by their own setters.
 */
package gov.calridor.fasp2.fsb.log.dto;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fsb.log.enums.InteractiveEnum;
import gov.calridor.fasp2.fsb.log.enums.ResultEnum;

/**
 * WebService日志实体对象
 *
 */
public class WebServiceLogDTO extends CommonDTO{


	/**
	 * Kept fixed so serialized instances stay readable; changing it makes records serialized under
	 * the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 3529758141870291043L;
	
	/**
	 * Leaves every entry unset, including guid, so callers must assign any values they need
	 * themselves.
	 */
	public WebServiceLogDTO() {
		
	}
	
	/**
	 * 普通构造函数
	 * @param sendAppid
	 */
	public WebServiceLogDTO(String sendProvince, String sendAppid, String backProvince, String backId, String service, String method, String params) {
		// loadSysGuid is not declared in this class, so it comes from CommonDTO or its ancestors;
		// the no-argument constructor does not assign a guid.
		this.setGuid(loadSysGuid());
		this.batchSetValues(sendProvince, sendAppid, backProvince, backId, service, method, params, username, password);		
	}
	
	/**
	 * The send time is taken from the clock on each call rather than passed in, so calling this
	 * again on the same object replaces the earlier send time.
	 */
	public void batchSetValues(String sendProvince, String sendAppid, String backProvince, String backId, String service, String method, String params, String username, String password) {
		this.setSendappid(sendAppid);
		this.setSendprovince(sendProvince);
		this.setSendtime();
		this.setBackprovince(backProvince);
		this.setBackappid(backId);
		this.setService(service);
		this.setMethod(method);
		this.setParams(params);
		this.setUsername(username);
		this.setPassword(password);
	}
	
	public String getBackdata() {
		return getString(backdata);
	}
	public void setBackdata(String backdata) {
		this.put(this.backdata, backdata);
	}
	public String getBackfile() {
		return getString(backfile);
	}
	public void setBackfile(String backfile) {
		this.put(this.backfile, backfile);
	}
	public String getBackprovince() {
		return getString(backprovince);
	}
	public void setBackprovince(String backprovince) {
		this.put(this.backprovince, backprovince);
	}
	public String getBacktime() {
		return getString(backtime);
	}
	public void setBacktime(String backtime) {
		this.put(this.backtime, backtime);
	}
	public String getGuid() {
		return getString(guid);
	}
	public void setGuid(String guid) {
		this.put(this.guid, guid);
	}
	/**
	 * Converts the stored raw value back through ResultEnum.getEnum, including the empty string
	 * the setter writes for null.
	 */
	public ResultEnum getIssuccess() {
		return ResultEnum.getEnum(this.get(issuccess));
	}
	public void setIssuccess(ResultEnum issuccess) {
		// A null result is stored as an empty string rather than left out, so the key is present
		// even when no result is known.
		this.put(this.issuccess, (issuccess == null? "" : issuccess.getValue()));
	}
	public InteractiveEnum getIssync() {
		return InteractiveEnum.getEnum(this.get(issync));
	}
	public void setIssync(InteractiveEnum issync) {
		// Same null handling as setIssuccess: null becomes an empty string and anything else is
		// stored as its getValue string.
		this.put(this.issync, (issync == null? "" : issync.getValue()));
	}
	public String getMethod() {
		return getString(method);
	}
	public void setMethod(String method) {
		this.put(this.method, method);
	}
	public String getParams() {
		return getString(params);
	}
	public void setParams(String params) {
		this.put(this.params, params);
	}
	public String getSendappid() {
		return getString(sendappid);
	}
	public void setSendappid(String sendappid) {
		this.put(this.sendappid, sendappid);
	}
	public String getSendclient() {
		return getString(sendclient);
	}
	public void setSendclient(String sendclient) {
		this.put(this.sendclient, sendclient);
	}
	public String getSendfile() {
		return getString(sendfile);
	}
	public void setSendfile(String sendfile) {
		this.put(this.sendfile, sendfile);
	}
	public String getSendprovince() {
		return getString(sendprovince);
	}
	public void setSendprovince(String sendprovince) {
		this.put(this.sendprovince, sendprovince);
	}
	public String getSendtime() {
		return getString(sendtime);
	}
	public void setSendtime(String sendtime) {
		this.put(this.sendtime, sendtime);
	}
	public void setSendtime() {
		// The pattern yyyyMMddHHmmssSSS gives a four-digit year, then month, day, hour, minute and
		// second at two digits each, then three digits of milliseconds, 17 characters in all, so
		// these strings sort in time order.
		this.put(this.sendtime, StringUtil.getDateBySimpleDateFormat("yyyyMMddHHmmssSSS"));
	}
	public String getService() {
		return getString(service);
	}
	public void setService(String service) {
		this.put(this.service, service);
	}

	public void setSendverifi(String sendverifi) {
		this.put(this.sendverifi, sendverifi);
		
	}
	public String getSendverifi() {
		return getString(sendverifi);		
	}
	public void setBackappid(String backappid) {
		this.put(this.backappid, backappid);		
	}
	public String getBackappid() {
		return getString(backappid);
	}
	public String getUsername() {
		return getString(username);
	}

	public void setUsername(String username) {
		this.put(this.username, username);
	}

	public String getPassword() {
		return getString(password);
	}

	public void setPassword(String password) {
		this.put(this.password, password);
	}

	/**
	 * 以下是字段的成员变量
	 */
	private String backappid = "backappid";
	
	/**
	 * These strings are map keys, not values; instance initializers run before any constructor
	 * body, so the keys are in place when the constructor's setters use them even though they are
	 * declared after the methods.
	 */
	private String backdata = "backdata";
	
	private String backfile = "backfile";
	
	private String backprovince = "backprovince";
	
	private String backtime = "backtime";
	
	private String guid = "guid";
	
	private String issuccess = "issuccess";
	
	private String issync = "issync";
	
	private String method = "method";
	
	private String params = "params";
	
	private String sendappid = "sendappid";
	
	private String sendclient = "sendclient";
	
	private String sendfile = "sendfile";
	
	private String sendprovince = "sendprovince";
	
	private String sendtime = "sendtime";
	
	private String service = "service";
	
	private String sendverifi="sendverifi";
	
	private String username = "username";
	
	private String password = "password";

}
