/*
 * Hibernate-mapped link row in pa_vchtypebacrtype pairing a voucher type id with one
 * BankAccCalRuTypeDTO. Its many-to-one uses column bacalrutypeid, the same key column as the
 * owner's one-to-many set, so both sides map one foreign key.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * @hibernate.class table="pa_vchtypebacrtype"
 */
public class VoucherTypeBankAcctCalRuTypeDTO extends CommonDTO implements
		Serializable {

	private static final long serialVersionUID = -5363519795592483241L;

	private int id;

	/** 交易凭证类型id */
	private Integer vchtypeid;

	/**
	 * Required owner; the mapping marks bacalrutypeid not-null, so a link must reference a rule
	 * type before it is saved.
	 */
	private BankAccCalRuTypeDTO bankacccalrutype;

	/**
	 * @hibernate.many-to-one not-null="true"
	 * @hibernate.column name="bacalrutypeid"
	 */
	public BankAccCalRuTypeDTO getBankacccalrutype() {
		return bankacccalrutype;
	}

	public void setBankacccalrutype(BankAccCalRuTypeDTO bankacccalrutype) {
		this.bankacccalrutype = bankacccalrutype;
	}

	/**
	 * @hibernate.id generator-class="assigned" unsaved-value="0" column="id"
	 *               type="int"
	 * @hibernate.generator-param name="value_column_name" value="id"
	 * @hibernate.generator-param name="table" value="fs_table_key"
	 * @hibernate.generator-param name="sql" value="select '1,1'"
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @hibernate.property column="vchtypeid"
	 */
	public Integer getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(Integer vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

}
