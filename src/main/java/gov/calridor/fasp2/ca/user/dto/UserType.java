/*
 * Maps user kinds to stored numbers 0 to 5: agency, finance, bank, enterprise, person, external
 * expert; getEnum reverses this and returns null outside 0 to 5.
 */
package gov.calridor.fasp2.ca.user.dto;

public enum UserType {
	/**
	 * 预算单位0
	 */
	AGENCY(0),
	/**
	 * 财政 1
	 */
	FINANCE(1),
	/**
	 * 银行 2
	 */
	BANK(2),
	/**
	 * 企业 3
	 */
	ENTERPRISE(3),
	/**
	 * 个人 4
	 */
	PERSON(4),
	/**
	 * 外部专家 5
	 */
	EXPERT(5);

	private int type;

	private UserType(int type) {
		this.type = type;
	}

	public static UserType getEnum(int type) {
		switch (type) {
		case 0:
			return AGENCY;
		case 1:
			return FINANCE;
		case 2:
			return BANK;
		case 3:
			return ENTERPRISE;
		case 4:
			return PERSON;
		case 5:
			return EXPERT;
		default:
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Returns the number, so BANK prints as 2, matching what getEnum(2) accepts.
		return String.valueOf(type);
	}

	public java.lang.Integer toInteger() {
		return new java.lang.Integer(type);
	}
}
