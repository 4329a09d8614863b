/*
 * Carries a data-right error as a code and message, optionally followed by a readable dump of a
 * dictionary table or column object. Callers pass a matching pair of the constants below, such as
 * C11001015 with M11001015, and read both back through the inherited code and message. Every
 * constructor with arguments ends up setting both values. The no-argument constructor sets
 * neither.
 */
package gov.calridor.fasp2.buscommon.dataright.drcommon;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;

/**
 * <pre>
 * 描述：
 *  数据权限相关的异常
 * </pre>
 *
 */
public class DataRightAppException extends AppException {

	/**
	 * Constants come in pairs: each C... holds an error code and the M... with the same suffix
	 * holds its message text, and the two are meant to be passed together to a constructor.
	 */
	public static final String	C11001001	=	"11001001";

	public static final String	M11001001	=	"DicTableDTO对象为null";
    
    public static final String	C11001002	=	"11001002";
    
    public static final String	M11001002	=	"产品guid不能为空";

    public static final String	C11001003	=	"11001003";
    
    public static final String	M11001003	=	"数据权限guid不能为空";

    public static final String	C11001004	=	"11001004";
    
    public static final String	M11001004	=	"数据权限对象不能为空";
    
    public static final String	C11001005	=	"11001005";
    
    public static final String	M11001005	=	"产品标识不能为空";
    
    public static final String	C11001006	=	"11001006";
    
    public static final String	M11001006	=	"年度不能为空";
    
    public static final String	C11001007	=	"11001007";
    
    public static final String	M11001007	=	"区划不能为空";

    public static final String	C11001008	=	"11001008";
    
    public static final String	M11001008	=	"创建人不能为空";

    public static final String	C11001009	=	"11001009";
    
    public static final String	M11001009	=	"创建时间不能为空";

    public static final String	C11001010	=	"11001010";
    
    public static final String	M11001010	=	"数据权限保存失败";
    
    public static final String	C11001011	=	"11006011";
    
    public static final String	M11001011	=	"数据权限和范围规则的维护关系对象不能为空";
    
    public static final String	C11001012	=	"11006012";
    
    public static final String	M11001012	=	"范围规则guid不能为空";
    
    public static final String	C11001013	=	"11006013";
    
    public static final String	M11001013	=	"数据权限名称不能为空";
    
    public static final String	C11001014	=	"11006014";

    public static final String	M11001014	=	"数据权限名称已存在";
    
    public static final String	C11001015	=	"11006015";
    
    public static final String	M11001015	=	"角色guid不能为空";

/**
 * Sets neither code nor message, so both stay at whatever the base class starts with.
 */
public DataRightAppException() {
    }

    /**
     * Hands both values to the base constructor. The two overloads below instead rely on the
     * implicit no-argument super call and then use the setters.
     */
    public DataRightAppException(String code, String message) {
        super(code,message);
    }
    
    /**
     * 异常信息后追加表对象的信息；tableDTO为null时只使用message。
     * @param code
     * @param message
     * @param tableDTO
     */
    public DataRightAppException(String code, String message, DicTableDTO tableDTO)
    {
    	// A null table gives the same result as the two-argument form: the message is kept
    	// unchanged.
    	if (tableDTO == null) {
    		setCode(code);
    		setMessage(message);
    	} else {
    		// The dump begins with a comma so it reads as a continuation of the caller's message,
    		// giving messageText,dicTable...:{year:...,...}. The collength entry is the size of
    		// getListCol(), so it reports how many columns the table has, not what they are.
    		StringBuilder infoBuilder = new StringBuilder();
    		infoBuilder.append(",dicTable对象信息:")
    				   .append("{year:").append(tableDTO.getYear())
    				   .append(",province:").append(tableDTO.getProvince())
            		   .append(",tablecode:").append(tableDTO.getTablecode())
            		   .append(",name:").append(tableDTO.getName())
            		   .append(",remark:").append(tableDTO.getRemark())
            		   .append("tabletype:").append(tableDTO.getTabletype())
            		   .append(",version:").append(tableDTO.getVersion())
            		   .append(",dbtablename:").append(tableDTO.getDbtabname())
            		   .append(",appid:").append(tableDTO.getAppid())
            		   .append(",exp:").append(tableDTO.getExp())
            		   .append(",tablepart:").append(tableDTO.getTablepart())
            		   .append(",isshow:").append(tableDTO.isShow())
            		   .append(",dbimpflag:").append(tableDTO.getDbimpflag())
            		   .append(",issys:").append(tableDTO.isSys())
            		   .append(",isuses:").append(tableDTO.isUses())
            		   .append(",viewtablename:").append(tableDTO.getViewtablename())
            		   .append(",collength:").append(tableDTO.getListCol().size())
            		   .append("}");
    		setCode(code);
    		// Only the message grows. The code stays exactly as passed, so code-based handling is
    		// not affected by the dump.
    		setMessage(message + infoBuilder.toString());
    	}
    }
    
    /**
     * 异常信息后追加列对象的信息；columnDTO为null时只使用message。
     * @param code
     * @param message
     * @param columnDTO
     */
    public DataRightAppException(String code, String message, DicColumnDTO columnDTO)
    {
    	// A null column gives the same result as the two-argument form.
    	if (columnDTO == null) {
    		setCode(code);
    		setMessage(message);
    	} else {
    		StringBuilder infoBuilder = new StringBuilder();
    		// Uses the same layout and the same leading label as the table overload, but the
    		// values come from the column object. Read the field names to tell a column dump from
    		// a table dump.
    		infoBuilder.append(",dicTable对象信息:")
    				   .append("{year:").append(columnDTO.getYear())
    				   .append(",province:").append(columnDTO.getProvince())
            		   .append(",tablecode:").append(columnDTO.getTablecode())
            		   .append(",columnid:").append(columnDTO.getColumnid())
            		   .append(",columncode:").append(columnDTO.getColumncode())
            		   .append("columnid:").append(columnDTO.getColumnid())
            		   .append(",version:").append(columnDTO.getVersion())
            		   .append(",name:").append(columnDTO.getName())
            		   .append(",datatype:").append(columnDTO.getDatatype())
            		   .append(",datalength:").append(columnDTO.getDatalength())
            		   .append(",scale:").append(columnDTO.getScale())
            		   .append(",version:").append(columnDTO.getVersion())
            		   .append(",nullable:").append(columnDTO.isNullable())
            		   .append(",defaulevalue:").append(columnDTO.getDefaultvalue())
            		   .append(",deid:").append(columnDTO.getDeid())
            		   .append(",csid:").append(columnDTO.getCsid())
            		   .append(",exp:").append(columnDTO.getExp())
            		   .append(",issys:").append(columnDTO.isSys())
            		   .append(",dbcolumncode:").append(columnDTO.getDbcolumncode())
            		   .append(",isuses:").append(columnDTO.isUses())
            		   .append("}");
    		setCode(code);
    		setMessage(message + infoBuilder.toString());
    	}
    }
}
