/*
 * Describes one toolbar button as map entries: its code, label, order, visibility, type, style
 * class name, action method name and parameter, disabled flag, owning application, and the title
 * of the form it belongs to. Setters store under a lower-case key with put and getters read it
 * back with getString or getInt. The key and config entries come from UIconfigDTO.
 */
package gov.calridor.fasp2.busfw.ui.dto;

public class ToolButtonDTO extends UIconfigDTO {
	private static final long serialVersionUID = -6097825516504441203L;
    private String code; // 按钮编号
    private String name; // 名称
    private Integer ordernum; // 排序
    private Integer isvisiable; // 是否可见
    private String type; // 按钮类型
    private String classname; // 按钮样式名称
    private String action; // 按钮方法名称
    private Integer disabled; // 是否可用
    private String appid; // 应用程序
    private String title; // 所属通用表单标题
    private String param; // 方法变量

    public void setCode(String code) {
        this.put("code",code);
    }

    public String getCode() {
        return this.getString("code");
    }

    public void setName(String name) {
        this.put("name",name);
    }

    public String getName() {
        return this.getString("name");
    }

    public void setOrdernum(Integer ordernum) {
        this.put("ordernum",ordernum);
    }

    public Integer getOrdernum() {
       return this.getInt("ordernum");
    }

    public void setIsvisiable(Integer isvisiable) {
        this.put("isvisiable",isvisiable);
    }

    public Integer getIsvisiable() {
        return this.getInt("isvisiable");
    }

    public void setType(String type) {
        this.put("type",type);
    }

    public String getType() {
        return this.getString("type");
    }

    public void setClassname(String classname) {
        this.put("classname",classname);
    }

    public String getClassname() {
        return this.getString("classname");
    }

    /**
     * action holds a method name as text and param its argument as text. Nothing here resolves or
     * checks them, so a misspelt name is stored without error.
     */
    public void setAction(String action) {
        this.put("action",action);
    }

    public String getAction() {
        return this.getString("action");
    }

    /**
     * disabled is an Integer rather than a boolean, so its meaning depends on the numeric code the
     * caller stores.
     */
    public void setDisabled(Integer disabled) {
        this.put("disabled",disabled);
    }

    public Integer getDisabled() {
        return this.getInt("disabled");
    }

    public void setAppid(String appid) {
        this.put("appid",appid);
    }

    public String getAppid() {
        return this.getString("appid");
    }

    public void setTitle(String title) {
        this.put("title",title);
    }

    public String getTitle() {
        return this.getString("title");
    }

    public void setParam(String param) {
        this.put("param",param);
    }

    public String getParam() {
        return this.getString("param");
    }
}
