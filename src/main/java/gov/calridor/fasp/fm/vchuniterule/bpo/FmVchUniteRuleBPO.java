/*
 * Service facade for voucher merge rules. Each method writes one audit entry through LogHelper
 * under the same module label, then forwards its arguments unchanged to the injected
 * FmVchUniteRuleBO and returns that result as is. The BO reference is the only state, and it must
 * be injected through the setter before any service call, otherwise every call fails with a null
 * reference after logging.
 */
package gov.calridor.fasp.fm.vchuniterule.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.bo.FmVchUniteRuleBO;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVchUniteRuleBPO implements IFmVchUniteRuleService {
	//凭证合并规则BO
	private FmVchUniteRuleBO theFmVchUniteRuleBO;

	public FmVchUniteRuleBO getTheFmVchUniteRuleBO() {
		return theFmVchUniteRuleBO;
	}

	public void setTheFmVchUniteRuleBO(FmVchUniteRuleBO theFmVchUniteRuleBO) {
		this.theFmVchUniteRuleBO = theFmVchUniteRuleBO;
	}

	@Override
	public Map findAllVchUniteRule() throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.findAllVchUniteRule();
	}

	/**
	 * Update and create take the same two lists, the rules and the second list of items, and leave
	 * all persistence and the contents of the returned map to the BO.
	 */
	@Override
	public Map updateVchUniteRule(List fmuniterules, List comitems)throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.updateVchUniteRule(fmuniterules, comitems);
	}
	
	@Override
	public Map createVchUniteRule(List fmuniterules, List comitems)throws AppException {
		LogHelper.log("账务凭证合并规则设置", "新增凭证合并规则");
		return theFmVchUniteRuleBO.createVchUniteRule(fmuniterules, comitems);
	}

	/**
	 * Deletion returns nothing, so a failure reaches the caller only as an exception from the BO.
	 */
	@Override
	public void deleteVchUniteRule(List list) throws AppException {
		LogHelper.log("账务凭证合并规则设置", "删除凭证合并规则");
		theFmVchUniteRuleBO.deleteVchUniteRule(list);
	}

	@Override
	public FmVchUniteRuleDTO findAllVchUniteRuleByID(int vchuniteruleid) throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.findAllVchUniteRuleByID(vchuniteruleid);
	}
	/**
	 * Looks up by voucher class ID, not by rule ID like the method above.
	 */
	@Override
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int voucherclsid) throws AppException{
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.findCurrentVchUniteRule(voucherclsid);
	}

	@Override
	public Set findRuleField() throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询规则字段");
		return theFmVchUniteRuleBO.findRuleField();
	}

	@Override
	public Set findRuleStep() throws AppException {
		LogHelper.log("账务凭证合并规则设置", "查询凭证合并规则");
		return theFmVchUniteRuleBO.findRuleStep();
	}

	/**
	 * The argument is the account-system type ID and is passed on as is.
	 */
	@Override
	public Map findFmUniteRuleByAcctSysTypeId(int acctsystypeid) throws AppException {
		LogHelper.log("账务凭证合并规则设置", "根据凭证类别查询凭证合并规则");
		return theFmVchUniteRuleBO.findFmUniteRuleByAcctSysTypeId(acctsystypeid);
	}
	
}
