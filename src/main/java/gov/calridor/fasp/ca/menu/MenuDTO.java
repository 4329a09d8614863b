/*
 * Carries one menu row as a serializable bean of getters and setters with no logic of its own. The
 * menu id and parent id are primitive ints, while level, leaf flag, order and the other optional
 * numbers are Integer objects that stay null when no value is set.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A menu entry (table T_PUBMENU).
 * righttag: 0 menu, 1 function, 2 configuration; deploytag 1 = made from a workflow step.
 */
public class MenuDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID lets Java serialization read streams written before compatible
	 * field changes; fields added later come back with their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/** menutype of a configuration menu */
	public static final String MENUTYPE_CONFIG = "config";

	/**
	 * Primitive, so a menu never given an id reads as 0 rather than null.
	 */
	private int menuid;
	private String guid;
	private String code;
	private String name;
	/**
	 * Also primitive: a parent never set reads as 0, not null.
	 */
	private int parentid;
	private Integer levelno;
	/**
	 * An Integer rather than a boolean, so the leaf flag is a number and may be null when unknown.
	 */
	private Integer isleaf;
	private Integer menuorder;
	private Integer vchtypeid;
	private String tablecode;
	private byte appsystem;
	/**
	 * appsystem, righttag and deploytag are bytes, so their values must fit -128..127 and int
	 * values need a cast when set.
	 */
	private Integer apptypeid;
	private String icon;
	private String clientform;
	private String clientmodule;
	/**
	 * Free text with no check against MENUTYPE_CONFIG, so a value differing in case or spelling is
	 * just another menu type.
	 */
	private String menutype;
	private Integer stepdescid;
	private byte righttag;
	private byte deploytag;
	/**
	 * param2 and param3 are free text; no format is enforced here.
	 */
	private String param2;
	private String param3;

	public int getMenuid() {
		return menuid;
	}

	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentid() {
		return parentid;
	}

	public void setParentid(int parentid) {
		this.parentid = parentid;
	}

	public Integer getLevelno() {
		return levelno;
	}

	public void setLevelno(Integer levelno) {
		this.levelno = levelno;
	}

	public Integer getIsleaf() {
		return isleaf;
	}

	public void setIsleaf(Integer isleaf) {
		this.isleaf = isleaf;
	}

	public Integer getMenuorder() {
		return menuorder;
	}

	public void setMenuorder(Integer menuorder) {
		this.menuorder = menuorder;
	}

	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public byte getAppsystem() {
		return appsystem;
	}

	public void setAppsystem(byte appsystem) {
		this.appsystem = appsystem;
	}

	public Integer getApptypeid() {
		return apptypeid;
	}

	public void setApptypeid(Integer apptypeid) {
		this.apptypeid = apptypeid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getClientform() {
		return clientform;
	}

	public void setClientform(String clientform) {
		this.clientform = clientform;
	}

	public String getClientmodule() {
		return clientmodule;
	}

	public void setClientmodule(String clientmodule) {
		this.clientmodule = clientmodule;
	}

	public String getMenutype() {
		return menutype;
	}

	public void setMenutype(String menutype) {
		this.menutype = menutype;
	}

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public byte getRighttag() {
		return righttag;
	}

	public void setRighttag(byte righttag) {
		this.righttag = righttag;
	}

	public byte getDeploytag() {
		return deploytag;
	}

	public void setDeploytag(byte deploytag) {
		this.deploytag = deploytag;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}
}
