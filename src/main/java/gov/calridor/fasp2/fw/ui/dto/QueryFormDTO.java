/*
 * Describes one query-condition field as map entries inherited through UIconfigDTO. Besides code,
 * name, order, visibility, type, default value, app ID and table code, it carries linkchild and
 * linkparent markers for linked fields. Each setter puts its value under a fixed key, and each
 * getter reads the same key back with getString or getInt.
 */
package gov.calridor.fasp2.fw.ui.dto;

/**
 * 拼装查询条件
 */
public class QueryFormDTO extends UIconfigDTO {

    /**
     * Fixed so that serialized query-field objects keep the same stream identity across class
     * changes.
     */
    private static final long serialVersionUID = -5308440332083942197L;

    /**
     * 查询条件所有字段属性:
     * colcode:	字段编码
     * name：字段名称
     * ordernum：		字段排序
     * isvisiable：是否显示
     * type：类型
     * defaultvalue：默认值
     * linkchild：    联动子
     * linkparent：   联动父
     * tablecode： 表格编码
     * appid：     应用ID
     */
    private String colcode; //字段编码

    private String name; //字段名称

    private Integer ordernum; //字段排序

    private Integer isvisiable; //是否显示

    private String type; //类型

    private String defaultvalue; //默认值

    /**
     * Linked-field markers are plain Integers. This class does not check that a field marked as a
     * child has any matching parent.
     */
    private Integer linkchild; //联动子

    private Integer linkparent; //联动父

    private String appid; //应用ID

    private String tablecode; //表格编码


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
     * Uses the key defaultvalue, matching EditFormDTO, so a default copied between the two keeps
     * its key.
     */
    public void setDefaultvalue(String defaultvalue) {
        this.put("defaultvalue", defaultvalue);
    }

    public String getDefaultvalue() {
        return this.getString("defaultvalue");
    }

    /**
     * Stored as given. No value range or pairing with linkparent is enforced when the marker is
     * set.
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
