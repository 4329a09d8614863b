/*
 * Defines the error type for ledger item maintenance, with paired code and message constants for
 * each failure, which the DAO and service throw and rethrow.
 */
package gov.calridor.fasp2.gl.ledger.ledgeritem;

import com.zenmelin.framework.exception.AppException;

public class LedgeritemAppException extends AppException {
    private static final long serialVersionUID = 1L;
    /** app_code、app_message **/
    public static final String CGL0001 = "CGL-0001";
    public static final String MGL0001 = "台账专项编码重复！";
    
    public static final String CGL0002 = "CGL-0002";
    public static final String MGL0002 = "修改失败！";
    
    public static final String CGL0003 = "CGL-0003";
    public static final String MGL0003 = "删除失败！";
    
    public static final String CGL0004 = "CGL-0004";
    public static final String MGL0004 = "操作失败！";
    
    public static final String CGL0005 = "CGL-0005";
    public static final String MGL0005 = "台账专项已被引用，不能进行删除操作！";
    
    public static final String CGL0006 = "CGL-0006";
    public static final String MGL0006 = "接收台账不能进行操作！";
    
    /**
     * Callers pass a CGL code with its matching MGL message. The service later rebuilds the
     * exception from getCode and getMessageNoCode.
     */
    public LedgeritemAppException(String code, String message)
    {
        super(code, message);
    }
}
