/*
 * Holds one menu record as key-value entries in the inherited FaspDTO store. Every setter puts a
 * value under a column key and the matching getter reads it back with getString or getInt, so
 * values live in the store rather than in the private fields. This is why callers can fill a
 * MenuDTO directly with putAll from a page map. getApplink is derived from the ssoflag entry and
 * the guid and is never stored.
 */
package gov.calridor.fasp2.ca.menu;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 菜单DTO
 * 
 */
public class MenuDTO extends FaspDTO {

	private static final long serialVersionUID = 2085009751533545428L;
	
	/**
	 * The field holds the key under which the code is stored, not the code itself; the same holds
	 * for name, param5 and ssoflag.
	 */
	private String code = "code";
	private String name = "name";
	private String parentid;
	private Integer levelno;
	private Integer isleaf;
	private Integer status;
	private String url;
	private Integer menuorder;
	// 菜单类型
	private Integer admintype;
	private String remark;
	private String appsysid; // 所属的应用系统
	private String appid;  // 应用分类标识
	private String param1;
	private String param2;
	private String param3;
	private String param4;
	private String param5 = "param5";
	private String ssoflag = "ssoflag"; // 单点登录标识
	
	/**
	 * Calls the inherited loadSysGuid before any column is set.
	 */
	public MenuDTO(){
		super.loadSysGuid();
	}
	
	public String getApplink(){
		// Only an ssoflag of exactly "1" yields a link; for guid abc the result is
		// javascript:return Ext.lt.portal.sso.open('abc'). Any other flag, including null, returns
		// null.
		if ("1".equals(getSsoflag())){
			return new StringBuilder("javascript:return Ext.lt.portal.sso.open('").
				append(this.getGuid()).append("')").toString();
		}
		return null;
	}
	
	/**
	 * Ignores the value so that a populated applink entry cannot replace the derived link.
	 */
	public void setApplink(String applink){
		// do nothing
	}
	
	public String getSsoflag() {
		return this.getString( this.ssoflag );
	}

	public void setSsoflag(String ssoflag) {
		this.put( this.ssoflag, ssoflag);
	}
	
    public void setAppid(String appid) {
        this.put( "appid", appid );
    }

    public String getAppid() {
        return this.getString( "appid" );
    }
	
	public void setCode(String code) {
		this.put( this.code, code);
	}

	public String getCode() {
		return this.getString( this.code );
	}
	
	public void setName(String name) {
		this.put( "name", name );
	}

	public String getName() {
		return this.getString( "name" );
	}
	
	public void setParentid(String parentid) {
		this.put( "parentid", parentid);
	}

	public String getParentid() {
		return this.getString( "parentid" );
	}
	
	public void setLevelno(Integer levelno) {
		this.put( "levelno", levelno );
	}

	public Integer getLevelno() {
		return getInt( "levelno" );
	}
	
	public void setIsleaf(Integer isleaf) {
		this.put( "isleaf", isleaf);
	}

	public Integer getIsleaf() {
		return getInt( "isleaf" );
	}
	
	public void setStatus(Integer status) {
		this.put( "status", status );
	}

	public Integer getStatus() {
		return getInt( "status" );
	}
	
	public void setUrl(String url) {
		this.put( "url", url );
	}

	public String getUrl() {
		return this.getString( "url" );
	}
	
	public void setAdmintype(Integer admintype) {
		put( "admintype", admintype);
	}

	public Integer getAdmintype() {
		return getInt( "admintype" );
	}
	
	public void setMenuorder(Integer menuorder) {
		put( "menuorder", menuorder);
	}

	public Integer getMenuorder() {
		return getInt( "menuorder" );
	}
	
	public void setRemark(String remark) {
		this.put( "remark", remark);
	}

	public String getRemark() {
		return getString( "remark" );
	}
	
	public void setAppsysid(String appsysid) {
		this.put("appsysid",appsysid);
	}

	public String getAppsysid() {
		return getString("appsysid");
	}
	
	public void setParam1(String param1) {
		this.put( "param1", param1);
	}

	public String getParam1() {
		return getString( "param1" );
	}
	
	public void setParam2(String param2) {
		this.put( "param2", param2);
	}

	public String getParam2() {
		return getString( "param2" );
	}
	
	public void setParam3(String param3) {
		this.put( "param3", param3);
	}

	public String getParam3() {
		return getString( "param3" );
	}
	
	public void setParam4(String param4) {
		this.put( "param4", param4);
	}

	public String getParam4() {
		return getString( "param4" );
	}
	
	public void setParam5(String param5) {
		this.put( this.param5, param5);
	}

	public String getParam5() {
		return getString( this.param5 );
	}
}
