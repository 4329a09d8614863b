/*
 * Service contract for workflow status records: look up one record by status code, list all
 * records or those matching a condition, and create, update or delete records singly or in
 * batches; most operations can raise AppException.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IWfStatusBPO {

	public WfStatusDTO findWfStatus(String status) throws AppException;

	public List findAllWfStatus() throws AppException;

	public WfStatusDTO create(Object entity) throws AppException;

	public WfStatusDTO update(Object entity) throws AppException;
	
	public void delete(Object entity) throws AppException;

	public List createAll(List list) throws AppException;

	public List updateAll(List list) throws AppException;

	public void deleteAll(List list) throws AppException;

	public List findWfStatusByCondition(String condition);
}
