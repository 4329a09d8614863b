/*
 * Carries one function button of a UI link as a serializable bean with no logic; linkName, name,
 * nameThml, js and scope are free text, and position and visibility are ints.
 */
package gov.calridor.fasp.client.system.ui.dto;

import java.io.Serializable;

/**
 * One function button of a UI link (T_UIFUNCTION).
 */
public class FunctionButtonDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so an unset item id reads as 0.
	 */
	private int itemId;
	private String linkName;
	private String name;
	private String nameThml;
	private String js;
	private String scope;
	/**
	 * orderNum and isVisible are primitive ints: unset values read as 0, never null, and isVisible
	 * is a number rather than a boolean.
	 */
	private int orderNum;
	private int isVisible;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getLinkName() {
		return linkName;
	}

	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameThml() {
		return nameThml;
	}

	public void setNameThml(String nameThml) {
		this.nameThml = nameThml;
	}

	public String getJs() {
		return js;
	}

	public void setJs(String js) {
		this.js = js;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public int getIsVisible() {
		return isVisible;
	}

	public void setIsVisible(int isVisible) {
		this.isVisible = isVisible;
	}
}
