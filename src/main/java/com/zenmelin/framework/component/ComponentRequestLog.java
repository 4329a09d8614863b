/*
 * Per-request log that stores each component's name and elapsed time as a string pair and keeps
 * their running sum in rumtime.
 */
package com.zenmelin.framework.component;

import com.zenmelin.framework.log.accesslog.AbstractRequestLog;

public class ComponentRequestLog extends AbstractRequestLog {

	private long rumtime = 0l;

	public ComponentRequestLog() {
		super();
	}

	@Override
	public void log(String msg, long timelength) {
		log.add(new String[] { msg, timelength + "" });
		rumtime = rumtime + timelength;
	}

	public long getRumTime() {
		return rumtime;
	}
}
