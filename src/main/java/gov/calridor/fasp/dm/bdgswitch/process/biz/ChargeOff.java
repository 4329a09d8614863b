/*
 * Runs a write-off step for vouchers that carry a source control record: when the amount linked to
 * that record exceeds its end balance, the difference is returned from its child control records.
 * afterAction expands a voucher into its detail vouchers and, at an audit node, runs processBack
 * on each; processBack checks the child balances, splits the return among the children and posts
 * one back voucher per child through processBackTo. onSave applies the same balance check earlier,
 * so a voucher that would fail at audit is rejected when saved. The billids and idx fields carry
 * state from processBack into processBackTo, and the three service fields must be set through
 * their setters first.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bcservice.bo.BcServiceBO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 核销基类
 */
public abstract class ChargeOff extends BcProcess
{	
	
	/**
	 * Used by every balance lookup and update; set through setGlDepend.
	 */
	private GLServiceDepend glDepend;
	
	/**
	 * Used only by callBcService.
	 */
	private BcServiceBO bcServiceBO;
	
	/**
	 * Posts each back voucher built in processBackTo.
	 */
	private BcProcessBO bcprocessBO;
	

	/**
	 * 核销相关的单据ID
	 */
	private String billids = null;
	
	/**
	 * 核销返回的idx下标
	 */
	private int idx = 1; 
	
	/**
	 * 核销使用的来源账类型
	 * @return
	 */
	abstract public String getSourceAccountCfg();
	
	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		List vous = getObjectsALL(newVoucher);
		
		AccountNode acctNode = newVoucher.getAccountnodeEx();
		// Only an audit node runs the write-off; an undo node is refused with error 30055, and any
		// other node returns the vouchers untouched.
		boolean isAudit = acctNode.isAudit();
		
		if(isAudit){
			Iterator itv = vous.iterator();
			while(itv.hasNext()){
				VoucherDTO vx = (VoucherDTO)itv.next();
				// 进行数据的处理
				processBack(vx);
			}
		}
		else{
			if(acctNode.isUndo())
			{
				throw new AppException("30055");
			}
		}
		
		return vous;
	}
	
	/**
	 * 处理实际的核销
	 * @param voucher
	 * @throws AppException
	 */
	private void processBack(VoucherDTO voucher) throws AppException{
		int ctrlid = voucher.getFromctrlid();
		int ctrltypeid = voucher.getFromctrltype();
		
		// Stored so that processBackTo can build the bill ids of the back vouchers from this
		// voucher's ids.
		this.billids = voucher.getBillids();
		
		CtrlRecordDTO processCtrlRec = this.glDepend.getCtrlService().getCtrlRecord(ctrlid, ctrltypeid, false);
		rejectIfCtrlRecIsNull(processCtrlRec);
		
		final int processCtrlid = processCtrlRec.getCtrlid();
		
		BigDecimal bAmt = processCtrlRec.getEndbal();
		BigDecimal aAmt = getLoadAmount(processCtrlRec);
		
		// Nothing is returned unless the linked amount is strictly greater than the end balance;
		// for example, a linked amount of 150 against a balance of 100 gives backAmt 50.
		if (aAmt.compareTo(bAmt) > 0) {
			BigDecimal backAmt = aAmt.subtract(bAmt);
			List paytypeCtrlRecList = this.glDepend.getCtrlService().findSubCtrlRecordBySuperId(processCtrlid);

			final int iCount = paytypeCtrlRecList.size();
			
			// 正常核销临时，执行额度余额为负，给一个提示，提示“国库可执行指标的额度不够，临时指标/年初控制数无法核销。
			// 请调整相关指标后，再行审核。也就是删除掉这个核销凭证就OK了
			rejectIfCheckBlanceNotEnough(backAmt, paytypeCtrlRecList);

			// With several children the return is split by setAmt4Back and a child whose share is
			// zero gets no voucher; with one child its whole end balance is returned; with none,
			// no voucher is built.
			if (iCount > 1) {
				Iterator itPaytypes = paytypeCtrlRecList.iterator();
				HashMap ctrlMap = new HashMap();
				ArrayList negaList = new ArrayList();
				HashSet overList = new HashSet();
				
				setAmt4Back(processCtrlid, itPaytypes, ctrlMap, negaList, overList);
				
				Iterator it = ctrlMap.values().iterator();
				
				while(it.hasNext())
				{
					HashMap amtMap = (HashMap)it.next();
					CtrlRecordDTO payCtrl = (CtrlRecordDTO)amtMap.get("payctrl");
					BigDecimal actualBack = (BigDecimal)amtMap.get("actualBack");
					if (actualBack.signum() != 0) {
						processBackTo(processCtrlRec, payCtrl,actualBack);
					}
				}
			
			}else if (iCount == 1) {
				GLBdgCtrlDTO paytypeCtrlRec = (GLBdgCtrlDTO)paytypeCtrlRecList.get(0);
				BigDecimal tmpAmt = null;
				processBackTo(processCtrlRec, paytypeCtrlRec, tmpAmt);
			}
			
			// Marks the source control record once its back vouchers are posted.
			String upCtrlSQL = new StringBuilder().append("UPDATE t_glbdgctrl SET text5 = '1' WHERE ctrlid = ").append(ctrlid).toString();
			this.glDepend.getGlService().executeUpdate(upCtrlSQL);
		}
	}

	/**
	 * Sets each child's share under the key actualBack in its map in ctrlMap, which is keyed by
	 * the child control id as a string. A child's original amount is what it received on vouchers
	 * that also posted to the parent record. If the child's balance exceeds that amount it returns
	 * the original amount and keeps spare room; otherwise it returns its balance and the shortfall
	 * goes into negaList. Example: A has balance 100 and original 60, so it returns 60 with 40
	 * spare; B has balance 20 and original 50, so it returns 20 with a shortfall of 30, which A
	 * absorbs, bringing A's return to 90.
	 */
	private void setAmt4Back(final int processCtrlid, Iterator itPaytypes, HashMap ctrlMap, ArrayList negaList, HashSet overList) throws AppException {
		// 计算每个支付方式控制记录的实际回冲额
		while(itPaytypes.hasNext())
		{
			GLBdgCtrlDTO paytypeCtrlRec = (GLBdgCtrlDTO)itPaytypes.next();
			final int payctrlid = paytypeCtrlRec.getCtrlid();
			BigDecimal payEndBal = paytypeCtrlRec.getEndbal();
			
			HashMap amtMap = new HashMap();
			ctrlMap.put(new StringBuilder().append(payctrlid).toString(), amtMap);
			
			String sql = new StringBuilder().append("VCHID IN (SELECT VCHID FROM T_GLRECORD WHERE CTRLID = ").append(processCtrlid).append(") AND ctrlid = ").append(payctrlid).toString();

			BigDecimal payOrgAmt = this.glDepend.getGlService().findGlRecordAmount(sql);
			amtMap.put("payctrl", paytypeCtrlRec);
			
			if(payEndBal.compareTo(payOrgAmt) > 0)
			{
				overList.add(new StringBuilder().append(payctrlid).toString());
				amtMap.put("actualBack", payOrgAmt);
				
			}
			else if(payEndBal.compareTo(payOrgAmt) <= 0)
			{
				// 余额不足原额时只回冲余额，记下差额由其他控制记录分摊
				negaList.add(payOrgAmt.subtract(payEndBal));
				amtMap.put("actualBack",payEndBal);
			}
		}
		
		// Each shortfall is spread over children that have spare room, in the set's iteration
		// order, which is not defined; any part still left after all of them is not carried
		// further.
		Iterator itNegaList = negaList.iterator();
		
		while(itNegaList.hasNext())
		{
			BigDecimal negaAmt = (BigDecimal)itNegaList.next();
			Iterator itOverList = overList.iterator();
			while(itOverList.hasNext())
			{
				String tmpctrlid = (String)itOverList.next();
				HashMap amtMap = (HashMap)ctrlMap.get(tmpctrlid);
				CtrlRecordDTO payCtrl = (CtrlRecordDTO)amtMap.get("payctrl");
				BigDecimal actualBack = (BigDecimal)amtMap.get("actualBack");
				BigDecimal xAmt = payCtrl.getEndbal().subtract(actualBack);
				
				// When a child has enough room the whole remaining shortfall goes to it; otherwise
				// the child is filled up to its balance and the shortfall is reduced by the room
				// it had.
				if(xAmt.compareTo(negaAmt) >= 0)			
				{
					 amtMap.put("actualBack", actualBack.add(negaAmt));
					 break;
				}
				else
				{
					// 负数太大，可以进行累加
					amtMap.put("actualBack", payCtrl.getEndbal());
					negaAmt = negaAmt.subtract(xAmt);
				}	
			}
		}
	}

	private static void rejectIfCtrlRecIsNull(CtrlRecordDTO processCtrlRec) throws AppException {
		if (processCtrlRec == null) {
			throw new AppException("0", "需要fromctrlid参数。");
		}
	}
	
	/**
	 * An empty or null child list skips the check; otherwise the children's end balances must add
	 * up to at least backAmt.
	 */
	private static void rejectIfCheckBlanceNotEnough(BigDecimal backAmt, List paytypeCtrlRecList) throws AppException {
		if(CollectionUtils.isNotEmpty(paytypeCtrlRecList))
		{
			BigDecimal paySum = new BigDecimal("0");
			Iterator it = paytypeCtrlRecList.iterator();
			while(it.hasNext())
			{
				CtrlRecordDTO payCtrl = (CtrlRecordDTO)it.next();
				paySum = paySum.add(payCtrl.getEndbal());
			}
			if(paySum.compareTo(backAmt) < 0)
			{
				throw new AppException("0","国库可执行指标的额度不够，临时指标/年初控制数无法核销。请调整相关指标后，再行审核。");
			}
		}
	}
	
	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		List vous = getObjectsALL(newVoucher);
		List vlist = new ArrayList();
		Iterator it = vous.iterator();
		
		while(it.hasNext()){
			VoucherDTO vou = (VoucherDTO)it.next();
			
			List paytypeCtrlRecList = null;
			BigDecimal backAmt = null;
				int ctrlid = vou.getFromctrlid();
				int ctrltypeid = vou.getFromctrltype();
				// Zero counts as missing for both ids.
				if (ctrlid == 0) {
					throw new AppException("0", "参数错误：请传递fromctrlid参数！");
				}
				if (ctrltypeid == 0) {
					throw new AppException("0", "参数错误：请传递fromctrltype参数！");
				}
				
				CtrlRecordDTO processCtrlRec = this.glDepend.getCtrlService().getCtrlRecord(ctrlid, ctrltypeid, false);
				rejectIfCtrlRecIsNull(processCtrlRec);
				
				BigDecimal bAmt = processCtrlRec.getEndbal();
				BigDecimal aAmt = getLoadAmount(processCtrlRec);
				if (aAmt.compareTo(bAmt) > 0) {
					backAmt = aAmt.subtract(bAmt);
					paytypeCtrlRecList = this.glDepend.getCtrlService().findSubCtrlRecordBySuperId(processCtrlRec.getCtrlid());
					
					rejectIfCheckBlanceNotEnough(backAmt, paytypeCtrlRecList);
				}
			// Each voucher is passed on whether or not a return would be needed.
			vlist.add(new BcVoucherDTO(vou, 3));			
		}
		
		return vlist;
	}
	
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	/**
	 * Builds a voucher that moves the amount from the child record to the source record, using the
	 * business type and voucher type of the source account configured by getSourceAccountCfg. A
	 * null or zero tmpAmt means the child's whole end balance is moved.
	 */
	public void processBackTo(CtrlRecordDTO processCtrlRec, CtrlRecordDTO paytypeCtrlRec,BigDecimal tmpAmt) throws AppException 
	{
		 GLSourceAccountDTO acctCfgBack = this.glDepend.getGlService().findSourceAccountByType(getSourceAccountCfg());

		VoucherDTO vouBack = new VoucherDTO();          
		vouBack.setFrom(true);
		vouBack.setFromctrlid(paytypeCtrlRec.getCtrlid());
		vouBack.setFromctrltype(paytypeCtrlRec.getCtrltypeid());
		vouBack.setTo(true);
		vouBack.setToctrlid(processCtrlRec.getCtrlid());
		vouBack.setToctrltype(processCtrlRec.getCtrltypeid());
		vouBack.setBctypeid(acctCfgBack.getChargeOffBcTypeid());
		// idx is never reset, so each back voucher built by this instance gets a new suffix, even
		// when several come from one bill.
		vouBack.setBillids(new StringBuilder().append(this.billids).append("_").append(acctCfgBack.getChargeOffBcTypeid()).append("_").append("_BACK").append(idx++).toString()); 
		vouBack.setVchtypeid(acctCfgBack.getVchtypeid());
		vouBack.setBillcode("1");
		vouBack.setAmt((tmpAmt != null && tmpAmt.signum() != 0 )?tmpAmt:paytypeCtrlRec.getEndbal());
		
		// Runs after the voucher's own fields are set, so anything copyTo writes overrides them.
		paytypeCtrlRec.copyTo(vouBack);
		
		bcprocessBO.saveDoActionBPO(vouBack);
	}

	public BigDecimal getLoadAmount(CtrlRecordDTO processCtrlRec) throws AppException {
		// The linked amount is what findGlRecordAmount returns for general-ledger records whose
		// linkctrlid is this control id.
		final String sql = new StringBuilder().append(" linkctrlid = ").append(processCtrlRec.getCtrlid()).toString(); 
		return this.glDepend.getGlService().findGlRecordAmount(sql);
	}
	
	/**
	 * 统一调用BcService处理凭证保存及额度、资金action
	 * @param vou
	 * @throws AppException
	 */
	public void callBcService(VoucherDTO vou) throws AppException {
		// 结点从1转到2
		vou.setAccountnodeEx("1");
		// The voucher is saved at node 1 before it is moved to node 2 for the budget and fund
		// actions.
		bcServiceBO.saveGLVoucher(vou);
		
		vou.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(vou, vou);
		bcServiceBO.doFundAction(vou);
	}

	/**
	 * @param bcServiceBO the bcServiceBO to set
	 */
	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}
	
	
	/**
	 * 取凭证的明细凭证，无明细时返回凭证本身
	 * @param vchDto
	 * @return
	 */
	public List getObjectsALL(VoucherDTO vchDto){
		// Each detail voucher is changed in place to take the parent's account node, business type
		// and voucher type; a voucher without details is returned alone in the list.
		List newvchlist = new ArrayList();
		if(CollectionUtils.isNotEmpty(vchDto.getDetails())){ 
			Iterator it = vchDto.getDetails().iterator();
			while(it.hasNext()){
				VoucherDTO subVoucher = (VoucherDTO)it.next();
				subVoucher.setAccountnode(vchDto.getAccountnode());
				subVoucher.setBctypeid(vchDto.getBctypeid());
				subVoucher.setVchtypeid(vchDto.getVchtypeid());
				newvchlist.add(subVoucher);
			}
		}
		if(CollectionUtils.isEmpty(newvchlist)){
			newvchlist.add(vchDto);
		}
		return newvchlist;
	}
	
	@Override
	public List onAction(VoucherDTO ovou, VoucherDTO nvou) throws AppException {
		// A null voucher gives null rather than an empty list; onDelete does the same.
		if(nvou == null)
			return null;
		
		List tmps = toBcVouchers(nvou);

		return tmps;
	}

	private List toBcVouchers(VoucherDTO nvou) {
		List vlist = getObjectsALL(nvou);
		List tmps = new ArrayList();
		
		Iterator it = vlist.iterator();
		while(it.hasNext()){
			VoucherDTO tmp = (VoucherDTO)it.next();
			tmps.add(new BcVoucherDTO(tmp, 3));
		}
		return tmps;
	}

	@Override
	public List onDelete(VoucherDTO vou) throws AppException
	{
		if(vou == null)
			return null;
		
		return toBcVouchers(vou);
	}

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}
}
