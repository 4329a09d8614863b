/*
 * Holds the user status codes 1 (enabled), 2 (disabled) and 3 (abolished); getEnum turns a stored
 * int back into a constant, and toString and toInteger give back the same int.
 */
package gov.calridor.fasp2.ca.user.dto;

/**
 * 用户状态枚举
 */
public enum UserStatusEnum {
	/**
	 * 启用
	 */
	ENABLE(1),
	/**
	 * 停用
	 */
	DISABLE(2),
	/**
	 * 作废
	 */
	ABOLISH(3);
	private int type;

	private UserStatusEnum(int type) {
		this.type = type;
	}

	public static UserStatusEnum getEnum(int type) {
		switch (type) {
		case 1:
			return ENABLE;
		case 2:
			return DISABLE;
		case 3:
			return ABOLISH;
		default:
			// Codes other than 1 to 3 give null, so callers must check before use.
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return String.valueOf(type);
	}

	public java.lang.Integer toInteger() {
		return new java.lang.Integer(type);
	}

	public final static void main(String args[]) {
		UserStatusEnum status = getEnum(1);
		System.out.println(status);
		System.out.println(UserStatusEnum.DISABLE);

	}
}
