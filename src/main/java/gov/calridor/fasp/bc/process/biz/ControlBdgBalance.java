/*
 * Reconciles a merged control budget record with the official budget when official-version
 * vouchers are audited. afterAction runs switchBdg on the header and then on each detail, after
 * copying the header's parameters into that detail. switchBdg requires at most one record matching
 * the CONTROLBDG_BALANCE query and saves a charge-off voucher for the record's full load amount.
 * When the load amount differs from the control record's end balance, switchBdg moves that
 * difference to the official record and saves a voucher for any positive remainder. The official
 * version's dictionary item id is cached per instance after the first lookup.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.component.AmountBO;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.bc.process.component.QueryTargetDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <b>财务系统结果</b><br>
 * 控制数自动切换<br>
 */
public class ControlBdgBalance extends BcProcessSub {
	private BcProcessBO bcprocessBO;// 金额处理业务对象
	/**
	 * Used both as the query target name and as the config key from which the reference account,
	 * voucher type and the charge-off and join business types are read.
	 */
	public static final String BALANCE = "CONTROLBDG_BALANCE";
	/**
	 * 切换指标匹配要素配置
	 */
	private static final String MATCH_ELEMENT = "gl_balanceswitch_matchelement";
	/**
	 * 正式指标要素ID
	 */
	private int offcialBdgID = 0;

	/**
	 * <p>
	 * 合并指标切换到正式指标
	 * </p>
	 * @param oldVoucher VoucherDTO 原切换主单据
	 * @param newVoucher VoucherDTO 新切换主单据
	 * @return List 总帐对应的单据列表
	 * @exception AppException
	 */
	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// 使用子单据与详单据匹配合并控制表子单据
		switchBdg(newVoucher);
		// The header is switched first, then each detail after the header's parameters are copied
		// into it.
		Iterator iter = newVoucher.getDetails().iterator();
		while (iter.hasNext()) {
			VoucherDTO detail = (VoucherDTO) iter.next();
			copyParam(newVoucher, detail);
			switchBdg(detail);
		}
		return convertToList(newVoucher);
	}

	/**
	 * <b>切换指标</b><br>
	 * @param voucher VoucherDTO 切换单据
	 * @throws AppException 
	 */
	private void switchBdg(VoucherDTO voucher) throws AppException {
		if (!checkOfficalBdg(voucher)) {//如果不是正式指标则不用切换
			return;
		}
		voucher.validBillids();
		PaginationDTO page = bcprocessBO.find(
				new QueryTargetDTO(voucher,
						BALANCE,
						MATCH_ELEMENT));
		// More than one matching record throws; zero records give a null controlBdg and an early
		// return.
		rejectIfNotOnly(page);
		CtrlRecordDTO controlBdg = CollectionUtils.isEmpty(page.getResult()) ? null
				: (CtrlRecordDTO)page.getResult().get(0);//从查询结果获取控制表记录
		if(controlBdg==null || isUndoAudit(voucher)){
			return;
		}
		//1.获取正式指标 CtrlRecordDTO
		CtrlRecordDTO officialBdg = bcprocessBO.getCtrlService().getCtrlRecord(
				voucher.getToctrlid(), voucher.getToctrltype(), true);
		//2.根据控制数冲抵配置取得待冲抵金额
		int refAccount = bcprocessBO.getConfigBO().get(BALANCE).getRefAccount();
		// 得到合并指标的预算数
		Map amts = bcprocessBO.getAmountBO()
				.getAmt(controlBdg, refAccount);
		BigDecimal loadAmt = (BigDecimal)amts.get("LOADAMT");
		// E.g. a load of 1000 and a control end balance of 300 give freeAmt 700; a load of 300 and
		// an end balance of 300 give 0.
		BigDecimal currAmt = controlBdg.getEndbal();//控制表的期末数
		// 冲抵金额 = 预算数 - 控制表期末数
		BigDecimal freeAmt = (loadAmt.subtract(currAmt));
		
		// 3.保存合并指标冲抵单据
		GLSourceAccountDTO acctCfg = bcprocessBO.getConfigBO().get(BALANCE);
		// The charge-off voucher for the whole load amount is saved before the zero check, so it
		// is saved even when freeAmt is zero.
		VoucherDTO coVou=setVoucher(voucher,controlBdg,acctCfg,loadAmt,acctCfg.getChargeOffBcTypeid(),true,false);
		bcprocessBO.saveDoActionBO(coVou);//保存预算额度流水
		if (freeAmt.signum() == 0) {
			return ;
		}
		
		// 补回金额 = 正式指标期末额度 - 冲抵金额
		BigDecimal officialBal = officialBdg.getEndbal().subtract(freeAmt);
		// 正式指标额度小于年初已使用数时输出警告
		log(officialBdg, amts);
		
		// Called with the control record's ids first, the official record's ids second and freeAmt
		// as the amount.
		bcprocessBO.getSwitchBO().switchs(controlBdg.getCtrlid(), controlBdg
				.getCtrltypeid(), officialBdg.getCtrlid(), officialBdg
				.getCtrltypeid(), freeAmt);
		// 补回金额大于0时保存正式指标单据
		if(officialBal.signum()>0){
			// officialBal uses the official end balance read before switchs: 1000 minus 700 gives
			// 300, so a from-and-to voucher of 300 with the join business type is saved; 700 minus
			// 700 gives 0 and no voucher.
			VoucherDTO autoFreeVou = setVoucher(voucher,officialBdg, acctCfg, officialBal, acctCfg.getJoinBcTypeid(),true,true);
			bcprocessBO.saveDoActionBO(autoFreeVou);//保存预算额度流水
		}
	}

	/**
	 * Only a result list with more than one entry throws; an empty result passes.
	 */
	private static void rejectIfNotOnly(PaginationDTO page) throws AppException {
		if(CollectionUtils.isNotEmpty(page.getResult()) && page.getResult().size() > 1){
			throwExp("指定的条件匹配到多个控制表记录。");
		}
	}

	private static void log(CtrlRecordDTO officialBdg, Map amts) {
		// Only logs a warning when the official end balance is below the first-used amount taken
		// from the SUBAMT map, e.g. 200 against 250; nothing is stopped.
		BigDecimal usedAmt=AmountBO.getFirstUsedAmt((Map)amts.get("SUBAMT"));
		if(officialBdg.getEndbal().subtract(usedAmt).signum()<0){
			log("正式指标额度小于年初数已使用数。[正式="+officialBdg.getEndbal()+",已使用数="+usedAmt+" ]");
		}
	}

	private boolean isUndoAudit(VoucherDTO voucher) {
		// Only a zero target id or type counts as missing; the query result is checked separately
		// in switchBdg.
		if(voucher.getToctrlid()==0||voucher.getToctrltype()==0){
			return true;
		}
		return false;
	}

	private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
		if(vou.isTo() && vou.getAccountnodeEx().isAudit() && isOfficalBdg(vou.getBdgversion())){
			return true;
		}
		return false;
	}
	
	/**
	 * <b>判断是否为正式指标值</b><br>
	 * @param itemid 指标ID
	 * @return boolean true:正式指标
	 * @throws AppException
	 */
	private boolean isOfficalBdg(int itemid) throws AppException{
		// A value of zero or less means not yet looked up, so the dictionary is queried once and
		// reused on later calls of this instance.
		if(offcialBdgID <= 0){
			CommonElementDTO element = bcprocessBO.getDicDepend().getDicService()
					.findElementInfoByAlias("BDGVERSION", "正式指标");
			offcialBdgID = Integer.valueOf(element.getItemid().toString()).intValue();
		}
		if(offcialBdgID == itemid){
			return true;
		}
		return false;
	}

    /**
     * copyTo runs last, after billcode is set, so any field it writes replaces the setters'
     * values.
     */
    private VoucherDTO setVoucher(VoucherDTO voucher, CtrlRecordDTO fromCtrlRec, GLSourceAccountDTO srcAcct,
                                  BigDecimal amt, int bctypeid, boolean isFrom, boolean isTo) {
        VoucherDTO vou = new VoucherDTO();
        vou.setAmt(amt);
        vou.setBillids(bctypeid+"_" + voucher.getBillids());
        vou.setToctrlid(0);
        vou.setToctrltype(0);
        vou.setFrom(isFrom);
        vou.setTo(isTo);
        vou.setFromctrlid(fromCtrlRec.getCtrlid());
        vou.setFromctrltype(fromCtrlRec.getCtrltypeid());
        vou.setBctypeid(bctypeid);
        vou.setVchtypeid(srcAcct.getVchtypeid());
        vou.setBillcode("1");
        fromCtrlRec.copyTo(vou);
        return vou;
    }

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

}
