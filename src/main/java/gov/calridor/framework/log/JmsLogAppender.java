/*
 * Log4j appender that forwards any AbstractLog message to LogHelper.sendLog and ignores all other
 * events.
 */
package gov.calridor.framework.log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

public class JmsLogAppender extends AppenderSkeleton {

	@Override
	protected void append(LoggingEvent event) {
		Object obj = event.getMessage();
		if (!(obj instanceof AbstractLog)) {
			return;
		}

		AbstractLog log = (AbstractLog) obj;
		// Messages longer than 200 characters are cut to 190, so a 250-character message becomes
		// 190 characters and one of exactly 200 is kept whole.
		if(log.getMessage().length() > 200) {
			log.setMessage(log.getMessage().substring(0, 190));
		}
		LogHelper.sendLog(log);
	}

	public boolean requiresLayout() {
		return true;
	}

	public synchronized void close() {
        if (this.closed) { return; }
        this.closed = true;
	}

}
