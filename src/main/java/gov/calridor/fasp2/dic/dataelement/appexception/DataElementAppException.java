/*
 * Builds application exceptions for data element operations, each carrying a string error code and
 * a message held by AppException. Callers pick a code and message from the paired C and M
 * constants below, where the digits after the letter match, and may pass a data element, element
 * type or value range DTO so that a brace-wrapped summary of its fields is appended to the
 * message. The three DTO constructors share one shape: call the no-argument parent constructor,
 * build the summary only when the DTO is non-null, then set code and message. The class keeps no
 * state of its own beyond what AppException holds.
 */
package gov.calridor.fasp2.dic.dataelement.appexception;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;

/**
 * 数据元异常类
 */
public final class DataElementAppException extends AppException {

	/**
	 * 构造方法
	 */
	public DataElementAppException() {
		// Leaves code and message at whatever the no-argument AppException constructor gives them,
		// so a caller that needs a code should use another overload.
		super();
	}
	
	public DataElementAppException(String code, String message) {
		// Hands code and message straight to the parent constructor with no DTO summary; typical
		// use pairs a constant such as C11002046 with its matching M11002046.
		super(code, message);
	}
	
	/**
	 * 信息含有数据元对象构造方法
	 * @param errorCode
	 * @param errorMessage
	 * @param dedto
	 */
	public DataElementAppException(String errorCode, String errorMessage, DataElementDTO dedto) {
		// The parent is built empty and code and message are assigned afterwards through setters,
		// so the message can first be composed from the DTO.
		super();
		// A null DTO is allowed and yields the bare errorMessage, so a caller holding a
		// DataElementDTO variable that may be null (the case M11002001 describes) can still use
		// this overload without a check of its own.
		if(dedto!=null){
			StringBuilder sb = new StringBuilder();
			// The summary starts with a comma so it reads as a continuation of errorMessage, and
			// StringBuilder writes the text null for any getter returning null. Example: M11002003
			// with a DTO whose guid is g1 and whose other fields are null gives
			// 数据元code为空或空字符串,数据元对象信息:{guid:g1,code:null,name:null,...,typeguid:null}.
			sb.append(",数据元对象信息:{guid:").append(dedto.getGuid())
			.append(",code:").append(dedto.getCode())
			.append(",name:").append(dedto.getName())
			.append(",elementcode:").append(dedto.getElementcode())
			.append(",alias:").append(dedto.getAlias())
			.append(",illustration:").append(dedto.getIllustration())
			.append(",environment:").append(dedto.getEnvironment())
			.append(",datatype:").append(dedto.getDatatype())
			.append(",format:").append(dedto.getFormat())
			.append(",status:").append(dedto.getStatus())
			.append(",remark:").append(dedto.getRemark())
			.append(",starttime:").append(dedto.getStarttime())
			.append(",endtime:").append(dedto.getEndtime())
			.append(",typeguid:").append(dedto.getTypeguid())
			.append("}");
			// Code is set the same way in both branches, so the DTO affects only the message and
			// never the code.
			this.setCode(errorCode);
			this.setMessage(errorMessage + sb.toString());
		} else{
			this.setCode(errorCode);
			this.setMessage(errorMessage);
		}
	}

	/**
	 * 数据元分类对象构造方法
	 * @param errorCode
	 * @param errorMessage
	 * @param detdto
	 */
	public DataElementAppException(String errorCode, String errorMessage, DataElementTypeDTO detdto) {
		// The three DTO overloads take unrelated parameter types, so a call passing the literal
		// null as the third argument is ambiguous and does not compile; cast it to the intended
		// DTO type. Which overload runs follows the static type of the argument, not its runtime
		// class.
		super();
		if(detdto!=null){
			StringBuilder sb = new StringBuilder();
			// Only guid, name and superguid are summarized for an element type, in that order,
			// under the element-type label.
			sb.append(",数据元分类对象信息:{guid:").append(detdto.getGuid())
			.append(",name:").append(detdto.getName())
			.append(",superguid:").append(detdto.getSuperguid())
			.append("}");
			this.setCode(errorCode);
			this.setMessage(errorMessage + sb.toString());
		} else{
			this.setCode(errorCode);
			this.setMessage(errorMessage);
		}
	}

	/**
	 * 数据元值域对象构造方法
	 * @param errorCode
	 * @param errorMessage
	 * @param derdto
	 */
	public DataElementAppException(String errorCode, String errorMessage, DataElementRangeDTO derdto) {
		// Same flow as the other DTO constructors, for value range objects; the messages M11002400
		// to M11002409 describe faults in such objects.
		super();
		if(derdto!=null){
			StringBuilder sb = new StringBuilder();
			// Five fields are summarized, guid, code, name, pinyin and status, with each null
			// value printed as null.
			sb.append(",数据元值域对象信息:{guid:").append(derdto.getGuid())
			.append(",code:").append(derdto.getCode())
			.append(",name:").append(derdto.getName())
			.append(",pinyin:").append(derdto.getPinyin())
			.append(",status:").append(derdto.getStatus())
			.append("}");
			this.setCode(errorCode);
			this.setMessage(errorMessage + sb.toString());
		} else{
			this.setCode(errorCode);
			this.setMessage(errorMessage);
		}
	}

	/**
	 * 数据元对象主键guid为空异常
	 */
	public static final String C11003100 = "11003100";
	/**
	 * Codes are eight-digit strings, and each C constant has an M constant with the same suffix
	 * holding its default message; pass the two together so the code and the text agree.
	 */
	public static final String M11003100 = "数据元对象主键guid为空对象或空字符串";
	
	/**
	 * 数据元对象主键guid含有特殊字符异常
	 */
	public static final String C11003200 = "11003200";
	public static final String M11003200 = "数据元对象主键guid含有特殊字符";

	/**
	 * DAO对象异常
	 */
	public static final String C11002000 = "11002000";
	/**
	 * The 11002xxx group that starts here covers data element checks, from a null object and empty
	 * fields through duplicates, status rules, datatype and format rules, length limits and time
	 * checks.
	 */
	public static final String M11002000 = "DAO对象有异常";

	/**
	 * DataElementDTO类对象为null异常
	 */
	public static final String C11002001 = "11002001";
	public static final String M11002001 = "DataElementDTO类对象为null";
	
	/**
	 * 数据元guid为空或空字符串
	 */
	public static final String C11002002 = "11002002";
	public static final String M11002002 = "数据元guid为空或空字符串";
	
	/**
	 * 数据元code为空或空字符串
	 */
	public static final String C11002003 = "11002003";
	public static final String M11002003 = "数据元code为空或空字符串";
	
	/**
	 * 数据元code重复
	 */
	public static final String C11002004 = "11002004";
	/**
	 * Duplicate checks are split by field: code here, elementcode in 11002028 and name in
	 * 11002068, while 11002007 and 11002032 report a non-unique element and a non-unique name.
	 */
	public static final String M11002004 = "数据元code重复";
	
	/**
	 * 被继承的数据元对象为null
	 */
	public static final String C11002005 = "11002005";
	public static final String M11002005 = "被继承的数据元对象为null";
	
	/**
	 * 被继承的数据元extendguid属性须为null
	 */
	public static final String C11002006 = "11002006";
	public static final String M11002006 = "被继承的数据元extendguid属性须为null";
	
	/**
	 * 数据元对象不唯一
	 */
	public static final String C11002007 = "11002007";
	public static final String M11002007 = "数据元对象不唯一";	
	
	/**
	 * 数据元删除时，数据元不是'停用'状态
	 */
	public static final String C11002008 = "11002008";
	/**
	 * The deletion rules stated by these messages: the element must be in the stopped state
	 * (11002008) and must have no working-state child elements (11002027).
	 */
	public static final String M11002008 = "数据元删除时，数据元不是'停用'状态";
	
	/**
	 * 不在数据元状态范围之内
	 */
	public static final String C11002009 = "11002009";
	public static final String M11002009 = "不在数据元状态范围之内";
	
	/**
	 * 数据元编码为空或者为空字符串
	 */
	public static final String C11002010 = "11002010";
	public static final String M11002010 = "数据元编码为空或者为空字符串";

	/**
	 * 数据元名称为空或者为空字符串
	 */
	public static final String C11002011 = "11002011";
	public static final String M11002011 = "数据元名称为空或者为空字符串";

	/**
	 * 数据元英文名为空或者为空字符串
	 */
	public static final String C11002012 = "11002012";
	public static final String M11002012 = "数据元英文名为空或者为空字符串";

	/**
	 * 数据元数据类型为空
	 */
	public static final String C11002013 = "11002013";
	public static final String M11002013 = "数据元数据类型为空";
	
	/**
	 * 数据元表示格式为空或者为空字符串
	 */
	public static final String C11002014 = "11002014";
	public static final String M11002014 = "数据元表示格式为空或者为空字符串";

	/**
	 * 数据元数据类型不在规范之内
	 */
	public static final String C11002015 = "11002015";
	/**
	 * Codes 11002015 to 11002023 describe datatype and format validation, and their messages state
	 * the limits, for example a character length within 1 to 2000 and a numeric integer length
	 * within 1 to 20.
	 */
	public static final String M11002015 = "数据元数据类型不在规范范围之内";
	
	/**
	 * 数据元字符数据类型长度大于4位
	 */
	public static final String C11002016 = "11002016";
	/**
	 * Per its message, a character type whose length part is longer than four characters is
	 * rejected here before the numeric range in 11002018 is applied, and a length that is not a
	 * number gets 11002017.
	 */
	public static final String M11002016 = "数据元字符数据类型长度大于4位";

	/**
	 * 数据元数据类型长度不是数字
	 */
	public static final String C11002017 = "11002017";
	public static final String M11002017 = "数据元数据类型长度不是数字";
	
	/**
	 * 数据元字符数据类型长度范围不在1~2000之间
	 */
	public static final String C11002018 = "11002018";
	public static final String M11002018 = "数据元字符数据类型长度范围不在1~2000之间";
	
	/**
	 * 数据元数字数据类型','分隔符大于1
	 */
	public static final String C11002019 = "11002019";
	/**
	 * For a numeric type, the messages reject more than one comma, a definition ending with a
	 * comma, and a decimal length above 2.
	 */
	public static final String M11002019 = "数据元数字数据类型','分隔符大于1";

	/**
	 * 数据元数字数据类型定义以','结尾
	 */
	public static final String C11002020 = "11002020";
	public static final String M11002020 = "数据元数字数据类型定义以','结尾";

	/**
	 * 数据元数字数据类型整数长度定义范围不在1~20之间
	 */
	public static final String C11002021 = "11002021";
	public static final String M11002021 = "数据元数字数据类型整数长度定义范围不在1~20之间";
	
	/**
	 * 数据元数字数据类型小数点长度定义范围大于2
	 */
	public static final String C11002022 = "11002022";
	public static final String M11002022 = "数据元数字数据类型小数点长度定义范围大于2";
	
	/**
	 * 数据元日期数据类型定义不正确
	 */
	public static final String C11002023= "11002023";
	public static final String M11002023= "数据元日期数据类型定义不正确";
	
	/**
	 * 数据元不为删除状态
	 */
	public static final String C11002024 = "11002024";
	public static final String M11002024 = "数据元不为删除状态";
	
	/**
	 * 数据元集合为空
	 */
	public static final String C11002025 = "11002025";
	public static final String M11002025 = "数据元集合为空";
	
	/**
	 * 存在子数据元
	 */
	public static final String C11002026 = "11002026";
	public static final String M11002026 = "存在子数据元";	
	
	/**
	 * 数据元删除时，数据元存在工作状态的子数据元
	 */
	public static final String C11002027 = "11002027";
	public static final String M11002027 = "数据元删除时，数据元存在工作状态的子数据元";
	
	/**
	 * 数据元elementcode重复
	 */
	public static final String C11002028 = "11002028";
	public static final String M11002028 = "数据元elementcode重复";
	
	
	/**
	 * 修改数据元数据类型不统一
	 */
	public static final String C11002029 = "11002029";
	public static final String M11002029 = "修改数据元数据类型不统一";
	
	/**
	 * 数据元“表示格式”不符合规范
	 */
	public static final String C11002030 = "11002030";
	public static final String M11002030 = "数据元“表示格式”不符合规范";
	
	/**
	 * 数据元“表示格式”与数据类型不匹配
	 */
	public static final String C11002031 = "11002031";
	public static final String M11002031 = "数据元“表示格式”与数据类型不匹配";

	/**
	 * 数据元name不唯一
	 */
	public static final String C11002032 = "11002032";
	public static final String M11002032 = "数据元name不唯一";	
	
	/**
	 * 数据元“中文名称”值长度大于物理表列定义长度
	 */
	public static final String C11002033 = "11002033";
	/**
	 * These length codes, together with 11002049 for the remark, report field values longer than
	 * the matching physical table column definition.
	 */
	public static final String M11002033 = "数据元“中文名称”值长度大于物理表列定义长度";	
	
	/**
	 * 数据元“编码”值长度大于物理表列定义长度
	 */
	public static final String C11002035 = "11002035";
	public static final String M11002035 = "数据元“编码”值长度大于物理表列定义长度";
	
	/**
	 * 数据元“英文名称”值长度大于物理表列定义长度
	 */
	public static final String C11002036 = "11002036";
	public static final String M11002036 = "数据元“英文名称”值长度大于物理表列定义长度";
	
	/**
	 * 数据元“说明”值长度大于物理表列定义长度
	 */
	public static final String C11002037 = "11002037";
	public static final String M11002037 = "数据元“说明”值长度大于物理表列定义长度";
	
	/**
	 * 数据元rangesrc值长度大于物理表列定义长度
	 */
	public static final String C11002038 = "11002038";
	public static final String M11002038 = "数据元rangesrc值长度大于物理表列定义长度";
	
	/**
	 * 数据元format值长度大于物理表列定义长度
	 */
	public static final String C11002039 = "11002039";
	public static final String M11002039 = "数据元format值长度大于物理表列定义长度";
	
	/**
	 * 数据元extendguid为空或空字符串
	 */
	public static final String C11002040 = "11002040";
	public static final String M11002040 = "数据元extendguid为空或空字符串";	

	/**
	 * 数据元status不是1或2
	 */
	public static final String C11002041 = "11002041";
	/**
	 * The status messages name 1 or 2 as the accepted values (11002041), reject an empty status
	 * (11002048) and reject a new element in the stopped state (11002061).
	 */
	public static final String M11002041 = "数据元status不是1或2";	

	/**
	 * 数据元name为空或空字符串
	 */
	public static final String C11002042 = "11002042";
	public static final String M11002042 = "数据元name为空或空字符串";	
	
	/**
	 * 数据元修改时，查询不到对应编码的数据元数据
	 */
	public static final String C11002043 = "11002043";
	public static final String M11002043 = "数据元修改时，查询不到对应编码的数据元数据";
	
	/**
	 * 数据元修改时，查询到多条对应编码的数据元数据
	 */
	public static final String C11002044 = "11002044";
	public static final String M11002044 = "数据元修改时，查询到多条对应编码的数据元数据";
	
	/**
	 * 父数据元不存在
	 */
	public static final String C11002045 = "11002045";
	public static final String M11002045 = "父数据元不存在";
	
	/**
	 * 数据元不存在
	 */
	public static final String C11002046 = "11002046";
	public static final String M11002046 = "数据元不存在";
	
	/**
	 * 设置状态为内置数据元
	 */
	public static final String C11002047 = "11002047";
	public static final String M11002047 = "设置状态为内置数据元";
	
	/**
	 * 数据元状态为空
	 */
	public static final String C11002048 = "11002048";
	public static final String M11002048 = "数据元状态为空";
	
	/**
	 * 数据元“备注”值长度大于物理表列定义长度
	 */
	public static final String C11002049 = "11002049";
	public static final String M11002049 = "数据元“备注”值长度大于物理表列定义长度";

	/**
	 * 数据元stattime为空或者空字符串
	 */
	public static final String C11002050 = "11002050";
	public static final String M11002050 = "数据元stattime为空或者空字符串";
	
	/**
	 * '停用'状态的数据元,endtime为空或者空字符串
	 */
	public static final String C11002051 = "11002051";
	/**
	 * Per its message, an element in the stopped state needs an endtime, while 11002050 requires a
	 * start time for every element.
	 */
	public static final String M11002051 = "'停用'状态的数据元,endtime为空或者空字符串";
	
	/**
	 * 数据元typeguid值长度大于32
	 */
	public static final String C11002053 = "11002053";
	public static final String M11002053 = "数据元typeguid值长度大于32";

	/**
	 * 数据元开始时间或者结束时间不符合yyyymmdd格式规范
	 */
	public static final String C11002054 = "11002054";
	/**
	 * Time checks in 11002054 to 11002058 cover the yyyymmdd format, a start that is not after the
	 * end, an end that is not before the current time, and a lower bound on the start time.
	 */
	public static final String M11002054 = "数据元开始时间或者结束时间不符合yyyymmdd格式规范";

	/**
	 * 修改数据元时，CRC码不匹配
	 */
	public static final String C11002055 = "11002055";
	/**
	 * Update-time checks include a CRC mismatch here and, in 11002067, a format length smaller
	 * than the stored one.
	 */
	public static final String M11002055 = "修改数据元时，CRC码不匹配";
	
	/**
	 * 开始时间大于结束时间
	 */
	public static final String C11002056 = "11002056";
	public static final String M11002056 = "开始时间大于结束时间";
	
	/**
	 * 结束时间小于当前时间
	 */
	public static final String C11002057 = "11002057";
	public static final String M11002057 = "结束时间小于当前时间";
	
	/**
	 * 开始时间在建国(19491001)时间之前
	 */
	public static final String C11002058 = "11002058";
	public static final String M11002058 = "开始时间在建国(19491001)时间之前";
	
	/**
	 * 表示格式format只有字母
	 */
	public static final String C11002059 = "11002059";
	public static final String M11002059 = "表示格式format只有字母";
	
	/**
	 * 表示格式format长度定义超出范围
	 */
	public static final String C11002060 = "11002060";
	public static final String M11002060 = "表示格式format长度定义超出范围";
	
	/**
	 * 新增数据元状态为'停用'
	 */
	public static final String C11002061 = "11002061";
	public static final String M11002061 = "新增数据元状态为'停用'";
	
	/**
	 * 数据元code字符串中含有空字符串
	 */
	public static final String C11002062 = "11002062";
	/**
	 * Codes 11002062 to 11002064 are for blanks found inside code, name and elementcode, which
	 * differs from the empty-value checks such as 11002003.
	 */
	public static final String M11002062 = "数据元code字符串中含有空字符串";
	
	/**
	 * 数据元name字符串中含有空字符串
	 */
	public static final String C11002063 = "11002063";
	public static final String M11002063 = "数据元name字符串中含有空字符串";
	
	/**
	 * 数据元elementcode字符串中含有空字符串
	 */
	public static final String C11002064 = "11002064";
	public static final String M11002064 = "数据元elementcode字符串中含有空字符串";
	
	/**
	 * 财政区划不同，不能执行此操作
	 */
	public static final String C11002066 = "11002066";
	/**
	 * Raised when the operation crosses a different fiscal region; 11002618 covers a fiscal value
	 * that is empty or differs from the current user's.
	 */
	public static final String M11002066 = "财政区划不同，不能执行此操作";
	
	/**
	 * 数据元修改时，fotmat长度值小于原长度值
	 */
	public static final String C11002067 = "11002067";
	public static final String M11002067 = "数据元修改时，fotmat长度值小于原长度值";
	
	/**
	 * 数据元name重复
	 */
	public static final String C11002068 = "11002068";
	public static final String M11002068 = "数据元name重复";
	
	/**
	 * 数据元typeguid为空或者空字符串
	 */
	public static final String C11002069 = "11002069";
	public static final String M11002069 = "数据元typeguid为空或者空字符串";

	/**
	 * 数据元值域guid为空
	 */
	public static final String C11002400 = "11002400";
	/**
	 * Codes 11002400 to 11002409 concern value range objects and collections: an empty guid, code,
	 * name, pinyin, region mark, year or owning element guid, a non-unique range, or an empty
	 * object or collection.
	 */
	public static final String M11002400 = "数据元值域guid为空";

	/**
	 * 数据元值域不唯一
	 */
	public static final String C11002401 = "11002401";
	public static final String M11002401 = "数据元值域不唯一";

	/**
	 * 数据元值域编码为空
	 */
	public static final String C11002402 = "11002402";
	public static final String M11002402 = "数据元值域编码为空";

	/**
	 * 数据元值域名称为空
	 */
	public static final String C11002403 = "11002403";
	public static final String M11002403 = "数据元值域名称为空";

	/**
	 * 数据元值域拼音为空
	 */
	public static final String C11002404 = "11002404";
	public static final String M11002404 = "数据元值域拼音为空";

	/**
	 * 数据元值域地区标识为空
	 */
	public static final String C11002405 = "11002405";
	public static final String M11002405 = "数据元值域地区标识为空";

	/**
	 * 数据元值域年度为空
	 */
	public static final String C11002406 = "11002406";
	public static final String M11002406 = "数据元值域年度为空";

	/**
	 * 数据元值域对应的数据元guid为空
	 */
	public static final String C11002407 = "11002407";
	public static final String M11002407 = "数据元值域对应的数据元guid为空";

	/**
	 * 数据元值域对象为空
	 */
	public static final String C11002408 = "11002408";
	public static final String M11002408 = "数据元值域对象为空";

	/**
	 * 数据元值域集合对象为空
	 */
	public static final String C11002409 = "11002409";
	public static final String M11002409 = "数据元值域集合对象为空";

	/**
	 * 数据元分类使用名称查询时，名称为空
	 */
	public static final String C11002610 = "11002610";
	/**
	 * The 110026xx codes cover element-type queries by name or guid, element queries by type,
	 * value range placement, start and end times, status, and built-in types.
	 */
	public static final String M11002610 = "数据元分类使用名称查询时，名称为空";

	/**
	 * 数据元分类使用主键查询时，主键guid为空
	 */
	public static final String C11002611 = "11002611";
	public static final String M11002611 = "数据元分类使用主键查询时，主键guid为空";

	/**
	 * 使用数据元分类名称查询数据元时，名称为空
	 */
	public static final String C11002612 = "11002612";
	public static final String M11002612 = "使用数据元分类名称查询数据元时，名称为空";

	/**
	 * 使用数据元分类主键guid查询数据元时，主键guid为空
	 */
	public static final String C11002613 = "11002613";
	public static final String M11002613 = "使用数据元分类主键guid查询数据元时，主键guid为空";

	/**
	 * 使用数据元分类主键guid和状态查询数据元时，状态不能为删除状态
	 */
	public static final String C11002614 = "11002614";
	/**
	 * Per its message, a query by type guid and status must not ask for the deleted status.
	 */
	public static final String M11002614 = "使用数据元分类主键guid和状态查询数据元时，状态不能为删除状态";

	/**
	 * 数据元值域不能加在此数据元下
	 */
	public static final String C11002615 = "11002615";
	public static final String M11002615 = "数据元值域不能加在此数据元下";

	/**
	 * 数据元值域没有起始时间
	 */
	public static final String C11002616 = "11002616";
	public static final String M11002616 = "数据元值域没有起始时间";

	/**
	 * 数据元值域没有结束时间
	 */
	public static final String C11002617 = "11002617";
	public static final String M11002617 = "数据元值域没有结束时间";

	/**
	 * 财政为空或与当前用户财政不一致。
	 */
	public static final String C11002618 = "11002618";
	public static final String M11002618 = "财政为空或与当前用户财政不一政";

	/**
	 * 数据元值域状态为空或不在有效值范围内。
	 */
	public static final String C11002619 = "11002619";
	public static final String M11002619 = "数据元值域状态为空或不在有效值范围内";

	/**
	 * 数据元类型为系统内置.
	 */
	public static final String C11002621 = "11002621";
	/**
	 * To add a code, declare another C and M pair with an unused suffix; no constructor needs to
	 * change, since every constructor takes the code and message as plain strings.
	 */
	public static final String M11002621 = "数据元类型为系统内置.";

}
