/*
 * Holds shared string and number constants for the dictionary module: built-in and finance
 * division codes and names, the compact date pattern, dictionary item action codes, column data
 * type names, data set type codes, and table names or table-name fragments.
 */
package gov.calridor.fasp2.dic.util;

/**
 * Has only public static final fields, so callers read its values directly without creating an
 * instance.
 */
public final class DicGlobalVariable {

	// 平台内置维度编码
	public static final String FASPPROVINCECODE = "00";

	// 平台内置维度名称
	public static final String FASPPROVINCENAME = "平台内置";

	// 财政部编码
	public static final String FINANCEROVINCECODE = "87";

	// 时间简单编码设计，无分隔符
	public static final String SIMPLEFORMATYYYYMMDD = "yyyyMMdd";

	// 财政部名称
	public static final String FINANCEROVINCEENAME = "财政部";

	// 字典项增加动作编码
	public static final String ACTION_ADD = "1";

	// 字典项的编辑动作编码
	public static final String ACTION_EDIT = "2";

	// 字典项的删除动作编码
	public static final String ACTION_DELETE = "3";

	// 字典项目字段类型变长
	public static final String DICCOLUMN_DATATYPE_VAR2 = "VARCHAR2";

	// 字典项目字段类型定长
	public static final String DICCOLUMN_DATATYPE_CHAR = "CHAR";

	// 字典项目字段类型数字
	public static final String DICCOLUMN_DATATYPE_NUM = "NUMBER";

	// 字典项目字段类型大对象
	public static final String DICCOLUMN_DATATYPE_CLOB = "CLOB";

	// 数据集类型中系统业务表类型
	public static final String DICCOLUMN_DETYPE_SHEAD = "30";

	// 财政部管理区划表
	public static final String FINANCE_PROVINCE_TABLE = "fasp_t_pubadmdiv";

	// 财政部管理区划数据GUID
	public static final String FINANCE_PROVINCE_GUID = "87MKpHC2cI";

	// 行政区划数据元
	public static final String FINANCE_PROVINCE_ELEMENTCODE = "ADMDIV";

	// 字典体系翻译表表名头
	public static final String DICDS_TABLECODE_HEAD = "FASP_T_PUB";

	// 字典体系编码尾部
	public static final String DICDS_COLUMNCODE_FOOT = "_VIEWWHERE";

	// 字典体系过渡表头
	public static final String FASP_T_DICTABLEEXP = "FASP_T_DICTABLEEXP_";

	// 字典项过渡表字段
	public static final String FASP_T_DICCOLUMNEXP = "FASP_T_DICCOLUMNEXP_";

	// 字典项表字段
	public static final String FASP_T_DICCOLUMNREG = "FASP_T_DICCOLUMN";

	// 字典项表
	public static final String FASP_T_DICTABLEREG = "FASP_T_DICTABLE";
	
	// 字典项日志表
	public static final String FASP_T_DICTABLELOG = "FASP_T_DICTABLELOG";

	// 字典项日志表字段
	public static final String FASP_T_DICCOLUMNLOG = "FASP_T_DICCOLUMNLOG";

	// 数据集类型财政系统业务表：表关联的字典项的主键编码为 VIEWID
	public static final String DICDSTYPEFINANCEIN = "100000";

	// 数据集类型系统外业务表：可能是自己创建的主键也可能是系统配置的主键或者号段,但是不在平台注册
	public static final String DICDSTYPESYSTEMOUT = "200000";

	// 数据集类型系统内业务表：系统主键或号段已经在平台注册
	public static final String DICDSTYPESYSTEMIN = "300000";

	// 数据版本控制最大版本数
	public static final int MAXVERSIONNUMBER = 5;

	// 字典项的数据类型中Guid类型的ID
	public static final String DICDSTYPEGUID = "200100";

}
