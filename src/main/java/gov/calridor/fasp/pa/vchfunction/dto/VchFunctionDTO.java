/*
 * Describes one voucher function: integer id, owning voucher type object, class and method names
 * to invoke as plain strings, view id and view type, name, full name, remark, icon, an int status,
 * and nullable operation-type and refresh values. Getters return stored values and setters store
 * arguments unchanged, with no validation or lookup.
 */
package gov.calridor.fasp.pa.vchfunction.dto;

import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 预算管理/预算凭证/凭证功能/DTO类
 */
public class VchFunctionDTO extends CommonDTO implements Serializable
{
	private static final long serialVersionUID = -1933986988292541141L;
    
	/**
	 * These three status labels are strings while the status field is an int; this class does not
	 * convert between them.
	 */
	public static final String ISUSED_USED = "启用";
	
	public static final String ISUSED_UNUSED = "停用";
	
	public static final String ISUSED_DELETED = "已删除";
    // 功能ID
	private int functionid;
	
	// 凭证类型
	private VoucherTypeDTO vouchertype;

	// 方法
	private String invokemethod;
	
	// 功能名称
	private String name;
	
	// 功能全称
	private String wholename;
	
	// 功能描述
	private String remark;
	
	// 调用类
	private String invokeclass;
	
	// 状态
	private int status;
	
	// 界面Id
	private String viewid;
	
	// 图标
	private String icon;
	
	// 界面类型:,1.主单主录入界面,2主单编辑列表界面,3.双表主录入界面
	private String viewtype;
	
	//操作类型
	private Integer operattype;
	
	//是否自动刷新
	private Integer refresh;


	public int getFunctionid() {
		return functionid;
	}

	public void setFunctionid(int functionid) {
		this.functionid = functionid;
	}


	/**
	 * Serializing this object also serializes the referenced VoucherTypeDTO, which must itself be
	 * serializable or writing fails with NotSerializableException.
	 */
	public VoucherTypeDTO getVouchertype() {
		return vouchertype;
	}

	public void setVouchertype(VoucherTypeDTO vouchertype) {
		this.vouchertype = vouchertype;
	}

	public String getInvokemethod() {
		return invokemethod;
	}

	public void setInvokemethod(String invokemethod) {
		this.invokemethod = invokemethod;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWholename() {
		return wholename;
	}

	public void setWholename(String wholename) {
		this.wholename = wholename;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInvokeclass() {
		return invokeclass;
	}

	public void setInvokeclass(String invokeclass) {
		this.invokeclass = invokeclass;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public String getIcon() {
		return icon;
	}

	public String getViewid() {
		return viewid;
	}

	/**
	 * The view type is a String, so the codes 1, 2 and 3 compare as "1", "2" and "3"; comparing
	 * against the int 1 does not match.
	 */
	public String getViewtype() {
		return viewtype;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setViewid(String viewid) {
		this.viewid = viewid;
	}

	public void setViewtype(String viewtype) {
		this.viewtype = viewtype;
	}
	/**
	 * Both operattype and refresh are Integers that stay null until set; unboxing one into an int,
	 * as in int t = getOperattype(), then throws NullPointerException.
	 */
	public Integer getOperattype() {
		return operattype;
	}

	public Integer getRefresh() {
		return refresh;
	}

	public void setOperattype(Integer operattype) {
		this.operattype = operattype;
	}

	public void setRefresh(Integer refresh) {
		this.refresh = refresh;
	}
}
