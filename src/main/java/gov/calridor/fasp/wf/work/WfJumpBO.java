/*
 * Finds the workflow instances that can be jumped forward to a given intermediate step, and
 * performs that jump. findAllPreStepAction walks backward from the target step through type-0
 * actions, collecting every earlier intermediate step and the actions leading out of them. Both
 * finder methods look for open steps at those earlier nodes, load the matching processes through
 * wfBO's process service, and then filter them by the rule conditions of the chosen action and of
 * each collected action. transferSteptoCurrentStep closes each workflow's open intermediate step
 * and opens a new step at the target.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dao.SysDateDAO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 节点跳转BO
 */
public class WfJumpBO {
	/**
	 * All five collaborators are injected through the setters at the bottom, and every public
	 * method dereferences them, so they must all be set before use.
	 */
	private ActionDescBO actionDescBO;
	private StepDescBO stepDescBO;
	private IWfDAO wfDAO;
	private WfDescBO wfDescBO;
	private WfBO wfBO;

	/**
	 * 获取跳转凭证
	 * 
	 * @param menuid
	 * @param userid
	 * @param stepdescid
	 * @param actiondescid
	 * @return
	 * @throws AppException
	 */
	public List findJumpedVoucher(int menuid, int userid, int stepdescid,
			int actiondescid) throws AppException {
		StepDescDTO currentStep = stepDescBO.find(stepdescid);
		// The absolute value lets callers pass a negative action id and still resolve the same
		// action; an unknown action ends the search with an empty list.
		ActionDescDTO action = actionDescBO.find(Math.abs(actiondescid));
		if (action == null)
			return new ArrayList();

		// Both sets are filled by the recursive walk: stepSet gets the predecessor step
		// descriptors and actionSet the actions leaving them, with duplicates removed through the
		// DTOs' equality.
		Set stepSet = new HashSet();
		Set actionSet = new HashSet();
		findAllPreStepAction(stepSet, actionSet, currentStep.getStepdescid(),
				currentStep);
		// No predecessor intermediate step means nothing can jump here; returning early also
		// guarantees the placeholder list below has at least one entry.
		if (stepSet.size() == 0)
			return new ArrayList();

		StringBuffer query = new StringBuffer();
		query
				.append("select step.wfid from StepDTO step, StepDescDTO stepdesc where step.done = 0");
		query.append(" and stepdesc.stepdescid = step.stepdescid");
		query.append(" and stepdesc.type = 0"); // type=0：中间节点
		ArrayList list = new ArrayList(stepSet);
		Object[] value = list.toArray();

		// One placeholder per collected step, matched in order against the value array; three
		// steps give "stepdesc = ? or stepdesc = ? or stepdesc = ?".
		query.append(" and (stepdesc = ? ");
		for (int i = 0; i < value.length - 1; i++)
			query.append(" or stepdesc = ? ");
		query.append(" )");
		List listwfid = wfDAO.find(query.toString(), value);
		if (listwfid.size() == 0)
			return new ArrayList();
		StringBuffer queryWf = new StringBuffer();
		Iterator iter = listwfid.iterator();
		//将相关wfid加入
		while(iter.hasNext()){
			Integer wfid = (Integer)iter.next();
			queryWf.append(" wfid = ").append(wfid).append(" or");
		}
		// Drops the trailing "or": wfids 5 and 7 build " wfid = 5 or wfid = 7 or", which becomes "
		// ( wfid = 5 or wfid = 7 ) ".
		String wfidCondition = " ("+queryWf.substring(0,queryWf.length()-2)+") ";

		//获取凭证表
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(currentStep.getWfdescid());
		VoucherTypeDTO vouchertype = wfBO.getPaservice().findVchTypeByID(
				String.valueOf(wfdesc.getVouchertype()));
		String tablecode = null;
		// A voucher type whose code is "9999" reads rules against T_GLRECORD; any other type uses
		// the table configured on the voucher type, and this name is handed to every rule check.
		if (vouchertype.getVchcode().equals("9999")) {
			tablecode = "T_GLRECORD";
		} else {
			tablecode = vouchertype.getTable().getTablecode();
		}
		PaginationDTO page = new PaginationDTO();
		PaginationDTO p = wfBO.getProcess().findProcess(wfdesc.getVouchertype(), menuid, new ArrayList(), wfidCondition, page);
		List lists = p.getResult();
		//增加规则验证
		List list2=new ArrayList();
		// Each pass feeds the previous pass's output into the next action's rule check, so a
		// record survives only if it satisfies the chosen action and every collected predecessor
		// action.
		list2.addAll(wfBO.checkRuleCondition(action, lists, tablecode));
		final Iterator iteract = actionSet.iterator();
		while(iteract.hasNext()){
			ActionDescDTO act = (ActionDescDTO)iteract.next();
			list2 = new ArrayList(wfBO.checkRuleCondition(act, list2, tablecode));
		}
		return list2;
	}
	
	/**
	 * Same search as findJumpedVoucher, but instead of first fetching wfids it builds a
	 * table-level select over t_wfstep and t_wfstepdesc and hands that whole text to findProcess
	 * as the condition.
	 */
	public List findJumpedVoucherSQL(int menuid, int userid, int stepdescid,
			int actiondescid) throws AppException {
		StepDescDTO currentStep = stepDescBO.find(stepdescid);
		ActionDescDTO action = actionDescBO.find(Math.abs(actiondescid));
		if (action == null)
			return new ArrayList();

		Set stepSet = new HashSet();
		Set actionSet = new HashSet();
		findAllPreStepAction(stepSet, actionSet, currentStep.getStepdescid(),
				currentStep);
		if (stepSet.size() == 0)
			return new ArrayList();

		StringBuffer query = new StringBuffer();
		query.append("select step.wfid from t_wfstep step,t_wfstepdesc stepdesc");
		query.append(" where step.stepdescid = stepdesc.stepdescid");
		query.append(" and step.done = 0");
		query.append(" and stepdesc.type = 0"); // type=0：中间节点
		// Seeds the OR group with a -1 term so each collected id can simply be appended with "or";
		// ids 4 and 9 give "(stepdesc.stepdescid = -1 or stepdesc.stepdescid =4 or
		// stepdesc.stepdescid =9 )".
		query.append(" and (stepdesc.stepdescid = -1");
		Iterator iter = stepSet.iterator();
		while(iter.hasNext()){
			StepDescDTO stepdesc = (StepDescDTO)iter.next();
			query.append(" or stepdesc.stepdescid =").append(stepdesc.getStepdescid());
		}
		query.append(" )");

		//获取凭证表
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(currentStep.getWfdescid());
		VoucherTypeDTO vouchertype = wfBO.getPaservice().findVchTypeByID(
				String.valueOf(wfdesc.getVouchertype()));
		String tablecode = null;
		if (vouchertype.getVchcode().equals("9999")) {
			tablecode = "T_GLRECORD";
		} else {
			tablecode = vouchertype.getTable().getTablecode();
		}
		PaginationDTO page = new PaginationDTO();
		PaginationDTO p = wfBO.getProcess().findProcess(wfdesc.getVouchertype(), menuid, null, query.toString(), page);
		List rs = p.getResult();
		//增加规则验证
		List result=new ArrayList();
		result.addAll(wfBO.checkRuleCondition(action, rs, tablecode));

		final Iterator iteract = actionSet.iterator();
		while(iteract.hasNext()){
			ActionDescDTO act = (ActionDescDTO)iteract.next();
			result = new ArrayList(wfBO.checkRuleCondition(act, result, tablecode));
		}
		return result;
	}


	/**
	 * Depth-first backward walk: it finds type-0 actions ending at the given step whose source is
	 * an intermediate step, records each new source step with its action, and recurses from that
	 * source. For a chain A→B→C starting at C, it adds B, then A from B, and stops at A.
	 */
	private void findAllPreStepAction(Set prestepdescset, Set actiondescset,
			int currentStepdescid, StepDescDTO stepdesc) {
		StringBuffer query = new StringBuffer();
		query.append("select action,action.srcstep from ActionDescDTO action");
		query.append(" where action.deststep = ?");
		query.append(" and action.type = 0");
		query.append(" and action.srcstep.type = 0"); // type=0：中间节点
		Iterator iter = wfDAO.find(query.toString(), stepdesc).iterator();

		while (iter.hasNext()) {
			Object[] obj = (Object[]) iter.next();
			ActionDescDTO action = (ActionDescDTO) obj[0];
			StepDescDTO step = (StepDescDTO) obj[1];
			// Checking visited steps and the starting step before adding is what stops the
			// recursion from looping forever on cyclic flows.
			if ((step.getType() == 3) || prestepdescset.contains(step)
					|| (step.getStepdescid() == currentStepdescid))
				continue;
			prestepdescset.add(step);
			actiondescset.add(action);

			findAllPreStepAction(prestepdescset, actiondescset,
					currentStepdescid, step);
		}
	}

	/**
	 * 对多份凭证执行一次跳转操作
	 * 
	 * @param userid
	 * @param wfids
	 * @param stepdescid
	 * @param actiondescid
	 * @throws AppException
	 */
	public void transferSteptoCurrentStep(int userid, List wfids,
			int stepdescid, int actiondescid) throws AppException {
		// 检查用户是否有权限执行该操作
		StepDescDTO currentStep = stepDescBO.find(stepdescid);
		// Unlike the finder methods, this looks the action up by the id exactly as passed.
		ActionDescDTO action = actionDescBO.find(actiondescid);
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(currentStep
				.getWfdescid());
		
		// Permission and target-type checks both run before any step is changed, so a failure here
		// leaves every workflow untouched.
		if (!wfBO.checkSelfPermission(userid, action, wfdesc)) {
			throw new AppException("100307");
		}

		if (currentStep.getType() != 0) {
			throw new AppException("100308");
		}

		// Status comes from the first whitespace-separated token of the first condition's param;
		// for example, a param of "AUDIT next" gives "AUDIT". An empty param falls back to the
		// action's start status, and an action with no conditions leaves status null until the
		// loop fills it in.
		String status = null;
		Iterator condit = action.getConditions().iterator();
		if (condit.hasNext()) {
			ConditionDescDTO condition = (ConditionDescDTO) condit.next();
			if ((condition.getParam() != null)
					&& (condition.getParam().length() > 0)) {
				String[] result = condition.getParam().split("\\s");
				status = result[0];
			}else{
				status = action.getStartstatus();
			}
		}

		// 执行跳转，将所有凭证顺序执行跳转
		Iterator iter = wfids.iterator();
		// Workflows are handled one by one; if one has no open intermediate step, the exception
		// comes after update has already been called for the earlier ones.
		while (iter.hasNext()) {
			int wfid = ((Integer) iter.next()).intValue();
			Set steps = new HashSet();

			// 寻找当前执行节点
			StepDTO step = null;
			StringBuffer query = new StringBuffer();
			query
					.append("select step from StepDTO step,StepDescDTO stepdesc ");
			query.append(" where step.stepdescid = stepdesc.stepdescid");
			query.append(" and step.done=? and step.wfid = ? and stepdesc.type = 0");
			Object[] obj = new Object[] { Boolean.valueOf(false),
					new Integer(wfid) };
			// Only the first open intermediate step returned is closed; a workflow with none
			// raises 100309.
			Iterator it = wfDAO.find(query.toString(), obj).iterator();
			if (it.hasNext())
				step = (StepDTO) it.next();
			if (step == null)
				throw new AppException("100309");
			steps.add(step);

			step.setEnddate(SysDateDAO.getSysDate());
			step.setDone(true);
			// Action id -1 together with the "jumped to" status records that this step was closed
			// by a jump, not by a normal action.
			step.setActiondescid(new Integer(-1));
			step.setStatus("跳转至" + currentStep.getName() + "节点");
			step.setCaller(userid);

			wfDAO.update(step);
			// Once filled in here, status is reused unchanged for every later wfid in the list.
			if (status == null) {
				status = "跳转至" + currentStep.getName() + "节点";
			}
			WfDTO wf = this.wfBO.findWfByID(wfid);
			// The closed step is passed in the steps set as the predecessor of the newly created
			// step at the target node.
			wfBO.createNewStep(wf, currentStep, null, status, steps, 0);
		}
	}

	/**
	 * @param actionDescBO
	 *            The actionDescBO to set.
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	/**
	 * @param stepDescBO
	 *            The stepDescBO to set.
	 */
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	public void setWfDAO(IWfDAO wfDAO) {
		this.wfDAO = wfDAO;
	}

	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}

}
