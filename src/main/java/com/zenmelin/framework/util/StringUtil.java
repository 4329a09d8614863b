package com.zenmelin.framework.util;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * String helpers: ids, database date, format checks and checksums.
 */
public class StringUtil {

	private static final char[] ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 32 upper-case hex characters.
	 */
	public static String createUUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	/**
	 * 8 random characters from 0-9, A-Z.
	 */
	public static String createUUID8() {
		char[] c = new char[8];
		for (int i = 0; i < c.length; i++)
			c[i] = ID_CHARS[RANDOM.nextInt(ID_CHARS.length)];
		return new String(c);
	}

	/**
	 * The database's current time as yyyyMMddHHmmss.
	 */
	public static String getSysDBDate() {
		return (String) CommonJdbcDaoSupport.instanceDao().queryForObject(
				"select to_char(sysdate,'yyyymmddhh24miss') from dual", String.class);
	}

	/**
	 * The database's current year, e.g. "2024".
	 */
	public static String getSysDBYear() {
		return getSysDBDate().substring(0, 4);
	}

	/**
	 * The current time in the given pattern.
	 */
	public static String getDateBySimpleDateFormat(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * Checks that date is in the given pattern (strict) and returns it reformatted; throws
	 * IllegalArgumentException when it is not.
	 */
	public static String getDateBySimpleDateFormat(String format, String date) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = date == null ? null : sdf.parse(date, pos);
		if (d == null || pos.getIndex() != date.length())
			throw new IllegalArgumentException("date " + date + " does not match " + format);
		return sdf.format(d);
	}

	/**
	 * True when the text, leading and trailing blanks aside, holds a whitespace character.
	 */
	public static boolean checkContainsMiddleSpace(String s) {
		if (s == null)
			return false;
		String t = s.trim();
		for (int i = 0; i < t.length(); i++)
			if (Character.isWhitespace(t.charAt(i)) || t.charAt(i) == '\u3000')
				return true;
		return false;
	}

	/**
	 * True when the text holds a character of the given set.
	 */
	public static boolean checkSpecialChar(String s, Set<Character> special) {
		if (s == null || special == null)
			return false;
		for (int i = 0; i < s.length(); i++)
			if (special.contains(s.charAt(i)))
				return true;
		return false;
	}

	public static boolean checkCharIsNum(char c) {
		return c >= '0' && c <= '9';
	}

	/**
	 * True when the text is made of ASCII letters and digits only.
	 */
	public static boolean checkContainsLettersAndNums(String s) {
		return s != null && s.matches("[A-Za-z0-9]*");
	}

	/**
	 * True when the text is made of ASCII letters, digits and underscores only.
	 */
	public static boolean checkContainsLettersAndNumsAndUnderline(String s) {
		return s != null && s.matches("[A-Za-z0-9_]*");
	}

	/**
	 * The number written in the text, e.g. 20 for "an..20"; 0 when there is none.
	 */
	public static int getNumFromString(String s) {
		if (s == null)
			return 0;
		String digits = s.replaceAll("[^0-9]", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	/**
	 * CRC32 of the UTF-8 text, upper-case hex.
	 */
	public static String getCRCString(String s) {
		CRC32 crc = new CRC32();
		crc.update(bytes(s));
		return Long.toHexString(crc.getValue()).toUpperCase();
	}

	/**
	 * CRC-16 (polynomial 0xA001, reflected) of the UTF-8 text, upper-case hex.
	 */
	public static String getCRC16String(String s) {
		return Integer.toHexString(new CRC16(bytes(s)).getValue()).toUpperCase();
	}

	/**
	 * MD5 of the UTF-8 text, lower-case hex.
	 */
	public static String encryptMD5(String s) {
		return DigestUtils.md5Hex(bytes(s));
	}

	private static byte[] bytes(String s) {
		try {
			return (s == null ? "" : s).getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
