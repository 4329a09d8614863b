package gov.calridor.fasp.pa.paservice.util;

import gov.calridor.fasp.AppException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：日期工具类（只针到事间包含到天）
 * 
 *
 */
public class DateUtil {
	private static DateUtil dateUtil = null;
	/**
	 * Each thread keeps its own SimpleDateFormat, because that class is not safe for concurrent
	 * use; a child thread builds its own instance rather than sharing its parent's.
	 */
	private static ThreadLocal formatHolder = new ThreadLocal();
	private static ThreadLocal formatSepHolder = new ThreadLocal(); // 带分隔符的时间格式
	
	
	/**
	 * 
	 * 方法说明：用于取得yyyyMMdd的format
	 */
	private SimpleDateFormat getFormat() {
		SimpleDateFormat format = (SimpleDateFormat)formatHolder.get();
		if(format == null) {
			format = new SimpleDateFormat("yyyyMMdd");
			formatHolder.set(format);
		}
		return format;
	}
	
	/**
	 * 
	 * 方法说明：用于取得带- 的format
	 */
	private SimpleDateFormat getFormatSep() {
		SimpleDateFormat formatSep = (SimpleDateFormat)formatSepHolder.get();
		if(formatSep == null) {
			formatSep = new SimpleDateFormat("yyyy-MM-dd");
			formatSepHolder.set(formatSep);
		}
		return formatSep;
	}
	
	/**
	 * Lazy creation is unsynchronized, so two threads may each build an instance; this is harmless
	 * because the class holds no per-instance state.
	 */
	public static DateUtil getInstance()
	{
		if(dateUtil==null)
		{
			dateUtil = new DateUtil();
		}
		return dateUtil;
	}
	
	/**
	 * 根据编码的日期，自动匹配相应的日期格式，创建返回相应的Date对象 
	 * @param date
	 * @return
	 */
	private java.util.Date generatorDate(String date) throws AppException {
		if(date == null || "".equals(date)) {
			throw new AppException("80024");
		}
		Date d = null;
		// 如果date字符串是以“yyyyMMdd”格式，转化为“yyyy-MM-dd”
		if(date.length() == 8) {
			date = this.parseDate2Separator(date);
		}
		try {
			d =  java.sql.Date.valueOf(date);
		} catch(java.lang.IllegalArgumentException e) {
			// Malformed text such as "2020/01/05" ends up here as error code 80023.
			throw new AppException("80023");
		}
		
		return d;
	}
	
	/**
	 * 获取年字段 
	 * @param date yyyyMMdd/yyyy-MM-dd
	 * @return
	 */
	public int getYear(String date) throws AppException {
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal.get(Calendar.YEAR);
	}
	
	/**
	 * 获取月字段
	 * @param date yyyyMMdd/yyyy-MM-dd
	 * @return
	 */
	public int getMonth(String date) throws AppException {
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// Calendar months start at 0, so 1 is added to return January as 1.
		return cal.get(Calendar.MONTH)+1;
	}
	
	/**
	 * 获取日字段
	 * @param date yyyyMMdd/yyyy-MM-dd
	 * @return
	 */
	public int getDay(String date) throws AppException {
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 功能描述 :找到下一个月的1日<br>
	 * @param date yyyyMMdd/yyyy-MM-dd 
	 * @throws AppException
	 */
	public String getNextMonth(String date) throws AppException
	{
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// The day is set to 1 before moving the month, so the 31st never rolls over; 20200131
		// gives 20200201, and December moves into January of the next year.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.set(Calendar.MONTH, cal.get(Calendar.MONTH)+1);
		return getFormat().format(cal.getTime());
	}
	
	/**
	 * 找到下一天
     * @param date
     * @return
	 * @throws AppException
	 */
	public String getNextDay(String date) throws AppException {
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// add carries across month and year ends, e.g. 20201231 gives 20210101.
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return getFormat().format(cal.getTime());
	}
	
	/**
	 * 找到下一天，返回带"-"的日期
     * @param date
     * @return
	 * @throws AppException
	 */
	public String getDateNextDay(String date) throws AppException {
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return getFormatSep().format(cal.getTime());
	}
	
	/**
	 * 找到下一个月
     * @param date
     * @return
	 * @throws AppException
	 */
	public String getDateNextMonth(String date) throws AppException {
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// When the next month is shorter, add clamps to its last day, e.g. 2020-01-31 gives
		// 2020-02-29.
		cal.add(Calendar.MONTH, 1);
		return getFormatSep().format(cal.getTime());
	}
	
	/**
	 * 找到下一年
     * @param date
     * @return
	 * @throws AppException
	 */
	public String getDateNextYear(String date) throws AppException {
		Date d = this.generatorDate(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// A leap-day input clamps, e.g. 2020-02-29 gives 2021-02-28.
		cal.add(Calendar.YEAR, 1);
		return getFormatSep().format(cal.getTime());
	}
	
	
	/**
	 * 功能描述 : 将yyyyMMdd的ｓｔｒｉｎｇ转化为ｄａｔｅ<br>
	 * @param date
	 * @return
	 * @throws AppException
	 */
	public java.util.Date parseString2Date(String date) throws AppException
	{
		Date d = null;
		try
		{
			// A lenient SimpleDateFormat accepts out-of-range parts, so 20201340 becomes a date in
			// 2021 instead of failing.
			d = getFormat().parse(date);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new AppException("0","单号计算，日期格式错误："+date);
		}
		return d;
	}
	/**
	 * 功能描述 : 将yyyyMMdd的ｓｔｒｉｎｇ转化为yyyy-MM-dd<br>
	 * @param date
	 * @return
	 * @throws AppException
	 */
	public String parseDate2Separator(String date) throws AppException
	{
		Date d = this.parseString2Date(date);
		return getFormatSep().format(d);
	}
	/**
	 * 功能描述 : 将yyyy-MM-dd的ｓｔｒｉｎｇ转化为yyyyMMdd<br>
	 * @param date
	 * @return
	 * @throws AppException
	 */
	public String parseDate(String date) throws AppException
	{
		Date d = this.generatorDate(date);
		return  getFormat().format(d);
	}
	/**
	 * 比较两个带"-"的date d1　>　d2 返回正<br>
	 * @param d1
	 * @param d2
	 * @return
	 * @throws AppException
	 */
	public int compareSepDate(String d1, String d2) throws AppException
	{
		Date date1 = this.generatorDate(d1);
		Date date2 = this.generatorDate(d2);
		return date1.compareTo(date2);
	}
	/**
	 * 功能描述 : 比较两个date date1　>　date2 返回正<br>
	 * @param date1
	 * @param date2
	 * @return
	 * @throws AppException
	 */
	public int compare(String date1, String date2) throws AppException
	{
		Date d1 = this.parseString2Date(date1);
		Date d2 = this.parseString2Date(date2);
		return d1.compareTo(d2);
	}
	
	/**
	 * 功能描述 : 将Date转换为yyyy-MM-dd的字符串<br>
	 * @param date
	 * @return
	 */
	public String parseDate2SepString(Date date)
	{
		return getFormatSep().format(date);
	}
	
	/**
	 * 功能描述 : 将Date转换为yyyyMMdd的字符串<br>
	 * @param date
	 * @return
	 */
	public String parseDate2String(Date date)
	{
		return getFormat().format(date);
	}

	/**
	 * Rough timing of one million cached format lookups on the same thread.
	 */
	public static void main(String[] arg)
	{	
		long t1 = System.currentTimeMillis();
		DateUtil obj = new DateUtil();
		for(int i=0; i<1000000; i++)
		{
			obj.getFormat();
		}
		long t2 = System.currentTimeMillis() - t1;
		System.out.println("time = "+t2);
	}

}
