/*
 * Custom condition data access: the framework DAO operations plus lookup by id and by filter text.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;

public interface IWfCustomConditionDAO extends  IDAOSupport{

	public CustomConditionDTO find(int customcondition);
	
	public List findByConditon(String condition);
}
