/*
 * Server status log record kept in the map that LogDTO provides. Each String field holds a map
 * key, not a value, and each getter and setter reads or writes under that key. serverstatus and
 * iszkserverstarted are accessed through literal keys and read back with getInt, while the rest
 * are Strings. The keys are the lower-case forms of the columns that ServerLogService.getCols
 * registers.
 */
package gov.calridor.fasp2.fw.log.server.dto;

import com.zenmelin.framework.log.dto.LogDTO;

/**
 * 服务器状态日志实体类
 */
public class ServerStatusLogDTO extends LogDTO {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Holds the key text "guid"; changing any of these key fields changes where the matching
	 * getter and setter read and write.
	 */
	private String guid = "guid";
	
	private String identify = "identify";
	
	private String serverip = "serverip";
	
	private String serverport = "serverport";
	
	private String domainname = "domainname";
	
	private Integer serverstatus;
	
	private String currentdate = "currentdate";
	
	private String appid = "appid";
	
	private Integer iszkserverstarted;
	
	private String zkserverip = "zkserverip";
	
	private String zkserverport = "zkserverport";
	
	private String dubboport = "dubboport";
	
	private String nestversion = "nestversion";	
	
	private String faspversion = "faspversion";	
	
	/**
	 * Overrides the LogDTO getter so that the value comes from this class's "guid" key.
	 */
	@Override
	public String getGuid() {
		return this.getString(guid);
	}

	@Override
	public void setGuid(String guid) {
		// The parameter shadows the field, so this.guid names the key and guid is the stored
		// value.
		this.put(this.guid, guid);
	}
	
	public String getIdentify() {
		return this.getString(identify);
	}

	public void setIdentify(String identify) {
		this.put(this.identify, identify);
	}

	public String getServerip() {
		return this.getString(serverip);
	}

	public void setServerip(String serverip) {
		this.put(this.serverip, serverip);
	}

	public String getServerport() {
		return this.getString(serverport);
	}

	public void setServerport(String serverport) {
		this.put(this.serverport, serverport);
	}

	public String getDomainname() {
		return this.getString(domainname);
	}

	public void setDomainname(String domainname) {
		this.put(this.domainname, domainname);
	}

	public Integer getServerstatus() {
		// Read back through getInt, so the stored value is handled as an integer; ServerLogService
		// registers this column as NUMBER(1).
		return this.getInt("serverstatus");
	}

	public void setServerstatus(Integer serverstatus) {
		this.put("serverstatus", serverstatus);
	}

	@Override
	public String getAppid() {
		return this.getString(appid);
	}

	@Override
	public void setAppid(String appid) {
		this.put(this.appid, appid);
	}

	public Integer getIszkserverstarted() {
		return this.getInt("iszkserverstarted");
	}

	public void setIszkserverstarted(Integer iszkserverstarted) {
		this.put("iszkserverstarted", iszkserverstarted);
	}

	public String getZkserverip() {
		return this.getString(zkserverip);
	}

	public void setZkserverip(String zkserverip) {
		this.put(this.zkserverip, zkserverip);
	}

	public String getZkserverport() {
		return this.getString(zkserverport);
	}

	public void setZkserverport(String zkserverport) {
		this.put(this.zkserverport, zkserverport);
	}

	public String getDubboport() {
		return this.getString(dubboport);
	}

	public void setDubboport(String dubboport) {
		this.put(this.dubboport, dubboport);
	}

	/**
	 * ServerLogService.save rewrites a non-empty value into the 17-digit yyyyMMddHHmmssSSS form
	 * before storing it.
	 */
	public void setCurrentdate(String currentdate) {
		this.put(this.currentdate, currentdate);
	}

	public String getCurrentdate() {
		return this.getString(currentdate);
	}

	public String getNestversion() {
		return this.getString(nestversion);
	}

	public void setNestversion(String nestversion) {
		this.put(this.nestversion, nestversion);
	}

	public String getFaspversion() {
		return this.getString(faspversion);
	}

	public void setFaspversion(String faspversion) {
		this.put(this.faspversion, faspversion);
	}

}
