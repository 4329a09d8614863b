/*
 * Declares the two operations that BusinessDAO implements: a lookup by condition and a batch save
 * or update.
 */
package gov.calridor.fasp.wftest.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBusinessDAO {
	public List findBdgList(String adjbillids)throws AppException ;
	public List saveOrUpdateBdgList(List bdgList) throws AppException;
}
