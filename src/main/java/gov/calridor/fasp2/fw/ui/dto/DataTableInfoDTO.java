/*
 * Holds table-wide display switches (title, checkbox column, radio column, serial-number column
 * and editability) as map entries. It extends FaspDTO rather than UIconfigDTO, so it has no key or
 * config entries. The boolean setters box their values into the map, and the getters read them
 * back with getBoolean.
 */
package gov.calridor.fasp2.fw.ui.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

/**
 * 拼装表格信息(是否序号、是否复选、是否单选)
 *
 */
public class DataTableInfoDTO extends FaspDTO {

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

    public void setCheckbox(boolean checkbox) {
        this.put("checkbox", checkbox);
    }

    public boolean getShowserial() {
        return this.getBoolean("showserial");
    }

    public void setShowserial(boolean showserial) {
        this.put("showserial", showserial);
    }

    /**
     * Checkbox and radio are stored as separate entries, and nothing here stops both being true at
     * once.
     */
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
