/*
 * Adds page-level code and message pairs in the 10001xxx range, on top of the 10000xxx pairs
 * inherited from CommonAppException. They cover missing requests, templates, components and page
 * data, and edits to annotation-generated objects.
 */
package com.zenmelin.framework.appexception;

/**
 * <p>
 * 界面出现的相关异常
 */
public class PageAppException extends CommonAppException {

    public static String C10001404 = "10001404";

    public static String M10001404 = "请求没有找到";

    public static String C10001001 = "10001001";

    public static String M10001001 = "没有找到模版";

    public static String C10001002 = "10001002";

    public static String M10001002 = "解析配置信息出错";

    public static String C10001003 = "10001003";

    public static String M10001003 = "该页面没有找到需要组件";

    public static String C10001004 = "10001004";

    public static String M10001004 = "系统中没有找到需要组件";

    public static String C10001005 = "10001005";

    public static String M10001005 = "对象由注解方式生成禁止修改";

    public static String C10001006 = "10001006";

    public static String M10001006 = "没有找到页面信息";

    public static String C10001007 = "10001007";

    public static String M10001007 = "没有找到页面信息中url";

    public static String C10001008 = "10001008";

    /**
     * Same message text as M10001006, so only the code tells these two cases apart.
     */
    public static String M10001008 = "没有找到页面信息";

    public static String C10001009 = "10001009";

    public static String M10001009 = "该页面内容已经存在不允许保存";

}
