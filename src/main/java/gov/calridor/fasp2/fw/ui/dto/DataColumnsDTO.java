/*
 * Describes one column of a UI table as a set of named attributes kept in the keyed store
 * inherited from UIconfigDTO. Each setter puts its value under a fixed lowercase key, and each
 * getter reads that key back from the same store with getString or getInt. The accessors use only
 * that store, not the private fields declared below, so code that reads the store by key sees
 * exactly what the setters wrote.
 */
package gov.calridor.fasp2.fw.ui.dto;

/**
 * 拼装表格每一列字段属性
 */
public class DataColumnsDTO extends UIconfigDTO {

    /**
     * A fixed version id keeps serialized column descriptions readable as long as the class shape
     * stays compatible.
     */
    private static final long serialVersionUID = -2434525236178140804L;

	/**
     * 列所有字段属性:
     * 字段ID:		colcode
     * 字段名称:		name
     * 排序:		ordernum
     * 是否可见:		isvisiable
     * 是否可编辑:	isedit
     * 合计标记:		totaltag
     * 字段类型:		type
     * 默认值:		defaultval
     * 层级控制:		levelcontrol
     * 页面显示级次:	showlevel
     * 必填:		    requirement
     * 列名:          head
     * 数据格式:       format
     * 列宽：         colwidth
     * 是否代码：     issource
     */

    private String colcode; //字段ID

    private String name; //字段名称

    /**
     * Integer attributes such as this one are read back through the inherited getInt, so that
     * method's conversion decides what callers receive.
     */
    private Integer ordernum; //排序

    private Integer isvisiable; //是否可见

    private Integer isedit; //是否可编辑

    private Integer totaltag; //合计标记

    private String type; //字段类型

    private String defaultval; //默认值

    private Integer showlevel; //页面显示级次

    private Integer requirement; //必填

    private String head; //列名

    private String format; //数据格式

    private Integer levelcontrol; //层级控制

    private Integer colwidth; //列宽
    
    private Integer issource;//是否代码

    /**
     * The key attribute has no matching field and exists only as the "key" entry in the store.
     */
    public void setKey(String key) {
        this.put("key", key);
    }

    public String getKey() {
        return this.getString("key");
    }

    /**
     * Each setter and its getter must use the identical key literal, or a value written by one is
     * not found by the other.
     */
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

    /**
     * The store key is spelled isvisiable here and in the getter, and any code reading the store
     * by key must use the same spelling.
     */
    public void setIsvisiable(Integer isvisiable) {
        this.put("isvisiable", isvisiable);
    }

    public Integer getIsvisiable() {
        return this.getInt("isvisiable");
    }

    public void setIsedit(Integer isedit) {
        this.put("isedit", isedit);
    }

    public Integer getIsedit() {
        return this.getInt("isedit");
    }

    public void setTotaltag(Integer totaltag) {
        this.put("totaltag", totaltag);
    }

    public Integer getTotaltag() {
        return this.getInt("totaltag");
    }

    public void setType(String type) {
        this.put("type", type);
    }

    public String getType() {
        return this.getString("type");
    }

    public void setDefaultval(String defaultval) {
        this.put("defaultval", defaultval);
    }

    public String getDefaultval() {
        return this.getString("defaultval");
    }

    public void setShowlevel(Integer showlevel) {
        this.put("showlevel", showlevel);
    }

    public Integer getShowlevel() {
        return this.getInt("showlevel");
    }

    public void setRequirement(Integer requirement) {
        this.put("requirement", requirement);
    }

    public Integer getRequirement() {
        return this.getInt("requirement");
    }

    public void setHead(String head) {
        this.put("head", head);
    }

    public String getHead() {
        return this.getString("head");
    }

    public void setFormat(String format) {
        this.put("format", format);
    }

    public String getFormat() {
        return this.getString("format");
    }

    public void setLevelcontrol(Integer levelcontrol) {
        this.put("levelcontrol", levelcontrol);
    }

    public Integer getLevelcontrol() {
        return this.getInt("levelcontrol");
    }

    /**
     * The width is stored exactly as passed, with no range check in this class.
     */
    public void setColwidth(Integer colwidth) {
        this.put("colwidth", colwidth);
    }

    public Integer getColwidth() {
        return this.getInt("colwidth");
    }
    public void setIssource(Integer issource) {
        this.put("issource", issource);
    }

    /**
     * As with the other Integer getters, what a missing entry returns is decided by the inherited
     * getInt.
     */
    public Integer getIssource() {
        return this.getInt("issource");
    }

}
