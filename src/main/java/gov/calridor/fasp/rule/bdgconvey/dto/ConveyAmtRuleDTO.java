/*
 * Bean for a convey amount rule, loaded by BdgConveyDAO through HQL on ConveyAmtRuleDTO and saved,
 * updated or deleted in lists; it points to a scope rule only by the scoperuleid number.
 */
package gov.calridor.fasp.rule.bdgconvey.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * scale is a float, so a value such as 0.1 is held only approximately, unlike amtval, which is an
 * exact BigDecimal.
 */
public class ConveyAmtRuleDTO extends CommonDTO{
	/*
	 * 参照金额规则ID
	 */
	private int amtruleid;
	/*
	 * 规则类型
	 */
	private int ruletype;
	/*
	 * 参照金额
	 */
	private BigDecimal amtval;
	/*
	 * 适用范围规则ID
	 */
	private int scoperuleid;
	/*
	 * 比例
	 */
	private float scale;
	/**
	 * The int fields read as 0 until set, while amtval and remark stay null.
	 */
	private String remark;
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getAmtruleid() {
		return amtruleid;
	}
	public void setAmtruleid(int amtruleid) {
		this.amtruleid = amtruleid;
	}
	public BigDecimal getAmtval() {
		return amtval;
	}
	public void setAmtval(BigDecimal amtval) {
		this.amtval = amtval;
	}
	public int getRuletype() {
		return ruletype;
	}
	public void setRuletype(int ruletype) {
		this.ruletype = ruletype;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	public int getScoperuleid() {
		return scoperuleid;
	}
	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}
	

}
