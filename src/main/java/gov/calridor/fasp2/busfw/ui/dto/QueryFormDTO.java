/*
 * Describes one condition field of a query form as entries in the inherited map, written by put
 * and read by getString or getInt. The entries cover its column code, label, order, visibility,
 * type and default value. They also record whether it drives or follows linked fields, and the
 * application and table it belongs to.
 */
package gov.calridor.fasp2.busfw.ui.dto;

public class QueryFormDTO extends UIconfigDTO {
	private static final long serialVersionUID = -5308440332083942197L;
    private String colcode; // 列号
    private String name; // 名称
    private Integer ordernum; // 排序
    private Integer isvisiable; // 是否可见
    private String type; // 类型
    private String defaultvalue;

    private Integer linkchild; // 联动子项
    private Integer linkparent; // 联动父项
    private String appid; // 应用程序
    private String tablecode;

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
     * The default value is kept as a String whatever the field type, so any conversion is left to
     * whoever reads it.
     */
    public void setDefaultvalue(String defaultvalue) {
        this.put("defaultvalue", defaultvalue);
    }

    public String getDefaultvalue() {
        return this.getString("defaultvalue");
    }

    /**
     * linkchild and linkparent are Integer flags for linked items between fields. This class only
     * stores them and does not check that a matching parent or child field exists.
     */
    public void setLinkchild(Integer linkchild) {
        this.put("linkchild", linkchild);
    }

    public Integer getLinkchild() {
        return this.getInt("linkchild");
    }

    public void setLinkparent(Integer linkparent) {
        this.put("linkparent", linkparent);
    }

    public Integer getLinkparent() {
        return this.getInt("linkparent");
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
}
