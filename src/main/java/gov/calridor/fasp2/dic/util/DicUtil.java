/*
 * Validates, converts and distributes data-dictionary objects: data elements, datasets and their
 * views, dictionary tables and columns, and the sync settings of subscribing systems. Most check
 * methods throw a coded AppException subclass at the first rule that fails and return true or
 * nothing otherwise, so callers chain them and treat a normal return as success. Each call fetches
 * its collaborators from ServiceFactory by bean name. The only shared state is the static province
 * map, filled lazily, and the special-character table. Other helpers derive table and column
 * codes, map format strings to column types, send sync messages, keep a dataset query cache
 * limited to 1000 entries and keyed by guid, and update flags in the fasp_t_syncapp table when a
 * dataset or table changes.
 */
package gov.calridor.fasp2.dic.util;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.service.ICommunicationService;
import com.zenmelin.framework.communication.service.impl.CommunicationServiceImpl;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataelement.appexception.DataElementAppException;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.DataElementPlatformService;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dao.DataSetSourceDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetQueryCacheDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetSourceDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dic.dataset.dto.SQLDTO;
import gov.calridor.fasp2.dic.dto.DicDTO;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.sec.dic.ISecDic;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * 数据字典工具类，一般情况下，将字典服务实现使用的和数据字典工具方法封装在该类中使用。
 */
public class DicUtil {

	/**
	 * Instance logger, so only the non-static bean getters below use it; static methods cannot
	 * reach it.
	 */
	private final Log logger = LogFactory.getLog(DicUtil.class);

	/**
	 * Static and shared by every caller. It stays null until the first getProvinceMap call and is
	 * then reused for the life of the class without being reloaded.
	 */
	private static Map provinceMap;

	/**
	 * Characters that isStringContainSpecialChar treats as special. The array ends with a space,
	 * so any value that contains a blank also counts as having a special character.
	 */
	static char[] specialc = ",.!@#$%^&*()/\\;':\"?><{}[]|`~ ".toCharArray();

	/*************************************** 数据元相关*******************************************************/
	/**
	 * 加载区域财政集合，静态缓存，不用每次去数据库取
	 * @return
	 */
	public static Map getProvinceMap() {
		// The DAO runs only while the field is still null. After the first load, later changes to
		// province data are not picked up until the class is loaded again.
		if (provinceMap == null) {
			DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
			provinceMap = dao.getAllProvincesMap();
			System.out.println("加载区域财政信息完成！");
		}
		return provinceMap;
	}
	
	/**
	 * All three private getters follow one pattern: they look up a named bean, log the cause of
	 * any failure, and throw an AppException that carries only the message text. Callers therefore
	 * see a single exception type for a missing or misconfigured bean.
	 */
	private ICacheService getElementCache() throws AppException {
		try {
			return (ICacheService) ServiceFactory.getBean("fasp2.dic.dataelementCache");
		} catch (Exception e) {
			logger.error("获取fasp2.dic.dataelementCache出现异常", e);
			throw new AppException(e.getMessage());
		}
	}
	/**
	 * Supplies the cache that changeDSDTOFrequency writes its frequency-tagged dataset copies
	 * into.
	 */
	private ICacheService getDataSetCache() throws AppException {
		try {
			return (ICacheService) ServiceFactory.getBean("fasp2.dic.dataSetCache");
		} catch (Exception e) {
			logger.error("获取fasp2.dic.dataSetCache出现异常", e);
			throw new AppException(e.getMessage());
		}
	}
	/**
	 * Used by logic2SQLDTO to resolve a column definition from a table code and a column code.
	 */
	private DicTableQueryService getDicTableQueryService() throws AppException {
		try {
			return (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		} catch (Exception e) {
			logger.error("获取fasp2.dictable.queryService出现异常", e);
			throw new AppException(e.getMessage());
		}
	}

	/*---------------------------------------数字签名-begin----------------------------------------------*/

	/**
	 * 验证DTO的数字签名是否正确
	 * 
	 * @param dto
	 * @return
	 */
	public static boolean validateCRC(Object dto) {
		// The security bean does the whole check. This helper adds only the bean lookup, so what
		// counts as a valid signature is decided entirely by that bean.
		ISecDic secDicCRC = (ISecDic) ServiceFactory.getBean("fasp2.sec.dic.secdicimp");
		return secDicCRC.checkDicCRC(dto);
	}

	/**
	 * 生成对象的数字签名值
	 * 
	 * @param dic
	 * @return
	 */
	public static String generateCRC(Object dic) {
		// The counterpart of validateCRC. It produces the signature string that checkDicCRC is
		// later expected to accept for the same object.
		ISecDic secDicCRC = (ISecDic) ServiceFactory.getBean("fasp2.sec.dic.secdicimp");
		return secDicCRC.generateCRC(dic);

	}

	/*---------------------------------------数字签名-end----------------------------------------------*/
	/**
	 * 添加或更新数据元DTO之前，检查修改的数据是否违反相关完整性
	 */
	public boolean checkDataElemntDTO(DataElementDTO dto) throws AppException {
		// The order of the steps matters. checkDataElementForNull proves that format and start
		// time are non-blank before the later lines call toLowerCase on the format and
		// Long.valueOf on the start time. The length and inner-space checks then run on fields
		// already known to be present.
		if (dto == null)
			throw new DataElementAppException("11002001", "DataElementDTO类对象为null");

		checkDataElementForNull(dto);
		checkDataElementForMiddleSpace(dto);
		checkDataElemntDTOForBoundary(dto);
		// The start time is checked as a calendar date only for date-type elements.
		checkDatatype(dto.getDatatype(), dto.getFormat().toLowerCase());
		// A format of "e" skips the calendar check even for date elements. checkDateString with
		// "yyyymmdd" also needs the start time to be exactly eight characters; any other length
		// throws an AppException there.
		if (dto.getDatatype() == DataElementEnum.DE_DATATYPE_DATE && !"e".equals(dto.getFormat().toLowerCase())) {
			checkDateString(dto.getStarttime(), "yyyymmdd");
		}
		// This parse runs for every datatype, not only for dates. Any exception from StringUtil
		// while parsing the start time, or a non-blank end time, becomes a single
		// DataElementAppException that carries the DTO.
		try {
			StringUtil.getDateBySimpleDateFormat("yyyyMMdd", dto.getStarttime());
			if (dto.getEndtime() != null && !dto.getEndtime().equals("")) {
				StringUtil.getDateBySimpleDateFormat("yyyyMMdd", dto.getEndtime());
			}
		} catch (Exception e) { // 检查时间格式是否正确
			throw new DataElementAppException("11002054",
					"数据元开始时间或者结束时间不符合yyyymmdd格式规范", dto);
		}
		// Comparing eight-digit yyyyMMdd values as longs gives the same order as comparing the
		// dates, because year, month and day sit from most significant to least. A start value one
		// below the literal limit is rejected, and the limit itself passes.
		if (Long.valueOf(dto.getStarttime()) < Long.valueOf("19491001")) {// 检查时间属性是否在建国时间19491001之前
			throw new DataElementAppException("11002058",
					"开始时间在建国(19491001)时间之前", dto);
		}
		// A null or blank end time means the element has no end and skips the comparison. An end
		// time equal to the start time passes, because only a strictly larger start value is
		// rejected.
		if (dto.getEndtime() != null && !"".equals(dto.getEndtime().trim())) {// 检查开始时间是否大于结束时间
			if (Long.valueOf(dto.getStarttime()) > Long.valueOf(dto.getEndtime())) {
				throw new DataElementAppException("11002056",
						"开始时间大于结束时间");
			}
		}
		return true;
	}

	/**
	 * 检查表示格式是否合法，如果不合法，会抛出相应的异常。
	 * 
	 * 非数值型格式：s|a|n|an后跟长度或..长度；数值型格式：i长度、d长度,精度；日期型格式：yyyymmdd或yyyyMMddHHmmssSSS
	 * 
	 * @param dataType
	 * @param format
	 * @return
	 * @throws AppException
	 */
	public boolean checkDatatype(DataElementEnum dataType, String format) throws AppException {
		// Returns true or throws. Checks that datatype and format are present, then dispatches on
		// the datatype to the character or numeric format parser. A datatype other than the three
		// handled here passes without any format check.
		if (dataType == null) {
			throw new DataElementAppException("11002013",
					"数据元数据类型为空");
		}
		if (format == null || format.trim().length() == 0) {
			throw new DataElementAppException("11002014",
					"数据元表示格式为空或者为空字符串");
		}
		// "e" is accepted for every datatype before the dispatch. The comparison is
		// case-sensitive, so checkDataElemntDTO lowercases the format before calling this method.
		if ("e".equals(format)) {
			return true;
		}
		if (dataType == DataElementEnum.DE_DATATYPE_CHAR) {// 非数值型
			return checkDatatypeChar(format);
		} else if (dataType == DataElementEnum.DE_DATATYPE_NUM) {// 数值型
			return checkDatatypeNum(format);
		} else if (dataType == DataElementEnum.DE_DATATYPE_DATE) {// 日期型 只接受yyyymmdd和yyyyMMddHHmmssSSS格式
			// The comparison ignores case, so a lowercased "yyyymmddhhmmsssss" from
			// checkDataElemntDTO still matches the long form.
			if (!"yyyymmdd".equalsIgnoreCase(format) && !"yyyyMMddHHmmssSSS".equalsIgnoreCase(format)) {
				throw new DataElementAppException("11002023",
						"数据元日期数据类型定义不正确");
			}
		}
		return true;
	}
	/**
	 * 根据表示格式检查日期信息，支持yyyymmdd和yyyyMMddHHmmssSSS格式
	 * @param dateString 需要验证的日期
	 * @param format 表示格式（yyyymmdd,yyyyMMddHHmmssSSS）
	 * @return 日期为空时返回false
	 * @throws AppException
	 */
	public Boolean checkDateString(String dateString, String format) throws AppException{
		// Null or empty input is the only case that returns false. Every other problem throws, so
		// a caller that gets a result sees either true or false for an empty value.
		if(dateString==null||"".equals(dateString)||dateString.length()<1){
			return false;
		}
		int year = 0;
		int month = 0;
		int day = 0;
		int hour = 0;
		int minute = 0;
		int seconds = 0;
		// The trimmed length must equal the format length, 8 or 17. For the long form only year
		// through seconds are read; the last three characters are never parsed or range-checked.
		// Non-digit characters make Integer.valueOf throw NumberFormatException rather than
		// AppException.
		if("yyyymmdd".equalsIgnoreCase(format)&&dateString.trim().length()==format.trim().length()){
			 year = Integer.valueOf(dateString.substring(0, 4));
			 month = Integer.valueOf(dateString.substring(4, 6));
			 day = Integer.valueOf(dateString.substring(6, 8));
		}else if("yyyyMMddHHmmssSSS".equalsIgnoreCase(format)&&dateString.trim().length()==format.trim().length()){
			 year = Integer.valueOf(dateString.substring(0, 4));
			 month = Integer.valueOf(dateString.substring(4, 6));
			 day = Integer.valueOf(dateString.substring(6, 8));
			 hour = Integer.valueOf(dateString.substring(8, 10));
			 minute = Integer.valueOf(dateString.substring(10, 12));
			 seconds= Integer.valueOf(dateString.substring(12, 14));
		}else{
			throw new AppException("日期信息错误","日期信息格式与当前表示格式不符.");
		}

		// Index 0 is padding so that a month number can index the table directly. The February
		// slot holds -1 and is always overwritten before use. The array is a new local on each
		// call, so setting index 2 does not carry over to the next call.
		int[] monthLengthTable = { 0, 31, -1, 31, 30, 31, 30, 31, 31, 30, 31,
				30, 31 };
		int[] monthLengths = monthLengthTable;
		if (isLeapYear(year))
			monthLengths[2] = 29;
		else
			monthLengths[2] = 28;
		// The month is checked before it is used as an index, so monthLengths[month] cannot go out
		// of range. Month 00 or 13 throws here.
		if (month < 1 || month > 12) {
			throw new AppException("日期信息错误", "月份只能为1到12之间的整数.");
		}
		int monthLength = monthLengths[month];
		// Example: year 1900 is divisible by 100 but not by 400, so February has 28 days and day
		// 29 throws. Year 2000 is divisible by 400, so the same day passes.
		if (day < 1 || day > monthLength) {
			throw new AppException("日期信息错误", year + "年" + month + "月没有"
					+ day + "日.");
		}
		// For the eight-character form, hour, minute and seconds stay at their initial 0 and
		// always pass these range checks.
		if (hour < 0 || hour >= 24) {
			throw new AppException("日期信息错误", "小时只能为0到23之间的整数.");
		}
		if (minute < 0 || minute >= 60) {
			throw new AppException("日期信息错误", "分钟只能为0到59之间的整数.");
		}
		if (seconds < 0 || seconds >= 60) {
			throw new AppException("日期信息错误", "秒数只能为0到59之间的整数.");
		}
		return true;
	}
	
	/**
	 * Gregorian rule: divisible by 4 and not by 100, or divisible by 400. 2024 is a leap year,
	 * 2100 is not, 2000 is.
	 */
	private boolean isLeapYear(int year) {
		if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
			return true;
		else
			return false;
	}
	/**
	 * 验证非数值型表示格式是否合法。
	 * 1、格式只有字母s|a|n|an时不合法。
	 * 2、s..m、a..m、n..m、an..m格式（m可为ul）及s m、a m、n m、an m定长格式合法，m须在1到4000之间。
	 * @param format
	 * @return
	 * @throws DataElementAppException
	 */

	private boolean checkDatatypeChar(String format) throws DataElementAppException {
		// Expects a non-empty format, which checkDatatype has already ensured. A bare type letter
		// has no length, so it is rejected before any parsing.
		if ("s".equals(format) || "a".equals(format)
				|| "n".equals(format) || "an".equals(format)) {// 格式只有字母s|a|n|an
			throw new DataElementAppException("11002059",
					"表示格式format只有字母");
		}
		// "an" passes this step through its leading "a"; the step after this one checks what may
		// follow the "a".
		String c = format.substring(0, 1);// 第一位是否合法
		if (!"s".equals(c) && !"a".equals(c) && !"n".equals(c)) {
			throw new DataElementAppException("11002030",
					"数据元“表示格式”不符合规范");
		}
		// An "a" must be followed by "n", ".." or a digit: "a10", "a..10" and "an10" pass, while
		// "ab" is rejected.
		if ("a".equals(c) && format.length() > 1) {// 格式是否合法
			if (!"an".equals(format.substring(0, 2)) && !format.startsWith("a..")) {// 格式是否合法an
				if(!StringUtil.checkCharIsNum(format.toCharArray()[1])){
					throw new DataElementAppException("11002030",
							"数据元“表示格式”不符合规范");
				}
			}
		}
		String endValue = null;
		int dataLength = 0;
		// Variable-length form. Example "an..200": the text after ".." is "200", which parses to
		// 200, inside 1 to 4000, so it passes. "s..ul" returns at once with no upper bound. "s..0"
		// fails the lower bound.
		if (format.startsWith("s..") || format.startsWith("a..")
				|| format.startsWith("n..") || format.startsWith("an..")) {

			endValue = format.substring(format.indexOf("..") + 2);
			if ("ul".equals(endValue)) {
				return true;
			}
			// The DataElementAppException thrown inside this try is not a NumberFormatException,
			// so it leaves the method unchanged. Only parse failures are remapped to the general
			// format error.
			try {
				dataLength = Integer.valueOf(endValue);
				if (dataLength > 4000) {
					throw new DataElementAppException("11002060",
							"表示格式format长度定义超出范围");
				}
				if (dataLength <= 0) {
					throw new DataElementAppException("11002030",
							"数据元“表示格式”不符合规范");
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new DataElementAppException("11002030",
						"数据元“表示格式”不符合规范");
			}
		} else {
			// 定长格式，截取数据位数
			endValue = format.substring(format.indexOf(c) + 1);
			// 针对an，截掉n
			if (format.startsWith("an")) {
				// For "an" the prefix is two characters, so the remainder is taken again. "an20"
				// first gives "n20" from the single-letter rule, and then "20" here.
				endValue = format.substring(format.indexOf("an") + 2);
			}

			// Fixed-length form. "n18" parses to 18 and passes. "a4001" exceeds 4000 and is
			// rejected as out of range.
			try {
				dataLength = Integer.valueOf(endValue);
				if (dataLength > 4000) {
					throw new DataElementAppException("11002060",
							"表示格式format长度定义超出范围");
				}
				if (dataLength <= 0) {
					throw new DataElementAppException("11002030",
							"数据元“表示格式”不符合规范");
				}

			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new DataElementAppException("11002030",
						"数据元“表示格式”不符合规范");
			}
		}
		return true;
	}

	/**
	 * 验证数值型表示格式是否合法。
	 * 1、格式只有字母i|d时不合法。
	 * 2、整数格式为i m，m不大于38；小数格式为d m,p，m不大于38，p不大于37且小于m。
	 * @param format
	 * @return
	 * @throws DataElementAppException
	 */

	private boolean checkDatatypeNum(String format) throws DataElementAppException {
		// A bare "i" or "d" has no length. Formats with any other first letter are rejected before
		// parsing.
		if ("i".equals(format) || "d".equals(format)) {
			throw new DataElementAppException("11002059",
					"表示格式format只有字母");
		}
		String c = format.substring(0, 1);// 第一位是否合法
		if (!"i".equals(c) && !"d".equals(c)) {
			throw new DataElementAppException("11002030",
					format + "数据元“表示格式”不符合规范");
		}
		String[] dataLengths = null;
		String endValue = null;
		int dataLength = 0;
		int scale = 0;
		// Integer form. "i10" gives 10 and passes. Only the upper bound of 38 is enforced for "i".
		if (format.startsWith("i")) {// 数值型整数
			endValue = format.substring(format.indexOf(c) + 1);
			try {
				dataLength = Integer.valueOf(endValue);
				if (dataLength > 38) {
					throw new DataElementAppException("11002060",
							"表示格式format长度定义超出范围");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new DataElementAppException("11002030",
						"数据元“表示格式”不符合规范");
			}
		} else if (format.startsWith("d")) {// 数值型小数
			endValue = format.substring(format.indexOf(c) + 1);
			// Decimal form. "d18,2" splits into "18" and "2", and 18 > 2 passes. "d18" gives one
			// part and is rejected. Because String.split drops trailing empty strings, "d18," also
			// gives one part. "d10,10" fails because the length must be strictly greater than the
			// scale.
			dataLengths = endValue.split(",");
			if (dataLengths.length == 1 || dataLengths.length > 2) {
				throw new DataElementAppException("11002030",
						"数据元“表示格式”不符合规范");
			}
			try {
				dataLength = Integer.valueOf(dataLengths[0]);
				if (dataLength > 38) {
					throw new DataElementAppException("11002060",
							"表示格式format长度定义超出范围");
				}
				scale = Integer.valueOf(dataLengths[1]);
				if (scale > 37) {
					throw new DataElementAppException("11002030",
							"数据元“表示格式”不符合规范");
				}
				if (dataLength <= scale) {
					throw new DataElementAppException("11002060",
							"表示格式format长度定义超出范围");
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				throw new DataElementAppException("11002030",
						"数据元“表示格式”不符合规范");
			}
		}
		return true;
	}

	/**
	 * 检查数据元(DataElementDTO)属性是否有中间空字符串：code,name,elementcode属性不能有空字符串
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public boolean checkDataElementForMiddleSpace(DataElementDTO dto) throws DataElementAppException {
		// What counts as a middle space is decided by StringUtil.checkContainsMiddleSpace. Code,
		// name and elementcode are checked in that order, and the first failure is reported with
		// the DTO attached.
		if (dto == null) {
			throw new DataElementAppException("11002001", "DataElementDTO类对象为null");
		}
		if (StringUtil.checkContainsMiddleSpace(dto.getCode())) {
			throw new DataElementAppException("11002062",
					"数据元code字符串中含有空字符串", dto);
		}
		if (StringUtil.checkContainsMiddleSpace(dto.getName())) {
			throw new DataElementAppException("11002063",
					"数据元name字符串中含有空字符串", dto);
		}
		if (StringUtil.checkContainsMiddleSpace(dto.getElementcode())) {
			throw new DataElementAppException("11002064",
					"数据元elementcode字符串中含有空字符串", dto);
		}
		return true;
	}

	/**
	 * 检查数据元(DataElementDTO)属性是否有空字符串：code,name等属性不能为空或者空字符串。
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public boolean checkDataElementForNull(DataElementDTO dto) throws AppException {
		// Values that are blank after trimming count as missing. The boundary, format and date
		// checks that follow in checkDataElemntDTO depend on these fields being non-null.
		if (dto == null) {
			throw new DataElementAppException("11002001", "DataElementDTO类对象为null");
		}
		if (dto.getCode() == null || dto.getCode().trim().length() == 0) {
			throw new DataElementAppException("11002010", "数据元编码为空或者为空字符串", dto);
		}
		if (dto.getName() == null || dto.getName().trim().length() == 0) {
			throw new DataElementAppException("11002011", "数据元名称为空或者为空字符串", dto);
		}
		if (dto.getElementcode() == null || dto.getElementcode().trim().length() == 0) {
			throw new DataElementAppException("11002012",
					"数据元英文名为空或者为空字符串", dto);
		}
		if (dto.getDatatype() == null) {
			throw new DataElementAppException("11002013",
					"数据元数据类型为空", dto);
		}
		if (dto.getFormat() == null || dto.getFormat().trim().length() == 0) {
			throw new DataElementAppException("11002014",
					"数据元表示格式为空或者为空字符串", dto);
		}
		if (dto.getStarttime() == null || dto.getStarttime().trim().length() == 0) {
			throw new DataElementAppException("11002050",
					"数据元stattime为空或者空字符串", dto);
		}
		if (dto.getTypeguid() == null || dto.getTypeguid().trim().length() == 0) {
			throw new DataElementAppException("11002069",
					"数据元typeguid为空或者空字符串", dto);
		}
		return true;
	}
	/**
	 * 检查DataElementDTO属性长度边界：name,code，elementcode，illustration,rangesrc,remark,typeguid
	 * 
	 * @param dto
	 * @throws AppException
	 */
	public boolean checkDataElemntDTOForBoundary(DataElementDTO dto) throws AppException {
		// Name, code and elementcode are dereferenced without a null check, so
		// checkDataElementForNull must run first, as it does in checkDataElemntDTO. Optional
		// fields are skipped when null. These checks throw a plain AppException, not
		// DataElementAppException.
		if (dto == null) {
			throw new DataElementAppException("11002001", "DataElementDTO类对象为null");
		}
		if (dto.getName().length() > 100) {
			throw new AppException("11002033",
					"数据元“中文名称”值长度大于物理表列定义长度");
		}
		if (dto.getCode().length() > 50) {
			throw new AppException("11002035",
					"数据元“编码”值长度大于物理表列定义长度");
		}
		if (dto.getElementcode().length() > 50) {
			throw new AppException("11002036",
					"数据元“英文名称”值长度大于物理表列定义长度");
		}
		if (dto.getIllustration() != null && dto.getIllustration().length() > 1000) {
			throw new AppException("11002037",
					"数据元“说明”值长度大于物理表列定义长度");
		}
		if (dto.getRangesrc() != null && dto.getRangesrc().length() > 1000) {
			throw new AppException("11002038",
					"数据元rangesrc值长度大于物理表列定义长度");
		}
		if (dto.getRemark() != null && dto.getRemark().length() > 1000) {
			throw new AppException("11002049",
					"数据元“备注”值长度大于物理表列定义长度");
		}
		if (dto.getTypeguid() != null && dto.getTypeguid().length() > 32) {
			throw new AppException("11002053", "数据元typeguid值长度大于32");
		}
		return true;
	}
	/**
	 * 检查数据元code唯一性、数据元中文名称name唯一性、数据元英文名称elementcode唯一性
	 * add为true时，表示添加，匹配数量必须为0；为false时表示更新，匹配数量必须为1。
	 */
	public boolean checkIsUniqueOfCode(DataElementDTO dto, boolean add) throws AppException {
		// Loads every data element on each call, so the cost grows with the dictionary.
		// Comparisons ignore case. The else-if chain counts each stored element at most once,
		// testing code first, then name, then elementcode.
		DataElementPlatformService deService = (DataElementPlatformService) ServiceFactory
				.getBean("fasp2.dic.dataelement.service");
		List<DataElementDTO> dtos = deService.getAllDataElement();
		int times = 0;// 匹配数量
		for (DataElementDTO dto2 : dtos) {
			if (dto2.getCode().equalsIgnoreCase(dto.getCode())) {
				// In add mode any single match, on any of the three keys, rejects the new element
				// at once.
				if (add) {
					throw new DataElementAppException("11002004", "数据元code重复", dto);					
				} else {
					// In update mode the element being edited is expected to match itself exactly
					// once. A second matching record throws inside the loop before the final count
					// check runs.
					times++;
					if (times > 1) {
						throw new DataElementAppException("11002004", "数据元code重复", dto);
					}
				}
			} else if (dto2.getName().equalsIgnoreCase(dto.getName())) {
				if (add) {
					throw new DataElementAppException("11002032", "数据元name不唯一", dto);					
				} else {
					times++;
					if (times > 1) {
						throw new DataElementAppException("11002032", "数据元name不唯一", dto);
					}
				}
			} else if (dto2.getElementcode().equalsIgnoreCase(dto.getElementcode())) {
				if (add) {
					throw new DataElementAppException("11002028",
							"数据元elementcode重复", dto);
				} else {
					times++;
					if (times > 1) {
						throw new DataElementAppException("11002028",
								"数据元elementcode重复", dto);
					}
				}
			}
		}
		// Update mode with zero matches means the edited element is not among the stored ones.
		if (times == 0 && !add) {
			throw new DataElementAppException("11002043", "数据元修改时，查询不到对应编码的数据元数据");
		}else if (times > 1) {
			throw new DataElementAppException("11002044", "数据元修改时，查询到多条对应编码的数据元数据");
		}
		return true;
	}
	
	/**
	 * 检查数据元code唯一性、数据元中文名称name唯一性、数据元英文名称elementcode唯一性、guid唯一性 (在给定集合中查询)
	 * add为true时，表示添加，匹配数量必须为0；为false时表示更新，匹配数量必须为1。
	 * @param dto
	 * @param dtos 数据库中所有数据元实体类
	 * @param add
	 * @return
	 */
	public boolean checkIsUniqueOfCodeByDB(DataElementDTO dto,List<DataElementDTO> dtos,boolean add) throws AppException {
		// Same rules as checkIsUniqueOfCode, but it scans the list the caller passes instead of
		// loading one, and it adds guid as a fourth key tested after the other three.
		int times = 0;// 匹配数量
		for (DataElementDTO dto2 : dtos) {
			if (dto2.getCode().equalsIgnoreCase(dto.getCode())) {
				if (add) {
					throw new DataElementAppException("11002004", "数据元code重复", dto);					
				} else {
					times++;
					if (times > 1) {
						throw new DataElementAppException("11002004", "数据元code重复", dto);
					}
				}
			} else if (dto2.getName().equalsIgnoreCase(dto.getName())) {
				if (add) {
					throw new DataElementAppException("11002032", "数据元name不唯一", dto);					
				} else {
					times++;
					if (times > 1) {
						throw new DataElementAppException("11002032", "数据元name不唯一", dto);
					}
				}
			} else if (dto2.getElementcode().equalsIgnoreCase(dto.getElementcode())) {
				if (add) {
					throw new DataElementAppException("11002028",
							"数据元elementcode重复", dto);
				} else {
					times++;
					if (times > 1) {
						throw new DataElementAppException("11002028",
								"数据元elementcode重复", dto);
					}
				}
			}else if(dto2.getGuid().equalsIgnoreCase(dto.getGuid())){
				if (add) {
					throw new DataElementAppException("ERROR",
							"数据元guid不唯一", dto);
				} else {
					times++;
					if (times > 1) {
						throw new DataElementAppException("11002028",
								"数据元elementcode重复", dto);
					}
				}
			}
		}
		if (times == 0 && !add) {
			throw new DataElementAppException("11002043", "数据元修改时，查询不到对应编码的数据元数据");
		}else if (times > 1) {
			throw new DataElementAppException("11002044", "数据元修改时，查询到多条对应编码的数据元数据");
		}
		return true;
	}

	/*************************************** 数据元相关结束*******************************************************/

	/*************************************** 业务要素相关*******************************************************/

	/**
	 * 检查局部对象是否为空，如果为空，返回<code>true</code>.否则返回<code>false</code>
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean checkIsNull(Object obj) {
		// 判断object对象
		if (obj == null) {
			// Only null, a String that is blank after trimming, and an empty List count as empty.
			// An empty Set, an empty Map or a zero number returns false.
			return true;
		}
		// 判断String对象
		if (obj instanceof String) {
			if (obj.toString().trim().equals("")) {
				return true;
			}
		}
		// 判断List对象
		if (obj instanceof List) {
			List list = (List) obj;
			if (list.isEmpty()) {
				return true;
			}
		}
		// 其他对象
		return false;
	}

	/**
	 * 验证DicColumnDTO对象属性值不能为NULL、空对象，否则抛出异常,同时验证新增和修改的字段在库中是否已经存在。
	 * 
	 * @param col
	 * @param action，1：新增，2：修改
	 * @throws AppException
	 */
	public void checkDicColumn(DicColumnDTO col, String action) throws AppException {
		// Required fields are checked first. The database checks that follow run only for action
		// "1" or "2"; any other action value returns after the null checks.
		if (col == null) {
			throw new DataSetAppException("11003212", "表对象不能为空对象");
		}
		if (checkIsNull(col.getColumnid())) {
			throw new DataSetAppException("11003212", "表对象不能为空对象");

		}
		if (checkIsNull(col.getName())) {
			throw new DicTableAppException("11001005",
					"name为null或为空字符串", col);
		}
		// 验证字段的数据元标识deid是否为空
		if (checkIsNull(col.getDeid())) {
			throw new DicTableAppException("11001060",
					"表字段引用数据元guid为空或者空字符串", col);
		}
		if (checkIsNull(col.getDatatype())) {
			throw new DicTableAppException("11001009",
					"datatype为null或空字符串", col);
		}
		// 验证字段新增时：存在相同的字段标识
		String tablecode = col.getTablecode();
		String columncode = col.getColumncode();
		IDicTableQueryService idtqueryService = (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
		if ("1".equals(action)) {
			// Adding: a column with the same table code and column code must not already exist in
			// the dictionary.
			if (idtqueryService.getDicColumnDTO(tablecode, columncode) != null) {
				throw new DicTableAppException("11001058","TABLECODE为"+tablecode+","+"COLUMNCODE重复");
			}
			
		} // 验证字段修改时：字段不存在，字段长度小于原有字段长度。
		else if ("2".equals(action)) {
			// Modifying: the column must exist, and its length may only stay the same or grow. A
			// stored length of 50 with a new length of 30 throws; a new length of 60 passes.
			DicColumnDTO oldcol = idtqueryService.getDicColumnDTO(tablecode, col.getColumncode());
			if (oldcol == null) {
				throw new DicTableAppException("11001059",
						"表字段没有在数据库或者缓存中找到", col);
			}
			if (oldcol.getDatalength() > col.getDatalength()) {
				throw new DicTableAppException("11001061", 
						"表字段修改小于原始表字段长度", col);
			}
		}
	}

	/**
	 * 验证DicTableDTO对象属性值不能为NULL、空对象，且字段集合包含全部必填字段，否则抛出异常
	 * 
	 * @param table
	 * @throws DataSetAppException
	 */
	public void checkDicTable(DicTableDTO table) throws DataSetAppException {
		// Column codes are upper-cased before the comparison, so "guid" satisfies the GUID
		// requirement. The table must carry all 19 standard columns. The first missing one, in
		// list order, is named in the exception.
		if (table == null) {
			throw new DataSetAppException("11003212", "表对象不能为空对象");
		}
		if (table.getListCol() == null || table.getListCol().isEmpty()) {
			throw new DataSetAppException("11003213", "表字段对象集合不能为空对象或空数组");
		}
		// 验证table的ListCol属性
		Collection<DicColumnDTO> cols = table.getListCol();
		List<String> colcodes = new ArrayList<String>();
		for (DicColumnDTO col : cols) {
			colcodes.add(col.getColumncode().toUpperCase());
		}
		// 验证DIC_COLUMN对象所在表的必填字段不能缺少
		List<String> notNullCols = new ArrayList<String>();
		notNullCols.add("GUID");
		notNullCols.add("CODE");
		notNullCols.add("NAME");
		notNullCols.add("ALIAS");
		notNullCols.add("PINYIN");
		notNullCols.add("SUPERGUID");
		notNullCols.add("LEVELNO");
		notNullCols.add("ISLEAF");
		notNullCols.add("REMARK");
		notNullCols.add("CREATETIME");
		notNullCols.add("STARTTIME");
		notNullCols.add("ENDTIME");
		notNullCols.add("STATUS");
		notNullCols.add("SRCGUID");
		notNullCols.add("SRCSCALE");
		notNullCols.add("DESGUID");
		notNullCols.add("VERSION");
		notNullCols.add("YEAR");
		notNullCols.add("PROVINCE");
		for (String notNullCol : notNullCols) {
			if (!colcodes.contains(notNullCol)) {
				throw new DataSetAppException("11003214",
						"表字段对象集合缺少必填字段[columncode=" + notNullCol + "]");
			}
		}

	}

	/**
	 * 
	 * <pre>
	 * 验证 DataSetDTO 对象属性值，否则抛出异常
	 * 1、新增：code、name、elementcode不能为空，状态不能为停用，并验证属性长度和字符
	 * 2、修改：对象须存在，guid、code不能修改；本级的业务要素elementcode不能修改、name须合法；
	 *    非本级的业务要素只有特定类型或'00'、'87'的可以修改
	 * 3、停用：对象须存在且状态为停用
	 * </pre>
	 * 
	 * @param dto
	 * @param action 1：新增，2：修改，3：停用
	 * @throws AppException
	 */
	public void checkDataSetDTO(DataSetDTO dto, String action) throws AppException {
		// Dispatches on action: "1" checks a new dataset, "2" an update, "3" a stop. Any other
		// value performs only the null check. The DAO is fetched before that check even when no
		// branch uses it.
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		if (dto == null) {
			throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
		}
		
		if ("1".equals(action)) {// 1:添加业务要素验证
			if (dto.getCode() == null || "".equals(dto.getCode())) {
				throw new DataSetAppException("11003221",
						"业务要素对象的code为空对象或者空字符串");
			}
			if (dto.getName() == null || "".equals(dto.getName())) {
				throw new DataSetAppException("11003206",
						"业务要素对象的名称属性不能为空对象或空字符串");
			}
			if (dto.getElementcode() == null || "".equals(dto.getElementcode().trim())) {
				throw new DataSetAppException("11003201",
						"业务要素对象英文编码elementcode为空对象或空字符串");
			}
			// A new dataset must not start in the stopped state. The attribute check that follows
			// tests field lengths first and then the allowed characters.
			if (dto.getStatus() == DicEnum.DIC_STOP) {
				throw new DataSetAppException("11003224", "业务要素对象的状态为停用状态");

			}
			// 验证业务要素对象的属性长度和字符
			checkDSDTOAttributes(dto);
		} else if ("2".equals(action)) {// 2: 修改业务要素对象验证

			// An update is compared with the stored row found by the same guid. Guid and code must
			// stay unchanged, whatever the province.
			DataSetDTO olddto = dao.getDataSetByGuid(dto.getGuid());
			if (olddto == null) {
				throw new DataSetAppException("11003202", "业务要素对象不存在");
			}
			if (!olddto.getGuid().equals(dto.getGuid())) {
				throw new DataSetAppException("11003207",
						"业务要素对象的主键guid不能修改");
			}
			if (!olddto.getCode().equals(dto.getCode())) {
				throw new DataSetAppException("11003208",
						"业务要素对象编码code不能修改");
			}
			// 判断财政属性是否可以修改
			if (olddto.getProvince() != null
					&& olddto.getProvince().trim().equals(SecureUtil.getUserSelectProvince())) {
				// 属于本级的业务要素
				if(!olddto.getElementcode().equals(dto.getElementcode())){
					// This branch applies when the stored province equals the user's selected
					// province. There, elementcode is fixed, and the new name must pass
					// isNameContainSpecialChar and be at most 100 characters.
					throw new DataSetAppException("11003228",
							"英文编码elementcode不能修改");
				}
				
				// 修改后的名称不允许出现特殊字符
				if (dto.getName() == null
						||isNameContainSpecialChar(dto.getName())) 
				{
					throw new DataSetAppException("11003254",
							"业务要素中文名称name属性只能由字母，数字或下划线组成，不能包含特殊字符！" );
				}
				// 验证业务要素名称name超过物理列定义长度
				if (dto.getName().length() > 100) {
					throw new DataSetAppException("11003239",
							"业务要素的中文名称name长度大于100，超过物理列定义长度！");
				}
			} else if (!"200100".equals(olddto.getTypeguid())
					&& !"00".equals(olddto.getProvince())
					&& !"87".equals(olddto.getProvince())) {
				// Outside the user's own province, the update passes only when the stored typeguid
				// is "200100" or the stored province is "00" or "87". Those updates pass without
				// any field comparison.
				throw new DataSetAppException("11003210",
						"业务要素对象的财政属性不能修改");
			}
		} else if ("3".equals(action)) {// 3:停用业务要素对象验证
			// Stopping looks the guid up in the source table first and falls back to the normal
			// table. The stored record must already be in the stopped state; this check does not
			// change the status.
			DataSetDTO srcDTO = null;
			DataSetSourceDaoSupport sourcedao = (DataSetSourceDaoSupport) ServiceFactory
					.getBean("fasp2.dic.dataset.dao.datasetsourcedaosupport");
			srcDTO = sourcedao.getDataSetSourceByGuid(dto.getGuid());
			if (srcDTO == null) {
				// 再查正常表
				srcDTO = dao.getDataSetByGuid(dto.getGuid());
			}
			if (srcDTO == null) {
				throw new DataSetAppException("11003202", "业务要素对象不存在");
			}
			if (DicEnum.DIC_STOP != srcDTO.getStatus()) {
				throw new DataSetAppException("11003211",
						"业务要素对象的状态属性不是停用状态");
			}
		}
	}
	/**
	 * 验证业务要素对象的开始时间和结束时间是否合法。如果不合法，抛出异常。
	 * 	1、startdate和enddate只能是yyyymmdd的格式；
	 *  2、startdate时间不能小于19491001；
	 *  3、enddate若不为空，不能小于startdate;
	 * @param dto
	 * @throws AppException
	 */
	public void checkDataSetTime(DataSetDTO dto) throws AppException{
		// Expects a non-null DTO with a non-null start time. The format parse runs first so that
		// malformed text gets the dataset error code. checkDateString then rejects impossible
		// calendar values such as month 13 or day 31 in a 30-day month.
		try {
			StringUtil.getDateBySimpleDateFormat("yyyyMMdd", dto.getStarttime());
			if (dto.getEndtime() != null && !dto.getEndtime().equals("")) {
				StringUtil.getDateBySimpleDateFormat("yyyyMMdd", dto.getEndtime());
			}
		} catch (Exception e) { // 检查时间格式是否正确
			throw new DataSetAppException("11003234",
					"业务要素开始时间或者结束时间不符合yyyymmdd格式规范", dto);
		}
		checkDateString(dto.getStarttime(),"yyyymmdd");
		// Eight-digit values compare numerically in date order, as in checkDataElemntDTO. An equal
		// start and end time passes.
		if (Long.valueOf(dto.getStarttime()) < Long.valueOf("19491001")) {// 检查时间属性是否在建国时间19491001之前
			throw new DataSetAppException("11003235",
					"开始时间在建国(19491001)时间之前", dto);
		}
		if (dto.getEndtime() != null && !"".equals(dto.getEndtime().trim())) {// 检查开始时间是否大于结束时间
			if (Long.valueOf(dto.getStarttime()) > Long.valueOf(dto.getEndtime())) {
				throw new DataSetAppException("11003236",
						"开始时间大于结束时间", dto);
			}
		}
	}
	/**
	 * 验证集中推送业务要素对象属性值不能为NULL、空对象，否则抛出异常
	 * 
	 * @param dto
	 * @param action 1：新增，2：修改，3：停用
	 * @throws AppException
	 */
	public void checkSynDataSetDTO(DataSetDTO dto, String action) throws AppException {
		// A variant for pushed datasets. It adds a 15-character limit on elementcode, which
		// matches the 15 characters generateTablecode keeps, and it skips the attribute character
		// checks.
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		if (dto == null) {
			throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
		}
		if ("1".equals(action)) {// 1:添加业务要素验证
			if (dto.getCode() == null || "".equals(dto.getCode())) {
				throw new DataSetAppException("11003221",
						"业务要素对象的code为空对象或者空字符串");
			}
			if (dto.getName() == null || "".equals(dto.getName())) {
				throw new DataSetAppException("11003206",
						"业务要素对象的名称属性不能为空对象或空字符串");
			}
			if (dto.getStatus() == DicEnum.DIC_STOP) {
				throw new DataSetAppException("11003224", "业务要素对象的状态为停用状态");
			}
			if (dto.getElementcode() == null || "".equals(dto.getElementcode().trim())) {
				throw new DataSetAppException("11003201",
						"业务要素对象英文编码elementcode为空对象或空字符串");
			}
			// 英文编码长度不能超过15
			if (dto.getElementcode().length() > 15) {
				throw new DataSetAppException("11003227",
						"英文编码elementcode长度超过15");
			}
		} else if ("2".equals(action)) {// 2: 修改业务要素对象验证
			// Unlike checkDataSetDTO, there is no own-province exemption. The stored province,
			// trimmed, must equal the incoming province exactly, and elementcode must be
			// unchanged.
			DataSetDTO olddto = dao.getDataSetByGuid(dto.getGuid());
			if (olddto == null) {
				throw new DataSetAppException("11003202", "业务要素对象不存在");
			}
			if (!olddto.getGuid().equals(dto.getGuid())) {
				throw new DataSetAppException("11003207",
						"业务要素对象的主键guid不能修改");
			}
			if (!olddto.getCode().equals(dto.getCode())) {
				throw new DataSetAppException("11003208",
						"业务要素对象编码code不能修改");
			}
			// 判断财政属性是否被修改
			if (olddto.getProvince() == null ||  !olddto.getProvince().trim().equals(dto.getProvince())) {
				// A stored province of null is treated as a change and rejected.
				throw new DataSetAppException("11003210",
						"业务要素对象的财政属性不能修改");
			}
			if(!olddto.getElementcode().equals(dto.getElementcode())){
				throw new DataSetAppException("11003228",
						"英文编码elementcode不能修改");
			}
		}
		else if ("3".equals(action)) {// 3:停用业务要素对象验证
			DataSetDTO srcDTO = null;
			// Here the table is chosen by the runtime type of the DTO, with no fallback. A plain
			// DataSetDTO is looked up only in the normal table, and a DataSetSourceDTO only in the
			// source table.
			if(dto instanceof DataSetSourceDTO){
				DataSetSourceDaoSupport sourcedao = (DataSetSourceDaoSupport) ServiceFactory
						.getBean("fasp2.dic.dataset.dao.datasetsourcedaosupport");
				srcDTO = sourcedao.getDataSetSourceByGuid(dto.getGuid());
			}
			else
			{
				srcDTO = dao.getDataSetByGuid(dto.getGuid());
			}
			if (srcDTO == null) {
				throw new DataSetAppException("11003202", "业务要素对象不存在");
			}
			if (DicEnum.DIC_STOP != srcDTO.getStatus()) {
				throw new DataSetAppException("11003211",
						"业务要素对象的状态属性不是停用状态");
			}
		}
	}

	/**
	 * 验证业务要素视图对象属性值不能为NULL、空对象、状态是否合理。否则抛出异常
	 * <pre>
	 * 检查：
	 * （1）	dataSetViewDTO对象自身不能为NULL；
	 * （2）	dataSetViewDTO对象的code不能为NULL或者空字符；
	 * （3）	dataSetViewDTO对象的elementcode不能为NULL或者空字符；
	 * （4）	dataSetViewDTO对象的dsguid不能为NULL或者空字符；
	 * （5）	dataSetViewDTO对象的name不能为NULL或者空字符；
	 * （6）	dataSetViewDTO对象的status状态不为NULL；
	 * （7）	code、elementcode、name长度不超过50，dsguid长度不超过32；
	 * </pre>
	 * 
	 * @param view
	 * @param action 1：新增，2：修改
	 * @throws AppException
	 */
	public void checkDataSetViewDTO(DataSetViewDTO view, String action) throws AppException {
		// Presence checks run first, so the length, space and character checks that follow can
		// dereference code, elementcode, dsguid and name without null checks.
		if (view == null) {
			throw new DataSetAppException("11003400", 
					"业务要素视图为空对象");
		}
		// （2）	dataSetViewDTO对象的code不能为NULL或者空字符；
		if (view.getCode() == null || "".equals(view.getCode().trim())) {
			throw new DataSetAppException("11003414", 
					"业务要素视图对象的视图编码为空对象或者空字符串");
		}
		
		// （3）	dataSetViewDTO对象的elementcode不能为NULL或者空字符；
		if (view.getElementcode() == null || "".equals(view.getElementcode().trim())) {
			throw new DataSetAppException("11003408", 
					"业务要素视图对象的英文标识为空对象或空字符串");
		}
		
		// （4）	dataSetViewDTO对象的dsguid不能为NULL或者空字符；
		if (view.getDsguid() == null || "".equals(view.getDsguid().trim())) {
			throw new DataSetAppException("11003434", 
					"业务要素视图的dsguid为空或者空字符串");
		}
		
		// （5）	dataSetViewDTO对象的name不能为NULL或者空字符；
		if (view.getName() == null || "".equals(view.getName().trim())) {
			throw new DataSetAppException("11003415", 
					"业务要素视图对象的视图名称为空对象或者空字符串");
		}
		
		// （6）	dataSetViewDTO对象的status状态不为NULL；
		if (view.getStatus() == null) {
			throw new DataSetAppException("11003441", 
					"业务要素视图的status为空");
		}
		
		// （7）	dataSetViewDTO对象的code值长度<= 物理列定义长度50；
		if (view.getCode().length() > 50) {
			throw new DataSetAppException("11003418", 
					"业务要素视图对象的视图编码长度超出物理列定义范围");
		}
		
		// （8）	dataSetViewDTO对象的elementcode值长度<= 物理列定义长度50；
		if (view.getElementcode().length() > 50) {
			throw new DataSetAppException("11003420", 
					"业务要素视图对象的英文名称长度超出物理列定义范围");
		}
		
		// （9）	dataSetViewDTO对象的dsguid值长度<= 物理列定义长度32；
		if (view.getDsguid().length() > 32) {
			throw new DataSetAppException("11003220", 
					"业务要素对象的guid超出物理列定义范围");
		}
		
		// （10）	dataSetViewDTO对象的name值长度<= 物理列定义长度50；
		if (view.getName().length() > 50) {
			throw new DataSetAppException("11003419", 
					"业务要素视图对象的中文名称长度超出物理列定义范围");
		}
		
		if (StringUtil.checkContainsMiddleSpace(view.getCode())) {
			throw new DataSetAppException("11003437", 
					"业务要素视图的试图编码含有空格");
		} 
		if (StringUtil.checkContainsMiddleSpace(view.getElementcode())) {
			throw new DataSetAppException("11003438", 
					"业务要素视图的英文名称含有空格");
		}
		if (StringUtil.checkContainsMiddleSpace(view.getName())) {
			throw new DataSetAppException("11003439", 
					"业务要素视图的中文名称含有空格");
		}
		// Beyond having no inner spaces, the view elementcode may hold only letters, digits and
		// underscores, as decided by StringUtil.
		if (!StringUtil.checkContainsLettersAndNumsAndUnderline(view.getElementcode())) {
			throw new DataSetAppException("11003440", 
					"业务要素视图的英文名称含有不是字母,数字,下划线的字符");
		}
		// Action "1" forbids creating a view that is already stopped. Action "2" checks only the
		// time window. Any other value skips both.
		if ("1".equals(action)) {
			// 验证视图的状态不为停用状态。
			if (DicEnum.DIC_STOP.equals(view.getStatus())) {
				throw new DataSetAppException("11003435", 
						"新增业务要素视图的状态为'停用'状态'");
			}
		} else if ("2".equals(action)) {
			// 验证视图的startTime <=EndTime，且EndTime不小于当前时间
			String endtime = view.getEndtime();
			String starttime = view.getStarttime();
			// Both values are compared as longs, so start and end must be digit strings of the
			// same yyyyMMdd width. A blank end time skips both comparisons.
			if (endtime != null && !"".equals(endtime)) {
				if(Long.valueOf(endtime) < Long.valueOf(starttime)){
					// 验证视图的startTime <=EndTime
					throw new DataSetAppException("11003429", 
					"业务要素视图的startTime大于endTime");
				}
				// Today's date, taken from StringUtil as yyyyMMdd, must not be later than the end
				// time. An end time equal to today passes.
				if(Long.valueOf(StringUtil.getDateBySimpleDateFormat("yyyyMMdd")) > Long.valueOf(endtime)){
					throw new DataSetAppException("11003430", 
					"业务要素视图的endTime小于当前时间");
				}
			}
		}
	}
	
	/**
	 * 检查表中是否已存在与业务要素值域对象code和province相同的值域。
	 * 
	 * @param tablecode
	 * @param rangedto 不能为NULL
	 * @return 存在返回true，否则返回false
	 * @throws AppException
	 */
	public static boolean checkDataSetRangeDTO(String tablecode,DataSetRangeDTO rangedto) throws AppException {
		// Code and province go into the where clause as literals with single quotes doubled.
		// Tablecode is passed to the DAO unchanged. Any matching row returns true. A null code or
		// province is concatenated as the text null.
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		if (rangedto == null) {
			throw new DataSetAppException("11003608", 
					"业务要素值域对象为NULL");
		}		
		// 查询code和province相同的值域
		String code = rangedto.getCode();
		String province = rangedto.getProvince();
		String whereSql = " code ='"+escapeSqlLiteral(code)+"' and province = '" + escapeSqlLiteral(province)+ "' ";
		List<DicRangeDTO> list = dao.getDataSetRangesByWhereSql(tablecode,whereSql, DicRangeDTO.class);
		//如果查询出来的列表中有数据，返回true
		if (list.size() > 0) {
			return true;
		}else{//没有数据返回false
			return false;
		}
	}
	/**
	 * 将字符串中的单引号转义，用于拼接SQL字符串常量
	 */
	private static String escapeSqlLiteral(String value) {
		// Doubling each quote keeps a value inside its SQL literal. For example O'K becomes O''K,
		// so the clause reads code ='O''K'.
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
	/*************************************** 业务要素相关结束*******************************************************/

	/*************************************** 业务要素视图相关 *******************************************************/
	/**
	 * 从视图逻辑段对象生成SQLDTO对象。
	 * @param logic
	 * @param tablecode
	 * @param logicsymbol 不为null时代替逻辑段的逻辑符
	 * @return 字段不存在时返回null
	 * @throws AppException 
	 */
	public SQLDTO logic2SQLDTO(DataSetViewLogicDTO logic,String tablecode,String logicsymbol) throws AppException{
		// The datatype comes from the dictionary column definition, not from the logic segment, so
		// a column missing from the dictionary yields null instead of a partial SQLDTO. Input1
		// becomes the minimum value and input2 the maximum.
		SQLDTO sqlDTO = new SQLDTO();
		String columncode = logic.getColumncode();
		DicColumnDTO diccolumnDto = getDicTableQueryService().getDicColumnDTO(tablecode,columncode);
		if(diccolumnDto == null){
			return null;
		}
		sqlDTO.setDatatype(diccolumnDto.getDatatype().toString());
		sqlDTO.setItem(columncode);
		sqlDTO.setMaxvalue(logic.getInput2());
		sqlDTO.setMinvalue(logic.getInput1());
		sqlDTO.setNotopr(logic.getLogicnot());
		sqlDTO.setOperator(logic.getLogictype());
		// A non-null logicsymbol replaces the segment's own connector. Passing null keeps the
		// value stored in the segment.
		if(logicsymbol!=null){
			sqlDTO.setLogical(logicsymbol);
		}else{
			sqlDTO.setLogical(logic.getLogicsymbol());
		}
		sqlDTO.setLbracket(logic.getFrontbracket());
		sqlDTO.setRbracket(logic.getBackbracket());		
		return sqlDTO;
	}

	/*************************************** 业务要素视图相关结束*******************************************************/

	/**
	 * 判断业务要素是否是可缓存的。如果是可缓存的，返回true，否则返回false
	 * @param ds
	 * @return
	 */
	public static boolean isCacheable(DataSetDTO ds)
	{
		// Reads the raw "cachetype" entry as a string. Only "1" or "2" make a dataset cacheable;
		// null, any other value or a null DTO gives false.
		if(ds != null)
		{
			if("1".equals(ds.getString("cachetype"))
					|| "2".equals(ds.getString("cachetype")))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * <pre>
	 * 生成业务要素对应字典表的表名
	 * 生成规则：  FASP_T_PUB+业务要素的elementcode（大写，最多取前15位）
	 * </pre>
	 * 
	 * @param elementcode
	 * @return
	 * @throws AppException 
	 */
	public static String generateTablecode(String elementcode) throws AppException
	{
		// The value is cut to 15 characters before upper-casing. A 17-character elementcode
		// "abcdefghijklmnopq" becomes "abcdefghijklmno" and then "FASP_T_PUBABCDEFGHIJKLMNO".
		if (elementcode == null) {
			throw new DataSetAppException("11003226",
					"英文编码为空，生成表对象tablecode时失败");
		}
		if(elementcode.length()>15){
			elementcode = elementcode.substring(0,15) ;
		}
		
		return "FASP_T_PUB" + elementcode.toUpperCase();
	}
	/**
	 * 生成视图字典项的字段名
	 * 生成规则：elementcode（大写）_VIEWWHERE
	 * @param elementcode
	 * @return
	 * @throws AppException 
	 */
	public static String generateViewColumncode(String elementcode) throws AppException{
		// No length limit applies here. "dept" becomes "DEPT_VIEWWHERE".
		if (elementcode == null) {
			throw new DataSetAppException("11003226",
					"英文编码为空，生成表对象tablecode时失败");
		}
		return elementcode.toUpperCase()+"_VIEWWHERE";
	}

	/**
	 * <pre>
	 * 根据业务要素对象设置其字典表对象（DicTableDTO）的属性，
	 * 包括表名、名称、表类型、分区方式、年度、财政、备注等。
	 * </pre>
	 * @param ds 业务要素对象
	 * @param table 字典表对象，字段集合不能为空
	 * @throws AppException 
	 */
	public void generateDicTable(DataSetDTO ds, DicTableDTO table) throws AppException {
		// Writes table-level properties onto a DicTableDTO whose columns are already filled in.
		// The dataset fields are copied as they are, and the table code is derived through
		// generateTablecode.
		if (ds == null) {
			throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
		}
		if (table == null) {
			throw new DataSetAppException("11003212", "表对象不能为空对象");

		}
		if (table.getListCol() == null || table.getListCol().isEmpty()) {
			throw new DataSetAppException("11003213", "表字段对象集合不能为空对象或空数组");
		}
		Collection<DicColumnDTO> cols = table.getListCol();
		String tablecode = generateTablecode(ds.getElementcode());
		table.setAppid(ds.getApp());
		table.setCreatetime(ds.getCreatetime());
		table.setName(ds.getName());
		table.setTabletype(TableTypeEnum.TABLETYPE_UNVIEW);
		// A public dataset gets an unpartitioned table; any other value gets a table partitioned
		// by single province.
		table.setTablepart(DataSetEnum.DIC_ISPUBLIC_YES.equals(ds.getPublic())?
				TablePartEnum.NOPATITION : TablePartEnum.PROVINCESINGLEPATITION);
		table.setTablecode(tablecode);
		table.setYear(ds.getYear());
		table.setProvince(ds.getProvince());
		table.setRemark(ds.getRemark());
		table.setHasTrigger(1);// 表存在物理表
		table.setDataSync(1);// 业务要素新增，同步字段为1
		// Only an explicit "not public" value sets the view table name to the table code. A public
		// value, or one that is neither, leaves it unset.
		if(DataSetEnum.DIC_ISPUBLIC_NO.equals(ds.getPublic())){
			table.setViewtablename(tablecode);
		}
	}
	/**
	 * 按用户所选财政过滤数据，并设置provincename属性，结果按code排序。
	 * <pre>
	 * boo为true：只保留本级数据，并设置为非只读；
	 * boo为false：保留'00'、'87'的数据和与本级前两位相同的财政数据（克隆后返回）。
	 * </pre>
	 * @param datalist 
	 * @param boo
	 */
	public static <T extends DicDTO> List<T> FilterDataByUser(List<T> datalist,boolean boo) throws AppException{
		// With boo true, only rows of the user's own province are kept; those same objects are
		// made writable and given a provincename, so the caller's elements are changed. With boo
		// false, the kept rows are cloned before provincename is added, so the caller's objects
		// are not touched.
		String userProvince = SecureUtil.getUserSelectProvince();
		List<T> resList = new ArrayList<T>();
		for(int i=0;i<datalist.size();i++){
			T dto = datalist.get(i);
			if(boo){//只查询本级
				if(dto.getProvince()!=null&&userProvince.trim().equals(dto.getProvince().trim())){
					String provinceName = null;
					if("00".equals(userProvince)){
						provinceName = "平台内置";
					}else if("87".equals(userProvince)){
						provinceName = "财政部";
					}else{
						// A province other than "00" or "87" needs a database lookup in
						// getProvinceDTO to find its display name.
						provinceName = (String) (getProvinceDTO(userProvince).get("name"));
					}
					SetReadOnly.setReadOnly(false, dto);
					dto.put("provincename", provinceName);
					resList.add(dto);
				}
			}else{//查询本级，'00','87'
				if(dto.getProvince()!=null){
					// Rows of province "00" or "87" are always kept when boo is false, whatever
					// the user's province.
					if(dto.getProvince().trim().equals("00")||dto.getProvince().trim().equals("87")){
						// 平台内置或者部级业务要素
						String provinceStr = dto.getProvince();
						String provinceName = null;
						if("87".equals(provinceStr.trim())){
							provinceName ="财政部";
						}else{
							provinceName = "平台内置";
						}
						dto = (T) dto.clone();
						dto.put("provincename", provinceName);
						resList.add(dto);
					}else{
						// Other rows are kept when their first two characters match the user's
						// province. Both strings need at least two characters for substring(0, 2).
						if(dto.getProvince().trim().substring(0, 2).equals(userProvince.substring(0, 2))){
							String provinceStr = dto.getProvince();
							String provinceName =  (String) (getProvinceDTO(provinceStr).get("name"));
							dto = (T) dto.clone();
							// A blank province name leaves provincename unset on the clone instead
							// of storing an empty value.
							if(provinceName.trim().length()!=0){
								dto.put("provincename", provinceName);
							}
							resList.add(dto);
						}
					}
				}
			}
		}
		// 按code排序
		Collections.sort(resList, new Comparator<T>() {
			public int compare(T de1, T de2) {
					return de1.getCode().compareTo(de2.getCode());	
			}
		});
		return resList;
	}
	/**
	 * "00" and "87" are resolved to fixed names without touching the database. Any other non-blank
	 * value is matched against either the code or the guid of fasp_t_pubprovince through bound
	 * parameters, and the first row is returned. A null or blank input returns an empty map.
	 */
	public static Map getProvinceDTO(String provinceStr) throws AppException{
		Map rangeDTO = new HashMap();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		if(!checkIsNull(provinceStr)){
			if("00".equals(provinceStr)){
				rangeDTO.put("name", "平台内置");
			}else if("87".equals(provinceStr)){
				rangeDTO.put("name", "财政部");
			}else {
				String wheresql = "code = ? " +
						"or guid = ?";
				List list = dao.queryForList("select guid,code,name from fasp_t_pubprovince where "+wheresql,
						new Object[]{provinceStr, provinceStr});
				rangeDTO = (Map) list.get(0);
			}
		}
		return rangeDTO;
	}
	/**
	 * 根据tablecode和columncode构造PROVINCE或YEAR的固定字段对象，
	 * 其他字段或参数为空时返回空的字段对象
	 * @param tablecode
	 * @param columncode
	 * @return
	 */
	public static DicColumnDTO getFinalDicColumnDTO(String tablecode,
			String columncode){
		//成员属性赋值
		DicColumnDTO m = new DicColumnDTO();
		// Always returns a new DTO. Only PROVINCE and YEAR, matched without regard to case, get
		// their fixed definitions, stored as string entries under upper-case keys. Blank arguments
		// and any other column give an empty DTO.
		if (columncode == null
				|| "".equals(columncode.trim())
				|| tablecode == null
				|| "".equals(tablecode.trim())
				){
			return m;
		}else if("PROVINCE".equals(columncode.toUpperCase())){
			m.put("COLUMNCODE","PROVINCE");
			m.put("TABLECODE",tablecode);
			m.put("NAME","财政");
			m.put("DATATYPE","S");
			m.put("DATALENGTH","9");
			m.put("VERSION", "1");
			m.put("NULLABLE", "1");
			m.put("DEID", "080001");
			m.put("CSID","099001");
			m.put("EXP", "0");
			m.put("ISSYS", "0");
			m.put("DBCOLUMNCODE", "PROVINCE");
			m.put("ISUSES", "0");
			return m;
			
		}else if("YEAR".equals(columncode.toUpperCase())){
			m.put("COLUMNCODE","YEAR");
			m.put("TABLECODE",tablecode);
			m.put("NAME","财年");
			m.put("DATATYPE","S");
			m.put("DATALENGTH","4");
			m.put("VERSION", "1");
			m.put("NULLABLE", "1");
			m.put("DEID", "001006");
			m.put("CSID","099053");
			m.put("EXP", "0");
			m.put("ISSYS", "0");
			m.put("DBCOLUMNCODE", "YEAR");
			m.put("ISUSES", "0");
			return m;
		}else{
			return m;
		}
		
	}
	/**
	 * 解析format信息，取出前两组数字
	 * 
	 * */
	public static String[] numberOfFormat(String format){
	     
		 // Collects up to two runs of digits. Trace of "d18,2": 'd' is skipped, "18" builds up,
		 // the ',' ends the first run, and the second pass reads "2", giving {"18","2"}. "an..200"
		 // gives {"200",""}, and "s..ul" gives {"",""}.
		 String[] strs = new String[2];
		 String s = "";
		 for(int j = 0,i=0;i<2;i++){
			s = ""; 
		    for(;j<format.length();j++){
		        if(format.charAt(j) >= '0' && format.charAt(j) <= '9'){
		           s += format.charAt(j);
		        }else if(s.length() >= 1){
		            // Break skips the loop's own increment, so this j++ moves past the character
		            // that ended the run before the next pass starts.
		            j++;
		            break;
		        }
		    }
		    strs[i] = s;
		}
		return strs;
	}
	
	/**
     * 汉字转成拼音首字母<br>
     * 每个汉字取拼音的第一个字符，非汉字原样保留
     * @param text
     * @return
     */
    public static String getPinYinHeadChar(String text){
        // Each character with a Hanyu Pinyin reading contributes the first letter of its first
        // reading, which pinyin4j returns in lower case. Characters without a reading, such as
        // ASCII letters and digits, return null from pinyin4j and are copied unchanged. "中a1"
        // gives "za1".
        String convert = "";
        for(int i=0;i<text.length();i++){
            char word = text.charAt(i);
            //提取汉字的首字母
            String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(word);
            if(pinyinArray != null){
                convert += pinyinArray[0].charAt(0);
            }else{
                convert += word;
            }
        }
        return convert;
    }
	/**
	 * 取FASP_T_DICDSSTRUCTURE代码集结构字段列表(取出status=1)
	 * @return
	 * @throws AppException 
	 */
	public static List<Map<String, Object>> getDSStructureList() throws AppException{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Every active structure column except ISSYS.
		List<Map<String, Object>> list = dao.queryForList("select * from FASP_T_DICDSSTRUCTURE t where t.status = '1' and t.columncode !='ISSYS'");
		return list;
	}
	/**
	 * 取FASP_T_DICDSSTRUCTURE代码集结构必要字段列表(取出status=1)
	 * @return
	 * @throws AppException 
	 */
	public static List<Map<String, Object>> getNeedDSStructureList() throws AppException{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Only the active GUID, CODE and NAME rows, ordered by deguid.
		List<Map<String, Object>> list = dao.queryForList(
				"select * from FASP_T_DICDSSTRUCTURE t " +
				"where t.status = '1' " +
				"and t.columncode in('GUID','CODE','NAME') " +
				"order by deguid ");
		return list;
	}
	/**
	 * 取FASP_T_DICDSSTRUCTURE业务要素必要字段列表(取出status=1)
	 * @return
	 * @throws AppException 
	 */
	public static List<Map<String, Object>> getBSStructureList() throws AppException{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// The nine active structure columns listed in the query, ordered by deguid.
		List<Map<String, Object>> list = dao.queryForList(
				"select * from FASP_T_DICDSSTRUCTURE t " +
				"where t.status = '1' " +
				"and t.columncode in('PROVINCE','YEAR','GUID','CODE'," +
				"'NAME','SUPERGUID','LEVELNO','ISLEAF' , 'STATUS') " +
				"order by deguid ");
		
		return list;
	}
	/**
	 * FASP_T_DICDSSTRUCTURE数据中不需要显示的字段列表
	 * @return
	 * @throws AppException 
	 */
	public static List<Map<String, Object>> getNotShowStructureList() throws AppException{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Active structure columns other than GUID, CODE, NAME and ISSYS.
		List<Map<String, Object>> list = dao.queryForList(
				"select * from FASP_T_DICDSSTRUCTURE t " +
				"where t.status ='1' " +
				"and t.columncode not in('GUID','CODE','NAME','ISSYS')");
		return list;
	}
	/**
	 * 将format解析为数据库的字段数据长度、数据类型等信息
	 * @param dicColumnDTO
	 * @param dedto
	 */
	public static void formatAnalyze(DicColumnDTO dicColumnDTO,DataElementDTO dedto){
		// Maps a data element format to a physical column. For character types, "s..ul" has no
		// digits and becomes CLOB, "an..200" becomes CHAR of length 200, and "n6" becomes HCHAR of
		// length 6. Dates get length 17, the size of yyyyMMddHHmmssSSS. "d18,2" becomes NUM with
		// length 18 and scale 2.
		String[] numbers = numberOfFormat(dedto.getFormat());
		DataElementEnum datatype = dedto.getDatatype();
		if(dedto!=null&&dedto.getFormat()!=null&&dedto.getFormat().length()>0){
			numbers = numberOfFormat(dedto.getFormat());
			datatype = dedto.getDatatype();
		}else{
			datatype = dicColumnDTO.getDatatype();
			numbers = new String[]{dicColumnDTO.getDatalength()+"",dicColumnDTO.getScale()+""};
		}
		if(DataElementEnum.DE_DATATYPE_CHAR.equals(datatype)){
			if(numbers[0].equals("")){//为text
				dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_CLOB);
			}else{//属于char
				if(dedto.getFormat().indexOf("..")>-1){
					dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_CHAR);
				}else{
					dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_HCHAR);
				}
				dicColumnDTO.setDatalength(Integer.parseInt(numbers[0]));
			}
		}else if(DataElementEnum.DE_DATATYPE_DATE.equals(datatype)){
			dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_DATE);
			dicColumnDTO.setDatalength(17);
		}else if(DataElementEnum.DE_DATATYPE_NUM.equals(datatype)){
			dicColumnDTO.setDatatype(DataElementEnum.DE_DATATYPE_NUM);
			dicColumnDTO.setDatalength(Integer.parseInt(numbers[0]));
			// An integer format such as "i10" has no second number, so the column's existing scale
			// is left as it is.
			if(!(numbers[1].equals(""))){
				dicColumnDTO.setScale(Integer.parseInt(numbers[1]));
			}
		}
	}
	/**
	 * 组装方法-communication
	 * @param key
	 * @param content
	 * @return message
	 */
	public static Message getDicMessage(DicKeyEnum key , List content){
		// Returns null instead of an empty message when the key is missing or the list is null or
		// empty. The key is the enum's toString value.
		if(key == null||content == null || content.size() == 0){
			return null;
		}
		Message message = new Message();
		message.setKey(key.toString());
		// 赋属性值
		message.setContent(content);
		return message;
	}
	/**
	 * 组装方法-communication
	 * @param key
	 * @param dic
	 * @return
	 */
	public static Message getDicMessage(DicKeyEnum key ,Object dic ){
		// Only data element and dataset objects are set as content. Any other object gives a
		// message that carries the key and no content.
		if(key == null||dic == null ){
			return null;
		}
		Message message = new Message();
		message.setKey(key.toString());
		if (dic instanceof DataElementDTO){// 如果为数据元 则直接设置推送内容
			DataElementDTO content = (DataElementDTO) dic;
			message.setContent(content);
		} else if (dic instanceof DataSetDTO) {// 如果为业务要素 则直接设置推送内容
			DataSetDTO content = (DataSetDTO) dic;
			message.setContent(content);
		} 
		return message;
	}
	
	/**
	 * 向所有系统发送同步信息
	 * @param ms
	 * @return 返回true表示所有节点接收并处理都成功。
	 * @throws AppException 
	 */
	public static boolean sendSyncMessage(Message ms) throws AppException{
		// "*" addresses all systems. Each reply is cast to DicMessageResultDTO, and the first
		// failed one throws with its own message, so later replies are not checked. An empty reply
		// list returns true.
		ICommunicationService communicationService = (ICommunicationService) ServiceFactory
				.getBean("fasp2.common.communication.service");
		String app = "*";
		List<Object> results = communicationService.sendSyncMessage(app, ms, false);
		for(Object obj :results){
				DicMessageResultDTO dresult = (DicMessageResultDTO)obj;
				if(dresult.getResult() == false){
						AppException ae =new AppException("反馈信息",dresult.getResultmessage() );
						throw ae;
				}
		}
		return true;
	}
	/**
	 * 数据字典异步发送消息
	 * @param ms
	 * @throws AppException 
	 */
	public static void sendAsyncMessage(Message ms) throws AppException{
		// The bean is cast to CommunicationServiceImpl, so it must be that class. A null message
		// is rejected before any lookup.
		if(ms==null){
			throw new AppException("数据字典业务系统反馈信息","反馈信息对象为NULL");
		}
		CommunicationServiceImpl communicationService = (CommunicationServiceImpl) ServiceFactory
					.getBean("fasp2.common.communication.service");
		communicationService.sendAsyncMessage(ms, false);
		
	}
	/**
	 * 数据字典异步发送消息到fasp
	 * @param ms
	 * @throws AppException 
	 */
	public static void sendAsyncDSMessage(Message ms) throws AppException{
		if(ms==null){
			throw new AppException("数据字典业务系统反馈信息","反馈信息对象为NULL");
		}
		CommunicationServiceImpl communicationService = (CommunicationServiceImpl) ServiceFactory
				.getBean("fasp2.common.communication.service");
		// Same as sendAsyncMessage, except that the message is addressed to the "fasp" system
		// only.
		communicationService.sendAsyncMessage("fasp",ms, false);
		
	}
	
	/**
	 * 构造dicColumn
	 * @param columnLogDTO
	 * @return
	 */
	public static DicColumnDTO  generateDicColumn(DicColumnLogDTO columnLogDTO){
		// Copies field by field from the log record, without validation. The sys and uses flags go
		// through hasSys and hasUses rather than setters.
		DicColumnDTO columnDTO = new DicColumnDTO();
        columnDTO.setYear(columnLogDTO.getYear());
        columnDTO.setProvince(columnLogDTO.getProvince());
        columnDTO.setColumnid(columnLogDTO.getColumnid());
        columnDTO.setColumncode(columnLogDTO.getColumncode());
        columnDTO.setTablecode(columnLogDTO.getTablecode());
        columnDTO.setName(columnLogDTO.getName());
        columnDTO.setDatatype(columnLogDTO.getDatatype());
        columnDTO.setDatalength(columnLogDTO.getDatalength());
        columnDTO.setScale(columnLogDTO.getScale());
        columnDTO.setNullable(columnLogDTO.getNullable());
        columnDTO.setDefaultvalue(columnLogDTO.getDefaultvalue());
        columnDTO.setDeid(columnLogDTO.getDeid());
        columnDTO.setCsid(columnLogDTO.getCsid());
        columnDTO.setExp(columnLogDTO.getExp());
        columnDTO.hasSys(columnLogDTO.isSys());
        columnDTO.setDbcolumncode(columnLogDTO.getDbcolumncode());
        columnDTO.hasUses(columnLogDTO.isUses());
		return columnDTO;
	}
	/**
	 * 构造DicTableDTO
	 * @param tableLogDTO
	 * @return
	 * @throws DicTableAppException 
	 */
	public static DicTableDTO generateDicTableDTO(
			DicTableLogDTO tableLogDTO) throws DicTableAppException {
		// Copies the table-level fields from the log record. The dbimpflag, issys and isuses flags
		// are stored by key through setBoolean, and syncclassname is stored as a raw entry.
		// Columns are not filled here.
		DicTableDTO dicTableDTO = new DicTableDTO();
		dicTableDTO.setYear(tableLogDTO.getYear());
        dicTableDTO.setProvince(tableLogDTO.getProvince());
        dicTableDTO.setTablecode(tableLogDTO.getTablecode());
        dicTableDTO.setName(tableLogDTO.getName());
        dicTableDTO.setRemark(tableLogDTO.getRemark());
        dicTableDTO.setTabletype(tableLogDTO.getTabletype());
        dicTableDTO.setDbtabname(tableLogDTO.getDbtabname());
        dicTableDTO.setAppid(tableLogDTO.getAppid());
        dicTableDTO.setExp(tableLogDTO.getExp());
        dicTableDTO.setTablepart(tableLogDTO.getTablepart());
        dicTableDTO.hasShow(tableLogDTO.isShow());
        dicTableDTO.setBoolean("dbimpflag", tableLogDTO.getDbimpflag());
        dicTableDTO.setBoolean("issys", tableLogDTO.isSys());
        dicTableDTO.setBoolean("isuses", tableLogDTO.isUses());
        dicTableDTO.setViewtablename(tableLogDTO.getViewtablename());
        dicTableDTO.setDataSync(tableLogDTO.getDatasync());
        dicTableDTO.setHasTrigger(tableLogDTO.getHasTrigger());
        dicTableDTO.put("syncclassname", tableLogDTO.getSyncclassname());
		return dicTableDTO;
	}
	/**
	 *  根据传入进来的年月"yyyy"/"yyyyMM"，生成年度业务要素的版本号：
	 *  四位时补"1231"，六位时补当月最后一天，否则返回原有version。
	 *  "yyyy"|"yyyyMM" --> 	"yyyy1231" or "yyyyMMdd"
	 * @throws AppException 
	 */
	public static String generateDataSetVersion(String version) throws AppException {

		// A four-character value gets "1231" appended. A six-character value gets the last day of
		// its month: a month of 02 in a leap year gets "29". A month above 12 takes December's 31
		// days but keeps its own digits. Month 00 matches no day count and comes back with nothing
		// appended.
		if(version.length()==4){
			version += "1231";
		}else if(version.length()==6){
			String yearstr = version.substring(0, 4);
			// 月份大于12时按12处理
			String monthstr = version.substring(4, 6);
			int  month = Integer.parseInt(monthstr);
			if(month>12){
				month = 12;  
			}
			int monthday = getMonthDays(Integer.parseInt(yearstr), month);
			if(monthday==31){
				version += "31";
			}else if(monthday==30){
				version += "30";
			}else if(monthday==29){
				version += "29";
			}else if(monthday==28){
				version += "28";
			}
		}
		return version;
	}
	/**
	 * 判断指定的月份有多少天数
	 * @param year  年
	 * @param month 月份，1-12，其他值返回0
	 * @return 天数 
	 */
	private static int getMonthDays(int year, int month){
		// Returns 0 for month numbers outside 1 to 12, which generateDataSetVersion treats as
		// nothing to append. February uses the same leap-year rule as isLeapYear.
		int result = 0;
		switch(month){
		 case 1:
		 case 3: 
		 case 5:
		 case 7:
		 case 8:
		 case 10:
		 case 12: result = 31;
		   break;
		 case 2: result = 28;
		 	if ((year%400==0)||((year%4==0)&&(year%100!=0))){
		 		result = 29;
		 	}
		   break;
		 case 4:
		 case 6:
		 case 9:
		 case 11: result =30;
		   break;
		 default:
		   break;
		}
		return result;
	}
	/**
	 * 根据code查询区域财政信息
	 * @param code
	 * @return
	 * @throws AppException 
	 */
	public static Map getProvinceByCode(String code) throws AppException{
		// Only active provinces with status 1 are matched, through a bound parameter. More than
		// one row throws, and no row returns null.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		String sql = " select guid,code,name from fasp_t_pubprovince where code = ? and status = 1 ";
		List<Map<String, Object>> provinceList = dao.queryForList(sql, code);
		if(provinceList.size()>1){
			throw new DataSetAppException("11003628", 
					"通过code查询财政值域的结果大于一条");
		}
		Map<String, Object> provinceMap = null;
		if(provinceList.size()>0){
			provinceMap = provinceList.get(0);
		}
		return provinceMap;
	}
	/**
	 * Queries the Oracle user_tab_cols view, which lists only the current schema. Names are
	 * upper-cased because Oracle stores unquoted identifiers in upper case.
	 */
	public static boolean isExistCol(String dbTableName,String dbColumncopde) throws AppException{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		String sql = "SELECT count(1) FROM  user_tab_cols t " +
		"where t.table_name = ? and t.column_name = ?  ";
		int count =dao.queryForInt(sql,new Object[]{dbTableName.toUpperCase(), dbColumncopde.toUpperCase()});
		if(count>0){
			
			return true;
		}else{
			return false;
		}
	}
	//验证tablename对应的那张表是否存在
	public static boolean isExistTable(String dbTableName) throws AppException{
		// Same approach against user_tables: a count above zero means the current schema owns the
		// table.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		String sql = "select count(1) from user_tables t where t.table_name =? ";
		int count =dao.queryForInt(sql,new Object[]{dbTableName.toUpperCase()});
		if(count>0){
			return true;
		}else{
			return false;
		}
	}
	//验证view是否存在
	public static boolean isExistView(String viewName) throws AppException{
		// Same approach against user_views for views.
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		String sql = "select count(1) from user_views t where t.VIEW_NAME=?";
		int count =dao.queryForInt(sql,new Object[]{viewName.toUpperCase()});
		if(count>0){
			return true;
		}else{
			return false;
		}
	}
	//将yyyyMMdd或yyyyMMddHHmmss格式的时间字符串转为yyyy-MM-dd或yyyy-MM-dd HH:mm:ss格式
	public static String generateTime(String date) throws AppException, ParseException{
		// Fresh SimpleDateFormat instances are created on each call, since the class is not
		// thread-safe. The default parsing is lenient, so out-of-range fields may roll over
		// instead of failing.
		String formatDate ="";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Shorter than 8 characters is returned unchanged. From 8 to 13 characters only the first
		// 8 are used and formatted as yyyy-MM-dd. From 14 up, the first 14 are formatted with the
		// time. A 17-character value loses its last three digits.
		if(date.length()<8){
			return date;
		}else if(date.length()>=8&&date.length()<14){
			date = date.substring(0, 8);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			Date d1 = dateFormat.parse(date);
			formatDate = format.format(d1);
			return formatDate;
		}else{
			date = date.substring(0, 14);
			Date parsedDate = sdf.parse(date);
			formatDate = sdf1.format(parsedDate);
			return formatDate;
		}
	}
	/**
	 * 把DataSetDTO对象属性赋值到DataSetQueryCacheDTO中
	 * @param dsDTO
	 * @param d
	 * @throws AppException
	 */
	public static void setDSDTO2DataSetQueryCacheDTO(DataSetQueryCacheDTO dsDTO,DataSetDTO d) throws AppException{
		// Copies every entry of the dataset, then resets frequency to 1, which overrides any
		// frequency the copied entries held. Any failure is rethrown as an AppException with an
		// empty code.
		try{
			dsDTO.putAll(d);
			dsDTO.setFrequency(1);
			
		}catch(Exception e){
			throw new AppException("",e.getMessage());
		}
	}
	/**
	 * 根据cache的大小，更新业务要素缓存
	 * 缓存大小为1000条数据，达到上限时按访问频度排序，
	 * 替换掉使用最少的一个（DEPARTMENT、AGENCY、ADMDIV除外）。
	 * @param dataSetCache
	 * @param newdto
	 * @param deleOrNot true:从缓存删除;false:放入缓存
	 * @return
	 * @throws AppException 
	 */
	public static ICacheService  updateDicDataSetQueryCache(ICacheService  dataSetCache,DataSetDTO newdto, Boolean deleOrNot) throws AppException {
		// For a guid not yet cached, as judged by checkIsNull, an entry is evicted first when the
		// cache holds 1000 or more. For a guid already cached, deleOrNot chooses between removing
		// it and replacing it. deleOrNot is not read for a guid that is not yet cached, which is
		// always stored.
		String guid = newdto.getGuid();
		if(checkIsNull(dataSetCache.get(guid))){
			if(dataSetCache.getCacheElementNum()>=1000){
				//将缓存按照优先级关系（frequency）顺序排序。
				Comparator<DataSetQueryCacheDTO> comparator = new Comparator<DataSetQueryCacheDTO>(){
					public int compare(DataSetQueryCacheDTO dsDTO1, DataSetQueryCacheDTO dsDTO2) {
						return dsDTO1.getFrequency()-dsDTO2.getFrequency();
					}
				};
				// Cached values are copied into a list and sorted by ascending frequency, so the
				// least used entry comes first.
				List<DataSetQueryCacheDTO> allDsDTO = new ArrayList<DataSetQueryCacheDTO>();
				allDsDTO.addAll(dataSetCache.getValues());
				Collections.sort(allDsDTO, comparator);
				//特定的业务要素永远保留在缓存中。
				//在排序后的缓存队列中，从前至后查找使用频度较低且不需要保留的业务要素，
				//删除并加入新的业务要素。
				if(!checkIsNull(allDsDTO)){
					// Walks from the least used entry, skipping DEPARTMENT, AGENCY and ADMDIV, and
					// removes the first entry that is not one of them. Only one eviction happens
					// per insert.
					for(int i =0;;i++){
						DataSetQueryCacheDTO temp = allDsDTO.get(i);
						String elementcode = temp.getElementcode(); 
						if("DEPARTMENT".equals(elementcode)
								||"AGENCY".equals(elementcode)
								||"ADMDIV".equals(elementcode)){
							continue;
						}
						dataSetCache.remove(temp.getGuid());
						break;
					}
					dataSetCache.put(guid, newdto);
				}else{
					throw new AppException("EEOR："
							,"业务要素未正常加载到缓存中。");
				}
				
			}else{
				dataSetCache.put(guid, newdto);
			}
		}else{
			if(deleOrNot){//从dataSetCache删除guid
				dataSetCache.remove(guid);
			}else{
				dataSetCache.put(guid, newdto);
			}
		}
		return dataSetCache;
	}
	/**
	 * 将代码集列表按code排序
	 * @param dataSetCacheList
	 * @throws AppException 
	 */
	public static void getDicDataSetListAfterSort(List dataSetCacheList) throws AppException{
		// Sorts the caller's list in place by code, ignoring case, and returns nothing. The
		// elements must be DataSetDTO instances for the comparator cast to work.
		if(!checkIsNull(dataSetCacheList)){
			//根据code进行排序
			Comparator<DataSetDTO> comparator = new Comparator<DataSetDTO>(){
				public int compare(DataSetDTO dsDTO1, DataSetDTO dsDTO2) {
					return dsDTO1.getCode().compareToIgnoreCase(dsDTO2.getCode());
				}
			};
			if(!checkIsNull(dataSetCacheList)){
				Collections.sort(dataSetCacheList, comparator);//按照code排序
			}
		}
	}
	/**
	 * 查询业务要素时，如果业务要素属于"DEPARTMENT"
	 *, "AGENCY", "ADMDIV"，那么不缓存。否则，更新缓存，frequency+1。
	 * @param dsDTO
	 * @throws AppException
	 */
	public void changeDSDTOFrequency(DataSetDTO dsDTO) throws AppException{
		// The DEPARTMENT, AGENCY and ADMDIV datasets return here, so this method never writes them
		// to the cache.
		String elementcode = dsDTO.getElementcode();
		if("DEPARTMENT".equals(elementcode)
			||"AGENCY".equals(elementcode)
			||"ADMDIV".equals(elementcode)
			){	return;}
		String guid = dsDTO.getGuid();
		// A fresh copy is built on each call, so frequency starts from the 1 set by
		// setDSDTO2DataSetQueryCacheDTO before changeFrequency runs. The cached entry's earlier
		// frequency is not read.
		DataSetQueryCacheDTO ds = new DataSetQueryCacheDTO();
		setDSDTO2DataSetQueryCacheDTO(ds,dsDTO);
		ds.changeFrequency();
		// Writes straight to the cache and does not go through updateDicDataSetQueryCache, so its
		// 1000-entry eviction does not apply here.
		getDataSetCache().put(guid, ds);
	}
	/**
	 * 验证业务要素(DataSetDTO)的属性长度是否合法：编码code,英文编码elementcode
	 * ,名称name,引用标准importstandard,编码方式codemode,备注remark等;对应物理表对应字段
	 * 的最大长度。如果长度超出，抛出异常。
	 * @param dsDTO
	 * @throws DataSetAppException 
	 */
	public static Boolean checkDSDTOAttributeLength(DataSetDTO dsDTO) throws DataSetAppException{
		// Null optional fields are skipped. Limits: code 50, name 100, elementcode 100, codemode
		// 32, remark 1000, importstandard 255, tablecode 32, apply 1, publishname 32, the
		// flag-like fields 1 and the format fields 32.
		if(dsDTO == null){
			throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
		}
		if(dsDTO.getCode() != null
					&&dsDTO.getCode().length()> 50){
			throw new DataSetAppException("11003238",
					"业务要素的编码CODE长度大于50，超过物理列定义长度！");
		}
		if(dsDTO.getName() != null
				&&dsDTO.getName().length()> 100){
			throw new DataSetAppException("11003239",
					"业务要素的中文名称name长度大于100，超过物理列定义长度！");
		}
		if(dsDTO.getElementcode() != null
				&&dsDTO.getElementcode().length()> 100){
			throw new DataSetAppException("",
					"业务要素的英文编码ELEMENTCODE长度大于100，超过物理列定义长度！");
		}
		if(dsDTO.getCodemode() != null
				&&dsDTO.getCodemode().length()> 32){
			throw new DataSetAppException("11003237",
					"编码方式codemode长度超过32");
		}
		if(dsDTO.getRemark() != null
				&&dsDTO.getRemark().length()> 1000){
			throw new DataSetAppException("11003240",
					"业务要素的编码方法remark长度大于1000，超过物理列定义长度！");
		}
		if(dsDTO.getImportstandard() != null
				&&dsDTO.getImportstandard().length()> 255){
			throw new DataSetAppException("11003241",
					"业务要素的引用标准长度大于255，超过物理列定义长度！");
		}
		if(dsDTO.getTablecode() != null
				&&dsDTO.getTablecode().length()> 32){
			throw new DataSetAppException("11003242",
					"业务要素的表名长度大于32，超过物理列定义长度！");
		}
		if(dsDTO.getApply() != null
				&&dsDTO.getApply().length()> 1){
			throw new DataSetAppException("11003243",
					"业务要素的应用范围apply属性长度大于1，超过物理列定义长度！");
		}
		if(dsDTO.getPublishname() != null
				&&dsDTO.getPublishname().length()> 32){
			throw new DataSetAppException("11003244",
					"业务要素的publishname属性长度大于32，超过物理列定义长度！");
		}
		// The value is converted with String.valueOf, so the check measures its printed form and
		// runs even when the value is null.
		if(String.valueOf(dsDTO.getTransactioncache()).length()> 1){
			throw new DataSetAppException("11003245",
					"业务要素的transactioncache属性长度大于1，超过物理列定义长度！");
		}
		if(dsDTO.getIsexporttranslate() != null
				&&dsDTO.getIsexporttranslate().length()> 1){
			throw new DataSetAppException("11003246",
					"业务要素的isexporttranslate属性长度大于1，超过物理列定义长度！");
		}
		if(dsDTO.getExportranslateguidformat() != null
				&&dsDTO.getExportranslateguidformat().length()> 32){
			throw new DataSetAppException("11003247",
					"业务要素的exporttanslateguidformat属性长度大于32，超过物理列定义长度！");
		}
		if(dsDTO.getAcrossfiscalformat() != null
				&&dsDTO.getAcrossfiscalformat().length()> 32){
			throw new DataSetAppException("11003249",
					"业务要素的acrossfiscalformat属性长度大于32，超过物理列定义长度！");
		}
		if(String.valueOf(dsDTO.getCachetype()).length()> 1){
			throw new DataSetAppException("11003250",
					"业务要素的cachetype属性长度大于1，超过物理列定义长度！");
		}
		if(dsDTO.getPublic()!=null&&dsDTO.getPublic().toString().length()> 1){
			throw new DataSetAppException("11003251",
					"业务要素的ispublic属性长度大于1，超过物理列定义长度！");
		}
		if(dsDTO.getCodetype()!=null&&dsDTO.getCodetype().toString().length()> 1){
			throw new DataSetAppException("11003252",
					"业务要素的codetype属性长度大于1，超过物理列定义长度！");
		}
		
		return true;
	}
	/**
	 * 验证业务要素属性值：先验证属性长度，再验证各属性不含特殊字符。
	 * <p>1、code、elementcode属性值只能是字母、数字和下划线的组合</p>
	 * <p>2、中文名称name属性值只允许由字母，数字，下划线和汉字组成</p>
	 * 	@param dsDTO
	 * 	@return Boolean 检查符合要求时返回true,否则抛出相应的异常
	 * 	@throws DataSetAppException
	 * 	@see #isNameContainSpecialChar(String)
	 * 	@see #isStringContainSpecialChar(String)
	 */
	public static Boolean checkDSDTOAttributes(DataSetDTO dsDTO) throws DataSetAppException{
		// Lengths are checked before characters, so a value that is too long gets the length error
		// instead of a character error. Each null field skips its own check.
		if(dsDTO == null){
			throw new DataSetAppException("11003205", "业务要素对象不能为空对象");
		}
		//属性长度验证
		checkDSDTOAttributeLength(dsDTO);
		
		// Code and elementcode must hold only letters, digits and underscores, as decided by
		// StringUtil. Name uses the regex in isNameContainSpecialChar, and the remaining fields
		// are tested against the specialc set.
		if(dsDTO.getCode() != null
				&&!StringUtil.checkContainsLettersAndNumsAndUnderline(dsDTO.getCode())){
			throw new DataSetAppException("11003253",
					"业务要素代码集code属性只能由字母，数字或下划线组成，不能包含特殊字符！");
			
		}
		if(dsDTO.getName() != null
				&&isNameContainSpecialChar(dsDTO.getName())){
			throw new DataSetAppException("11003254",
					"业务要素中文名称name属性只能由字母，数字或下划线组成，不能包含特殊字符！" );
			
		}
		if(dsDTO.getElementcode() != null
				&&!StringUtil.checkContainsLettersAndNumsAndUnderline(dsDTO.getElementcode())){
			throw new DataSetAppException("11003255",
					"业务要素英文编码elementcode属性只能由字母，数字或下划线组成，不能包含特殊字符！" );
		}
		if(dsDTO.getCodemode() != null
				&&isStringContainSpecialChar(dsDTO.getCodemode())){
			throw new DataSetAppException("11003257",
					"业务要素编码方式codemode属性只能由字母，数字或下划线组成，不能包含特殊字符！");
		}
		if(dsDTO.getImportstandard() != null
				&&isStringContainSpecialChar(dsDTO.getImportstandard())){
			throw new DataSetAppException("11003259",
					"业务要素引用标准importstandard属性只能由汉字，字母，数字或下划线组成，不能包含特殊字符！");
		}
		if(dsDTO.getTablecode() != null
				&&isStringContainSpecialChar(dsDTO.getTablecode())){
			throw new DataSetAppException("11003260",
					"业务要素表名tablecode属性只能由字母，数字或下划线组成，不能包含特殊字符！");
		}
		if(dsDTO.getApply() != null
				&&isStringContainSpecialChar(dsDTO.getApply())){
			throw new DataSetAppException("11003261",
					"业务要素apply属性只能由字母或数字组成，不能包含特殊字符！");
		}
		if(dsDTO.getPublishname() != null
				&&isStringContainSpecialChar(dsDTO.getPublishname())){
			throw new DataSetAppException("11003262",
					"业务要素publishname属性只能由字母，数字或下划线组成，不能包含特殊字符！");
		}
		if(dsDTO.getIsexporttranslate() != null
				&&isStringContainSpecialChar(dsDTO.getIsexporttranslate())){
			throw new DataSetAppException("11003263",
					"业务要素isexporttranslate属性只能由字母，数字或下划线组成，不能包含特殊字符！");
		}
		if(dsDTO.getExportranslateguidformat() != null
				&&isStringContainSpecialChar(dsDTO.getExportranslateguidformat())){
			throw new DataSetAppException("11003264",
					"业务要素exportranslateguidformat属性只能由字母，数字或下划线组成，不能包含特殊字符！");
		}
		if(dsDTO.getAcrossfiscalformat() != null
				&&isStringContainSpecialChar(dsDTO.getAcrossfiscalformat())){
			throw new DataSetAppException("11003265",
					"业务要素accrossfiscalformat属性只能由字母，数字或下划线组成，不能包含特殊字符！");
		}
		if(dsDTO.getPublic()!=null&&isStringContainSpecialChar(dsDTO.getPublic().toString())){
			throw new DataSetAppException("11003266",
					"业务要素ispublic属性只能由字母或数字组成，不能包含特殊字符！");
		}
		if(dsDTO.getCodetype() != null
			&&isStringContainSpecialChar(dsDTO.getCodetype().toString())){
		throw new DataSetAppException("11003267",
				"业务要素codetype属性只能由字母或数字组成，不能包含特殊字符！");
		}

		return true;
	}

	/**
	 * 检查字符串是否含有特殊字符
	 * @see #specialc
	 */
	public static Boolean isStringContainSpecialChar(String text) {
		// Builds the character set from specialc on every call and leaves the decision to
		// StringUtil.checkSpecialChar.
		Set<Character> special1 = new HashSet<Character>();
		for (int j = 0; j < specialc.length; j++) {
			special1.add(specialc[j]);
		}
		return StringUtil.checkSpecialChar(text, special1);
	}
	/**
	 * 验证业务要素中文名称name是否含有特殊字符。
	 * 只允许字母、数字、下划线和汉字。
	 * @param text
	 * @return 含有特殊字符时返回true
	 */
	public static Boolean isNameContainSpecialChar(String text) {
		// Allows ASCII letters, digits, underscore and CJK ideographs from U+4E00 to U+9FA5. The +
		// needs at least one character, so an empty name counts as special. "预算_01" passes; "预算
		// 01" fails because of the space.
		if(text.matches("^[a-zA-Z0-9_\u4E00-\u9FA5]+$")){
	        return false;  
	    }  
	    else{
	    	//含有特殊字符
	    	return true;  
	    }  
	}

	/**
	 * The pattern wraps the timestamp in literal brackets and appends the characters after them,
	 * producing a ready-made text prefix.
	 */
	public static String getNowTime() {
		String time = "";
		long value = System.currentTimeMillis();
		Date d = new Date(value);
		SimpleDateFormat sdf = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]——");
		time = sdf.format(d);
		return time;
	}
	
	/**
	 * 当业务要素变更时，按变更类型更新集中推送配置中相关系统的数据标识dataflag。
	 * @param dsguid
	 * @param status 
	 */
	public static void setSyncAppStatus(String dsguid, SyncStatus status) throws AppException {
		// Runs only when at least one sync data source is enabled. It iterates over each distinct
		// app with sync enabled. Rows are limited to this dataset guid with dssysflag '0', and
		// apps with no such row are skipped.
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		String appSql = "select count(1) from fasp_t_sync_datasource t where issync='1'";
		if(dao.queryForInt(appSql) > 0){
			String newSql = " select distinct(appid) as appid from fasp_t_syncapp t where t.issync='1' ";
			List<Map<String,Object>> appidList = dao.queryForList(newSql);
			if(appidList != null && appidList.size() >0){
				String whereSql = " where 1=1 and dsid = '"+escapeSqlLiteral(dsguid)+"' " +
							"and dssysflag = '0' ";
				for(Map<String,Object> map : appidList){
					String appid = escapeSqlLiteral(map.get("appid").toString());//业务系统标识
					String sql = " select count(*) from fasp_t_syncapp t "+whereSql+" and appid='"+appid+"'";
					if(dao.queryForInt(sql) == 0){
						continue;
					}
					switch (status) {
						// Reads only the first distinct dataflag returned. When it is 0, the
						// update keeps dataflag at '0' and refreshes dbversion with Oracle's
						// systimestamp.
						case RangeVary://业务要素数据变化
							List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp " +
									whereSql+" and appid='"+appid+"'");
							if(list != null && list.size() > 0){
									Map<String,Object> synMap = list.get(0);
									int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
									if(dataflag == 0 ){
										dao.execute("update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp " +
									    whereSql+" and appid='"+appid+"'");
									}
							}
					        break;
						// A new dataset and a new column are handled the same way: the app's rows
						// for this dataset are set to dataflag '2'.
						case AddDs://新增业务要素/新增字段
						case AddColumn:
							List<Map<String,Object>> list_s = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp " +
									whereSql+" and appid='"+appid+"'");
							if(list_s != null && list_s.size() > 0){
								dao.execute("update fasp_t_syncapp set dataflag = '2',dbversion=systimestamp " +
								    whereSql+" and appid='"+appid+"'");
							}
							break;
						// A deleted dataset sets the app's rows for this dataset to dataflag '3'.
						case DeleteDs://删除业务要素,数据改为3
							List<Map<String,Object>> list_del = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp " +
									whereSql+" and appid='"+appid+"'");
							if(list_del != null && list_del.size() > 0){
								dao.execute("update fasp_t_syncapp set dataflag = '3',dbversion=systimestamp " +
								    whereSql+" and appid='"+appid+"'");
							}
							break;
						case AddYearOrPro:
							
							// Unlike the other cases, this update omits the dsid filter, so every
							// dssysflag '0' row of the app gets dataflag '4'.
							dao.execute("update fasp_t_syncapp set dataflag = '4',dbversion=systimestamp  where dssysflag = '0'" +
									" and appid ='"+appid+"'");
							break;
						default:
					}
				}
			}
		}	
	}
	/**
	 * 当业务表（视图）发生数据变化的时候，更新集中推送配置中相关系统的数据标识
	 * @param tablename
	 */
	public static void setSyncSysStatus(String tablename){
		// Mirrors setSyncAppStatus for tables and views. It matches rows whose dsid is the table
		// name and whose dssysflag is '1', and sets dataflag to '1' for each enabled app that has
		// such rows.
		DataSetDaoSupport dao = (DataSetDaoSupport) ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		String appSql = "select count(1) from fasp_t_sync_datasource t where issync='1'";
		if(dao.queryForInt(appSql) > 0){
			String newSql = " select distinct(appid) as appid from fasp_t_syncapp t where t.issync='1' ";
			List<Map<String,Object>> appidList = dao.queryForList(newSql);
			if(appidList != null && appidList.size() >0){
				String whereSql = " where 1=1 and  dsid = '"+escapeSqlLiteral(tablename)+"' " +
							"and dssysflag = '1' ";
				for(Map<String,Object> map : appidList){
					String appid = escapeSqlLiteral(map.get("appid").toString());
					String sql = " select count(*) from fasp_t_syncapp t "+whereSql+" and appid='"+appid+"'";
					if(dao.queryForInt(sql) == 0){
						continue;
					}
					List<Map<String,Object>> list = dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp " +
								whereSql+" and appid='"+appid+"'");
					if(list != null && list.size() > 0){
						dao.execute("update fasp_t_syncapp set dataflag = '1',dbversion=systimestamp " +
						    whereSql+" and appid='"+appid+"'");
					}
				}
			}
		}	
		
	}
	/**
	 * Each constant carries a string value exposed through getValue. The switch in
	 * setSyncAppStatus branches on the constants themselves, and the dataflag it writes is set in
	 * each case.
	 */
	public enum SyncStatus{
		RangeVary("0"),AddDs("1"),AddColumn("2"),DeleteDs("3"),AddYearOrPro("4");
		private String value;
		private SyncStatus(String value){
			this.value = value;
		}
		public String getValue() {
			return value;
		}		
	}

}
