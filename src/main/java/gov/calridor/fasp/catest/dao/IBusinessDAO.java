/*
 * Contract for listing test business rows by a where clause and saving or updating a list of them.
 */
package gov.calridor.fasp.catest.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IBusinessDAO {
	public List findBdgList(String where)throws AppException;
	
	public List saveOrUpdateBdgList(List list)throws AppException;
	
}
