/*
 * Defines one application exception type for the business-element ("业务要素") module, plus a
 * catalogue of error codes and the human-readable messages that go with them. Each error is a pair
 * of public constants: a C-prefixed eight-digit code string and an M-prefixed Chinese message. The
 * code and message are meant to be passed together into one of the constructors. The codes fall
 * into blocks by hundreds: 110031xx element types, 110032xx elements, 110034xx element views,
 * 110035xx rules, 110036xx value ranges and 110037xx code-set sources. Four constructor overloads
 * take a DTO and append a snapshot of its fields to the message, so a logged failure carries the
 * offending record.
 */
package gov.calridor.fasp2.dic.dataset.appexception;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;

/**
 * Extends the framework AppException, which holds a code and a message. The static constants here
 * are plain strings and are never read by this class itself. The code travels in the exception's
 * code field and the text in its message, so callers and handlers can branch on the code without
 * parsing Chinese text.
 */
public class DataSetAppException extends AppException {

	/**
	 * Pinned explicitly so the serialized form stays compatible across builds as long as this
	 * number is left unchanged. Changing it makes previously serialized instances fail to
	 * deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -4954985757290698958L;

	/**
	 * 11003100,业务要素类型对象主键guid为空对象或空字符串
	 */
	public static final String C11003100 = "11003100";
	/**
	 * The M constant is the text meant to accompany the C constant with the same digits. Keep the
	 * digits of each pair in step when adding or renumbering entries, because nothing in this
	 * class links the two at runtime. This lone 110031xx pair is the only error in the
	 * element-type block, matching the DataSetTypeDTO constructor below.
	 */
	public static final String M11003100 = "业务要素类型对象主键guid为空对象或空字符串";
	
	/**
	 * 11003200,业务要素对象主键guid含有特殊字符
	 */
	public static final String C11003200 = "11003200";
	/**
	 * Opens the 110032xx block for business-element objects themselves. The DataSetDTO overload is
	 * the one that pairs naturally with these codes, since it dumps the element's guid, code,
	 * name, elementcode and other columns alongside the message.
	 */
	public static final String M11003200 = "业务要素对象主键guid含有特殊字符";
	
	/**
	 * 11003201,业务要素对象英文编码elementcode为空对象或空字符串
	 */
	public static final String C11003201 = "11003201";
	public static final String M11003201 = "业务要素对象英文编码elementcode为空对象或空字符串";
	
	/**
	 * 11003202,业务要素对象不存在
	 */
	public static final String C11003202 = "11003202";
	public static final String M11003202 = "业务要素对象不存在";
	
	/**
	 * 11003203,业务要素对象的级次属性不能为空对象或空字符串
	 */
	public static final String C11003203 = "11003203";
	public static final String M11003203 = "业务要素对象的级次属性不能为空对象或空字符串";
	
	/**
	 * 11003204,业务要素对象的级次属性不能小于1
	 * */
	public static final String C11003204 = "11003204";
	/**
	 * The threshold 1 appears only as literal text inside the message string. If the allowed
	 * minimum level is changed wherever this code is raised, this text has to be edited by hand to
	 * match.
	 */
	public static final String M11003204 = "业务要素对象的级次属性不能小于1";
	
	/**
	 * 11003205,业务要素对象不能为空对象
	 */
	public static final String C11003205 = "11003205";
	public static final String M11003205 = "业务要素对象不能为空对象";
	
	/**
	 * 11003206,业务要素对象的名称属性不能为空对象或空字符串
	 */
	public static final String C11003206 = "11003206";
	public static final String M11003206 = "业务要素对象的名称属性不能为空对象或空字符串";
	
	/**
	 * 11003207,业务要素对象的主键guid不能修改
	 */
	public static final String C11003207 = "11003207";
	public static final String M11003207 = "业务要素对象的主键guid不能修改";
	
	/**
	 * 11003208,业务要素对象编码code不能修改
	 */
	public static final String C11003208 = "11003208";
	public static final String M11003208 = "业务要素对象编码code不能修改";
	
	/**
	 * 11003209,业务要素对象的财年属性不能修改
	 */
	public static final String C11003209 = "11003209";
	public static final String M11003209 = "业务要素对象的财年属性不能修改";
	
	/**
	 * 11003210,业务要素对象的财政属性不能修改
	 */
	public static final String C11003210 = "11003210";
	public static final String M11003210 = "业务要素对象的财政属性不能修改";
	
	/**
	 * 11003211,业务要素对象的状态属性不是停用状态
	 */
	public static final String C11003211 = "11003211";
	/**
	 * Despite the similar wording, this pair and 11003224 state opposite conditions. This one says
	 * the status is not the disabled state, while 11003224 says it is the disabled state. A
	 * handler that maps codes to user actions must not merge them.
	 */
	public static final String M11003211 = "业务要素对象的状态属性不是停用状态";
	
	/**
	 * 11003212,表对象不能为空对象
	 */
	public static final String C11003212 = "11003212";
	public static final String M11003212 = "表对象不能为空对象";
	
	/**
	 * 11003213,表字段对象集合不能为空对象或空数组
	 */
	public static final String C11003213 = "11003213";
	public static final String M11003213 = "表字段对象集合不能为空对象或空数组";
	
	/**
	 * 11003214,表字段对象集合缺少必填字段
	 */
	public static final String C11003214 = "11003214";
	public static final String M11003214 = "表字段对象集合缺少必填字段";
	
	/**
	 * 11003215,业务要素对象新增失败
	 */
	public static final String C11003215 = "11003215";
	public static final String M11003215 = "业务要素对象新增失败";
	
	/**
	 * 11003216,业务要素对象修改失败
	 */
	public static final String C11003216 = "11003216";
	public static final String M11003216 = "业务要素对象修改失败";
	
	/**
	 * 11003217,业务要素对象的状态属性超出枚举范围
	 */
	public static final String C11003217 = "11003217";
	public static final String M11003217 = "业务要素对象的状态属性超出枚举范围";
	
	/**
	 * 11003218,业务要素对象设置状态失败
	 */
	public static final String C11003218 = "11003218";
	public static final String M11003218 = "业务要素对象设置状态失败";
	
	/**
	 * 11003219,业务要素对象物理删除失败
	 */
	public static final String C11003219 = "11003219";
	public static final String M11003219 = "业务要素对象物理删除失败";

	/**
	 * 11003220,业务要素对象的guid超出物理列定义范围
	 */
	public static final String C11003220 = "11003220";
	/**
	 * One of several "exceeds physical column definition" errors. The numbers in the related
	 * messages (15, 32, 50, 100, 255, 1000, 1) are embedded as text. A change to a column width in
	 * storage leaves these strings describing the old width until they are edited.
	 */
	public static final String M11003220 = "业务要素对象的guid超出物理列定义范围";
	
	/**
	 * 11003221,业务要素对象的code为空对象或者空字符串
	 */
	public static final String C11003221 = "11003221";
	public static final String M11003221 = "业务要素对象的code为空对象或者空字符串";
	
	/**
	 * 11003222,业务要素对象的name为空对象或者空字符串
	 */
	public static final String C11003222 = "11003222";
	public static final String M11003222 = "业务要素对象的name为空对象或者空字符串";
	
	/**
	 * 11003223,业务要素对象的elementcode重复
	 */
	public static final String C11003223 = "11003223";
	public static final String M11003223 = "业务要素对象的elementcode重复";
	
	/**
	 * 11003224,业务要素对象的状态为停用状态
	 */
	public static final String C11003224 = "11003224";
	public static final String M11003224 = "业务要素对象的状态为停用状态";
	
	/**
	 * 11003225,业务要素的endTime小于当前时间
	 */
	public static final String C11003225 = "11003225";
	public static final String M11003225 = "业务要素的endTime小于当前时间";
	
	/**
	 * 11003226,英文编码为空，生成表对象tablecode时失败
	 */
	public static final String C11003226 = "11003226";
	public static final String M11003226 = "英文编码为空，生成表对象tablecode时失败";
	
	/**
	 * 11003227,英文编码elementcode长度超过15
	 */
	public static final String C11003227 = "11003227";
	/**
	 * With the limit written into the text as 15, an elementcode of 16 characters is the first
	 * length this message describes. The comparison itself is not encoded here, only the wording.
	 */
	public static final String M11003227 = "英文编码elementcode长度超过15";
	
	/**
	 * 11003228,英文编码elementcode不能修改
	 */
	public static final String C11003228 = "11003228";
	public static final String M11003228 = "英文编码elementcode不能修改";
	
	/**
	 * 11003229,业务要素tablecode为空或者空字符串
	 */
	public static final String C11003229 = "11003229";
	public static final String M11003229 = "业务要素tablecode为空或者空字符串";
	
	/**
	 * 11003230,业务要素tablecode与表字段tablecode不一致
	 */
	public static final String C11003230 = "11003230";
	public static final String M11003230 = "业务要素tablecode与表字段tablecode不一致";
	
	/**
	 * 11003231,物理删除业务要素状态不为'删除'状态
	 */
	public static final String C11003231 = "11003231";
	public static final String M11003231 = "物理删除业务要素状态不为'删除'状态";
	
	/**
	 * 11003232,修改的业务要素和当前登录用户的财政区划不一致
	 */
	public static final String C11003232 = "11003232";
	public static final String M11003232 = "修改的业务要素和当前登录用户的财政区划不一致";
	
	/**
	 * 11003233,业务要素对象的code重复
	 */
	public static final String C11003233 = "11003233";
	public static final String M11003233 = "业务要素对象的code重复";
	
	/**
	 * 11003234,业务要素开始时间或者结束时间不符合yyyymmdd格式规范
	 */
	public static final String C11003234 = "11003234";
	/**
	 * The message names the expected layout yyyymmdd literally. A value like 20240131 fits that
	 * eight-digit layout, while 2024-01-31 does not.
	 */
	public static final String M11003234 = "业务要素开始时间或者结束时间不符合yyyymmdd格式规范";
	
	/**
	 * 11003235,开始时间在建国(19491001)时间之前
	 */
	public static final String C11003235 = "11003235";
	/**
	 * The cutoff 19491001 is fixed text inside the message. Dates in yyyymmdd form compare
	 * correctly as eight-digit numbers or strings of equal length, so 19490930 sorts before this
	 * cutoff and 19491001 does not.
	 */
	public static final String M11003235 = "开始时间在建国(19491001)时间之前";
	
	/**
	 * 11003236,开始时间大于结束时间
	 */
	public static final String C11003236 = "11003236";
	public static final String M11003236 = "开始时间大于结束时间";
	
	/**
	 * 11003237,编码方式codemode长度超过32
	 */
	public static final String C11003237 = "11003237";
	public static final String M11003237 = "编码方式codemode长度超过32";
	
	/**
	 * 11003238,业务要素的编码CODE长度大于50，超过物理列定义长度！
	 */
	public static final String C11003238 = "11003238";
	/**
	 * Together with the next four pairs, these give concrete widths for code (50), name (100),
	 * remark (1000), import standard (255) and table name (32). A value of 51 characters is the
	 * first the code-length message covers.
	 */
	public static final String M11003238 = "业务要素的编码CODE长度大于50，超过物理列定义长度！";
	
	/**
	 * 11003239,业务要素的中文名称name长度大于100，超过物理列定义长度！
	 */
	public static final String C11003239 = "11003239";
	public static final String M11003239 = "业务要素的中文名称name长度大于100，超过物理列定义长度！";

	/**
	 * 11003240,业务要素的编码方法remark长度大于1000，超过物理列定义长度！
	 */
	public static final String C11003240 = "11003240";
	public static final String M11003240 = "业务要素的编码方法remark长度大于1000，超过物理列定义长度！";

	/**
	 * 11003241,业务要素的引用标准长度大于255，超过物理列定义长度！
	 */
	public static final String C11003241 = "11003241";
	public static final String M11003241 = "业务要素的引用标准长度大于255，超过物理列定义长度！";

	/**
	 * 11003242,业务要素的表名长度大于32，超过物理列定义长度！
	 */
	public static final String C11003242 = "11003242";
	public static final String M11003242 = "业务要素的表名长度大于32，超过物理列定义长度！";
	/**
	 * 11003243,业务要素的应用范围apply属性长度大于1，超过物理列定义长度！
	 */
	public static final String C11003243 = "11003243";
	/**
	 * The width-1 messages (apply, transactioncache, isexporttranslate, isacrossfical, cachetype,
	 * ispublic, codetype) describe single-character flag columns. Any value of two or more
	 * characters falls under them. Property names are spelled in the text exactly as they appear
	 * here.
	 */
	public static final String M11003243 = "业务要素的应用范围apply属性长度大于1，超过物理列定义长度！";
	/**
	 * 11003244,业务要素的publishname属性长度大于32，超过物理列定义长度！
	 */
	public static final String C11003244 = "11003244";
	public static final String M11003244 = "业务要素的publishname属性长度大于32，超过物理列定义长度！";
	/**
	 * 11003245,业务要素的transactioncache属性长度大于1，超过物理列定义长度！
	 */
	public static final String C11003245 = "11003245";
	public static final String M11003245 = "业务要素的transactioncache属性长度大于1，超过物理列定义长度！";
	/**
	 * 11003246,业务要素的isexporttranslate属性长度大于1，超过物理列定义长度！
	 */
	public static final String C11003246 = "11003246";
	public static final String M11003246 = "业务要素的isexporttranslate属性长度大于1，超过物理列定义长度！";
	/**
	 * 11003247,业务要素的exporttanslateguidformat属性长度大于32，超过物理列定义长度！
	 */
	public static final String C11003247 = "11003247";
	public static final String M11003247 = "业务要素的exporttanslateguidformat属性长度大于32，超过物理列定义长度！";
	/**
	 * 11003248,业务要素的isacrossfical属性长度大于1，超过物理列定义长度！
	 */
	public static final String C11003248 = "11003248";
	public static final String M11003248 = "业务要素的isacrossfical属性长度大于1，超过物理列定义长度！";
	/**
	 * 11003249,业务要素的acrossfiscalformat属性长度大于32，超过物理列定义长度！
	 */
	public static final String C11003249 = "11003249";
	public static final String M11003249 = "业务要素的acrossfiscalformat属性长度大于32，超过物理列定义长度！";
	/**
	 * 11003250,业务要素的cachetype属性长度大于1，超过物理列定义长度！
	 */
	public static final String C11003250 = "11003250";
	public static final String M11003250 = "业务要素的cachetype属性长度大于1，超过物理列定义长度！";
	/**
	 * 11003251,业务要素的ispublic属性长度大于1，超过物理列定义长度！
	 */
	public static final String C11003251 = "11003251";
	public static final String M11003251 = "业务要素的ispublic属性长度大于1，超过物理列定义长度！";
	/**
	 * 11003252,业务要素的codetype属性长度大于1，超过物理列定义长度！
	 */
	public static final String C11003252 = "11003252";
	public static final String M11003252 = "业务要素的codetype属性长度大于1，超过物理列定义长度！";
	/**
	 * 11003253,业务要素代码集code属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003253 = "11003253";
	/**
	 * Starts the character-set messages (11003253 to 11003267). Their wording differs by field:
	 * some allow Chinese characters, letters, digits and underscore, some only letters, digits and
	 * underscore, and some only letters and digits. Keep each message aligned with the pattern
	 * actually enforced for its field.
	 */
	public static final String M11003253 = "业务要素代码集code属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003254,业务要素中文名称name属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003254 = "11003254";
	public static final String M11003254 = "业务要素中文名称name属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003255,业务要素英文编码elementcode属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003255 = "11003255";
	public static final String M11003255 = "业务要素英文编码elementcode属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003257,业务要素编码方式codemode属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003257 = "11003257";
	public static final String M11003257 = "业务要素编码方式codemode属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003258,业务要素编码方法remark属性只能由汉字，字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003258 = "11003258";
	public static final String M11003258 = "业务要素编码方法remark属性只能由汉字，字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003259,业务要素引用标准importstandard属性只能由汉字，字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003259 = "11003259";
	public static final String M11003259 = "业务要素引用标准importstandard属性只能由汉字，字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003260,业务要素表名tablecode属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003260 = "11003260";
	public static final String M11003260 = "业务要素表名tablecode属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003261,业务要素apply属性只能由字母或数字组成，不能包含特殊字符！
	 */
	public static final String C11003261 = "11003261";
	/**
	 * The apply, ispublic and codetype rules speak of letters or digits only, without underscore.
	 * This is narrower than the neighbouring fields, so a value such as "1_" matches this
	 * message's description while it would pass the underscore-allowing ones.
	 */
	public static final String M11003261 = "业务要素apply属性只能由字母或数字组成，不能包含特殊字符！";
	/**
	 * 11003262,业务要素publishname属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003262 = "11003262";
	public static final String M11003262 = "业务要素publishname属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003263,业务要素isexporttranslate属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003263 = "11003263";
	public static final String M11003263 = "业务要素isexporttranslate属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003264,业务要素exportranslateguidformat属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003264 = "11003264";
	public static final String M11003264 = "业务要素exportranslateguidformat属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003265,业务要素accrossfiscalformat属性只能由字母，数字或下划线组成，不能包含特殊字符！
	 */
	public static final String C11003265 = "11003265";
	public static final String M11003265 = "业务要素accrossfiscalformat属性只能由字母，数字或下划线组成，不能包含特殊字符！";
	/**
	 * 11003266,业务要素ispublic属性只能由字母或数字组成，不能包含特殊字符！
	 */
	public static final String C11003266 = "11003266";
	public static final String M11003266 = "业务要素ispublic属性只能由字母或数字组成，不能包含特殊字符！";
	/**
	 * 11003267,业务要素codetype属性只能由字母或数字组成，不能包含特殊字符！
	 */
	public static final String C11003267 = "11003267";
	public static final String M11003267 = "业务要素codetype属性只能由字母或数字组成，不能包含特殊字符！";
	
	/**
	 * 11003400,业务要素视图为空对象
	 */
	public static final String C11003400 = "11003400";
	/**
	 * Opens the 110034xx block for element views. None of the DTO constructor overloads accept a
	 * view object, so these codes go out through the plain two-argument constructor or the
	 * single-argument one.
	 */
	public static final String M11003400 = "业务要素视图为空对象";
	
	/**
	 * 11003401,业务要素视图英文标识为空或者空字符串
	 */
	public static final String C11003401 = "11003401";
	public static final String M11003401 = "业务要素视图英文标识为空或者空字符串";
	
	/**
	 * 11003402,业务要素视图对象新增失败
	 */
	public static final String C11003402 = "11003402";
	public static final String M11003402 = "业务要素视图对象新增失败";
	
	/**
	 * 11003403,业务要素视图对象不存在
	 */
	public static final String C11003403 = "11003403";
	public static final String M11003403 = "业务要素视图对象不存在";
	
	/**
	 * 11003404,业务要素视图对象修改失败
	 */
	public static final String C11003404 = "11003404";
	public static final String M11003404 = "业务要素视图对象修改失败";
	
	/**
	 * 11003405,业务要素视图对象主键guid为空对象或空字符串
	 */
	public static final String C11003405 = "11003405";
	public static final String M11003405 = "业务要素视图对象主键guid为空对象或空字符串";
	/**
	 * 11003406,业务要素视图对象的状态属性超出枚举范围
	 */
	public static final String C11003406 = "11003406";
	public static final String M11003406 = "业务要素视图对象的状态属性超出枚举范围";
	/**
	 * 11003407,业务要素视图对象删除失败
	 */
	public static final String C11003407 = "11003407";
	public static final String M11003407 = "业务要素视图对象删除失败";
	
	/**
	 * 11003408,业务要素视图对象的英文标识为空对象或空字符串
	 */
	public static final String C11003408 = "11003408";
	public static final String M11003408 = "业务要素视图对象的英文标识为空对象或空字符串";
	/**
	 * 11003409,业务要素视图逻辑对象不能为空对象
	 */
	public static final String C11003409 = "11003409";
	public static final String M11003409 = "业务要素视图逻辑对象不能为空对象";
	/**
	 * 11003410,业务要素视图逻辑集合的dsvguid和视图guid不一致
	 */
	public static final String C11003410 = "11003410";
	public static final String M11003410 = "业务要素视图逻辑集合的dsvguid和视图guid不一致";
	/**
	 * 11003411,业务要素视图逻辑对象修改失败
	 */
	public static final String C11003411 = "11003411";
	public static final String M11003411 = "业务要素视图逻辑对象修改失败";
	/**
	 * 11003412,业务要素视图逻辑对象主键guid为空对象或空字符串
	 */
	public static final String C11003412 = "11003412";
	public static final String M11003412 = "业务要素视图逻辑对象主键guid为空对象或空字符串";
	/**
	 * 11003413,业务要素视图无法停用
	 */
	public static final String C11003413 = "11003413";
	public static final String M11003413 = "业务要素视图无法停用";
	/**
	 * 11003414,业务要素视图对象的视图编码为空对象或者空字符串
	 */
	public static final String C11003414 = "11003414";
	public static final String M11003414 = "业务要素视图对象的视图编码为空对象或者空字符串";
	/**
	 * 11003415,业务要素视图对象的视图名称为空对象或者空字符串
	 */
	public static final String C11003415 = "11003415";
	public static final String M11003415 = "业务要素视图对象的视图名称为空对象或者空字符串";
	/**
	 * 11003416,业务要素视图对象的状态未启用
	 */
	public static final String C11003416 = "11003416";
	public static final String M11003416 = "业务要素视图对象的状态未启用";
	/**
	 * 11003417,业务要素视图对象的endTime为空或者空字符串
	 */
	public static final String C11003417 = "11003417";
	public static final String M11003417 = "业务要素视图对象的endTime为空或者空字符串";
	/**
	 * 11003418,业务要素视图对象的视图编码长度超出物理列定义范围
	 */
	public static final String C11003418 = "11003418";
	public static final String M11003418 = "业务要素视图对象的视图编码长度超出物理列定义范围";
	/**
	 * 11003419,业务要素视图对象的中文名称长度超出物理列定义范围
	 */
	public static final String C11003419 = "11003419";
	public static final String M11003419 = "业务要素视图对象的中文名称长度超出物理列定义范围";
	/**
	 * 11003420,业务要素视图对象的英文名称长度超出物理列定义范围
	 */
	public static final String C11003420 = "11003420";
	public static final String M11003420 = "业务要素视图对象的英文名称长度超出物理列定义范围";
	/**
	 * 11003421,业务要素视图对象的英文名称不是字母数字组合
	 */
	public static final String C11003421 = "11003421";
	public static final String M11003421 = "业务要素视图对象的英文名称不是字母数字组合";
	
	/**
	 * 11003422,业务要素视图对象的startTime超出定义长度
	 */
	public static final String C11003422 = "11003422";
	public static final String M11003422 = "业务要素视图对象的startTime超出定义长度";
	
	/**
	 * 11003423,业务要素视图对象的startTime格式不正确
	 */
	public static final String C11003423 = "11003423";
	public static final String M11003423 = "业务要素视图对象的startTime格式不正确";
	
	/**
	 * 11003424,业务要素视图对象的endTime超出定义长度
	 */
	public static final String C11003424 = "11003424";
	public static final String M11003424 = "业务要素视图对象的endTime超出定义长度";
	
	/**
	 * 11003425,业务要素视图对象的endTime格式不正确
	 */
	public static final String C11003425 = "11003425";
	public static final String M11003425 = "业务要素视图对象的endTime格式不正确";
	
	/**
	 * 11003426,业务要素视图对象的视图编码重复
	 */
	public static final String C11003426 = "11003426";
	/**
	 * The view block has separate duplicate codes for view code (11003426) and Chinese name
	 * (11003427). A handler that needs to tell which uniqueness constraint failed must look at the
	 * code, not at shared wording.
	 */
	public static final String M11003426 = "业务要素视图对象的视图编码重复";
	
	/**
	 * 11003427,业务要素视图对象的中文名称重复
	 */
	public static final String C11003427 = "11003427";
	public static final String M11003427 = "业务要素视图对象的中文名称重复";
	
	/**
	 * 11003428,业务要素视图的版本不一致
	 */
	public static final String C11003428 = "11003428";
	public static final String M11003428 = "业务要素视图的版本不一致";
	
	/**
	 * 11003429,业务要素视图的startTime大于endTime
	 */
	public static final String C11003429 = "11003429";
	public static final String M11003429 = "业务要素视图的startTime大于endTime";
	
	/**
	 * 11003430,业务要素视图的endTime小于当前时间
	 */
	public static final String C11003430 = "11003430";
	public static final String M11003430 = "业务要素视图的endTime小于当前时间";
	
	/**
	 * 11003431,不是同一个财政区划，不能执行此操作
	 */
	public static final String C11003431 = "11003431";
	/**
	 * This message text is identical to M11003731 in the source block. The only way to tell which
	 * area raised it is the code string, so logs and handlers must record the code and not rely on
	 * message text alone.
	 */
	public static final String M11003431 = "不是同一个财政区划，不能执行此操作";
	
	/**
	 * 11003432,要素值域编码重复
	 */
	public static final String C11003432 = "11003432";
	/**
	 * Same situation as the pair above: this text matches M11003732 word for word, so the code is
	 * the only distinguishing value.
	 */
	public static final String M11003432 = "要素值域编码重复";

	/**
	 * 11003434,业务要素视图的dsguid为空或者空字符串
	 */
	public static final String C11003434 = "11003434";
	public static final String M11003434 = "业务要素视图的dsguid为空或者空字符串";
	/**
	 * 11003435,新增业务要素视图的状态为'停用'状态'
	 */
	public static final String C11003435 = "11003435";
	public static final String M11003435 = "新增业务要素视图的状态为'停用'状态'";
	
	/**
	 * 11003436,业务要素视图的业务要素guid长度超出物理列定义范围
	 */
	public static final String C11003436 = "11003436";
	public static final String M11003436 = "业务要素视图的业务要素guid长度超出物理列定义范围";
	
	/**
	 * 11003437,业务要素视图的试图编码含有空格
	 */
	public static final String C11003437 = "11003437";
	public static final String M11003437 = "业务要素视图的试图编码含有空格";
	
	/**
	 * 11003438,业务要素视图的英文名称含有空格
	 */
	public static final String C11003438 = "11003438";
	public static final String M11003438 = "业务要素视图的英文名称含有空格";
	
	/**
	 * 11003439,业务要素视图的中文名称含有空格
	 */
	public static final String C11003439 = "11003439";
	public static final String M11003439 = "业务要素视图的中文名称含有空格";
	
	/**
	 * 11003440,业务要素视图的英文名称含有不是字母,数字,下划线的字符
	 */
	public static final String C11003440 = "11003440";
	public static final String M11003440 = "业务要素视图的英文名称含有不是字母,数字,下划线的字符";
	
	/**
	 * 11003441,业务要素视图的status为空
	 */
	public static final String C11003441 = "11003441";
	public static final String M11003441 = "业务要素视图的status为空";
	
	/**
	 * 11003442,不能删除启用状态的业务要素视图
	 */
	public static final String C11003442 = "11003442";
	public static final String M11003442 = "不能删除启用状态的业务要素视图";
	
	/**
	 * 11003500,业务要素规则对象不能为空对象
	 */
	public static final String C11003500 = "11003500";
	/**
	 * Opens the 110035xx block for element rules. These pair with the DataSetRuleDTO overload,
	 * which appends guid, dsguid, rule-type guid, range guid, createtime and indexnum.
	 */
	public static final String M11003500 = "业务要素规则对象不能为空对象";
	
	/**
	 * 11003501,业务要素规则中的dsguid和业务要素主键guid不一致
	 */
	public static final String C11003501 = "11003501";
	public static final String M11003501 = "业务要素规则中的dsguid和业务要素主键guid不一致";
	
	/**
	 * 11003502,业务要素规则新增失败，存在直接使用和可以细化的冲突规则
	 */
	public static final String C11003502 = "11003502";
	/**
	 * Two conflict codes are split by rule kind. 11003502 covers a direct-use rule against a
	 * refinable one, and 11003503 covers direct-use against extensible. A caller reporting a rule
	 * clash must choose between them by which pair of kinds collided.
	 */
	public static final String M11003502 = "业务要素规则新增失败，存在直接使用和可以细化的冲突规则";
	
	/**
	 * 11003503,业务要素规则新增失败，存在直接使用和可以扩展的冲突规则
	 */
	public static final String C11003503 = "11003503";
	public static final String M11003503 = "业务要素规则新增失败，存在直接使用和可以扩展的冲突规则";
	
	/**
	 * 11003504,业务要素规则对象的主键guid为空对象或空字符串
	 */
	public static final String C11003504 = "11003504";
	public static final String M11003504 = "业务要素规则对象的主键guid为空对象或空字符串";
	
	/**
	 * 11003505,业务要素规则对象不存在
	 */
	public static final String C11003505 = "11003505";
	public static final String M11003505 = "业务要素规则对象不存在";
	
	/**
	 * 11003506,业务要素规则对象存在多个
	 */
	public static final String C11003506 = "11003506";
	public static final String M11003506 = "业务要素规则对象存在多个";
	
	/**
	 * 11003507,业务要素规则对象的业务要素规则类型guid不能为null
	 */
	public static final String C11003507 = "11003507";
	public static final String M11003507 = "业务要素规则对象的业务要素规则类型guid不能为null";
	
	/**
	 * 11003508,业务要素规则对象的createtime不能为null
	 */
	public static final String C11003508 = "11003508";
	public static final String M11003508 = "业务要素规则对象的createtime不能为null";
	
	/**
	 * 11003509,业务要素规则对象的indexnum为空对象或者空字符串
	 */
	public static final String C11003509 = "11003509";
	public static final String M11003509 = "业务要素规则对象的indexnum为空对象或者空字符串";
	
	/**
	 * 11003510,业务要素规则对象的业务要素规则类型的guid超出物理列定义范围
	 */
	public static final String C11003510 = "11003510";
	public static final String M11003510 = "业务要素规则对象的业务要素规则类型的guid超出物理列定义范围";
	
	/**
	 * 11003511,业务要素规则对象的indexnum超出物理列定义范围
	 */
	public static final String C11003511 = "11003511";
	public static final String M11003511 = "业务要素规则对象的indexnum超出物理列定义范围";
	
	/**
	 * 11003512,业务要素规则对象的indexnum格式不正确
	 */
	public static final String C11003512 = "11003512";
	public static final String M11003512 = "业务要素规则对象的indexnum格式不正确";
	
	/**
	 * 11003513,业务要素规则没有指定值域的GUID
	 */
	public static final String C11003513 = "11003513";
	public static final String M11003513 = "业务要素规则没有指定值域的GUID";
	
	/**
	 * 11003514,业务要素规则与业务要素值域不是同一个财政区划
	 */
	public static final String C11003514 = "11003514";
	public static final String M11003514 = "业务要素规则与业务要素值域不是同一个财政区划";
	
	/**
	 * 11003515,'直接使用'规则,值域不是末级对象
	 */
	public static final String C11003515 = "11003515";
	public static final String M11003515 = "'直接使用'规则,值域不是末级对象";
	
	/**
	 * 11003516,业务要素上下级共享,应用范围为'中央、地方共用'不能新增规则
	 */
	public static final String C11003516 = "11003516";
	/**
	 * The two sharing-related refusals differ in trigger. This one is for elements shared up and
	 * down the hierarchy whose scope is central-and-local common use, and 11003517 is for elements
	 * that are not shared at all. Both block adding a rule.
	 */
	public static final String M11003516 = "业务要素上下级共享,应用范围为'中央、地方共用'不能新增规则";

	/**
	 * 11003517,业务要素上下级不共享,不能新增规则
	 */
	public static final String C11003517 = "11003517";
	public static final String M11003517 = "业务要素上下级不共享,不能新增规则";
	
	/**
	 * 11003518,当前登录财政区划与删除的规则财政区划不一致
	 */
	public static final String C11003518 = "11003518";
	public static final String M11003518 = "当前登录财政区划与删除的规则财政区划不一致";
	
	/**
	 * 11003600,业务要素值域的主键guid为空对象或空字符串
	 */
	public static final String C11003600 = "11003600";
	/**
	 * Opens the 110036xx block for value ranges. These pair with the DataSetRangeDTO overload,
	 * which appends only guid, dsguid and createtime.
	 */
	public static final String M11003600 = "业务要素值域的主键guid为空对象或空字符串";
	
	/**
	 * 11003601,业务要素值域查询结果大于一条
	 */
	public static final String C11003601 = "11003601";
	public static final String M11003601 = "业务要素值域查询结果大于一条";
	
	/**
	 * 11003602,业务要素值域的编码为空对象或空字符串
	 */
	public static final String C11003602 = "11003602";
	public static final String M11003602 = "业务要素值域的编码为空对象或空字符串";
	
	/**
	 * 11003603,业务要素值域对象集合为NULL
	 */
	public static final String C11003603 = "11003603";
	public static final String M11003603 = "业务要素值域对象集合为NULL";
	
	/**
	 * 11003604,业务要素值域对象集合存在重复的GUID
	 */
	public static final String C11003604 = "11003604";
	public static final String M11003604 = "业务要素值域对象集合存在重复的GUID";
	
	/**
	 * 11003605,业务要素值域对象集合存在重复的CODE
	 */
	public static final String C11003605 = "11003605";
	public static final String M11003605 = "业务要素值域对象集合存在重复的CODE";
	
	/**
	 * 11003606,业务要素值域的dsguid和业务要素的guid不一致
	 */
	public static final String C11003606 = "11003606";
	public static final String M11003606 = "业务要素值域的dsguid和业务要素的guid不一致";
	
	/**
	 * 11003607,业务要素值域新增失败
	 */
	public static final String C11003607 = "11003607";
	public static final String M11003607 = "业务要素值域新增失败";
	
	/**
	 * 11003608,业务要素值域对象为NULL
	 */
	public static final String C11003608 = "11003608";
	public static final String M11003608 = "业务要素值域对象为NULL";
	
	/**
	 * 11003609,业务要素值域修改失败
	 */
	public static final String C11003609 = "11003609";
	public static final String M11003609 = "业务要素值域修改失败";
	
	/**
	 * 11003610,业务要素值域对象的状态属性超出枚举范围
	 */
	public static final String C11003610 = "11003610";
	public static final String M11003610 = "业务要素值域对象的状态属性超出枚举范围";
	
	/**
	 * 11003611,删除业务要素值域对象不是末级
	 */
	public static final String C11003611 = "11003611";
	public static final String M11003611 = "删除业务要素值域对象不是末级";
	
	/**
	 * 11003612,业务要素值域对象的状态未启用
	 */
	public static final String C11003612 = "11003612";
	public static final String M11003612 = "业务要素值域对象的状态未启用";
	
	/**
	 * 11003613,上级层级数小于1
	 */
	public static final String C11003613 = "11003613";
	public static final String M11003613 = "上级层级数小于1";
	
	/**
	 * 11003614,业务要素不是层级要素
	 */
	public static final String C11003614 = "11003614";
	public static final String M11003614 = "业务要素不是层级要素";
	
	/**
	 * 11003615,业务要素值域不是末级
	 */
	public static final String C11003615 = "11003615";
	public static final String M11003615 = "业务要素值域不是末级";
	
	/**
	 * 11003616,上级财政对该值域的上级设置了'直接使用'规则
	 */
	public static final String C11003616 = "11003616";
	public static final String M11003616 = "上级财政对该值域的上级设置了'直接使用'规则";
	
	/**
	 * 11003617,新增该值域在上级财政中没有找到'可细化'和'可扩展'的规则
	 */
	public static final String C11003617 = "11003617";
	/**
	 * Names two acceptable rule kinds, refinable and extensible, as the ones looked for in the
	 * upper-level finance. It is the counterpart of 11003616, which covers the case where a
	 * direct-use rule was found instead.
	 */
	public static final String M11003617 = "新增该值域在上级财政中没有找到'可细化'和'可扩展'的规则";
	
	/**
	 * 11003618,业务要素的视图逻辑唯一标识为空或者是空字符串
	 */
	public static final String C11003618 = "11003618";
	public static final String M11003618 = "业务要素的视图逻辑唯一标识为空或者是空字符串";
	
	/**
	 * 11003619,当前登录财政区划与值域对象财政区划不一致
	 */
	public static final String C11003619 = "11003619";
	public static final String M11003619 = "当前登录财政区划与值域对象财政区划不一致";
	
	/**
	 * 11003620,要素值域编码不为'停用'状态
	 */
	public static final String C11003620 = "11003620";
	/**
	 * Near-duplicate wording of M11003733 in the source block, differing only in the quote marks
	 * around the status word. Again the code, not the text, separates the two areas.
	 */
	public static final String M11003620 = "要素值域编码不为'停用'状态";
	
	/**
	 * 11003621,业务要素值域删除失败
	 */
	public static final String C11003621 = "11003621";
	public static final String M11003621 = "业务要素值域删除失败";
	
	/**
	 * 11003622,业务要素值域状态设置失败
	 */
	public static final String C11003622 = "11003622";
	public static final String M11003622 = "业务要素值域状态设置失败";
	
	/**
	 * 11003623,层码结构的业务要素值域,上级节点为NULL
	 */
	public static final String C11003623 = "11003623";
	public static final String M11003623 = "层码结构的业务要素值域,上级节点为NULL";
	
	/**
	 * @description 11003624 查询业务要素值域VERSION(年月日格式)为NULL或空字符串 
	 */
	public static final String C11003624 = "11003624" ;
	public static final String M11003624 = "查询业务要素值域VERSION(年月日格式)为NULL或空字符串" ;

	/**
	 * @description 11003625   业务要素值域共享,中央、地方共用,下级财政不能维护值域
	 */
	public static final String C11003625 = "11003625" ;
	public static final String M11003625 = "业务要素值域共享,中央、地方共用,下级财政不能维护值域" ;
	
	/**
	 * @description 11003626 业务要素值域编码已经存在
	 */
	public static final String C11003626 = "11003626" ;
	public static final String M11003626 = "业务要素值域编码已经存在" ;
	
	/**
	 * @description 11003627 业务要素值域编码长度与定义不符
	 */
	public static final String C11003627 = "11003627" ;
	public static final String M11003627 = "业务要素值域编码长度与定义不符" ;
	
	/**
	 * @description 11003628 通过code查询财政值域的结果大于一条
	 */
	public static final String C11003628 = "11003628" ;
	public static final String M11003628 = "通过code查询财政值域的结果大于一条" ;
	
	/**
	 * @description 11003629  业务要素值域的编码已经被使用
	 */	
	public static final String C11003629 = "11003629" ;
	public static final String M11003629 = "业务要素值域的编码已经被使用" ;
	/**
	 * @description 11003630 业务要素值域的guid已经被使用
	 */	
	public static final String C11003630 = "11003630" ;
	public static final String M11003630 = "业务要素值域的guid已经被使用" ;
	
	/**
	 * 11003700,业务要素代码集于来源为空对象
	 */
	public static final String C11003700 = "11003700";
	/**
	 * Opens the 110037xx block for code-set sources. Like views, sources have no dedicated
	 * constructor overload, so their record details are not appended automatically.
	 */
	public static final String M11003700 = "业务要素代码集于来源为空对象";
	
	/**
	 * 11003701,业务要素代码集于来源ELEMENTCODE为空或者空字符串
	 */
	public static final String C11003701 = "11003701";
	public static final String M11003701 = "业务要素代码集于来源ELEMENTCODE为空或者空字符串";
	
	/**
	 * 11003702,业务要素代码集于来源对象新增失败
	 */
	public static final String C11003702 = "11003702";
	public static final String M11003702 = "业务要素代码集于来源对象新增失败";
	
	/**
	 * 11003703,业务要素代码集于来源对象不存在
	 */
	public static final String C11003703 = "11003703";
	public static final String M11003703 = "业务要素代码集于来源对象不存在";
	
	/**
	 * 11003704,业务要素代码集于来源对象修改失败
	 */
	public static final String C11003704 = "11003704";
	public static final String M11003704 = "业务要素代码集于来源对象修改失败";
	
	/**
	 * 11003705,业务要素代码集于来源对象主键guid为空对象或空字符串
	 */
	public static final String C11003705 = "11003705";
	public static final String M11003705 = "业务要素代码集于来源对象主键guid为空对象或空字符串";
	
	/**
	 * 11003706,业务要素代码集于来源对象的状态属性超出枚举范围
	 */
	public static final String C11003706 = "11003706";
	public static final String M11003706 = "业务要素代码集于来源对象的状态属性超出枚举范围";
	
	/**
	 * 11003707,业务要素代码集于来源对象删除失败
	 */
	public static final String C11003707 = "11003707";
	public static final String M11003707 = "业务要素代码集于来源对象删除失败";
	
	/**
	 * 11003708,业务要素代码集于来源对象的elementcode为空对象或空字符串
	 */
	public static final String C11003708 = "11003708";
	public static final String M11003708 = "业务要素代码集于来源对象的elementcode为空对象或空字符串";
	
	/**
	 * 11003712,业务要素代码集于来源对象的值集来源为空对象或者空字符串
	 */
	public static final String C11003712 = "11003712";
	public static final String M11003712 = "业务要素代码集于来源对象的值集来源为空对象或者空字符串";
	
	/**
	 * 11003713,业务要素代码集于来源无法停用
	 */
	public static final String C11003713 = "11003713";
	public static final String M11003713 = "业务要素代码集于来源无法停用";
	
	/**
	 * 11003714,业务要素代码集于来源对象的code为空对象或者空字符串
	 */
	public static final String C11003714 = "11003714";
	public static final String M11003714 = "业务要素代码集于来源对象的code为空对象或者空字符串";
	
	/**
	 * 11003715,业务要素代码集于来源对象的name为空对象或者空字符串
	 */
	public static final String C11003715 = "11003715";
	public static final String M11003715 = "业务要素代码集于来源对象的name为空对象或者空字符串";
	
	/**
	 * 11003716,业务要素代码集于来源对象的状态未启用
	 */
	public static final String C11003716 = "11003716";
	public static final String M11003716 = "业务要素代码集于来源对象的状态未启用";
	
	/**
	 * 11003717,业务要素代码集于来源对象的endTime为空或者空字符串
	 */
	public static final String C11003717 = "11003717";
	public static final String M11003717 = "业务要素代码集于来源对象的endTime为空或者空字符串";
	
	/**
	 * 11003718,业务要素代码集于来源对象的code长度超出物理列定义范围
	 */
	public static final String C11003718 = "11003718";
	public static final String M11003718 = "业务要素代码集于来源对象的code长度超出物理列定义范围";
	
	/**
	 * 11003719,业务要素代码集于来源对象的name长度超出物理列定义范围
	 */
	public static final String C11003719 = "11003719";
	public static final String M11003719 = "业务要素代码集于来源对象的name长度超出物理列定义范围";
	
	/**
	 * 11003720,业务要素代码集于来源对象的elementcode长度超出物理列定义范围
	 */
	public static final String C11003720 = "11003720";
	public static final String M11003720 = "业务要素代码集于来源对象的elementcode长度超出物理列定义范围";
	
	/**
	 * 11003721,业务要素代码集于来源对象的elementcode不是字母数字组合
	 */
	public static final String C11003721 = "11003721";
	public static final String M11003721 = "业务要素代码集于来源对象的elementcode不是字母数字组合";
	
	/**
	 * 11003722,业务要素代码集于来源对象的startTime超出定义长度
	 */
	public static final String C11003722 = "11003722";
	public static final String M11003722 = "业务要素代码集于来源对象的startTime超出定义长度";
	
	/**
	 * 11003723,业务要素代码集于来源对象的startTime格式不正确
	 */
	public static final String C11003723 = "11003723";
	public static final String M11003723 = "业务要素代码集于来源对象的startTime格式不正确";
	
	/**
	 * 11003724,业务要素代码集于来源对象的endTime超出定义长度
	 */
	public static final String C11003724 = "11003724";
	public static final String M11003724 = "业务要素代码集于来源对象的endTime超出定义长度";
	
	/**
	 * 11003725,业务要素代码集于来源对象的endTime格式不正确
	 */
	public static final String C11003725 = "11003725";
	public static final String M11003725 = "业务要素代码集于来源对象的endTime格式不正确";
	
	/**
	 * 11003726,业务要素代码集于来源对象的code重复
	 */
	public static final String C11003726 = "11003726";
	public static final String M11003726 = "业务要素代码集于来源对象的code重复";
	
	/**
	 * 11003727,业务要素代码集于来源对象的name重复
	 */
	public static final String C11003727 = "11003727";
	public static final String M11003727 = "业务要素代码集于来源对象的name重复";
	
	/**
	 * 11003728,业务要素代码集于来源的版本不一致
	 */
	public static final String C11003728 = "11003728";
	public static final String M11003728 = "业务要素代码集于来源的版本不一致";
	
	/**
	 * 11003729,业务要素代码集于来源的startTime大于endTime
	 */
	public static final String C11003729 = "11003729";
	public static final String M11003729 = "业务要素代码集于来源的startTime大于endTime";
	
	/**
	 * 11003730,业务要素代码集于来源的endTime小于当前时间
	 */
	public static final String C11003730 = "11003730";
	public static final String M11003730 = "业务要素代码集于来源的endTime小于当前时间";
	
	/**
	 * 11003731,不是同一个财政区划，不能执行此操作
	 */
	public static final String C11003731 = "11003731";
	public static final String M11003731 = "不是同一个财政区划，不能执行此操作";
	
	/**
	 * 11003732,要素值域编码重复
	 */
	public static final String C11003732 = "11003732";
	public static final String M11003732 = "要素值域编码重复";

	/**
	 * 11003733 要素值域编码不为停用状态
	 */
	public static final String C11003733 = "11003733";
	public static final String M11003733 = "要素值域编码不为停用状态";
	
	/**
	 * 11003734,业务要素代码集于来源的dsguid为空或者空字符串
	 */
	public static final String C11003734 = "11003734";
	public static final String M11003734 = "业务要素代码集于来源的dsguid为空或者空字符串";
	
	/**
	 * 11003735,新增业务要素代码集于来源的状态为'停用'状态'
	 */
	public static final String C11003735 = "11003735";
	public static final String M11003735 = "新增业务要素代码集于来源的状态为'停用'状态'";
	
	/**
	 * 11003736,业务要素代码集于来源的业务要素guid长度超出物理列定义范围
	 */
	public static final String C11003736 = "11003736";
	public static final String M11003736 = "业务要素代码集于来源的业务要素guid长度超出物理列定义范围";
	
	/**
	 * 11003737,业务要素代码集于来源的code含有空格
	 */
	public static final String C11003737 = "11003737";
	public static final String M11003737 = "业务要素代码集于来源的code含有空格";
	
	/**
	 * 11003738,业务要素代码集于来源的elementcode含有空格
	 */
	public static final String C11003738 = "11003738";
	public static final String M11003738 = "业务要素代码集于来源的elementcode含有空格";
	
	/**
	 * 11003739,业务要素代码集于来源的name含有空格
	 */
	public static final String C11003739 = "11003739";
	public static final String M11003739 = "业务要素代码集于来源的name含有空格";
	
	/**
	 * 11003740,业务要素代码集于来源的elementcode含有不是字母数字的字符
	 */
	public static final String C11003740 = "11003740";
	public static final String M11003740 = "业务要素代码集于来源的elementcode含有不是字母数字的字符";
	
	/**
	 * 11003741,业务要素代码集于来源的status为空
	 */
	public static final String C11003741 = "11003741";
	public static final String M11003741 = "业务要素代码集于来源的status为空";
	
	/**
	 * 11003742,业务要素代码集于来源对象的值集来源长度超出物理列定义范围
	 */
	public static final String C11003742 = "11003742";
	public static final String M11003742 = "业务要素代码集于来源对象的值集来源长度超出物理列定义范围";
	
	/**
	 * 11003743,业务要素代码集于来源JSON解析错误
	 */
	public static final String C11003743 = "11003743";
	/**
	 * Raised around JSON handling of a source. It is a parse-failure code, distinct from the
	 * field-validation codes above it, so it signals malformed input rather than an out-of-range
	 * value.
	 */
	public static final String M11003743 = "业务要素代码集于来源JSON解析错误";
	
	/**
	 * 11003744,请先配置与平台库的dblink
	 */
	public static final String C11003744 = "11003744";
	/**
	 * The final three pairs concern database setup rather than record validation: a required
	 * dblink to the platform database, and a stored procedure for creating synonyms that is absent
	 * or in an invalid state. They are environment problems, not user-input problems.
	 */
	public static final String M11003744 = "请先配置与平台库的dblink";
	
	/**
	 * 11003745,业务系统创建平台库同义词的的存储过程不存在
	 */
	public static final String C11003745 = "11003745";
	public static final String M11003745 = "业务系统创建平台库同义词的的存储过程不存在";
	
	/**
	 * 11003746,业务系统创建平台库同义词的存储过程处于无效状态
	 */
	public static final String C11003746 = "11003746";
	public static final String M11003746 = "业务系统创建平台库同义词的存储过程处于无效状态";
	

	
	/**
	 * Delegates straight to the framework constructor with code and message. This is the form to
	 * use with the C and M constants when no DTO is involved.
	 */
	public DataSetAppException(String code, String message) {
		super(code, message);
	}
	
	/**
	 * Carries only a message. The code stays at whatever default AppException gives when none is
	 * supplied, so handlers that branch on the code will not see any of the constants above.
	 */
	public DataSetAppException(String message) {
		super(message);
	}
	
	/**
	 * Unlike the two constructors above, this one and the three after it call AppException's
	 * no-argument constructor implicitly and then fill code and message through setters. Passing a
	 * literal null as the third argument is ambiguous between the four overloads and will not
	 * compile without a cast to one DTO type.
	 */
	public DataSetAppException(String code,String message,DataSetTypeDTO dsType){
		// With a null DTO the result matches the two-argument constructor, with no detail suffix,
		// so a missing record never causes a NullPointerException here.
		if(dsType == null){
			this.setCode(code);
			this.setMessage(message);
		}else{
			// The suffix begins with a comma so it reads as a continuation of the message. Any
			// getter returning null is rendered by StringBuilder as the text "null" rather than
			// failing. For example, guid "t1", name "A", createuser null and createtime null yield
			// ",业务要素类型对象信息:{guid:t1,name:A,createuser:null,createtime:null}".
			StringBuilder dtoString = new StringBuilder(",业务要素类型对象信息:");
			dtoString.append("{");
			dtoString.append("guid:").append(dsType.getGuid()).append(",");
			dtoString.append("name:").append(dsType.getName()).append(",");
			dtoString.append("createuser:").append(dsType.getCreateuser()).append(",");
			dtoString.append("createtime:").append(dsType.getCreatetime()).append("}");
			this.setCode(code);
			// String concatenation also turns a null message into the text "null". The stored
			// message would then begin "null,业务要素类型对象信息:{...}" instead of throwing.
			this.setMessage(message + dtoString);
		}
	}
	
	/**
	 * Same shape as the type overload but with a much longer field dump. The null check again
	 * falls back to the bare code and message.
	 */
	public DataSetAppException(String code,String message,DataSetDTO dsDTO){
		if(dsDTO == null){
			this.setCode(code);
			this.setMessage(message);
		}else{
			// Fields are written in a fixed order, each as "label:value," with the last closed by
			// "}". Anyone parsing these messages from logs must follow this order and these labels
			// exactly.
			StringBuilder dtoString = new StringBuilder(",业务要素对象信息:");
			dtoString.append("{");
			dtoString.append("guid:").append(dsDTO.getGuid()).append(",");
			dtoString.append("code:").append(dsDTO.getCode()).append(",");
			dtoString.append("name:").append(dsDTO.getName()).append(",");
			dtoString.append("elementcode:").append(dsDTO.getElementcode()).append(",");
			dtoString.append("alias:").append(dsDTO.getAlias()).append(",");
			dtoString.append("apply:").append(dsDTO.getApply()).append(",");
			dtoString.append("codemode:").append(dsDTO.getCodemode()).append(",");
			dtoString.append("publishname:").append(dsDTO.getPublishname()).append(",");
			dtoString.append("remark:").append(dsDTO.getRemark()).append(",");
			dtoString.append("status:").append(dsDTO.getStatus()).append(",");
			dtoString.append("starttime:").append(dsDTO.getStarttime()).append(",");
			dtoString.append("endtime:").append(dsDTO.getEndtime()).append(",");
			dtoString.append("version:").append(dsDTO.getVersion()).append(",");
			dtoString.append("typeguid:").append(dsDTO.getTypeguid()).append(",");
			dtoString.append("tablecode:").append(dsDTO.getTablecode()).append(",");
			
			dtoString.append("isexporttranslate:").append(dsDTO.getIsexporttranslate()).append(",");
			dtoString.append("exportranslateguidformat:").append(dsDTO.getExportranslateguidformat()).append(",");
			// The isacrossfiscal entry reads hasAcrossfiscal() rather than a get-style accessor,
			// so its output is whatever that method returns, typically a boolean rendered as true
			// or false.
			dtoString.append("isacrossfiscal:").append(dsDTO.hasAcrossfiscal()).append(",");
			dtoString.append("acrossfiscalformat:").append(dsDTO.getAcrossfiscalformat()).append(",");
			dtoString.append("cachetype:").append(dsDTO.getCachetype()).append(",");
			// The ispublic value comes from getPublic(). The label and the accessor name differ,
			// so search by the label text when matching log output back to this line.
			dtoString.append("ispublic:").append(dsDTO.getPublic()).append(",");
			dtoString.append("transactioncache:").append(dsDTO.getTransactioncache()).append(",");
			// The label is written as "codetyep" in the output string while the value comes from
			// getCodetype(). Log parsers must match the label as spelled here, and the closing "}"
			// ends the record.
			dtoString.append("codetyep:").append(dsDTO.getCodetype()).append("}");
			
			this.setCode(code);
			this.setMessage(message + dtoString);
		}
	}
	
	/**
	 * Builds a detail suffix for a rule DTO, falling back to the bare code and message when the
	 * DTO is null.
	 */
	public DataSetAppException(String code,String message,DataSetRuleDTO dsRuleDTO){
		if(dsRuleDTO == null){
			this.setCode(code);
			this.setMessage(message);
		}else{
			// This prefix text is the same as the one the range overload uses, so the prefix alone
			// does not tell a rule dump from a range dump. The rule form is recognisable by its
			// extra dsruletypeguid, dsrangeguid and indexnum fields.
			StringBuilder dtoString = new StringBuilder(",数据元值域对象信息:");
			dtoString.append("{");
			dtoString.append("guid:").append(dsRuleDTO.getGuid()).append(",");
			dtoString.append("dsguid:").append(dsRuleDTO.getDsguid()).append(",");
			dtoString.append("dsruletypeguid:").append(dsRuleDTO.getDsruletypeguid()).append(",");
			dtoString.append("dsrangeguid:").append(dsRuleDTO.getDsrangeguid()).append(",");
			dtoString.append("createtime:").append(dsRuleDTO.getCreatetime()).append(",");
			dtoString.append("indexnum:").append(dsRuleDTO.getIndexnum()).append("}");
			this.setCode(code);
			this.setMessage(message + dtoString);
		}
	}
	
	/**
	 * The smallest of the DTO overloads, recording only a range's identity, owner and creation
	 * time. The null branch behaves like the other three.
	 */
	public DataSetAppException(String code,String message,DataSetRangeDTO dsRangeDTO){
		if(dsRangeDTO == null){
			this.setCode(code);
			this.setMessage(message);
		}else{
			// Same prefix as the rule overload. With guid "r1", dsguid "d1" and createtime null,
			// the message becomes the given text followed by
			// ",数据元值域对象信息:{guid:r1,dsguid:d1,createtime:null}".
			StringBuilder dtoString = new StringBuilder(",数据元值域对象信息:");
			dtoString.append("{");
			dtoString.append("guid:").append(dsRangeDTO.getGuid()).append(",");
			dtoString.append("dsguid:").append(dsRangeDTO.getDsguid()).append(",");
			dtoString.append("createtime:").append(dsRangeDTO.getCreatetime()).append("}");
			this.setCode(code);
			this.setMessage(message + dtoString);
		}
	}
}
