/*
 * Carries the display and editing settings of one form element as a mutable, serializable bean.
 * The settings cover visibility and modifiability per stage, whether input is required, input
 * rules, the default value, script hooks and layout. Every field is a String, including ones that
 * hold numbers or yes/no switches, such as ordernum, maxlength, colspannum and the visibility
 * fields. No parsing or range check happens here, and an unset field reads null. Each setter
 * stores its argument as given and each getter returns it unchanged. Because all state is
 * immutable Strings, a field-by-field copy shares nothing that either copy could change.
 */
package gov.calridor.fasp.client.system.ui.dto;

import java.io.Serializable;

public class EditFormDTO implements Serializable,Cloneable {
    /**
     * Fixed so that serialized instances stay readable across builds while the fields remain
     * compatible. Changing this value makes previously serialized data fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5590884627146840L;
    //索引
	private String itemid;
	//凭证代码
	private String vchcode;
	//元素类型
	private String itemtype;
	//元素名称
	private String elementname;
	//数据库字段
	private String dbcolumnname;
	//要素是否显示
	private String isvisiable;
	//要素显示级别
	private String showlevel;
	//要素显示列
	private String showlevelconfig;
	//要素输入规则
	private String inputrule;
	//要素来源
	private String fromsource;
	//要素是否必输入
	private String requirement;
	//要素不必输入情形说明
	private String requirementcomment;
	//要素是否可改
	private String modifiable;
	//要素新添可改
	private String addmodifiable;
	//要素新添是否可见
	private String addvisiable;
	//要素审核可改
	private String auditmodifiable;
	//要素审核是否可见
	private String auditvisiable;
	//要素属性改变时执行的函数列表
	private String onpropertychange;
	//要素键盘键放开时执行的函数列表
	private String onkeyup;
	//要素属性
	private String onattribute;
	//元素前台顺序
	private String ordernum;
	//元素改变时产生的 Javascript Function
	private String jsfunction;
	//默认值
	private String defaultvalue;
	//是否金额元素
	private String ismoney;
	//金额表达式
	private String expressions;
	//要素修改是否可见
	private String updvisiable;
	//要素修改是否可改
	private String updmodifiable;
	//联动名称
    private String linkname;
	//参照过滤
	private String elementfilter;
	//留空判断
	private String chekinputstr;
	//最大长度
	private String maxlength;
	//所占表格列数
	private String colspannum;	
	//是否添加字段
	private String isAddProgam;
	//重复记忆
	private String repeatprogram;
	//onchange元素值改变事件方法
	private String clearjsfunction;	
	//负值显示红字
	private String isnegative;
	//要素分组
	private String groupid;
	//输入框样式
	private String inputstyle;
	/**
	 * Held as text like the other numeric settings; nothing here converts it to a row count.
	 */
	private String textarearows;
	/**
	 * Leaves every field null; callers fill the object through the setters.
	 */
	public EditFormDTO() {

    }
	/**
	 * Returns null when never set; callers that need a number must parse it and handle that case.
	 */
	public String getTextarearows() {
		return textarearows;
	}
	public void setTextarearows(String textarearows) {
		this.textarearows = textarearows;
	}
	public String getInputstyle() {
		return inputstyle;
	}
	public void setInputstyle(String inputstyle) {
		this.inputstyle = inputstyle;
	}
    
	/**
	 * Returns the stored text as given; this class does not define which strings mean yes or no.
	 */
	public String getIsnegative() {
		return isnegative;
	}
	public void setIsnegative(String isnegative) {
		this.isnegative = isnegative;
	}
	public String getIsAddProgam() {
		return isAddProgam;
	}
	public void setIsAddProgam(String isAddProgam) {
		this.isAddProgam = isAddProgam;
	}
	/**
	 * Text form of a column count. Integer.parseInt on a null or non-numeric value throws, so
	 * callers must guard before converting.
	 */
	public String getColspannum() {
		return colspannum;
	}
	public void setColspannum(String colspannum) {
		this.colspannum = colspannum;
	}
	public String getLinkname() {
		return linkname;
	}
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public String getAddvisiable() {
		return addvisiable;
	}
	public void setAddvisiable(String addvisiable) {
		this.addvisiable = addvisiable;
	}
	public String getUpdmodifiable() {
		return updmodifiable;
	}
	public void setUpdmodifiable(String updmodifiable) {
		this.updmodifiable = updmodifiable;
	}
	public String getUpdvisiable() {
		return updvisiable;
	}
	public void setUpdvisiable(String updvisiable) {
		this.updvisiable = updvisiable;
	}
	public String getAuditvisiable() {
		return auditvisiable;
	}
	public void setAuditvisiable(String auditvisiable) {
		this.auditvisiable = auditvisiable;
	}
	/**
	 * The expression text is stored and returned without being evaluated or checked by this class.
	 */
	public String getExpressions() {
		return expressions;
	}
	public void setExpressions(String expressions) {
		this.expressions = expressions;
	}
	/**
	 * Like the other flags, this is a String with no fixed set of allowed values enforced here.
	 */
	public String getIsmoney() {
		return ismoney;
	}
	public void setIsmoney(String ismoney) {
		this.ismoney = ismoney;
	}
	public String getAddmodifiable() {
		return addmodifiable;
	}
	public void setAddmodifiable(String addmodifiable) {
		this.addmodifiable = addmodifiable;
	}
	public String getAuditmodifiable() {
		return auditmodifiable;
	}
	public void setAuditmodifiable(String auditmodifiable) {
		this.auditmodifiable = auditmodifiable;
	}
	public String getDbcolumnname() {
		return dbcolumnname;
	}
	public void setDbcolumnname(String dbcolumnname) {
		this.dbcolumnname = dbcolumnname;
	}
	public String getElementname() {
		return elementname;
	}
	public void setElementname(String elementname) {
		this.elementname = elementname;
	}
	public String getFromsource() {
		return fromsource;
	}
	public void setFromsource(String fromsource) {
		this.fromsource = fromsource;
	}
	public String getInputrule() {
		return inputrule;
	}
	public void setInputrule(String inputrule) {
		this.inputrule = inputrule;
	}
	public String getIsvisiable() {
		return isvisiable;
	}
	public void setIsvisiable(String isvisiable) {
		this.isvisiable = isvisiable;
	}
	public String getItemtype() {
		return itemtype;
	}
	public void setItemtype(String itemtype) {
		this.itemtype = itemtype;
	}
	public String getItemid() {
		return itemid;
	}
	public void setItemid(String itemid) {
		this.itemid = itemid;
	}
	/**
	 * Stores the script text with any surrounding whitespace, unlike
	 * ConditionListDTO.setJsFunction, which trims.
	 */
	public String getJsfunction() {
		return jsfunction;
	}
	public void setJsfunction(String jsfunction) {
		this.jsfunction = jsfunction;
	}
	public String getModifiable() {
		return modifiable;
	}
	public void setModifiable(String modifiable) {
		this.modifiable = modifiable;
	}
	public String getOnattribute() {
		return onattribute;
	}
	public void setOnattribute(String onattribute) {
		this.onattribute = onattribute;
	}
	public String getOnkeyup() {
		return onkeyup;
	}
	public void setOnkeyup(String onkeyup) {
		this.onkeyup = onkeyup;
	}
	public String getOnpropertychange() {
		return onpropertychange;
	}
	public void setOnpropertychange(String onpropertychange) {
		this.onpropertychange = onpropertychange;
	}
	/**
	 * Returned as text, so a plain String comparison puts "10" before "9" unless the caller parses
	 * the value first.
	 */
	public String getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}
	public String getRequirement() {
		return requirement;
	}
	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}
	public String getRequirementcomment() {
		return requirementcomment;
	}
	public void setRequirementcomment(String requirementcomment) {
		this.requirementcomment = requirementcomment;
	}
	public String getShowlevel() {
		return showlevel;
	}
	public void setShowlevel(String showlevel) {
		this.showlevel = showlevel;
	}
	public String getShowlevelconfig() {
		return showlevelconfig;
	}
	public void setShowlevelconfig(String showlevelconfig) {
		this.showlevelconfig = showlevelconfig;
	}
	public String getVchcode() {
		return vchcode;
	}
	public void setVchcode(String vchcode) {
		this.vchcode = vchcode;
	}
    public String getDefaultvalue() {
    	return defaultvalue;
    }
    public void setDefaultvalue(String defaultvalue) {
    	this.defaultvalue = defaultvalue;
    }
    public String getElementfilter() {
    	return elementfilter;
    }
    public void setElementfilter(String elementfilter) {
    	this.elementfilter = elementfilter;
    }
    public String getChekinputstr() {
    	return chekinputstr;
    }
    public void setChekinputstr(String chekinputstr) {
    	this.chekinputstr = chekinputstr;
    }
    /**
     * Text value with no length check of its own. A null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public String getMaxlength() {
    	return maxlength;
    }
    public void setMaxlength(String maxlength) {
    	this.maxlength = maxlength;
    }
    
    /**
     * Kept apart from jsfunction; the two script fields are stored and returned independently.
     */
    public String getClearjsfunction() {
		return clearjsfunction;
	}
	public void setClearjsfunction(String clearjsfunction) {
		this.clearjsfunction = clearjsfunction;
	}
	
	/**
	 * Any string is accepted, and null leaves the element without a group value.
	 */
	public String getGroupid() {
		return groupid;
	}
	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}
	/**
	 * Stored as given; nothing here reads or applies it.
	 */
	public String getRepeatprogram() {
		return repeatprogram;
	}
	public void setRepeatprogram(String repeatprogram) {
		this.repeatprogram = repeatprogram;
	}
    
}
