/*
 * Holds the settings for one column of a configured table view as a map-backed DTO. Each setter
 * puts its value into the inherited map under a fixed string key, and the matching getter reads it
 * back with getString or getInt. The map therefore carries the state that callers see, and the
 * declared fields do not. The column shares the "key" entry and the JSON config helpers of
 * UIconfigDTO.
 */
package gov.calridor.fasp2.busfw.ui.dto;

public class DataColumnsDTO extends UIconfigDTO {
	private static final long serialVersionUID = -2434525236178140804L;
    private String colcode; // 列号
    private String name; // 名称
    private Integer ordernum; // 排序
    private Integer isvisiable; // 是否可见
    private Integer isedit; // 是否可编辑
    private Integer totaltag; // 是否合计列
    private String type; // 类型
    private String defaultval; // 默认值
    private Integer showlevel;
    
    private Integer requirement; // 是否必填
    private String head; // 表头
    private String format; // 显示格式
    private Integer levelcontrol; // 层级控制
    private Integer colwidth; // 列宽
    private Integer issource;
    
	/**
	 * Writes the same "key" map entry as the parent's setter, so a column's key and a page
	 * config's key read back the same way.
	 */
	@Override
	public void setKey(String key) {
		this.put("key", key);
		
	}

	@Override
	public String getKey() {
		return this.getString("key");
	}

    /**
     * Each key string here must match its getter's key exactly; a value put under one spelling is
     * invisible to a getter reading another.
     */
    public void setColcode(String colcode) {
        this.put("colcode",colcode);
    }

    public String getColcode() {
        return this.getString("colcode");
    }

    public void setName(String name) {
        this.put("name",name);
    }

    public String getName() {
        return this.getString("name");
    }

    /**
     * Numeric attributes go in as Integer and come back through getInt, so flag-style values such
     * as visibility or editability are stored as numbers, not booleans.
     */
    public void setOrdernum(Integer ordernum) {
        this.put("ordernum",ordernum);
    }

    public Integer getOrdernum() {
        return this.getInt("ordernum");
    }

    /**
     * The map key keeps the spelling "isvisiable"; the setter and getter must change together if
     * it is ever renamed.
     */
    public void setIsvisiable(Integer isvisiable) {
    	
        this.put("isvisiable",isvisiable);
    }

    public Integer getIsvisiable() {
        return this.getInt("isvisiable");
    }

    public void setIsedit(Integer isedit) {
        this.put("isedit",isedit);
    }

    public Integer getIsedit() {
        return this.getInt("isedit");
    }

    public void setTotaltag(Integer totaltag) {
        this.put("totaltag",totaltag);
    }

    public Integer getTotaltag() {
        return this.getInt("totaltag");
    }

    public void setType(String type) {
        this.put("type",type);
    }

    public String getType() {
        return this.getString("type");
    }

    /**
     * Writes under "defaultvalue", the same key the getter reads.
     */
    public void setDefaultval(String defaultval) {
        this.put("defaultvalue",defaultval);
    }

    public String getDefaultval() {
        return this.getString("defaultvalue");
    }

    public void setShowlevel(Integer showlevel) {
        this.put("showlevel",showlevel);
    }

    public Integer getShowlevel() {
        return this.getInt("showlevel");
    }


    public void setRequirement(Integer requirement) {
        this.put("requirement",requirement);
    }

    public Integer getRequirement() {
        return this.getInt("requirement");
    }

    public void setHead(String head) {
        this.put("head",head);
    }

    public String getHead() {
        return this.getString("head");
    }

    public void setFormat(String format) {
        this.put("format",format);
    }

    public String getFormat() {
        return this.getString("format");
    }

    public void setLevelcontrol(Integer levelcontrol) {
        this.put("levelcontrol",levelcontrol);
    }

    public Integer getLevelcontrol() {
        return this.getInt("levelcontrol");
    }


    public void setColwidth(Integer colwidth) {
        this.put("colwidth",colwidth);
    }

    public Integer getColwidth() {
        return this.getInt("colwidth");
    }

	/**
	 * Like every other setter, this stores into the map only, so a value set here is seen through
	 * getIssource and not through the issource field.
	 */
	public void setIssource(Integer issource) {
		this.put("issource", issource);
	}

	public Integer getIssource() {
		return this.getInt("issource");
	}
}
