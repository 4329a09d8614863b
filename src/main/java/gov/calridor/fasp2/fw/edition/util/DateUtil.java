package gov.calridor.fasp2.fw.edition.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Time stamps of the edition records: stored as "yyyyMMddHHmmss", shown in a given pattern.
 */
public class DateUtil {

	private static final String FULL_DATE_TIME = "yyyyMMddHHmmss";

	/**
	 * The current time as "yyyyMMddHHmmss".
	 */
	public static String getFullDateTime() {
		return new SimpleDateFormat(FULL_DATE_TIME).format(new Date());
	}

	/**
	 * A stored "yyyyMMddHHmmss" time in the given pattern; null or empty stays as it is.
	 */
	public static String fullDateTimeStr2FormtStr(String fullDateTime, String pattern) throws ParseException {
		if (fullDateTime == null || fullDateTime.length() == 0) {
			return fullDateTime;
		}
		Date d = new SimpleDateFormat(FULL_DATE_TIME).parse(fullDateTime);
		return new SimpleDateFormat(pattern).format(d);
	}
}
