/*
 * Exception type for contrast detail records, with code and message pairs for a null record, a
 * null or blank key, an empty list and a duplicate record; FiInfoDAO throws it using these pairs.
 */
package gov.calridor.fasp2.fi.fiinfo.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * 对照详情异常对象
 *
 */
public class FiInfoAppexception extends AppException
{
	/**
	 * 对照详情对象为空异常代码10064000
	 */
	public final static String C10064000 	= "10064000";
	
	/**
	 * 对照详情对象为空异常消息
	 */
	public final static String M10064000 	= "对照详情对象为空对象";
	
	/**
	 * 对照详情对象主键为空或者空字符串异常代码10064001
	 */
	public final static String C10064001 	= "10064001";
	
	/**
	 * 对照详情对象主键为空或者空字符串异常消息
	 */
	public final static String M10064001 	= "对照详情对象主键为空或者空字符串";
	
	/**
	 * 对照详情对象集合为空异常代码10064002
	 */
	public final static String C10064002 	= "10064002";
	
	/**
	 * 对照详情对象集合为空异常消息
	 */
	public final static String M10064002 	= "对照详情对象集合为空对象";
	
	/**
	 * 重复的对照详情数据异常代码10064003
	 */
	public final static String C10064003 	= "10064003";
	
	/**
	 * 重复的对照详情数据异常消息
	 */
	public final static String M10064003 	= "重复的对照详情数据";
	
    /**
     * Callers pass one of the C and M constant pairs above, as FiInfoDAO does.
     */
    public FiInfoAppexception(String code, String message)
    {
        super(code, message);
    }
}
