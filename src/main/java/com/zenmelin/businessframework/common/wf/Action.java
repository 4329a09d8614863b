package com.zenmelin.businessframework.common.wf;

/**
 * A workflow action on bills: send to audit, audit or send back, or its cancel.
 */
public class Action {

	public static final int SENDAUDIT = 1;

	public static final int AUDIT = 2;

	public static final int BACK = 3;

	private int type;

	private boolean cancel;

	public Action(int type) {
		this(type, false);
	}

	public Action(int type, boolean cancel) {
		this.type = type;
		this.cancel = cancel;
	}

	public int getType() {
		return type;
	}

	public boolean isCancel() {
		return cancel;
	}
}
