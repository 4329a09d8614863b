/*
 * Persistence contract behind BdgConveyBO: create, delete, update and find-all for trigger rules,
 * convey amount rules and verify amount rules, each taking or returning untyped Lists, plus a
 * listing of scheduler triggers.
 */
package gov.calridor.fasp.rule.bdgconvey.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBdgConveyDAO {
	
	/**
	 * In BdgConveyDAO the returned list is the argument itself, as it is for the other create and
	 * update methods.
	 */
	public List createTiggerRule(List tiggerRules) throws AppException;
	
	public void deleteTiggerRule(List tiggerRules) throws AppException;
	
	public List updateTiggerRule(List tiggerRules) throws AppException;
	/*
	 * 获取所有的触发器规则
	 */
	public List findAllTiggerRule() throws AppException;

	public List createConveyAmtRules(List conveyAmtRules)  throws AppException;
	
	public List findAllConveyAmtRules() throws AppException;
	
	public void deleteConveyAmtRules(List conveyAmtRules) throws AppException;
	
	public List updateConveyAmtRules(List conveyAmtRules) throws AppException;
	
	public List createVerifyAmtRules(List verifyAmtRules) throws AppException;
	
	public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException;
	
	public List updateVerifyAmtRules(List verifyAmtRules) throws AppException;
	
	public List findAllVerifyAmtRules() throws AppException;
	/*
	 * 获取所有的触发器
	 */
	public List findTriggers() throws AppException;
}
