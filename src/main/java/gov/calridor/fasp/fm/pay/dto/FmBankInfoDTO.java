/*
 * Flattens a bank account, its agency and its bank into one row of bean fields so a list screen
 * can show them together. Ids and flags are primitive ints that default to 0, text fields default
 * to null, and the accessors copy values in and out without any check.
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A bank account with its agency and bank, as the pay screens list them.
 */
public class FmBankInfoDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	/**
	 * Plain int with no named constants in this class; it reads 0 until set.
	 */
	private int type;
	private int bankaccountid;
	private String bankaccountcode;
	private String bankaccountname;
	private int agencyid;
	private String agencycode;
	private String agencyname;
	/**
	 * superagencyid, agencyisleaf and agencylevelno are separate ints stored as given; none is
	 * checked against the others.
	 */
	private int superagencyid;
	private int agencyisleaf;
	private int agencylevelno;
	/**
	 * The bank's id, code and name are kept as separate copies rather than as a reference to a
	 * bank object, so setting one does not change the other two.
	 */
	private int bankid;
	private String bankcode;
	private String bankname;
	/**
	 * City and province are free text, stored exactly as given.
	 */
	private String city;
	private String province;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public int getBankaccountid() { return bankaccountid; }
	public void setBankaccountid(int bankaccountid) { this.bankaccountid = bankaccountid; }
	public String getBankaccountcode() { return bankaccountcode; }
	public void setBankaccountcode(String bankaccountcode) { this.bankaccountcode = bankaccountcode; }
	public String getBankaccountname() { return bankaccountname; }
	public void setBankaccountname(String bankaccountname) { this.bankaccountname = bankaccountname; }
	public int getAgencyid() { return agencyid; }
	public void setAgencyid(int agencyid) { this.agencyid = agencyid; }
	public String getAgencycode() { return agencycode; }
	public void setAgencycode(String agencycode) { this.agencycode = agencycode; }
	public String getAgencyname() { return agencyname; }
	public void setAgencyname(String agencyname) { this.agencyname = agencyname; }
	public int getSuperagencyid() { return superagencyid; }
	public void setSuperagencyid(int superagencyid) { this.superagencyid = superagencyid; }
	public int getAgencyisleaf() { return agencyisleaf; }
	public void setAgencyisleaf(int agencyisleaf) { this.agencyisleaf = agencyisleaf; }
	public int getAgencylevelno() { return agencylevelno; }
	public void setAgencylevelno(int agencylevelno) { this.agencylevelno = agencylevelno; }
	public int getBankid() { return bankid; }
	public void setBankid(int bankid) { this.bankid = bankid; }
	public String getBankcode() { return bankcode; }
	public void setBankcode(String bankcode) { this.bankcode = bankcode; }
	public String getBankname() { return bankname; }
	public void setBankname(String bankname) { this.bankname = bankname; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getProvince() { return province; }
	public void setProvince(String province) { this.province = province; }
}
