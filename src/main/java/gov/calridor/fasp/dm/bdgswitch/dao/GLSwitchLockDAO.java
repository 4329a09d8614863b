/*
 * Passes the caller's filter conditions, converted to an SQL fragment, to the business-command
 * service together with a fixed account alias, and returns that service's paged result unchanged.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IBusinessCommand;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;

import java.util.List;

/**
 * Description: 核销sql及结果对象 <br>
 */
public class GLSwitchLockDAO extends CommonHibernateDAOSupport{
	private IBusinessCommand bcService;
	
	public void setBcService(IBusinessCommand bcService) {
		this.bcService = bcService;
	}
	
	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page) throws AppException{
		String plusSQL = SQLUtil.Collction2SQL(sqlDTOs);

		// 　可执行指标
		String acctAlias = "可执行指标";
		PaginationDTO result = bcService.findMatchByAcctAlias(acctAlias, plusSQL, null, page);

		return result;
	}
}
