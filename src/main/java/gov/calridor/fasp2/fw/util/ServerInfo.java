package gov.calridor.fasp2.fw.util;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

/**
 *<b>功能说明：</b><br>
 *  获取当前用户的服务器信息，如选择年度、地区等 <br>
 */
public class ServerInfo {

	 /**
	    * 功能描述：读取用户选择年度<br>
	    * 适用说明：
	    * @return 年度
	    */
	   public static Integer getSelectYear() {
	     // Both values come from the current user's session via SecureUtil, so this only makes
	     // sense on a thread that already has a user set.
	     return SecureUtil.getUserSelectYear();
	   }

	   /**
	    * 功能描述：读取用户选择所属省份<br>
	    * 适用说明：
	    * @return 所属省份的标准财政代码
	    */
	   public static String getSelectProvince() {
	     return SecureUtil.getUserSelectProvince();
	   }
}
