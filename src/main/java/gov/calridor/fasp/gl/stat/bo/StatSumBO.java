/*
 * Read-only access to statistic data rows for a single control or for the rows of a control table,
 * with paging. Each method passes its arguments unchanged to IStatDataDAO.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dao.IStatDataDAO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.PaginationDTO;

public class StatSumBO
{

	private IStatDataDAO statDataDAO;
	
	public StatSumBO(){
		
	}
	public GLStatDataDTO findStatDataByIdAndType(int ctrlId, int ctrlTypeId,
			int year) throws AppException
	{
		return statDataDAO.findStatDataByIdAndType(ctrlId, ctrlTypeId, year);
	}
	
    /**
     * plusSQL and orderSQL are handed to the DAO as given. Paging state travels in and back out
     * through the PaginationDTO.
     */
    public PaginationDTO findStatDataByCtrlTable(String ctrltable,String plusSQL, PaginationDTO page,int year, String orderSQL) 
    throws AppException
    {
    	return statDataDAO.findStatDataByCtrlTable(ctrltable,plusSQL, page, year, orderSQL);
    }
    

	public void setStatDataDAO(IStatDataDAO statDataDAO)
	{
		this.statDataDAO = statDataDAO;
	}

}
