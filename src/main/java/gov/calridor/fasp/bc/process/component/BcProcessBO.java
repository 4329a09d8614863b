/*
 * Holds the collaborators shared by the bc process components: AmountBO and ConfigBO reach GL,
 * control and framework services through its getters. It hands queries to QueryBO and resolves a
 * target account from the account-sequence template. It also runs the save-then-act sequence
 * through either the BO or the BPO service. The static log and throwExp helpers give components
 * one logging category and one error code.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.process.biz.ControlBdgBalance;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

public class BcProcessBO extends Process{
	
	/**
	 * Both queries go to QueryBO, which routes by the runtime type of the query DTO.
	 */
	public PaginationDTO find(QueryDTO query) throws AppException {
		return queryBO.find(query);
	}

	public PaginationDTO findByRule(QueryDTO query) throws AppException{
		return queryBO.findByRule(query);
	}
	
	/**
	 * When no template matches, this throws AppException with code "0" instead of returning an id.
	 */
	public int findTargetAcctByTpl(VoucherDTO voucher) throws AppException {
		FmAccountDTO acct = acctSeqTPLBO.findTargetAccountByTPL(voucher);
		if (acct == null) {
			throw new AppException("0", "没有匹配到需要的交易令模板或该模板没有配置目标科目。请检查交易令及模板设置。");
		}
		return acct.getAcctid();
	}

	/**
	 * 同时保存执行预算
	 * @param voucher
	 * @throws AppException
	 */
	public void saveDoActionBO(VoucherDTO voucher) throws AppException {
		// The save runs under node "1", then node "2" for the budget and fund actions.
		voucher.setAccountnodeEx("1");
		bcServiceBO.saveGLVoucher(voucher);
		voucher.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(voucher,voucher);
		bcServiceBO.doFundAction(voucher);
	}

	/**
	 * The BPO variant replaces the separate budget and fund calls with a single doAction.
	 */
	public void saveDoActionBPO(VoucherDTO voucher) throws AppException {
		voucher.setAccountnodeEx("1");
		bcServiceBPO.saveGLVoucher(voucher);
		voucher.setAccountnodeEx("2");
		bcServiceBPO.doAction(voucher,voucher);
	}
	
	public static void log(String msg) {
		// Every message is logged under "BC" with ControlBdgBalance as the class, whichever
		// component calls it.
		DTOLogger.log("BC", msg,ControlBdgBalance.class);
	}
	
	/**
	 * Always throws, with code "0".
	 */
	public static void throwExp(String msg) throws AppException {
		throw new AppException("0",msg);
	}
	
	public SwitchBO getSwitchBO() {
		return switchBO;
	}
	public void setSwitchBO(SwitchBO switchBO) {
		this.switchBO = switchBO;
	}
	
	public ConfigBO getConfigBO() {
		return configBO;
	}
	public void setConfigBO(ConfigBO configBO) {
		this.configBO = configBO;
	}
	
	public AmountBO getAmountBO() {
		return amountBO;
	}
	public void setAmountBO(AmountBO amountBO) {
		this.amountBO = amountBO;
	}
	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public void setBcServiceBPO(BcServiceBPO bcServiceBPO) {
		this.bcServiceBPO = bcServiceBPO;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
	
	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}
	public BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}

	public BcServiceBPO getBcServiceBPO() {
		return bcServiceBPO;
	}

	public ICtrlService getCtrlService() {
		return ctrlService;
	}
	public DicDepend getDicDepend() {
		return dicDepend;
	}
	public FrameworkDepend getFrameworkDepend() {
		return frameworkDepend;
	}
	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	/**
	 * Each getter returns null until its setter has run.
	 */
	protected SwitchBO switchBO;
	protected ConfigBO configBO;
	protected AmountBO amountBO;
	
	protected FrameworkDepend frameworkDepend;
	protected GLServiceDepend glDepend;
	protected DicDepend dicDepend;
	
	protected IAcctSeqTPLBO acctSeqTPLBO;
	protected BcServiceBO bcServiceBO;
	protected BcServiceBPO bcServiceBPO;
	protected ICtrlService ctrlService;
	/**
	 * Has no getter; only find and findByRule use it.
	 */
	private QueryBO queryBO;

	public void setQueryBO(QueryBO queryBO) {
		this.queryBO = queryBO;
	}

}
