package gov.calridor.framework.util;

import gov.calridor.framework.exceptions.AppRuntimeException;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Base64;

/**
 * v1 string helpers.
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isEmptyTrim(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmptyTrim(String str) {
		return !isEmptyTrim(str);
	}

	/**
	 * MessageFormat pattern ({0}, {1} ...; '' for a quote).
	 */
	public static String format(String pattern, Object... args) {
		return MessageFormat.format(pattern, args);
	}

	/**
	 * A number from the clock, used as the id of a one-off message.
	 */
	public static int getTime() {
		return (int) (System.currentTimeMillis() & 0x7fffffff);
	}

	/**
	 * The strings joined with the separator.
	 */
	public static String linkString(String[] strs, String separator) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < strs.length; i++) {
			if (i > 0)
				buf.append(separator);
			buf.append(strs[i]);
		}
		return buf.toString();
	}

	public static String linkString(java.util.List strs, String separator) {
		return linkString((String[]) strs.toArray(new String[strs.size()]), separator);
	}

	public static boolean containValue(int value, int[] values) {
		for (int i = 0; i < values.length; i++)
			if (values[i] == value)
				return true;
		return false;
	}

	/**
	 * A serializable object as text (Base64 of its serial form); read back with toObject.
	 */
	public static String toString(Object obj) {
		try {
			return Base64.getEncoder().encodeToString(SerializableUtil.encode(obj));
		} catch (IOException e) {
			throw new AppRuntimeException(e.getMessage(), e);
		}
	}

	public static Object toObject(String str) {
		if (str == null)
			return null;
		try {
			return SerializableUtil.decode(Base64.getDecoder().decode(str));
		} catch (Exception e) {
			throw new AppRuntimeException(e.getMessage(), e);
		}
	}
}
