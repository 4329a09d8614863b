package gov.calridor.fasp.fm.vouchertemplate.dto;

/**
 * <p>
 * 功能：自动生成凭证规则DTO类
 * </p>
 */

public class FmvouchruleDTO {
	/**
	 * Only the rule id is nullable; the int fields default to zero when unset.
	 */
	private Integer vchruleid;
    private String columncode;
    private int matchtypeid;
    private int vchmouldid;
    private String remark;
    
	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @return String型
	 */
	public String getColumncode() {
		return columncode;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @param columncode
	 *            字段编码
	 */
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @return int型
	 */
	public int getMatchtypeid() {
		return matchtypeid;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @param matchtypeid
	 *            匹配方式
	 */
	public void setMatchtypeid(int matchtypeid) {
		this.matchtypeid = matchtypeid;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @return String型
	 */
	public String getRemark() {
		return remark;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @param remark
	 *            功能描述
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @return int型
	 */
	public int getVchmouldid() {
		return vchmouldid;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @param vchmouldid
	 *            凭证模板流水号
	 */
	public void setVchmouldid(int vchmouldid) {
		this.vchmouldid = vchmouldid;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @return Integer型
	 */
	public Integer getVchruleid() {
		return vchruleid;
	}

	/**
	 * 功能：自动生成凭证规则表DTO方法
	 * 
	 * @param vchruleid
	 *            凭证规则流水号
	 */
	public void setVchruleid(Integer vchruleid) {
		this.vchruleid = vchruleid;
	}

}
