/*
 * Defines the UI component layer's exception type and its error catalogue: each C constant holds a
 * numeric code and the matching M constant holds its message, from 10050000 to 10050010. The
 * constructor passes a code and a message on to AppException. AbstractUIComponentService uses
 * these constants, building plain AppException instances with C10050007 and C10050008 and
 * appending the M text to its own context messages.
 */
package gov.calridor.fasp2.busfw.ui;

import com.zenmelin.framework.exception.AppException;

/**
 * 描述：UI组件层服务中的异常类.
 */
public class UIAppException extends AppException {

	private static final long serialVersionUID = 8858243372552952044L;
	public static final String C10050000 = "10050000";
	public static final String M10050000 = "UI配置DTO格式不匹配!";

	public static final String C10050001 = "10050001";
	public static final String M10050001 = "从缓存中返回UI配置信息出错!";
	
	public static final String C10050002 = "10050002";
	public static final String M10050002 = "更新UI配置不能传入空!";
	
	public static final String C10050003 = "10050003";
	public static final String M10050003 = "更新UI配置发生异常!";
	
	public static final String C10050004 = "10050004";
	public static final String M10050004 = "不能删除KEY为空的UI配置!";
	
	public static final String C10050005 = "10050005";
	public static final String M10050005 = "UI缓存对象为空，请联系管理员!";
	
	public static final String C10050006 = "10050006";
	public static final String M10050006 = "没有查询到UI组件的配置信息，请联系管理员!";
	
	public static final String C10050007 = "10050007";
	public static final String M10050007 = "表及表字段定义异常!";
	
	public static final String C10050008 = "10050008";
	public static final String M10050008 = "查询业务要素异常!";

	public static final String C10050009 = "10050009";
	public static final String M10050009 = "保存操作按钮日志异常!";


	public static final String C10050010 = "10050010";
	public static final String M10050010 = "导入UI数据发生错误!";
	
    /**
	 * 描述:构建一个包含给定错误编码和提示信息的异常.
	 * @param codeWithException 错误编码
	 * @param message_parameter 消息
	 */
	public UIAppException(String codeWithException, String message_parameter) {
		// The code and message are handed unchanged to AppException, so callers pair a C constant
		// with its M text or with custom text.
		super(codeWithException, message_parameter);
	}


}
