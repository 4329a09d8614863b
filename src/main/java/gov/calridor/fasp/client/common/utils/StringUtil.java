package gov.calridor.fasp.client.common.utils;

/**
 * String helpers of the web client.
 */
public class StringUtil {

	/** Joins two where conditions with "and"; an empty one is left out. */
	public static String MergeWhere(String where1, String where2) {
		String w1 = where1 == null ? "" : where1.trim();
		String w2 = where2 == null ? "" : where2.trim();
		return (w1.equals("") || w2.equals("")) ? w1 + w2 : w1 + " and " + w2;
	}
}
