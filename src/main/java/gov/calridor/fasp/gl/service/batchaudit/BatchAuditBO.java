/*
 * Batch final audit: vouchers and their detail entries marked to or from are wrapped as BatchDTOs,
 * and the target account is looked up from the first wrapper's voucher. When that account is
 * positive, each wrapper receives a merge-rule id and a flexible-rule id through one bulk scope
 * match per rule set. The wrappers and the account's control type then go to the DAO in one call.
 * Merge rules must be assigned before the DAO sees the batch, and a voucher with no matching merge
 * rule aborts the whole batch.
 */
package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.bo.RuleEngineBO;
import gov.calridor.fasp.gl.ctrlrule.bpo.ICtrlRuleCfgService;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexRuleDTO;
import gov.calridor.fasp.gl.ctrlrule.dto.GlComRuleDTO;
import gov.calridor.fasp.gl.ctrltype.bo.ControlTypeBO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量终审处理业务对象，负责批量终审处理各个方法的具体实现
 */
public class BatchAuditBO {
	private IScopeRuleService scopeService;
	private ICtrlRuleCfgService ctrlRuleService;
	private IBatchAuditDAO batchAuditDAO;
	private ControlTypeBO ctrlTypeBO;

	private RuleEngineBO ruleEngineBO;

	/**
	 * Wraps a single voucher in a list and returns the same object; any change comes from the
	 * batch steps acting on it.
	 */
	public VoucherDTO batchAudit(VoucherDTO vdto) throws AppException {
		List arr = new ArrayList();
		arr.add(vdto);
		this.batchAudit(arr);

		return vdto;
	}

	public List batchAudit(List vouchers) throws AppException {
		List arrBatchDTO = this.buildBatchDTOs(vouchers);
		// Empty when no voucher or detail is marked to or from, which aborts before any lookup.
		if (CollectionUtils.isEmpty(arrBatchDTO)) {
			throw new AppException("0", "没有批量处理数据");
		}
		BatchDTO dto = (BatchDTO) arrBatchDTO.get(0);
		int targetAcctId = this.findTargetAcctId(dto.getVoucher());
		CtrlTypeDTO ctrlType = null;
		// With a non-positive account no rule ids are set and the DAO receives a null control
		// type.
		if (targetAcctId > 0) {
			ctrlType = this.calGLComRuleId(arrBatchDTO, targetAcctId);
			this.calGLFlexRuleId(arrBatchDTO, targetAcctId);
		} else {
			targetAcctId = 0;
		}
		batchAuditDAO.batchAudit(arrBatchDTO, ctrlType);
		return vouchers;
	}

	/**
	 * Example: a voucher not marked to or from, with two details of which one is marked from,
	 * yields one wrapper for that detail, which takes the parent's vchtypeid.
	 */
	private List buildBatchDTOs(List vouchers) {
		List arrBatchDTO = new ArrayList();
		int vouchersSize = vouchers.size();
		for (int i = 0; i < vouchersSize; i++) {
			VoucherDTO dto = (VoucherDTO) vouchers.get(i);
			if (dto.isTo() || dto.isFrom()) {
				BatchDTO b = new BatchDTO();
				b.setVoucher(dto);
				arrBatchDTO.add(b);
			}
			// Details are scanned whether or not the parent was added; a null or empty details
			// list is skipped.
			List arr = dto.getDetails();
			if (CollectionUtils.isNotEmpty(arr)) {
				int arrSize = arr.size();
				for (int j = 0; j < arrSize; j++) {
					VoucherDTO myDTO = (VoucherDTO) arr.get(j);
					if (myDTO.isTo() || myDTO.isFrom()) {
						myDTO.setVchtypeid(dto.getVchtypeid());
						BatchDTO b = new BatchDTO();
						b.setVoucher(myDTO);
						arrBatchDTO.add(b);
					}
				}
			}
		}

		return arrBatchDTO;
	}

	/*
	 * 无法匹配到合并规则的凭证直接抛出异常，不返回状态值。当业务层捕获到异常后，要自行判断是否要继续往下执行。
	 */

	/**
	 * 在查找ControlType的过程中，也同时完成合并规则ID的组装，失败则抛出异常。
	 */
	@SuppressWarnings("unchecked")
	public CtrlTypeDTO calGLComRuleId(List batchDTOs, int targetAcctId)
			throws AppException {
		BatchDTO batchDTO = (BatchDTO) batchDTOs.get(0);
		List glComRules = this.findGLComRules(targetAcctId);
		// The control type is fetched first, so it is returned even when the account has no merge
		// rules.
		CtrlTypeDTO ctrlType = ctrlTypeBO.getCtrlType(targetAcctId);
		if (CollectionUtils.isEmpty(glComRules)) {
			return ctrlType;
		}
		List arrScopeRuleId = new ArrayList();
		Map glComRuleIdMapByScopeId = new HashMap();
		for (int i = 0; i < glComRules.size(); i++) {
			GlComRuleDTO glComRule = (GlComRuleDTO) glComRules.get(i);
			Integer scoperuleid = glComRule.getScoperuleid();
			arrScopeRuleId.add(scoperuleid);
			// Maps each scope-rule id to the value of getFlexruleid; if two rules share a scope
			// id, the later one wins.
			glComRuleIdMapByScopeId.put(scoperuleid, new Integer(glComRule
					.getFlexruleid()));
		}
		int size = batchDTOs.size();
		List vouchers = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			batchDTO = (BatchDTO) batchDTOs.get(i);
			vouchers.add(batchDTO.getVoucher());
		}
		StringBuilder cacheKeyBuilder = new StringBuilder();
		cacheKeyBuilder.append("GlComRuleDTO_").append(targetAcctId);
		String cacheKey = cacheKeyBuilder.toString();
		// matchedRuleIds is read by position, one entry per voucher in batch order; for account 15
		// the cache key is GlComRuleDTO_15.
		int[] matchedRuleIds = this.scopeService.matchRuleIds(arrScopeRuleId,
				vouchers, "T_GLRECORD", cacheKey);
		for (int i = 0; i < size; i++) {
			batchDTO = (BatchDTO) batchDTOs.get(i);
			// Zero means no scope rule matched; the exception stops the batch before the DAO runs,
			// and earlier wrappers may already have their ids set.
			if (matchedRuleIds[i] == 0) {
				throw new AppException("0", "无法匹配到合并规则，billid="
						+ batchDTO.getVoucher().getBillid());
			}
			Integer scopeRuleId = new Integer(matchedRuleIds[i]);
			Integer glComRuleId = (Integer) glComRuleIdMapByScopeId
					.get(scopeRuleId);
			batchDTO.setGlComRuleId(glComRuleId);
		}

		return ctrlType;
	}

	@SuppressWarnings("unchecked")
	public void calGLFlexRuleId(List batchDTOs, int targetAcctId)
			throws AppException {
		BatchDTO batchDTO = (BatchDTO) batchDTOs.get(0);
		List glFlexRules = this.ctrlRuleService
				.findFlexRuleByAcctID(targetAcctId);
		if (CollectionUtils.isEmpty(glFlexRules)) {
			return;
		}
		List arrScopeRuleId = new ArrayList();
		Map glFlexRuleIdMapByScopeId = new HashMap();
		for (int i = 0; i < glFlexRules.size(); i++) {
			FlexRuleDTO glFlexRule = (FlexRuleDTO) glFlexRules.get(i);
			Integer scoperuleid = glFlexRule.getScoperuleid();
			arrScopeRuleId.add(scoperuleid);
			glFlexRuleIdMapByScopeId.put(scoperuleid, new Integer(glFlexRule
					.getFlexruleid()));
		}
		int size = batchDTOs.size();
		List vouchers = new ArrayList(size);
		for (int i = 0; i < size; i++) {
			batchDTO = (BatchDTO) batchDTOs.get(i);
			vouchers.add(batchDTO.getVoucher());
		}
		StringBuilder cacheKeyBuilder = new StringBuilder();
		cacheKeyBuilder.append("FlexRuleDTO_").append(targetAcctId);
		String cacheKey = cacheKeyBuilder.toString();
		int[] matchedRuleIds = this.scopeService.matchRuleIds(arrScopeRuleId,
				vouchers, "T_GLRECORD", cacheKey);
		// Unlike the merge step, a zero or unmapped result is not rejected; the map lookup then
		// stores a null flexible-rule id.
		for (int i = 0; i < size; i++) {
			Integer scopeRuleId = new Integer(matchedRuleIds[i]);
			Integer glFlexRuleId = (Integer) glFlexRuleIdMapByScopeId
					.get(scopeRuleId);
			batchDTO = (BatchDTO) batchDTOs.get(i);
			batchDTO.setFlexRuleId(glFlexRuleId);
		}

		return;
	}

	private int findTargetAcctId(VoucherDTO vdto) throws AppException {
		// Uses the voucher's bill ids and voucher type id to locate the account in the DAO.
		int targetAcctId = this.batchAuditDAO.findTargetAcctId(vdto
				.getBillids(), vdto.getVchtypeid());

		return targetAcctId;
	}

	private List findGLComRules(int targetAcctId) throws AppException {
		List glComRules = this.ctrlRuleService.findComRuleByAcctID(targetAcctId);

		return glComRules;
	}

	private void rejectIfDetailsIsEmpty(VoucherDTO vdto) throws AppException {
		if (vdto == null) {
			throw new AppException("0", "批量终审：voucher对象不能为空！");
		}
		if (CollectionUtils.isEmpty(vdto.getDetails())) {
			throw new AppException("0", "批量终审：voucher的details属性不允许为空！");
		}
	}

	public ICtrlRuleCfgService getCtrlRuleService() {
		return ctrlRuleService;
	}

	public void setCtrlRuleService(ICtrlRuleCfgService ctrlRuleService) {
		this.ctrlRuleService = ctrlRuleService;
	}

	public IScopeRuleService getScopeService() {
		return scopeService;
	}

	public void setScopeService(IScopeRuleService scopeService) {
		this.scopeService = scopeService;
	}

	public IBatchAuditDAO getBatchAuditDAO() {
		return batchAuditDAO;
	}

	public void setBatchAuditDAO(IBatchAuditDAO batchAuditDAO) {
		this.batchAuditDAO = batchAuditDAO;
	}

	public ControlTypeBO getCtrlTypeBO() {
		return ctrlTypeBO;
	}

	public void setCtrlTypeBO(ControlTypeBO ctrlTypeBO) {
		this.ctrlTypeBO = ctrlTypeBO;
	}

	public RuleEngineBO getRuleEngineBO() {
		return ruleEngineBO;
	}

	public void setRuleEngineBO(RuleEngineBO ruleEngineBO) {
		this.ruleEngineBO = ruleEngineBO;
	}
}
