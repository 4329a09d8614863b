package gov.calridor.fasp.ca.func;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * Purpose : 权限赋予数据对象
 * 
 */

public class FuncRightDTO extends CommonDTO {
	/**
	 * Serialized form depends on this value; change it only when old serialized copies may be
	 * dropped.
	 */
	private static final long serialVersionUID = -6286405458527171464L;
	private Date createdate;
	private int funcrightid;
	private String remark;
	private Integer roleid;
	private Integer funcid;
	private boolean minor ;
	private Integer ruleid;
	private int ruleclsid;

	public Date getCreatedate() {
		return createdate;
	}

	/**
	 * 设道／功能授予处理日期
	 * 
	 * @param createdate
	 *            The _FUNCRIGHT.createdate to set.
	 *            <p>所属字段： _FUNCRIGHT.createdate</p>
	 */
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public int getFuncrightid() {
		return funcrightid;
	}

	/**
	 * 设定道／功能赋予ＩＤ
	 * 
	 * @param id
	 *            The _FUNCRIGHT.funcrightid to set.
	 *            <p>所属字段： _FUNCRIGHT.funcrightid</p>
	 */
	public void setFuncrightid(int id) {
		this.funcrightid = id;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * 设定该笔权限赋予内容说明字段
	 * 
	 * @param remark
	 *            The _FUNCRIGHT.remark to set.
	 *            <p>所属字段： _FUNCRIGHT.remark</p>
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getFuncid() {
		return funcid;
	}

	/**
	 * 设定被授权的权限标识ＩＤ
	 * 
	 * @param funcid
	 *            The _FUNCRIGHT.funcid to set.
	 *            <p>所属字段： _FUNCRIGHT.funcid</p>
	 */
	public void setFuncid(Integer funcid) {
		this.funcid = funcid;
	}

	public boolean isMinor() {
		return minor;
	}

	/**
	 * 设定该笔权限赋予是否允许次级角色再授予
	 * 
	 * @param minor
	 *            The _FUNCRIGHT.minor to set.
	 *            <p>所属字段： _FUNCRIGHT.minor</p>
	 */
	public void setMinor(boolean minor) {
		this.minor = minor;
	}

	public Integer getRuleid() {
		return ruleid;
	}

	/**
	 * 设定数据权限的id
	 * 
	 * @param ruleid
	 *            The _FUNCRIGHT.ruleid to set.
	 *            <p>所属字段： _FUNCRIGHT.ruleid</p>
	 */
	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}

	public Integer getRoleid() {
		return roleid;
	}

	/**
	 * 设定所属角色ＩＤ
	 * 
	 * @param roleid
	 *            The _FUNCRIGHT.roleid to set.
	 *            <p>所属字段： _FUNCRIGHT.roleid</p>
	 */
	public void setRoleid(Integer roleid) {
		this.roleid = roleid;
	}

	public int getRuleclsid() {
		return ruleclsid;
	}

	/**
	 * 设定规则类型
	 * 
	 * @param ruleclsid
	 *            The _FUNCRIGHT.ruleclsid to set.
	 *            <p>所属字段： _FUNCRIGHT.ruleclsid</p>
	 */
	public void setRuleclsid(int ruleclsid) {
		this.ruleclsid = ruleclsid;
	}

	/**
	 * Orders by funcrightid only; null or any other type always sorts as smaller, so the result is
	 * not symmetric for mixed types.
	 */
	public int compareTo(Object o) {
		if (o != null && o instanceof FuncRightDTO) {
			FuncRightDTO u = (FuncRightDTO) o;
			if (funcrightid == u.getFuncrightid()) {
				return 0;
			} else if (funcrightid > u.getFuncrightid()) {
				return 1;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}
}
