/*
 * Hibernate-backed DAO whose finder runs the HQL query From RemoteServiceDTO, returning every
 * stored RemoteServiceDTO without filtering.
 */
package gov.calridor.fasp.sec.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class SecurityDAO extends CommonHibernateDAOSupport implements ISecurityDAO
{

	public List findServiceSecurityDefinition()
	{
			return find("From RemoteServiceDTO");
	}
	


}
