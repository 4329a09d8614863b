/*
 * Declares the service contract for three groups of convey rules: trigger rules, pre-allocation
 * amount rules and trial-compile amount rules. Each group has create, find-all, update and delete
 * methods over untyped lists, and trigger rules can also be looked up by a sort string.
 */
package gov.calridor.fasp.rule;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * Element types of every List are left to implementations. Create and update hand back a List,
 * while delete returns nothing, so only the first two give the caller a result to use.
 */
public interface IBdgConveyService {

	/**
	 * 功能：查询传递触发规则<br>
	 * 
	 */
	public List findTriggers()
			throws AppException;

	/**
	 * 功能：根据作用范围Id与sort 查询传递触发规则<br>
	 * 
	 */
	public List findScopeRuleBySort(String sort)
			throws AppException;

	/**
	 * 功能：创建指标传递规则的应用范围<br>
	 * 
	 */
	public List createTiggerRule( List list ) throws AppException;

	/**
	 * 功能：删除指标传递规则的应用范围<br>
	 * 
	 */
	public void deleteTiggerRule( List list ) throws AppException;

	/**
	 * 功能：修改指标传递规则的应用范围<br>
	 * 
	 */
	public List updateTiggerRule( List list ) throws AppException;

	/**
	 * 功能：查询所有指标传递规则的应用范围<br>
	 * 
	 */
	public List findAllTiggerRule() throws AppException;

	/**
	 * 功能：创建指标预分配规则的应用范围<br>
	 * 
	 */
	public List createConveyAmtRules( List list ) throws AppException;
	
	/**
	 * 功能：查询所有指标预分配规则的应用范围<br>
	 * 
	 */
	public List findAllConveyAmtRules() throws AppException;

	/**
	 * 功能：删除指标预分配规则的应用范围<br>
	 * 
	 */
	public void deleteConveyAmtRules( List list ) throws AppException;

	/**
	 * 功能：修改指标预分配规则的应用范围<br>
	 * 
	 */
	public List updateConveyAmtRules( List list ) throws AppException;
	
	/**
	 * 
	 * 功能：创建试编的规则的作用范围<br>
	 * 
	 */
	public List createVerifyAmtRules( List list ) throws AppException;

	/**
	 * 
	 * 功能：删除试编的规则的作用范围<br>
	 * 
	 */
	public void deleteVerifyAmtRules( List list ) throws AppException;

	/**
	 * 
	 * 功能：修改试编的规则的作用范围<br>
	 * 
	 */
	public List updateVerifyAmtRules( List list ) throws AppException;
	
	/**
	 * 
	 * 功能：查询所有规则的用范围<br>
	 * 
	 */
	public List findAllVerifyAmtRules() throws AppException;

}
