/*
 * Application exception for the rule module that hands a code and a message to the framework's
 * AppException. Codes and messages are declared as pairs of string constants sharing a suffix, C
 * for the code and M for its text. They fall in two groups: 11005xxx for range rules and their
 * sub-rules, and 11006xxx for mapping rules.
 */
package gov.calridor.fasp2.ru.appexception;

import com.zenmelin.framework.exception.AppException;

/**
 * Being a subclass of AppException, it is caught by any handler written for AppException.
 */
public class RuAppException extends AppException {

	/**
	 * 业务对象的管理异常
	 */
	private static final long serialVersionUID = 3484599173121907935L;
	
	/**5001:业务对象管理的异常,维护对象和其范围子对象*/
	public final static String C11005001="11005001";
	/**
	 * Each M constant is the message for the C constant with the same suffix; pass both to the
	 * two-argument constructor, e.g. new RuAppException(C11005001, M11005001).
	 */
	public final static String M11005001="范围主规则对象为空";
	
	public final static String C11005002="11005002";
	public final static String M11005002="范围子规则对象为空";
	
	/**
	 * Codes 11005003 to 11005005 cover three parts of a range sub-rule that may not be empty: rule
	 * element, operator and input value.
	 */
	public final static String C11005003="11005003";
	public final static String M11005003="范围子规则对象规则要素为空";
	
	public final static String C11005004="11005004";
	public final static String M11005004="范围子规则对象的操作符为空";
	
	public final static String C11005005="11005005";
	public final static String M11005005="范围子规则对象的输入值为空";
	
	public final static String C11005006="11005006";
	public final static String M11005006="范围主规则对象的名称为空";
	
	public final static String C11005007="11005007";
	public final static String M11005007="单据为空";
	
	public final static String C11005008="11005008";
	public final static String M11005008="业务要素编码为空";
	
	public final static String C11005009="11005009";
	public final static String M11005009="范围规则子对象的规则依据为空";
	
	/**
	 * Unlike the empty-value codes around it, 11005010 reports that the range rule already exists.
	 */
	public final static String C11005010="11005010";
	public final static String M11005010="范围规则对象已存在";
	
	public final static String C11005011="11005011";
	public final static String M11005011="范围规则对象过滤条件语句为空";
	
	/**
	 * 11005012 means no rule type was given, while 11005013 means the given type does not exist.
	 */
	public final static String C11005012="11005012";
	public final static String M11005012="范围规则类型为空";
	
	public final static String C11005013="11005013";
	public final static String M11005013="范围规则类型不存在";
	
	public final static String C11005014="11005014";
	public final static String M11005014="范围规则子扩展对象为空";
	
	public final static String C11005015="11005015";
	public final static String M11005015="范围规则子扩展对象字段编码为空";
	
	public final static String C11005016="11005016";
	public final static String M11005016="范围规则子扩展对象关系运算符为空";
	
	/**
	 * 11005017 and 11005019 report a failed save and a failed update rather than missing input.
	 */
	public final static String C11005017="11005017";
	public final static String M11005017="范围规则保存失败";
	
	public final static String C11005018="11005018";
	public final static String M11005018="范围规则和单据的维护对象为空";
	
	public final static String C11005019="11005019";
	public final static String M11005019="范围规则修改失败";
	
	public final static String C11005020="11005020";
	public final static String M11005020="规则tablecode不能为空";
	
	/**6001:业务对象对照的异常,维护对象和其范围子对象*/
	public final static String C11006001="11006001";
	/**
	 * Mapping-rule codes follow the same pattern, starting with an empty main object and an empty
	 * sub object.
	 */
	public final static String M11006001="对照规则主对象为空";
	
	public final static String C11006002="11006002";
	public final static String M11006002="对照规则子对象为空";
	
	public final static String C11006003="11006003";
	public final static String M11006003="对照规则名称为空";
	
	public final static String C11006004="11006004";
	public final static String M11006004="对照规则主业务要素的英文编码为空";
	
	public final static String C11006005="11006005";
	public final static String M11006005="对照规则子业务要素的英文编码为空";
	
	public final static String C11006006="11006006";
	public final static String M11006006="主对象业务要素的值域为空";
	
	public final static String C11006007="11006007";
	public final static String M11006007="子对象业务要素的值域为空";
	
	public final static String C11006008="11006008";
	public final static String M11006008="对照规则主对象已存在";
	
	public final static String C11006009="11006009";
	public final static String M11006009="对照规则系统级别为空";
	
	/**
	 * 11006010 blocks deleting a mapping rule marked as system level, while 11006009 covers a
	 * missing level.
	 */
	public final static String C11006010="11006010";
	public final static String M11006010="对照规则为系统级别不可以删除";
	
	/**
	 * Raised when a mapping rule name is already taken; the message asks the user to choose
	 * another name.
	 */
	public final static String C11006011="11006011";
	public final static String M11006011="该对照规则名称已存在,请重新命名对照规则";
	
	public final static String C11006012="11006012";
	public final static String M11006012="该对照规则guid为空";
	
	public final static String C11006013="11006013";
	public final static String M11006013="物理表别名不允许为空";
	
	public final static String C11006014="11006013";
	public final static String M11006014="自定义数据源无法扩展";
	
	/**
	 * Passes the code and message to AppException unchanged.
	 */
	public RuAppException(String code,String message){
		super(code,message);
	}

	/**
	 * Message-only form, for errors raised without one of the code constants above.
	 */
	public RuAppException(String message){
		super(message);
	}
}
