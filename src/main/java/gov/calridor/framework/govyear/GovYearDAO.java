/*
 * Exposes the inherited table map as the table configuration.
 */
package gov.calridor.framework.govyear;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Map;

public class GovYearDAO extends CommonHibernateDAOSupport {

	/**
	 * 取表配置信息
	 */
	@SuppressWarnings("unchecked")
	public Map getTablesCfg() {
		return super.getTables();
	}

	
}
