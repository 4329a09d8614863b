/*
 * Checks and carries out the write-off of a temporary or start-of-year control figure for
 * expenditure budgets. Each hook first splits a voucher into its detail vouchers through
 * getObjectsALL, or keeps the header alone, and wraps them as BcVoucherDTO type 3. On save, a
 * control record whose loaded amount exceeds its balance is rejected unless its child control
 * records hold enough balance to cover the gap. On audit, processBack spreads that gap over the
 * children and posts one back voucher per child through processBackTo. Subclasses supply the
 * source-account type that sets the back voucher's business and voucher types.
 */
package gov.calridor.fasp.bc.process.biz;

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
 * 支出预算：临时指标/年初控制数核销
 * 
 * <li/>支持多VCH/详细记录。
 * 
 */
public abstract class ChargeOff extends BcProcess {

	// 注入GL依赖服务
	private GLServiceDepend glDepend;

	// 注入BC服务
	private BcServiceBO bcServiceBO;
	/**
	 * Saves and runs each back voucher built in processBackTo, so it must be injected before an
	 * audit reaches that step.
	 */
	private BcProcessBO bcprocessBO;


	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}

	/**
	 * 将业务VCH（含详细记录）转换为BC处理列表。
	 */
	@Override
	public List onAction(VoucherDTO ovou, VoucherDTO nvou) throws AppException {
		//业务VCH头为空，跳过支出预算处理。
		if (nvou == null) {
			return null;
		}
		// Only the new voucher is used; the old one is ignored.
		return toBcVoucherList(nvou);
	}
	
	/**
	 * Builds a new list of wrappers rather than returning the raw vouchers; the 3 given to each
	 * BcVoucherDTO matches the one used in onSave.
	 */
	private List toBcVoucherList(VoucherDTO nvou) {
		//VCH单据及其详细记录逐条包装为BcVoucherDTO
		List vlist = getObjectsALL(nvou);
		List tmps = new ArrayList();
		Iterator it = vlist.iterator();
		while (it.hasNext()) {
			VoucherDTO tmp = (VoucherDTO)it.next();
			tmps.add(new BcVoucherDTO(tmp,3));
		}
		return tmps;
	}
	
	@Override
	public List onSave(VoucherDTO newVoucher) throws AppException {
		//VCH单据为当前核销单据，加入列表
		List vous = getObjectsALL(newVoucher);
		List vlist = new ArrayList();
		Iterator it = vous.iterator();
		while(it.hasNext()) {
			VoucherDTO vou = (VoucherDTO)it.next();	
				List paytypeCtrlRecList = null;
				BigDecimal backAmt = null; // 待回划额度

				// Both source ids are required, and zero counts as not set.
				int ctrlid = vou.getFromctrlid();
				int ctrltypeid = vou.getFromctrltype();
				
				if (ctrlid == 0) {
					throw new AppException("0", "参数错误：请传递fromctrlid参数！");
				}
	
				if (ctrltypeid == 0) {
					throw new AppException("0", "参数错误：请传递fromctrltype参数！");
				}
				
				// 取需要调增、调减的控制数（临时指标1、年初控制数2）
				CtrlRecordDTO processCtrlRec = glDepend.getCtrlService().getCtrlRecord(ctrlid, ctrltypeid, false);
				rejectIfCtrlRecIsNull(processCtrlRec);
	
				BigDecimal bAmt = processCtrlRec.getEndbal(); // 需要计算额度(余额)
				BigDecimal aAmt = getLoadAmount(processCtrlRec); // 下达额度
	
				// The gap between the loaded amount and the remaining balance is what must be sent
				// back. For example, loaded 500 and balance 350 give 150, which the children's
				// balances must cover. When the balance is equal or higher, nothing is checked.
				if (aAmt.compareTo(bAmt) > 0) {
					backAmt = aAmt.subtract(bAmt);
	
					paytypeCtrlRecList = glDepend.getCtrlService().findSubCtrlRecordBySuperId(processCtrlRec.getCtrlid());
					rejectIfCheckBlanceNotEnough(backAmt, paytypeCtrlRecList);
				}
				// A voucher is added only after its check passes, so one failing voucher aborts
				// the whole save.
				vlist.add(new BcVoucherDTO(vou,3));
			}
		return vlist;
	}

	/**
	 * Sums the balances of the child control records and throws if the total is below the gap; an
	 * empty list passes without a check. For example, children holding 100 and 40 against a gap of
	 * 150 sum to 140 and throw.
	 */
	private static void rejectIfCheckBlanceNotEnough(BigDecimal backAmt, List paytypeCtrlRecList) throws AppException {
		if (CollectionUtils.isNotEmpty(paytypeCtrlRecList)) {
			BigDecimal paySum = new BigDecimal("0");
			for (Iterator it = paytypeCtrlRecList.iterator(); it.hasNext();) {
				CtrlRecordDTO payCtrl = (CtrlRecordDTO) it.next();
				paySum = paySum.add(payCtrl.getEndbal());
			}
			if (paySum.compareTo(backAmt) < 0) {
				throw new AppException("0", "国库可执行指标的额度不够，临时指标/年初控制数无法核销。请调整相关指标后，再行审核。");
			}
		}
	}

	private static void rejectIfCtrlRecIsNull(CtrlRecordDTO processCtrlRec) throws AppException {
		if (processCtrlRec == null) {
			throw new AppException("0", "需要fromctrlid参数。");
		}
	}

	@Override
	public List onDelete(VoucherDTO vou) throws AppException {
		if (vou == null) {
			return null;
		}
		return toBcVoucherList(vou);
	}

	/**
	 * 审核时对每张VCH执行回划处理；撤销时拒绝。
	 */
	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		//VCH单据为当前核销单据，加入列表 

		List vous = getObjectsALL(newVoucher);
		// Audit and undo are read from the new voucher's account node. Only audit triggers back
		// processing, undo is refused with code 30055, and any other node returns the list
		// unchanged.
		AccountNode acctNode = newVoucher.getAccountnodeEx();
		boolean isAudit = acctNode.isAudit();
		if(isAudit) {		
			Iterator itv = vous.iterator();
			while(itv.hasNext()) {
				VoucherDTO vx = (VoucherDTO) itv.next();
				processBack(vx);
			}
			return vous;
		} else if (acctNode.isUndo()) {
			throw new AppException("30055");
		} 
		 return vous;
	}

	/**
	 * Counter appended to back-voucher bill ids. It belongs to the instance and is never reset, so
	 * ids stay distinct across calls on the same object.
	 */
	private int idx = 1;
	private void processBack(VoucherDTO voucher) throws AppException, NumberFormatException {
		int iCount = 0;
		List paytypeCtrlRecList = null;
		BigDecimal backAmt = null; // 待回划额度
		
		int ctrlid = voucher.getFromctrlid();
		int ctrltypeid = voucher.getFromctrltype();
		// Kept in a field because processBackTo reads it to build bill ids, so it must be set
		// before any back voucher is made.
		billids = voucher.getBillids();

		// 取需要调增、调减的控制数（临时指标1、年初控制数2）
		CtrlRecordDTO processCtrlRec = glDepend.getCtrlService().getCtrlRecord(ctrlid, ctrltypeid, false);
		rejectIfCtrlRecIsNull(processCtrlRec);

		int processCtrlid = processCtrlRec.getCtrlid();
		BigDecimal bAmt = processCtrlRec.getEndbal(); // 需要计算额度(余额)
		BigDecimal aAmt = getLoadAmount(processCtrlRec); // 下达额度

		// When the balance is not below the loaded amount, no back vouchers are made and the row
		// is not updated.
		if (aAmt.compareTo(bAmt) > 0) {
			backAmt = aAmt.subtract(bAmt);

			paytypeCtrlRecList = glDepend.getCtrlService().findSubCtrlRecordBySuperId(processCtrlid);
			iCount = paytypeCtrlRecList.size();
			rejectIfCheckBlanceNotEnough(backAmt, paytypeCtrlRecList);

			// With several children, the gap is split by setAmt4Back, and children whose share
			// comes out zero get no voucher.
			if (iCount > 1) {
				Iterator itPaytypes = paytypeCtrlRecList.iterator();
				HashMap ctrlMap = new HashMap();
				ArrayList negaList = new ArrayList();
				HashSet overList = new HashSet();

				setAmt4Back(processCtrlid, itPaytypes, ctrlMap, negaList, overList);

				// 从ctrlMap取数据，写vch
				for (Iterator it = ctrlMap.values().iterator(); it.hasNext();) {
					HashMap amtMap = (HashMap) it.next();
					CtrlRecordDTO payCtrl = (CtrlRecordDTO) amtMap.get("payctrl");
					BigDecimal actualBack = (BigDecimal) amtMap.get("actualBack"); // 实际回划额度
					if (actualBack.signum() != 0) {
						processBackTo(processCtrlRec, payCtrl, actualBack);
					}
				}
			} else if (iCount == 1) {
				// 只有一个子控制数
				GLBdgCtrlDTO paytypeCtrlRec = (GLBdgCtrlDTO) paytypeCtrlRecList.get(0);
				// With one child, a null amount makes processBackTo send back the child's whole
				// balance.
				BigDecimal tmpAmt = null; // 无实际回划额度，按余额回划
				processBackTo(processCtrlRec, paytypeCtrlRec, tmpAmt);

			}

			// Runs after all back vouchers are posted and is keyed by the voucher's own fromctrlid
			// rather than the fetched record's id.
			String upCtrlSQL = new StringBuilder("UPDATE t_glbdgctrl SET text5 = '1' WHERE ctrlid = ").append(ctrlid).toString();
			glDepend.getGlService().executeUpdate(upCtrlSQL);
		}
	}

	/**
	 * Fills ctrlMap, keyed by each child's ctrlid as a string, with the child record and its
	 * actualBack amount. The first pass gives each child the smaller of its balance and payOrgAmt,
	 * the amount posted to it in vouchers that also touch the parent. Shortfalls go to negaList,
	 * and children with balance left over go to overList. The second pass moves each shortfall
	 * onto the spare room of surplus children. For example, A with balance 100 and 60 posted gives
	 * 60 and has 40 spare. B with balance 20 and 50 posted gives 20 with a shortfall of 30, which
	 * raises A to 90.
	 */
	private void setAmt4Back(int processCtrlid, Iterator itPaytypes, HashMap ctrlMap, ArrayList negaList, HashSet overList) throws AppException {
		while (itPaytypes.hasNext()) {
			GLBdgCtrlDTO paytypeCtrlRec = (GLBdgCtrlDTO) itPaytypes.next();
			int payctrlid = paytypeCtrlRec.getCtrlid();
			BigDecimal payEndBal = paytypeCtrlRec.getEndbal();

			HashMap amtMap = new HashMap();
			ctrlMap.put(new StringBuilder("" + payctrlid).toString(), amtMap);

			// Condition fragment that selects GL records on this child whose voucher also has a
			// record on the parent control.
			String sql = new StringBuilder("VCHID IN (SELECT VCHID FROM T_GLRECORD WHERE CTRLID = ").append(processCtrlid)
					.append(") AND ctrlid = ").append(payctrlid).toString();
			BigDecimal payOrgAmt = glDepend.getGlService().findGlRecordAmount(sql);
			amtMap.put("payctrl", paytypeCtrlRec);

			// 比较
			if (payEndBal.compareTo(payOrgAmt) > 0) {
				overList.add(new StringBuilder("" + payctrlid).toString());
				amtMap.put("actualBack", payOrgAmt);
			} else if (payEndBal.compareTo(payOrgAmt) <= 0) {
				negaList.add(payOrgAmt.subtract(payEndBal));
				amtMap.put("actualBack", payEndBal);
			}
		}
		// 处理负数
		for (Iterator itNegaList = negaList.iterator(); itNegaList.hasNext();) {
			BigDecimal negaAmt = (BigDecimal) itNegaList.next();

			// overList is a HashSet, so the order in which surplus children absorb a deficit is
			// not fixed; xAmt is a child's spare room, its balance minus what it already gives back.
			for (Iterator itOverList = overList.iterator(); itOverList.hasNext();) {
				String tmpctrlid = (String) itOverList.next();
				HashMap amtMap = (HashMap) ctrlMap.get(tmpctrlid);

				CtrlRecordDTO payCtrl = (CtrlRecordDTO) amtMap.get("payctrl");
				BigDecimal actualBack = (BigDecimal) amtMap.get("actualBack"); // 实际回划额度

				BigDecimal xAmt = payCtrl.getEndbal().subtract(actualBack);
				// A child with enough room takes the rest of the shortfall and the search stops.
				// Otherwise it is filled up to its balance, and the remainder moves on to the next
				// surplus child.
				if (xAmt.compareTo(negaAmt) >= 0) {
					amtMap.put("actualBack", actualBack.add(negaAmt));
					break;
				} else {
					amtMap.put("actualBack", payCtrl.getEndbal());
					negaAmt = negaAmt.subtract(xAmt);
				}
			}
		}
	}

	/**
	 * 生成临时VCH进行生成/执行。
	 */
	public void processBackTo(CtrlRecordDTO processCtrlRec, CtrlRecordDTO paytypeCtrlRec, BigDecimal tmpAmt) throws AppException {

		// Money moves from the child, on the from side, back to the parent control, on the to
		// side. The business and voucher types come from the source-account config named by the
		// subclass.
		GLSourceAccountDTO acctCfgBack = glDepend.getGlService().findSourceAccountByType(getSourceAccountCfg());

		VoucherDTO vouBack = new VoucherDTO();
		vouBack.setFrom(true);
		vouBack.setFromctrlid(paytypeCtrlRec.getCtrlid()); // 拨缴
		vouBack.setFromctrltype(paytypeCtrlRec.getCtrltypeid());

		vouBack.setTo(true);
		vouBack.setToctrlid(processCtrlRec.getCtrlid()); // 待处理
		vouBack.setToctrltype(processCtrlRec.getCtrltypeid());

		vouBack.setBctypeid(acctCfgBack.getChargeOffBcTypeid());
		
		// The bill id joins the parent bill ids, the configured type and _BACK plus the running
		// counter. For example, billids B1, type 7 and idx 1 give B1_7__BACK1.
		vouBack.setBillids(new StringBuilder("" + billids).append("_").
				append(acctCfgBack.getChargeOffBcTypeid()).append("_").
				append("_BACK").append(idx++).toString());
		
		vouBack.setVchtypeid(acctCfgBack.getVchtypeid());
		vouBack.setBillcode("1");
		// A null or zero amount falls back to the child's whole balance.
		vouBack.setAmt((tmpAmt == null) || tmpAmt.signum() == 0 ? paytypeCtrlRec.getEndbal() : tmpAmt);

		// copyTo runs after the ids and amount are set, so any field it also writes takes its
		// value.
		paytypeCtrlRec.copyTo(vouBack);

		bcprocessBO.saveDoActionBPO(vouBack);
	}

	public BigDecimal getLoadAmount(CtrlRecordDTO processCtrlRec) throws AppException {
		// The loaded amount is the GL service's amount for records whose linkctrlid is this
		// control's id.
		String sql = new StringBuilder(" linkctrlid = ").append(processCtrlRec.getCtrlid()).toString();
		return glDepend.getGlService().findGlRecordAmount(sql);
	}

	public void callBcService(VoucherDTO vou) throws AppException {
		// Saves the GL voucher under account node 1, then switches to node 2 before the budget and
		// fund actions, so the order of these calls matters.
		vou.setAccountnodeEx("1");
		bcServiceBO.saveGLVoucher(vou);
		vou.setAccountnodeEx("2");
		bcServiceBO.doBdgAction(vou, vou);
		bcServiceBO.doFundAction(vou);
	}

	public void setBcServiceBO(BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}

	public List getObjectsALL(VoucherDTO newSpecVch) {
		List newvchlist = new ArrayList();
		// Details take the header's account node, business type and voucher type, and the detail
		// objects are changed in place.
		if (CollectionUtils.isNotEmpty(newSpecVch.getDetails())) {// 生成所有的详细记录
			for (Iterator it = newSpecVch.getDetails().iterator(); it.hasNext();) {
				VoucherDTO subVoucher = (VoucherDTO) it.next();
				// 补齐相同部分的字段
				subVoucher.setAccountnode(newSpecVch.getAccountnode());

				subVoucher.setBctypeid(newSpecVch.getBctypeid());
				subVoucher.setVchtypeid(newSpecVch.getVchtypeid());

				newvchlist.add(subVoucher);
			}
		}
		// With no details, the header itself is the only entry, so the list is never empty.
		if (CollectionUtils.isEmpty(newvchlist)) {
			newvchlist.add(newSpecVch);
		}
		return newvchlist;
	}

	/**
	 * Source-account type passed to findSourceAccountByType when back vouchers are built.
	 */
	public abstract String getSourceAccountCfg();

	private String billids = null;

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

}
