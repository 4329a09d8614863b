/*
 * Holds one input rule record keyed by inputruleid, with its code, name, table code and remark;
 * sub-rules and voucher type links refer to it through that same id.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 录入规则：记录录入规则信息
 *
 * InputRuleDTO entity.
 */
public class InputRuleDTO extends CommonDTO {
    
    private static final long serialVersionUID = 1L;
	// Fields
    private int inputruleid;
    private String inputrulecode;
    private String inputrulename;
    private String tablecode;
    private String remark;

	public String getInputrulecode() {
		return inputrulecode;
	}
	public void setInputrulecode(String inputrulecode) {
		this.inputrulecode = inputrulecode;
	}
	public int getInputruleid() {
		return inputruleid;
	}

	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}
	public String getInputrulename() {
		return inputrulename;
	}

	public void setInputrulename(String inputrulename) {
		this.inputrulename = inputrulename;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
}
