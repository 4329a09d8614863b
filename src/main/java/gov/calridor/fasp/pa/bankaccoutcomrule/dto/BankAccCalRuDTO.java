/*
 * Hibernate-mapped row of table pa_bank_account_cal_rule that ties a bank account number to a
 * calculation-rule type id, an optional rule id and the vindicatebyman flag. The XDoclet tags on
 * the getters define the column mapping, and copyTo overwrites another instance with this one's
 * values.
 */
package gov.calridor.fasp.pa.bankaccoutcomrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * @hibernate.class table="pa_bank_account_cal_rule"
 */
public class BankAccCalRuDTO extends CommonDTO implements Serializable {

	private static final long serialVersionUID = -6594636184220751917L;

	/**
	 * Assigned primary key in column bank_account_cal_ruid; per unsaved-value="0", a value of 0
	 * marks an instance that has not been saved yet.
	 */
	private int acctcalruid;

	private int bankacctno;

	/**
	 * Boxed so the ruleid column can hold null, unlike the other mapped ints, which are not-null.
	 */
	private Integer ruleid;

	private int bacalrutypeid;

	/**
	 * New instances start with the flag set to VINDICATEBYMAN_YES (1) rather than the int default
	 * 0.
	 */
	private int vindicatebyman = BankAccCalRuDTO.VINDICATEBYMAN_YES;

	public static int VINDICATEBYMAN_YES = 1;

	public static int VINDICATEBYMAN_NOT = 0;

	/**
	 * @hibernate.id generator-class="assigned" unsaved-value="0"
	 *               column="bank_account_cal_ruid"
	 *               type="int"
	 * @hibernate.generator-param name="value_column_name"
	 *                            value="bank_account_cal_ruid"
	 * @hibernate.generator-param name="table"
	 *                            value="fs_table_key"
	 * @hibernate.generator-param name="sql"
	 *                            value="select '1,1'"
	 */
	public int getAcctcalruid() {
		return acctcalruid;
	}

	/**
	 * @hibernate.property column="bank_account_cal_rutypeid" not-null="true"
	 */
	public int getBacalrutypeid() {
		return bacalrutypeid;
	}

	/**
	 * @hibernate.property column="bank_accountno" not-null="true"
	 */
	public int getBankacctno() {
		return bankacctno;
	}

	public void setAcctcalruid(int acctcalruid) {
		this.acctcalruid = acctcalruid;
	}

	public void setBacalrutypeid(int bacalrutypeid) {
		this.bacalrutypeid = bacalrutypeid;
	}

	public void setBankacctno(int bankacctno) {
		this.bankacctno = bankacctno;
	}

	/**
	 * @hibernate.property column="ruleid"
	 */
	public Integer getRuleid() {
		return ruleid;
	}

	public void setRuleid(Integer ruleid) {
		this.ruleid = ruleid;
	}

	/**
	 * Assigns all five fields of this class, including the key acctcalruid, into oldBK, so
	 * afterwards oldBK carries this row's identity; oldBK must be non-null, and fields inherited
	 * from CommonDTO are not touched.
	 */
	public void copyTo(BankAccCalRuDTO oldBK) {
		oldBK.acctcalruid = this.acctcalruid;
		oldBK.bacalrutypeid = this.bacalrutypeid;
		oldBK.bankacctno = this.bankacctno;
		oldBK.ruleid = this.ruleid;
		oldBK.vindicatebyman = this.vindicatebyman;
	}

	/**
	 * @hibernate.property column="vindicate_byman"
	 */
	public int getVindicatebyman() {
		return vindicatebyman;
	}

	public void setVindicatebyman(int vindicatebyman) {
		this.vindicatebyman = vindicatebyman;
	}

}
