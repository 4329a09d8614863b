/*
 * Map-backed record of one edition file. Every getter and setter reads or writes a lowercase key
 * in the map inherited from FaspDTO, using the same names as the columns the DAO queries. The
 * declared private fields are never read or assigned here, so all values live only in the map.
 */
package gov.calridor.fasp2.fw.edition.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;
import java.util.Map;

public class EditionFileDTO extends FaspDTO implements Serializable {

	private static final long serialVersionUID = 1309303840624492256L;

	private String guid;
	private String appid;
	private String province;
	private String createtime;
	private String complatetime;
	private String opttype;
	private String status;
	private String fileguid;
	private String filename;

	private String version;
    private String appversion;
    
    private String appname;
    
    private String issame;
	public EditionFileDTO() {
		super();
	}
	
	
	
	/**
	 * Copies every entry, so keys that no getter names also stay in the DTO. The no-argument
	 * FaspDTO constructor runs first, implicitly.
	 */
	public EditionFileDTO(Map map) {
		this.putAll(map);
	}



	public String getIssame() {
		return this.getString("issame");
	}
	
	
	
	public void setIssame(String issame) {
		this.put("issame", issame);
	}



	
	
	public String getAppversion() {
		return this.getString("appversion");
	}



	public void setAppversion(String appversion) {
		this.put("appversion", appversion);
	}



	public String getAppname() {
		return this.getString("appname");
	}



	public void setAppname(String appname) {
		this.put("appname", appname);
	}



	/**
	 * Overrides the FaspDTO accessor but keeps the same province key, so base-class code that
	 * calls it sees this map value.
	 */
	@Override
	public String getProvince() {
		return this.getString("province");
	}

	@Override
	public void setProvince(String province) {
		this.put("province", province);
	}

	/**
	 * Spelled like the COMPLATETIME column, which updateStatusByFileguids fills with the current
	 * time.
	 */
	public String getComplatetime() {
		return this.getString("complatetime");
	}

	public void setComplatetime(String complatetime) {
		this.put("complatetime", complatetime);
	}

	/**
	 * The DAO compares this against OPTTYPE_UPLOAD "0" and OPTTYPE_DOWNLOAD "1".
	 */
	public String getOpttype() {
		return this.getString("opttype");
	}

	public void setOpttype(String opttype) {
		this.put("opttype", opttype);
	}

	/**
	 * Holds a STATUS code "0" to "3", not the display text such as DOWNLOAD_YES.
	 */
	public String getStatus() {
		return this.getString("status");
	}

	public void setStatus(String status) {
		this.put("status", status);
	}

	public String getFileguid() {
		return this.getString("fileguid");
	}

	public void setFileguid(String fileguid) {
		this.put("fileguid", fileguid);
	}

	public String getFilename() {
		return this.getString("filename");
	}

	public void setFilename(String filename) {
		this.put("filename", filename);
	}

	public String getAppid() {
		return this.getString("appid");
	}

	public void setAppid(String appid) {
		this.put("appid", appid);
	}

	@Override
	public String getGuid() {
		return this.getString("guid");
	}

	@Override
	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	/**
	 * saveEditionInfo copies this value into the log row's OPTTIME, so it has to be text the
	 * OPTTIME column accepts.
	 */
	@Override
	public String getCreatetime() {
		return this.getString("createtime");
	}

	@Override
	public void setCreatetime(String createtime) {
		this.put("createtime", createtime);
	}

	public String getVersion() {
		return this.getString("version");
	}

	public void setVersion(String version) {
		this.put("version", version);
	}

}
