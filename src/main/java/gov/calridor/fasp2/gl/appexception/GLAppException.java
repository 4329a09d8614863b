/*
 * Defines the general-ledger application exception together with pairs of error code and message
 * constants. Each C-prefixed code has an M-prefixed message beside it, and the constructor passes
 * a code and a message straight to AppException.
 */
package gov.calridor.fasp2.gl.appexception;

import com.zenmelin.framework.exception.AppException;

public class GLAppException extends AppException {

    private static final long serialVersionUID = 306507924359228256L;
    /**
     * These cover null parameters, in general or for the first, second or third argument, plus an
     * empty account set. The stored value is what counts, not the name: C11020001 holds
     * "11022001".
     */
    public static final String C11020000 = "11020000";
    public static final String M11020000 = "参数空指针异常";
    public static final String C11020001 = "11022001";
    public static final String M11020001 = "第一个参数空指针异常";
    public static final String C11020002 = "11022002";
    public static final String M11020002 = "第二个参数空指针异常";
    public static final String C11020003 = "11022003";
    public static final String M11020003 = "第三个参数空指针异常";
    public static final String C11020004 = "11020004";
    public static final String M11020004 = "账套信息为空";

    public static final String C11022000 = "11022000";
    public static final String M11022000 = "数据超支";


    /**
     * These cover lock errors: empty lock data, data already locked, data not locked, and
     * insufficient frozen amount.
     */
    public static final String C11202001 = "11202001";
    public static final String M11202001 = "锁定数据为空";
    public static final String C11202002 = "11202002";
    public static final String M11202002 = "数据已经锁定";
    public static final String C11202003 = "11202003";
    public static final String M11202003 = "数据未锁定";
    public static final String C11202004 = "11202004";
    public static final String M11202004 = "冻结额度不足";


    /**
     * These cover account subjects: a missing subject, a value domain or creation time that may
     * not change, a wrong check code, and an existing category or child subject.
     */
    public static final String C1102450 = "1102450";
    public static final String M1102450 = "科目信息不存在";
    // 修改科目
    public static final String C1102451 = "1102451";
    public static final String M1102451 = "科目数据元值域状态不允许修改";
    public static final String C1102452 = "1102452";
    public static final String M1102452 = "科目创建时间不允许修改";
    public static final String C1102453 = "1102453";
    public static final String M1102453 = "校验码不正确";
    public static final String C1102456 = "1102456";
    public static final String M1102456 = "已经存在科目类别";
    public static final String C1102457 = "1102457";
    public static final String M1102457 = "已经存在下级科目";
    public static final String M1102458 = "guid重复";
    public static final String M1102459 = "科目被使用";
    public GLAppException(String code, String message) {
        super(code, message);
    }
}
