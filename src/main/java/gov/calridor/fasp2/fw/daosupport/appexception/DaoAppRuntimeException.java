/*
 * Unchecked DAO error for a missing fiscal year or division.
 */
package gov.calridor.fasp2.fw.daosupport.appexception;

public final class DaoAppRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;
    //<appexception>
    public static final String C11000001 = "11000001";
    public static final String M11000001 = "财年或区划为空";

    //</appexception>
    
	public DaoAppRuntimeException() {
		super();
	}

	public DaoAppRuntimeException(String errcode, String errmsg) {
		// The code and message are joined into one string, e.g. "11000001:" followed by the
		// message, since this exception keeps only a message.
		super(new StringBuilder().append(errcode).append(":").append(errmsg).toString());
	}
	
}
