/*
 * Service contract that GLSwitchBPO implements. It covers yearly control queries, charge-off, lock
 * and unlock, state updates, result CRUD, combined-control runs and voucher-driven updates.
 * Several methods take a type string and a raw SQL fragment. In the shown implementation these
 * pass unchanged through GLSwitchResultBO to its DAO.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public interface IGLSwitchService {
	public List findSwitchState(int bdgagency,
			int departmentdevistion, int state) throws AppException ;

	/**
	 * 方法描述:按年控制记录查询
	 * <p>
	 * 
	 * @param:sqlDTOs记录查询条件
	 * @return:用来表示记录所有字段的集合
	 * @throws AppException
	 */		
	public PaginationDTO findYearCtrl(List sqlDTOs,PaginationDTO page) throws AppException;

	/**
	 * 方法描述:按年份控制记录的冲销回写数据库
	 * <p>
	 * 
	 * @param:ctrlRecs原年份控制记录集合
	 * @throws AppException
	 */	
	public void chargeYearCtrl(List ctrlRecs) throws AppException;
	
	/**
	 * 方法描述:按年份控制记录查询
	 * <p>
	 * 
	 * @param:sqlDTOs记录查询条件
	 * @return:用来表示记录所有字段的集合
	 * @throws AppException
	 */
	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page) throws AppException;
	
	/**
	 * Unlike most methods in this interface, the four result methods declare no AppException.
	 */
	public GLSwitchResultDTO getResultByYearCtrl(int ctrlid);
	
	public GLSwitchResultDTO getResult(int id);

	public void removeResult(int id);

	public void saveOrUpdateResult(GLSwitchResultDTO val);
	
	public void lockCtrlData(List datas) throws AppException ;
	
	public void unlock(List datas) throws AppException ;
	
	public void updateState(List stateList, int state) throws AppException ;
	
	/**
	 * plusSQL is passed as-is to the result DAO's findSwitchResult.
	 */
	public Map findSwitchResult(String plusSQL) throws AppException;
	
	public PaginationDTO findCtrlRecordBySwitch(String type, String plusSql, PaginationDTO page) throws AppException ;

	/**
	 * Returns the int from the proc BO's findComCtrl for the account. comCtrl runs the matching
	 * operation and returns nothing.
	 */
	public int findComCtrl(int acctId) throws AppException;
	
	public void comCtrl(int acctId) throws AppException;
	
	public Map findSwitchDetail(String type, String plusSql, PaginationDTO page) throws AppException ;
	
	public Map findComctrlResult(int acctid, List sqldtos,PaginationDTO page) throws AppException;

	public List findComRuleItems(int acctid) throws AppException;
	
	public PaginationDTO findMatchCtrlRecordByParam(String type, BaseDTO ctrlRec) throws AppException;
	
	public void chargeOff(List ctrlRecs, String type)throws AppException;

	/**
	 * updateRecordByVou and switchSource share one signature. In GLSwitchBPO both run the
	 * combined-rule check before their update, so an AppException from that check stops the
	 * update.
	 */
	public void updateRecordByVou(VoucherDTO voucherDTO, List updateColumns,boolean checkBal, boolean cascade) throws AppException;

	public void switchSource(VoucherDTO voucherDTO, List updateColumns,boolean checkBal, boolean cascade) throws AppException;
	

}
