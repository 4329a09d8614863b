package gov.calridor.fasp2.mu.org.quartz;

import java.io.Serializable;

/**
 * <p>
 * The <code>Calendar</code> interface allows one to exclude sets of times from
 * the range of time over which a <code>{@link Trigger}</code> can fire.
 * </p>
 */
public interface Calendar extends Serializable, Cloneable {
	/**
	 * Interface fields are implicitly public, static and final, so MONTH is a constant shared by
	 * every implementer.
	 */
	static final int MONTH = 0;
	
	/**
	 * Set the new "parent" calendar.
	 * <p>
	 * Note: the baseCalendar must not improperly reference this
	 * calendar (through its baseCalendar reference) or a
	 * cyclic relationship will occur.
	 * </p>
	 */
	void setBaseCalendar(Calendar baseCalendar);

	/**
	 * Get the "parent" calendar.
	 */
	Calendar getBaseCalendar();

	/**
	 * Determine whether the given time (in milliseconds) is 'included' by the
	 * Calendar.
	 */
	boolean isTimeIncluded(long timeStamp);

	/**
	 * Determine the next time (in milliseconds) that is 'included' by the
	 * Calendar after the given time.
	 */
	long getNextIncludedTime(long timeStamp);

	String getDescription();
	void setDescription(String description);

	/**
	 * Redeclared so clone can be called through the Calendar type, where Object's version is
	 * protected.
	 */
	Object clone();
}
