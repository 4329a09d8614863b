/*
 * Defines the exception raised by the form designer's main screen, carrying an error code and a
 * message. Each Cxxxx constant holds a code string, and the Mxxxx constant with the same digits
 * holds its Chinese text, so a caller can pass that pair to the two-argument constructor.
 */
package gov.calridor.fasp2.pa.exception;

import com.zenmelin.framework.exception.AppException;

/**
 * <p>Title: PaInitAppException.java</p>
 * <p>Description: 单据设计器主界面异常</p>
 */
public class PaInitAppException extends AppException {

	/**
	 * Keep this value fixed so serialized instances written by one build can still be read by
	 * another.
	 */
	private static final long serialVersionUID = 3484599173121907935L;

	/**
	 * Codes run consecutively from 11030513 to 11030528, and each code string equals the digits in
	 * its constant's name; a new pair should take the next free number.
	 */
	public static final String C11030513 = "11030513";
	public static final String M11030513 = "未找到页面配置";

	public static final String C11030514 = "11030514";
	public static final String M11030514 = "当前页面配置中没有该组件的配置";

	public static final String C11030515 = "11030515";
	public static final String M11030515 = "页面UI组件未配置组件KEY";

	public static final String C11030516 = "11030516";
	public static final String M11030516 = "不能查询非UI组件的配置信息!";

	public static final String C11030517 = "11030517";
	public static final String M11030517 = "获取业务实体异常!";

	public static final String C11030518 = "11030518";
	public static final String M11030518 = "保存业务类型异常!";

	public static final String C11030519 = "11030519";
	public static final String M11030519 = "保存业务类型功能页面异常!";

	public static final String C11030520 = "11030520";
	public static final String M11030520 = "保存业务类型功能页面业务组件配置异常！";

	public static final String C11030521 = "11030521";
	public static final String M11030521 = "获取业务组件异常！";

	public static final String C11030522 = "11030522";
	public static final String M11030522 = "删除业务类型异常！";

	public static final String C11030523 = "11030523";
	public static final String M11030523 = "获取基准模板异常！";

	public static final String C11030524 = "11030524";
	public static final String M11030524 = "获取基准UI配置异常！";

	public static final String C11030525 = "11030525";
	public static final String M11030525 = "保存单据功能页面出现异常！";

	public static final String C11030526 = "11030526";
	public static final String M11030526 = "删除功能页面异常！";

	public static final String C11030527 = "11030527";
	public static final String M11030527 = "新增功能页面异常！";

	public static final String C11030528 = "11030528";
	public static final String M11030528 = "校验唯一性失败！";

	/*
	 * @see com.zenmelin.framework.exception.AppException#AppException(java.lang.String, java.lang.String)
	 */
	public PaInitAppException(String code, String message) {
		// The code and message are stored by AppException itself; this subclass adds no state of
		// its own.
		super(code, message);
	}


}
