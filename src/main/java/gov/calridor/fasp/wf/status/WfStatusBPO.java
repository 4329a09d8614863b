/*
 * Implements IWfStatusBPO by passing each call to the injected WfStatusBO and casting the Object
 * arguments of create, update and delete to WfStatusDTO. The two lookups, findAllWfStatus and
 * findWfStatus, also write a log entry before delegating. setWfStatusBO must be called before use.
 */
package gov.calridor.fasp.wf.status;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class WfStatusBPO implements IWfStatusBPO {
	
	private WfStatusBO wfStatusBO;
	@Override
	public List findAllWfStatus() throws AppException {
		LogHelper.log("wf", "查询所有工作流状态");
		return wfStatusBO.findAllWfStatus();
	}
	@Override
	public WfStatusDTO findWfStatus(String status) throws AppException {
		LogHelper.log("wf", "查询工作流状态编码 status =" + status);
		return wfStatusBO.findWfStatus(status);
	}

	@Override
	public WfStatusDTO create(Object entity) throws AppException {
		// Any argument other than a WfStatusDTO throws ClassCastException here, before the
		// business object is reached; update and delete cast the same way.
		return wfStatusBO.createWfStatus((WfStatusDTO) entity);
	}
	@Override
	public List createAll(List list) throws AppException {
		return wfStatusBO.createWfStatusAll(list);
	}

	@Override
	public WfStatusDTO update(Object entity) throws AppException {
		return wfStatusBO.updateWfStatus((WfStatusDTO) entity);
	}
	
	@Override
	public List updateAll(List list) throws AppException {
		return wfStatusBO.updateAll(list);
	}

	@Override
	public void delete(Object entity) throws AppException {
		wfStatusBO.deleteWfStatus((WfStatusDTO) entity);
	}
	@Override
	public void deleteAll(List list) throws AppException {
		wfStatusBO.deleteWfStatusAll(list);
	}

	public WfStatusBO getWfStatusBO() {
		return wfStatusBO;
	}
	public void setWfStatusBO(WfStatusBO wfStatusBO) {
		this.wfStatusBO = wfStatusBO;
	}
	@Override
	public List findWfStatusByCondition(String condition) {
		return wfStatusBO.findWfStatusByCondition(condition);
	}

}
