/*
 * Carries one tree-menu filter of a main menu as a serializable bean of three text fields and an
 * int flag, with no logic.
 */
package gov.calridor.fasp.client.template;

import java.io.Serializable;

/**
 * One tree-menu filter of a main menu (T_PUBTREEMENUFILTERCONFIG).
 */
public class TreeMenuFilterConfigDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The main menu id is text here, unlike the int menuid of MenuDTO.
	 */
	private String mainMenuId;
	private String filterInstance;
	private String remark;
	/**
	 * Primitive, so an unset flag reads as 0.
	 */
	private int isUse;

	public String getMainMenuId() {
		return mainMenuId;
	}

	public void setMainMenuId(String mainMenuId) {
		this.mainMenuId = mainMenuId;
	}

	public String getFilterInstance() {
		return filterInstance;
	}

	public void setFilterInstance(String filterInstance) {
		this.filterInstance = filterInstance;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}
}
