/*
 * Declares the workflow-test service that WfTestServiceBO implements. It lists voucher types, runs
 * workflow actions on test bills, looks up actions, steps and step history, moves bills between
 * steps, records field changes, and reads and updates test data. Every method can throw
 * AppException. Most return raw Lists whose element types are fixed by the implementation rather
 * than here, for example VoucherTypeDTO, ActionDescDTO, JumperDTO or StepInfoDTO.
 */
package gov.calridor.fasp.wftest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.desc.WfDescDTO;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface IWfTestService {
	public List findVchTypeList() throws AppException;

	/**
	 * In the implementation the last argument is named firstflowid and is written onto each
	 * TestWFDataDTO as its voucher type id, and the list passed in is returned.
	 */
	public List doAction(int actionid, int accuser, List testWfDataList, int vouchertypeid)
			throws AppException;

	public List doActionOnly(int actionid, int accuser, int flowtag, int vouchertypeid)
			throws AppException;

	public List doActionWF(int wftype, int wfversion, int actionid, VoucherDTO uDTO)
			throws AppException;

	public List doActions(List arrInput, int actionid, int accuser) throws AppException;

	public List findProcess(int flowTag, int actionid, int stepcode, int accuser, List arr)
			throws AppException;

	public List findVoucherByAction(int flowTag, int menuId, int stepcode) throws AppException;

	public List findAction(int wftype, int wfversion, VoucherDTO uDTO) throws AppException;

	public List findActionByStep(int fromstepdescid, int wftype1) throws AppException;

	public List findStartAction(int wftype, int menuid) throws AppException;

	public List findCancelAction(int actionid, int menuid) throws AppException;

	public void deleteAll(int menuid) throws AppException;

	/**
	 * The implementation passes the byte state straight to IWfService.changeState and returns its
	 * boolean result.
	 */
	public boolean changeState(int wftype, byte state) throws AppException;

	public List findCurrentStepInfo(Date beginDate, Date endDate) throws AppException;

	public List findHistoryStepInfo(Date beginDate, Date endDate) throws AppException;

	public List findHistoryStep(int firstflowid) throws AppException;

	public List getJumbpedStep(int fromstepdescid, int wftype) throws AppException;

	public List findJumpedVoucher(int flowTag, int fromstepdescid, int wftype) throws AppException;

	/**
	 * The implementation names these parameters testWfDataList, stepdescid and processid, in that
	 * order, and reads each list element as a TestWFDataDTO.
	 */
	public void transferSteptoCurrentStep(List arr, int wftype, int stepdescid)
			throws AppException;

	public List saveModifyRecord(int actionid, int stepdescid, HashMap hm) throws AppException;

	public WfDescDTO findRunWfDescByBilltype(int billtype) throws AppException;

	public List findModifyRecord(int firstflowid, int stepdescid, int stepid) throws AppException;

	public List findStepdescByUser(int wftype, int menuid) throws AppException;

	public List findCurrentStepByBill(int billid) throws AppException;

	public List findHistoricStepByBill(int billid) throws AppException;

	public List getStartStepTestData(int rolegroupid, String where) throws AppException;

	public List getTestData(String where) throws AppException;

	public List updateTestData(List arr) throws AppException;

	
}
