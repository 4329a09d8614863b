/*
 * Provides the same session and date helpers as BusPAUtils, without the config flags or the table
 * lookup; nothing is cached, so each call reads SecureUtil or the database again.
 */
package gov.calridor.fasp2.buspa.utils;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

/**
 * buspa模块工具类
 *
 */
public class Util {
	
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
		// Returns the first 8 characters; a timestamp shorter than 8 characters throws
		// StringIndexOutOfBoundsException.
		return timestampstr.substring(0, 8);
	}

	/**
	 * 取当前用户应用的核算体系
	 * @return
	 */
	public static String getAcctsystype(){
		String appid=SecureUtil.getApp();
		if(appid != null){ appid=appid.toUpperCase();}
		// Missing app or property values become the text "null" through concatenation instead of a
		// null reference.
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
		// The bean must be a DataSetService for the cast to pass; the returned guid belongs to the
		// PROVINCE entry that matches the user's selected province.
		DicRangeDTO dicRange = dataSetService.getRangeByElementcode("PROVINCE", SecureUtil.getUserSelectProvince());
		return dicRange.getGuid();
	}
}
