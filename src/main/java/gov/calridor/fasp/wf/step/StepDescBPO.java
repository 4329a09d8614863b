/*
 * Passes each call to StepDescBO, casting Object arguments to StepDescDTO, and returns its result
 * unchanged. Most lookups write a log line first.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class StepDescBPO implements IStepDescBPO{

	private StepDescBO stepDescBO;

	public StepDescDTO find(int id) {
		// Only this lookup logs under the Globals.DEBUG check; the others log on every call.
		if(Globals.DEBUG)
			LogHelper.log("wf","查询节点 id = " + id);
		return stepDescBO.find(id);
	}

	/**
	 * A non-StepDescDTO argument fails the cast with ClassCastException before any validation
	 * runs.
	 */
	public StepDescDTO create(Object entity) throws AppException {
		 return stepDescBO.createStepDesc((StepDescDTO)entity);
	}

	public void delete(Object entity) throws AppException {
		stepDescBO.deleteStepDesc((StepDescDTO)entity);
	}

	public StepDescDTO update(Object entity) throws AppException {
		return stepDescBO.updateStepDesc((StepDescDTO)entity);
	}
	public List findAll(){
		LogHelper.log("wf","查询所有节点");
		return stepDescBO.findAllStepDesc();
	}
	public List findPermission(int stepdescid)
	{
		LogHelper.log("wf","查询节点权限");
		return stepDescBO.findPermission(stepdescid);
	}
	
	
	public List findAllByWf(int wfdescid){
		LogHelper.log("wf","查找工作流定义ID="+wfdescid+"的所有节点");
		return stepDescBO.findAllByWf(wfdescid);
	}
	
	
	public StepDescDTO findStartStep(WfDescDTO wf) 
	{
		LogHelper.log("wf","查找工作流定义ID="+wf.getWfdescid()+"的开始节点");
		return stepDescBO.findStartStep(wf);
	}
	/**
	 * New and existing steps are told apart by a stepdescid of 0 inside StepDescBO.
	 */
	public List updateAll(List list)throws AppException{
		return stepDescBO.updateAll(list);
	}
	
	public List findUserRole(int wfdescid)
	{
		return stepDescBO.findUserRole(wfdescid);
	}
	
	public List createAll(List list)throws AppException{
		return stepDescBO.createStepDescAll(list);
	}
	
	public void deleteAll(List list)throws AppException{
		stepDescBO.deleteStepDescAll(list);
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

}
