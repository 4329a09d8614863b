/*
 * Describes one field of an edit form as map entries inherited through UIconfigDTO. The entries
 * cover code, name, order, visibility, type, default value, display level, required flag, app ID,
 * table code, column span, text-area rows, level control and editability. Each setter puts its
 * value under a fixed key, and each getter reads the same key back with getString or getInt.
 */
package gov.calridor.fasp2.fw.ui.dto;

/**
 * 编辑表单字段
 */
public class EditFormDTO extends UIconfigDTO {

	/**
	 * Fixed so that serialized form-field objects keep the same stream identity across class
	 * changes.
	 */
	private static final long serialVersionUID = 5075992168173537122L;
	private String colcode; //字段编码
    private String name; //字段名称
    private Integer ordernum; //字段排序
    private Integer isvisiable; //是否显示
    private String type; //类型
    private String defaultvalue; //默认值
    /**
     * Unlike DataColumnsDTO, showlevel here is a String and is read with getString, so code
     * copying values between the two must convert the type.
     */
    private String showlevel; //页面显示级次
    private Integer requirement; //是否必录项
    private String appid; //应用ID
    private String tablecode; //表格编码
    /**
     * Column span and text-area rows are Integers stored as given. Zero or negative values are not
     * rejected here.
     */
    private Integer colspannum; //组件占列数
    private Integer textarearows; //文本框高度
    private Integer levelcontrol; //层级控制
    private Integer isedit; //表单是否可编辑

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

    /**
     * The key is defaultvalue, the same key QueryFormDTO uses for its default.
     */
    public void setDefaultvalue(String defaultvalue) {
        this.put("defaultvalue", defaultvalue);
    }

    public String getDefaultvalue() {
        return this.getString("defaultvalue");
    }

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

    public void setColspannum(Integer colspannum) {
        this.put("colspannum", colspannum);
    }

    public Integer getColspannum() {
        return this.getInt("colspannum");
    }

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

    /**
     * Form-level editability is an Integer flag, and its values are not checked here.
     */
    public void setIsedit(Integer isedit) {
        this.put("isedit", isedit);
    }

    public Integer getIsedit() {
        return this.getInt("isedit");
    }

}
