package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

/************************************************
 * 生成凭证.
 *************************************************/
public class IrrVoucherGenerator extends CommonHibernateDAOSupport {
	
}
