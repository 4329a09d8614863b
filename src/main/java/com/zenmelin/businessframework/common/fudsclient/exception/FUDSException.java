/*
 * Code and message string constants for the file-service client's errors, meant to be passed in
 * pairs to AppException, as FUDSService does with the C10770001, C10770004 and C10770014 pairs.
 * The class adds no behavior of its own beyond extending AppException.
 */
package com.zenmelin.businessframework.common.fudsclient.exception;

import com.zenmelin.framework.exception.AppException;

/**
 * 表示一个业务异常。
 * 
 * 
 */
public class FUDSException extends AppException {
	private static final long serialVersionUID = 5872261472406243843L;
	public final static String C10770001 = "10070001";
	public final static String M10770001 = "上传文件失败";
	public final static String C10770005 = "10070005";
	public final static String M10770005 = "删除文件失败";
	public final static String C10770002 = "10770002";
	public final static String M10770002 = "数据传输异常";
	public final static String C10770003 = "10770003";
	public final static String M10770003 = "数据传输超时";
	public final static String C10770004 = "10770004";
	/**
	 * Used by FUDSService.uploadFile when the server answers an upload with status byte 10.
	 */
	public final static String M10770004 = "上传文件失败，上传队列已满，请稍后再试";
	public final static String C10770006 = "10070006";
	public final static String M10770006 = "用户未登录";
	public final static String C10770007 = "10070007";
	/**
	 * This same text appears literally in FUDSFile's stream wrapper and in saveFileToLocal's
	 * message comparison, so changing it here alone leaves those two out of step.
	 */
	public final static String M10770007 = "下载文件失败，下载队列已满，请稍后再试";
	public final static String C10770008 = "10070008";
	public final static String M10770008 = "上传文件超过系统限制";
	public final static String C10770011 = "10770011";
	public final static String M10770011 = "创建存储文件异常";
	public final static String C10770012 = "10770012";
	public final static String M10770012 = "没找到上传的文件";
	public final static String C10770013 = "10770013";
	public final static String M10770013 = "文件存储路径为空";
	public final static String C10770014 = "10770014";
	/**
	 * Raised by FUDSService.editFile when a file's SAVETYPE is 1.
	 */
	public final static String M10770014 = "不支持数据库文件修改";
	public final static String C10770020 = "10770020";
	public final static String M10770020 = "存储转换方式不允许";
	public final static String C10770021 = "10770021";
	public final static String M10770021 = "未找到文件服务器";
	public final static String C10770022 = "10770022";
	public final static String M10770022 = "目录权限验证未通过";
	public final static String C10770023 = "10770023";
	public final static String M10770023 = "参数错误";
	public final static String C10770024 = "10770024";
	public final static String M10770024 = "正在转换中，不允许再进行转换操作";
	
	/**
	 * Unlike the other codes, this one has no matching message constant.
	 */
	public final static String C10770077 = "10770077";
	public final static String C10770031 = "10770031";
	public final static String M10770031 = "hdfs服务器地址错误";
}
