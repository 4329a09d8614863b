/*
 * Holds one feature-use log record. Accessors hand values to the inherited LogDTO put and read
 * them back with getString, each under the key stored in the matching field, for example "url" for
 * the url field.
 */
package gov.calridor.fasp2.fw.log.user.dto;

import com.zenmelin.framework.log.dto.LogDTO;

/**
 * 用户功能使用行为日志参数传递类
 */
public class UserOperateLogDTO extends LogDTO {
	private static final long serialVersionUID = 1L;
	
	/**
	 * 主键
	 */
	private String guid = "guid";
	
	/**
	 * 访问用户的主键
	 */
	private String userguid = "userguid";
	
	/**
	 * 访问的应用的主键
	 */
	private String appid = "appid";
	
	/**
	 * 访问的url地址
	 */
	private String url = "url";
	
	/**
	 * 具体菜单名称
	 */
	private String menu = "menu";
	
	/**
	 * 访问时间
	 */
	private String accesstime = "accesstime";

	@Override
	public String getGuid() {
		return this.getString(guid);
	}

	@Override
	public void setGuid(String guid) {
		// this.guid is the key "guid"; the unqualified guid is the value being recorded.
		this.put(this.guid, guid);
	}
	
	public String getUserguid() {
		return this.getString(userguid);
	}

	public void setUserguid(String userguid) {
		this.put(this.userguid, userguid);
	}
	
	/**
	 * Overrides the inherited appid accessors so they use the key held in this class's appid
	 * field.
	 */
	@Override
	public String getAppid() {
		return this.getString(appid);
	}

	@Override
	public void setAppid(String appid) {
		this.put(this.appid, appid);
	}

	public String getUrl() {
		return this.getString(url);
	}

	public void setUrl(String url) {
		this.put(this.url, url);
	}

	public String getMenu() {
		return this.getString(menu);
	}

	public void setMenu(String menu) {
		this.put(this.menu, menu);
	}
	
	public String getAccesstime() {
		return this.getString(accesstime);
	}

	public void setAccesstime(String accesstime) {
		this.put(this.accesstime, accesstime);
	}

}
