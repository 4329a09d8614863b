/*
 * Defines the announcement exception type and its error catalogue. Each public C constant is a
 * code built from the shared prefix and a four-digit number, and the M constant with the same
 * number holds the Chinese display message for that case.
 */
package gov.calridor.fasp2.portal.appexception;

import com.zenmelin.framework.exception.AppException;

public class BillBoardAppException extends AppException {
	/**
	 * Carries a catalogue code, such as C0003, together with its message; both go unchanged to the
	 * framework AppException constructor.
	 */
	public BillBoardAppException(String errorCode, String displayMessage) {
		super(errorCode, displayMessage);
	}

	public BillBoardAppException(String displayMessage) {
		super(displayMessage);
	}

	

	private static final long serialVersionUID = -2230219568156309231L;

	/**
	 * Every code in this class starts with this prefix, so C0001 evaluates to
	 * PORTAL_BILLBOARD_0001.
	 */
	private final static String _PRE = "PORTAL_BILLBOARD_";

	public final static String C0001 = _PRE + "0001";
	/**
	 * Codes 0001 to 0007 report a missing announcement or a missing required field; the name in
	 * parentheses is the field that was checked.
	 */
	public final static String M0001 = "公告信息不能为空"; 
	
	public final static String C0002 = _PRE + "0002";
	public final static String M0002 = "公告信息编码(GUID)不能为空"; 
	
	public final static String C0003 = _PRE + "0003";
	public final static String M0003 = "公告信息标题(TITLE)不能为空"; 
	
	public final static String C0004 = _PRE + "0004";
	public final static String M0004 = "公告信息创建人(CREATEBY)不能为空"; 
	
	public final static String C0005 = _PRE + "0005";
	public final static String M0005 = "公告信息发布时间(EFFECTIVETIME)不能为空"; 
	
	public final static String C0006 = _PRE + "0006";
	public final static String M0006 = "公告信息失效时间(EXPIRATIONTIME)不能为空"; 
	
	public final static String C0007 = _PRE + "0007";
	public final static String M0007 = "公告信息是否有附件(ISAPPENDIX)不能为空"; 
	
	public final static String C0008 = _PRE + "0008";
	/**
	 * Codes 0008 and 0009 report that the stored record being looked up could not be found.
	 */
	public final static String M0008 = "数据异常，查询不到原始数据"; 
	
	public final static String C0009 = _PRE + "0009";
	public final static String M0009 = "数据异常，公告消息不存在"; 
	
	public final static String C0010 = _PRE + "0010";
	/**
	 * Codes 0010 and 0011 reject an update that changes the GUID or the creator.
	 */
	public final static String M0010 = "公告信息不能修改公告编码(GUID)"; 
	
	public final static String C0011 = _PRE + "0011";
	public final static String M0011 = "公告信息不能修改创建人(CREATEBY)"; 
}
