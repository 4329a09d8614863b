/*
 * Declares the application exception for user contrast records, which hands a code and a message
 * tip to the framework AppException, together with paired constants for the failures the module
 * reports.
 */
package gov.calridor.fasp2.fi.fiusercontrast.appexception;

import com.zenmelin.framework.exception.AppException;

public class FiUserContrastAppexception extends AppException {
    /**
     * 构造函数
     *
     * @param code        异常编码
     * @param messageTips 异常提示
     */
    public FiUserContrastAppexception(String code, String messageTips) {
        // Both values go to the framework base class unchanged; this class adds no fields of its
        // own.
        super(code, messageTips);
    }

    /**
     * Constants come in pairs: each C constant is a code and the M constant with the same suffix
     * is its tip, so C10062002 and M10062002 are passed together as (code, messageTips).
     */
    public static final String C10062000 = "10062000";
    public static final String M10062000 = "用户对接主键为空或者空字符串";
    public static final String C10062001 = "10062001";
    public static final String M10062001 = "用户对接对象为空对象";
    public static final String C10062002 = "10062002";
    public static final String M10062002 = "存在重复的用户对接对象";
    public static final String C10062003 = "10062003";
    public static final String M10062003 = "用户对接对象集合为空对象或者空";
    public static final String C10062004 = "10062004";
    public static final String M10062004 = "平台对接对象的主键为空对象或者空字符串";
    public static final String C10062005 = "10062005";
    public static final String M10062005 = "链接对应平台的用户接口获取数据异常";
    public static final String C10062006 = "10062006";
    public static final String M10062006 = "未对接的平台对象";
    public static final String C10062007 = "10062007";
    public static final String M10062007 = "查询产品所在域返回的对象为空";
    public static final String C10062008 = "10062008";
    public static final String M10062008 = "实体对象的islocal属性为空或者空字符串";
    public static final String C10062009 = "10062009";
    public static final String M10062009 = "新平台用户主键为空或者空字符串";
    public static final String C10062010 = "10062010";
    public static final String M10062010 = "平台连接对象主键为空或者空字符串";
    public static final String C10062011 = "10062011";
    public static final String M10062011 = "对接平台用户主键为空或者空字符串";
}
