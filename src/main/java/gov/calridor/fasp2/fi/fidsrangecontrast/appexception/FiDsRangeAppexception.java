/*
 * Application exception for data-set range contrast errors, with paired code and message constants
 * in the 10065xxx range. Each C constant goes with the M constant of the same number.
 */
package gov.calridor.fasp2.fi.fidsrangecontrast.appexception;

import com.zenmelin.framework.exception.AppException;

public class FiDsRangeAppexception extends AppException {

	public static final String C10065000 = "10065000";
	public static final String M10065000 = "未找到指定的本地业务要素 ";
	public static final String C10065001 = "10065001";
	public static final String M10065001 = "无法获取未对接的平台数据";
	public static final String C10065002 = "10065002";
	public static final String M10065002 = "业务要素值域版本对象为空";
	public static final String C10065003 = "10065003";
	public static final String M10065003 = "业务要素值域版本对象集合为空";

	public FiDsRangeAppexception(String errCode, String errMsg) {
		super(errCode, errMsg);
	}
}
