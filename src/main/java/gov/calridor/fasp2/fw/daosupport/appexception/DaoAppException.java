/*
 * Checked DAO error built from a code and a message; each C constant pairs with the M constant of
 * the same digits, covering a missing table code, guid, database table, or row to modify.
 */
package gov.calridor.fasp2.fw.daosupport.appexception;

import com.zenmelin.framework.exception.AppException;

public final class DaoAppException extends AppException {

	private static final long serialVersionUID = 1L;

    //<appexception>
    public static final String C11000200 = "11000200";
    public static final String M11000200 = "tablecode不存在";
    public static final String C11000201 = "11000201";
    public static final String M11000201 = "guid不存在";
    public static final String C11000202 = "11000202";
    public static final String M11000202 = "数据库表不存在";
    public static final String C11000203 = "11000203";
    public static final String M11000203 = "修改数据不存在";

    //</appexception>
    
	public DaoAppException() {
		super();
	}

	public DaoAppException(String errcode, String errmsg) {
		super(errcode, errmsg);
	}
	
}
