/*
 * Holds the error codes and user-facing messages for ledger operations, and an exception type that
 * carries one code and one message. Each CGL code constant has an MGL message constant with the
 * same number beside it, for example CGL0001 with MGL0001. Callers pass a code and a message to
 * the constructor.
 */
package gov.calridor.fasp2.gl.ledger.ledger.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * 
 * <p>
 * Description: 台账异常类<br/>
 * <p>
 *
 *
 */
public class LedgerAppexception extends AppException
{

    /**
     * 序列化标识
     */
    private static final long serialVersionUID = 1L;

    /**
     * 新增台账科目编码重复
     */
    public static final String CGL0001 = "CGL-0001";

    /**
     * Message that goes with CGL0001. Callers must pass this text themselves, because the
     * constructor does not look up a message from a code.
     */
    public static final String MGL0001 = "台账编码重复！";

    /**
     * 新增台账科目名称重复
     */
    public static final String CGL0002 = "CGL-0002";

    public static final String MGL0002 = "台账名称重复！";

    /**
     * 接收主单位数据，不能修改
     */
    public static final String CGL0003 = "CGL-0003";

    public static final String MGL0003 = "接收数据不能修改！";

    /**
     * 接收主单位数据，不能删除
     */
    public static final String CGL0004 = "CGL-0004";

    public static final String MGL0004 = "接收数据不能删除！";

    /**
     * 修改失败
     */
    public static final String CGL0005 = "CGL-0005";

    public static final String MGL0005 = "修改失败！";
    
    /**
     * 删除失败
     */
    public static final String CGL0006 = "CGL-0006";

    public static final String MGL0006 = "删除失败！";
    /**
     * 已经记账，不能删除
     */
    public static final String CGL0007 = "CGL-0007";

    public static final String MGL0007 = "已经记账，不能删除！";
    
    /**
     * 台账已被引用，不能删除
     */
    public static final String CGL0008 = "CGL-0008";

    public static final String MGL0008 = "台账已被引用，不能进行删除操作！";

	/**
	 * @param code
	 * @param message
	 */
	public LedgerAppexception(String code, String message) {
		// The code and message are handed unchanged to AppException, which stores them for getCode
		// and getMessage.
		super(code, message);
	}    
   
}
