/*
 * Service contract for custom conditions: single and bulk create, update and delete plus lookups.
 * Entities are typed Object here; the implementation casts them to CustomConditionDTO.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IWfCustomConditionBPO {
	public CustomConditionDTO create(Object entity) throws AppException;
	public List createAll(List entities) throws AppException;

	public void delete(Object entity) throws AppException;
	public void deleteAll(List entities) throws AppException;
	public CustomConditionDTO update(Object entity) throws AppException;
	public List updateAll(List entities) throws AppException;
	public CustomConditionDTO find(int conditionid) throws AppException;
	public List findAll() throws AppException;
	public List findByConditon(String condition) throws AppException;
}
