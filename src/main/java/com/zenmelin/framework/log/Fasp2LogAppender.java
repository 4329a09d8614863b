/*
 * A log4j daily rolling appender that writes only ERROR events to its file and also echoes them to
 * standard output; it passes every other level to fasp2Append.
 */
package com.zenmelin.framework.log;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

public class Fasp2LogAppender extends DailyRollingFileAppender {

	/**
	 * Rolls fasp2.log once per day, adding a dot and a yyyy-MM-dd suffix.
	 */
	public Fasp2LogAppender() {
		setDatePattern("'.'yyyy-MM-dd");
		setFile("fasp2.log");
	}

	public void append(LoggingEvent event) {
		switch (event.getLevel().toInt()) {
		case Level.ERROR_INT:
			super.append(event);
			System.out.print(this.getLayout().format(event));
			break;
		default:
			this.fasp2Append(event);
		}
	}

	public void close() {

	}

	/**
	 * Returns true because ERROR events are formatted with getLayout().
	 */
	public boolean requiresLayout() {
		return true;
	}

	/**
	 * Non-error events are not written; only the caller's location information is resolved.
	 * 
	 * @param loggingEvent
	 */
	private void fasp2Append(LoggingEvent loggingEvent) {
		loggingEvent.getLocationInformation().getClassName();
	}
}
