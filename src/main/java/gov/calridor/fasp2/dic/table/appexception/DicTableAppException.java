/*
 * Defines the error codes and messages for the table and column dictionary, and an exception type
 * that carries them. Each pair of constants holds a numbered code string from 11001001 to 11001090
 * and the Chinese message that goes with it. Callers choose a matching pair and pass both to a
 * constructor. The two-argument constructor hands them to the superclass as they are. The
 * constructors that take a table or column DTO also append a brace-wrapped snapshot of that DTO's
 * fields to the message, so the report shows which record caused the error.
 */
package gov.calridor.fasp2.dic.table.appexception;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

/**
 * The class is final and adds no fields beyond the constants, so everything it carries sits in the
 * code and message that AppException holds. The constants follow one naming rule: CNNNNNNNN holds
 * the code string, and MNNNNNNNN with the same digits holds its message. Some messages state
 * limits, such as 20 characters for a managed table name or 27 for tableName. This class only
 * carries that text and checks none of it, so changing a message changes what is reported, not
 * what is enforced.
 */
public final class DicTableAppException extends AppException {

    /** serialVersionUID */
    private static final long serialVersionUID = -2939265895118451579L;

    /** 11001001 */
    public static final String C11001001 = "11001001";
    /** DicTableDTO对象为null */
    public static final String M11001001 = "DicTableDTO对象为null";

    /** 11001002 */
    public static final String C11001002 = "11001002";
    /** tablecode为空或空字符串 */
    public static final String M11001002 = "tablecode为空或空字符串";

    /** 11001003 */
    public static final String C11001003 = "11001003";
    /** tabletype为null */
    public static final String M11001003 = "tabletype为null";

    /** 11001004 */
    public static final String C11001004 = "11001004";
    /** DicColumnDTO对象为null */
    public static final String M11001004 = "DicColumnDTO对象为null";

    /** 11001005 */
    public static final String C11001005 = "11001005";
    /** name为null或为空字符串 */
    public static final String M11001005 = "name为null或为空字符串";

    /** 11001006 */
    public static final String C11001006 = "11001006";
    /** appid为null或空字符串 */
    public static final String M11001006 = "appid为null或空字符串";

    /** 11001007 */
    public static final String C11001007 = "11001007";
    /** dbtablename为null或空字符串 */
    public static final String M11001007 = "dbtablename为null或空字符串";

    /** 11001008 */
    public static final String C11001008 = "11001008";
    /** viewtablename为null或为空字符串 */
    public static final String M11001008 = "viewtablename为null或为空字符串";

    /** 11001009 */
    public static final String C11001009 = "11001009";
    /** datatype为null或空字符串 */
    public static final String M11001009 = "datatype为null或空字符串";

    /** 11001010 */
    public static final String C11001010 = "11001010";
    /** 托管表的表名长度不能大于20 */
    public static final String M11001010 = "托管表的表名长度不能大于20";

    /** 11001011 */
    public static final String C11001011 = "11001011";
    /** 该表在缓存中已存在 */
    public static final String M11001011 = "该表在缓存中已存在";

    /** 11001012 */
    public static final String C11001012 = "11001012";
    /** 该表在数据库中已存在 */
    public static final String M11001012 = "该表在数据库中已存在";

    /** 11001013 */
    public static final String C11001013 = "11001013";
    /** 该表没有定义列 */
    public static final String M11001013 = "该表没有定义列";

    /** 11001014 */
    public static final String C11001014 = "11001014";
    /** 该表没有定义中文名 */
    public static final String M11001014 = "该表没有定义中文名";

    /** 11001015 */
    public static final String C11001015 = "11001015";
    /** 该表没有定义产品标识 */
    public static final String M11001015 = "该表没有定义产品标识";

    /** 11001016 */
    public static final String C11001016 = "11001016";
    /** 物理表名最大20个字符 */
    public static final String M11001016 = "物理表名最大20个字符";

    /** 11001017 */
    public static final String C11001017 = "11001017";
    /** tabletype不允许修改 */
    public static final String M11001017 = "tabletype不允许修改";

    /** 11001018 */
    public static final String C11001018 = "11001018";
    /** tablecode不允许修改 */
    public static final String M11001018 = "tablecode不允许修改";

    /** 11001019 */
    public static final String C11001019 = "11001019";
    /** Version不允许手动修改 */
    public static final String M11001019 = "Version不允许手动修改";

    /** 11001020 */
    public static final String C11001020 = "11001020";
    /** 物理表名不可修改 */
    public static final String M11001020 = "物理表名不可修改";

    /** 11001021 */
    public static final String C11001021 = "11001021";
    /** appid为空或空字符串 */
    public static final String M11001021 = "appid为空或空字符串";

    /** 11001022 */
    public static final String C11001022 = "11001022";
    /** isuses状态不可修改 */
    public static final String M11001022 = "isuses状态不可修改";

    /** 11001023 */
    public static final String C11001023 = "11001023";
    /** 列已经存在 */
    public static final String M11001023 = "列已经存在";

    /** 11001024 */
    public static final String C11001024 = "11001024";
    /** 设置的扩展属性和现有属性重复 */
    public static final String M11001024 = "设置的扩展属性和现有属性重复";

    /** 11001025 */
    public static final String C11001025 = "11001025";
    /** 表名不可设置成中文 */
    public static final String M11001025 = "表名不可设置成中文";

    /** 11001026 */
    public static final String C11001026 = "11001026";
    /** 视图名不可设置成中文 */
    public static final String M11001026 = "视图名不可设置成中文";

    /** 11001027 */
    public static final String C11001027 = "11001027";
    /** 列对应的数据元对象为空 */
    public static final String M11001027 = "列对应的数据元对象为空";

    /** 11001028 */
    public static final String C11001028 = "11001028";
    /** 不在列类型定义范围之内 */
    public static final String M11001028 = "不在列类型定义范围之内";

    /** 11001029 */
    public static final String C11001029 = "11001029";
    /** tableName为null或空字符串 */
    public static final String M11001029 = "tableName为null或空字符串";

    /** 11001030 */
    public static final String C11001030 = "11001030";
    /** tablepart为null或空字符串 */
    public static final String M11001030 = "tablepart为null或空字符串";

    /** 11001031 */
    public static final String C11001031 = "11001031";
    /** tableName长度超过27 */
    public static final String M11001031 = "tableName长度超过27";

    /** 11001032 */
    public static final String C11001032 = "11001032";
    /** ISPROVINCEORYEARPATITION不为0或1 */
    public static final String M11001032 = "ISPROVINCEORYEARPATITION不为0或1";

    /** 11001033 */
    public static final String C11001033 = "11001033";
    /** tablepart参数有误 */
    public static final String M11001033 = "tablepart参数有误";

    /** 11001034 */
    public static final String C11001034 = "11001034";
    /** columnCode为空或null */
    public static final String M11001034 = "columnCode为空或null";

    /** 11001035 */
    public static final String C11001035 = "11001035";
    /** year或province分区字段为空 */
    public static final String M11001035 = "year或province分区字段为空";

    /** 11001036 */
    public static final String C11001036 = "11001036";
    /** flag参数有误 */
    public static final String M11001036 = "flag参数有误";

    /** 11001037 */
    public static final String C11001037 = "11001037";
    /** 物理表不存在 */
    public static final String M11001037 = "物理表不存在";

    /** 11001038 */
    public static final String C11001038 = "11001038";
    /** indexname为空或null */
    public static final String M11001038 = "indexname为空或null";

    /** 11001039 */
    public static final String C11001039 = "11001039";
    /** 视图名称为空或null */
    public static final String M11001039 = "视图名称为空或null";

    /** 11001040 */
    public static final String C11001040 = "11001040";
    /** 表字段长度设置不正确 */
    public static final String M11001040 = "表字段长度设置不正确";

    /** 11001041 */
    public static final String C11001041 = "11001041";
    /** 表字段长度设置不能小于原有长度 */
    public static final String M11001041 = "表字段长度设置不能小于原有长度";

    /** 11001042 */
    public static final String C11001042 = "11001042";
    /** dbcolumncode为null或者为空字符串 */
    public static final String M11001042 = "dbcolumncode为null或者为空字符串";

    /** 11001043 */
    public static final String C11001043 = "11001043";
    /** year为null或者为空字符串 */
    public static final String M11001043 = "year为null或者为空字符串";

    /** 11001044 */
    public static final String C11001044 = "11001044";
    /** province为null或者为空字符串 */
    public static final String M11001044 = "province为null或者为空字符串";

    /** 11001045 */
    public static final String C11001045 = "11001045";
    /** 表保存失败 */
    public static final String M11001045 = "表保存失败";

    /** 11001046 */
    public static final String C11001046 = "11001046";
    /** 表扩展属性保存失败 */
    public static final String M11001046 = "表扩展属性保存失败";

    /** 11001047 */
    public static final String C11001047 = "11001047";
    /** 托管表验证视图名不能为空 */
    public static final String M11001047 = "托管表验证视图名不能为空";

    /** 11001048 */
    public static final String C11001048 = "11001048";
    /** 定义可修改视图时视图名不能为空 */
    public static final String M11001048 = "定义可修改视图时视图名不能为空";

    /** 11001049 */
    public static final String C11001049 = "11001049";
    /** 分区类型不一致 */
    public static final String M11001049 = "分区类型不一致";

    /** 11001050 */
    public static final String C11001050 = "11001050";
    /** 表更新失败 */
    public static final String M11001050 = "表更新失败";

    /** 11001051 */
    public static final String C11001051 = "11001051";
    /** 扩展表更新失败 */
    public static final String M11001051 = "扩展表更新失败";

    /** 11001052 */
    public static final String C11001052 = "11001052";
    /** 表字段更新失败 */
    public static final String M11001052 = "表字段更新失败";

    /** 11001053 */
    public static final String C11001053 = "11001053";
    /** 表字段版本号失败 */
    public static final String M11001053 = "表字段版本号失败";

    /** 11001054 */
    public static final String C11001054 = "11001054";
    /** 表版本号失败 */
    public static final String M11001054 = "表版本号失败";

    /** 11001055 */
    public static final String C11001055 = "11001055";
    /** 表字段集合对象为null */
    public static final String M11001055 = "表字段集合对象为null";

    /** 11001056 */
    public static final String C11001056 = "11001056";
    /** 表字段对象唯一标识为null */
    public static final String M11001056 = "表字段对象唯一标识为null";

    /** 11001057 */
    public static final String C11001057 = "11001057";
    /** 刷新表分区失败 */
    public static final String M11001057 = "刷新表分区失败";

    /** 11001058 */
    public static final String C11001058 = "11001058";
    /** COLUMNCODE重复 */
    public static final String M11001058 = "COLUMNCODE重复";

    /** 11001059 */
    public static final String C11001059 = "11001059";
    /** 表字段没有在数据库或者缓存中找到 */
    public static final String M11001059 = "表字段没有在数据库或者缓存中找到";

    /** 11001060 */
    public static final String C11001060 = "11001060";
    /** 表字段引用数据元guid为空或者空字符串 */
    public static final String M11001060 = "表字段引用数据元guid为空或者空字符串";

    /** 11001061 */
    public static final String C11001061 = "11001061";
    /** 表字段修改小于原始表字段长度 */
    public static final String M11001061 = "表字段修改小于原始表字段长度";

    /** 11001062 */
    public static final String C11001062 = "11001062";
    /** 列扩展属性保存失败 */
    public static final String M11001062 = "列扩展属性保存失败";

    /** 11001063 */
    public static final String C11001063 = "11001063";
    /** 新增列保存失败 */
    public static final String M11001063 = "新增列保存失败";

    /** 11001064 */
    public static final String C11001064 = "11001064";
    /** 列扩展属性修改失败 */
    public static final String M11001064 = "列扩展属性修改失败";

    /** 11001065 */
    public static final String C11001065 = "11001065";
    /** 表分区情况和注册表中分区标识一致,不能刷新 */
    public static final String M11001065 = "表分区情况和注册表中分区标识一致,不能刷新";

    /** 11001066 */
    public static final String C11001066 = "11001066";
    /** 同步标识字段值不为1，不能进行同步 */
    public static final String M11001066 = "同步标识字段值不为1，不能进行同步";

    /** 11001067 */
    public static final String C11001067 = "11001067";
    /** 只有可修改视图类型的表才能进行刷新分区操作 */
    public static final String M11001067 = "只有可修改视图类型的表才能进行刷新分区操作";

    /** 11001068 */
    public static final String C11001068 = "11001068";
    /** 表字段引用的数据元字段为空或者空字符串 */
    public static final String M11001068 = "表字段引用的数据元字段为空或者空字符串";

    /** 11001069 */
    public static final String C11001069 = "11001069";
    /** 选择的分区类型参数有误 */
    public static final String M11001069 = "选择的分区类型参数有误";

    /** 11001070 */
    public static final String C11001070 = "11001070";
    /** 查询产品所在域返回的对象为空 */
    public static final String M11001070 = "查询产品所在域返回的对象为空";

    /** 11001071 */
    public static final String C11001071 = "11001071";
    /** tablecode对象集合为空 */
    public static final String M11001071 = "tablecode对象集合为空";

    /** 11001072 */
    public static final String C11001072 = "11001072";
    /** columnid为空或者空字符串 */
    public static final String M11001072 = "columnid为空或者空字符串";

    /** 11001073 */
    public static final String C11001073 = "11001073";
    /** DicTableDTO类columns属性为null或个数小于1 */
    public static final String M11001073 = "DicTableDTO类columns属性为null或个数小于1";

    /** 11001074 */
    public static final String C11001074 = "11001074";
    /** 列日志对象的guid为空或者空字符串 */
    public static final String M11001074 = "列日志对象的guid为空或者空字符串";

    /** 11001075 */
    public static final String C11001075 = "11001075";
    /** datalength长度为0 */
    public static final String M11001075 = "datalength长度为0";

    /** 11001076 */
    public static final String C11001076 = "11001076";
    /** columncode为空或者空字符串 */
    public static final String M11001076 = "columncode为空或者空字符串";

    /** 11001077 */
    public static final String C11001077 = "11001077";
    /** 创建的托管表没有GUID主键字段 */
    public static final String M11001077 = "创建的托管表没有GUID主键字段";

    /** 11001078 */
    public static final String C11001078 = "11001078";
    /** 表中已存在主键，不能重复添加 */
    public static final String M11001078 = "表中已存在主键，不能重复添加";

    /** 11001079 */
    public static final String C11001079 = "11001079";
    /** DicColumnDTO对象name属性为null或者空字符串 */
    public static final String M11001079 = "DicColumnDTO对象name属性为null或者空字符串";

    /** 11001080 */
    public static final String C11001080 = "11001080";
    /** DicColumnDTO对象columncode属性为null或者空字符串 */
    public static final String M11001080 = "DicColumnDTO对象columncode属性为null或者空字符串";

    /** 11001081 */
    public static final String C11001081 = "11001081";
    /** 导入脚本备份数据失败 */
    public static final String M11001081 = "导入脚本备份数据失败";

    /** 11001082 */
    public static final String C11001082 = "11001082";
    /** 主键对应的列字段为空或者空字符串 */
    public static final String M11001082 = "主键对应的列字段为空或者空字符串";

    /** 11001083 */
    public static final String C11001083 = "11001083";
    /** DicColumnDTO对象deid属性为null或者空字符串 */
    public static final String M11001083 = "DicColumnDTO对象deid属性为null或者空字符串";

    /** 11001084 */
    public static final String C11001084 = "11001084";
    /** 托管表创建失败 */
    public static final String M11001084 = "托管表创建失败";

    /** 11001085 */
    public static final String C11001085 = "11001085";
    /** 该列信息没有表定义 */
    public static final String M11001085 = "该列信息没有表定义";

    /** 11001086 */
    public static final String C11001086 = "11001086";
    /** 实体对象的islocal属性为空或者空字符串 */
    public static final String M11001086 = "实体对象的islocal属性为空或者空字符串";

    /** 11001087 */
    public static final String C11001087 = "11001087";
    /** 该版本号对应的备份数据部存在，不能进行恢复 */
    public static final String M11001087 = "该版本号对应的备份数据部存在，不能进行恢复";

    /** 11001088 */
    public static final String C11001088 = "11001088";
    /** 引用的数据元与表中 其他列存在重复 */
    public static final String M11001088 = "引用的数据元与表中 其他列存在重复";

    /** 11001089 */
    public static final String C11001089 = "11001089";
    /** 表字段中的datasync字段值为0，不能刷新分区 */
    public static final String M11001089 = "表字段中的datasync字段值为0，不能刷新分区";

    /** 11001090 */
    public static final String C11001090 = "11001090";
    /** 列引用的数据元不能为空 */
    public static final String M11001090 = "列引用的数据元不能为空";

    /**
     * 无参数构造。
     */
    public DicTableAppException() {
    }

    /**
     * 增加对异常代码和异常消息的指定。
     * @param code
     * @param message
     */
    public DicTableAppException(String code, String message) {
        // Passes code and message straight to the AppException constructor with no DTO detail
        // added. Use this form when no table or column is involved, or when the extra field dump
        // is not wanted in the message.
        super(code, message);
    }

    /**
     * 异常描述中增加具体表对象信息。
     * @param code
     * @param message
     * @param tableDTO
     */
    public DicTableAppException(String code, String message, DicTableDTO tableDTO) {
        // 检查参数
        if (tableDTO == null) {
            // This constructor makes no explicit super call, so Java first runs AppException's
            // no-argument constructor. Code and message are then set afterwards through the
            // inherited setters. With a null DTO, the outcome matches the two-argument constructor
            // in content, but it is reached through setters rather than the superclass
            // constructor.
            this.setCode(code);
            // The message is stored as given, so a null message stays null here. The non-null
            // branch behaves differently: String.valueOf turns a null message into the text null
            // before appending the snapshot.
            this.setMessage(message);
        } else {
            // 创建描述具体表信息的字符串
            String dtoString = new StringBuilder(",dicTable对象信息:{").append("year:").append(tableDTO.getYear())
                    .append(",province:").append(tableDTO.getProvince()).append(",tablecode:")
                    .append(tableDTO.getTablecode()).append(",name:").append(tableDTO.getName()).append(",remark:")
                    .append(tableDTO.getRemark()).append(",tabletype:").append(tableDTO.getTabletype())
                    .append(",version:").append(tableDTO.getVersion()).append(",dbtablename:")
                    .append(tableDTO.getDbtabname()).append(",appid:").append(tableDTO.getAppid()).append(",exp:")
                    .append(tableDTO.getExp()).append(",tablepart:").append(tableDTO.getTablepart()).append(",isshow:")
                    .append(tableDTO.isShow()).append(",dbimpflag:").append(tableDTO.getDbimpflag()).append(",issys:")
                    .append(tableDTO.isSys()).append(",isuses:").append(tableDTO.isUses()).append(",viewtablename:")
                    .append(tableDTO.getViewtablename()).append(",collength:").append(tableDTO.getListCol().size())
                    .append("}").toString();
            // 设置异常编码和异常消息
            this.setCode(code);
            // The final message is the caller's message followed directly by the snapshot, with
            // the snapshot's leading comma acting as the separator. For example, M11001013 with a
            // table whose tablecode is T1 and whose name is N gives the M11001013 text followed by
            // ",dicTable对象信息:{year:" and so on up to ",tablecode:T1,name:N," and the rest.
            // StringBuilder.append of a null field value writes the word null into the text. The
            // collength entry is the size of the table's column list, not a length read from the
            // database.
            this.setMessage(new StringBuilder(String.valueOf(message)).append(dtoString).toString());
        }
    }

    /**
     * 异常描述中增加表中对应具体列的描述。
     * @param code
     * @param message
     * @param columnDTO
     */
    public DicTableAppException(String code, String message, DicColumnDTO columnDTO) {
        // Column variant of the table constructor above, with the same two branches. A null DTO
        // leaves only the given code and message. A non-null DTO appends a field snapshot, so the
        // same C/M constants can describe a column-level failure together with the offending
        // column.
        if (columnDTO == null) {
            // Set through the inherited setter after the implicit no-argument super call, exactly
            // as in the table constructor.
            this.setCode(code);
            // Stored as given, so a null message stays null in this branch only.
            this.setMessage(message);
        } else {
            // The snapshot covers the owning table's year, province and tablecode, then the
            // column's identifiers, type information (datatype, datalength, scale), nullability,
            // default value, data element and csid references, exp, system and usage flags, and
            // dbcolumncode. The prefix text is the same dicTable label that the table constructor
            // uses, so a reader tells the two kinds apart by the keys, such as columnid or
            // datatype, not by the label. The getters run in the order written, and a null value
            // appears as the text null, as StringBuilder.append does for a null object.
            String dtoString = new StringBuilder(",dicTable对象信息:{").append("year:").append(columnDTO.getYear())
                    .append(",province:").append(columnDTO.getProvince()).append(",tablecode:")
                    .append(columnDTO.getTablecode()).append(",columnid:").append(columnDTO.getColumnid())
                    .append(",columncode:").append(columnDTO.getColumncode()).append(",columnid:")
                    .append(columnDTO.getColumnid()).append(",version:").append(columnDTO.getVersion()).append(",name:")
                    .append(columnDTO.getName()).append(",datatype:").append(columnDTO.getDatatype())
                    .append(",datalength:").append(columnDTO.getDatalength()).append(",scale:")
                    .append(columnDTO.getScale()).append(",version:").append(columnDTO.getVersion())
                    .append(",nullable:").append(columnDTO.isNullable()).append(",defaulevalue:")
                    .append(columnDTO.getDefaultvalue()).append(",deid:").append(columnDTO.getDeid()).append(",csid:")
                    .append(columnDTO.getCsid()).append(",exp:").append(columnDTO.getExp()).append(",issys:")
                    .append(columnDTO.isSys()).append(",dbcolumncode:").append(columnDTO.getDbcolumncode())
                    .append(",isuses:").append(columnDTO.isUses()).append("}").toString();
            // The code is set exactly as passed in. No check here ties it to the message constant
            // with the same digits, so a mismatched pair is stored as it is.
            this.setCode(code);
            // As in the table constructor, String.valueOf prints a null message as null, and the
            // snapshot follows with no space between them. For example, C11001023 and M11001023
            // with a column whose columncode is C1 gives code 11001023 and a message made of the
            // M11001023 text followed by ",dicTable对象信息:{year:", later ",columncode:C1", and then
            // the remaining fields.
            this.setMessage(new StringBuilder(String.valueOf(message)).append(dtoString).toString());
        }
    }
}
