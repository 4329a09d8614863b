/*
 * Declares the workflow business operations, extending IWfService: bulk deletion by an int id,
 * listing current and history step records within a date range, lookups of workflow descriptions
 * and actions, and two batch runs with no arguments.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Date;
import java.util.List;

public interface IWfBPO extends IWfService {

    public void deleteAll(int billid) throws AppException;
    
    public List findCurrentStepInfo(Date mindate,Date maxdate) throws AppException;
    
    public List findHistoryStepInfo(Date mindate,Date maxdate) throws AppException;
   
    /**
     * Each paged query comes in two forms that take the same date range and PaginationDTO: one
     * returns a List, and the ...2 form returns a PaginationDTO.
     */
    public List findCurrentStepInfoByPage(Date mindate,Date maxdate,PaginationDTO pagination) throws AppException;
    
    public PaginationDTO findCurrentStepInfoByPage2(Date mindate,Date maxdate,PaginationDTO pagination) throws AppException;
    
    public List findHistoryStepInfoByPage(Date mindate,Date maxdate,PaginationDTO pagination) throws AppException;
    
    public PaginationDTO findHistoryStepInfoByPage2(Date mindate,Date maxdate,PaginationDTO pagination) throws AppException;

    public List findWfDescByBilltype(int billtypeid)throws AppException;
    
    public List findAction(int wfdescid, int curstepdescid, VoucherDTO voucher) throws AppException;

	/**
	 * Unlike the other methods, autoDoAction and autoFinishWf declare no AppException.
	 */
	public void autoDoAction();
	
	public void autoFinishWf();
	
	public List findCanOperateNextStep(List voucherids) throws AppException;
}
