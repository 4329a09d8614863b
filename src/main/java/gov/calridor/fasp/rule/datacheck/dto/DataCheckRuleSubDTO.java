package gov.calridor.fasp.rule.datacheck.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 校验规则明细表DTO
 */
public class DataCheckRuleSubDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = 2328685403773975612L;
	/**
	 * Both IDs are primitive ints and read as 0 until set.
	 */
	private int datacheckrulesubid; //校验规则明细表中的主键ID，暂无用处
	private int datacheckruleid;      //校验规则主表中的主键ID  
	/**
	 * Expected to hold one of the codes SV1 to SV9.
	 */
	private String code;              //规则编码  规则编码SV1-SV9
	private String name;              //规则名称  该校验规则名称
	/**
	 * An Integer rather than int so that a rule with no scope rule stays null instead of 0.
	 */
	private Integer scoperuleid;  //范围编码  校验适用的范围规则，可为空
	
	/** @return code  规则编码SV1-SV9 */
	public String getCode() {
		return code;
	}

	/** @param code 规则编码SV1-SV9 */
	public void setCode(String code) {
		this.code = code;
	}

	/** @return DATACHECKRULEID 校验规则主表中主键 */
	public int getDatacheckruleid() {
		return datacheckruleid;
	}

	/** @param datacheckruleid 校验规则主表中主键 */
	public void setDatacheckruleid(int datacheckruleid) {
		this.datacheckruleid = datacheckruleid;
	}

	/** @return DATACHECKRULESUBID 校验规则明细表中主键，暂无用处 */
	public int getDatacheckrulesubid() {
		return datacheckrulesubid;
	}

	/** @param datacheckrulesubid 校验规则明细表中主键，暂无用处 */
	public void setDatacheckrulesubid(int datacheckrulesubid) {
		this.datacheckrulesubid = datacheckrulesubid;
	}

	/** @return name 规则名称  该校验规则名称 */
	public String getName() {
		return name;
	}

	/** @param name 规则名称  该校验规则名称 */
	public void setName(String name) {
		this.name = name;
	}

	/** @return scoperuleid 范围编码  校验适用的范围规则，可为空 */
	public Integer getScoperuleid() {
		return scoperuleid;
	}

	/** @param scoperuleid 范围编码  校验适用的范围规则，可为空 */
	public void setScoperuleid(Integer scoperuleid) {
		this.scoperuleid = scoperuleid;
	}
	


}
