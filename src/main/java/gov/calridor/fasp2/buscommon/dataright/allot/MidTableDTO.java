/*
 * Gives typed getters and setters over the map held by FaspDTO for one row relating a role, a menu
 * and a data right. Each property is stored under a lowercase string key, and every setter is a
 * plain put under that key.
 */
package gov.calridor.fasp2.buscommon.dataright.allot;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 中间表DTO类<br>
 *
 */
public class MidTableDTO extends FaspDTO {

	/**
	 * DataRightAllotService.saveMenuAndDRData writes this same "roleid" key directly, so a value
	 * stored either way is read back by getRoleId.
	 */
	private static final String ROLEID = "roleid";

	private static final String MENUID = "menuid";

	private static final String DATARIGHTID = "datarightid";

	private static final String ISFROM = "isfrom";

	private static final String ISTO = "isto";

	/**
	 * 角色id
	 * @return
	 */
	public String getRoleId(){
		return getString(ROLEID);
	}

	/**
	 * 角色id
	 */
	public void setRoleId(String guid){
		put(ROLEID,guid);
	}


	/**
	 * 菜单id
	 * @return
	 */
	public String getMenuId(){
		return getString(MENUID);
	}

	/**
	 * 菜单id
	 */
	public void setMenuId(String guid){
		put(MENUID,guid);
	}

	/**
	 * 数据权限id
	 * @return
	 */
	public String getDataRightId(){
		return getString(DATARIGHTID);
	}

	/**
	 * 数据权限id
	 */
	public void setDataRightId(String guid){
		put(DATARIGHTID,guid);
	}

	/**
	 * 是否从
	 * @return
	 */
	public String getIsfrom(){
		return getString(ISFROM);
	}

	/**
	 * 是否从
	 * @param isfrom
	 */
	public void setIsfrom(String isfrom){
		put(ISFROM,isfrom);
	}

	/**
	 * 是否到
	 * @return
	 */
	public String getIsto(){
		return getString(ISTO);
	}

	/**
	 * 是否到
	 */
	public void setIsto(String isto){
		put(ISTO,isto);
	}

}
