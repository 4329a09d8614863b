/*
 * Finds workflow vouchers a user can act on, and lists the operation types, next steps and
 * statuses reachable from workflow step definitions. The paginated findProcess overload gathers
 * workflow ids in two ways. For pending work it looks for undone steps at an action's source step.
 * For cancellable work it looks for steps at the action's destination that the user reached
 * through that action. Those ids become a " ( wfid = a or wfid = b ) " filter for the process
 * query, and each action's rule condition then filters the returned vouchers. The counting
 * overload repeats the pending search for each operation type and sums the counts the process
 * query returns.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vchfunction.bo.VchFunctionBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.status.WfStatusBO;
import gov.calridor.fasp.wf.status.WfStatusDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WfQueryBO {

	/**
	 * Collaborators are injected through the setters below. No method checks them for null, so
	 * each one a method uses must be set before that method is called.
	 */
	private ActionDescBO actionDescBO;

	private StepDescBO stepDescBO;

	private WfStatusBO wfStatusBO;

	private IWfDAO wfDAO;

	private WfDescBO wfDescBO;

	private WfBO wfBO;

	private VchFunctionBO vchfunctionBO;

	/**
	 * Compares case-insensitively, so a step whose status is "done" matches an action whose end
	 * status is "DONE".
	 */
	private boolean checkCompleteCondition(StepDTO step, ActionDescDTO action) {
		if (!action.getEndstatus().equalsIgnoreCase(step.getStatus())) {
			return false;
		} else
			return true;

	}

	// 列出目前人員所有可查閱的單據
	public PaginationDTO findProcess(int voucherTypeId, int operattype,
			int menuid, List queryList, PaginationDTO page) throws AppException {
		// The empty string is passed as the workflow-id condition, so no wfid filter is built
		// here; operattype is not consulted.
		String queryWF = "";
		page = wfBO.getProcess().findProcess(voucherTypeId, menuid, queryList,
				queryWF, page);
		return page;

	}

	/**
	 * step is a step-description id, and user and accuser are passed to the permission check
	 * together. Only top-level actions (no mainactiondescid) that lead into this step are scanned.
	 */
	public List findActionByStep(int step, int user, int accuser)
			throws AppException {
		ArrayList operateType = new ArrayList();
		StepDescDTO deststep = this.stepDescBO.find(step);
		WfDescDTO wfdesc = this.wfDescBO.findWfDescByID(deststep.getWfdescid());
		if (wfdesc == null) {
			throw new AppException("100315", new String[] { String
				.valueOf(deststep.getWfdescid()) }, null);
		}
		String query = "from ActionDescDTO a where a.deststep=? and a.mainactiondescid is null";
		String querysub = "from ActionDescDTO a where a.mainactiondescid = ?";
		Iterator iter = wfDAO.find(query, deststep).iterator();
		while (iter.hasNext()) {
			ActionDescDTO action = (ActionDescDTO) iter.next();
			if (this.wfBO.checkPermission(user, accuser, action, wfdesc)) {
				// Actions with a null or zero funcid have no operation type and are skipped.
				if (action.getFuncid() != null && action.getFuncid() != 0) {
					OperatTypeDTO operatTypeDTO = this.wfBO.getPaservice()
							.findOperattype(action.getFuncid());
					if (operatTypeDTO != null) {
						boolean flag = false;
						Iterator it = operateType.iterator();
						while (it.hasNext()) {
							OperatTypeDTO oper = (OperatTypeDTO) it.next();
							// Operation types are compared by their int code, so two actions that
							// map to the same type produce a single entry. The first action keeps
							// its cancel flag.
							if (oper.getOperattype() == operatTypeDTO
									.getOperattype()) {
								flag = true;
								break;
							}
						}
						if (false == flag) {
							operatTypeDTO.setCancel(action.isCancelflag());
							operateType.add(operatTypeDTO);
							// 再加入次一動作的operatiType
							List listsub = this.wfDAO.find(querysub, Integer
									.valueOf(action.getActiondescid()));
							if ((listsub != null) && (listsub.size() != 0)) {
								Iterator itersub = listsub.iterator();
								while (itersub.hasNext()) {
									ActionDescDTO actionsub = (ActionDescDTO) itersub
											.next();
									if (actionsub.getFuncid() == null) {
										continue;
									}
									OperatTypeDTO operatTypeDTOsub = this.wfBO
											.getPaservice()
											.findOperattype(
													actionsub.getFuncid());
									if (operatTypeDTOsub == null) {
										continue;
									}
									// 以action描述替換operate type名稱
									operatTypeDTOsub.setOperattype(actionsub
											.getFuncid());
									operatTypeDTOsub.setName(actionsub.getName());
									operatTypeDTOsub.setCancel(actionsub
											.isCancelflag());

									operatTypeDTOsub.setMainoperattype(action
											.getFuncid());

									operateType.add(operatTypeDTOsub);

								}
							}
						}
					}
				}
			}
		}
		return operateType;
	}

	public PaginationDTO findProcess(int operattype, boolean cancel,
			int menuid, int stepdescid, int user, int accuser, List queryList,
			PaginationDTO page) throws AppException {
		StepDescDTO stepdesc = this.stepDescBO.find(stepdescid);
		if (stepdesc == null) {
			throw new AppException("100314", new String[] { String
				.valueOf(stepdescid) }, null);
		}
		WfDescDTO wfdesc = this.wfDescBO.findWfDescByID(stepdesc.getWfdescid());
		VoucherTypeDTO vouchertype = this.wfBO.getPaservice().findVchTypeByID(
				String.valueOf(wfdesc.getVouchertype()));
		// Vouchers whose type has vchcode "9999" are checked against T_GLRECORD. Every other type
		// uses its own table's code, which is passed to the rule checks below.
		String tablecode = null;
		if (vouchertype.getVchcode().equals("9999"))
			tablecode = "T_GLRECORD";
		else
			tablecode = vouchertype.getTable().getTablecode();
		HashMap map = null;
		// With cancel set, it searches for vouchers the user already pushed through an action.
		// Otherwise it searches for vouchers waiting at the given step.
		if (cancel) {
			map = findCompleteVoucherByOperattype(wfdesc, operattype, user,
					accuser);
		} else {
			map = findVoucherByOperattype(wfdesc, stepdesc, operattype, user,
					accuser);
		}
		// A null map means no action matched any workflow, so the page is returned untouched.
		if (map == null) {
			return page;
		}
		// 此查詢Condition是可以共用的，從這些Condition中再過濾出Action
		String queryWF = (String) map.get("wfid");
		HashMap actwfid = (HashMap) map.get("actwfid");
		int voucherTypeId = wfdesc.getVouchertype();
		PaginationDTO result = this.wfBO.getProcess().findProcess(
				voucherTypeId, menuid, queryList, queryWF, page);
		List vouchers = result.getResult();
		List list = new ArrayList();
		// When the map holds several actions, each voucher must be checked only against the rules
		// of actions whose wfid set contains it. The vouchers are grouped per action first, and
		// the results are merged in a HashSet so a voucher matched by two actions appears once.
		if (actwfid.size() != 1) {
			// 先產生action與voucher的Map
			HashMap actvoucher = new HashMap(); // key-->action
												// value-->voucher集合
			Iterator iterak = actwfid.keySet().iterator();
			while (iterak.hasNext()) {
				ActionDescDTO act = (ActionDescDTO) iterak.next();
				actvoucher.put(act, new HashSet());
			}

			// 產生voucher集合
			Iterator itervou = vouchers.iterator();
			while (itervou.hasNext()) {
				VoucherDTO voucher = (VoucherDTO) itervou.next();
				// 找出此voucher屬於哪些Action
				Iterator iterak1 = actwfid.keySet().iterator();
				while (iterak1.hasNext()) {
					ActionDescDTO act = (ActionDescDTO) iterak1.next();
					if (((HashSet) actwfid.get(act)).contains(new Integer(
							voucher.getWfid()))) {
						((HashSet) actvoucher.get(act)).add(voucher);
					}
				}
			}
			// 再檢查Action的Rule,取出單據
			HashSet set = new HashSet();
			Iterator iterakv = actvoucher.keySet().iterator();
			while (iterakv.hasNext()) {
				ActionDescDTO act = (ActionDescDTO) iterakv.next();
				HashSet vous = (HashSet) actvoucher.get(act);
				Collection coll = wfBO.checkRuleCondition(act, vous, tablecode);
				set.addAll(coll);
			}
			list.addAll(set);
		} else {
			ActionDescDTO act = (ActionDescDTO) actwfid.keySet().iterator()
					.next();
			Collection coll = wfBO.checkRuleCondition(act, vouchers, tablecode);
			list.addAll(coll);
		}
		// The page keeps its other fields but now holds only the rule-filtered vouchers.
		result.setResult(list);
		return result;
	}

	/**
	 * 依動作類型取回符合查詢條件的所有單據
	 */
	public HashMap findVoucherByOperattype(WfDescDTO wfdesc,
			StepDescDTO stepdesc, int operattype, int user, int accuser)
			throws AppException {
		HashMap ret = new HashMap();
		HashMap actwfid = new HashMap(); // Action和符合條件wfid的Map
		// A non-zero accuser takes the place of user in the per-step condition check; permission
		// checks still receive both values.
		int realuser = accuser == 0 ? user : accuser;
		int stepdescid = stepdesc.getStepdescid();

		StringBuffer result = new StringBuffer();
		List actions = this.actionDescBO.findActionByOperattype(wfdesc
				.getWfdescid(), operattype);
		StringBuffer query = new StringBuffer();
		// Selects undone steps in running workflows that sit at the action's source step.
		query.append("select step from StepDTO step,ActionDescDTO action,WfDTO wf");
		query.append(" where step.done = 0");
		query.append(" and wf.state = 1 "); // 流程中的才可查詢
		query
				.append(" and step.stepdescid = action.srcstep.stepdescid");
		query.append(" and action = ?");
		query
				.append(" and wf.wfid = step.wfid");

		Iterator iter = actions.iterator();
		// 剔除掉當前步驟中不可以執行的動作
		while (iter.hasNext()) {
			ActionDescDTO tempAction = (ActionDescDTO) iter.next();
			// Only actions that lead into the requested step and that the user may perform are
			// kept.
			if (tempAction.getDeststep().getStepdescid() != stepdescid
					|| !wfBO.checkPermission(user, accuser, tempAction, wfdesc)) {
				continue;
			}
			HashSet wfidset = new HashSet(); // 判斷合於條件的wfid
			Iterator it = wfDAO.find(query.toString(), tempAction).iterator();
			while (it.hasNext()) {
				StepDTO step = (StepDTO) it.next();
				if (!wfBO.checkCondition(step, tempAction, realuser, null, null)) {
					continue;
				}
				// A step already bound to a different action is not offered under this one. A step
				// with a null actiondescid passes this check.
				if (step.getActiondescid() != null
						&& step.getActiondescid().intValue() != tempAction
								.getActiondescid()) {
					continue;
				}
				wfidset.add(new Integer(step.getWfid())); // 某單號
				result.append(" wfid = ");
				result.append(step.getWfid());
				result.append(" or");
			}
			if (wfidset.size() > 0) {
				actwfid.put(tempAction, wfidset);
			}
		}
		if (actwfid.isEmpty())
			return null;
		// Drops the trailing "or". For wfids 5 and 7 the buffer " wfid = 5 or wfid = 7 or" becomes
		// " ( wfid = 5 or wfid = 7 ) ". This is reached only when at least one wfid was appended,
		// so the buffer is long enough.
		String wfidCondition = new StringBuilder(" (").append(
				result.substring(0, result.length() - 2)).append(") ")
				.toString();
		ret.put("actwfid", actwfid);
		ret.put("wfid", wfidCondition);
		return ret;
	}

	/**
	 * Same return shape as findVoucherByOperattype, but it finds workflows the user already
	 * advanced through each action. There is no step-description filter.
	 */
	public HashMap findCompleteVoucherByOperattype(WfDescDTO wfdesc,
			int operattype, int user, int accuser) throws AppException {
		HashMap ret = new HashMap();
		HashMap actwfid = new HashMap(); // Action和符合條件wfid的Map
		List actions = this.actionDescBO.findActionByOperattype(wfdesc
				.getWfdescid(), operattype);
		StringBuffer result = new StringBuffer();
		StringBuffer query = new StringBuffer();
		// The subquery keeps workflows in which a source step was completed by this action,
		// recorded as its actiondescid, and called by user. It joins to the destination step
		// through PreStepDTO. The outer query then takes the undone step at the action's
		// destination.
		query.append(" select step from StepDTO step,ActionDescDTO act,WfDTO wf");
		query.append(" where step.done = 0  and wf.state = 1"); // 流程中的才可查詢
		query.append(" and step.stepdescid = act.deststep.stepdescid");
		query.append(" and step.wfid in ( select src.wfid");
		query.append(" from StepDTO src,StepDTO dest,PreStepDTO pre");
		query.append(" where dest.stepdesc = act.deststep");
		query.append(" and src = pre.prestep and dest.stepid = pre.curstepid");
		query.append(" and act = ? ");
		query.append(" and src.actiondescid = ?"); // 不符合該次completeAction的單據除外
		query.append(" and src.caller = ?"); // 不屬於你的單據除外
		query.append(") ");
		query
				.append(" and wf.wfid = step.wfid");

		Iterator iter = actions.iterator();
		// 剔除掉當前步驟中不可以執行的動作
		while (iter.hasNext()) {
			ActionDescDTO tempAction = (ActionDescDTO) iter.next();
			if (!wfBO.checkPermission(user, accuser, tempAction, wfdesc)) {
				continue;
			}
			// The three placeholders are bound in order: the action, its id, and user. accuser
			// plays no part in the caller match.
			Object[] params = new Object[] { tempAction,
					new Integer(tempAction.getActiondescid()),
					new Integer(user) };
			HashSet wfidset = new HashSet(); // 判斷合於條件的wfid
			Iterator it = wfDAO.find(query.toString(), params).iterator();
			while (it.hasNext()) {
				StepDTO step = (StepDTO) it.next();
				// A workflow is kept only if its current step still has the status this action
				// set, meaning it has not moved on.
				if (checkCompleteCondition(step, tempAction)) {
					wfidset.add(new Integer(step.getWfid())); // 某單號
					result.append(" wfid = ");
					result.append(step.getWfid());
					result.append(" or");
				}
			}
			if (wfidset.size() > 0) {
				actwfid.put(tempAction, wfidset);
			}
		}
		if (actwfid.isEmpty())
			return null;
		String wfidCondition = new StringBuilder(" (").append(
				result.substring(0, result.length() - 2)).append(") ")
				.toString();
		ret.put("actwfid", actwfid);
		ret.put("wfid", wfidCondition);
		return ret;
	}

	/**
	 * 統計各操作類型下可處理的單據數
	 */
	public HashMap findProcess(int voucherTypeId, int menuid, int user,
			int accuser) throws AppException {
		WfDescDTO wfdesc = this.wfDescBO.findRunWfDescByBilltype(voucherTypeId);
		VoucherTypeDTO vouchertype = this.wfBO.getPaservice().findVchTypeByID(
				String.valueOf(wfdesc.getVouchertype()));
		// Unlike the paginated overload, there is no special case for vchcode "9999" here.
		String tablecode = vouchertype.getTable().getTablecode();
		HashMap rs = new HashMap(); // key為操作,value為單據數
		List operates = vchfunctionBO.findOperattypeByType(4);
		int realuser = accuser == 0 ? user : accuser;
		StringBuffer buffer = new StringBuffer();
		buffer.append("select step from StepDTO step,ActionDescDTO action,WfDTO wf");
		buffer.append(" where step.done = 0");
		buffer.append(" and wf.state = 1 "); // 流程中的才可查詢
		buffer
				.append(" and step.stepdescid = action.srcstep.stepdescid");
		buffer.append(" and action = ?");
		buffer.append(" and step.wfid = wf.wfid");
		String query = buffer.toString();

		Iterator iteroper = operates.iterator();
		while (iteroper.hasNext()) {
			OperatTypeDTO operate = (OperatTypeDTO) iteroper.next();
			List actions = this.actionDescBO.findActionByOperattype(wfdesc
					.getWfdescid(), operate.getOperattype());
			// 去除無權限動作
			Iterator itera1 = actions.iterator();
			while (itera1.hasNext()) {
				ActionDescDTO action = (ActionDescDTO) itera1.next();
				if (!this.wfBO.checkPermission(user, accuser, action, wfdesc)) {
					// Removing through the iterator changes the list findActionByOperattype
					// returned, so that list must support removal.
					itera1.remove();
				}
			}
			if (actions.size() == 0) {
				continue;
			}

			int count = 0; // 各動作的單據數累計
			Iterator itera2 = actions.iterator();
			while (itera2.hasNext()) {
				ActionDescDTO action = (ActionDescDTO) itera2.next();
				List steps = this.wfDAO.find(query, action);
				if (steps.size() == 0) {
					continue;
				}
				StringBuffer result = new StringBuffer();
				Iterator iters = steps.iterator();
				while (iters.hasNext()) { // 檢查step是否符合action條件
					StepDTO step = (StepDTO) iters.next();
					if (!wfBO
							.checkCondition(step, action, realuser, null, null)) {
						// Failing steps are removed from the DAO's list so that the emptiness
						// check after the loop reflects only matching steps.
						iters.remove();
						continue;
					}
					if ((step.getActiondescid() != null)
							&& (step.getActiondescid().intValue() != action
									.getActiondescid())) {
						iters.remove();
						continue;
					}
					result.append(" wfid = ");
					result.append(step.getWfid());
					result.append(" or");
				}
				// If every step failed, the loop skips this action. This also guarantees the
				// buffer is not empty when it is trimmed below.
				if (steps.size() == 0) { // 其中條件不符
					continue;
				}
				String wfidCondition = new StringBuilder(" (").append(
						result.substring(0, result.length() - 2)).append(") ")
						.toString();
				int ruleid = this.getActionRuleId(action); // 取出action的規則
				// The action's rule, addressed under table alias 't', is combined with the wfid
				// condition, and the process layer returns a count. Counts from different actions
				// of the same type are simply added, so a record matched by two actions counts
				// twice.
				String condition = this.wfBO.getScopeRule()
						.getDynamicSQLExpression(ruleid, 't', tablecode); // 規則
				int rscount = this.wfBO.getProcess().findProcess(
						wfdesc.getVouchertype(), menuid, wfidCondition, condition);
				count += rscount;
			}
			rs.put(operate, new Integer(count));
		}
		return rs;
	}

	// 找出action中含ruleid的condition,取其ruleid
	public int getActionRuleId(ActionDescDTO action) {
		int ruleid = 0; // 對應condition中的ruleid
		Iterator iter = action.getConditions().iterator();
		while (iter.hasNext()) {
			ConditionDescDTO condition = (ConditionDescDTO) iter.next();
			if (condition.getRuleid() != null) {
				ruleid = condition.getRuleid();
			}
		}
		return ruleid;
	}

	/**
	 * Takes StepDescDTOs and returns the destination StepDescDTO of every outgoing action that has
	 * the cancel flag set. A destination reached by several such actions appears more than once.
	 */
	public List findCanOperateNextStepByDTO(List startStepDtoList)
			throws AppException {

		List targetStepList = new ArrayList();

		// 先找出当前节点为src_step，并判断可用动作的dest_step
		Iterator stepiter = startStepDtoList.iterator();
		while (stepiter.hasNext()) {
			StepDescDTO srcStepDTO = (StepDescDTO) stepiter.next();
			// 找出含有src_step为当前节点的动作 List<ActionDescDTO>
			List nextActionList = actionDescBO.findAllBySrcStep(srcStepDTO);
			Iterator actionIter = nextActionList.iterator();
			while (actionIter.hasNext()) {
				ActionDescDTO actionDescDTO = (ActionDescDTO) actionIter.next();
				if (actionDescDTO.isCancelflag()) {
					StepDescDTO DestSetpDTO = actionDescDTO.getDeststep();
					targetStepList.add(DestSetpDTO);
				}
			}
		}
		return targetStepList;
	}
	
	/**
	 * Map-based twin of the method above. Each input map must have a "stepid" entry whose toString
	 * parses as an int. Each output is a new HashMap with the destination id under "stepid" as a
	 * String.
	 */
	public List findCanOperateNextStep(List startStepIdList)
			throws AppException {

		List targetStepList = new ArrayList();

		// 先找出当前节点为src_step，并判断可用动作的dest_step
		Iterator stepiter = startStepIdList.iterator();
		while (stepiter.hasNext()) {
			Map mapStep = (HashMap) stepiter.next();
			int stepID = Integer.parseInt(mapStep.get("stepid").toString());
			StepDescDTO srcStepDTO = stepDescBO.find(stepID);
			// 找出含有src_step为当前节点的动作 List<ActionDescDTO>
			List nextActionList = actionDescBO.findAllBySrcStep(srcStepDTO);
			Iterator actionIter = nextActionList.iterator();
			while (actionIter.hasNext()) {
				ActionDescDTO actionDescDTO = (ActionDescDTO) actionIter.next();
				if (actionDescDTO.isCancelflag()) {
					StepDescDTO destSetpDTO = actionDescDTO.getDeststep();
					HashMap hm = new HashMap();
					hm.put("stepid", destSetpDTO.getStepdescid() + "");
					targetStepList.add(hm);
				}
			}
		}
		return targetStepList;
	}

	public List findWfStatusByStep(List stepids) throws AppException {
		List statusList = new ArrayList();
		List statusCodeList = this.actionDescBO.findWfStatusByStep(stepids);
		String code;
		WfStatusDTO wfStatusDTO;
		// The add runs in the loop's update clause, so each status code contributes exactly one
		// entry: whatever findWfStatus returns for it.
		for (Iterator it = statusCodeList.iterator(); it.hasNext(); statusList
				.add(wfStatusDTO)) {
			code = (String) it.next();
			wfStatusDTO = wfStatusBO.findWfStatus(code);
		}
		return statusList;
	}

	/**
	 * Setters wire the collaborators. Only stepDescBO and vchfunctionBO also have getters.
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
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

	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	public VchFunctionBO getVchfunctionBO() {
		return vchfunctionBO;
	}

	public void setVchfunctionBO(VchFunctionBO vchfunctionBO) {
		this.vchfunctionBO = vchfunctionBO;
	}

	public void setWfStatusBO(WfStatusBO wfStatusBO) {
		this.wfStatusBO = wfStatusBO;
	}

}
