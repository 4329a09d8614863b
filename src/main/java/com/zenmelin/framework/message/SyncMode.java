package com.zenmelin.framework.message;

/**
 * How a message is sent (column SYNCMODE): at once in the caller's thread, or queued; stored as its code.
 * Codes as the send config screen offers them (MessageSendConfigService: 0 async, 1 sync).
 */
public enum SyncMode {
	SYNC(1), ASYN(0);

	private final int code;

	private SyncMode(int code) {
		this.code = code;
	}

	/**
	 * The mode of that code, null for null or an unknown code.
	 */
	public static SyncMode getEnum(Integer code) {
		if (code != null)
			for (SyncMode s : values())
				if (s.code == code.intValue())
					return s;
		return null;
	}

	public String toString() {
		return String.valueOf(code);
	}
}
