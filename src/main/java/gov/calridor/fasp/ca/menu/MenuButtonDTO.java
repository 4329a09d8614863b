/*
 * Holds one menu-button link row as a serializable bean whose identity is only the pair of menu id
 * and button id, so sets and maps of buttons treat two objects with the same pair as one.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A button of a menu, with the workflow action it stands for.
 */
public class MenuButtonDTO extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int menuid;
	private int buttonid;
	private Integer actiondescid;
	private Integer buttonorder;

	public int getMenuid() {
		return menuid;
	}

	public void setMenuid(int menuid) {
		this.menuid = menuid;
	}

	public int getButtonid() {
		return buttonid;
	}

	public void setButtonid(int buttonid) {
		this.buttonid = buttonid;
	}

	public Integer getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}

	public Integer getButtonorder() {
		return buttonorder;
	}

	public void setButtonorder(Integer buttonorder) {
		this.buttonorder = buttonorder;
	}

	/**
	 * actiondescid and buttonorder play no part, so two rows that differ only in order are equal;
	 * a null argument fails the instanceof test and gives false.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof MenuButtonDTO))
			return false;
		MenuButtonDTO other = (MenuButtonDTO) obj;
		return menuid == other.menuid && buttonid == other.buttonid;
	}

	public int hashCode() {
		// Agrees with equals by hashing only the two ids, e.g. menuid 2 and buttonid 5 give 2*31+5
		// = 67.
		return menuid * 31 + buttonid;
	}
}
