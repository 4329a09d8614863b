/*
 * Application exception for the document-processing module, plus a catalogue of its error codes:
 * each C constant holds an eight-digit code and the M constant with the same digits holds the text
 * to show, and the pair fits the two-argument constructor.
 */
package gov.calridor.fasp2.buspa.exception;

import com.zenmelin.framework.exception.AppException;

/*
 * 本模块异常编码为8位：
 *     第一、二位为系统编号，11-支付管理；
 *     第三、四位为子模块编号，03-单据处理；
 *     后四位为异常序号。
 * */


public class PaAppException extends AppException {
	/**
	 * Fixed so serialized instances keep matching this class after recompilation.
	 */
	private static final long serialVersionUID = 3484599173121907935L;

	/**
	 * Passes code and message to AppException; for example new PaAppException(C11030009,
	 * M11030009) reports code 11030009, which splits into system 11, submodule 03 and serial 0009.
	 */
	public PaAppException(String ERRCODE, String ERRINFO) {
		super(ERRCODE, ERRINFO);
	}

	/**
	 * Carries only the message, with no error code.
	 */
	public PaAppException(String ERRINFO) {
		super(ERRINFO);
	}
	/* ================================================针对单据处理编码（系统标识-11）============================================ */
	/*
	 * 通用公共异常编码
	 * */
	 /******[框架底层通用异常]******/ 
	/** 通用保存失败异常信息   **/
	public static final String C11030001 = "11030001";
	public static final String M11030001 = "保存时发生异常,请联系系统管理员！";
	/** 通用更新失败异常信息   **/
	public static final String C11030002 = "11030002";
	public static final String M11030002 = "更新时发生异常,请联系系统管理员！";
	public static final String C11030003 = "11030003";
	public static final String M11030003 = "";
	public static final String C11030004 = "11030004";
	public static final String M11030004 = "";
	
	 /******[业务项目底层通用异常]******/ 
	/** 业务类型无法找到对应表及字段信息  **/
	public static final String C11030005 = "11030005";
	public static final String M11030005 = "业务类型无法找到对应表及字段信息！";
	
	 /******[业务项目具体异常信息]******/ 
	
	 /****  业务：单据处理  ****/
	
	/*------初始化类异常--------*/ 
	/** 已产生业务数据时删除失败  **/
	public static final String C11030006 = "11030006";
	public static final String M11030006 = "已产生业务数据,不允许删除！";
	/** 应用标识为空提示信息  **/
	public static final String C11030007 = "11030007";
	public static final String M11030007 = "系统标识appid不能为空！";
	public static final String C11030008 = "11030008";
	public static final String M11030008 = "";
	/** 业务类型主键为空提示信息  **/
	public static final String C11030009 = "11030009";
	public static final String M11030009 = "业务类型主键不能为空！";
	/** 菜单类型为空提示信息  **/
	public static final String C11030010 = "11030010";
	public static final String M11030010 = "菜单类型不能为空！";
	/** 业务单据主键为空提示信息  **/
	public static final String C11030011 = "11030011";
	public static final String M11030011 = "业务单据主键不能为空！";
	/** 单据的配置信息为空提示信息  **/
	public static final String C11030012 = "11030012";
	public static final String M11030012 = "配置数据为空！";
	public static final String C11030013 = "11030013";
	public static final String M11030013 = "";
	public static final String C11030014 = "11030014";
	public static final String M11030014 = "";
}
