/*
 * Builds SQL filters that pick active workflow instances (by wfid) for a given operation type,
 * then passes them to the process service to fetch a page of vouchers or to count them. The paged
 * findProcess resolves the step, its workflow description and the voucher table. It picks one of
 * two per-action fragment builders, adds each action's scope rule and joins the fragments with OR.
 * The counting findProcess builds the pending-action fragment for every permitted action and sums
 * the counts per operation type. Collaborators arrive through the setters and must be set before
 * any query method is called.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchfunction.bo.VchFunctionBO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WfQueryBySQLBO{
	private ActionDescBO actionDescBO;
	private StepDescBO stepDescBO;
	private IWfDAO wfDAO;
	private WfDescBO wfDescBO;
	private WfBO wfBO;
	private VchFunctionBO vchfunctionBO;
		
	
	/**
	 * Throws AppException when stepdescid names no step. When no action survives filtering, it
	 * returns the caller's page untouched. For two kept actions A and B the filter becomes
	 * "((fragA and ruleA) or (fragB))" and is handed to the process service together with
	 * queryList.
	 */
	public PaginationDTO findProcess(int operattype, boolean cancel, int menuid, int stepdescid, int user, int accuser, List queryList, PaginationDTO page) throws AppException {
		StepDescDTO stepdesc = this.stepDescBO.find(stepdescid);
		if (stepdesc == null) {
			throw new AppException("100314", new String[]{String.valueOf(stepdescid)}, null);
		}
		
		WfDescDTO wfdesc = this.wfDescBO.findWfDescByID(stepdesc.getWfdescid());
		// The table code is the target against which the scope-rule expressions below are
		// generated, using the alias 't'.
		VoucherTypeDTO vouchertype = this.wfBO.getPaservice().findVchTypeByID(String.valueOf(wfdesc.getVouchertype()));
		String tablecode = vouchertype.getTable().getTablecode();
				
		HashMap map = null;
		// When cancel is set, the filter matches instances where the action has already been
		// taken. Otherwise it matches instances still waiting for the action.
		if (cancel) {
			map = this.findCompleteVoucherByOperattype(wfdesc, operattype, user, accuser, stepdescid);
		} else {
			map = this.findVoucherByOperattype(wfdesc, stepdesc, operattype, user, accuser);
		}
		if (map == null) {
			return page;
		}
		
		int voucherTypeId = wfdesc.getVouchertype();				
		StringBuffer query = new StringBuffer();
		Iterator itera = map.keySet().iterator();
		while (itera.hasNext()) {
			ActionDescDTO action = (ActionDescDTO)itera.next();
			String queryWF = (String)map.get(action);
			
			// Only the first condition row is consulted, and rule ids that are null or not
			// positive add nothing. getActionRuleId instead takes the last non-null rule.
			List cons = this.actionDescBO.findCondition(action.getActiondescid());
			if (cons != null && cons.size() > 0) {
				ConditionDescDTO con = (ConditionDescDTO)cons.get(0);
				if (con.getRuleid() != null && con.getRuleid() > 0) {
					String csql = this.wfBO.getScopeRule().getDynamicSQLExpression(con.getRuleid(), 't', tablecode);
					queryWF = new StringBuilder(String.valueOf(queryWF)).append(" and ").append(csql).toString();
				}
			}
			
			// The first fragment gets no leading "or", so the chain never starts with a dangling
			// operator.
			if (query.length() == 0) {
				query.append("(").append(queryWF).append(")");
			} else {
				query.append(" or (").append(queryWF).append(")");
			}
		}
		
		// The early return at 47 hands back the caller's page, and so does this path. That
		// happens when a map exists yet holds no actions, because no action starts at this step or
		// the user lacks permission for every one.
		if (query.length() == 0) {
			return page;
		}
		// The outer parentheses keep the whole OR chain as one predicate wherever the process
		// service embeds it.
		query.insert(0, "(").append(")");
		page = this.wfBO.getProcess().findProcess(voucherTypeId, menuid, queryList, query.toString(), page);
		return page;
	}
	
	/**
	 * Keeps actions of this operation type that start at the given step and that the user may
	 * perform. For each one it stores a "(wfid in (select ...))" fragment keyed by the action. The
	 * HashMap gives no fixed order, so the OR order in the caller can vary.
	 */
	protected HashMap findVoucherByOperattype(WfDescDTO wfdesc, StepDescDTO stepdesc, int operattype, int user, int accuser) throws AppException{
		HashMap ret = new HashMap();
		// A non-zero accuser takes the place of user in the owner and previous-user tests. For
		// example, user 12 with accuser 0 gives 12, and accuser 30 gives 30.
		int realuser = accuser == 0 ? user : accuser;
		int stepdescid = stepdesc.getStepdescid();
		
		List actions = this.actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);
		Iterator iter = actions.iterator();
		while (iter.hasNext()){
			ActionDescDTO tempAction = (ActionDescDTO)iter.next();
			// A sub-action is matched through its main action's source step rather than its own.
			if (tempAction.getMainactiondescid() != null) {
				ActionDescDTO MainAction = this.actionDescBO.find(tempAction.getMainactiondescid().intValue());
				if (MainAction.getSrcstep().getStepdescid() != stepdescid) {
					continue;
				}
			} else {
				if (tempAction.getSrcstep().getStepdescid() != stepdescid) {
					continue;
				}
			}
			
			if (this.wfBO.checkPermission(user, accuser, tempAction, wfdesc) == false) {
				continue;
			}

			StringBuffer query = new StringBuffer();
			query.append("select wf.wfid from t_wfstep step,t_wfactiondesc action,t_wfdto wf");
			query.append(" where step.done = 0 and step.wfid = wf.wfid and wf.state = 1");
			query.append(" and step.stepdescid = action.srcstepid");
			query.append(" and action.actiondescid = ").append(tempAction.getActiondescid());
			// The open step must be unbound, or bound to this same action. A step reserved for
			// another action is excluded.
			query.append(" and (step.actiondescid is null or step.actiondescid =").append(tempAction.getActiondescid()).append(")");
			//处理条件
			query.append(" and ( ");
			query.append(" NOT EXISTS(select * from t_wfconditiondesc con where con.actiondescid = action.actiondescid)");
			query.append(" or EXISTS(select * from t_wfconditiondesc con");
			query.append(" where con.actiondescid = action.actiondescid ");
			query.append(" and (con.name is null ");
			query.append(" or ( LOWER(con.name) = LOWER('onlyowner') and step.owner = ").append(realuser).append(")");
			query.append(" or ( LOWER(con.name) = LOWER('notowner') and step.owner != ").append(realuser).append(")");
			// Here realuser must appear among the callers of the steps recorded in t_wfprestep as
			// predecessors of the current step.
			query.append(" or ( LOWER(con.name) = LOWER('onlypreuser') and ").append(realuser).append(" in ").append(" (select s.caller from t_wfstep s, t_wfprestep pre where ").append(" pre.id = step.stepid and s.stepid = pre.preid))");
			query.append(" or ( LOWER(con.name) = LOWER('notpreuser') and ").append(realuser).append(" not in ").append(" (select s.caller from t_wfstep s, t_wfprestep pre where ").append(" pre.id = step.stepid and s.stepid = pre.preid))");
			query.append(" ) ");
			query.append(" and (con.param is null or f_wf_instr(con.param,step.status) > 0))");
			query.append(")");
			
			// The wrapping turns the subquery into a predicate on wfid that the caller can OR with
			// others.
			query.insert(0, "(wfid in (");
			query.append(" ))");
			
			ret.put(tempAction, query.toString());
		}
		
		return ret;		
	}
	
	/**
	 * Uses the same step and permission filtering as the pending builder. The fragment instead
	 * matches instances where a source step that performed this action leads, through t_wfprestep,
	 * to an unfinished step at the action's destination. No condition rows or owner tests apply
	 * here.
	 */
	protected HashMap findCompleteVoucherByOperattype(WfDescDTO wfdesc, int operattype, int user, int accuser, int stepdescid) throws AppException{

		HashMap ret = new HashMap();
		
		List actions = this.actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);
		Iterator iter = actions.iterator();
		while (iter.hasNext()){
			ActionDescDTO tempAction = (ActionDescDTO)iter.next();
			if (tempAction.getMainactiondescid() != null) {
				ActionDescDTO MainAction = this.actionDescBO.find(tempAction.getMainactiondescid().intValue());
				if (MainAction.getSrcstep().getStepdescid() != stepdescid) {
					continue;
				}
			} else {
				if (tempAction.getSrcstep().getStepdescid() != stepdescid) {
					continue;
				}
			}
			
			if (this.wfBO.checkPermission(user, accuser, tempAction, wfdesc) == false) {
				continue;
			}
			StringBuffer query = new StringBuffer();

			query.append("select wf.wfid from t_wfstep step,t_wfdto wf,t_wfactiondesc act");
			query.append(" where EXISTS(");
			query.append(" select * from t_wfstep src,t_wfstep dest,");
			query.append(" t_wfprestep pre where");
			query.append(" wf.wfid = src.wfid and wf.wfid = dest.wfid");
			query.append(" and src.stepid = pre.preid and dest.stepid = pre.id");
			query.append(" and dest.stepdescid = act.deststepid");
			query.append(" and src.actiondescid = act.actiondescid").append(")");
			query.append(" and step.done = 0 and wf.wfid = step.wfid ");
			// The destination step must still carry the action's end status, so an instance that
			// has moved on since then no longer matches.
			query.append(" and step.status = act.endstatus");
			query.append(" and wf.state = 1 and step.stepdescid = act.deststepid");
			query.append(" and act.actiondescid =").append(tempAction.getActiondescid());

			query.insert(0, "(wfid in (");
			query.append(" ))");
			ret.put(tempAction, query.toString());
		}
		return ret;
	}

	/**
	 * 返回各操作类型与待办凭证数量的映射
	 * 
	 * @param voucherTypeId
	 * @param menuid
	 * @param user
	 * @param accuser
	 * @return 操作类型到待办数量的映射，无运行中的流程时返回 null
	 * @throws AppException
	 */
	public HashMap findProcess(int voucherTypeId, int menuid, int user, int accuser) throws AppException {
		// Returns null when the voucher type has no running workflow description. Otherwise the
		// map holds only the operation types with at least one countable action. Types whose
		// actions are all filtered out are absent rather than mapped to zero.
		WfDescDTO wfdesc = this.wfDescBO.findRunWfDescByBilltype(voucherTypeId);
		int realuser = accuser == 0 ? user : accuser;
		if (wfdesc != null) {
			VoucherTypeDTO vouchertype = this.wfBO.getPaservice().findVchTypeByID(String.valueOf(wfdesc.getVouchertype()));
			String tablecode = vouchertype.getTable().getTablecode();
			HashMap rs = new HashMap();
			List operates = this.vchfunctionBO.findOperattypeByType(4);
			Iterator iteroper = operates.iterator();
			while (iteroper.hasNext()) {
				OperatTypeDTO operate = (OperatTypeDTO) iteroper.next();

				List actions = this.actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operate.getOperattype());
				Iterator itera1 = actions.iterator();
				while (itera1.hasNext()) {
					ActionDescDTO action = (ActionDescDTO) itera1.next();
					// Actions are removed through the iterator, so the second loop sees only those
					// that are neither type 3 nor denied.
					if (action.getType() == 3) {
						itera1.remove();
						continue;
					}
					// Unlike the paged query, there is no source-step filter here. Every permitted
					// action of the operation type counts, whatever step it starts at.
					if (this.wfBO.checkPermission(user, accuser, action, wfdesc) == false) {
						itera1.remove();
					}
				}
				if (actions.size() == 0)
					continue;
				int count = 0;
				Iterator itera2 = actions.iterator();
				while (itera2.hasNext()) {
					ActionDescDTO action = (ActionDescDTO) itera2.next();
					StringBuffer query = new StringBuffer();

					query.append("select wf.wfid from t_wfstep step,t_wfactiondesc action,t_wfdto wf");
					query.append(" where step.done = 0 and step.wfid = wf.wfid and wf.state = 1");
					query.append(" and step.stepdescid = action.srcstepid");
					query.append(" and action.actiondescid = ").append(action.getActiondescid());
					query.append(" and (step.actiondescid is null or step.actiondescid =").append(action.getActiondescid()).append(")");
					// 处理条件
					query.append(" and ( ");
					query.append(" NOT EXISTS(select * from t_wfconditiondesc con where con.actiondescid = action.actiondescid)");
					query.append(" or EXISTS(select * from t_wfconditiondesc con");
					query.append(" where con.actiondescid = action.actiondescid ");
					query.append(" and (con.name is null ");
					query.append(" or ( LOWER(con.name) = LOWER('onlyowner') and step.owner = ").append(realuser).append(")");
					query.append(" or ( LOWER(con.name) = LOWER('notowner') and step.owner != ").append(realuser).append(")");
					query.append(" or ( LOWER(con.name) = LOWER('onlypreuser') and ").append(realuser).append(" in ").append(" (select s.caller from t_wfstep s, t_wfprestep pre where ").append(" pre.id = step.stepid and s.stepid = pre.preid))");
					query.append(" or ( LOWER(con.name) = LOWER('notpreuser') and ").append(realuser).append(" not in ").append(" (select s.caller from t_wfstep s, t_wfprestep pre where ").append(" pre.id = step.stepid and s.stepid = pre.preid))");
					query.append(" ) ");
					query.append(" and (con.param is null or f_wf_instr(con.param,step.status) > 0))");
					query.append(")");
					query.insert(0, "(wfid in (");
					query.append(" ))");
					// Here the scope rule goes to the process service as a separate condition,
					// which is an empty string when the rule id is 0.
					int ruleid = getActionRuleId(action);
					String condition = "";
					if (ruleid > 0) {
						condition = this.wfBO.getScopeRule().getDynamicSQLExpression(ruleid, 't', tablecode);
					}
					int rscount = this.wfBO.getProcess().findProcess(wfdesc.getVouchertype(), menuid, query.toString(), condition);
					// Counts are added per action. A voucher matched by two actions therefore
					// contributes through each of them.
					count += rscount;
				}
				rs.put(operate, Integer.valueOf(count));
			}

			return rs;
		}
		return null;
	}
	/**
	 * Walks every condition and keeps the last non-null rule id, returning 0 when none has one.
	 * For example, rules [null, 7, 9] give 9. The action must have a condition collection to
	 * iterate.
	 */
	private int getActionRuleId(ActionDescDTO action) {
		int ruleid = 0;
		Iterator iter = action.getConditions().iterator();
		while (iter.hasNext()) {
			ConditionDescDTO condition = (ConditionDescDTO) iter.next();
			if (condition.getRuleid() != null) {
				ruleid = condition.getRuleid().intValue();
			}
		}
		return ruleid;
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

	public WfBO getWfBO() {
		return wfBO;
	}

	/**
	 * wfBO supplies the voucher-type lookup, scope rules, permission checks and the process
	 * service used by every query method.
	 */
	public void setWfBO(WfBO wfBO) {
		this.wfBO = wfBO;
	}

	public IWfDAO getWfDAO() {
		return wfDAO;
	}

	public void setWfDAO(IWfDAO wfDAO) {
		this.wfDAO = wfDAO;
	}

	public WfDescBO getWfDescBO() {
		return wfDescBO;
	}

	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}

	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}
 
}
