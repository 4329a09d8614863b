/*
 * Holds one user record in fifteen private fields that callers can only set: there are no getters,
 * so the values are read back only by reflection on the fields.
 */
package gov.calridor.fasp2.ca.user.webservice.dto;

/**
 * User record returned by the user web service: filled from UserDTO through its setters
 * (MapTransUtil), written out field by field by XStream.
 */
public class NewUserDTO {

	/**
	 * XStream writes each field under its own name, so renaming a field changes the element names
	 * of the reply.
	 */
	private String guid;
	private String code;
	private String name;
	private String province;
	/**
	 * Integer rather than int, so an unset year stays null and XStream leaves it out instead of
	 * writing 0.
	 */
	private Integer year;
	private Integer usertype;
	private String upagencyid;
	private String upagencyCode;
	private String agency;
	private String division;
	private String bank;
	private String admdiv;
	private String idcode;
	private String phonenumber;
	private String email;

	/**
	 * Each setter stores the value as given with no check; passing null clears the field.
	 */
	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	public void setUsertype(Integer usertype) {
		this.usertype = usertype;
	}

	public void setUpagencyid(String upagencyid) {
		this.upagencyid = upagencyid;
	}

	public void setUpagencyCode(String upagencyCode) {
		this.upagencyCode = upagencyCode;
	}

	public void setAgency(String agency) {
		this.agency = agency;
	}

	public void setDivision(String division) {
		this.division = division;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public void setAdmdiv(String admdiv) {
		this.admdiv = admdiv;
	}

	public void setIdcode(String idcode) {
		this.idcode = idcode;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
