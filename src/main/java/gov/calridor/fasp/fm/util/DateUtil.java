package gov.calridor.fasp.fm.util;

import gov.calridor.fasp.AppException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 和日期相关的工具类
 */
public class DateUtil {
	/**
	 * SimpleDateFormat is not thread-safe, so these shared statics are only used inside synchronized methods.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd"); //默认的时间格式化
	private static SimpleDateFormat formatSep = new SimpleDateFormat("yyyy-MM-dd"); //带分隔符的时间格式
	private static SimpleDateFormat formatOther = new SimpleDateFormat("yyyy年MM月dd日");//日期大写格式
	/**
	 * 为保护此类功能的安全 不实现指定的构建方法
	 * 不允许产生实例
	 */
	private DateUtil() {}
	
	/**
	 * 根据日期字符串 生成一个日期实例
	 * @param date 要被转化的字符串日期，字符串格式为yyyy－MM－dd
	 * @return 转化后的日期实例
	 */
	private static Date generatorDate(String date) throws AppException {
		if(date == null || date.equals("")){
			throw new AppException("80024");
		}
		Date d = null;
		try {
			// Strict yyyy-MM-dd via java.sql.Date.valueOf; any other form gives error 80023, null
			// or empty gives 80024.
			d = java.sql.Date.valueOf(date);
		} catch (IllegalArgumentException e) {
			throw new AppException("80023");
		}
		return d;
	}
	
	/**
	 * 获取指定日期的年
	 * @param date 指定的日期字符串，字符串格式为yyyy－MM－dd
	 * @return 获取到的年
	 * @see Date
	 */
	public static int getYear(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal.get(Calendar.YEAR);
	}
	
	/**
	 * 获取指定日期的月份
	 * @param date 指定的日期字符串，字符串格式为yyyy－MM－dd
	 * @return 获取到的月份
	 * @see Date
	 */
	public static int getMonth(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * 获取指定日期的按月的天
	 * @param date 指定的日期字符串，字符串格式为yyyy－MM－dd
	 * @return 获取到的天
	 * @see Date
	 */
	public static int getDay(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 获取指定日期的下月的1号
	 * @param date 指定的日期字符串，字符串格式为yyyy-MM-dd
	 * @return 获取到的天，格式为yyyyMMdd 后面会有判断，不要带－，请谨慎修改
	 */
	public static synchronized String getNextMonth(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Day is set to 1 before moving the month so a date like 2009-01-31 becomes 20090201
		// instead of rolling into March.
		cal.set(Calendar.DAY_OF_MONTH,1);
		// Month 12 rolls over through Calendar's lenient setting, e.g. 2009-12-15 gives 20100101.
		cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)+1);
		return format.format(cal.getTime());
	}
	
	/**
	 * 获取指定日期下一天
	 * @param date 指定的日期字符串，字符串格式为yyyy-MM-dd
	 * @return 获取到的天，格式为yyyyMMdd 后面会有判断，不要带－，请谨慎修改
	 */
	public static synchronized String getNextDay(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return format.format(cal.getTime());
	}
	
	/**
	 * 获取指定日期的下一天
	 * @param date 指定的日期字符串，字符串格式为yyyy-MM-dd
	 * @return 下一天
	 */
	public static synchronized String getDateNextDay(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return formatSep.format(cal.getTime());
	}
	
	/**
	 * 获取指定日期的下一月
	 * @param date 指定的日期字符串，字符串格式为yyyy-MM-dd
	 * @return 下一月
	 */
	public static synchronized String getDateNextMonth(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// add clamps the day, e.g. 2009-01-31 gives 2009-02-28.
		cal.add(Calendar.MONTH, 1);
		return formatSep.format(cal.getTime());
	}
	/**
	 * 获取指定日期的下一年
	 * @param date 指定的日期字符串，字符串格式为yyyy-MM-dd
	 * @return 下一年
	 */
	public static synchronized String getDateNextYear(String date) throws AppException {
		Date d = generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.YEAR, 1);
		return formatSep.format(cal.getTime());
	}
	
	/**
	 * 解析指定的字符串的一个Date实例
	 * 错误格式：200960209，200c-07-01
	 * @param date 符合以下两个标准的任意一个的字符串格式 格式：yyyyMMdd或yyyy-MM-dd 如：20070609与2007-06-09，错误：200c-07-01，20071
	 * @return 转化好的时间实例
	 */
	public static synchronized Date parseString2Date(String date) throws AppException {
		Date d = null;
		try {
			// Both patterns are tried; a string matching neither returns null, and a parse failure
			// is only printed and also returns null.
			if(checkDate2(date)) d = format.parse(date);
			if(checkDate(date)) d = formatSep.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * 解析指定的字符串的一个Date实例
	 * @param date 要转化的字符串类型的时间
	 * @return  转化好的时间实例
	 */
	public static synchronized String parseDate2Separator(String date) throws AppException {
		Date d = parseString2Date(date);
		// A null date from parseString2Date makes format throw.
		return formatSep.format(d);
	}
	
	/**
	 * 解析指定的日期字符串为默认的格式
	 * @return 转化好的时间实例
	 */
	public static synchronized String parseDate(String date) throws AppException {
		Date d = generatorDate(date);
		return format.format(d);
	}
	
	/**
	 * 比较指定的两个日期
	 * @param d1 要被比较的日期
	 * @param d2 和该日期一起比较的日期
	 * @return 比较的结果 0代表相同[受到精度影响] 大于0 代表大于时间一 小于0 代表时间二大于时间一
	 */
	public static int compareSepDate(String d1,String d2) throws AppException {
		Date date1 = generatorDate(d1);
		Date date2 = generatorDate(d2);
		// Compares to the millisecond, though both values start at midnight.
		return date1.compareTo(date2);
	}
	
	public static int compare(String date1, String date2) throws AppException {
		Date d1 = parseString2Date(date1);
		Date d2 = parseString2Date(date2);
		// Either string failing to parse gives a null date and a NullPointerException here.
		return d1.compareTo(d2);
	}
	
	/**
	 * 格式化日期字符串
	 * @param date 要被格式化的日期
	 * @return 生成好的字符串
	 */
	public static synchronized String parseDate2SepString(Date date) {
		return formatSep.format(date);
	}
	
	/**
	 * 格式化日期字符串
	 * @param date 要被格式化的日期
	 * @return 生成好的字符串
	 */
	public static synchronized String parseDate2String(Date date) {
		return format.format(date);
	}
	
	//获得当前日期
	public static synchronized String getCurrDate() {
		Calendar cal = Calendar.getInstance();
		return format.format(cal.getTime());
	}
	
	//获得当前日期
	public static synchronized String getCurrDateSep() {
		Calendar cal = Calendar.getInstance();
		return formatSep.format(cal.getTime());
	}
	
	//获得时间戳/秒
	public static long getCurrSeconds() {
		// Seconds since the epoch, truncated toward zero.
		return getDate().getTime()/1000;
	}
	
	//检查格式的合法性
	public static boolean checkDate(String date){
        // Last part is one or more digits, so "2009-06-123" passes the check.
        Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]+");
        Matcher m = p.matcher(date);
        return m.matches();
    }
	
	//检查格式的合法性
	public static boolean checkDate2(String date){
        // Needs at least seven digits; "200960209" passes the check and the lenient parse rolls
        // the month over.
        Pattern p = Pattern.compile("[0-9]{4}[0-9]{2}[0-9]+");
        Matcher m = p.matcher(date);
        return m.matches();
    }
	
	public static Date getDate() {
		return new Date();
	}
	
	public static synchronized String getDateUpperCase(String datetime){
		Date d = null;
		try {
			if(checkDate(datetime)) d = formatSep.parse(datetime);
			if(checkDate2(datetime)) d = format.parse(datetime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparseable input leaves d null and format throws.
		return formatOther.format(d);
	}
}
