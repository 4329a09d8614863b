/*
 * Application exception for the element-contrast module, with paired constants. Each C code is the
 * number passed as the first constructor argument, and the M string with the same digits is the
 * Chinese message that pairs with it. The messages cover empty guids or codes, empty or duplicate
 * contrast objects, and failures fetching elements or views from the joined platform.
 */
package gov.calridor.fasp2.fi.fidscontrast.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * 业务要素和对接平台业务要素 非法参数 生成的异常类
 */
public class FiDsContrastAppexception extends AppException {
	
	public static final String C10063000 = "10063000";
	public static final String M10063000 = "对接业务要素或视图的guid为空对象或者空字符串";
	
	public static final String C10063001 = "10063001";
	public static final String M10063001 = "对接业务要素对象为空";
	
	public static final String C10063002 = "10063002";
	public static final String M10063002 = "对接业务要素对象集合为空对象或者空";
	
	public static final String C10063003 = "10063003";
	public static final String M10063003 = "重复的对接业务要素对象";

	public static final String C10063004 = "10063004";
	public static final String M10063004 = "对接平台的主键为空或者空字符串";
	
	public static final String C10063005 = "10063005";
	public static final String M10063005 = "链接对接平台业务要素接口获取数据异常";
	
	public static final String C10063006 = "10063006";
	public static final String M10063006 = "对接平台业务要素对象的tablecode为空或者空字符串";
	
	public static final String C10063007 = "10063007";
	public static final String M10063007 = "对接平台列对象的datalength为0";
	
	public static final String C10063008 = "10063008";
	public static final String M10063008 = "链接对接平台业务要素视图接口获取数据异常";
	
	public static final String C10063009 = "10063009";
	public static final String M10063009 = "未对接的平台对象";
	
	public static final String C10063010 = "10063010";
	public static final String M10063010 = "对接业务要素或视图的elementcode为空或者空字符串";
	
	/**
	 * 构造方法
	 * @param successCode
	 * @param successMsg
	 */
	public FiDsContrastAppexception(String successCode, String successMsg) {
		// Both values go straight to AppException, and nothing here checks that the code and
		// message belong to the same pair.
		super(successCode,successMsg);
	}

}
