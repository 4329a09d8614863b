/*
 * Declares the query and save operations that the rule test service uses for test rows.
 */
package gov.calridor.fasp.ruletest.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * @功能：数据库操作 DAO
 * 
 */
public interface IBusinessDAO {

	public List findBdgList(String sql) throws AppException;
	
	public List saveOrUpdateBdgList(List bdgList) throws AppException;
}
