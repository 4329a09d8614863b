/*
 * Carries one operation entry: numeric code, display name, tip text, icon, cancel flag, main
 * operation code, raw sub-action list, statistics type and main action, plus public int constants
 * naming operation codes. Setters store arguments unchanged, cloneObject copies through the
 * superclass clone, and toString returns the name.
 */
package gov.calridor.fasp.pa.vchfunction.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * 预算管理/预算凭证/凭证功能/操作DTO类
 */
@SuppressWarnings("rawtypes")
public class OperatTypeDTO extends CommonDTO{
	private static final long serialVersionUID = -1933986988292541140L;
	// 操作类型
	private int operattype;
	// 操作名称
	private String name;
	
	// 提示信息
	private String tiptext;
	
	// 操作的图标
	private String icon;
	
	// 副操作标记
	private boolean cancel=false;
	
	// 主操作类型
	private int mainoperattype;
	
	// 子操作集合
	private List subactions;
	
	// 操作类型: 统计类型
	private int type;
	
	// 主动作
	private int mainaction;

	/**
	 * Delegates to the superclass clone and casts the result to this type; if
	 * CloneNotSupportedException is thrown it prints the stack trace and returns null, so callers
	 * must handle a null copy.
	 */
	public OperatTypeDTO cloneObject() {

		try {
			return (OperatTypeDTO) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Codes run 1 to 11, then 17, 18, 20 and 21, so they are not contiguous and cannot serve
	 * directly as indexes into an eleven-element array.
	 */
	public static final int create = 1;
	public static final int delete = 2;
	public static final int modify = 3;
	public static final int form = 4;
	public static final int query = 5;
	public static final int disposal = 6;
	public static final int audit = 7;
	public static final int convey = 8;
	public static final int print = 9;
	public static final int imports = 10;
	

	public static final int untread = 11;

	public static final int suspend = 17; //挂起
	public static final int resume = 18; //恢复
	
	public static final int cancelation = 20;//注销

	public static final int cancelationLink = 21;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getOperattype() {
		return operattype;
	}

	public void setOperattype(int operattype) {
		this.operattype = operattype;
	}

	
	public String getTiptext() {
		return tiptext;
	}

	public void setTiptext(String tiptext) {
		this.tiptext = tiptext;
	}

	
	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}

	
	public int getMainoperattype() {
		return mainoperattype;
	}

	public void setMainoperattype(int mainoperattype) {
		this.mainoperattype = mainoperattype;
	}

	/**
	 * Returns the stored raw list itself, not a copy; it stays null until setSubactions is called.
	 */
	public List getSubactions() {
		return subactions;
	}

	public void setSubactions(List subactions) {
		this.subactions = subactions;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * Returns only the name, so an entry without a name gives null.
	 */
	public String toString(){
		return this.name;
	}
	public int getMainaction() {
		return mainaction;
	}
	public void setMainaction(int mainaction) {
		this.mainaction = mainaction;
	}
}
