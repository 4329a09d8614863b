/*
 * Static helpers that return the current user's session values, the database time and module
 * settings. Two global parameters are read from GlobalConfig on first use. They are then kept in
 * static fields for the rest of the process, so later config changes are not seen. getBdgsubTable
 * builds a key from the session province, year and accounting system, then asks the
 * accounting-system service for the table code. It keeps the result in a static map.
 */
package gov.calridor.fasp2.buspa.utils;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.gl.acctsysset.IAcctSysSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusPAUtils {
	
	private static String ISDOCDRIVE = null;//是否启用影像
	private static String TOPROURL = null;//服务地址
	
    // 是否启用影像
	public static boolean isDocDrive(){
		// The null check means only the first call reads GlobalConfig; PARAMDATA is stored as a
		// string, so a numeric 1 also counts as enabled.
		if(ISDOCDRIVE == null){
			Map m = GlobalConfig.getConfig("BUS_ISDOCDRIVE");
			if(m!=null && m.get("PARAMDATA")!=null) {
				ISDOCDRIVE = m.get("PARAMDATA")+"";
			}else{
				// If the BUS_ISDOCDRIVE parameter is missing, the feature defaults to enabled.
				ISDOCDRIVE = "1";
			}
			
		}
		return "1".equals(ISDOCDRIVE);
	}
	
	// 读取webservice服务地址
	public static String getToProURL(){
		if(TOPROURL == null){
			Map m = GlobalConfig.getConfig("BUS_TOPROURL");
			if(m!=null && m.get("PARAMDATA")!=null) {
				TOPROURL = m.get("PARAMDATA")+"";
			}else{
				// An empty string, not null, marks a missing address, so the lookup is not
				// repeated and callers get "" instead of null.
				TOPROURL = "";
			}
			
		}
		return TOPROURL;
	}

	/**
	 * 或取数据库当前时间
	 * @return
	 */
	public static String getTimeStamp() {
		return StringUtil.getSysDBDate();
	}
	
	/**
	 * 取8位创建日期
	 * @return
	 */
	public static String getCreateDate() {
		return getCreateDate(getTimeStamp());
	}
	public static String getCreateDate(String timestampstr) {
		// Takes the first 8 characters of the timestamp; a string shorter than 8 characters throws
		// StringIndexOutOfBoundsException.
		return timestampstr.substring(0, 8);
	}
	
	//表代码的缓存
	private static Map<String,String> tableCache=new HashMap<>();

	/**
	 * 取当前用户应用的核算体系
	 * @return
	 */
	public static String getAcctsystype(){
		String appid=SecureUtil.getApp();
		if(appid != null){ appid=appid.toUpperCase();}
		// A missing app gives the key "null_ACCTSYSTYPE", and a missing property comes back as the
		// text "null" instead of a null reference.
		return SecureUtil.getProperty(appid+"_ACCTSYSTYPE")+"";
	}

	

	/**
	 * 取当前用户区划
	 * @return
	 */
	public static String getProvince(){
		return SecureUtil.getProperty("PROVINCE")+"";
	}

	/**
	 * 取当前用户年度
	 * @return
	 */
	public static String getYear(){
		return SecureUtil.getProperty("YEAR")+"";
	}
	
	
	public static String getAdmdiv() throws DataSetAppException, AppException{
		IDataSetService dataSetService = (DataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		// Looks up the user's selected province as a PROVINCE dictionary entry and returns that
		// entry's guid; the bean must be a DataSetService for the cast to succeed.
		DicRangeDTO dicRange = dataSetService.getRangeByElementcode("PROVINCE", SecureUtil.getUserSelectProvince());
		return dicRange.getGuid();
	}
	
	
	

	/**
	 * 取当前用户应用对应的bdgsub表
	 * @return
	 */
	public static String getBdgsubTable(){
		return getBdgsubTable(getProvince(),getYear(),getAcctsystype());
	}

	/**
	 * 取指定区划、年度及核算体系对应的bdgsub表
	 * @param province
	 * @param year
	 * @param acctsystype
	 * @return
	 */
	public static String getBdgsubTable(String province,String year,String acctsystype){
		// The cache key joins the app and the three inputs, e.g. "indi_110000_2024_01_bdgsubTable"; the
		// missing-value strings "null" also become part of the key.
		String key=SecureUtil.getApp()+"_"+province+"_"+year+"_"+acctsystype+"_bdgsubTable";
		String bdgsubTable=tableCache.get(key);
		// A null entry counts as a cache miss, so keys whose lookup found nothing are queried
		// again on every call.
		if(bdgsubTable==null){
			//如果缓存中没有bdgsub表，则通过服务取得核算模型
			IAcctSysSetService service=(IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
			try {
				List<Map<String,String>> list=null;
				// Only the indi and bgt apps have a source table name; for any other app the list
				// stays null and the method returns null.
				if("indi".equals(SecureUtil.getApp())){
					list=service.getGlSysTables(SecureUtil.getApp(), acctsystype, "indi_t_bdgsub");
				}else if("bgt".equals(SecureUtil.getApp())){
					list=service.getGlSysTables(SecureUtil.getApp(), acctsystype, "bcom_t_bdgsub");
				}
				if(list!=null && list.size()>0){
					// Only the first returned row is used.
					bdgsubTable=list.get(0).get("tablecode");
				}
			} catch (AppException e1) {
				// A service failure is printed and swallowed, which leaves the result null.
				e1.printStackTrace();
			}
			
			//存入缓存中
			tableCache.put(key, bdgsubTable);
		}
		return bdgsubTable;
	}
	
	public static String getDivision()
	{
		// Reads the division from the current user object held by SecureUtil.
		return SecureUtil.getCurrentUser().getDivision();
	}

}
