/*
 * Switches merged control budget records over to the official budget when an audited detail
 * voucher targets the official budget version. afterAction copies the header's parameters into
 * each detail and runs switchBdg on it. switchBdg skips targets that have child relations or an
 * ambiguous match. Otherwise it compares the control record's used amount with the official
 * record's current balance, which locks or unlocks the official record. It then overwrites the
 * official record's amounts and element columns from the control record and saves a charge-off
 * voucher for the load amount. convertToList resets the from/to flags and wraps the header for the
 * general ledger; bcprocessBO must be injected through setBcprocessBO first.
 */
package gov.calridor.fasp.bc.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.bc.process.component.QueryTargetDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <b>财务系统结果</b><br>
 * 控制数自动切换<br>
 */
public class ControlBdgAutoSwitch extends BcProcessSub {
	/**
	 * Setting key passed to getMatchingCondition in replaceElements to build the SET list applied
	 * to the three ledger tables.
	 */
	private final static String GL_BDGSWITCH_REPLACEELEMENT2 = "gl_bdgswitch_replaceelement2";
	/**
	 * Setting key used with the CONTROLBDGSWITCH query target to find the one control-table record
	 * matching a detail.
	 */
	private final static String GL_BDGSWITCH_MATCHELEMENT2 = "gl_bdgswitch_matchelement2";
	/**
	 * Injected via setBcprocessBO; supplies the control, config, amount, switch, GL and dictionary
	 * services that every step below dereferences.
	 */
	private BcProcessBO bcprocessBO;// 金额处理业务对象
	
	// 指标版本字典主键
	private final static String BDGVERSION_CODE = "BDGVERSION";
    // 正式指标显示名
	private final static String BDGVERSION_ALIAS_OFF = "正式指标";

	/**
	 * These three config keys hold values parsed with Integer.valueOf: the reference-account mode
	 * for load and used amounts, the charge-off business type and the voucher type of the saved
	 * charge-off voucher; a non-numeric value throws NumberFormatException.
	 */
	private static final String SYSCODE_LOADREFACCT="bc_Switch_loadRefAcct";
	private static final String SYSCODE_CHARGEOFF="bc_Switch_chargeoffbctype";
	private static final String SYSCODE_VCHTYPE="bc_Switch_vchtype";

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
		Iterator iter = newVoucher.getDetails().iterator();
		while (iter.hasNext()) {
			VoucherDTO detail = (VoucherDTO) iter.next();
			// Each detail inherits header parameters before its switch, because switchBdg reads
			// the detail's own account node, budget version and target ids.
			copyParam(newVoucher, detail);
			switchBdg(detail);
		}
		// Runs only after every detail has been processed; convertToList copies the parameters
		// once more and resets the flags.
		return convertToList(newVoucher);
	}

	/**
	 * <b>切换指标</b><br>
	 * @param voucher VoucherDTO 切换子单据
	 * @throws AppException 
	 */
	private void switchBdg(VoucherDTO voucher) throws AppException {
		// Proceeds only for a to-side detail whose account node is audited and whose budget
		// version is the official one.
		if (!checkOfficalBdg(voucher)) {//如果不是正式指标则不用切换
			return;
		}

		int ctrltypeid = voucher.getToctrltype();
		ICtrlService ctrlService=bcprocessBO.getCtrlService();
		CtrlTypeDTO ctrltype = ctrlService.findCtrltypeByID(ctrltypeid);
		// Relations are looked up with the target ctrlid as superid; any result means the target
		// already has children, so the switch is skipped below.
		List rels = ctrlService.findCtrlRelationBySuperId(voucher.getToctrlid(),ctrltype);
		
		DTOLogger.log("","ToCtrlid:"+voucher.getToctrlid() , this);
		
		if (CollectionUtils.isNotEmpty(rels)) {
			DTOLogger.log("","合并指标发现有计划关系，切换跳过["+voucher.getToctrlid()+"]", this);
			// 合并指标发现有计划关系，切换跳过
			return ;
		}
		
		int loadRefAcct = Integer.valueOf(bcprocessBO.getConfigBO().getConfig(SYSCODE_LOADREFACCT).getParamdata()).intValue();
		voucher.validBillids();
		// The query target is built on a clone taken after validBillids, so the detail object
		// itself is not handed to the query.
		VoucherDTO copy=(VoucherDTO)voucher.clone();
		PaginationDTO page = bcprocessBO.find(
				new QueryTargetDTO(copy,
						"CONTROLBDGSWITCH",
						GL_BDGSWITCH_MATCHELEMENT2));
		// More than one match is logged and skipped rather than picking one; zero matches fall
		// through to isUndoAudit.
		if(CollectionUtils.isNotEmpty(page.getResult()) && page.getResult().size() > 1){
			DTOLogger.log("BC", "指定的条件匹配到多个控制表记录，该指标切换将被跳过。",this);
			DTOLogger.log("BC", "匹配条件参数:"+GL_BDGSWITCH_MATCHELEMENT2,this);
			DTOLogger.log("BC", "相关正式指标:"+voucher.getToctrlid()+"/"+voucher.getToctrltype(),this);
			return;
		}

		// Also covers a null page or an empty result, so get(0) below only runs with exactly one
		// record.
		if (isUndoAudit(voucher, page)) {
			return;
		}
		CtrlRecordDTO controlBdg = (CtrlRecordDTO)page.getResult().get(0);//从查询结果获取控制表记录

		//1.获取正式指标 CtrlRecordDTO
		CtrlRecordDTO officialBdg = ctrlService.getCtrlRecord(
				voucher.getToctrlid(), voucher.getToctrltype(), false);

		//2.根据控制数冲抵配置取得待冲抵金额
		// 得到控制表预算数
		BigDecimal loadAmt = bcprocessBO.getAmountBO().getLoadAmt(
				controlBdg, loadRefAcct);
		//合并指标已无预算数，切换跳过
		if (loadAmt.signum() <= 0) {
			// A zero or negative load amount leaves nothing to charge off; e.g. loadAmt 0 returns
			// before any lock, replacement or voucher.
			return ;
		}
		// 合并指标已使用数
		BigDecimal contrlBdgUserupAmt = bcprocessBO.getAmountBO().getUseupAmt(controlBdg, loadRefAcct);
		// Used 120 against an official balance of 100 locks the official record and stops; used 80
		// unlocks it and continues to the replacement.
		BigDecimal officialBdgAmt = officialBdg.getCurbal();
		// 已使用数大于正式指标余额，锁住正式指标，切换跳过
		if (contrlBdgUserupAmt.compareTo(officialBdgAmt) > 0) {
			bcprocessBO.getGlDepend().getGlService().lock(officialBdg.getCtrlid(),officialBdg.getCtrltypeid());
			return;
		} else {
			// The unlock runs on every passing check, so a record locked by an earlier call of
			// this check is released once the used amount fits.
			bcprocessBO.getGlDepend().getGlService().unlock(officialBdg.getCtrlid(),officialBdg.getCtrltypeid());
		}
		
		// 3.替换正式指标内容为合并指标中内容
		// 正式指标冲抵前余额=正式指标期末余额-当前预算数
		bcprocessBO.getSwitchBO().replaces(controlBdg,officialBdg, officialBdg.getEndbal().subtract(loadAmt));
		// 替换要素内容
		replaceElements(controlBdg, officialBdg);

		// 4.生成并保存合并指标冲抵预算数的单据
		int chargeBctype=Integer.valueOf(bcprocessBO.getConfigBO().getConfig(SYSCODE_CHARGEOFF).getParamdata());
		// With an official end balance of 500 and loadAmt 200, replaces above received 300 as the
		// pre-charge-off balance; loadAmt is then charged off through the voucher built next.
		int vchtypeid=Integer.valueOf(bcprocessBO.getConfigBO().getConfig(SYSCODE_VCHTYPE).getParamdata());
		
		// Charges loadAmt from the official record (from true, to false) and carries the control
		// record's elements through copyTo.
		VoucherDTO coVou = genChargeOffVoucher(voucher, officialBdg,vchtypeid, loadAmt,chargeBctype,true,false, controlBdg);
		// Saved after the replacements, so the flow is posted against an official record that
		// already holds the control record's content.
		bcprocessBO.saveDoActionBO(coVou);//保存预算流水
	}

	/**
	 * <b>保存子单据</b><br>
	 * 把切换参数设置为不切换
	 * @param oldVoucher 原切换主单据
	 * @param newVoucher 新切换主单据
	 * @return List 总帐对应的单据列表
	 * @throws AppException
	 */
	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// The action phase only converts; all switching happens later in afterAction.
		return convertToList(newVoucher);
	}

    /**
     * <b>冲抵指标</b><br>
     * 生成从正式指标冲抵的单据，要素取自合并指标
     */
    private VoucherDTO genChargeOffVoucher(VoucherDTO voucher, CtrlRecordDTO officialBdg, int vchtypeid,
                                           BigDecimal amt, int bctypeid, boolean isFrom, boolean isTo, CtrlRecordDTO controlBdg) {
        // The billids are prefixed with the business type, e.g. bctype 12 and billids "A" give
        // "12_A"; target ids are zeroed and the to flag comes from isTo, which is false at the one
        // call.
        VoucherDTO vou = new VoucherDTO();
        vou.setAmt(amt);
        vou.setBillids(bctypeid + "_" + voucher.getBillids());
        vou.setToctrlid(0);
        vou.setToctrltype(0);
        vou.setFrom(isFrom);
        vou.setTo(isTo);
        vou.setFromctrlid(officialBdg.getCtrlid());
        vou.setFromctrltype(officialBdg.getCtrltypeid());
        vou.setBctypeid(bctypeid);
        vou.setVchtypeid(vchtypeid);
        // copyTo runs after the setters above, so any field it writes replaces the value set
        // there; billcode is set afterwards and stays "1".
        controlBdg.copyTo(vou);
        vou.setBillcode("1");
        return vou;
    }
	
	/**
	 * 目标控制表未指定或未查到控制表记录时视为不需切换
	 * @param voucher
	 * @param page
	 * @return true:不需切换
	 */
	private boolean isUndoAudit(VoucherDTO voucher, PaginationDTO page) {
		// A zero target id or zero type counts as no target, as do a null page and an empty
		// result.
		if(voucher.getToctrlid()==0||voucher.getToctrltype()==0||
				page==null||CollectionUtils.isEmpty(page.getResult())){
			return true;
		}
		return false;
	}

	private boolean checkOfficalBdg(VoucherDTO vou) throws AppException {
		// Short-circuit order means the dictionary lookup runs only for to-side audited vouchers.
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
		// Unlike the balance variant, the official version id is looked up in the dictionary on
		// every call.
		if(itemid == findElementInfoByAlias(BDGVERSION_CODE,BDGVERSION_ALIAS_OFF)){
			return true;
		}
		return false;
	}
	
	/**
	 * 从公共要素表中获取要素的信息，通过字典代码表Code 和显示名
	 * 
	 * @param code 字典代码表
	 * @param alias 显示名称
	 * @return 返回要素的itemid。
	 */
	private int findElementInfoByAlias(String code, String alias)
			throws AppException {
		CommonElementDTO element = bcprocessBO.getDicDepend().getDicService()
				.findElementInfoByAlias(code, alias);
		// The item id goes through toString and Integer.valueOf, which throws
		// NumberFormatException for a non-numeric value.
		return Integer.valueOf(element.getItemid().toString()).intValue();
	}

	/* （非 Javadoc）
	 * @see gov.calridor.fasp.bc.process.IBCProcessService#convertToList(gov.calridor.fasp.gl.service.dto.VoucherDTO)
	 */
	@Override
	public List convertToList(VoucherDTO voucher) {
		// The header is cleared on both sides; each detail is marked to, and from only when
		// fromctrlid is positive, e.g. fromctrlid 0 gives from false.
		voucher.setFrom(false);
		voucher.setTo(false);
		for(int i=0;i<voucher.getDetails().size();i++){
			VoucherDTO detail = (VoucherDTO) voucher.getDetails().get(i);
			detail.setFrom(detail.getFromctrlid()>0);
			detail.setTo(true);
			copyParam(voucher, detail);
		}
		ArrayList glvchs = new ArrayList();
		// Returns a single entry wrapping the header with code 3; details travel inside the
		// header.
		glvchs.add(new BcVoucherDTO(voucher, 3));
		return glvchs;
	}
	
	/**
	 * <b>替换要素值</b><br>
	 * 将合并指标及其下级在 t_glbdgctrl、t_glrecord、t_glrecordbdg 中的要素替换为正式指标内容
	 * @param controlBdg
	 * @param officialBdg
	 * @throws AppException
	 */
	private void replaceElements(CtrlRecordDTO controlBdg,
			CtrlRecordDTO officialBdg) throws AppException {
		// The WHERE clause covers the control record and all of its descendants: the hierarchical
		// subquery walks t_glbdgrelation downward from superid = ctrlid, and the union adds ctrlid
		// itself.
		int ctrlid = controlBdg.getCtrlid();
		StringBuffer buf = new StringBuffer();
		buf.append(" where ctrlid in ( ");
		buf.append(" select ctrlid from t_glbdgrelation start with superid = "
				+ ctrlid
				+ " connect by prior ctrlid = superid");
		buf.append(" union all (select " + ctrlid + " from dual)) ");
		String where = buf.toString();
		// The SET list is built from the official record's values for the configured replace
		// elements, joined with " , ".
		String settingStr = bcprocessBO.getGlDepend().getElementMatchingBO()
				.getMatchingCondition(officialBdg,
						GL_BDGSWITCH_REPLACEELEMENT2, " , ");
		// The same SET and WHERE are applied in turn to t_glbdgctrl, t_glrecord and t_glrecordbdg.
		bcprocessBO.getGlDepend().getGlService().executeUpdate(
				getUpdateSQL("t_glbdgctrl", settingStr, where));
		bcprocessBO.getGlDepend().getGlService().executeUpdate(
				getUpdateSQL("t_glrecord", settingStr, where));
		bcprocessBO.getGlDepend().getGlService().executeUpdate(
				getUpdateSQL("t_glrecordbdg", settingStr, where));
	}

	/**
	 * Concatenates " update <table> set <settings>" with where, so where must bring its own
	 * leading space and keyword.
	 */
	private static String getUpdateSQL(String tableName, String settingStr, String where) {
		StringBuffer buf = new StringBuffer();
		buf.append(" update ").append(tableName).append(" set ").append(
				settingStr).append(where);
		return buf.toString();
	}

	/**
	 * Saving only converts the voucher; no switch happens before afterAction.
	 */
	@Override
	public List onSave(VoucherDTO voucher) throws AppException {
		return convertToList(voucher);
	}

	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

}
