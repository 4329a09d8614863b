/*
 * Implements the service interface by forwarding each call to the injected WfCustomConditionBO,
 * which must be set first. It adds only a cast of Object arguments to CustomConditionDTO, so any
 * other type throws ClassCastException before the BO is reached.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.AppException;

import java.util.List;

public class WfCustomConditionBPO implements IWfCustomConditionBPO {
	
	private WfCustomConditionBO conditionBO;
	
	public CustomConditionDTO create(Object entity) throws AppException {
		return conditionBO.create((CustomConditionDTO) entity);
	}

	public List createAll(List entities) throws AppException {
		return conditionBO.createAll(entities);
	}

	/**
	 * Deletion goes through the BO's reference check, so it may throw AppException "100502" while
	 * a condition description still lists this id.
	 */
	public void delete(Object entity) throws AppException {
		conditionBO.delete((CustomConditionDTO) entity);
	}

	public void deleteAll(List entities) throws AppException {
		conditionBO.deleteAll(entities);
	}

	public CustomConditionDTO find(int conditionid) throws AppException {
		return conditionBO.find(conditionid);
	}

	public List findAll() throws AppException {
		return conditionBO.findAll();
	}

	public CustomConditionDTO update(Object entity) throws AppException {
		return conditionBO.update((CustomConditionDTO) entity);
	}

	public List updateAll(List entities) throws AppException {
		return conditionBO.updateAll(entities);
	}

	public List findByConditon(String condition) throws AppException {
		return conditionBO.findByConditon(condition);
	}

	public WfCustomConditionBO getConditionBO() {
		return conditionBO;
	}

	public void setConditionBO(WfCustomConditionBO conditionBO) {
		this.conditionBO = conditionBO;
	}
}
