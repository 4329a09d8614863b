/*
 * Runs the charge-off of a temporary budget indicator within the BcProcess life cycle. The
 * onAction, onDelete and onSave hooks all pass through process, which makes the main voucher the
 * query object, the queried object and connected, and clears both flags on each sub-voucher.
 * onSave first checks the target control's balance. afterAction branches on the voucher's account
 * node: on audit it builds a charge-off voucher, saves it, posts it to budget and fund, and then
 * writes the voucher's element values onto the indicator tree; on undo it reverses the budget
 * posting and deletes the charge-off voucher. Subclasses supply the parameter code and the
 * source-account type.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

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

/**
 * 临时指标核销流程
 */
public abstract class TempBdgChargeOffAbstract extends BcProcess {
	/**
	 * Saves the charge-off voucher and performs the budget and fund actions; it must be injected
	 * before afterAction runs.
	 */
	private BcServiceBO bcServiceBO;
	/**
	 * Gives access to the GL service and the element-matching BO; it is used for the SQL updates,
	 * the amount and source-account lookups, and the voucher deletion.
	 */
	private GLServiceDepend glDepend;
	private IAcctSeqTPLBO acctSeqTPLBO;
	/**
	 * Used only by onSave for the balance check.
	 */
	private GLCommonUtils glUtils;

	/**
	 * 设置是否需要进行汇总到指标的参数
	 * @return
	 */
	public abstract String getSysSetParamCode();
	
	/**
	 * 查询src_voucher配置的type值
	 * @return
	 */
	public abstract String getType();
	
	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		AccountNode acctNode = newVoucher.getAccountnodeEx();
		boolean isAudit = acctNode.isAudit();
		// Audit is tested first, so a node that reports both audit and undo takes the audit
		// branch; a node that reports neither does nothing.
		if (isAudit) {
			VoucherDTO voucherChgOff = setVoucherForChgOff(newVoucher);
			callBcService(voucherChgOff);
			// Runs only after callBcService returns, so a failed save or posting throws before any
			// element update is written.
			replaceElements(newVoucher);
		} else if (acctNode.isUndo()) {
			// Rebuilds the charge-off voucher the same way as on audit, with the same amount
			// lookup and the same billids prefix, so the reversal matches the earlier posting.
			VoucherDTO voucherChgOff = setVoucherForChgOff(newVoucher);
			voucherChgOff.setAccountnodeEx("-2");
			// The node is set to "-2" first, and the voucher is passed as both the old and the new
			// voucher.
			bcServiceBO.doBdgAction(voucherChgOff, voucherChgOff);
			
			newVoucher.setAccountnodeEx("1");
			// Deletion comes after the budget reversal, and newVoucher's node has already been
			// reset to "1".
			glDepend.getGlService().deleteGLVoucher(voucherChgOff, true);
		}
		// An empty list is returned in every branch, including when the node is neither audit nor
		// undo.
		return new ArrayList();
	}
	
	/**
	 * 将单据的要素值更新到指标及其下级相关记录上
	 * @param voucher
	 * @throws AppException
	 */
	private void replaceElements(VoucherDTO voucher) throws AppException {
		int ctrlid = voucher.getToctrlid();
		
		StringBuffer buf = new StringBuffer();
		// Selects the control itself plus every descendant in t_glbdgrelation. For ctrlid 15 the
		// clause is " where ctrlid in ( select ctrlid from t_glbdgrelation start with superid = 15
		// connect by prior ctrlid = superid union all (select 15 from dual)) ". The hierarchy walk
		// returns only children, so the union adds 15 itself.
		buf.append(" where ctrlid in ( ");
		buf.append(new StringBuilder(" select ctrlid from ").append("t_glbdgrelation")
				.append(" start with superid = ").append(ctrlid)
				.append(" connect by prior ctrlid = superid").toString());
		buf.append(new StringBuilder(" union all (select ").append(ctrlid).append(" from dual)) ").toString());
		String where = buf.toString();
		// Builds the SET list by joining the matching conditions for this subclass's parameter
		// code with " , ".
		String settingStr = glDepend.getElementMatchingBO().getMatchingCondition(voucher, getSysSetParamCode(), " , ");
		
		//需要汇总到指标上
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glbdgctrl", settingStr, where));
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecord", settingStr, where));
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg", settingStr, where));
		// t_glflexctrl is filtered through the groups in t_glflexctrldetail for this ctrlid only,
		// not for its descendants.
		String flexctrlWhere = new StringBuilder(" WHERE groupid IN (SELECT groupid FROM ")
				.append("t_glflexctrldetail").append(" WHERE ctrlid = ")
				.append(ctrlid).append(")").toString();
		glDepend.getGlService().executeUpdate(getUpdateSQL("t_glflexctrl", settingStr, flexctrlWhere));
	}
	
	/**
	 * Concatenates the parts as they are, so where must begin with a space or a keyword; for
	 * example " update t_glrecord set " + settingStr + where.
	 */
	private static String getUpdateSQL(String tableName, String settingStr, String where) {
		StringBuffer buf = new StringBuffer();
		buf.append(" update ").append(tableName).append(" set ").append(settingStr).append(where);
		return buf.toString();
	}
	
	
	/**
	 * 获取原冲减分录的金额
	 * @param ctrlid 关联的控制类id
	 * @param loadRefAcct 冲减分录的科目
	 * @return
	 * @throws AppException
	 */
	private BigDecimal getLoadAmt(int ctrlid, int loadRefAcct) throws AppException {
		// Builds a condition without the WHERE keyword, for example " linkctrlid = 15 AND account
		// = 4001", and passes it to findGlRecordAmount.
		String sql = new StringBuilder(" linkctrlid = ").append(ctrlid)
					.append(" AND account = ").append(loadRefAcct).toString();
		return glDepend.getGlService().findGlRecordAmount(sql);
	}

	/**
	 * 保存核销单据并执行指标及资金记账
	 * @param voucher
	 * @throws AppException
	 */
	private void callBcService(VoucherDTO voucher) throws AppException {
		// The voucher is saved while its node is "1" and switched to "2" before the budget and
		// fund actions. The save must come first, because both later calls work on the same saved
		// object.
		voucher.setAccountnodeEx("1");
		bcServiceBO.saveGLVoucher(voucher);
	 	voucher.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(voucher, voucher);
		bcServiceBO.doFundAction(voucher);
	}

	/**
	 * 生成核销单据
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	private VoucherDTO setVoucherForChgOff(VoucherDTO voucher) throws AppException {
		GLSourceAccountDTO srcAcct = findSourceAccount(voucher);
		int coBctypeid = srcAcct.getChargeOffBcTypeid();

		VoucherDTO voucherChgOff = new VoucherDTO();
		// The toctrlid of this object is used for the amount lookup and also becomes the
		// charge-off voucher's query control.
		VoucherDTO toObj = voucher.findFirstObject(false);
		voucherChgOff.setAmt(getLoadAmt(toObj.getToctrlid(), srcAcct.getRefAccount()));
		// Prefixes the original billids with the charge-off bctype id; bctype 12 and billids "A1"
		// give "12_A1".
		voucherChgOff.setBillids(new StringBuilder(
				String.valueOf(coBctypeid)).append("_").append(voucher.getBillids()).toString());
		// The charge-off voucher is only a query object: it has no queried control and its to flag
		// is false.
		voucherChgOff.setToctrlid(0);
		voucherChgOff.setToctrltype(0);
		voucherChgOff.setFrom(true);
		voucherChgOff.setTo(false);

		//以原单据的被查询对象作为查询对象
		voucherChgOff.setFromctrlid(toObj.getToctrlid());
		voucherChgOff.setFromctrltype(toObj.getToctrltype());

		voucherChgOff.setBctypeid(coBctypeid);
		voucherChgOff.setVchtypeid(srcAcct.getVchtypeid());
		voucherChgOff.setBillcode("1");
		voucher.copyTo(voucherChgOff);

		return voucherChgOff;
	}

	/**
	 * 查找核销所用的来源科目配置
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	private GLSourceAccountDTO findSourceAccount(VoucherDTO voucher) throws AppException {
		GLSourceAccountDTO acctCfg = glDepend.getGlService().findSourceAccountByType(getType());
		// Both the charge-off bctype id and the voucher type id must be positive; otherwise an
		// AppException that names the type is thrown.
		if (acctCfg.getChargeOffBcTypeid() <= 0 || acctCfg.getVchtypeid() <= 0) {
			throw new AppException("0", "非法的T_GLSourceAccount配置。[type='"
							+ getType() + "']");
		}

		return acctCfg;
	}

	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		// Returns a single-element list that wraps newVoucher, the same shape that process
		// returns.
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
	 * 主单据设为查询及被查询对象，子单据均不设置
	 * @param oldVoucher
	 * @param newVoucher
	 * @return
	 * @throws AppException
	 */
	public List process(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		// Details that are null or empty are skipped; only the main voucher's three flags are set.
		List details = newVoucher.getDetails();
		newVoucher.setFrom(true);
		newVoucher.setTo(true);
		newVoucher.setConnect(true);
		if (CollectionUtils.isNotEmpty(details)) {
			for (int i = 0; i < details.size(); i++) {
				VoucherDTO subVoucher = (VoucherDTO) details.get(i);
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

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return process(null, newVoucher);
	}

	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		// The balance check runs with the tag "TEMPBDG" before any flags are set; if it throws,
		// process does not run.
		glUtils.rejectIfCurebalNotEnouth(newVoucher.getToctrlid(), newVoucher.getToctrltype(), newVoucher.getAmt(), "TEMPBDG");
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

	public void setGlUtils(GLCommonUtils commonUtils) {
		this.glUtils = commonUtils;
	}

	public GLCommonUtils getGlUtils() {
		return glUtils;
	}

}
