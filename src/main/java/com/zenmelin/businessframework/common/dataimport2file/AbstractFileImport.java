/*
 * Gives IFileImport implementations empty progress-console methods, leaving only setFile for
 * subclasses to implement.
 */
package com.zenmelin.businessframework.common.dataimport2file;

public abstract class AbstractFileImport implements IFileImport {
	@Override
	public void setConsole(String console_id, double part, String remark) {
	}

	@Override
	public void getConsole(String console_id) {
	}
}
