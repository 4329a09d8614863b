/*
 * Supplies the general-ledger module with timestamps, GUIDs, session-derived region values,
 * per-account-set table names and DAO partition setup. The getXxxTable methods all read one cached
 * list from getTables, keyed by the session's province and year plus the account-set GUID, and
 * return the "tablecode" of the first row whose "code" matches. The two getAndSetGlobal methods
 * look up the user's province (and year), validate it, and pass it to setPartitionConditions,
 * throwing AppException with a code and message per failure case.
 */
package gov.calridor.fasp2.gl.util;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.gl.acctsysset.IAcctSysSetService;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GLUtil {
	protected static final Logger logger = Logger.getLogger(GLUtil.class);

	/**
	 * Error codes GL-001001 to GL-001006, paired with the message constants below when the
	 * partition methods throw.
	 */
	private final static String GL_ERRORE_1_CODE = "GL-001001";

	private final static String GL_ERRORE_2_CODE = "GL-001002";

	private final static String GL_ERRORE_3_CODE = "GL-001003";

	private final static String GL_ERRORE_4_CODE = "GL-001004";

	private final static String GL_ERRORE_5_CODE = "GL-001005";
	
	private final static String GL_ERRORE_6_CODE = "GL-001006";

	/**
	 * 用户所属区划或者账套财年不存在！
	 */
	private final static String PROVINCE_YEAR_NODATA_ERROR = "用户所属区划或者账套财年不存在！";

	/**
	 * 一个账套对应多个财年！
	 */
	private final static String ACCTSYSTYPE_ONETOMANY_ERROR = "一个账套对应多个财年！";
	
	/**
	 * 用户所属区划或者账套财年为空！
	 */
	private final static String USER_PROVINCE_YEAR_NULL_ERROR = "用户所属区划或者账套财年为空！";
	
	/**
	 * 切分区参数用户ID或者账套GUID为空！
	 */
	private final static String USER_ACCTSYSTYPE_NULL_ERROR = "切分区参数用户ID或者账套GUID为空！";
	
	/**
	 * 用户所属区划为空！
	 */
	private final static String USER_PROVINCE_NULL_ERROR = "用户所属区划为空！";
	
	/**
	 * 切分区参数用户ID或年度为空！
	 */
	private final static String USER_YEAR_NULL_ERROR = "切分区参数用户ID或年度为空！";
	
	/**
	 * 切分区参数年度不是整数！
	 */
	private final static String YEAR_FORMAT_ERROR = "切分区参数年度不是整数！";

	
	public final static String NEW = "1";

	public final static String END = "2";

	public final static String DEL = "3";

	/**
	 * 获取时间戳
	 * 
	 * @return
	 */
	public static String getTimeStamp() {
		return StringUtil.getSysDBDate();
	}

	/**
	 * 获取创建日期
	 * 
	 * @return
	 */
	public static String getCreatedate() {
		// Keeps the first eight characters of getTimeStamp(); a shorter string would throw
		// StringIndexOutOfBoundsException.
		return getTimeStamp().substring(0, 8);
	}

	/**
	 * 获取GUID
	 * 
	 * @return String
	 */
	public static String createGUID() {
		return StringUtil.createUUID();
	}

	/**
	 * 根据用户所属区划获取行政区划
	 * 
	 * @return
	 */
	public static String getAdmdiv() throws DataSetAppException, AppException {
		// 所属区划(设置到context中)
		String admdiv = ""
				+ SecureUtil.getProperty("ADMDIV_"
						+ SecureUtil.getUserSelectProvince().toUpperCase());
		// Prefixing with "" turns an absent property into the text "null", which is why that
		// literal is checked. On a miss, the PROVINCE range for the selected province is fetched
		// and its GUID stored under "ADMDIV_" plus the upper-cased province, so later calls in the
		// same session skip the service.
		if ("".equals(admdiv) || admdiv == null || "null".equals(admdiv)) {
			IDataSetService4MultiYear dataSetService = (IDataSetService4MultiYear) ServiceFactory
					.getBean("fasp2.dic.dataset.4MultiYear.service");
			DicRangeDTO dicRange = dataSetService.getRangeByElementcode(null,
					"PROVINCE", SecureUtil.getUserSelectProvince());
			admdiv = dicRange.getGuid();
			SecureUtil.setProperty(
					"ADMDIV_"
							+ SecureUtil.getUserSelectProvince().toUpperCase(),
					admdiv);
		}
		return admdiv;
	}

	/**
	 * 返回地区GUID
	 * 
	 * @return
	 */
	public static String getProvince() {
		// Concatenation yields "null" rather than null when the property is missing; this text
		// becomes part of the getTables cache key.
		return "" + SecureUtil.getProperty("PROVINCE");
	}

	/**
	 * 返回区年度
	 * 
	 * @return
	 */
	public static String getYear() {
		return "" + SecureUtil.getProperty("YEAR");
	}

	/**
	 * Shared by every caller in the JVM; this class never removes entries, so each key keeps its
	 * first non-null list.
	 */
	private static Map<String, List> tableCache = Collections.synchronizedMap(new HashMap());

	private static List<Map<String, String>> getTables(String acctsystype) {
		// For province "P", year "Y" and account set "A" the key is "P_Y_A", so the same account
		// set in another region or year gets its own entry.
		final String key = getProvince() + "_" + getYear() + "_" + acctsystype;
		List<Map<String, String>> tableList = tableCache.get(key);

		if (tableList == null) {
			AcctsystypeBO acctsystypeBO = (AcctsystypeBO) ServiceFactory.getBean( "fasp2.gl.acctsystype.AcctsystypeBO");		
			// 按GUID查询账套类别
			AcctsystypeDTO dto = acctsystypeBO.queryAcctsystypeByGUID(acctsystype);
			
			IAcctSysSetService service = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
			// A missing appid becomes the string "null" before the service call.
			String appid =  ""+dto.get("appid");
			try {
				tableList = service.getGlSysTables(appid,acctsystype);
			} catch (AppException e) {
				// On failure the trace is printed and tableList stays null; storing null means the
				// next get returns null again, so the service is queried on every later call until
				// one succeeds.
				e.printStackTrace();
			}
			// The map synchronizes each get and put, but not the check and put together, so
			// concurrent first calls for one key may each query the service.
			tableCache.put(key, tableList);
		}
		return tableList;
	}

	public static String getCtrlTable(String acctsystype) {

		String tablecode = null;

		List<Map<String, String>> list = getTables(acctsystype);

		// Returns the first matching row's tablecode, or null when no row has code "CTRL"; the
		// sibling methods below follow the same scan with other codes.
		for (Map<String, String> map : list) {

			if ("CTRL".equals(map.get("code"))) { // CTRL
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;

	}

	public static String getCtrlTempTable(String acctsystype) {
		String tablecode = null;
		List<Map<String, String>> list = getTables(acctsystype);

		for (Map<String, String> map : list) {

			// Same scan as getCtrlTable, matching code "CTRLTMP".
			if ("CTRLTMP".equals(map.get("code"))) {// CTRLTMP
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}

	public static String getCtrlBusTable(String acctsystype) {
		String tablecode = null;
		List<Map<String, String>> list = getTables(acctsystype);

		for (Map<String, String> map : list) {

			// Matches code "CTRLBAK", though the method name says Bus.
			if ("CTRLBAK".equals(map.get("code"))) {// CTRLBAK
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;

	}

	public static String getCtrlLinkTable(String acctsystype) {
		String tablecode = null;
		List<Map<String, String>> list = getTables(acctsystype);

		for (Map<String, String> map : list) {

			// Matches code "CTRLLINK"; null if absent.
			if ("CTRLLINK".equals(map.get("code"))) {// CTRLLINK
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;

	}

	public static String getRecordTable(String acctsystype) {
		String tablecode = null;
		List<Map<String, String>> list = getTables(acctsystype);

		for (Map<String, String> map : list) {

			// Matches code "RECORD"; null if absent.
			if ("RECORD".equals(map.get("code"))) {// RECORD
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}

	public static String getRecordTmpTable(String acctsystype) {
		String tablecode = null;
		List<Map<String, String>> list = getTables(acctsystype);

		for (Map<String, String> map : list) {

			// Matches code "RECORDTMP"; null if absent.
			if ("RECORDTMP".equals(map.get("code"))) {// RECORDTMP
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}

	public static String getRecordTmpDbTable(String acctsystype) {
		String tablecode = null;
		List<Map<String, String>> list = getTables(acctsystype);

		for (Map<String, String> map : list) {

			// Matches code "RECDBTMP", distinct from the "RECORDTMP" row above.
			if ("RECDBTMP".equals(map.get("code"))) {// RECDBTMP
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;
	}

	public static String getLedgerTable(String acctsystype) {
		String tablecode = null;
		List<Map<String, String>> list = getTables(acctsystype);

		for (Map<String, String> map : list) {

			// Matches code "LEDGER"; null if absent.
			if ("LEDGER".equals(map.get("code"))) {// LEDGER
				tablecode = map.get("tablecode");
				break;
			}
		}
		return tablecode;

	}

	/**
	 * 获取表的储存字段
	 * 
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public static String getTableColumns(String tablecode) throws AppException {
		// Joins the cached query columns with commas, e.g. columns A and B give "A,B".
		Collection<String> columns = Fasp2DaoCacheUtil
				.getTableColumn2Query(tablecode);
		StringBuffer str = new StringBuffer();
		for (String col : columns) {
			str.append(col).append(",");
		}
		// An empty column collection yields null, not an empty string.
		if (str.length() == 0) {
			return null;
		} else {
			// Drops the trailing comma left by the loop.
			str.delete(str.length() - 1, str.length() - 0);
		}
		return str.toString();
	
	}

	/**
	 * 判断是否有有效的字符串
	 * @param str 字符串
	 * @return 是否包含有效的字符串
	 */
	public static boolean hasText(String str){		
		//只有空格返回false
		if("null".equals(str)){
			return false;
		}
		CharSequence stri=str;
		if (stri == null || stri.length()<=0) {
			return false;
		}
		int strLen = stri.length();
		// Returns true at the first non-whitespace character; an all-whitespace string falls
		// through to false.
		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(stri.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * @param acctsystype
	 * @throws AppException
	 */
	public static void getAndSetGlobalYearAndProvince(String acctsystype, String userId) throws AppException {
	
		// Both arguments are trimmed before hasText, so blank or whitespace-only values raise
		// GL-001002.
		if(!hasText(acctsystype.trim()) || !hasText(userId.trim())){
			throw new AppException(GL_ERRORE_2_CODE, USER_ACCTSYSTYPE_NULL_ERROR);
		}
		
		String province = null;
		Integer year = null;
		Fasp2DaoSupport fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Expects exactly one row holding "province" and "year" for this account set and user.
		List list = fasp2Dao.queryForList(SqlFactory.getSQL("GL", "fasp2.gl.queryProvinceAndYearByUserIdAndAcctsystype"), new Object[] {acctsystype,userId});
		if (list != null && list.size() == 1) {
			Map obj = (Map) list.get(0);
			province = (String) obj.get("province");
			// A non-numeric year throws NumberFormatException here rather than an AppException.
			year = Integer.parseInt((String) obj.get("year"));
			if(!hasText(province.trim()) || year == null){
				throw new AppException(GL_ERRORE_2_CODE, USER_PROVINCE_YEAR_NULL_ERROR);
			}
			// Partition conditions are set only after the row count and both values pass the
			// checks.
			fasp2Dao.setPartitionConditions(year, province);
		} else if (list != null && list.size() > 1) {
			// Several rows mean the account set maps to more than one fiscal year (GL-001003); no
			// rows or a null list give GL-001001.
			throw new AppException(GL_ERRORE_3_CODE, ACCTSYSTYPE_ONETOMANY_ERROR);
		} else {
			throw new AppException(GL_ERRORE_1_CODE, PROVINCE_YEAR_NODATA_ERROR);
		}
	}
	
	/**
	 * @param userId
	 * @param year
	 * @throws AppException
	 */
	public static void getAndSetGlobalYearAndProvinceByUserId(String userId, String year) throws AppException {

		// Null is checked before trim here, so null arguments raise GL-001004.
		if(userId ==null || !hasText(userId.trim()) || year ==null || !hasText(year.trim())){
			throw new AppException(GL_ERRORE_4_CODE, USER_YEAR_NULL_ERROR);
		}
		
		String province = null;
		Fasp2DaoSupport fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// Only the province comes from the database; the year is the caller's argument.
		List list = fasp2Dao.queryForList(SqlFactory.getSQL("GL", "fasp2.gl.queryProvinceByUserId"), new Object[] {userId});
		if (list != null && list.size() == 1) {
			Map obj = (Map) list.get(0);
			province = (String) obj.get("province");
			Integer yearI = 0;
			try{
				// Any parse failure, such as "20x1", is turned into GL-001006.
				yearI = Integer.parseInt(year);
			}catch(Exception e){
				throw new AppException(GL_ERRORE_6_CODE, YEAR_FORMAT_ERROR);
			}
			// A year parsing to zero, e.g. "0" or "000", is treated as missing and gives
			// GL-001002, as does a blank province.
			if(!hasText(province.trim()) || yearI ==0){
				throw new AppException(GL_ERRORE_2_CODE, USER_PROVINCE_YEAR_NULL_ERROR);
			}
			fasp2Dao.setPartitionConditions(yearI, province);

		} else {
			// Both zero rows and more than one row end here with GL-001005.
			throw new AppException(GL_ERRORE_5_CODE, USER_PROVINCE_NULL_ERROR);
		}
	}

}
