package gov.calridor.fasp2.bcom.utils;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.gl.acctsysset.IAcctSysSetService;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 预算编报的工具类<br>
 *
 */
public class BcomUtil {
	/**
	 * Appended to the upper-cased app id to form the property name that holds the account-set
	 * type.
	 */
	private static final String ACCTSYSTYPE = "_ACCTSYSTYPE";
	
	/**
	 * 是否打开档案库<br>
	 * @return
	 */
	public static boolean isDocDrive() {
		return BusPAUtils.isDocDrive();
	}
	
	/**
	 * 获取文档库ID，未打开档案库时返回"0"
	 * @param request
	 * @return
	 */
	public static String getDocID(HttpServletRequest request) {
		// When the archive library is off, every caller gets the fixed id "0" and the request is
		// never read.
		if(isDocDrive()) {
			return  request.getParameter("docID");
		} else {
			return "0";
		}
	}
	
	/**
	 * 特殊数据，默认进计划表,0表示进计划表，1表示进临时表
	 * @return
	 */
	public static int getIsdebug() {
		// Always 0, so special data always goes to the plan table and never to the temp table.
		return 0;
	}

	/**
	 * 获得格式化的时间戳
	 * @return String
	 */
	public static String getTimeStamp() {
		return StringUtil.getSysDBDate();
	}
	
	/**
	 * 获得创建日期
	 * @return String
	 */
	public static String getCreateDate() {
		
		return getCreateDate(getTimeStamp());
	}
	
	/**
	 * 获得创建日期（时间戳的前8位）
	 * @return String
	 */
	public static String getCreateDate(String timestampstr) {
		// Takes the first 8 characters of the timestamp, e.g. "20240131093000" gives "20240131"; a
		// string shorter than 8 characters throws.
		return timestampstr.substring(0, 8);
	}
	
	/**
	 * 返回管理账套类型,从配置中读取当前应用对应的属性，比如GA_ACCTSYSTYPE.<br/>
	 * @return
	 */
	public static String getAcctsystype() {
		// Concatenating "" turns a missing property into the text "null" rather than a null
		// reference.
		return  SecureUtil.getProperty(SecureUtil.getApp().toUpperCase()+ACCTSYSTYPE)+"";
	}
	
	/**
	 * 返回当前省份
	 * @return
	 */
	public static String getProvince() {
		return SecureUtil.getProperty("PROVINCE")+"";
	}
	
	/**
	 * 返回当前年度
	 * @return
	 */
	public static String getYear() {
		return SecureUtil.getProperty("YEAR")+"";
	}
	
	/**
	 * 返回当前管理区划信息
	 * @return
	 */
	public static String getAdmdiv() {
		return SecureUtil.getCurrentUser().getAdmdiv();
	}
	
	/**
	 * Shared by every thread and never cleared. Keys combine province, year, account-set type, the
	 * business table or type where given, and a table kind; a null lookup result is also stored.
	 */
	private static Map<String,String> tableCache = new HashMap<String,String>();
	/**
	 * 获得业务汇总表表名<br>
	 * 查询结果会缓存，减少数据库查询<br>
	 * @param businesstable
	 * @return
	 */
	public static String getBdgsubTable(String businesstable){
		return getBdgsubTable(getProvince(),getYear(),getAcctsystype(),businesstable);
	}
	
	/**
	 * 获得业务主表表名<br>
	 * 查询结果会缓存，减少数据库查询<br>
	 * @param businesstable
	 * @return
	 */
	public static String getBdgmainTable(String businesstable){
		return getBdgmainTable(getProvince(),getYear(),getAcctsystype(),businesstable);
	}

	/**
	 * 获得业务主表表名<br>
	 * 查询结果会缓存，减少数据库查询<br>
	 * @param province
	 * @param year
	 * @param acctsystype
	 * @param businesstable
	 * @return
	 */
	public static String getBdgmainTable(String province,String year,String acctsystype,String businesstable){
		// The key includes businesstable, so each business table has its own cached main table
		// name for a province, year and account-set type.
		String key = province+"_"+year+"_"+acctsystype+"_"+businesstable+"_bdgmainTable";
		String bdgsubTable = tableCache.get(key);
		// A stored null still reads as a miss, so a failed or empty lookup is queried again on the
		// next call.
		if(bdgsubTable == null){
			IAcctSysSetService assService  = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
			try {
				// The main table is registered under the business table code with the suffix "_M".
				List<Map<String, String>> list = assService.getGlSysTables(SecureUtil.getApp(), acctsystype, businesstable + "_M");
				if(list.size() >0 ){
					bdgsubTable = list.get(0).get("tablecode");
				}
			} catch (AppException e) {
				// A service error is only printed, and the method returns null.
				e.printStackTrace();
			}
			tableCache.put(key,bdgsubTable);
		}
		return bdgsubTable;
	}
	
	/**
	 * 获得业务汇总表表名<br>
	 * 查询结果会缓存，减少数据库查询<br>
	 * @param province
	 * @param year
	 * @param acctsystype
	 * @param businesstable
	 * @return
	 */
	public static String getBdgsubTable(String province,String year,String acctsystype,String businesstable){
		// Like the main-table key, this one includes businesstable; the result for the
		// combination is reused.
		String key = province + "_" + year + "_" + acctsystype + "_" + businesstable + "_bdgsubTable";
		String bdgsubTable = tableCache.get(key);
		if(bdgsubTable == null){
			IAcctSysSetService assService  = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
			try {
				// The summary table uses the business table code with no suffix.
				List<Map<String, String>> list = assService.getGlSysTables(SecureUtil.getApp(), acctsystype, businesstable);
				if(list.size() >0 ){
					bdgsubTable = list.get(0).get("tablecode");
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			tableCache.put(key,bdgsubTable);
		}
		return bdgsubTable;
	}
	
	/**
	 * 获取关联表
	 * @return
	 */
	public static String getBdgLinkTable(String businesstable){
		// The key includes businesstable; the link table is looked up with the suffix "_L".
		String key = getProvince()+"_"+getYear()+"_"+getAcctsystype()+"_"+businesstable+"_bdglinklogTable";
		String bdgsubTable = tableCache.get(key);
		if(bdgsubTable == null){
			IAcctSysSetService assService  = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
			try {
				List<Map<String, String>> list = assService.getGlSysTables(SecureUtil.getApp(), getAcctsystype(), businesstable + "_L");
				if(list.size() >0 ){
					bdgsubTable = list.get(0).get("tablecode");
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			tableCache.put(key,bdgsubTable);
		}
		return bdgsubTable;
	}

	/**
	 * 获取单据数据临时存放表
	 * @return
	 */
	public static String getBdgsubTmpTable(String businesstype){
		// Province and year here come from GLUtil, not SecureUtil, so the key may differ from the
		// other lookups.
		String key = GLUtil.getProvince()+"_"+GLUtil.getYear()+"_"+getAcctsystype()+"_"+businesstype+"_bdgsubTmpTable";
		String bdgsubTmpTable = tableCache.get(key);
		if(bdgsubTmpTable == null){
			IAcctSysSetService assService  = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
			try {
				// The temporary table is registered under the business type with the suffix "_T".
				List<Map<String, String>> list = assService.getGlSysTables(SecureUtil.getApp(), getAcctsystype(), businesstype+"_T");
				if(list.size() >0 ){
					bdgsubTmpTable = list.get(0).get("tablecode");
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			tableCache.put(key,bdgsubTmpTable);
		}
		return bdgsubTmpTable;
	}
	
	/**
	 * 所有校验不通过数据存放到一个表中
	 * @return
	 */
	public static String getBdgAjustTable(){
		// A fixed table name, not read from the account-set configuration and not cached.
		return "indi_t_adjust";
	}
	
	/**
	 * 获取单据和文档关联信息表
	 * @return
	 */
	public static String getDocAndBillTable(){
		// The key ends with the fixed code, so there is one entry per province, year and
		// account-set type.
		String key = GLUtil.getProvince()+"_"+GLUtil.getYear()+"_"+getAcctsystype()+"_bcom_t_docandbill";
		String tablename = tableCache.get(key);
		if(tablename == null){
			IAcctSysSetService assService  = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
			try {
				List<Map<String, String>> list = assService.getGlSysTables(SecureUtil.getApp(), getAcctsystype(), "bcom_t_docandbill");
				if(list.size() >0 ){
					tablename = list.get(0).get("tablecode");
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
			tableCache.put(key,tablename);
		}
		return tablename;
	}
}
