/*
 * Defines the data-element module's application exception as paired string constants plus
 * constructors that build the exception from them. Each C-prefixed constant holds an eight-digit
 * error code equal to its own name's digits, and the M-prefixed constant with the same digits
 * holds the Chinese message for it. Callers pass a pair into a constructor, and the three-argument
 * constructors also append a readable dump of a DataElementDTO or DataElementTypeDTO to the
 * message. Codes 110020xx concern data elements themselves, 110024xx their value domains, and
 * 110026xx classification lookups plus some value-domain and type checks.
 */
package gov.calridor.fasp2.dicnorm.dataelement.appexception;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;

/**
 * @功能描述 : 异常常量定义类
 *
 */
public final class DataElementAppException extends AppException {

	/**
	 * Each code is meant to be passed with the M constant of the same digits so code and message
	 * stay in step, e.g. new DataElementAppException(C11002000, M11002000).
	 */
	public static final String C11002000 = "11002000";

	public static final String M11002000 = "DAO对象有异常";

	public static final String C11002001 = "11002001";

	public static final String M11002001 = "DataElementDTO类对象为null";

	/**
	 * From here the messages describe checks on individual data element fields, and each text
	 * names the field (guid, code, name and so on) that failed.
	 */
	public static final String C11002002 = "11002002";

	public static final String M11002002 = "数据元guid为空或空字符串";

	public static final String C11002003 = "11002003";

	public static final String M11002003 = "数据元code为空或空字符串";

	public static final String C11002004 = "11002004";

	public static final String M11002004 = "数据元code重复";

	public static final String C11002005 = "11002005";

	public static final String M11002005 = "被继承的数据元对象为null";

	public static final String C11002006 = "11002006";

	public static final String M11002006 = "被继承的数据元extendguid属性须为null";

	public static final String C11002007 = "11002007";

	public static final String M11002007 = "数据元对象不唯一";

	/**
	 * The messages up to 11002009 cover status handling, such as deletion being refused unless the
	 * element is in the '停用' state, and status values outside the permitted set.
	 */
	public static final String C11002008 = "11002008";

	public static final String M11002008 = "数据元删除时，数据元不是'停用'状态";

	public static final String C11002009 = "11002009";

	public static final String M11002009 = "不在数据元状态范围之内";

	public static final String C11002010 = "11002010";

	public static final String M11002010 = "数据元编码为空或者为空字符串";

	public static final String C11002011 = "11002011";

	public static final String M11002011 = "数据元名称为空或者为空字符串";

	public static final String C11002012 = "11002012";

	public static final String M11002012 = "数据元英文名为空或者为空字符串";

	public static final String C11002013 = "11002013";

	public static final String M11002013 = "数据元数据类型为空";

	public static final String C11002014 = "11002014";

	public static final String M11002014 = "数据元表示格式为空或者为空字符串";

	public static final String C11002015 = "11002015";

	public static final String M11002015 = "数据元数据类型不在规范范围之内";

	/**
	 * The messages from 11002016 to 11002023 state the datatype limits in their text: a character
	 * length of at most four digits within 1 to 2000, and numeric definitions with one ',' that do
	 * not end with ','. Numeric definitions also need an integer part of 1 to 20 and a decimal
	 * part of at most 2, so any change to one of these bounds means changing this wording as well.
	 */
	public static final String C11002016 = "11002016";

	public static final String M11002016 = "数据元字符数据类型长度大于4位";

	public static final String C11002017 = "11002017";

	public static final String M11002017 = "数据元数据类型长度不是数字";

	public static final String C11002018 = "11002018";

	public static final String M11002018 = "数据元字符数据类型长度范围不在1~2000之间";

	public static final String C11002019 = "11002019";

	public static final String M11002019 = "数据元数字数据类型','分隔符大于1";

	public static final String C11002020 = "11002020";

	public static final String M11002020 = "数据元数字数据类型定义以','结尾";

	public static final String C11002021 = "11002021";

	public static final String M11002021 = "数据元数字数据类型整数长度定义范围不在1~20之间";

	public static final String C11002022 = "11002022";

	public static final String M11002022 = "数据元数字数据类型小数点长度定义范围大于2";

	public static final String C11002023 = "11002023";

	public static final String M11002023 = "数据元日期数据类型定义不正确";

	public static final String C11002024 = "11002024";

	public static final String M11002024 = "数据元不为删除状态";

	public static final String C11002025 = "11002025";

	public static final String M11002025 = "数据元集合为空";

	public static final String C11002026 = "11002026";

	public static final String M11002026 = "存在子数据元";

	public static final String C11002027 = "11002027";

	public static final String M11002027 = "数据元删除时，数据元存在工作状态的子数据元";

	public static final String C11002028 = "11002028";

	public static final String M11002028 = "数据元elementcode重复";

	public static final String C11002029 = "11002029";

	public static final String M11002029 = "修改数据元数据类型不统一";

	public static final String C11002030 = "11002030";

	public static final String M11002030 = "数据元format格式不符合规范";

	public static final String C11002031 = "11002031";

	public static final String M11002031 = "数据元format格式与数据类型不匹配";

	public static final String C11002032 = "11002032";

	public static final String M11002032 = "数据元name不唯一";

	public static final String C11002033 = "11002033";

	public static final String M11002033 = "数据元name值长度大于物理表列定义长度";

	/**
	 * The codes 11002033 to 11002039 and 11002049 report a value longer than its physical table
	 * column; the message names the field but not the column length.
	 */
	public static final String C11002035 = "11002035";

	public static final String M11002035 = "数据元code值长度大于物理表列定义长度";

	public static final String C11002036 = "11002036";

	public static final String M11002036 = "数据元decode值长度大于物理表列定义长度";

	public static final String C11002037 = "11002037";

	public static final String M11002037 = "数据元illustration值长度大于物理表列定义长度";

	public static final String C11002038 = "11002038";

	public static final String M11002038 = "数据元rangesrc值长度大于物理表列定义长度";

	public static final String C11002039 = "11002039";

	public static final String M11002039 = "数据元format值长度大于物理表列定义长度";

	public static final String C11002040 = "11002040";

	public static final String M11002040 = "数据元extendguid为空或空字符串";

	public static final String C11002041 = "11002041";

	public static final String M11002041 = "数据元status不是1或2";

	/**
	 * The text states that status must be 1 or 2, the only two values this message accepts.
	 */
	public static final String C11002042 = "11002042";

	public static final String M11002042 = "数据元name为空或空字符串";

	public static final String C11002043 = "11002043";

	public static final String M11002043 = "数据元修改时，查询不到对应编码的数据元数据";

	public static final String C11002044 = "11002044";

	public static final String M11002044 = "数据元修改时，查询到多条对应编码的数据元数据";

	public static final String C11002045 = "11002045";

	public static final String M11002045 = "父数据元不存在";

	public static final String C11002046 = "11002046";

	public static final String M11002046 = "数据元不存在";

	public static final String C11002047 = "11002047";

	public static final String M11002047 = "设置状态为内置数据元";

	public static final String C11002048 = "11002048";

	public static final String M11002048 = "数据元状态为空";

	public static final String C11002049 = "11002049";

	public static final String M11002049 = "数据元remark值长度大于物理表列定义长度";

	public static final String C11002050 = "11002050";

	public static final String M11002050 = "数据元stattime为空或者空字符串";

	public static final String C11002051 = "11002051";

	public static final String M11002051 = "'停用'状态的数据元,endtime为空或者空字符串";

	public static final String C11002053 = "11002053";

	public static final String M11002053 = "数据元typeguid值长度大于32";

	public static final String C11002054 = "11002054";

	/**
	 * The date messages expect starttime and endtime as yyyymmdd text, with start not after end,
	 * end not before the current date, and start not before 19491001.
	 */
	public static final String M11002054 = "数据元开始时间或者结束时间不符合yyyymmdd格式规范";

	public static final String C11002055 = "11002055";

	public static final String M11002055 = "修改数据元时，CRC码不匹配";

	public static final String C11002056 = "11002056";

	public static final String M11002056 = "开始时间大于结束时间";

	public static final String C11002057 = "11002057";

	public static final String M11002057 = "结束时间小于当前时间";

	public static final String C11002058 = "11002058";

	public static final String M11002058 = "开始时间在建国(19491001)时间之前";

	public static final String C11002059 = "11002059";

	public static final String M11002059 = "表示格式format只有字母";

	public static final String C11002060 = "11002060";

	public static final String M11002060 = "表示格式format长度定义超出范围";

	public static final String C11002061 = "11002061";

	public static final String M11002061 = "新增数据元状态为'停用'";

	public static final String C11002062 = "11002062";

	public static final String M11002062 = "数据元code字符串中含有空字符串";

	public static final String C11002063 = "11002063";

	public static final String M11002063 = "数据元name字符串中含有空字符串";

	public static final String C11002064 = "11002064";

	public static final String M11002064 = "数据元elementcode字符串中含有空字符串";

	public static final String C11002066 = "11002066";

	public static final String M11002066 = "财政区划不同，不能执行此操作";

	public static final String C11002067 = "11002067";

	public static final String M11002067 = "数据元修改时，fotmat长度值小于原长度值";

	public static final String C11002068 = "11002068";

	public static final String M11002068 = "数据元name重复";

	public static final String C11002069 = "11002069";

	public static final String M11002069 = "数据元typeguid为空或者空字符串";

	/**
	 * Codes 11002400 to 11002409 concern value domains: a missing guid, code, name, pinyin,
	 * region, year or owning element guid, or a null object or collection.
	 */
	public static final String C11002400 = "11002400";

	public static final String M11002400 = "数据元值域guid为空";

	public static final String C11002401 = "11002401";

	public static final String M11002401 = "数据元值域不唯一";

	public static final String C11002402 = "11002402";

	public static final String M11002402 = "数据元值域编码为空";

	public static final String C11002403 = "11002403";

	public static final String M11002403 = "数据元值域名称为空";

	public static final String C11002404 = "11002404";

	public static final String M11002404 = "数据元值域拼音为空";

	public static final String C11002405 = "11002405";

	public static final String M11002405 = "数据元值域地区标识为空";

	public static final String C11002406 = "11002406";

	public static final String M11002406 = "数据元值域年度为空";

	public static final String C11002407 = "11002407";

	public static final String M11002407 = "数据元值域对应的数据元guid为空";

	public static final String C11002408 = "11002408";

	public static final String M11002408 = "数据元值域对象为空";

	public static final String C11002409 = "11002409";

	public static final String M11002409 = "数据元值域集合对象为空";

	/**
	 * Codes from 11002610 cover lookups by classification name or guid; 11002614 rejects a query
	 * by classification guid and status when that status is the deleted one.
	 */
	public static final String C11002610 = "11002610";

	public static final String M11002610 = "数据元分类使用名称查询时，名称为空";

	public static final String C11002611 = "11002611";

	public static final String M11002611 = "数据元分类使用主键查询时，主键guid为空";

	public static final String C11002612 = "11002612";

	public static final String M11002612 = "使用数据元分类名称查询数据元时，名称为空";

	public static final String C11002613 = "11002613";

	public static final String M11002613 = "使用数据元分类主键guid查询数据元时，主键guid为空";

	public static final String C11002614 = "11002614";

	public static final String M11002614 = "使用数据元分类主键guid和状态查询数据元时，状态不能为删除状态";

	public static final String C11002615 = "11002615";

	public static final String M11002615 = "数据元值域不能加在此数据元下";

	public static final String C11002616 = "11002616";

	public static final String M11002616 = "数据元值域没有起始时间";

	public static final String C11002617 = "11002617";

	public static final String M11002617 = "数据元值域没有结束时间";

	public static final String C11002618 = "11002618";

	/**
	 * Together with 11002066, this reports a region value that is empty or differs from the
	 * current user's.
	 */
	public static final String M11002618 = "财政为空或与当前用户财政不一政";

	public static final String C11002619 = "11002619";

	public static final String M11002619 = "数据元值域状态为空或不在有效值范围内";

	public static final String C11002621 = "11002621";

	public static final String M11002621 = "数据元类型为系统内置.";

	public static final String C11002622 = "11002622";

	/**
	 * The last code in the table; a new code should keep the same C/M pairing so callers can
	 * reference both by one number.
	 */
	public static final String M11002622 = "只能修改标示格式的长度";

	/**
	 * Sets neither code nor message here; both stay as the base class's no-argument constructor
	 * leaves them until setCode or setMessage is called.
	 */
	public DataElementAppException() {

	}

	/**
	 * Hands code and message straight to the base constructor unchanged, so a null message stays
	 * null.
	 */
	public DataElementAppException(String code, String message) {
		super(code, message);
	}

	/**
	 * @方法名 : DataElementAppException
	 * @简要描述 : 重载异常信息拼接
	 * 参数 : code 异常编码 message 异常信息 dedto 含有信息的DTO对象
	 */
	public DataElementAppException(String code, String message,
			DataElementDTO dedto) {

		// Both three-argument constructors run the base no-argument constructor implicitly, then
		// set code and message through setters. With a null DTO the message is stored as given, so
		// a null message stays null, while the other branch turns it into the text "null" via
		// String.valueOf. Both overloads take a reference as the third parameter, so a literal
		// null argument is ambiguous and needs a cast to pick one.
		if (dedto == null) {
			this.setCode(code);
			this.setMessage(message);
		} else {
			// The DTO fields are appended after the caller's message as
			// ",数据元对象信息:{guid:...,code:...,...}". Each getter goes through StringBuilder.append,
			// so a null field prints as "null" rather than failing. Datatype is appended the
			// same way, so a DTO with a null datatype prints "null" as well.
			String dtoString = new StringBuilder().append(",数据元对象信息:{")
					.append("guid:").append(dedto.getGuid()).append(",")
					.append("code:").append(dedto.getCode()).append(",")
					.append("name:").append(dedto.getName()).append(",")
					.append("elementcode:").append(dedto.getElementcode())
					.append(",").append("alias:").append(dedto.getAlias())
					.append(",").append("illustration:")
					.append(dedto.getIllustration()).append(",")
					.append("environment:").append(dedto.getEnvironment())
					.append(",").append("datatype:")
					.append(dedto.getDatatype()).append(",")
					.append("format:").append(dedto.getFormat()).append(",")
					.append("status:").append(dedto.getStatus()).append(",")
					.append("remark:").append(dedto.getRemark()).append(",")
					.append("starttime:").append(dedto.getStarttime())
					.append(",").append("endtime:").append(dedto.getEndtime())
					.append(",").append("typeguid:").append(dedto.getTypeguid())
					.append("}").toString();
			// Example: C11002004 with M11002004 and a DTO whose guid is "g1" and code is "c1"
			// gives "数据元code重复,数据元对象信息:{guid:g1,code:c1,name:...}", with every field in the order
			// built above.
			this.setCode(code);
			// The DTO text starts with a comma so it reads as a suffix to the caller's message; an
			// empty message therefore yields a message that begins with ','.
			this.setMessage(new StringBuilder(String.valueOf(message)).append(dtoString)
					.toString());
		}
	}
	
	/**
	 * Follows the same pattern for a classification DTO, but appends only guid, name and
	 * superguid.
	 */
	public DataElementAppException(String code, String message,
			DataElementTypeDTO detdto) {
		if (detdto == null) {
			this.setCode(code);
			this.setMessage(message);
		} else {
			// Example: guid "t1", name "n1" and a null superguid give
			// ",数据元分类对象信息:{guid:t1,name:n1,superguid:null}".
			String dtoString = new StringBuilder().append(",数据元分类对象信息:{")
					.append("guid:").append(detdto.getGuid()).append(",")
					.append("name:").append(detdto.getName()).append(",")
					.append("superguid:").append(detdto.getSuperguid())
					.append("}").toString();
			this.setCode(code);
			// String.valueOf turns a null message into the prefix "null" instead of failing, as in
			// the data element constructor.
			this.setMessage(new StringBuilder(String.valueOf(message)).append(dtoString)
					.toString());
		}
	}
}
