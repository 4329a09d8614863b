/*
 * Switches an audited voucher that targets the official budget version from its matched
 * start-of-year control records to actual budget records. afterAction runs switchBdg on the header
 * and then on each detail. switchBdg finds the matching control records, switches each one through
 * a charge-off voucher, and compares the voucher amount with the sum of the matched original
 * balances. An excess goes to pay-type vouchers saved through bcFront, and a shortfall goes to
 * charge-back vouchers written and posted through bcServiceBPO; when there are several sub-control
 * records, either amount is split by their original balances. The official version item ID is
 * looked up when first needed and cached in a field that later calls share.
 */
package gov.calridor.fasp.bc.process.biz;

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
 * 年初控制数切换至实际数
 * 
 * @see gov.calridor.fasp.bc.process.component.BcProcessBO
 * 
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
	 * Config key for the switch account; it is also the rule key passed to find and to
	 * switch2ActualBdg.
	 */
	public final static String CTRLBDG_BJ = "CONTROLBDGSWITCH";
	
	/**
	 * Config key whose charge-off bctype and vchtypeid are used to build the charge-back vouchers
	 * in callBack.
	 */
	public final static String CTRLBDG_BJ_BACK = "CONTROLBDGSWITCH_BACK";
	
	public final static String PAYTYPE = "AUTOCREATEPAYTYPE";	//自动创建支付类型业务类型

	/**
	 * Cached item ID of the official budget version; while it is zero or below, isOfficalBdg
	 * queries the dictionary again.
	 */
	private int offcialBdgID = 0;

	/**
	 * 切换业务规则： （1）找到全年预算匹配的待切换指标ID 
	 * （2）全年预算余额与重新加载的指标+已分配金额比较
	 * （3）对金额多的要划为支付方式，金额少的，要生成加载指标单据，通知部门进行加载
	 */
	@Override
	public List afterAction(VoucherDTO vOld, VoucherDTO vNew)
			throws AppException {
		// The header is switched before its details, and each detail first gets the header's
		// parameters through copyParam.
		switchBdg(vNew);
		Iterator iter = vNew.getDetails().iterator();
		while (iter.hasNext()) {
			VoucherDTO sub = (VoucherDTO) iter.next();
			this.copyParam(vNew, sub);
			switchBdg(sub);
		}
		return this.convertToList(vNew);
	}

	/**
	 * Does nothing unless checkOfficalBdg passes. It also returns without writing anything when
	 * the target control ID and type are both zero; otherwise the element replacement at the end
	 * runs even when the amounts match exactly.
	 */
	private void switchBdg(VoucherDTO voucher) throws AppException {
		if (!checkOfficalBdg(voucher))
			return;
		GLSourceAccountDTO acctCfg = bcprocessBO.getConfigBO().get(
				CTRLBDG_BJ);
		GLSourceAccountDTO acctCfgBack = bcprocessBO.getConfigBO().get(
				CTRLBDG_BJ_BACK);
		GLSourceAccountDTO acctCfgPaytype = bcprocessBO.getConfigBO().get(
				PAYTYPE);	//自动生成支付方式业务
		voucher.validBillids();
		
		// Matched start-of-year control records come back as CtrlRecordDTO results; an empty
		// result is only logged through ExpLog.
		PaginationDTO page = bcprocessBO.find(
				new QueryTargetDTO(voucher, CTRLBDG_BJ,
						"gl_bdgswitch_matchelement"));
		if (!CollectionUtils.isEmpty(page.getResult())) {

			// The voucher's target control becomes the source side of every sub voucher and of the
			// lookups below.
			int fromctrlid = voucher.getToctrlid();
			int fromctrltype = voucher.getToctrltype();
			//没有目标控制数（均为0）时不处理
			if (fromctrlid ==0 && fromctrltype==0)
				return;
			
			CtrlRecordDTO ctrlRec = ctrlService.getCtrlRecord(fromctrlid,fromctrltype,true);
			
			String sql = new StringBuilder(" linkctrlid = ")
			.append(voucher.getToctrlid()).append(" AND account = ")
			.append(acctCfg.getRefAccount()).toString();
			BigDecimal aAmt = glDepend.getGlService().findGlRecordAmount(sql);
			aAmt=new BigDecimal("0");
			
			// 生成注销的单据
			VoucherDTO temp = new VoucherDTO();
			// One charge-off voucher is reused for every matched record; its billids get the
			// _chgoff suffix and both its sides are off, while each sub voucher carries the from
			// and to control pair.
			temp.setBillids(voucher.getBillids() + "_chgoff");
			temp.setBillcode(voucher.getBillcode());
			temp.setBctypeid(acctCfg.getChargeOffBcTypeid());
			temp.setVchtypeid(voucher.getVchtypeid());
			temp.setFrom(false);
			temp.setTo(false);
			
			// aAmt restarts at zero here and ends as the sum of the matched original balances,
			// which is then compared with the voucher amount.
			Iterator iter = page.getResult().iterator();
			while(iter.hasNext()){
				CtrlRecordDTO ctrlRec2 = (CtrlRecordDTO)iter.next();
				aAmt = aAmt.add(ctrlRec2.getOriginalbal());//累加匹配到的控制数原始金额
				VoucherDTO sub = new VoucherDTO();
				voucher.copyTo(sub);
				sub.setFromctrlid(fromctrlid);
				sub.setFromctrltype(fromctrltype);
				sub.setToctrlid(ctrlRec2.getCtrlid());
				sub.setToctrltype(ctrlRec2.getCtrltypeid());
				
				// temp gets a fresh detail list each time, so each switch2ActualBdg call receives
				// only the current sub voucher.
				temp.setDetails(new ArrayList());
				temp.getDetails().add(sub);
				//控制数替换余额
				glUtils.switch2ActualBdg(temp,CTRLBDG_BJ,"gl_bdgswitch_replaceelement");
			}
			
			// The sub-control records of the source control decide the split: several share the
			// difference by ratio, one takes it whole, and none only logs.
			List subCtrlList = ctrlService.findSubCtrlRecordBySuperId(ctrlRec.getCtrlid());
			int iCount = subCtrlList.size();
			BigDecimal cAmt = voucher.getAmt();
			BigDecimal endbal = ctrlRec.getEndbal();
			if (endbal == null)
				endbal = new BigDecimal("0");
			// bAmt is used only in the load-target check further down.
			BigDecimal bAmt = cAmt.subtract(endbal);
			
			
			// Example: cAmt 1000 with aAmt 800 sends 200 to pay types, while cAmt 800 with aAmt
			// 1000 charges 200 back.
			if (cAmt.compareTo(aAmt) == 0)
			{
				//金额刚好吻合
			}
			else
			{
				if (cAmt.compareTo(aAmt) > 0)
				{
					if (iCount > 1)
					{
						//按比例划支付方式，存在精度损失的情况，未考虑
						amtProcess(voucher, acctCfgPaytype, ctrlRec, aAmt, cAmt,subCtrlList);
						
					}
					else if (iCount == 1)
					{
						//只有一个子控制数，直接划支付方式
						autoCreatePaytype(voucher, acctCfgPaytype, ctrlRec,(GLBdgCtrlDTO)subCtrlList.get(0),cAmt.subtract(aAmt),0);


						
					}
					else
					{
						DTOLogger.log("BC","年初控制数切换时发现匹配到的年初数没有划分支付类型",ControlBdgSwitch.class);
					}
						
				}
				else
				{
					if (iCount > 1)
					{
						//按比例进行预算反冲
						BigDecimal sumAmt = new BigDecimal(0f);
						Iterator sumIterator = subCtrlList.iterator();
						while (sumIterator.hasNext()) {
							GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO) sumIterator.next();
							sumAmt = sumAmt.add(bdgCtrlDTO.getOriginalbal());
						}
						// Each share multiplies the total by the record's ratio rounded to two
						// places. With three records of equal original balance and a total of 100,
						// each ratio is 0.33, so the first two get 33.00 and the last gets the
						// remaining 34.00.
						BigDecimal balanceAmt = aAmt.subtract(cAmt); 
						BigDecimal amt = balanceAmt;
						Iterator t = subCtrlList.iterator();
						while (t.hasNext()) {
							GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO) t.next();
							BigDecimal tempAmt = amt.multiply(bdgCtrlDTO.getOriginalbal().divide(sumAmt,2,BigDecimal.ROUND_HALF_UP));
							// The last record, or a record whose share would use up the remaining
							// balance, takes the whole remaining balance instead of the computed share.
							if(t.hasNext() && balanceAmt.compareTo(tempAmt)>0){
								balanceAmt = balanceAmt.subtract(tempAmt);//剩余未分配的金额
								callBack(voucher, acctCfgBack, ctrlRec,tempAmt, bdgCtrlDTO);
							}else{ 
								tempAmt = balanceAmt;
								balanceAmt = new BigDecimal("0");
								// A remainder of zero, as after an earlier record has taken
								// everything, writes no voucher.
								if (tempAmt.signum() > 0)
									callBack(voucher, acctCfgBack, ctrlRec,tempAmt, bdgCtrlDTO);
							}
							
						}	
						
						
					}
					else if (iCount == 1)
					{
						//预算反冲
						BigDecimal amtBack = aAmt.subtract(cAmt); 
						//包含控制数的信息，如科目用途、项目、预算指标内码(交叉索引ID) 
						GLBdgCtrlDTO  bdgCtrl = (GLBdgCtrlDTO)subCtrlList.get(0);
						callBack(voucher,acctCfgBack,ctrlRec,amtBack,bdgCtrl);
						
					}
					else
					{
						DTOLogger.log("BC","年初控制数切换时发现匹配到的年初数没有划分支付类型",ControlBdgSwitch.class);
					}
						
					//如果账户此指标余额小于即将分配的余额，则要加载指标
					if ( cAmt.compareTo(bAmt) < 0)
					{
						//执行加载指标流程
						if (voucher.getToctrlid()>0 && voucher.getToctrltype()>0 )
							glDepend.getGlService().lock(voucher.getToctrlid(),voucher.getToctrltype());
						else
							DTOLogger.log("BC","加载的新指标，没有返回toctrlid.",ControlBdgSwitch.class);
						
					}
				}
			}
			//按配置替换控制数要素
			glDepend.getGlService().replaceElement(voucher, ctrlRec, subCtrlList, "gl_bdgswitch_replaceelement");		
		}
		else {
			ExpLog.log("指定的正式指标找不到匹配的年初控制数。", this);
		}
	}

	/**
	 * 按子控制数的原始金额比例自动生成支付方式单据
	 * @Methodname amtProcess
	 * @param voucher
	 * @param acctCfgPaytype
	 * @param ctrlRec
	 * @param aAmt
	 * @param cAmt
	 * @param subCtrlList
	 * 
	 * @return 始终为null
	 * @throws AppException
	 */
	private List amtProcess(VoucherDTO voucher,
			GLSourceAccountDTO acctCfgPaytype, CtrlRecordDTO ctrlRec,
			BigDecimal aAmt, BigDecimal cAmt, List subCtrlList) throws AppException {
		// Same split as the charge-back branch, but over the excess cAmt - aAmt, with each share
		// handed to autoCreatePaytype; a zero sumAmt makes divide throw ArithmeticException.
		BigDecimal sumAmt = new BigDecimal(0f);
		Iterator sumIterator = subCtrlList.iterator();
		while (sumIterator.hasNext()) {
			GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO) sumIterator.next();
			sumAmt = sumAmt.add(bdgCtrlDTO.getOriginalbal());
		}
		BigDecimal balanceAmt = cAmt.subtract(aAmt); 
		BigDecimal amt = balanceAmt;
		Iterator t = subCtrlList.iterator();
		// The index grows for every record, including ones skipped at zero remainder, so billids
		// suffixes follow list position.
		int createPayTypeIndex = 0;
		while (t.hasNext()) {
			GLBdgCtrlDTO bdgCtrlDTO = (GLBdgCtrlDTO) t.next();
			BigDecimal tempAmt = amt.multiply(bdgCtrlDTO.getOriginalbal().divide(sumAmt,2,BigDecimal.ROUND_HALF_UP));
			// The last record, or a record whose share would use up the remaining balance,
			// takes the full remaining balance.
			if(t.hasNext() && balanceAmt.compareTo(tempAmt)>0){
				balanceAmt = balanceAmt.subtract(tempAmt);//剩余未分配的金额
				autoCreatePaytype(voucher, acctCfgPaytype, ctrlRec, bdgCtrlDTO, tempAmt, createPayTypeIndex);
			}else{ 
				tempAmt = balanceAmt;
				balanceAmt = new BigDecimal("0");
				if (tempAmt.signum() > 0)
					autoCreatePaytype(voucher, acctCfgPaytype, ctrlRec, bdgCtrlDTO, tempAmt, createPayTypeIndex);
			}
			createPayTypeIndex++;
		}	
		return null;
	}

	/**
	 * 生成预算反冲单据并记账
	 * 
	 * @Methodname callBack
	 * @param voucher
	 * @param acctCfgBack
	 * @param ctrlRec
	 * @param amtBack
	 * @param bdgCtrl  包含控制数的信息，如科目用途、项目、预算指标内码(交叉索引ID) 
	 * @throws AppException
	 */
	private void callBack(VoucherDTO voucher, GLSourceAccountDTO acctCfgBack, CtrlRecordDTO ctrlRec,
			BigDecimal amtBack, GLBdgCtrlDTO bdgCtrl) throws AppException {
		// Moves amtBack from the sub-control (from side) back to the parent control (to side). The
		// billids join the charge-off type, the source billids, _BACK_ and the sub-control ID, so
		// each sub-control gets its own billids.
		VoucherDTO vouBack = new VoucherDTO();
		vouBack.setFrom(true);
		vouBack.setFromctrlid(bdgCtrl.getCtrlid());
		vouBack.setFromctrltype(bdgCtrl.getCtrltypeid());
		
		vouBack.setTo(true);
		vouBack.setToctrlid(ctrlRec.getCtrlid());
		vouBack.setToctrltype(ctrlRec.getCtrltypeid());
		
		vouBack.setBctypeid(acctCfgBack.getChargeOffBcTypeid());
		vouBack.setBillids(acctCfgBack.getChargeOffBcTypeid() + "_" + voucher.getBillids() + "_BACK_" + bdgCtrl.getCtrlid());
		vouBack.setVchtypeid(acctCfgBack.getVchtypeid());
		vouBack.setBillcode("1");
		vouBack.setAmt(amtBack);
		
		// copyTo runs after the fields above are set, so any field it writes takes bdgCtrl's
		// value.
		bdgCtrl.copyTo(vouBack);
		
		callBcService(vouBack);
		
	}
	
	/**
	 * The to side is left at control 0, type 0. The billids end in the index, or in nothing for
	 * index 0: with type T and billids B, index 0 gives T_B_ and index 2 gives T_B_2.
	 */
	private void autoCreatePaytype(VoucherDTO voucher,
			GLSourceAccountDTO acctCfgPaytype, CtrlRecordDTO ctrlRec,
			GLBdgCtrlDTO bdgCtrl,BigDecimal Amt, int createPayTypeIndex) throws AppException {
		//自动生成支付方式单据
		VoucherDTO newVoucher = new VoucherDTO();
		newVoucher.setBctypeid(acctCfgPaytype.getChargeOffBcTypeid());
		newVoucher.setFrom(true);
		newVoucher.setFromctrlid(ctrlRec.getCtrlid());	//原控制数
		newVoucher.setFromctrltype(ctrlRec.getCtrltypeid());
		newVoucher.setTo(true);
		newVoucher.setToctrlid(0);
		newVoucher.setToctrltype(0);
		newVoucher.setBillids( newVoucher.getBctypeid() + "_" + voucher.getBillids() + "_" +
				(createPayTypeIndex>0?createPayTypeIndex:""));
		newVoucher.setVchtypeid(voucher.getVchtypeid());
		newVoucher.setBillcode(voucher.getBillcode());
		// The amount written is the share passed in by the caller.
		newVoucher.setAmt(Amt);//金额是分配给该子控制数的金额
		
		bdgCtrl.copyTo(newVoucher);//从交叉索引复制科目用途和项目
		
		// Saved with accounting node 2 straight through bcFront, without the node-1 save that
		// callBcService does first.
		newVoucher.setAccountnodeEx("2");
		List arr = new ArrayList();
		arr.add(newVoucher);
		bcFront.saveGLVoucher(arr);//直接同步到支付方式单据
		
	}

	/**
	 * The voucher is saved with node 1, then the same object is set to node 2 and passed as both
	 * old and new to doAction, so both calls see the one mutated voucher.
	 */
	private void callBcService(VoucherDTO voucher) throws AppException {
		//写交易
		voucher.setAccountnodeEx("1");
		bcServiceBPO.saveGLVoucher(voucher);
		
		voucher.setAccountnodeEx("2");
		//写记账码为2
		bcServiceBPO.doAction(voucher, voucher);
	}

	/**
	 * True only for a voucher whose to side is set, whose accounting node is an audit, and whose
	 * budget version is the official one.
	 */
	private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
		if (!vou.isTo())
			return false;
		if (vou.getAccountnodeEx().isAudit()) {
			if (isOfficalBdg(vou.getBdgversion()))
				return true;
		}
		return false;
	}

	private boolean isOfficalBdg(int itemid) throws AppException {
		if (offcialBdgID <= 0) {
			CommonElementDTO element =
						dicDepend.getDicService().findElementInfoByAlias(
								"BDGVERSION", "正式指标");
			// The dictionary item ID is parsed from its string form into an int before being
			// cached.
			offcialBdgID = Integer.valueOf(element.getItemid().toString())
					.intValue();
		}
		if (offcialBdgID == itemid)
			return true;
		return false;
	}

	@Override
	public List convertToList(VoucherDTO voucher) {
		// The header gets both sides off and each detail only its to side on, and copyParam then
		// gives the details the header's parameters; only the header is wrapped, in a single
		// BcVoucherDTO.
		voucher.setFrom(false);
		voucher.setTo(false);
		for (int i = 0; i < voucher.getDetails().size(); i++) {
			VoucherDTO detail = (VoucherDTO) voucher.getDetails().get(i);
			detail.setFrom(false);
			detail.setTo(true);
			this.copyParam(voucher, detail);
		}
		ArrayList glvchs = new ArrayList();
		glvchs.add(new BcVoucherDTO(voucher, 3));
		return glvchs;
	}

	/**
	 * The save, delete and action hooks all return the same conversion of the new voucher; only
	 * afterAction also performs the switch.
	 */
	@Override
	public List onAction(VoucherDTO vOld, VoucherDTO vNew) throws AppException {
		return convertToList(vNew);
	}

	@Override
	public List afterDelete(VoucherDTO vNew) throws AppException {
		return convertToList(vNew);
	}

	@Override
	public List afterSave(VoucherDTO vNew) throws AppException {
		return convertToList(vNew);
	}

	@Override
	public List onDelete(VoucherDTO vNew) throws AppException {
		return convertToList(vNew);
	}

	@Override
	public List onSave(VoucherDTO voucher) throws AppException {
		return convertToList(voucher);
	}

	public FrameworkDepend getFrameworkDepend() {
		return frameworkDepend;
	}

	public void setFrameworkDepend(FrameworkDepend frameworkDepend) {
		this.frameworkDepend = frameworkDepend;
	}

	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	public DicDepend getDicDepend() {
		return dicDepend;
	}

	public void setDicDepend(DicDepend dicDepend) {
		this.dicDepend = dicDepend;
	}

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	/**
	 * switchBdg depends on ctrlService, glUtils, bcprocessBO, glDepend and dicDepend, plus bcFront
	 * and bcServiceBPO through its helpers, so these must be set before afterAction runs.
	 */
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
