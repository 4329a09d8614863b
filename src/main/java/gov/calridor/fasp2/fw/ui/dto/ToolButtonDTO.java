/*
 * Describes one toolbar button as map entries inherited through UIconfigDTO. The entries cover
 * code, name, order, visibility, type, style class, action, disabled flag, app ID, title and a
 * call parameter. Each setter puts its value under a fixed key, and each getter reads the same key
 * back with getString or getInt.
 */
package gov.calridor.fasp2.fw.ui.dto;

/**
 * 工具按钮相关信息
 */
public class ToolButtonDTO extends UIconfigDTO {

    /**
     * 工具按钮所有属性:
     * 组件编码：code
     * 名称：name
     * 排序：ordernum
     * 是否可见：isvisiable
     * 类型：type
     * 样式：classname
     * Action（jsp名称）：action
     * 是否可点击：disabled
     * 应用ID：appid
     * 标题：title
     * 方法参数：param
     */
    private String code; //组件编码

    private String name; //名称

    private Integer ordernum; //排序

    private Integer isvisiable; //是否可见

    private String type; //类型

    private String classname; //样式

    private String action; //Action（jsp名称）

    /**
     * The disabled flag is an Integer, and the code does not restrict it to particular values.
     */
    private Integer disabled; //是否可点击

    private String appid; //应用ID

    /**
     * Title of this single button, separate from the table-wide title in DataTableInfoDTO.
     */
    private String title;
    private String param;   //方法参数


    /**
     * Fixed so that serialized button objects keep the same stream identity across class changes.
     */
    private static final long serialVersionUID = -6097825516504441203L;

    public void setCode(String code) {
        this.put("code", code);
    }

    public String getCode() {
        return this.getString("code");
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

    public void setClassname(String classname) {
        this.put("classname", classname);
    }

    public String getClassname() {
        return this.getString("classname");
    }

    public void setAction(String action) {
        this.put("action", action);
    }

    public String getAction() {
        return this.getString("action");
    }

    public void setDisabled(Integer disabled) {
        this.put("disabled", disabled);
    }

    public Integer getDisabled() {
        return this.getInt("disabled");
    }

    public void setAppid(String appid) {
        this.put("appid", appid);
    }

    public String getAppid() {
        return this.getString("appid");
    }

    public void setTitle(String title) {
        this.put("title", title);
    }

    public String getTitle() {
        return this.getString("title");
    }

    /**
     * The parameter is kept as one String, and any structure inside it is not parsed here.
     */
    public void setParam(String param) {
        this.put("param", param);
    }

    public String getParam() {
        return this.getString("param");
    }
}
