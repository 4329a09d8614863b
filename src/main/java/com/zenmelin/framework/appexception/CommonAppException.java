/*
 * Holds paired error constants: each C-prefixed field is a code, and the M-prefixed field with the
 * same digits is its message. They cover missing product identifiers, database loading and object
 * serialization, delete, update and save failures.
 */
package com.zenmelin.framework.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * <p>
 * 通用异常
 */
public class CommonAppException extends AppException {

    public static String C10000000 = "10000000";

    public static String M10000000 = "缺少产品标识";

    public static String C10000001 = "10000001";

    public static String M10000001 = "数据库加载数据失败";

    public static String C10000002 = "10000002";

    public static String M10000002 = "对象序列化出错";

    public static String C10000003 = "10000003";

    public static String M10000003 = "对象序列化时类加载失败";

    public static String C10000004 = "10000004";

    public static String M10000004 = "对象删除失败";

    public static String C10000005 = "10000005";

    public static String M10000005 = "对象修改失败";

    public static String C10000006 = "10000006";

    public static String M10000006 = "对象保存失败";

    /**
     * Codes jump from 10000006 to 10000900; this pair reports a data type mismatch found in XML.
     */
    public static String C10000900 = "10000900";

    public static String M10000900 = "XML中数据类型不匹配";

}
