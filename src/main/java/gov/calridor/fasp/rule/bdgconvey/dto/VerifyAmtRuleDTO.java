/*
 * Bean for a verify amount rule, shaped like ConveyAmtRuleDTO but keyed by verifyruleid;
 * BdgConveyDAO reads all of them by HQL and saves, updates or deletes them in lists.
 */
package gov.calridor.fasp.rule.bdgconvey.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * scale is a float and holds decimals only approximately, while amtval is an exact BigDecimal; the
 * int fields default to 0 and the object fields to null.
 */
public class VerifyAmtRuleDTO extends CommonDTO{
	/*
	 * 校验金额规则ID
	 */
	private int verifyruleid;
	/*
	 * 规则类型
	 */
	private int ruletype;
	/*
	 * 比较金额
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
	/*
	 * 备注
	 */
	private String remark;
	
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
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getVerifyruleid() {
		return verifyruleid;
	}
	public void setVerifyruleid(int verifyruleid) {
		this.verifyruleid = verifyruleid;
	}
}
