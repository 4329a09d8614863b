/*
 * Hibernate-mapped rule type in table pa_bank_acct_cal_rutype, holding names, codes, an optional
 * bank account type id and default rule id, a class id, a remark and an initialize flag. It owns a
 * set of VoucherTypeBankAcctCalRuTypeDTO links in pa_vchtypebacrtype keyed by column
 * bacalrutypeid. That set is loaded together with the type and saved or updated along with it. The
 * getters for name, tablecode, initialize, bankacctcalrutypeclsid and remark carry no mapping tag.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 指标收支类型
 * 
 * @hibernate.class table="pa_bank_acct_cal_rutype"
 */
public class BankAccCalRuTypeDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -8731602396270601768L;

	private int bacalrutypeid;

	private String incomexptypename;

	private String elementcode;

	private String code;

	private String tablecode;

	private Integer bankaccttypeid;

	private Integer defaultruid;

	private int bankacctcalrutypeclsid;

	private String remark;

	/**
	 * Holds INITED (1) or INIT (0) by the constants below; it is null until set.
	 */
	private Integer initialize;
	/**
	 * Built with new Integer, so these are distinct objects: compare initialize against them with
	 * equals, since == can be false for an equal value.
	 */
	public static final Integer INITED = new Integer(1);
	public static final Integer INIT = new Integer(0);

	public String getName() {

		return name;
	}

	public void setName(String name) {

		this.name = name;
	}

	private String name;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @hibernate.id generator-class="assigned" unsaved-value="0"
	 *               column="bank_acct_cal_rutypeid"
	 *               type="int"
	 * @hibernate.generator-param name="value_column_name"
	 *                            value="bank_acct_cal_rutypeid"
	 * @hibernate.generator-param name="table"
	 *                            value="fs_table_key"
	 * @hibernate.generator-param name="sql"
	 *                            value="select '1,1'"
	 */
	public int getBacalrutypeid() {
		return bacalrutypeid;
	}

	public void setBacalrutypeid(int bacalrutypeid) {
		this.bacalrutypeid = bacalrutypeid;
	}

	/**
	 * @hibernate.property column="incomexptype_name" not-null="true"
	 */
	public String getIncomexptypename() {
		return incomexptypename;
	}

	public void setIncomexptypename(String incomexptypename) {
		this.incomexptypename = incomexptypename;
	}

	/**
	 * @hibernate.property column="elementcode"
	 */
	public String getElementcode() {
		return elementcode;
	}

	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}

	/**
	 * 银行账户的属性编码：银行事由编码
	 * 
	 * @hibernate.property column="bank_acctt_typeid"
	 */
	public Integer getBankaccttypeid() {
		// Boxed, so an unset bank account type stays null instead of 0.
		return bankaccttypeid;
	}

	public void setBankaccttypeid(Integer bankaccttypeid) {
		this.bankaccttypeid = bankaccttypeid;
	}

	/**
	 * 此属性值为银行类型编码,可以在程序中取出使用
	 * 
	 * @hibernate.property column="code"
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * @hibernate.property column="defaultruid"
	 */
	public Integer getDefaultruid() {
		// Boxed, so a type without a default rule reports null.
		return defaultruid;
	}

	public void setDefaultruid(Integer defaultruid) {
		this.defaultruid = defaultruid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {

		this.tablecode = tablecode;
	}

	public Integer getInitialize() {
		return initialize;
	}

	public void setInitialize(Integer initialize) {
		this.initialize = initialize;
	}

	public int getBankacctcalrutypeclsid() {
		return bankacctcalrutypeclsid;
	}

	public void setBankacctcalrutypeclsid(int bankacctcalrutypeclsid) {
		this.bankacctcalrutypeclsid = bankacctcalrutypeclsid;
	}

	/**
	 * Starts as an empty HashSet, so a new instance returns an empty set rather than null unless
	 * the setter is given null. Elements are VoucherTypeBankAcctCalRuTypeDTO per the mapping; with
	 * cascade save-update, saving this type also saves or updates them, and lazy=false loads them
	 * together with it.
	 */
	private Set vchtypebacrtypelist = new HashSet();

	/**
	 * @hibernate.set table="pa_vchtypebacrtype" lazy="false" cascade="save-update"
	 * @hibernate.key column="bacalrutypeid"
	 * @hibernate.one-to-many
	 *                        class="gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO"
	 */
	public Set getVchtypebacrtypelist() {
		return vchtypebacrtypelist;
	}

	public void setVchtypebacrtypelist(Set vchtypebacrtypelist) {
		this.vchtypebacrtypelist = vchtypebacrtypelist;
	}
}
