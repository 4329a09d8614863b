package gov.calridor.fasp.dm.bdgswitch.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bo.IBCFront;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.ExpLog;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.bc.process.component.QueryTargetDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.component.GLCommonUtils;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Switches an official budget indicator onto the matching initial control records.
 */
public class ControlBdgSwitch extends BcProcessSub {
	private FrameworkDepend frameworkDepend;
	private GLServiceDepend glDepend;
	private DicDepend dicDepend;
	private IAcctSeqTPLBO acctSeqTPLBO;
	private BcServiceBPO bcServiceBPO;
	private ICtrlService ctrlService;
	private GLCommonUtils glUtils;
	private IBCFront bcFront;
	private BcProcessBO bcprocessBO;
	
	/**
	 * Config key of the switch business type.
	 */
	public static final String CTRLBDG_BJ = "CONTROLBDGSWITCH";
	/**
	 * Config key of the switch-back business type.
	 */
	public static final String CTRLBDG_BJ_BACK = "CONTROLBDGSWITCH_BACK";
	
	/**
	 * Config key of the automatic pay type creation business type.
	 */
	public static final String PAYTYPE = "AUTOCREATEPAYTYPE";

	/**
	 * Cached item id of the official budget version.
	 */
	private int offcialBdgID = 0;

	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		switchBdg(newVoucher);
		Iterator iter = newVoucher.getDetails().iterator();
		while (iter.hasNext()) {
			VoucherDTO detail = (VoucherDTO) iter.next();
			copyParam(newVoucher, detail);
			switchBdg(detail);
		}
		return convertToList(newVoucher);
	}
	
	/**
	 * Switches an official budget voucher onto the matched initial control records.
	 * @param voucher
	 * @throws AppException 
	 */
	private void switchBdg(VoucherDTO voucher) throws AppException {
		if (!checkOfficalBdg(voucher)) {
			return;
		}
		
		GLSourceAccountDTO acctCfg = bcprocessBO.getConfigBO().get(CTRLBDG_BJ);
		GLSourceAccountDTO acctCfgBack = bcprocessBO.getConfigBO().get(CTRLBDG_BJ_BACK);

		GLSourceAccountDTO acctCfgPaytype = bcprocessBO.getConfigBO().get(PAYTYPE);
		voucher.validBillids();
		PaginationDTO page = bcprocessBO.find(new QueryTargetDTO(voucher, CTRLBDG_BJ, "gl_bdgswitch_matchelement"));
		if (!CollectionUtils.isEmpty(page.getResult())) {
			// The target record of the official voucher is the source of every switch voucher
			// built below; without one there is nothing to switch from.
			int fromctrlid = voucher.getToctrlid();
			int fromctrltype = voucher.getToctrltype();
			if (fromctrlid == 0 && fromctrltype == 0) {
				return;
			}
			CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(fromctrlid, fromctrltype, true);
			
			String sql = new StringBuilder(" linkctrlid = ").append(voucher.getToctrlid())
					.append(" AND account = ").append(acctCfg.getRefAccount()).toString();
			BigDecimal aAmt = glDepend.getGlService().findGlRecordAmount(sql);
			// aAmt is reset to zero here, so the lookup above has no effect on the sum; aAmt ends
			// as the total original balance of the matched records.
			aAmt = new BigDecimal("0");
			VoucherDTO temp = new VoucherDTO();
			// The "_chgoff" suffix keeps the charge-off bill id apart from the official voucher's
			// own bill id.
			temp.setBillids(new StringBuilder(String.valueOf(voucher.getBillids()))
					.append("_chgoff").toString());
			temp.setBillcode(voucher.getBillcode());
			temp.setBctypeid(acctCfg.getChargeOffBcTypeid());
			temp.setVchtypeid(voucher.getVchtypeid());
			temp.setFrom(false);
			temp.setTo(false);
			// sum up the matched records and switch each of them
			Iterator iter = page.getResult().iterator();
			while (iter.hasNext()) {
				CtrlRecordDTO pageCtrlRec = (CtrlRecordDTO) iter.next();
				aAmt = aAmt.add(pageCtrlRec.getOriginalbal());
				VoucherDTO sub = new VoucherDTO();
				voucher.copyTo(sub);
				sub.setFromctrlid(fromctrlid);
				sub.setFromctrltype(fromctrltype);
				sub.setToctrlid(pageCtrlRec.getCtrlid());
				sub.setToctrltype(pageCtrlRec.getCtrltypeid());
				// temp gets a fresh detail list each iteration, so each call below switches only
				// the current sub voucher.
				temp.setDetails(new ArrayList());
				temp.getDetails().add(sub);
				glUtils.switch2ActualBdg(temp, CTRLBDG_BJ, "gl_bdgswitch_replaceelement");
			}
			List subCtrlList = ctrlService.findSubCtrlRecordBySuperId(ctrlRec.getCtrlid());
			int iCount = subCtrlList.size();
			// cAmt is the official amount, aAmt the matched initial amount; their difference
			// decides whether pay types are created or amounts are sent back.
			BigDecimal cAmt = voucher.getAmt();
			BigDecimal endbal = ctrlRec.getEndbal();
			// A null end balance counts as zero so the subtraction cannot fail.
			if(endbal == null) endbal = new BigDecimal("0");
			BigDecimal bAmt = cAmt.subtract(endbal);
			if (cAmt.compareTo(aAmt) != 0) {
				if (cAmt.compareTo(aAmt) > 0) {
					// Official amount exceeds the matched initial amount: the surplus goes to the
					// pay type sub records.
					if(iCount > 1){
						// spread the surplus over the pay type sub records
						amtProcess(voucher, acctCfgPaytype, ctrlRec, aAmt, cAmt, subCtrlList);
					} else if(iCount == 1){
						// With a single sub record the whole surplus, cAmt minus aAmt, is passed.
						autoCreatePaytype(voucher, acctCfgPaytype, ctrlRec, 
								(GLBdgCtrlDTO)subCtrlList.get(0), cAmt.subtract(aAmt), 0);
					} else {
						DTOLogger.log("BC", "年初控制数切换时发现匹配到的年初数没有划分支付类型", ControlBdgSwitch.class);
					}
				} else {
					if(iCount > 1) {
						// The sum of original balances is the divisor for each share, so a zero
						// sum makes divide throw ArithmeticException.
						BigDecimal sumAmt=new BigDecimal(0);
						for (Iterator sumIterator=subCtrlList.iterator();sumIterator.hasNext();) {
							GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO)sumIterator.next();
							sumAmt=sumAmt.add(bdgCtrlDTO.getOriginalbal());
						}
						BigDecimal balanceAmt = aAmt.subtract(cAmt);
						BigDecimal amt = balanceAmt;
						// split the difference by each sub record's share; the last one takes the rest
						for (Iterator subIterator=subCtrlList.iterator();subIterator.hasNext();) {
							GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO)subIterator.next();
							// The ratio is rounded to two places before multiplying, e.g. 30 of 90
							// gives 0.33 and a difference of 100 gives a share of 33.00.
							BigDecimal tempAmt = amt.multiply(bdgCtrlDTO.getOriginalbal()
									.divide(sumAmt, 2, BigDecimal.ROUND_HALF_UP));
							// The last record, or a record whose share would use up the remaining
							// balance, takes the whole remaining balance instead of its share.
							if(subIterator.hasNext() && balanceAmt.compareTo(tempAmt) > 0)  {
								balanceAmt = balanceAmt.subtract(tempAmt);
								this.callBack(voucher, acctCfgBack, ctrlRec, tempAmt, bdgCtrlDTO);
							} else {
								tempAmt = balanceAmt;
								balanceAmt = new BigDecimal("0");
								if(tempAmt.signum() > 0)
									this.callBack(voucher, acctCfgBack, ctrlRec, tempAmt, bdgCtrlDTO);
							}
						}
					} else if (iCount == 1) {
						BigDecimal amtBack = aAmt.subtract(cAmt);
						GLBdgCtrlDTO bdgCtrl = (GLBdgCtrlDTO)subCtrlList.get(0);
						this.callBack(voucher, acctCfgBack, ctrlRec, amtBack, bdgCtrl);
					} else {
						DTOLogger.log("BC", "年初控制数切换时发现匹配到的年初数没有划分支付类型", ControlBdgSwitch.class);
					}

					// bAmt is cAmt minus the end balance, so this holds only when the end balance
					// is negative.
					if (cAmt.compareTo(bAmt) < 0) {
						// Locking needs a real target id and type; zero means the new indicator
						// returned none.
						if(voucher.getToctrlid() > 0 && voucher.getToctrltype() > 0){
							glDepend.getGlService().lock(
									voucher.getToctrlid(), voucher.getToctrltype());
						} else {
							DTOLogger.log("BC", "加载的新指标，没有返回toctrlid.", ControlBdgSwitch.class);
						}
					}
				}
			}
			// Element replacement runs on every matched path, whether or not the amounts differed.
			glDepend.getGlService().replaceElement(voucher, ctrlRec, subCtrlList, "gl_bdgswitch_replaceelement");
			return ;
		} else {
			ExpLog.log("指定的正式指标找不到匹配的年初控制数。", this);
			return ;
		}
	}
	
	/**
	 * Mirrors the split in switchBdg for a surplus, creating a pay type per sub record; always
	 * returns null.
	 */
	private List amtProcess(VoucherDTO voucher, GLSourceAccountDTO acctCfgPaytype, CtrlRecordDTO ctrlRec,
			BigDecimal aAmt, BigDecimal cAmt, List subCtrlList) throws AppException {
		BigDecimal sumAmt=new BigDecimal(0);
		for (Iterator sumIterator=subCtrlList.iterator();sumIterator.hasNext();) {
			GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO)sumIterator.next();
			sumAmt=sumAmt.add(bdgCtrlDTO.getOriginalbal());
		}
		BigDecimal balanceAmt = cAmt.subtract(aAmt);
		BigDecimal amt = balanceAmt;
		int createPayTypeIndex = 0;
		// split the difference by each sub record's share; the last one takes the rest
		for (Iterator subIterator=subCtrlList.iterator();subIterator.hasNext();) {
			GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO)subIterator.next();
			BigDecimal tempAmt = amt.multiply(bdgCtrlDTO.getOriginalbal()
					.divide(sumAmt, 2, BigDecimal.ROUND_HALF_UP));
			// Same rule as the send-back split: the last record, or a record whose share would
			// use up the remaining balance, takes all of it.
			if(subIterator.hasNext() && balanceAmt.compareTo(tempAmt) > 0)  {
				balanceAmt = balanceAmt.subtract(tempAmt);
				this.autoCreatePaytype(voucher, acctCfgPaytype, ctrlRec, bdgCtrlDTO, tempAmt, createPayTypeIndex);
			} else {
				tempAmt = balanceAmt;
				balanceAmt = new BigDecimal("0");
				if(tempAmt.signum() > 0)
					this.autoCreatePaytype(voucher, acctCfgPaytype, ctrlRec, bdgCtrlDTO, tempAmt, createPayTypeIndex);
			}
			// The index makes each created bill id distinct; the first record gets no number.
			createPayTypeIndex ++;
		}
		return null;
	}
	
	/**
	 * Moves the given amount from a sub record back to the control record.
	 * @param voucher
	 * @param acctCfgBack
	 * @param ctrlRec
	 * @param amtBack
	 * @param bdgCtrl
	 * @throws AppException
	 */
	private void callBack(VoucherDTO voucher, GLSourceAccountDTO acctCfgBack, 
			CtrlRecordDTO ctrlRec, BigDecimal amtBack, GLBdgCtrlDTO bdgCtrl) throws AppException {
		VoucherDTO vouBack = new VoucherDTO();
		vouBack.setFrom(true);
		vouBack.setFromctrlid(bdgCtrl.getCtrlid());
		vouBack.setFromctrltype(bdgCtrl.getCtrltypeid());
		vouBack.setTo(true);
		vouBack.setToctrlid(ctrlRec.getCtrlid());
		vouBack.setToctrltype(ctrlRec.getCtrltypeid());
		vouBack.setBctypeid(acctCfgBack.getChargeOffBcTypeid());
		// The bill id combines charge-off type, source bill and sub record id, so each sub record
		// gets its own send-back bill.
		vouBack.setBillids(new StringBuilder(String.valueOf(
				acctCfgBack.getChargeOffBcTypeid())).append("_").append(
						voucher.getBillids()).append("_BACK_").append(bdgCtrl.getCtrlid()).toString());
		vouBack.setVchtypeid(acctCfgBack.getVchtypeid());
		vouBack.setBillcode("1");
		vouBack.setAmt(amtBack);
		// Copying the sub record's fields after the setters can overwrite any of the values set
		// above that it also carries.
		bdgCtrl.copyTo(vouBack);
		callBcService(vouBack);
	}
	
	/**
	 * Creates and saves a pay type voucher from the control record for the given sub record.
	 * @param voucher
	 * @param acctCfgPaytype
	 * @param ctrlRec
	 * @param bdgCtrl
	 * @param amt
	 * @param createPayTypeIndex
	 */
	private void autoCreatePaytype(VoucherDTO voucher, GLSourceAccountDTO acctCfgPaytype, CtrlRecordDTO ctrlRec, 
			GLBdgCtrlDTO bdgCtrl, BigDecimal amt, int createPayTypeIndex) throws AppException {
		VoucherDTO newVoucher = new VoucherDTO();
		newVoucher.setBctypeid(acctCfgPaytype.getChargeOffBcTypeid());
		newVoucher.setFrom(true);
		newVoucher.setFromctrlid(ctrlRec.getCtrlid());
		newVoucher.setFromctrltype(ctrlRec.getCtrltypeid());
		newVoucher.setTo(true);
		// Zero target id and type leave the new pay type record to be created rather than matched.
		newVoucher.setToctrlid(0);
		newVoucher.setToctrltype(0);
		newVoucher.setBillids(new StringBuilder(String.valueOf(newVoucher.getBctypeid()))
				.append("_").append(voucher.getBillids()).append("_")
				.append((createPayTypeIndex > 0) ? createPayTypeIndex : "").toString());
		newVoucher.setVchtypeid(voucher.getVchtypeid());
		newVoucher.setBillcode(voucher.getBillcode());
		// The amount is the share passed in by the caller.
		newVoucher.setAmt(amt);
		bdgCtrl.copyTo(newVoucher);
		newVoucher.setAccountnodeEx("2");

		List<VoucherDTO> vouchers = new ArrayList<VoucherDTO>();
		vouchers.add(newVoucher);
		bcFront.saveGLVoucher(vouchers);
	}
	
	/**
	 * Saves the voucher and then runs its action.
	 */
	private void callBcService(VoucherDTO voucher) throws AppException {
		// The voucher is saved with node "1", then switched to "2" before its action runs; the
		// same object serves as old and new voucher.
		voucher.setAccountnodeEx("1");
		bcServiceBPO.saveGLVoucher(voucher);
		voucher.setAccountnodeEx("2");
		bcServiceBPO.doAction(voucher, voucher);
	}
	
	/**
	 * Whether the voucher is an audited official budget target.
	 */
	private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
		if(vou.isTo() && vou.getAccountnodeEx().isAudit() && isOfficalBdg(vou.getBdgversion())) {
			return true;
		}
		return false;
	}
	
	/**
	 * Whether the budget version is the official one.
	 * @param itemid
	 * @return
	 */
	private boolean isOfficalBdg(int itemid) throws AppException {
		// The official version id is looked up once and cached; any non-positive value triggers a
		// new lookup.
		if(this.offcialBdgID <= 0){
			CommonElementDTO element = dicDepend.getDicService().
					findElementInfoByAlias("BDGVERSION", "正式指标");
			// A missing dictionary entry makes element null and this throws.
			offcialBdgID = Integer.valueOf(element.getItemid().toString());
		}
		
 		if (this.offcialBdgID == itemid)
			return true;
 		return false;
	}

	@Override
	public List convertToList(VoucherDTO voucher) {
		voucher.setFrom(false);
		voucher.setTo(false);
		// Details are marked as targets and the header as neither source nor target before
		// conversion.
		for (int i = 0; i < voucher.getDetails().size(); i++) {
			VoucherDTO detail = (VoucherDTO) voucher.getDetails().get(i);
			detail.setFrom(false);
			detail.setTo(true);
			copyParam(voucher, detail);
		}
		ArrayList glvchs= new ArrayList();
		// Only the header is wrapped; its details travel inside it.
		glvchs.add(new BcVoucherDTO(voucher, 3));
		return glvchs;
	}

	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List onDelete(VoucherDTO newVoucher) throws AppException {
		return convertToList(newVoucher);
	}

	@Override
	public List onSave(VoucherDTO voucher) throws AppException {
		return convertToList(voucher);
	}

	/**
	 * @return Returns the frameworkDepend.
	 */
	public FrameworkDepend getFrameworkDepend() {
		return frameworkDepend;
	}

	/**
	 * @param frameworkDepend
	 *            The frameworkDepend to set.
	 */
	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	/**
	 * @return Returns the glDepend.
	 */
	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	/**
	 * @param glDepend
	 *            The glDepend to set.
	 */
	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	/**
	 * @return Returns the dicDepend.
	 */
	public DicDepend getDicDepend() {
		return dicDepend;
	}

	/**
	 * @param dicDepend
	 *            The dicDepend to set.
	 */
	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}

	/**
	 * @return Returns the acctSeqTPLBO.
	 */
	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	/**
	 * @param acctSeqTPLBO The acctSeqTPLBO to set.
	 */
	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public void setGlUtils(GLCommonUtils glUtils) {
		this.glUtils = glUtils;
	}

	public void setBcFront(IBCFront bcFront) {
		this.bcFront = bcFront;
	}

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

	public void setBcServiceBPO(BcServiceBPO bcServiceBPO) {
		this.bcServiceBPO = bcServiceBPO;
	}
}
