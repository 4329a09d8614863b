/*
 * Builds the audit history of a voucher for display: it reads the voucher's workflow ID, loads the
 * past steps from the workflow service and turns each step into an AuditInfoDTO, with the acting
 * user's name resolved through the CA service. It then adds one row for each pending next step,
 * with only the action name filled in. Both services are injected through setters and must be set
 * before findAuditInfo is called.
 */
package gov.calridor.fasp.client.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.client.common.dto.AuditInfoDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 凭证审核历史
 */
public class AuditInfoBO {
	protected IWfBPO wfBPO;
	protected ICaService caService = null;

	public List findAuditInfo(VoucherDTO voucher) throws AppException {
		List result = new ArrayList();
		// 获取流程ID
		int wfID = voucher.getWfid();
		// A workflow ID of 0 means the voucher has no workflow, so the method stops with an error
		// instead of querying history.
		if (wfID == 0) {
			throw new AppException("not found workflow", "没有发现工作流");
		}
		// 返回流程历史信息列表
		List contextlist = wfBPO.findHistoryStep(wfID);
		// Only the last history step is checked, and a funcid of 2 there fails the call with code
		// 210210. An empty history list throws IndexOutOfBoundsException here.
		if (((WfContextDTO) contextlist.get(contextlist.size() - 1)).getAction().getFuncid().intValue() == 2){
			throw new AppException("210210");
		}
		Iterator it = contextlist.iterator();
		WfContextDTO wfContext;
		while (it.hasNext()) {
			wfContext = (WfContextDTO) it.next();
			// The voucher's type ID is overwritten for each step, so after the loop it holds the
			// last step's type, which getNextStepInfo then receives.
			voucher.setVchtypeid(wfContext.getVouchertype());
			AuditInfoDTO auditInfoDTO = new AuditInfoDTO();
			// Cancelled steps get a fixed prefix in front of their action name.
			if (wfContext.isCancel())
				auditInfoDTO.setActiondescname("取消" + wfContext.getActiondescname());
			else
				auditInfoDTO.setActiondescname(wfContext.getActiondescname());
			auditInfoDTO.setCallername(caService.findUser(wfContext.getCaller()).getName());
			// Each step must have an end date, or this line throws NullPointerException.
			auditInfoDTO.setEnddate(wfContext.getStep().getEnddate().toString());
			auditInfoDTO.setStatus(wfContext.getStatus());
			auditInfoDTO.setAuditOpinion(wfContext.getAuditOpinion());
			result.add(auditInfoDTO);
		}
		// get other next wfstep info same of level
		List nextContextList = wfBPO.getNextStepInfo(voucher);
		Iterator iter = nextContextList.iterator();
		WfContextDTO dto;
		while (iter.hasNext()) {
			dto = (WfContextDTO) iter.next();
			AuditInfoDTO auditInfoDTO = new AuditInfoDTO();
			auditInfoDTO.setActiondescname(dto.getActiondescname());
			// Pending steps have no caller, date, status or opinion yet, so empty strings are used
			// instead of null.
			auditInfoDTO.setCallername("");
			auditInfoDTO.setEnddate("");
			auditInfoDTO.setStatus("");
			auditInfoDTO.setAuditOpinion("");
			result.add(auditInfoDTO);
		}
		return result;
	}

	public ICaService getCaService() {
		return caService;
	}

	public void setCaService(ICaService caService) {
		this.caService = caService;
	}

	public IWfBPO getWfBPO() {
		return wfBPO;
	}

	public void setWfBPO(IWfBPO wfBPO) {
		this.wfBPO = wfBPO;
	}
	
}
