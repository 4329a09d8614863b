/*
 * When an audited voucher targets an official budget, each detail whose agency switch state is 2
 * may have its year-start control record switched onto the official record. switchBdg finds the
 * control record through the auto-switch config. It locks the official record when the control
 * record's used amount exceeds the official current balance. Otherwise it unlocks the record, runs
 * the replacement, logs the switch, rewrites element columns on the control tree and posts a
 * charge-off voucher. convertToList resets the from/to flags and wraps the voucher for every entry
 * point.
 */
package gov.calridor.fasp.dm.bdgswitch.process.biz;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcessSub;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLProcBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchCfgBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchResultBO;
import gov.calridor.fasp.dm.bdgswitch.bo.GLSwitchStateBO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.bdgswitch.process.CtrlFinder;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 正式指标审核入账时，按切换配置查找对应的年初控制数并进行自动切换；
 * 年初控制数已用额度超过正式指标当前余额时锁定正式指标，不进行切换。
 */
public class ControlBdgAutoSwitch extends BcProcessSub {
	
	// 年初控制数自动切换的配置代码
	private static final String AUTOSWITCH_CONFIGCODE = "CONTROLBDGAUTOSWITCH";
	/**
	 * Supplies the ctrl, amount, switch, dictionary and GL services used throughout.
	 */
	private BcProcessBO bcprocessBO;
	/**
	 * Code and alias used together to find the item id of the official budget version.
	 */
	private static final String BDGVERSION_CODE = "BDGVERSION";
	private static final String BDGVERSION_ALIAS_OFF = "正式指标";
	private GLSwitchCfgBO glSwitchCfgBO;
	private GLSwitchResultBO glSwitchResultBO;
	/**
	 * Gives the switch status per agency; afterAction acts only on status 2.
	 */
	private GLSwitchStateBO glSwitchStateBO;
	/**
	 * Finds the year-start control record and builds the SET clause for replaceElements.
	 */
	private CtrlFinder ctrlFinder;
	private GLProcBO glProcBO;
	
	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// copyParam runs before the state lookup and the switch for each detail.
		for (Iterator iter = newVoucher.getDetails().iterator(); iter.hasNext();) {
			VoucherDTO detail = (VoucherDTO)iter.next();
			copyParam(newVoucher, detail);
			int status = glSwitchStateBO.findStatByItemid(detail.getBdgagency());
			if(status == 2){
				switchBdg(detail);
			}
		}
		
		return convertToList(newVoucher);
	}

	/**
	 * Returns early when the voucher is not an audited official-budget target, has no target
	 * record, or has no matching control record.
	 */
	private void switchBdg(VoucherDTO voucher) throws AppException {
		if(!checkOfficalBdg(voucher)){
			return;
		}
		
		GLSwitchCfgDTO config = glSwitchCfgBO.getUnique(AUTOSWITCH_CONFIGCODE);
		
		CtrlRecordDTO controlBdg = ctrlFinder.findYearCtrl(voucher, config);
		
		if(voucher.getToctrlid() == 0 || voucher.getToctrltype() == 0 || controlBdg == null){
			return ;
		}
		
		ICtrlService ctrlService = bcprocessBO.getCtrlService();
		CtrlRecordDTO officialBdg = ctrlService.getCtrlRecord(voucher.getToctrlid(), voucher.getToctrltype(), false);
		
		// loadAmt is measured on the control record under the config's reference account. Zero or
		// negative ends here without any lock or unlock.
		BigDecimal loadAmt = bcprocessBO.getAmountBO().getLoadAmt(controlBdg, config.getRefaccount());
		
		if(loadAmt.signum() <= 0){
			return ;
		}
		
		// 年初控制数已用额度超过正式指标当前余额时锁定正式指标，否则解锁
		BigDecimal contrlBdgUserupAmt =bcprocessBO.getAmountBO().getUseupAmt(controlBdg, config.getRefaccount());
		BigDecimal officialBdgAmt = officialBdg.getCurbal();
		
		// Example: used 80 against a current balance of 60 locks the official record and stops.
		// Used 50 unlocks it and continues the switch.
		if(contrlBdgUserupAmt.compareTo(officialBdgAmt) > 0){
			bcprocessBO.getGlDepend().getGlService().lock(officialBdg.getCtrlid(), officialBdg.getCtrltypeid());
			return;
		}
		bcprocessBO.getGlDepend().getGlService().unlock(officialBdg.getCtrlid(), officialBdg.getCtrltypeid());
		
		
		
		//执行切换
		bcprocessBO.getSwitchBO().replaces(controlBdg, officialBdg,officialBdg.getEndbal().subtract(loadAmt));
		
		//添加到切换记录表
		int cfgid = getSwitchCfgid(AUTOSWITCH_CONFIGCODE);
		glSwitchResultBO.createResult(officialBdg.getCtrlid(), controlBdg.getCtrlid(), cfgid);
		
		glProcBO.autoSwitch(controlBdg.getCtrlid(), officialBdg.getCtrlid());
		
		//更新元素等被替换对象信息
		replaceElements(controlBdg, officialBdg);
		
		//核销年初控制数信息生成
		int chargeBctype = config.getBctypeid();
		int vchtypeid = voucher.getVchtypeid(); // 冲销凭证使用同一个凭证类型
		
		// The charge-off voucher draws loadAmt from the official record (from set, to unset) and
		// reuses the detail's vchtypeid.
		VoucherDTO coVou = genChargeOffVoucher(voucher, officialBdg, vchtypeid, loadAmt, chargeBctype, true, false, controlBdg);
		//核销并更新额度
		bcprocessBO.saveDoActionBO(coVou);
		// After posting, the detail's target is redirected to the control record's id. toctrltype
		// is left unchanged, and convertToList then passes the redirected detail on.
		voucher.setToctrlid(controlBdg.getCtrlid());
	}
	
	private int getSwitchCfgid(String code) throws AppException{
		GLSwitchCfgDTO cfg = glSwitchCfgBO.getUnique(code);
		return cfg.getId();
	}

	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return convertToList(newVoucher);
	}
	
	private VoucherDTO genChargeOffVoucher(VoucherDTO voucher, CtrlRecordDTO officialBdg, int vchtypeid, BigDecimal amt, int bctypeid, boolean isFrom, boolean isTo, CtrlRecordDTO controlBdg) {
		VoucherDTO vou = new VoucherDTO();
		vou.setAmt(amt);
		// Bill id is the bctype prefixed to the source bill ids, e.g. 5 and "X" give "5_X".
		vou.setBillids(new StringBuilder().append(bctypeid).append("_").append(voucher.getBillids()).toString());
		vou.setToctrlid(0);
		vou.setToctrltype(0);
		vou.setFrom(isFrom);
		vou.setTo(isTo);
		vou.setFromctrlid(officialBdg.getCtrlid());
		vou.setFromctrltype(officialBdg.getCtrltypeid());
		
		vou.setBctypeid(bctypeid);
		vou.setVchtypeid(vchtypeid);
		
		// copyTo runs after the from fields and types are set, and billcode is set after it.
		controlBdg.copyTo(vou);
		vou.setBillcode("1");
		return vou;
	}
	
	private boolean checkOfficalBdg(VoucherDTO vou) throws AppException{
		if(vou.isTo()
				&& (vou.getAccountnodeEx().isAudit())
				&& isOfficalBdg(vou.getBdgversion())){
			return true;
		}
		return false;
	}
	
	private boolean isOfficalBdg(int itemid) throws AppException {
		// The dictionary is queried on every call; a match means the version item is the one
		// aliased as official.
		if(itemid == findElementInfoByAlias(BDGVERSION_CODE, BDGVERSION_ALIAS_OFF)){
			return true;
		}
		return false;
		
	}
	
	private int findElementInfoByAlias(String code, String alias) throws AppException{
		CommonElementDTO element = bcprocessBO.getDicDepend().getDicService()
				.findElementInfoByAlias(code, alias);
		// The item id goes through toString and Integer.valueOf, so a non-numeric id throws
		// NumberFormatException.
		return Integer.valueOf(element.getItemid().toString());
	}



	@Override
	public List convertToList(VoucherDTO voucher) {
		// The header is never from or to. Each detail is to, and is from only when its fromctrlid
		// is positive. The whole voucher goes out as one BcVoucherDTO with flag 3.
		voucher.setFrom(false);
		voucher.setTo(false);
		for (int i = 0; i < voucher.getDetails().size(); i++) {
			VoucherDTO detail = (VoucherDTO)voucher.getDetails().get(i);
			detail.setFrom(detail.getFromctrlid() > 0);
			detail.setTo(true);
			copyParam(voucher, detail);
		}
		ArrayList glvchs = new ArrayList();
		glvchs.add(new BcVoucherDTO(voucher, 3));
		return glvchs;
	}
	
	private void replaceElements(CtrlRecordDTO controlBdg, CtrlRecordDTO officialBdg) throws AppException {
		int ctrlid = controlBdg.getCtrlid();
		StringBuffer buf = new StringBuffer();
		buf.append(" where ctrlid in ( ");
		// The WHERE clause covers the control record and all its descendants in t_glbdgrelation
		// via a CONNECT BY query, plus the record itself through dual. For ctrlid 10 it selects
		// the tree under superid 10, then adds 10.
		buf.append(new StringBuilder().append(" select ctrlid from t_glbdgrelation start with superid = ").append(ctrlid).append(" connect by prior ctrlid = superid").toString());
		buf.append(new StringBuilder().append(" union all (select ").append(ctrlid).append(" from dual)) ").toString());
		String where = buf.toString();
		
		GLSwitchCfgDTO config = glSwitchCfgBO.getUnique(AUTOSWITCH_CONFIGCODE);
		// The SET list is built from the official record by ctrlFinder, with items joined by " ,
		// ". The same SET and WHERE are applied to the ctrl, record and record-budget tables.
		String settingStr = ctrlFinder.getReplaceCondition(officialBdg, config, " , ");

		bcprocessBO.getGlDepend().getGlService().executeUpdate(getUpdateSQL("t_glbdgctrl", settingStr, where));
		bcprocessBO.getGlDepend().getGlService().executeUpdate(getUpdateSQL("t_glrecord", settingStr, where));
		bcprocessBO.getGlDepend().getGlService().executeUpdate(getUpdateSQL("t_glrecordbdg", settingStr, where));
	}
	
	private static String getUpdateSQL(String tableName, String settingStr, String where){
		StringBuffer buf = new StringBuffer();
		// Yields " update <table> set <settings>" followed directly by the WHERE text, which
		// starts with its own space.
		buf.append(" update ").append(tableName).append(" set ").append(settingStr).append(where);
		return buf.toString();
	}

	@Override
	public List onSave(VoucherDTO voucher) throws AppException {
		// Saving only normalises flags and wraps; no switch happens here.
		return convertToList(voucher);
	}

	/**
	 * @param bcprocessBO the bcprocessBO to set
	 */
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}

	/**
	 * @param switchCfgBO the switchCfgBO to set
	 */
	public void setGlSwitchCfgBO(GLSwitchCfgBO switchCfgBO) {
		this.glSwitchCfgBO = switchCfgBO;
	}

	/**
	 * @param glSwitchResultBO the glSwitchResultBO to set
	 */
	public void setGlSwitchResultBO(GLSwitchResultBO glSwitchResultBO) {
		this.glSwitchResultBO = glSwitchResultBO;
	}

	/**
	 * @param glSwitchStateBO the glSwitchStateBO to set
	 */
	public void setGlSwitchStateBO(GLSwitchStateBO glSwitchStateBO) {
		this.glSwitchStateBO = glSwitchStateBO;
	}

	/**
	 * @param ctrlFinder the ctrlFinder to set
	 */
	public void setCtrlFinder(CtrlFinder ctrlFinder) {
		this.ctrlFinder = ctrlFinder;
	}

	/**
	 * @param glProcBO the glProcBO to set
	 */
	public void setGlProcBO(GLProcBO glProcBO) {
		this.glProcBO = glProcBO;
	}


}
