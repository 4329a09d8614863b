/*
 * Contract for logs that record SQL with its run time and return their entries.
 */
package com.zenmelin.framework.log.accesslog;

import java.io.Serializable;
import java.util.List;

public interface RequestLog extends Cloneable,Serializable{

	void log(String sql, long rumTime);
	
	List getLog();
}
