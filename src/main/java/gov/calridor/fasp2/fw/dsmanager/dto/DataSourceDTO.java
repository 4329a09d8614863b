/*
 * Keeps one data source's connection settings (host, port, schema, credentials, type, JDBC URL,
 * owning app, tablespace) as entries in the inherited map, so each getter and setter reads or
 * writes the entry keyed by its property name. The type is stored as its enum name and parsed back
 * on read, and hashCode combines the connection settings.
 */
package gov.calridor.fasp2.fw.dsmanager.dto;

import com.zenmelin.framework.springexp.db.DBEnum;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;

public class DataSourceDTO extends FaspDTO {

	private String guid; // 数据源标准guid
	private String dataname; // 数据源名称
	private DBEnum datatype; // 数据源类型
	private String dataip; // IP/Host
	private String dataport; // 端口号
	private String dataschme; // 数据库名
	private String datausername; // 数据库用户名
	private String datapwd; // 数据库密码
	private String createtime; // 创建时间
	private String sectype; // 密级
	private String url; // 直接指定JDBC地址
	private String appid; //隶属应用
	private String datatablespace; //表空间名

	public DataSourceDTO() {
	}

	/**
	 * Copies every entry of the given map into this DTO, so its keys must match the property names
	 * the accessors use to be seen through them.
	 */
	public DataSourceDTO(Map map) {
		putAll(map);
	}

	public String getAppid() {
		return getString("appid");
	}

	public void setAppid(String appid) {
		put("appid", appid);
	}

	public String getDatatablespace() {
		return getString("datatablespace");
	}

	public void setDatatablespace(String datatablespace) {
		put("datatablespace", datatablespace);
	}
	
	public String getGuid() {
		return getString("guid");
	}

	public void setGuid(String guid) {
		put("guid", guid);
	}

	public String getDataname() {
		return getString("dataname");
	}

	public void setDataname(String dataname) {
		put("dataname", dataname);
	}

	/**
	 * Deletes hyphens and uppercases the stored text before the enum lookup, so a stored "ab-c" is
	 * looked up as ABC; text matching no constant makes valueOf throw IllegalArgumentException.
	 */
	public DBEnum getDatatype() {
		return DBEnum.valueOf(getString("datatype").replace("-", "").toUpperCase());
	}

	/**
	 * Stores the constant's name, which the getter's normalization maps back to the same constant;
	 * a null argument throws NullPointerException.
	 */
	public void setDatatype(DBEnum datatype) {
		
		put("datatype", datatype.name());
	}

	public String getDataip() {
		return getString("dataip");
	}

	public void setDataip(String dataip) {
		put("dataip", dataip);
	}

	public String getDataport() {
		return getString("dataport");
	}

	public void setDataport(String dataport) {
		put("dataport", dataport);
	}

	public String getDataschme() {
		return getString("dataschme");
	}

	public void setDataschme(String dataschme) {
		put("dataschme", dataschme);
	}

	public String getDatausername() {
		return getString("datausername");
	}

	public void setDatausername(String datausername) {
		put("datausername", datausername);
	}

	public String getDatapwd() {
		return getString("datapwd");
	}

	public void setDatapwd(String datapwd) {
		put("datapwd", datapwd);
	}

	public String getCreatetime() {
		return getString("createtime");
	}

	public void setCreatetime(String createtime) {
		put("createtime", createtime);
	}

	public String getSectype() {
		return getString("sectype");
	}

	public void setSectype(String sectype) {
		put("sectype", sectype);
	}

	/**
	 * Joins ip, user name, port, schema, name, type and URL with underscores and hashes that
	 * string, so DTOs with equal settings hash alike; it goes through getDatatype, so an
	 * unparsable type makes hashing throw.
	 */
	public int hashCode() {
		return (getDataip() + "_" + getDatausername() + "_" + getDataport() + "_" + getDataschme() + "_"
				+ getDataname() + "_" + getDatatype().name() + "_" + getUrl()).hashCode();
	}

	public String getUrl() {
		return getString("url");
	}

	public void setUrl(String url) {
		put("url", url);
	}
}
