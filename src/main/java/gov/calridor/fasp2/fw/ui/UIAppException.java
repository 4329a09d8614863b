/*
 * Defines the UI module's exception type and its error table. Each C constant holds a numeric
 * code, and the M constant with the same suffix holds that code's message text.
 */
package gov.calridor.fasp2.fw.ui;

import com.zenmelin.framework.exception.AppException;

/**
 * UI模块使用的异常定义
 * 
 * */
public class UIAppException extends AppException{

	/**
	 * Fixed serialization id; changing it breaks deserializing instances written with the current
	 * value.
	 */
	private static final long serialVersionUID = 8858243372552952044L;

	/**
	 * 构造函数，构造出的异常会附带描述和代码
	 * @param message 信息
	 * @param code 代码信息
	 */
	public UIAppException(String code,String message) {
		// The arguments are code first, then message, in the same order AbstractUIComponentService
		// uses when it passes a C constant and its own text to AppException.
		super(code,message);
	}
	
	/**
	 * UI配置DTO格式不匹配!
	 */
	public static final String C10050000 ="10050000";
	
	/**
	 * UI配置DTO格式不匹配!
	 */
	public static final String M10050000 ="UI配置DTO格式不匹配!";
	
	/**
	 *   从缓存中返回UI配置信息出错!
	 */	
	public static final String C10050001 ="10050001";
	
	/**
	 *   从缓存中返回UI配置信息出错!
	 */	
	public static final String M10050001 ="从缓存中返回UI配置信息出错!";
	
	
	/**
	 *   更新UI配置不能传入空!
	 */	
	public static final String C10050002 ="10050002";
	
	/**
	 *   更新UI配置不能传入空!
	 */	
	public static final String M10050002 ="更新UI配置不能传入空!";

	/**
	 *   更新UI配置发生异常!
	 */	
	public static final String C10050003 ="10050003";
	
	/**
	 *   更新UI配置发生异常!
	 */	
	public static final String M10050003 ="更新UI配置发生异常!";
	
	/**
	 *   不能删除KEY为空的UI配置!
	 */	
	public static final String C10050004 ="10050004";
	
	/**
	 *   不能删除KEY为空的UI配置!
	 */	
	public static final String M10050004 ="不能删除KEY为空的UI配置!";
	
	/**
	 *   UI缓存对象为空，请联系管理员！
	 */	
	public static final String C10050005 ="10050005";
	
	/**
	 *   UI缓存对象为空，请联系管理员！
	 */	
	public static final String M10050005 ="UI缓存对象为空，请联系管理员!";
	
	/**
	 *   没有查询到UI组件的配置信息，请联系管理员！
	 */	
	public static final String C10050006 ="10050006";
	
	/**
	 *   没有查询到UI组件的配置信息，请联系管理员！
	 */	
	public static final String M10050006 ="没有查询到UI组件的配置信息，请联系管理员!";
	
	/**
	 *   表及表字段定义异常!
	 */	
	public static final String C10050007 ="10050007";
	
	/**
	 *   表及表字段定义异常!
	 */	
	public static final String M10050007 ="表及表字段定义异常!";
	
	/**
	 *   查询业务要素异常!
	 */	
	public static final String C10050008 ="10050008";
	
	/**
	 *   查询业务要素异常!
	 */	
	public static final String M10050008 ="查询业务要素异常!";
	
	/**
	 *   保存操作按钮日志异常!
	 */	
	public static final String C10050009= "10050009";
	
	/**
	 *   保存操作按钮日志异常!
	 */	
	public static final String M10050009 ="保存操作按钮日志异常!";
	
	/**
	 *   导入UI数据发生错误!
	 */	
	public static final String C10050010= "10050010";
	
	/**
	 *   导入UI数据发生错误!
	 */	
	public static final String M10050010 ="导入UI数据发生错误!";
}
