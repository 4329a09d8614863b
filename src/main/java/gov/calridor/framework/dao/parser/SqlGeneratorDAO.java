/*
 * Exposes the table configuration map from CommonHibernateDAOSupport.getTables() as getTablesCfg.
 */
package gov.calridor.framework.dao.parser;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Map;

public class SqlGeneratorDAO extends CommonHibernateDAOSupport{

	/**
	 * 获取参数配置集
	 */
	@SuppressWarnings("unchecked")
	public Map getTablesCfg(){
		return super.getTables();
	}
	
	
}
