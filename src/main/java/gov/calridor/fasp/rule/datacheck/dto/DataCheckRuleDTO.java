package gov.calridor.fasp.rule.datacheck.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据相关性校验规则类。
 */
public class DataCheckRuleDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 6639445788700178910L;
	/**
	 * Defaults to 0 until set, since it is a primitive int.
	 */
	private int datacheckruleid;                   //校验规则ID，可暂时不用该属性
	private String tablecode;                      //相关指标表编码，本校验规则验证的主表编码
	private String remark;						   //规则说明
	/**
	 * The set is created empty, so a new rule with no sub rows yields an empty set, not null; the
	 * setter can still replace it with null.
	 */
	private Set datacheckrulesubset = new HashSet();// 校验规则子表
	
	/**
	 * 校验规则ID。
	 * @return 校验规则ID，可暂时不用该属性
	 */
	public int getDatacheckruleid() {
		return datacheckruleid;
	}

	/**
     * 校验规则ID
	 * @param datacheckruleid 校验规则ID，可暂时不用该属性
	 */
	public void setDatacheckruleid(int datacheckruleid) {
		this.datacheckruleid = datacheckruleid;
	}

	/**
	 * 校验规则子表
	 * @return 校验规则子表中记录集合
	 */
	public Set getDatacheckrulesubset() {
		return datacheckrulesubset;
	}

	/**
	 * 校验规则子表
	 * @param datacheckrulesubset 校验规则子表中记录集合
	 */
	public void setDatacheckrulesubset(Set datacheckrulesubset) {
		// Stores the given set itself, so later changes by the caller show through this rule.
		this.datacheckrulesubset = datacheckrulesubset;
	}

	/**
	 * 规则说明
	 * @return 规则说明
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 规则说明
	 * @param remark 规则说明
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 校验规则相关指标表编码。
	 * @return 相关指标表编码 
	 */
	public String getTablecode() {
		return tablecode;
	}

	/**
	 * 校验规则相关指标表编码。
	 * @param tablecode 相关指标表编码 
	 */
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

}
