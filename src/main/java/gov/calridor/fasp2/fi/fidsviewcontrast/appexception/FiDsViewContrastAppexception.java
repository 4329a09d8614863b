/*
 * Exception type for the business element view contrast module, passing a code and message to
 * AppException and defining one code constant and one message constant for that module.
 */
package gov.calridor.fasp2.fi.fidsviewcontrast.appexception;

import com.zenmelin.framework.exception.AppException;

/**
* 业务要素视图对照异常信息类
*/
public class FiDsViewContrastAppexception  extends AppException
{

    /**
     * Callers pass a code and a message, which go straight to the AppException constructor.
     */
    public FiDsViewContrastAppexception(String code, String message)
    {
        super(code, message);
    }
    
	/*******************异常代码和消息定义开始******************************/
	/**
	* 业务要素视图对照异常代码10064000
	*/
	public static final String C10064000 = "10064000";
	/**
	* 业务要素视图对照异常消息
	*/
	public static final String M1006400 = "";
	/*******************异常代码和消息定义结束******************************/
}
