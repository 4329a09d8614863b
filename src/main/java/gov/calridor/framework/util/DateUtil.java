/*
 * Static date helpers. Each call creates a new SimpleDateFormat, so no formatter is shared between
 * threads.
 */
package gov.calridor.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * v1 date helpers.
 */
public class DateUtil {

	public static String format(Date date, String pattern) {
		// A null date gives null instead of an exception.
		if (date == null)
			return null;
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date parseDate(String pattern, String text) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			// A parse error becomes unchecked.
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	public static Date addDays(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Calendar rolls over month and year ends, so 31 January plus 1 gives 1 February. Negative
		// days go back.
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}
}
