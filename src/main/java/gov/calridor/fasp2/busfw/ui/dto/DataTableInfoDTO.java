/*
 * Holds transient display options for a list as entries in the inherited FaspDTO map: its title,
 * and whether it shows checkboxes, radio buttons, serial numbers and editing. The title is written
 * with put and read with getString, and each flag is read with getBoolean.
 */
package gov.calridor.fasp2.busfw.ui.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 列表配置瞬时参数
 */
public class DataTableInfoDTO extends FaspDTO{
	private String title;
	private boolean checkbox;
	private boolean radio;
	private boolean showserial;
	private boolean edit;
	
	public void setTitle(String title) {
		this.put("title", title);
	}
	public String getTitle() {
		return this.getString("title");
	}
	
	public boolean getCheckbox() {
		return this.getBoolean("checkbox");
	}
	/**
	 * Each setter boxes its primitive flag into a Boolean when it passes it to put, and the
	 * matching getter reads the same key back.
	 */
	public void setCheckbox(boolean checkbox) {
		this.put("checkbox", checkbox);
	}
	
	
	public boolean getShowserial() {
		return this.getBoolean("showserial");
	}
	public void setShowserial(boolean showserial) {
		this.put("showserial", showserial);
	}
	
	public boolean getRadio() {
		return this.getBoolean("radio");
	}
	public void setRadio(boolean radio) {
		this.put("radio", radio);
	}
	
	public boolean getEdit() {
		return this.getBoolean("edit");
	}
	public void setEdit(boolean edit) {
		this.put("edit", edit);
	}
	
	
}
