/*
 * Declares one operation that runs a script string against a data source.
 */
package com.zenmelin.framework.install;

import javax.sql.DataSource;

public interface IJavaScript {
	public void execute(DataSource dataSource, String script) throws Exception;
}
