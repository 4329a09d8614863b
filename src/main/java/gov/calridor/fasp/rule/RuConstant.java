/*
 * Holds the int rule-type codes shared by the rule services, numbered 1 through 11 with no gaps or
 * repeats.
 */
package gov.calridor.fasp.rule;

/**
 * 各规则共用的规则类型常量
 */
public class RuConstant {

	public static final int RUTYPE_DATARIGHT = 1;

	public static final int RUTYPE_WF = 2;
	
	/**
	 * Pairs with RUTYPE_SET_YES, which is 6, not 4, so callers must compare against the constants
	 * rather than assume the yes code follows the no code.
	 */
	public static final int RUTYPE_SET_NO = 3;

	public static final int RUTYPE_PATMP = 4;
	
	public static final int RUTYPE_ACCOUNT = 5;
	
	/**	是否配置机构类型，是 */
	public static final int RUTYPE_SET_YES = 6;
	
	/**	行政事业 通用规则 */
	public static final int RUTYPE_PA_COM = 7;
	
	public static final int RUTYPE_FM_COM = 8;
	
	public static final int RUTYPE_FLEX = 9;
	/**	规则类型：输入规则 */
	public static final int RUTYPE_INPUTRUL = 10;
	
	public static final int RUTYPE_SCOPE = 11;
}
