/*
 * Defines the application exception raised for exchange-area ("交换区") management errors, built from
 * a string code and a message. Codes and messages are kept as paired constants: each C-prefixed
 * code has an M-prefixed message with the same number. The three-argument constructor adds a
 * summary of a DTO to the message, so the log shows which record failed.
 */
package gov.calridor.fasp2.fsb.change.manage.exception;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeManageDTO;

public class FsbChangeManageAppException extends AppException
{

	/**
	 * Hands code and description straight to the framework exception, with no DTO text added.
	 */
	public FsbChangeManageAppException(String code, String description)
	{
		super(code, description);
	}

	public FsbChangeManageAppException(String description)
	{
		super(description);
	}

	/**
	 * With a null DTO, only the code and the message are set. Otherwise the message is the
	 * description followed by four DTO fields in braces. For example, description "X" with guid
	 * "g1" gives "X,数据库对象信息:{guid:g1,xname:...,remark:...,createtime:...}". The superclass
	 * no-argument constructor runs implicitly here, so code and message must be applied afterwards
	 * through the setters.
	 */
	public FsbChangeManageAppException(String code, String description,
	        FsbChangeManageDTO fsbcmDTO)
	{
		String dtoString = "";
		if (fsbcmDTO == null)
		{
			setCode(code);
			setMessage(description);
		}
		else
		{
			dtoString = new StringBuilder(",数据库对象信息:{guid:")
			        .append(fsbcmDTO.getGuid()).append(",xname:")
			        .append(fsbcmDTO.getXname()).append(",remark:")
			        .append(fsbcmDTO.getRemark()).append(",createtime:")
			        .append(fsbcmDTO.getCreatetime()).append("}").toString();
			setCode(code);
			// String.valueOf turns a null description into the text "null" instead of throwing, so
			// a missing description still yields a message.
			setMessage(new StringBuilder(String.valueOf(description)).append(dtoString)
			        .toString());
		}
	}

	// 交换区主表保存错误
	public static final String C11071000 = "11071000";
	/**
	 * Each code constant has a message constant with the same numeric suffix, and callers pass the
	 * two together. For example, the service builds its deletion failure from C11071013 and
	 * M11071013.
	 */
	public static final String M11071000 = "交换区主表保存错误";
	// 交换区表信息保存错误
	public static final String C11071001 = "11071001";
	public static final String M11071001 = "交换区表信息保存错误";
	// 交换区列信息保存错误
	public static final String C11071002 = "11071002";
	public static final String M11071002 = "交换区列信息保存错误";
	// 交换区xname长度大于物理表列定义长度
	public static final String C11071003 = "11071003";
	public static final String M11071003 = "交换区xname长度大于物理表列定义长度";
	// 交换区remark长度大于物理表列定义长度
	public static final String C11071004 = "11071004";
	public static final String M11071004 = "交换区remark长度大于物理表列定义长度";
	// 获取数据库连接失败
	public static final String C11071005 = "11071005";
	public static final String M11071005 = "获取数据库连接失败";
	// 获取数据库中表失败或数据库信息有误
	public static final String C11071006 = "11071006";
	public static final String M11071006 = "获取数据库中表失败或数据库信息有误";
	// 获取数据库中表列名失败或表名有误
	public static final String C11071007 = "11071007";
	public static final String M11071007 = "获取数据库中表列名失败或表名有误";
	// 获取数据库中表数据错误
	public static final String C11071008 = "11071008";
	public static final String M11071008 = "获取数据库中表数据错误";
	// 获取分页信息失败
	public static final String C11071009 = "11071009";
	public static final String M11071009 = "获取分页信息失败";
	// 交换区表对象guid为空或不存在此guid的交换区表对象
	public static final String C11071010 = "11071010";
	public static final String M11071010 = "交换区表对象guid为空或不存在此guid的交换区表对象";
	// 交换区对象guid为空或不存在此guid的交换区对象
	public static final String C11071011 = "11071011";
	public static final String M11071011 = "交换区对象guid为空或不存在此guid的交换区对象";
	// 交换区列对象guid为空或不存在此guid的交换区列对象
	public static final String C11071012 = "11071012";
	public static final String M11071012 = "交换区列对象guid为空或不存在此guid的交换区列对象";
	// 删除交换区信息错误
	public static final String C11071013 = "11071013";
	public static final String M11071013 = "删除交换区信息错误";
	// 删除交换区列信息错误
	public static final String C11071014 = "11071014";
	public static final String M11071014 = "删除交换区列信息错误";
	// 删除交换区表信息错误
	public static final String C11071015 = "11071015";
	public static final String M11071015 = "删除交换区表信息错误";
	// 交换区英文标示重复
	public static final String C11071016 = "11071016";
	public static final String M11071016 = "交换区英文标示重复";
	// appid为空或存在多条该id的数据
	public static final String C11071017 = "11071017";
	public static final String M11071017 = "appid为空或存在多条该id的数据";
}
