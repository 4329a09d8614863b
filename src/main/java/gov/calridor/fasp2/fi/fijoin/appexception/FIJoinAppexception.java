/*
 * Declares the join module's application exception together with paired code and message
 * constants, C for the code and M for its text, which callers pass to the two-argument
 * constructor; FiInfoService uses the 10061000 pair for a blank join guid.
 */
package gov.calridor.fasp2.fi.fijoin.appexception;

import com.zenmelin.framework.exception.AppException;

public class FIJoinAppexception extends AppException
{

	private static final long serialVersionUID = -8377862327102108372L;
	
	public final static String C10061000 = "10061000";
	public final static String M10061000 ="对接平台guid为NULL或空字符串";
	
	public final static String C10061001 = "10061001";
	public final static String M10061001 ="FIJoinDTO对象为NULL";
	
	public final static String C10061002 = "10061002";
	public final static String M10061002 ="FIJoinDTO对象为NULL";
	
	public final static String C10061003 = "10061003";
	public final static String M10061003 ="对接平台code为NULL或空字符串";
	
	public final static String C10061004 = "10061004";
	public final static String M10061004 ="财政编码在数据库中不存在";
	
	public FIJoinAppexception(String code,String msg)
	{
		super(code,msg);
	}
	
	

}
