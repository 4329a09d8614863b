/*
 * Implements ISecurityDefinition by returning the injected ISecurityDAO's service security
 * definitions unchanged; the DAO must be set with setDao first.
 */
package gov.calridor.fasp.sec.bpo;

import gov.calridor.fasp.sec.dao.ISecurityDAO;

import java.util.List;

public class SecurityDefinitionImpl implements ISecurityDefinition
{
	private ISecurityDAO dao;

	
	/**
	 * 设置安全定义DAO
	 * @param dao
	 */
	public void setDao(ISecurityDAO dao)
	{
		this.dao = dao;
	}

	public List getGrantSecurityDefinition()
	{
		return dao.findServiceSecurityDefinition();
	}

}
