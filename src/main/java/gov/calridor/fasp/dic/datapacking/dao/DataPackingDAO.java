/*
 * Adds nothing to CommonHibernateDAOSupport beyond implementing IDataPackingDAO.
 */
package gov.calridor.fasp.dic.datapacking.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class DataPackingDAO  extends CommonHibernateDAOSupport implements IDataPackingDAO{

}
