/*
 * Implements IGLSwitchService as a facade that sends each call to one of six business objects:
 * charge, result, state, lock, proc and match. Apart from the two voucher methods, each method
 * makes exactly one delegate call and returns its result unchanged. updateRecordByVou and
 * switchSource first check the voucher against the combined control rules and only then apply the
 * charge update. All six collaborators are set through setters, and getters exist only for the
 * charge, result, state and lock objects.
 */
package gov.calridor.fasp.dm.bdgswitch.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.bo.GLMatchBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLProcBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchChargeBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchLockBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchResultBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchStateBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchResultDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

public class GLSwitchBPO implements IGLSwitchService {
	private GLSwitchChargeBO glSwitchChargeBO;
	private GLSwitchResultBO glSwitchResultBO;
	private GLSwitchStateBO glSwitchStateBO;
	private GLSwitchLockBO glSwitchLockBO;
	
	/**
	 * Used only by findComCtrl and comCtrl.
	 */
	private GLProcBO glProcBO;
	
	/**
	 * Used only by findMatchCtrlRecordByParam. It has a setter but no getter.
	 */
	private GLMatchBO glMatchBO;
	
	public void setGlProcBO(GLProcBO glProcBO) {
		this.glProcBO = glProcBO;
	}

	public List findSwitchState(int bdgagency,
			int departmentdevistion, int state) throws AppException {
		return glSwitchStateBO.findSwitchState(bdgagency, departmentdevistion,
				state);
	}

	/**
	 * Sends this query to the charge BO, not to GLSwitchResultBO, even though that class has a
	 * findYearCtrl of its own.
	 */
	public PaginationDTO findYearCtrl(List sqlDTOs,PaginationDTO page) throws AppException {
		return glSwitchChargeBO.findYearCtrl(sqlDTOs,page);
	}

	public void chargeYearCtrl(List ctrlRecs) throws AppException {
		glSwitchChargeBO.chargeYearCtrl(ctrlRecs);
	}

	/**
	 * The lock-screen query goes to the lock BO, which also handles lockCtrlData and unlock.
	 */
	public PaginationDTO findYearCtrl4Lock(List sqlDTOs, PaginationDTO page) throws AppException {
		return glSwitchLockBO.findYearCtrl4Lock(sqlDTOs,page);
	}

	public GLSwitchResultDTO getResult(int id){
		return glSwitchResultBO.getResult(id);
	}
	
	public GLSwitchResultDTO getResultByYearCtrl(int ctrlid){
		return glSwitchResultBO.getResultByYearCtrl(ctrlid);
	}
	
	public void removeResult(int id){
		glSwitchResultBO.removeResult(id);
	}
	
	public void saveOrUpdateResult(GLSwitchResultDTO val){
		glSwitchResultBO.saveOrUpdateResult(val);
	}
	
	/**
	 * The service method names differ from the BO methods they call: lockCtrls here and
	 * unLockCtrls in unlock.
	 */
	public void lockCtrlData(List datas) throws AppException {
		glSwitchLockBO.lockCtrls(datas);
	}

	public void unlock(List datas) throws AppException {
		glSwitchLockBO.unLockCtrls(datas);
	}

	public void updateState(List stateList, int state) throws AppException {
		glSwitchStateBO.updateState(stateList, state);
	}

	public GLSwitchChargeBO getGlSwitchChargeBO() {
		return glSwitchChargeBO;
	}

	public void setGlSwitchChargeBO(GLSwitchChargeBO glSwitchChargeBO) {
		this.glSwitchChargeBO = glSwitchChargeBO;
	}

	public GLSwitchLockBO getGlSwitchLockBO() {
		return glSwitchLockBO;
	}

	public void setGlSwitchLockBO(GLSwitchLockBO glSwitchLockBO) {
		this.glSwitchLockBO = glSwitchLockBO;
	}

	public GLSwitchResultBO getGlSwitchResultBO() {
		return glSwitchResultBO;
	}

	public void setGlSwitchResultBO(GLSwitchResultBO glSwitchResultBO) {
		this.glSwitchResultBO = glSwitchResultBO;
	}

	public GLSwitchStateBO getGlSwitchStateBO() {
		return glSwitchStateBO;
	}

	public void setGlSwitchStateBO(GLSwitchStateBO glSwitchStateBO) {
		this.glSwitchStateBO = glSwitchStateBO;
	}

	public Map findSwitchResult(String plusSQL) throws AppException {
		return glSwitchResultBO.findSwitchResult(plusSQL);
	}

	public PaginationDTO findCtrlRecordBySwitch(String type, String plusSql,
			PaginationDTO page) throws AppException {
		return glSwitchResultBO.findCtrlRecordBySwitch(type, plusSql,page);
	}

	/**
	 * The interface declares AppException here, but this method declares no checked exception.
	 * Java allows the narrower signature.
	 */
	public int findComCtrl(int acctId){
		return glProcBO.findComCtrl(acctId);
	}
	
	public void comCtrl(int acctId){
		glProcBO.comCtrl(acctId);
	}

	public Map findSwitchDetail(String type, String plusSql, PaginationDTO page) throws AppException {
		return glSwitchResultBO.findSwitchDetail(type, plusSql,page);
	}

	public Map findComctrlResult(int acctid, List sqldtos,PaginationDTO page) throws AppException{
		return glSwitchResultBO.findComctrlResult(acctid, sqldtos,page);
	}
	
	public List findComRuleItems(int acctid) throws AppException {
		return glSwitchResultBO.findComRuleItems(acctid);
	}

	public PaginationDTO findMatchCtrlRecordByParam(String type, BaseDTO ctrlRec) throws AppException {		
		return glMatchBO.findMatchCtrlRecordByParam(type, ctrlRec);
	}

	public void setGlMatchBO(GLMatchBO glMatchBO) {
		this.glMatchBO = glMatchBO;
	}

	public void chargeOff(List ctrlRecs, String type) throws AppException {
		glSwitchChargeBO.chargeOff(ctrlRecs, type);
	}

	/**
	 * The order matters: if checkComCtrl throws AppException, the charge BO's updateRecordByVou
	 * never runs and no update is made.
	 */
	public void updateRecordByVou(VoucherDTO voucherDTO, List updateColumns,boolean checkBal, boolean cascade) throws AppException {
		//按组合控制规则检查控制是否通过
		glSwitchChargeBO.checkComCtrl(voucherDTO);
		//按相应方式更新冲销结果
		glSwitchChargeBO.updateRecordByVou(voucherDTO, updateColumns,checkBal,cascade);
	}
	
	/**
	 * Runs the same combined-rule check first, then calls switchSource instead of
	 * updateRecordByVou, with the same flags.
	 */
	public void switchSource(VoucherDTO voucherDTO, List updateColumns,boolean checkBal, boolean cascade) throws AppException {
		//按组合控制规则检查控制是否通过
		glSwitchChargeBO.checkComCtrl(voucherDTO);
		//按相应方式更新冲销结果
		glSwitchChargeBO.switchSource(voucherDTO, updateColumns,checkBal,cascade);
	}
}
