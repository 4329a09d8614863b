/*
 * Assembles and saves a workflow design made of step and action definitions, passing storage to
 * the step and action services, which must be set through the setters before use. findWfDesign
 * gathers the steps and actions of one workflow, drops type-3 actions and returns null when there
 * are no steps. saveWfDesign takes the design's change sets, stamps new items with the workflow id
 * and links new actions to new step objects. It then drops deletions that were never stored,
 * writes in a fixed order and returns the design read back fresh.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescBPO;
import gov.calridor.fasp.wf.step.IStepDescBPO;
import gov.calridor.fasp.wf.step.StepDescDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WfDesignBPO implements IWfDesignBPO {
	private IStepDescBPO stepDescBPO;

	private IActionDescBPO actionDescBPO;

	public WfDesignDTO findWfDesign(int wfdescid) throws AppException {
		WfDesignDTO wfDesign = new WfDesignDTO();
		wfDesign.setWfdescid(wfdescid);
		wfDesign.setSteps(stepDescBPO.findAllByWf(wfdescid));
		List resultActions = new ArrayList();
		List allActions = actionDescBPO.findAllByWf(wfdescid);
		for (Iterator iterator = allActions.iterator(); iterator.hasNext();) {
			ActionDescDTO action = (ActionDescDTO) iterator.next();
			// Actions whose type is 3 are left out of the returned design.
			if (action.getType() != 3)
				resultActions.add(action);
		}

		wfDesign.setActions(resultActions);
		// Null whenever the workflow has no steps, even if actions exist, so callers must check
		// for it.
		if (wfDesign.getSteps() == null || wfDesign.getSteps().size() == 0)
			return null;
		return wfDesign;
	}

	public WfDesignDTO saveWfDesign(WfDesignDTO wfDesign) throws AppException {
		// 为新增的步骤和动作设置流程id
		for (Iterator iteSteps = wfDesign.getAddsteps().iterator(); iteSteps
				.hasNext();) {
			StepDescDTO newStepDesc = (StepDescDTO) iteSteps.next();
			newStepDesc.setWfdescid(wfDesign.getWfdescid());
		}

		for (Iterator iteActions = wfDesign.getAddactions().iterator(); iteActions
				.hasNext();) {
			ActionDescDTO newActionDesc = (ActionDescDTO) iteActions.next();
			newActionDesc.setWfdescid(wfDesign.getWfdescid());
		}
		// 将新增动作的源步骤和目标步骤指向对应的新增步骤对象
		for (Iterator iteSteps = wfDesign.getAddsteps().iterator(); iteSteps
				.hasNext();) {
			StepDescDTO newStepDesc = (StepDescDTO) iteSteps.next();
			for (Iterator iteAddAction = wfDesign.getAddactions().iterator(); iteAddAction
					.hasNext();) {
				ActionDescDTO newActionDesc = (ActionDescDTO) iteAddAction
						.next();
				if (newStepDesc.getStepdescid() == newActionDesc.getSrcstep()
						.getStepdescid()) {
					newActionDesc.setSrcstep(newStepDesc);
				}
				if (newStepDesc.getStepdescid() == newActionDesc.getDeststep()
						.getStepdescid()) {
					newActionDesc.setDeststep(newStepDesc);
				}
			}
		}

		for (Iterator iteActions = wfDesign.getAddactions().iterator(); iteActions
				.hasNext();) {
			ActionDescDTO addActionDesc = (ActionDescDTO) iteActions.next();
			// The source step is the new step object when it is among the added steps, otherwise
			// it is looked up by id. An action that leaves a step of type 3 is given type 2.
			StepDescDTO srcStepDesc = wfDesign.getAddsteps().contains(
					addActionDesc.getSrcstep()) ? addActionDesc.getSrcstep()
					: stepDescBPO.find(addActionDesc.getSrcstepid());
			if (srcStepDesc != null && srcStepDesc.getType() == 3) {
				addActionDesc.setType((byte) 2);
			}
		}
		// 查看要删除的action中是否有不存在的情况，如果有，删除之
		for (Iterator iteActions = wfDesign.getDelactions().iterator(); iteActions
				.hasNext();) {
			ActionDescDTO delActionDesc = (ActionDescDTO) iteActions.next();
			// An id of 0 or below was never stored, so the entry is removed through the iterator
			// and never reaches deleteAll.
			if (delActionDesc.getActiondescid() <= 0) {
				iteActions.remove();
			}
		}
		// 查看要删除的step中是否有不存在的情况，如果有，删除之
		for (Iterator iteSteps = wfDesign.getDelsteps().iterator(); iteSteps
				.hasNext();) {
			StepDescDTO delStepDesc = (StepDescDTO) iteSteps.next();
			if (delStepDesc.getStepdescid() <= 0) {
				iteSteps.remove();
			}
		}

		// Modified steps are saved first, then new steps, new actions and modified actions.
		// Actions are deleted before steps.
		stepDescBPO.updateAll(wfDesign.getModisteps());

		stepDescBPO.createAll(wfDesign.getAddsteps());

		actionDescBPO.createAll(wfDesign.getAddactions());

		actionDescBPO.updateAll(wfDesign.getModiactions());

		actionDescBPO.deleteAll(wfDesign.getDelactions());
		stepDescBPO.deleteAll(wfDesign.getDelsteps());
		// A fresh read, which is null if no steps remain.
		return findWfDesign(wfDesign.getWfdescid());
	}

	public void setStepDescBPO(IStepDescBPO stepDescBPO) {
		this.stepDescBPO = stepDescBPO;
	}

	public void setActionDescBPO(IActionDescBPO actionDescBPO) {
		this.actionDescBPO = actionDescBPO;
	}

}
