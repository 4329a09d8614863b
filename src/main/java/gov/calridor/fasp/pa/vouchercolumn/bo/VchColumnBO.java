/*
 * Business layer for voucher column settings that hands queries straight to the injected
 * IVchColumnDAO. Both update paths first push the column list to the dictionary service and write
 * an operation log. Both dependencies arrive through setters and must be set before any call, or
 * the call fails with a NullPointerException.
 */
package gov.calridor.fasp.pa.vouchercolumn.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vouchercolumn.dao.IVchColumnDAO;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class VchColumnBO {

	private IVchColumnDAO theIVchColumnDAO;
	LogHelper log = new LogHelper(getClass().getName());
	private IDictionaryService dicService;
	/**
	 * @return the dicService
	 */
	public IDictionaryService getDicService()
	{
		return dicService;
	}
	/**
	 * @param dicService the dicService to set
	 */
	public void setDicService(IDictionaryService dicService)
	{
		this.dicService = dicService;
	}

	public IVchColumnDAO getTheIVchColumnDAO() {
		return theIVchColumnDAO;
	}
	
	public void setTheIVchColumnDAO(IVchColumnDAO theIVchColumnDAO) {
		this.theIVchColumnDAO = theIVchColumnDAO;
	}

	public List findList(String plusSQL) {
		
		return theIVchColumnDAO.findList(plusSQL);
	}

	public VchColumnDTO findById(String id) 
	{
		return null;
	}

	/**
	 * The dictionary service is updated first, so an AppException there stops the method before
	 * the DAO update; if the DAO fails afterwards, the dictionary change has already been made.
	 */
	public List update(List columnList, List vchColumnList)
			throws AppException
	{
		dicService.updateColumn(columnList);
		  LogHelper.log("交易凭证属性域","修改交易凭证属性域");
		return theIVchColumnDAO.update(columnList,vchColumnList);
	}
	
	public List findVchColumnList(String subHQL)
	{
		return theIVchColumnDAO.findVchColumnList(subHQL);
	}
	
	public List findColumnListByTableCode(String tableCode)
	{
		return theIVchColumnDAO.findColumnListByTableCode(tableCode);
	}
	
	/**
	 * Logs the change before calling the dictionary service, so the log entry is written even when
	 * updateColumn throws.
	 */
	public void updateColumnList(List columnList) throws AppException {
		  LogHelper.log("交易凭证属性域","修改交易凭证属性域");
		dicService.updateColumn(columnList);
	}

	public List findRuFieldByTableCode(String tableCode)
	{
		return theIVchColumnDAO.findRuFieldByTableCode(tableCode);
	}
}
