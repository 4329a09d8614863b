/*
 * Runs the follow-up work after a GL voucher is processed: transferring it through IFMVoucherDAO,
 * and the matching undo. extraProcess either does this at once or, when Globals.ASYNCPROCESS_ON is
 * set, queues an AsynchMessage carrying the voucher id and the account-system type id.
 * asynchProcess is the receiving side: it reloads the voucher from those ids and dispatches on the
 * message name. Undo always runs synchronously and reverses the order, undoing the day balance
 * before the transfer.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.bpo.IBalanceService;
import gov.calridor.fasp.gl.service.dao.IFMVoucherDAO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.message.AsynchMessage;
import gov.calridor.framework.message.MessageUtil;

public class GLBalanceBO {

	private IBalanceService balanceService;
	
	private IFinanceManagerService fmService;

	private IFMVoucherDAO fmVchDAO;
	
	private IGLVoucherDAO glVoucherDAO;
	
	private IFmAccountSystemTypeService fastService;
	
	
	public void asynchProcess(AsynchMessage msg) {
		try {
			GLVoucherDTO glv = null;
			String vchid = msg.getString1();
			// Ids arrive as strings. A null id becomes 0 and counts as invalid, while a
			// non-numeric id throws NumberFormatException, which is caught below and printed.
			int vchId = vchid != null ? Integer.parseInt(vchid):0;
			if(vchId> 0){
				String strAST = msg.getString2();
				int acctSysTypeID =strAST != null ? Integer.parseInt(strAST):0;
				// The voucher is loaded only when both ids are positive; otherwise glv stays null
				// and the error line is logged.
				if(acctSysTypeID>0){
					FmAccountSystemTypeDTO acctSysType = fastService.find(acctSysTypeID);					
					glv = glVoucherDAO.findGLVoucher(vchId,acctSysType);
				}
			}
			if(glv !=null){
				// Only the names doExtraProcess and undoExtraProcess2 are acted on; any other name
				// with a valid voucher does nothing.
				if(msg.getMessage().equals("doExtraProcess")){
					this.doExtraProcess(glv);
				}else if(msg.getMessage().equals("undoExtraProcess2")){
					this.undoExtraProcess2(glv);
				}
			}else{
				LogHelper.log("GL","\n[GL]日结异步处理错误：vchid或acctSysTypeID无效。");
			}
		} catch (AppException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 凭证业务处理后查看是否需要异步处理
	 * */
	public void extraProcess(GLVoucherDTO glVoucher) throws AppException{
		if(Globals.ASYNCPROCESS_ON){
			AsynchMessage msg = new AsynchMessage();
			// Both ids are sent as decimal strings, the form that asynchProcess parses back.
			msg.setString1(glVoucher.getVchid()+"");
			msg.setString2(glVoucher.getAcctsystype()+"");
			msg.setBeanid("gl.BalanceBPO");		
			msg.setMessage("doExtraProcess");
			MessageUtil.asyschMessage(msg);
		}else{
			this.doExtraProcess(glVoucher);
		}
	}
	
	public void undoExtraProcess(GLVoucherDTO glVoucher) throws AppException{
		this.undoExtraProcess2(glVoucher);
	}
	
	/**
	 * 按凭证进行日结，当前为空实现
	 */
	private void dayBalanceByVoucher(GLVoucherDTO glVoucher) throws AppException{
	}

	private void doExtraProcess(GLVoucherDTO glVoucher) throws AppException {
		LogHelper.log("GL", "GLBalanceBO.doExtraProcess() is call.[vchid="
				+ glVoucher.getVchid() + "]");
		transferVoucher(glVoucher);
		dayBalanceByVoucher(glVoucher);
	}

	public void setBalanceService(IBalanceService balanceService) {
		this.balanceService = balanceService;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setFmVchDAO(IFMVoucherDAO fmVchDAO) {
		this.fmVchDAO = fmVchDAO;
	}


	private void transferVoucher(GLVoucherDTO glVoucher) {
		// The account-system type is looked up by the id stored on the voucher before the DAO
		// transfer.
		FmAccountSystemTypeDTO acctSysType = this.fmService
				.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		this.fmVchDAO.transferVoucher(acctSysType, glVoucher);		
	}

	private void undoTransfer(GLVoucherDTO glVoucher) {
		FmAccountSystemTypeDTO acctSysType = this.fmService
				.findFmAccountSystemTypeByID(glVoucher.getAcctsystype());
		this.fmVchDAO.undoTransferVoucher(acctSysType, glVoucher);
		
	}

	private void undoExtraProcess2(GLVoucherDTO glVoucher) throws AppException {
		LogHelper.log("GL", "GLBalanceBO.undoExtraProcess2() is call.[vchid="
				+ glVoucher.getVchid() + "]");
		this.undoDayBalance(glVoucher);
		this.undoTransfer(glVoucher);
	}

	private void undoDayBalance(GLVoucherDTO glVoucher) throws AppException {
		
		
	}
	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	public void setFastService(IFmAccountSystemTypeService fastService) {
		this.fastService = fastService;
	}

}
