/*
 * Holds one portal theme row (guid, theme name, remark, parent theme, and the in-use, logo and
 * jump-page flags) in the inherited FaspDTO map under lowercase keys. PortalThemeDAO fills
 * instances by copying a whole query row with putAll, so the getters read whatever that row stored
 * under these key spellings.
 */
package gov.calridor.fasp2.portal.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;

/**
 * 登录页面主题信息DTO
 */
public class PortalThemeDTO extends FaspDTO implements Serializable{

	private static final long serialVersionUID = 1L;
	//门户主题guid
	private String guid;
	//模板名称
	private String theme;
	//主题说明
	private String remark;
	//父主题
	private String parentTheme;
	//是否正在使用 0-未使用  1-使用
	private int isUseing;
	//是否为LOGO主题
	private int isLogoTheme;
	//是否为跳转页面主题
	private int isJumpPage;
	/**
	 * A value of 1 marks the theme that PortalThemeDAO.findJumpPageTheme selects with ISJUMPPAGE =
	 * 1.
	 */
	public int getIsJumpPage() {
		return this.getInt("isjumppage");
	}


	public void setIsJumpPage(int isJumpPage) {
		this.put("isjumppage", isJumpPage);
	}


	public String getGuid() {
		return this.getString("guid");
	}

	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	public String getTheme() {
		return this.getString("theme");
	}

	public void setTheme(String theme) {
		this.put("theme", theme);
	}

	public String getRemark() {
		return this.getString("remark");
	}

	public void setRemark(String remark) {
		this.put("remark", remark);
	}

	/**
	 * A value of 1 marks the theme that PortalThemeDAO.findCurrentTheme selects; 0 marks an unused
	 * theme.
	 */
	public int getIsUseing() {
		return this.getInt("isuseing");
	}

	public void setIsUseing(int isUseing) {
		this.put("isuseing", isUseing);
	}

	public int getIsLogoTheme() {
		return this.getInt("islogotheme");
	}

	public void setIsLogoTheme(int isLogoTheme) {
		this.put("islogotheme", isLogoTheme);
	}

	public String getParentTheme() {
		return this.getString("parenttheme");
	}

	public void setParentTheme(String parentTheme) {
		this.put("parenttheme", parentTheme);
	}
	
	

}
