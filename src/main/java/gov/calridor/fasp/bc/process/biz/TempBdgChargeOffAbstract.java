/*
 * Extends BcProcess for a charge-off flow driven by two subclass hooks, a system-setting parameter
 * code and a T_GLSourceAccount type. On save, action and delete it marks the head voucher as from,
 * to and connect and its details as neither, then returns it wrapped in one BcVoucherDTO. After an
 * action whose account node is audit, it builds a charge-off voucher, saves it and runs budget and
 * fund actions, then rewrites matching columns on control tables for the control record and its
 * descendants. After an undo it builds the same charge-off voucher, runs the budget action with
 * node "-2" and deletes its GL voucher.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.component.GLCommonUtils;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public abstract class TempBdgChargeOffAbstract extends BcProcess{
	/**
	 * @return string parameter which link to system setting parameter name
	 */
	public abstract String getSysSetParamCode();
	
	/**
	 * @return type used to look up the T_GLSourceAccount configuration
	 */
	public abstract String getType();
	

	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		AccountNode acctNode = newVoucher.getAccountnodeEx();
		boolean isAudit = acctNode.isAudit();
		
		if (isAudit) {
			// The charge-off voucher is built fresh from newVoucher on each call, so audit and
			// undo derive identical amounts and bill ids from the same configuration.
			VoucherDTO voucherChgOff = setVoucherForChgOff(newVoucher);
			callBcService(voucherChgOff);
			
			replaceElements(newVoucher);
		} else if (acctNode.isUndo()) {
			VoucherDTO voucherChgOff = setVoucherForChgOff(newVoucher);
			// Undo uses node "-2" here, while the audit path's callBcService uses "2"; the budget
			// action runs before the GL voucher is deleted below.
			voucherChgOff.setAccountnodeEx("-2");
			bcServiceBO.doBdgAction(voucherChgOff, voucherChgOff);
			
			// The new voucher's node is reset to "1" before the charge-off GL voucher is deleted.
			newVoucher.setAccountnodeEx("1");
			glDepend.getGlService().deleteGLVoucher(voucherChgOff, true);
		}
		
		return new ArrayList();
	}
	
	/**
	 * Builds an Oracle hierarchical where clause covering the control record and every descendant
	 * in t_glbdgrelation. For example, ctrlid 100 gives " where ctrlid in ( select ctrlid from
	 * t_glbdgrelation start with superid = 100 connect by prior ctrlid = superid union all (select
	 * 100 from dual)) ". The SET part comes from the element matching condition for the subclass's
	 * parameter code, joined with " , ". It is applied to t_glbdgctrl, t_glrecord and
	 * t_glrecordbdg.
	 */
	private void replaceElements(VoucherDTO voucher) throws AppException {
		int ctrlid = voucher.getToctrlid();
		StringBuffer buf = new StringBuffer();
		buf.append(" where ctrlid in ( ");
		buf.append(new StringBuilder(" select ctrlid from t_glbdgrelation start with superid = ").append(ctrlid).append(" connect by prior ctrlid = superid").toString());
		buf.append(new StringBuilder(" union all (select ").append(ctrlid).append(" from dual)) ").toString());
		String where = buf.toString();
		
		String settingStr = glDepend.getElementMatchingBO().getMatchingCondition(voucher, 
						getSysSetParamCode(), " , ");
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glbdgctrl", 
																settingStr, where));
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord", 
																settingStr, where));
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg", 
																settingStr, where));
		
		// t_glflexctrl is filtered only by groups tied directly to this ctrlid, not by its
		// descendants.
		String flexctrlWhere = new StringBuilder(" WHERE groupid IN (SELECT groupid FROM t_glflexctrldetail WHERE ctrlid = ").append(ctrlid).append(")").toString();
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glflexctrl", 
															settingStr, flexctrlWhere));
	}

	/**
	 * Plain concatenation, so the where argument must carry its own leading space and keyword,
	 * e.g. " update t_glrecord set " + settingStr + " where ...".
	 */
	private static String getUpdateSQL(String tableName, String settingStr, String where) {
		StringBuffer buf = new StringBuffer();
		buf.append(" update ").append(tableName).append(" set ").append(settingStr).append(where);
		return buf.toString();
	}
	
	/**
	 * The condition has no leading WHERE; ctrlid 100 with account 5 gives " linkctrlid = 100 AND
	 * account = 5".
	 */
	private BigDecimal getLoadAmt(int ctrlid, int loadRefAcct) throws AppException {
		String sql = new StringBuilder(" linkctrlid = ").
						append(ctrlid).append(" AND account = ").
						append(loadRefAcct).toString();
		return glDepend.getGlService().findGlRecordAmount(sql);
	}
	
	/**
	 * The voucher is saved under node "1" first and then switched to "2" for the budget and fund
	 * actions, the same sequence as BcProcessBO.saveDoActionBO.
	 */
	private void callBcService(VoucherDTO voucher) throws AppException {
		voucher.setAccountnodeEx("1");
		bcServiceBO.saveGLVoucher(voucher);
		
		voucher.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(voucher, voucher);
		bcServiceBO.doFundAction(voucher);
	}
	
	/**
	 * The charge-off voucher draws from the control record of the voucher's first object and has
	 * no target (toctrlid and toctrltype 0). Its amount is the loaded amount on that record under
	 * the configured reference account. Bill ids are prefixed with the charge-off bctype id, e.g.
	 * 12 and "A1" give "12_A1". copyTo runs after these settings.
	 */
	private VoucherDTO setVoucherForChgOff(VoucherDTO voucher) throws AppException {
		GLSourceAccountDTO srcAcct = findSourceAccount(voucher);
		int coBctypeid = srcAcct.getChargeOffBcTypeid();
		
		VoucherDTO voucherChgOff = new VoucherDTO();
		VoucherDTO toObj = voucher.findFirstObject(false);
		voucherChgOff.setAmt(getLoadAmt(toObj.getToctrlid(), srcAcct.getRefAccount()));
		voucherChgOff.setBillids(new StringBuilder(String.valueOf(coBctypeid)).append("_").append(voucher.getBillids()).toString());
		voucherChgOff.setToctrlid(0);
		voucherChgOff.setToctrltype(0);
		voucherChgOff.setFrom(true);
		voucherChgOff.setTo(false);
		voucherChgOff.setFromctrlid(toObj.getToctrlid());
		voucherChgOff.setFromctrltype(toObj.getToctrltype());
		voucherChgOff.setBctypeid(coBctypeid);
		voucherChgOff.setVchtypeid(srcAcct.getVchtypeid());
		voucherChgOff.setBillcode("1");
		voucher.copyTo(voucherChgOff);
		return voucherChgOff;
	}
	
	/**
	 * 查找并校验T_GLSourceAccount配置
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	private GLSourceAccountDTO findSourceAccount(VoucherDTO voucher) throws AppException {
		GLSourceAccountDTO acctCfg = glDepend.getGlService().findSourceAccountByType(getType());
		
		// Only the charge-off bctype id and vchtype id are checked here, both with the same
		// message; ConfigBO checks more fields.
		if (acctCfg.getChargeOffBcTypeid() <= 0) {
			throw new AppException("0", new StringBuilder("非法的T_GLSourceAccount配置。[type='").append(getType()).append("']").toString());
		}
		
		if (acctCfg.getVchtypeid() <= 0) {
			throw new AppException("0", new StringBuilder("非法的T_GLSourceAccount配置。[type='").append(getType()).append("']").toString());
		}
		
		return acctCfg;
	}

	/**
	 * Delete and save hooks return the voucher wrapped with 3 without touching its from/to flags.
	 */
	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		ArrayList glvList = new ArrayList();
		glvList.add(new BcVoucherDTO(newVoucher, 3));
		return glvList;
	}
	
	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		ArrayList glvList = new ArrayList();
		glvList.add(new BcVoucherDTO(newVoucher, 3));
		return glvList;
	}
	
	/**
	 * Null or empty details skip the loop; otherwise each detail is cast to VoucherDTO.
	 */
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		
		List details = newVoucher.getDetails();
		
		newVoucher.setFrom(true);
		newVoucher.setTo(true);
		newVoucher.setConnect(true);
		
		if(CollectionUtils.isNotEmpty(details) ){
			for (int i=0; i<details.size(); i++) {
				VoucherDTO subVoucher = (VoucherDTO)details.get(i);
				subVoucher.setFrom(false);
				subVoucher.setTo(false);
			}
		}
		
		ArrayList glvList = new ArrayList();
		glvList.add(new BcVoucherDTO(newVoucher, 3));
		
		return glvList;
	}
	
	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return process(oldVoucher, newVoucher);
	}

	/**
	 * Delete and save have no prior voucher, so null is passed as the old one.
	 */
	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		// 判断临时预算剩余金额是否足够
		glUtils.rejectIfCurebalNotEnouth(newVoucher.getToctrlid(), newVoucher.getToctrltype(), newVoucher.getAmt(), "TEMPBDG");
		
		// If the balance check throws, process never runs and no flags change.
		return process(null, newVoucher);
	}
	
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
	
	/**
	 * All three collaborators are set through the setters above; afterAction needs bcServiceBO and
	 * glDepend before it runs.
	 */
	private BcServiceBO bcServiceBO;
	private GLServiceDepend glDepend;
	private IAcctSeqTPLBO acctSeqTPLBO;


	public void setGlUtils(GLCommonUtils commonUtils) {
		this.glUtils = commonUtils;
	}


	public GLCommonUtils getGlUtils() {
		return glUtils;
	}
	/**
	 * Used only by onSave for the balance check.
	 */
	private GLCommonUtils glUtils;
}
