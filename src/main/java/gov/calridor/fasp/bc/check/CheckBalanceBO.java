/*
 * Checks vouchers against control records by grouping them under the source account that the
 * template lookup finds for each one. For each account, every combination rule filters the group
 * by its scope rule and unites the matches into sub-groups. Each sub-group must match exactly one
 * control record. The record's id and type are stamped on its vouchers, and the sub-group is then
 * passed to the check service. Messages from every account build up in one StringBuffer, and the
 * result is "ok", or "error" followed by those messages. All collaborators come in through
 * setters.
 */
package gov.calridor.fasp.bc.check;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IComRule;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CheckBalanceBO {
	/**
	 * The collaborators are used without null checks, so each one that checkBalance reaches must
	 * be injected first.
	 */
	private IAcctSeqTPLBO acctSeqTPLBO;
	private ICtrlRuleCfgService ctrlRuleService;
	private IScopeRule scopeRuleService;
	private IComRule comRuleService;
	private gov.calridor.fasp.bc.bcservice.bo.BcServiceBO bcServiceBO;
	private ICheckService checkService;
	public CheckBalanceBO() {
	}
	/**
	 * 校验余额，无错误时返回 ok，否则返回 error 加错误信息
	 * 
	 * @param vouchersIn
	 * @return
	 * @throws AppException
	 */
	public String checkBalance(List vouchersIn) throws AppException {
		// An empty input returns ok before any lookup is made.
		if (CollectionUtils.isEmpty(vouchersIn)) return "ok";
		// mapGroup holds, for each account id, the vouchers or details to check. mapAccount keeps
		// the account DTO so the second loop can hand it back to checkByAccount.
		Map mapGroup = new HashMap();//<Integer,List<VoucherDTO>>
		Map mapAccount = new HashMap();//<Integer,FmAccountDTO>
		for (Iterator it = vouchersIn.iterator(); it.hasNext();) {
			Object obj = it.next();
			VoucherDTO voucher;
			// Elements that are not vouchers are only logged and skipped, so they never turn the
			// result into an error.
			if (obj instanceof VoucherDTO) {
				voucher = (VoucherDTO) obj;
			}
			else {
				DTOLogger.log("BC", "校验接口参数错误。", CheckBalanceBO.class);
				continue;
			}
			FmAccountDTO srcAcct = acctSeqTPLBO.findSourceAccountByTPL(voucher);
			// A voucher with no source account is logged and dropped, and likewise adds nothing to
			// the error text.
			if (srcAcct == null) {
				DTOLogger.log("BC", "校验接口参数警告：找不到来源科目。可能是交易令参数不正确，或其他原因。", CheckBalanceBO.class);
				continue;
			}
			// Vouchers whose accounts share an acctid collect into one group, and the later
			// account DTO replaces the earlier one in mapAccount.
			Integer acctId = new Integer(srcAcct.getAcctid());
			mapAccount.put(acctId, srcAcct);
			this.groupByAcctId(acctId, voucher, mapGroup);
		}
		// If every voucher was skipped, there is nothing to check and ok is returned.
		if (CollectionUtils.isEmpty(mapGroup.values()) || CollectionUtils.isEmpty(mapGroup.keySet())) return "ok";
		StringBuffer buffer = new StringBuffer();
		for (Iterator itAcctId = mapGroup.keySet().iterator(); itAcctId.hasNext();) {
			Integer acctId = (Integer) itAcctId.next();
			FmAccountDTO srcAcct = (FmAccountDTO) mapAccount.get(acctId);
			this.checkByAccount(srcAcct, (List)mapGroup.get(acctId), buffer);
		}
		// The messages follow "error" with no separator; for a buffer "X" the result is "errorX".
		if (buffer.length() > 0) return new StringBuilder(ICheckService.ERROR).append(buffer.toString()).toString();
		else return ICheckService.OK;
	}
	/**
	 * 获取按科目分组的voucher列表，有明细时加入明细并继承父单据属性
	 */
	public void groupByAcctId(Integer key, VoucherDTO voucher, Map map) {
		List values = (List) map.get(key);
		// A missing or empty list is replaced with a new list that is stored under the key.
		if (CollectionUtils.isEmpty(values)) {
			values = new ArrayList();
			map.put(key, values);
		}
		List details = voucher.getDetails();
		if (!CollectionUtils.isEmpty(details)) {
			// When details exist, only the details join the group and the parent itself is not
			// added. The copying below changes the caller's detail objects in place.
			values.addAll(details);
			for (int i = 0;i < details.size();i++) {
				VoucherDTO detail = (VoucherDTO) details.get(i);
				/*明细沿用父单据的 bctypeid、accountnode 和控制级次*/
				detail.setBctypeid(voucher.getBctypeid());
				detail.setAccountnode(voucher.getAccountnode());
				detail.setCtrlLevel(voucher.getCtrlLevel());
			}
		}
		else values.add(voucher);
	}
	/**
	 * 按科目逐条组合规则校验，匹配控制表记录并设置来源控制信息
	 */
	private void checkByAccount(FmAccountDTO srcAcct, List vouchers,
			StringBuffer buffer) throws AppException {
		// Each rule runs on its own, so a voucher that falls within several scope rules may be
		// checked more than once.
		List arrComRule = ctrlRuleService.findComRuleByAcctID(srcAcct
				.getAcctid());
		for (int i = 0; i < arrComRule.size(); i++) {
			GlComRuleDTO glComRule = (GlComRuleDTO) arrComRule.get(i);
			int scopeRuleId = glComRule.getScoperuleid();
			List arrMatch = scopeRuleService.doFilterByScopeRuleEx(scopeRuleId,vouchers,"T_GLRECORD");
			// A rule that matches no voucher is only logged; it adds no error and the next rule is
			// tried.
			if (CollectionUtils.isEmpty(arrMatch)) {
				DTOLogger.log("BC", new StringBuilder("校验接口参数错误：找不到符合来源科目的规则范围条件的凭证对象。").append("[scopeRuleId=").append(scopeRuleId).append("]").toString(), CheckBalanceBO.class);
				continue;
			}
			int comruleid = glComRule.getComruleid();
			List comResult = comRuleService.doUnite(comruleid, arrMatch, VoucherDTO.class, "T_GLRECORD");
			List groups = (List) comResult.get(2);/*2:组合*/
			for (int j = 0;j < groups.size();j++) {
				List aGroup = (List) groups.get(j);
				// Only the first voucher of the group is used for the control-record lookup, but
				// the record found is applied to every voucher in it.
				VoucherDTO aVoucher = (VoucherDTO) aGroup.get(0);
				/*匹配控制表记录*/
				PaginationDTO page = new PaginationDTO();
				page.setAllflag(1);
				page = bcServiceBO.findMatchByAcctId(null, aVoucher, page, srcAcct.getAcctid(), false);
				// When no record is found, each voucher adds its bill code and the account name to
				// the buffer with no separator, and the group is not checked.
				if (page.getResult().isEmpty()) {
					for (Iterator itGroup = aGroup.iterator();itGroup.hasNext();) {
						VoucherDTO errVoucher = (VoucherDTO) itGroup.next();
						buffer.append("编号为");
						buffer.append(errVoucher.getBillcode());
						buffer.append("单据对应的");
						buffer.append(srcAcct.getAcctname());
						buffer.append("不存在");
						buffer.append("");
						buffer.append("");
					}
					continue;
				}
				else if (page.getResult().size() > 1) {
					// A second match aborts the whole checkBalance call, and the messages gathered
					// so far are discarded.
					throw new AppException("0","匹配到多个控制表记录，数据错误，请联系管理员！");
				}
				CtrlRecordDTO ctrl = (CtrlRecordDTO) page.getResult().get(0);
				for (int k = 0;k < aGroup.size();k++) {
					VoucherDTO voucher = (VoucherDTO) aGroup.get(k);
					// These fields are set on the caller's voucher objects before the check runs.
					voucher.setFromctrlid(ctrl.getCtrlid());
					voucher.setFromctrltype(ctrl.getCtrltypeid());
				}
				/*开始逐一BC调用如下*/
				try {
					checkService.check(aGroup,buffer);
				}catch (Exception ex) {
					String msg = ex.getMessage();
					buffer.append(msg != null ? msg : ex.toString());
				}
			}
		}
	}
	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}
	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}
	public IScopeRule getScopeRuleService() {
		return scopeRuleService;
	}
	public void setScopeRuleService(IScopeRule scopeRuleService) {
		this.scopeRuleService = scopeRuleService;
	}
	public IComRule getComRuleService() {
		return comRuleService;
	}
	public void setComRuleService(IComRule comRuleService) {
		this.comRuleService = comRuleService;
	}
	
	public gov.calridor.fasp.bc.bcservice.bo.BcServiceBO getBcServiceBO() {
		return bcServiceBO;
	}
	
	public void setBcServiceBO(gov.calridor.fasp.bc.bcservice.bo.BcServiceBO bcServiceBO) {
		this.bcServiceBO = bcServiceBO;
	}
	public ICheckService getCheckService() {
		return checkService;
	}
	public void setCheckService(ICheckService checkService) {
		this.checkService = checkService;
	}
	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}
	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}
}
