package com.zenmelin.framework.message;

/**
 * State of a message (column STATUS of FASP_T_MSG), stored as its code.
 */
public enum Status {
	CREATE(0), DRAFT(1), RETRY(2), SENDED(3), FAIL(4);

	private final int code;

	private Status(int code) {
		this.code = code;
	}

	/**
	 * The status of that code, null for null or an unknown code.
	 */
	public static Status getEnum(Integer code) {
		if (code != null)
			for (Status s : values())
				if (s.code == code.intValue())
					return s;
		return null;
	}

	public String toString() {
		return String.valueOf(code);
	}
}
