/*
 * Extends IScopeRule with methods that turn data-right settings into SQL expression strings or
 * element lists, keyed by operation point, operation type or module operation id. The variants
 * ending in 2, and getDynamicSQL, add a moduleOperationID parameter to the plain forms.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;

import java.util.List;

/**
 * <p>Title: FASP业务组件</p>
 * 
 * <p>Description: 财政管理信息系统</p>
 */
public interface IScopeRuleService extends IScopeRule{
	/**
	 * Takes the comparison sign as a single char, together with the operation type and filter code
	 * text, and returns the built SQL fragment as a String.
	 */
	public String getDynamicSQLExpression(int operType, char sign, String filterCodetext) throws AppException;
	/**
	 * 功能：获取指定数据权限的sql拼成
	 */
	public String getElementSQLExpression(String operPoint, int operType) throws AppException;

	/**
	 * Unlike the other builders, this one is keyed by a main table name and a target main id, and
	 * it takes an untyped ui object.
	 */
	public String getElementSQLExpressionObj(String mainTable,int targetMainId,Object ui) throws AppException;
	
	/**
	 * 功能：获取指定操作类型的可操作的受控数据机构集。
	 */
	public List getElementDTOResultSet(String operPoint, int operType) throws AppException;
	
	/**
	 * 功能：根据模块定义信息的mInfoOperId查找关联的数据元素的代码。
	 */
	public List findAssociatedElementCode(int moduleOperationID) throws AppException;
	
	/**
	 * <p>功能：获取指定数据权限下sql拼成
	 */
	public String getDynamicSQLExpression2(int operType, char sign, String filterCodetext, int moduleOperationID) throws AppException;
	
	/**
	 * 功能：获取指定数据权限的sql拼成
	 */
	public String getElementSQLExpression2(String operPoint, int operType, int moduleOperationID) throws AppException;

	/**
	 * <p>功能：获取指定数据权限下sql拼成
	 */
	public String getDynamicSQL(int operType, String resultFieldname, String filterCodetext, int moduleOperationID) throws AppException;

}
