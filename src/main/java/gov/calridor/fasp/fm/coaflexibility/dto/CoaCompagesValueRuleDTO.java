package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * CoaCompagesValueRuleDTO contains CoaCompages info.
 */

public class CoaCompagesValueRuleDTO extends CommonDTO {

	/**
	 * A fixed serialVersionUID keeps serialized instances compatible when fields are added. Change
	 * it only if old serialized forms must be rejected.
	 */
	private static final long serialVersionUID = 1650339041022111035L;

	/**
	 * 组合记录id
	 */
	private int nrowid;

	/**
	 * 关联的组合记录实体
	 */
	private CoaCompagesDTO coacompagesdto;

	/**
	 * 起值
	 */
	private String startvalues;

	/**
	 * 终值
	 */
	private String endvalues;

	/**
	 * 规则编辑介质格式
	 */
	private String coacompagesspec;

	/**
	 * 详细规则
	 */
	private int rule;

	/**
	 * 功能说明: 获取一条组合记录对象
	 * 
	 */
	public CoaCompagesDTO getCoacompagesdto() {
		return coacompagesdto;
	}

	/**
	 * 功能说明: 设置一条组合记录对象
	 */
	public void setCoacompagesdto(CoaCompagesDTO coacompagesdto) {
		this.coacompagesdto = coacompagesdto;
	}

	/**
	 * 功能说明: 获取规则编辑介质格式
	 */
	public String getCoacompagesspec() {
		return coacompagesspec;
	}

	/**
	 * 功能说明: 设置规则编辑介质格式
	 */
	public void setCoacompagesspec(String coacompagesspec) {
		this.coacompagesspec = coacompagesspec;
	}

	/**
	 * 功能说明: 获取终值
	 */
	public String getEndvalues() {
		return endvalues;
	}

	/**
	 * 功能说明: 设置终值
	 */
	public void setEndvalues(String endvalues) {
		this.endvalues = endvalues;
	}

	/**
	 * 功能说明: 获取组合记录id
	 */
	public int getNrowid() {
		return nrowid;
	}

	/**
	 * 功能说明: 设置组合记录id
	 */
	public void setNrowid(int nrowid) {
		this.nrowid = nrowid;
	}

	/**
	 * 功能说明: 获取详细规则
	 */
	public int getRule() {
		return rule;
	}

	/**
	 * 功能说明: 设置详细规则
	 */
	public void setRule(int rule) {
		this.rule = rule;
	}

	/**
	 * 功能说明: 获取开始值
	 */
	public String getStartvalues() {
		return startvalues;
	}

	/**
	 * 功能说明: 设置开始值
	 */
	public void setStartvalues(String startvalues) {
		this.startvalues = startvalues;
	}

}
