/*
 * Reads function records through the inherited Hibernate template. One method loads every
 * FunctionDTO; the other filters on funccode with a named parameter and returns the first match,
 * or null when none is found.
 */
package gov.calridor.fasp.dic.function.dao;

import gov.calridor.fasp.dic.function.dto.FunctionDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FunctionDAO
	extends CommonHibernateDAOSupport
	implements IFunctionDAO
{
	public List findAllFunction()
	{
		return (getHibernateTemplate().find("from FunctionDTO"));
	}

	
	public FunctionDTO findFunction(String funcCode)
	{
		List functions = getHibernateTemplate().findByNamedParam("from FunctionDTO where funccode = :funccode", 
																"funccode", funcCode);
		if (functions.size() > 0)
			return (FunctionDTO)functions.get(0);
		return null;
	}
}
