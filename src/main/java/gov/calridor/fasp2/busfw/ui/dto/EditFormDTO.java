/*
 * Describes one field of an edit form as map entries. These cover its column code, label, order,
 * visibility, editability, type, default value, display level and required flag. They also record
 * the application and table it belongs to, how many grid cells it spans and how many rows a text
 * area gets. Every setter stores its argument under a lower-case key with put, and the getter
 * reads that key back with getString or getInt, next to the key and config entries from
 * UIconfigDTO.
 */
package gov.calridor.fasp2.busfw.ui.dto;

public class EditFormDTO extends UIconfigDTO {
	private static final long serialVersionUID = 5075992168173537122L;
    private String colcode; // 列号
    private String name; // 名称
    private Integer ordernum; // 排序
    private Integer isvisiable; // 是否可见
    private String type; // 类型
    private String defaultvalue;
    private String showlevel;
    private Integer requirement; // 是否必填

    private String appid; // 应用程序
    private String tablecode;
    private Integer colspannum;// 所占单元格数量
    private Integer textarearows; // 文本区域行数
    private Integer levelcontrol; // 层级控制
    private Integer isedit;// 是否可编辑

    public void setColcode(String colcode) {
        this.put("colcode", colcode);
    }

    public String getColcode() {
        return this.getString("colcode");
    }

    public void setName(String name) {
        this.put("name", name);
    }

    public String getName() {
        return this.getString("name");
    }

    public void setOrdernum(Integer ordernum) {
        this.put("ordernum", ordernum);
    }

    public Integer getOrdernum() {
        return this.getInt("ordernum");
    }

    public void setIsvisiable(Integer isvisiable) {
        this.put("isvisiable", isvisiable);
    }

    public Integer getIsvisiable() {
        return this.getInt("isvisiable");
    }

    public void setType(String type) {
        this.put("type", type);
    }

    public String getType() {
        return this.getString("type");
    }

    public void setDefaultvalue(String defaultvalue) {
        this.put("defaultvalue", defaultvalue);
    }

    public String getDefaultvalue() {
        return this.getString("defaultvalue");
    }

    /**
     * Unlike DataColumnsDTO, showlevel here is a String, so it is read with getString and a
     * numeric level must be passed as text.
     */
    public void setShowlevel(String showlevel) {
        this.put("showlevel", showlevel);
    }

    public String getShowlevel() {
        return this.getString("showlevel");
    }

    public void setRequirement(Integer requirement) {
        this.put("requirement", requirement);
    }

    public Integer getRequirement() {
        return this.getInt("requirement");
    }

    public void setAppid(String appid) {
        this.put("appid", appid);
    }

    public String getAppid() {
        return this.getString("appid");
    }

    public void setTablecode(String tablecode) {
        this.put("tablecode", tablecode);
    }

    public String getTablecode() {
        return this.getString("tablecode");
    }

    /**
     * colspannum counts the grid cells the field occupies; no minimum is enforced, so zero,
     * negative or null values are stored as given.
     */
    public void setColspannum(Integer colspannum) {
        this.put("colspannum", colspannum);
    }

    public Integer getColspannum() {
        return this.getInt("colspannum");
    }

    /**
     * The row count is stored as given, with no check that type names a text area.
     */
    public void setTextarearows(Integer textarearows) {
        this.put("textarearows", textarearows);
    }

    public Integer getTextarearows() {
        return this.getInt("textarearows");
    }

    public void setLevelcontrol(Integer levelcontrol) {
        this.put("levelcontrol", levelcontrol);
    }

    public Integer getLevelcontrol() {
        return this.getInt("levelcontrol");
    }

    public void setIsedit(Integer isedit) {
        this.put("isedit", isedit);
    }

    public Integer getIsedit() {
        return this.getInt("isedit");
    }
}
