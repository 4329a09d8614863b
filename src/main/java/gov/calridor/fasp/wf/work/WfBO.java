/*
 * Runs workflow instances against their definitions. It creates an instance with its start step,
 * decides which actions and operation types a user may perform, and turns batches of vouchers into
 * WfContextDTO objects for the injected IWfProcess. It also applies forward and cancel
 * transitions: each marks the current StepDTO done with its action, caller and status, then
 * persists successor steps linked back by PreStepDTO rows, and the history and status lookups walk
 * that chain. Permissions come from step and action definitions and are matched against user, role
 * or accredited-role ids. Collaborators arrive through setters, and no per-call state is kept in
 * fields.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.IWfCustomCondition;
import gov.calridor.fasp.wf.IWfProcess;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.customcondition.CustomConditionDTO;
import gov.calridor.fasp.wf.customcondition.WfCustomConditionBO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.status.WfStatusBO;
import gov.calridor.fasp.wf.status.WfStatusDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dao.SysDateDAO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfBO{
	private ActionDescBO actionDescBO;
	private StepDescBO stepDescBO;
	private UserBO userBO;
	private IWfDAO wfDAO;
	private WfDescBO wfDescBO;
	private IWfProcess process;
	private IScopeRuleService scopeRule;
	private IDictionaryService dicservice;
	private IPaService paservice;
	private IAccreditBPO accreditService;
	private MenuBO menuBO;
	private WfStatusBO wfStatusBO;
	private WfCustomConditionBO wfCustomConditionBO;
	private ISystemSetService systemSetService;
	LogHelper logger = new LogHelper(this.getClass().getName());

	/**
	 * Persists the new state at once through wfDAO.update. The states used in this class are 0
	 * when an instance is created, 1 while it runs, 2 when it is suspended and 3 when it is
	 * finished, as the checks and messages in doActions2 show.
	 */
	public void changeState(WfDTO wf, byte state) {
		wf.setState(state);
		wfDAO.update(wf);
		LogHelper.log("运行工作流", "工作流" + wf.getWfid() + "状态改变为" + state);
	}

	/**
	 * An accuser of 0 means the user acts in their own right. Any other value means the user acts
	 * under roles accredited by accuser, so only those accredited roles are matched.
	 */
	public boolean checkPermission(int user, int accuser, Object object, WfDescDTO wfdesc) throws AppException {
		if (accuser == 0) {
			return checkSelfPermission(user, object, wfdesc);
		} else {
			return checkAccreditPermission(user, accuser, object, wfdesc);
		}
	}

	/**
	 * Grants access when user is 0, when object is null, or when the definition's nullpermit flag
	 * is off, so permissions are enforced only for definitions with that flag set. Otherwise it
	 * gathers the permission set of a step or action and succeeds if any entry names this user or
	 * a positive role id assigned to the user. Any other object type is refused.
	 */
	public boolean checkSelfPermission(int user, Object object, WfDescDTO wfdesc) {
		Iterator it = null;
		if (user == 0 || object == null)
			return true;
		if (!wfdesc.isNullpermit())
			return true;

		if (object instanceof StepDescDTO) {
			StepDescDTO stepdesc = (StepDescDTO) object;
			// A step without its own permissions inherits the union of the permissions of its
			// outgoing main actions. An action pointing to a main action contributes that main
			// action's permissions instead of its own. If the union is empty, the loop below finds
			// nothing and access is refused.
			if (stepdesc.getPermissions().size() == 0) {
				HashSet set = new HashSet();
				List mainActions = actionDescBO.findMainActionBySrcStep(stepdesc);
				int mainActionsSize = mainActions.size();
				for (int i = 0; i < mainActionsSize; i++) {
					ActionDescDTO action = (ActionDescDTO)mainActions.get(i);
					if (action.getMainactiondescid() != null) {
						ActionDescDTO mainaction = actionDescBO.find(action.getMainactiondescid().intValue());
						set.addAll(mainaction.getPermissions());
					} else {
						set.addAll(action.getPermissions());
					}
				}
				it = set.iterator();
			} else {
				it = stepdesc.getPermissions().iterator();
			}
		} else if (object instanceof ActionDescDTO) {
			ActionDescDTO action = (ActionDescDTO) object;
			// Type 3 actions are judged by the operation-type-1 actions of the same definition
			// that lead into this action's source step, and passing any one of them is enough.
			// When the definition has no such actions, the recursive call receives a null object
			// and therefore grants access.
			if (action.getType() == 3) {
				ActionDescDTO ac = null;
				// 按指向源步骤的同类动作判断权限
				List tactions = actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), 1);
				if (CollectionUtils.isEmpty(tactions))
					return checkSelfPermission(user, ac, wfdesc);

				int stepdescid = action.getSrcstep().getStepdescid();
				int tactionsSize = tactions.size();
				for (int i = 0; i < tactionsSize; i++) {
					ActionDescDTO startAction = (ActionDescDTO)tactions.get(i);
					if (startAction.getDeststep().getStepdescid() == stepdescid) {
						ac = startAction;
						if (checkSelfPermission(user, ac, wfdesc)) {
							return true;
						}
					}
				}
				return false;
			} else if (action.getMainactiondescid() != null) {
				List permissions = actionDescBO.findPermission(action.getMainactiondescid());
				if (permissions.size() == 0) {
					return false;
				}
				it = permissions.iterator();
			} else {
				if (action.getPermissions().size() == 0) {
					return false;
				}
				it = action.getPermissions().iterator();
			}
		} else {
			return false;
		}
		// Role ids are fetched once, before the loop, and compared with Integer equality. For each
		// entry a direct user match is tried before the role test, and non-positive role ids are
		// ignored.
		List roleids = userBO.findAssignedRoleIdByUser(user);
		while (it.hasNext()) {
			PermissionDescDTO perm = (PermissionDescDTO) it.next();
			if (perm.getUserid() != null && perm.getUserid().intValue() == user) {
				return true;
			} else if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0) {
				if (roleids.contains(perm.getRoleid())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Mirrors checkSelfPermission but matches only role entries, against the roles that accuser
	 * has accredited to user, so entries naming a single user id do not grant access here. Type 3
	 * actions are judged by their source step's permissions rather than by the operation-type-1
	 * actions used in the self check.
	 */
	public boolean checkAccreditPermission(int user, int accuser, Object object, WfDescDTO wfdesc) throws AppException {
		Iterator it = null;
		if (user == 0 || object == null)
			return true;
		if (!wfdesc.isNullpermit())
			return true;

		if (object instanceof StepDescDTO) {
			StepDescDTO stepdesc = (StepDescDTO) object;
			if (stepdesc.getPermissions().size() == 0) {
				HashSet set = new HashSet();
				Iterator iter = actionDescBO.findMainActionBySrcStep(stepdesc).iterator();
				while (iter.hasNext()) {
					ActionDescDTO action = (ActionDescDTO) iter.next();
					if (action.getMainactiondescid() != null) {
						ActionDescDTO mainaction = actionDescBO.find(action.getMainactiondescid().intValue());
						set.addAll(mainaction.getPermissions());
					} else {
						set.addAll(action.getPermissions());
					}
				}
				it = set.iterator();
			} else {
				it = stepdesc.getPermissions().iterator();
			}
		} else if (object instanceof ActionDescDTO) {
			ActionDescDTO action = (ActionDescDTO) object;
			if (action.getType() == 3) {
				return checkAccreditPermission(user, accuser, action.getSrcstep(), wfdesc);
			} else if (action.getMainactiondescid() != null) {
				List permissions = actionDescBO.findPermission(action.getMainactiondescid());
				if (permissions.size() == 0) {
					return false;
				}
				it = permissions.iterator();
			} else {
				if (action.getPermissions().size() == 0) {
					return false;
				}
				it = action.getPermissions().iterator();
			}
		} else {
			return false;
		}

		List accroleids = accreditService.findUserBeAccreditedRoleId(accuser, user);
		while (it.hasNext()) {
			PermissionDescDTO perm = (PermissionDescDTO) it.next();
			if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0) {
				if (accroleids.contains(perm.getRoleid())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Tests a single role id instead of a user. It uses the same nullpermit shortcut and the same
	 * permission gathering as the accredited check, but has no user-0 shortcut, so only a null
	 * object or a definition without nullpermit grants access unconditionally. A match needs an
	 * entry whose positive role id equals roleid.
	 */
	public boolean checkRolePermission(int roleid, Object object, WfDescDTO wfdesc) throws AppException {
		Iterator it = null;
		if(object==null)return true;
		if(!wfdesc.isNullpermit())return true;

	    if(object instanceof StepDescDTO){
	    	StepDescDTO stepdesc = (StepDescDTO)object;
	    	if(stepdesc.getPermissions().size()==0){
	    		HashSet set = new HashSet();
	    		Iterator iter = actionDescBO.findMainActionBySrcStep(stepdesc).iterator();
	    		while(iter.hasNext()){
	    			ActionDescDTO action = (ActionDescDTO)iter.next();
	    			if(action.getMainactiondescid()!=null){
	    				ActionDescDTO mainaction = actionDescBO.find(action.getMainactiondescid().intValue());
	    				set.addAll(mainaction.getPermissions());
	    			}else{
	    				set.addAll(action.getPermissions());
	    			}
	    		}
	    		it = set.iterator();
	    	}else{
	    		it = stepdesc.getPermissions().iterator();
	    	}
	    }else if(object instanceof ActionDescDTO){
	    	ActionDescDTO action = (ActionDescDTO)object;
	    	if(action.getType()==3){
	    		return checkRolePermission(roleid,action.getSrcstep(), wfdesc);
			}else if(action.getMainactiondescid()!=null){
	    		List permissions = actionDescBO.findPermission(action.getMainactiondescid());
	    		if(permissions.size()==0){
	    			return false;
	    		}
	    		it = permissions.iterator();
	    	}else{
		    	if(action.getPermissions().size()==0){
		    		return false;
		    	}
	    		it = action.getPermissions().iterator();
	    	}
	    }else{
	    	return false;
	    }

		while(it.hasNext()){
			PermissionDescDTO perm = (PermissionDescDTO)it.next();
			if(perm.getRoleid()!=null&&perm.getRoleid().intValue()>0){
				if(perm.getRoleid().intValue()==roleid){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查动作条件是否满足
	 */
	protected boolean checkCondition(StepDTO step, ActionDescDTO action, int user, VoucherDTO input, String tablecode)
			throws AppException {
		// Same check with no list of already accepted vouchers, so custom conditions see a null
		// done list.
		return checkCondition(step, action, user, input, tablecode, null);
	}

	/**
	 * 检查动作条件是否满足
	 *
	 * @param doneVoucher 已经分析过满足条件的单据,不包括当前正在分析的单据input
	 */
	protected boolean checkCondition(StepDTO step, ActionDescDTO action, int user, VoucherDTO input, String tablecode,
			List doneVoucher) throws AppException {
		// Every condition of the action, or of its main action when one is linked, must pass all
		// four parts: scope rule, named user rule, status parameter and custom beans. The &=
		// accumulation keeps evaluating later conditions, including their scope rules and custom
		// beans, after one has already failed. An action with no conditions passes.
		boolean pass = true;
		// A null action or user 0 skips every check and passes.
		if (action == null || user == 0) {
			return true;
		}

		Iterator it = null;
		if (action.getMainactiondescid() != null) {
			it = actionDescBO.findCondition(action.getMainactiondescid()).iterator();
		} else {
			it = action.getConditions().iterator();
		}
		while (it.hasNext()) {
			boolean cond = false;
			boolean cond1 = false;
			boolean cond2 = false;
			ConditionDescDTO condition = (ConditionDescDTO) it.next();
			// A positive rule id is evaluated against the voucher. With no voucher the rule part
			// counts as passed, so callers can check only the inner rules by passing null input.
			if (condition.getRuleid() != null && condition.getRuleid().intValue() > 0) {
				if (input == null) {
					cond = true;
				} else {
					cond = executeScopeRule(condition.getRuleid(), input, tablecode);
				}
			} else {
				cond = true;
			}

			// Named rules compare the user with the step owner, or with the callers of the step's
			// predecessors. A blank or unrecognised name passes.
			String name = condition.getName();
			if (name == null || name.length() == 0) {
				cond1 = true;
			} else if (name.equalsIgnoreCase("onlyowner")) {
				if (user == step.getOwner()) {
					cond1 = true;
				}
			} else if (name.equalsIgnoreCase("notowner")) {
				if (user != step.getOwner()) {
					cond1 = true;
				}
			} else if (name.equalsIgnoreCase("onlypreuser")) {
				if (checkPreUser(step, user)) {
					cond1 = true;
				}
			} else if (name.equalsIgnoreCase("notpreuser")) {
				if (!checkPreUser(step, user)) {
					cond1 = true;
				}
			} else {
				cond1 = true;
			}
			// The parameter lists the allowed step status codes, separated by whitespace and
			// compared case-insensitively. For example, param "10 20" with step status "20"
			// passes, while status "30" fails this condition.
			if (condition.getParam() == null || condition.getParam().length() <= 0) {
				cond2 = true;
			} else {
				String[] result = condition.getParam().split("\\s");
				for (int x = 0; x < result.length; x++) {
					if (result[x].equalsIgnoreCase(step.getStatus())) {
						cond2 = true;
						break;
					}
				}
			}
			boolean customcond = true;
			// Custom conditions need both a voucher and a non-empty id list. The context they see
			// holds the instance loaded by the step's wfid plus the vouchers already accepted in
			// this batch.
			if (input != null && condition.getCustomcondition() != null
					&& condition.getCustomcondition().length() > 0) {
				WfDTO wf = findWfByID(step.getWfid());
				WfContextDTO context = new WfContextDTO(step, action, wf);
				context.setVoucher(input);
				context.setDoneVoucher(doneVoucher);
				customcond = checkCustomCondition(condition, context);
			}

			pass &= cond & cond1 & cond2 & customcond;
		}

		return pass;
	}

	/**
	 * Builds an SQL predicate for listing vouchers. The dynamic SQL of every condition with a
	 * positive rule id is joined with " or " without added parentheses, and blank fragments are
	 * dropped. Null comes back when nothing applies, when action is null, or when user is 0. Only
	 * the action's own conditions are read, not a main action's. For example, fragments "a.x=1"
	 * and "a.y=2" give "a.x=1 or a.y=2".
	 */
	protected String getConditionSQL(ActionDescDTO action, int user, String tablealias, String tablecode) throws AppException {
		String sql = null;
		if (action == null || user == 0) {
			return sql;
		}
		Iterator it = action.getConditions().iterator();
		while (it.hasNext()) {
			ConditionDescDTO condition = (ConditionDescDTO) it.next();
			if (condition.getRuleid() == null) {
				continue;
			}

			int ruleid = condition.getRuleid().intValue();
			if (ruleid <= 0) {
				continue;
			}

			String ret = scopeRule.getDynamicSQL(ruleid, tablealias, tablecode, user);
			if (ret != null && ret.trim().length() > 0) {
				if (sql == null) {
					sql = ret;
				} else {
					sql = sql + " or " + ret;
				}
			}
		}

		return sql;
	}

	/**
	 * The custom condition field holds whitespace-separated integer ids. Each id is looked up, its
	 * invokeclass names a bean that must implement IWfCustomCondition, and the first bean
	 * returning false fails the whole check. Blank tokens are skipped, and a non-numeric token
	 * makes Integer.valueOf throw NumberFormatException.
	 */
	private boolean checkCustomCondition(ConditionDescDTO condition, WfContextDTO context) throws AppException {
		if (condition.getCustomcondition() != null && condition.getCustomcondition().length() > 0) {
			String[] result = condition.getCustomcondition().split("\\s");
			for (int x = 0; x < result.length; x++) {
				if (result[x].trim().length() > 0) {
					Integer condID = Integer.valueOf(result[x]);
					CustomConditionDTO customCondition = this.wfCustomConditionBO.find(condID);
					String beanId = customCondition.getInvokeclass().trim();
					IWfCustomCondition customBO = (IWfCustomCondition) DBUtil.getBeanByName(beanId);

					boolean matched = customBO.isMatch(context);
					if (matched == false) {
						return false;
					}
				}
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * Checks only the status parameters of the action against the step's current status.
	 */
	protected boolean checkStepStatus(StepDTO step, ActionDescDTO action) {
		return checkActionEndStatus(step.getStatus(), action);
	}

	/**
	 * 检查状态是否满足动作的状态参数
	 */
	protected boolean checkActionEndStatus(String endstatus, ActionDescDTO action) {
		// Checks only the status-parameter part of each condition, taken from the main action when
		// one is linked. Every condition must accept endstatus; a null action, or one without
		// conditions, passes.
		if (action == null) {
			return true;
		}

		Iterator it = null;
		boolean pass = true;
		if (action.getMainactiondescid() != null) {
			it = actionDescBO.findCondition(action.getMainactiondescid()).iterator();
		} else {
			it = action.getConditions().iterator();
		}
		while (it.hasNext()) {
			boolean cond2 = false;
			ConditionDescDTO condition = (ConditionDescDTO) it.next();
			if (condition.getParam() == null || condition.getParam().length() <= 0) {
				cond2 = true;
			} else {
				String[] result = condition.getParam().split("\\s");
				for (int x = 0; x < result.length; x++) {
					if (result[x].equalsIgnoreCase(endstatus)) {
						cond2 = true;
						break;
					}
				}
			}

			pass &= cond2;
		}

		return pass;
	}

	/**
	 * 检查各种动作的内部条件
	 */
	protected boolean checkInnerCondition(int user, StepDTO step, ActionDescDTO action) {
		// Checks only the named user rules of each condition (owner, not owner, previous user, not
		// previous user). Scope rules, status parameters and custom beans are ignored here.
		if (action == null) {
			return true;
		}

		Iterator it = null;
		boolean pass = true;
		if (action.getMainactiondescid() != null) {
			it = actionDescBO.findCondition(action.getMainactiondescid()).iterator();
		} else {
			it = action.getConditions().iterator();
		}
		while (it.hasNext()) {
			boolean cond1 = false;
			ConditionDescDTO condition = (ConditionDescDTO) it.next();
			String name = condition.getName();
			if (name == null || name.length() == 0) {
				cond1 = true;
			} else if (name.equalsIgnoreCase("onlyowner")) {
				if (user == step.getOwner()) {
					cond1 = true;
				}
			} else if (name.equalsIgnoreCase("notowner")) {
				if (user != step.getOwner()) {
					cond1 = true;
				}
			} else if (name.equalsIgnoreCase("onlypreuser")) {
				if (checkPreUser(step, user)) {
					cond1 = true;
				}
			} else if (name.equalsIgnoreCase("notpreuser")) {
				if (!checkPreUser(step, user)) {
					cond1 = true;
				}
			} else {
				cond1 = true;
			}
			pass &= cond1;
		}

		return pass;
	}

	/**
	 * 检查客户化条件，返回满足规则的单据
	 */
	protected Collection checkRuleCondition(ActionDescDTO action, Collection input,String tablecode) throws AppException {
		// Only the first condition in the set's iteration order is used, so its rule id alone
		// filters the batch. The input is returned unchanged when there are no conditions or no
		// positive rule id. A null result from the rule service becomes an empty list, which lets
		// doActions compare set sizes without a null check.
		Set set = action.getConditions();
		if (set == null || set.size() == 0) {
			return input;
		}

		ConditionDescDTO condition = (ConditionDescDTO) set.iterator().next();
		Integer ruleid = condition.getRuleid();
		if (ruleid == null || ruleid.intValue() <= 0)
			return input;

		Collection coll = scopeRule.doFilterByScopeRuleEx(ruleid, input,tablecode);
		if(coll==null) return new ArrayList();
		return coll;
	}
	/**
	 * 检查客户化条件
	 */
	protected boolean checkRuleCondition(ActionDescDTO action, VoucherDTO input,String tablecode) throws AppException {
		// Single-voucher form of the rule check, with the same first-condition rule. It returns
		// true when no rule applies, otherwise the scope rule's verdict for this voucher.
		Set set = action.getConditions();
		if (set == null || set.size() == 0) {
			return true;
		}

		ConditionDescDTO condition = (ConditionDescDTO) set.iterator().next();
		Integer ruleid = condition.getRuleid();
		if (ruleid == null || ruleid.intValue() <= 0)
			return true;

		return executeScopeRule(condition.getRuleid(), input,tablecode);
	}
	
	/**
	 * 检查是否满足PreUser条件
	 */
	protected boolean checkPreUser(StepDTO step, int user) {
		// Passes when user was the caller of any step recorded as a predecessor of this step. A
		// step with no PreStepDTO rows fails.
		String query = "from PreStepDTO pre where pre.curstepid = ?";
		Iterator it = wfDAO.find(query, new Integer(step.getStepid())).iterator();

		while (it.hasNext()) {
			PreStepDTO prestep = (PreStepDTO) it.next();
			if (user == prestep.getPrestep().getCaller()) {
				return true;
			}
		}
		return false;
	}

	//////////////////////////////////////////////////
	//接口方法
	/////////////////////////////////////////////////
	/**
	 * 增加一个工作流实例．在指定的工作流定义上产生一个工作流实例．
	 *
	 * @return 包含"wf"和"step"的映射
	 */
	public HashMap createWorkflow(int user, int vouchertype, WfDescDTO wfdesc) throws AppException {
		// When no definition is passed, the running definition for the voucher type is used, and
		// AppException 100301 is thrown if none exists. The instance starts in state 0, owned by
		// user. The returned map holds it under "wf" and its start step under "step".
		if (wfdesc == null) {
			wfdesc = wfDescBO.findRunWfDescByBilltype(vouchertype);
			if (wfdesc == null)
				throw new AppException("100301"); //找不到对应工作流定义.
		}

		WfDTO wf = new WfDTO();
		wf.setState((byte) 0);
		wf.setOwner(user);
		wf.setWfdesc(wfdesc);

		wfDAO.create(wf);

		HashMap values = new HashMap();
		values.put("wf", wf);

		StepDescDTO startstep = stepDescBO.findStartStep(wfdesc);
		// The start step is created only after the instance has gone through wfDAO.create, because
		// it copies wf.getWfid(). It has no action and no predecessors, and its caller is the
		// creating user.
		StepDTO step = createNewStep(wf, startstep, null, "开始", null, user);

		values.put("step", step);

		LogHelper.log("运行工作流", "增加工作流" + wf.getWfid());

		return values;
	}

	/**
	 * 产生一个新的工作流步骤
	 */
	protected StepDTO createNewStep(WfDTO wf, StepDescDTO step, ActionDescDTO action, String status, Set steps, int caller) {
		// Owner always comes from the instance. Caller is set only when positive, so transitions
		// that pass 0 leave it to whoever finishes the step. The action id is recorded when one is
		// given, which is how the steps of a type 1 destination are each tied to one outgoing
		// action.
		StepDTO newstep = new StepDTO();
		newstep.setOwner(wf.getOwner());
		newstep.setStartdate(SysDateDAO.getSysDate());
		newstep.setStatus(status);
		newstep.setWfid(wf.getWfid());
		newstep.setStepdescid(new Integer(step.getStepdescid()));
		if (caller > 0)
			newstep.setCaller(caller);

		if (action != null) {
			newstep.setActiondescid(new Integer(action.getActiondescid()));
		}

		//如果是自动步骤直接将步骤的办理人设为上一步的办理人
		if (step.isAuto()) {
			Object[] array = steps.toArray();
			if (array.length > 0)
				newstep.setCaller(((StepDTO) array[0]).getCaller());
		}
		// The step is persisted before the PreStepDTO rows because each row needs
		// newstep.getStepid(). One row is written per predecessor step.
		wfDAO.create(newstep);

		if (steps != null && steps.size() > 0) {
			Iterator it = steps.iterator();
			while (it.hasNext()) {
				PreStepDTO prestepdto = new PreStepDTO();
				prestepdto.setCurstepid(newstep.getStepid());
				prestepdto.setPrestep((StepDTO) it.next());
				wfDAO.create(prestepdto);
			}
		}

		if (Globals.DEBUG) {
			LogHelper.log("运行工作流", "工作流" + wf.getWfid() + "增加待办节点" + step.getName());
		}
		return newstep;
	}

	/**
	 * 删除一个工作流
	 */
	public void deleteAll(int workflow) {
		// Deletes the instance row by id and logs it. transition calls this for delete actions
		// when the system setting allows.
		wfDAO.deleteById(workflow);
		LogHelper.log("运行工作流", "删除工作流" + workflow);
	}

	/**
	 * A workflow id of 0 gathers the available actions over every unfinished step of every
	 * instance. Otherwise only that instance's current steps are used, and an unknown id gives an
	 * empty list. Each entry is a WfContextDTO carrying step, action and instance.
	 */
	public List findAction(int workflow, int user, VoucherDTO input) throws AppException {
		WfDTO wf = null;
		List list = new ArrayList();
		if (workflow == 0) {
			Iterator it = getAllCurrentStep().iterator();
			while (it.hasNext()) {
				list.addAll(getAvailableActionsForStep((StepDTO) it.next(), user, input));
			}
			return list;
		} else {
			wf = findWfByID(workflow);
			if (wf != null) {
				Iterator it = getCurrentSteps(wf).iterator();
				while (it.hasNext()) {
					list.addAll(getAvailableActionsForStep((StepDTO) it.next(), user, input));
				}
				return list;
			}
		}
		return list;
	}

	public List findActionByStep(int step, int user, int accuser) throws AppException {
		return findMainSubActionByStep(step, user, accuser);
	}

	/**
	 * Here step is a step description id, not a step instance. Every action of the definition that
	 * leaves that step and is permitted for the user contributes its operation type once.
	 * Duplicates are dropped through list.contains, which relies on OperatTypeDTO equality.
	 */
	public List findMainSubActionByStep(int step, int user, int accuser) throws AppException {
		List list = new ArrayList();
		StepDescDTO srcstep = stepDescBO.find(step);
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(srcstep.getWfdescid());

		List actions = actionDescBO.findAllByWf(wfdesc.getWfdescid());
		Iterator iter = actions.iterator();
		while (iter.hasNext()) {
			ActionDescDTO action = (ActionDescDTO) iter.next();
			if (action.getSrcstep().getStepdescid() == step) {

				if (checkPermission(user, accuser, action, wfdesc)) {
					OperatTypeDTO operattype = paservice.findOperattype(action.getFuncid());
					if (list.contains(operattype))
						continue;
					list.add(operattype);
				}
			}
		}
		return list;
	}

	/**
	 * 根据指定的工作流id和用户ID，返回该用户能看到的当前步骤列表，每一个步骤是一个WfContextDTO．如果用户没有权限看到某一个步骤，则过滤掉这一个步骤．
	 */
	public List findCurrentStep(int workflow, int user) {
		// Each returned WfContextDTO has no action, and steps whose description the user may not
		// enter are left out. With id 0 the instance is looked up again for every step, across all
		// instances.
		WfDTO wf = null;
		List list = new ArrayList();
		if (workflow == 0) {
			Iterator it = getAllCurrentStep().iterator();
			while (it.hasNext()) {
				StepDTO step = (StepDTO) it.next();
				//根据用户与步骤权限关系进行过滤
				wf = findWfByID(step.getWfid());
				StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());

				if (!checkSelfPermission(user, stepdesc, wf.getWfdesc()))
					continue;

				WfContextDTO context = new WfContextDTO(step, null, wf);
				list.add(context);
			}
			return list;
		} else {
			wf = findWfByID(workflow);
			if (wf != null) {
				Iterator it = getCurrentSteps(wf).iterator();
				while (it.hasNext()) {
					StepDTO step = (StepDTO) it.next();
					StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
					if (!checkSelfPermission(user, stepdesc, wf.getWfdesc()))
						continue;
					WfContextDTO context = new WfContextDTO(step, null, wf);
					list.add(context);
				}
				return list;
			}
		}
		return list;
	}

	/**
	 * Roles come from accreditation when accuserid is positive, otherwise from the user's own
	 * assignments. With no roles the method returns null rather than an empty map. The voucher
	 * types reachable through those roles' menus are merged in a set and passed to the list form.
	 */
	public HashMap findWaitOperate(int userid, int accuserid) throws AppException {
		HashMap result = new HashMap();
		HashSet vchtypes = new HashSet();
		List roles = null;
		if (accuserid > 0) {
			roles = accreditService.findUserBeAccreditedRoleId(accuserid, userid);
		} else {
			roles = userBO.findAssignedRoleIdByUser(userid);
		}
		if (roles == null || roles.size() == 0)
			return null;
		Iterator iterrole = roles.iterator();
		while (iterrole.hasNext()) {
			Integer roleid = (Integer) iterrole.next();
			Set set = menuBO.findVchTypeByRole(roleid);
			vchtypes.addAll(set);
		}
		result = findWaitOperate(userid, accuserid, new ArrayList(vchtypes));
		return result;
	}
	/**
	 * Builds the same nested shape as the list form from rows prepared by the DAO: voucher type
	 * id, then step description id, then end status, then a list of operation types. Rows with a
	 * non-positive step id put their status lists directly under the voucher type map. For
	 * example, row vchtypeid 5, stepdescid 12, endstatus "10", funcid 3, cancelflag 0 appends
	 * operation 3 to result["5"]["12"]["10"].
	 */
	public HashMap findWaitOperate2(int userid, int accuserid, List vchtypes) throws AppException {
		HashMap result = new HashMap();
		List list = wfDAO.findWaitOperate(userid, accuserid, vchtypes);
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			Map operatesMap = (Map)iter.next();
			String vchtypeid = operatesMap.get("vchtypeid").toString();
			String stepdescid = operatesMap.get("stepdescid").toString();
			String endstatus = operatesMap.get("endstatus").toString();
			int funcid = Integer.parseInt(operatesMap.get("funcid").toString());
			int cancelflag = Integer.parseInt(operatesMap.get("cancelflag").toString());
			
			if (null==result.get(vchtypeid)) {
				result.put(vchtypeid, new HashMap());
			}
			
			Map stepMap = (Map)result.get(vchtypeid);
			Map statusMap = null;
			
			if (Integer.parseInt(stepdescid)>0) {
				if (null==stepMap.get(stepdescid)) {
					stepMap.put(stepdescid, new HashMap());
				}
				statusMap = (Map)stepMap.get(stepdescid);		
			}
			else
			{
				statusMap = stepMap;
			}
			
			if (null==statusMap.get(endstatus)) {
				statusMap.put(endstatus, new ArrayList());
			}
			List operateList = (List)statusMap.get(endstatus);
			OperatTypeDTO operate = paservice.findOperattype(funcid);
			// Cancel rows add a cloneObject copy with the cancel flag set, instead of flagging the
			// operation returned by the service.
			if (cancelflag==1) {
				operate = operate.cloneObject();
				operate.setCancel(true);
			}
			operateList.add(operate);
			
		}
		return result;
	}

	//根据用户权限来返回等待执行的操作列表
	public HashMap findWaitOperate(int userid, int accuserid, List vchtypes) throws AppException {
		HashMap result = new HashMap();

		for (int iVch = 0, vchtypeSize = vchtypes.size(); iVch < vchtypeSize; iVch++) {
			Integer vouchertype = (Integer) vchtypes.get(iVch);
			List wflist = wfDescBO.findValidWfDescByBilltype(vouchertype);
			HashMap stepmap = new HashMap();

			for (int iWf = 0, wfSize = wflist.size(); iWf < wfSize; iWf++) {
				WfDescDTO wfdesc = (WfDescDTO) wflist.get(iWf);
				if (wfdesc == null) {
					continue;
				}

				List stepdescs = stepDescBO.findAllByWf(wfdesc.getWfdescid());
				for (int iStepDesc = 0, stepDescSize = stepdescs.size(); iStepDesc < stepDescSize; iStepDesc++) {
					StepDescDTO step = (StepDescDTO) stepdescs.get(iStepDesc);
					List destaction = actionDescBO.findAllByDestStep(step);
					// The outgoing actions are copied into a new list because permission filtering
					// removes entries through the iterator, and this leaves the list returned by
					// actionDescBO untouched.
					List srcaction = new ArrayList();
					srcaction.addAll(actionDescBO.findAllBySrcStep(step));

					List status = new ArrayList();
					HashMap statusmap = new HashMap();
					for (int iDestAction = 0, destActionSize = destaction.size(); iDestAction < destActionSize; iDestAction++) {
						ActionDescDTO action = (ActionDescDTO) destaction.get(iDestAction);
						String endstatus = action.getEndstatus();
						if (endstatus != null && !endstatus.equals("") && !status.contains(endstatus)) { // 存在该终止状态的动作
							status.add(endstatus);
						}
					}

					
					Iterator srciter = srcaction.iterator();
					while(srciter.hasNext()){
						ActionDescDTO action = (ActionDescDTO)srciter.next();
						if(!checkPermission(userid,accuserid,action,wfdesc))srciter.remove();
					}
					
					//开始节点的操作列表放在"00"下
					int srcActionSize = srcaction.size();
					// Start steps (type 3) also list the operations of their permitted outgoing
					// actions under "00", independent of status. A later start step for the same
					// voucher type replaces that entry.
					if (step.getType() == 3) {
						List list = new ArrayList();
						for (int iSrcAction = 0; iSrcAction < srcActionSize; iSrcAction++) {
							ActionDescDTO action = (ActionDescDTO) srcaction.get(iSrcAction);
							if (action.getFuncid() != null) {
								OperatTypeDTO operate = paservice.findOperattype(action.getFuncid());
								list.add(operate);
							}
						}
						if (!list.isEmpty()) {
							stepmap.put("00", list);
						}
					}
					int statusSize = status.size();
					for (int iStatus = 0; iStatus < statusSize; iStatus++) {
						String endstatus = (String) status.get(iStatus);
						List operattypes = new ArrayList();
						for (int iSrcAtion = 0; iSrcAtion < srcActionSize; iSrcAtion++) {
							ActionDescDTO action = (ActionDescDTO) srcaction.get(iSrcAtion);
							if (checkActionEndStatus(endstatus, action)) {
								if (action.getFuncid() != null) {
									OperatTypeDTO operate = paservice.findOperattype(action.getFuncid());
									operattypes.add(operate);
								}
							}
						}
						//对撤消处理，如果本步骤的终止状态是其他动作的进入状态，表中是有cancelflag判断是否是撤消动作，
						//and cancelflag=1，如果是则在本步骤加入其他动作的撤消操作
						
						int size =destaction.size();
						// Adds undo operations: a permitted incoming action flagged for cancel,
						// whose end status equals this entry status, contributes a clone of its
						// operation marked as cancel. For example, an action with end status "20"
						// and cancelflag set puts a cancel copy of its operation under key "20" of
						// its destination step.
						for(int iDesAction = 0;iDesAction<size;iDesAction++){
							ActionDescDTO action = (ActionDescDTO)destaction.get(iDesAction);
							if(checkPermission(userid,accuserid,action,wfdesc))//判断是否有权限
								if(action.isCancelflag()&&action.getEndstatus().equals(endstatus)){
									//判断终止状态是不是他动作的进入状态
									OperatTypeDTO operate = paservice.findOperattype(action.getFuncid());
									OperatTypeDTO oper = null;
									oper = operate.cloneObject();
									oper.setCancel(true);
									operattypes.add(oper);
								}
						}
						// Statuses, steps and voucher types with no operations are left out, so
						// the result never holds an empty inner map.
						if (!operattypes.isEmpty()) {
							statusmap.put(endstatus, operattypes);
						}
					}
					if (!statusmap.isEmpty()) {
						stepmap.put(String.valueOf(step.getStepdescid()), statusmap);
					}
				}
			}
			if (!stepmap.isEmpty()) {
				result.put(vouchertype.toString(), stepmap);
			}
		}
		return result;
	}

	/**
	 * Returns, for each step description id as a string, an SQL predicate selecting the vouchers
	 * that some permitted outgoing action of that step could handle, built from each action's rule
	 * SQL. Type 3 actions are skipped. An action without rules contributes " 1=1 ", which opens
	 * the step to every voucher. For example, a rule fragment "t.amt>0" plus one rule-less action
	 * gives "(t.amt>0) or ( 1=1 )".
	 */
	public HashMap findWaitCondition(int userid, int accuserid, List vchtype, String tablealias, String tablecode)
			throws AppException {
		HashMap result = new HashMap();
		//根据userid找到可见单据类型
		HashSet vchtypes = new HashSet();
		List roles = null;
		// Without an explicit voucher type list, the types come from the menus of the user's roles
		// or of the accredited roles. A user with no roles gets null.
		if (vchtype == null || vchtype.size() == 0) {
			if (accuserid > 0) {
				roles = accreditService.findUserBeAccreditedRoleId(accuserid, userid);
			} else {
				roles = userBO.findAssignedRoleIdByUser(userid);
			}
			if (roles == null || roles.size() == 0)
				return null;
			Iterator iterrole = roles.iterator();
			while (iterrole.hasNext()) {
				Integer roleid = (Integer) iterrole.next();
				Set set = menuBO.findVchTypeByRole(roleid);
				vchtypes.addAll(set);
			}
		} else {
			vchtypes = new HashSet(vchtype);
		}
		Iterator vchiter = vchtypes.iterator();
		while (vchiter.hasNext()) {
			Integer vouchertype = (Integer) vchiter.next();
			List wflist = wfDescBO.findValidWfDescByBilltype(vouchertype);
			HashMap stepmap = new HashMap();

			Iterator wfitor = wflist.iterator();
			while (wfitor.hasNext()) {
				WfDescDTO wfdesc = (WfDescDTO) wfitor.next();
				if (wfdesc == null) {
					continue;
				}
				List stepdescs = stepDescBO.findAllByWf(wfdesc.getWfdescid());
				Iterator stepiter = stepdescs.iterator();
				while (stepiter.hasNext()) {
					StringBuffer bf = new StringBuffer();
					StepDescDTO step = (StepDescDTO) stepiter.next();

					List srcaction = actionDescBO.findAllBySrcStep(step);
					Iterator srciter = srcaction.iterator();
					while (srciter.hasNext()) {
						ActionDescDTO action = (ActionDescDTO) srciter.next();
						if (action.getType() == 3)
							continue;
						if (!checkPermission(userid, accuserid, action, wfdesc))
							continue;
						String ret = getConditionSQL(action, userid, tablealias, tablecode);
						if (ret == null)
							ret = " 1=1 ";
						if (bf.length() > 0)
							bf.append(" or ");
						bf.append("(").append(ret).append(")");
					}
					if (bf.length() > 0) {
						result.put(step.getStepdescid() + "", bf.toString());
					}
				}
			}
		}

		return result;
	}

	/**
	 * For a given instance, returns WfContextDTO objects for its finished steps in predecessor
	 * order. Each status code is replaced by its WfStatusDTO name when one exists. The history of
	 * any parent instances, found through the start steps, is then appended. With id 0 it scans
	 * the finished steps of all instances but keeps only those whose status is blank after
	 * trimming.
	 */
	public List findHistoryStep(int workflow) {
		WfDTO wf = null;
		List list = new ArrayList();
		if (workflow == 0) {
			Iterator it = getAllHistoryStep().iterator();
			while (it.hasNext()) {
				StepDTO step = (StepDTO) it.next();
				if (step.getStatus() != null && "".equals(step.getStatus().trim())) {
					wf = findWfByID(step.getWfid());
					ActionDescDTO action = actionDescBO.find(step.getActiondescid().intValue());
					WfContextDTO context = new WfContextDTO(step, action, wf);
					WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
					String status = null;
					if (wfstatus != null) {
						status = wfstatus.getName();
					} else {
						status = step.getStatus();
					}
					context.setStatus(status);
					// A cancelled step reports its action reversed: the destination shown is the
					// action's source step and the source shown is the action's destination,
					// because a cancel moves the voucher back.
					if (step.isCancelflag()) {
						if (action.getDeststep() != null) {
							context.setDeststepid(action.getSrcstep().getStepdescid());
							context.setDeststepname(action.getSrcstep().getName());
						}
						if (action.getType() != 1 && action.getSrcstep() != null) {
							context.setSrcstepid(action.getDeststep().getStepdescid());
							context.setSrcstepname(action.getDeststep().getName());
						}
						context.setCancel(true);
					}
					list.add(context);
				}

			}
			return list;
		}
		wf = findWfByID(workflow);
		if (wf != null) {
			List startsteps = new ArrayList();
			//得到工作流的所有历史步骤
			Iterator it = getAllHistoryStep(wf.getWfid()).iterator();
			while (it.hasNext()) {
				StepDTO step = (StepDTO) it.next();
				StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
				ActionDescDTO action = actionDescBO.find(step.getActiondescid().intValue());
				if (stepdesc.getType() == 3) {
					startsteps.add(step);
				}

				WfContextDTO context = new WfContextDTO(step, action, wf);
				WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
				String status = null;
				if (wfstatus != null) {
					status = wfstatus.getName();
				} else {
					status = step.getStatus();
				}
				context.setStatus(status);
				if (step.isCancelflag()) {
					if (action.getDeststep() != null) {
						context.setDeststepid(action.getSrcstep().getStepdescid());
						context.setDeststepname(action.getSrcstep().getName());
					}
					if (action.getType() != 1 && action.getSrcstep() != null) {
						context.setSrcstepid(action.getDeststep().getStepdescid());
						context.setSrcstepname(action.getDeststep().getName());
					}
					context.setCancel(true);
				}
				list.add(context);
			}

			List Wfids = null;
			//得到父工作流wfids
			if (startsteps.size() > 0) {
				Wfids = getPreWfid(startsteps);
			}
			if (Wfids != null && Wfids.size() > 0) {
				Iterator iterwfid = Wfids.iterator();
				while (iterwfid.hasNext()) {
					int wfid = ((Integer) iterwfid.next()).intValue();
					list.addAll(findHistoryStep(wfid));
				}
				return list;
			}
		}
		return list;
	}

	/**
	 * The clause starts with curstepid = -1 so that every real step can simply append an " or "
	 * term with its own parameter. The query returns the distinct instance ids of those steps'
	 * predecessors.
	 */
	private List getPreWfid(List startsteps) {
		StringBuffer query = new StringBuffer();
		query.append("select distinct p.prestep.wfid from PreStepDTO p");
		query.append(" where p.curstepid = -1 ");
		List values = new ArrayList();
		Iterator iter = startsteps.iterator();
		while (iter.hasNext()) {
			StepDTO step = (StepDTO) iter.next();
			query.append(" or ").append(" p.curstepid = ?");
			values.add(Integer.valueOf(step.getStepid()));
		}
		return wfDAO.find(query.toString(), values.toArray());
	}

	private List getAllStep(int wfid) {
		String query = " from StepDTO step where step.wfid =? order by step.stepid ";
		return wfDAO.find(query, new Integer(wfid));
	}

	/**
	 * Runs two joined queries: first unfinished steps with their owner's name, then finished steps
	 * with caller and owner names plus the name of the performed action. Unfinished steps come
	 * first in the result. The joins require matching user and step description rows, so a step
	 * whose owner or caller has no user row is not returned.
	 */
	public List findStepInfoByWf(int wfid) {
		List listadd = new ArrayList();
		StringBuffer query = new StringBuffer();
		query.append("select step,user.name,wf,stepdesc.name from StepDTO step,");
		query.append(" WfDTO wf,UserDTO user,StepDescDTO stepdesc where step.done = 0 and ");
		query.append(" step.wfid = ? and wf.wfid = step.wfid");
		query.append(" and step.owner = user.userid ");
		query.append(" and step.stepdescid = stepdesc.stepdescid");
		List steps = wfDAO.find(query.toString(), new Integer(wfid));
		Iterator iter = steps.iterator();
		while (iter.hasNext()) {
			Object[] rs = (Object[]) iter.next();
			StepDTO step = (StepDTO) rs[0];
			String ownername = (String) rs[1];
			WfDTO wf = (WfDTO) rs[2];
			String stepdescname = (String) rs[3];
			WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
			String status = null;
			if (wfstatus != null) {
				status = wfstatus.getName();
			} else {
				status = step.getStatus();
			}
			StepInfoDTO stepinfo = new StepInfoDTO(step.getWfid(), wf.getWfdesc().getName(), 0, step.getStepid(), stepdescname,
					step.getStartdate(), step.getOwner(), ownername, status, wf.getState());
			stepinfo.setDone(step.isDone());
			listadd.add(stepinfo);
		}
		query = query.delete(0, query.length());
		query.append("select step,user1.name,user2.name,wf,stepdesc.name from StepDTO step, ");
		query.append(" UserDTO user1,UserDTO user2,WfDTO wf, StepDescDTO stepdesc where");
		query.append(" step.done = 1 and step.wfid = ? and wf.wfid = step.wfid");
		query.append(" and step.caller = user1.userid ");
		query.append(" and step.owner = user2.userid ");
		query.append(" and step.stepdescid = stepdesc.stepdescid");
		steps = wfDAO.find(query.toString(), new Integer(wfid));
		Iterator iter1 = steps.iterator();
		while (iter1.hasNext()) {
			Object[] rs = (Object[]) iter1.next();
			StepDTO step = (StepDTO) rs[0];
			String callername = (String) rs[1];
			String ownername = (String) rs[2];
			WfDTO wf = (WfDTO) rs[3];
			String stepdescname = (String) rs[4];
			WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
			String status = null;
			if (wfstatus != null) {
				status = wfstatus.getName();
			} else {
				status = step.getStatus();
			}
			StepInfoDTO stepinfo = new StepInfoDTO(step.getWfid(), wf.getWfdesc().getName(), 0, step.getStepid(), stepdescname,
					step.getStartdate(), step.getEnddate(), 0, null, step.getCaller(), callername, step.getOwner(), ownername,
					status, wf.getState());
			if (step.getActiondescid() != null) {
				stepinfo.setActiondescid(step.getActiondescid());
				ActionDescDTO action = actionDescBO.find(step.getActiondescid().intValue());
				stepinfo.setActiondescname(action.getName());
			}
			stepinfo.setDone(step.isDone());
			listadd.add(stepinfo);

		}
		return listadd;
	}

	/**
	 * Removes from the list returned by stepDescBO each step description the user may not enter,
	 * and returns that same list.
	 */
	public List findStepdescByUser(int wfdescid, int userid) {
		WfDescDTO wfdesc = wfDescBO.findWfDescByID(wfdescid);
		List list = stepDescBO.findAllByWf(wfdescid);
		Iterator iter = list.iterator();
		while (iter.hasNext()) {
			StepDescDTO stepdesc = (StepDescDTO) iter.next();
			if (!checkSelfPermission(userid, stepdesc, wfdesc))
				iter.remove();
		}
		return list;
	}

	/**
	 * 根据指定的工作流id获取一个工作流实例
	 */
	public WfDTO findWfByID(int id) {
		return wfDAO.find(id);
	}

	/**
	 * Finds the history step that led into the step holding the action's source. Walking history
	 * from newest to oldest and skipping cancelled steps, it first takes the newest step on the
	 * action's source step, then returns the next older step whose action's destination is that
	 * step's description. A step with no action id stops the walk and is returned, and no match
	 * gives null. Example: for history S1 (action a1 to D2) then S2 on D2, and an action sourced
	 * at D2, S2 is found first and S1 is returned.
	 */
	public StepDTO findPreStep(ActionDescDTO action, StepDTO step) {
		StepDTO prestep = null; //当前步骤的前一个步骤
		StepDTO pprestep2 = null; //与动作源步骤对应的历史步骤
		List history = getAllHistoryStep(step.getWfid());
		if (history == null || history.size() == 0)
			return null;

		LinkedList link = new LinkedList(history);
		while (link.size() > 0) {
			prestep = (StepDTO) link.removeLast();
			if (prestep.getActiondescid() == null)
				break;
			if (prestep.isCancelflag()) {
				prestep = null;
				continue;
			}
			if (pprestep2 == null) {
				if (action.getSrcstep().getStepdescid() == prestep.getStepdescid().intValue()) {
					pprestep2 = prestep;
				}
			}else{
				ActionDescDTO action2 = actionDescBO.find(prestep.getActiondescid().intValue());
				if (action2.getDeststep().getStepdescid() == pprestep2.getStepdescid().intValue()) {
					return prestep;
				}
			}
			prestep = null;
		}

		return prestep;
	}

	/**
	 * Returns the action of the newest finished step that is not a cancel, or null when there is
	 * none.
	 */
	private ActionDescDTO findLastAction(int wfid) {
		StepDTO prestep = null; //当前步骤的前一个步骤
		List history = getAllHistoryStep(wfid);
		if (history == null || history.size() == 0)
			return null;

		LinkedList link = new LinkedList(history);
		while (link.size() > 0) {
			prestep = (StepDTO) link.removeLast();
			if(!prestep.isCancelflag())
				return actionDescBO.find(prestep.getActiondescid().intValue());
			prestep = null;
		}

		return null;
	}

	/**
	 * Lists the PreStepDTO rows of a step, one per predecessor. transition and
	 * findPreActionStepStatus take the first row.
	 */
	public List findPreStep(int currstepid) {
		String query = "from PreStepDTO pre where pre.curstepid = ?";
		return wfDAO.find(query, new Integer(currstepid));
	}

	//增加客户化的调用
	protected boolean executeScopeRule(int ruleid, VoucherDTO voucherDTO, String tablecode) throws AppException {
		return scopeRule.isMatchingEx(ruleid, voucherDTO,tablecode);
	}

	/**
	 * Unfinished steps of every instance, ordered by instance and then by step id.
	 */
	protected List getAllCurrentStep() {
		String query = " from StepDTO step where step.done=?  order by step.wfid,step.stepid ";
		return wfDAO.find(query, Boolean.valueOf(false));
	}

	/**
	 * Unfinished steps currently on one step description, across all instances.
	 */
	protected List getAllCurrentStep(int stepdescid) {
		StringBuffer query = new StringBuffer();
		query.append(" from StepDTO step where step.stepdescid = ?");
		query.append(" and step.done = ?  order by step.stepid ");
		Object[] value = { new Integer(stepdescid), false };
		return wfDAO.find(query.toString(), value);
	}

	protected List getAllCurrentStep(WfDTO wf) {
		String query = " from StepDTO step where step.done=? and step.wfid=?  order by step.stepid ";
		Object[] obj = { false, new Integer(wf.getWfid()) };
		return wfDAO.find(query, obj);
	}

	/**
	 * Takes the first unfinished step the query returns. The query has no ordering, so with
	 * several current steps which one comes back is unspecified.
	 */
	protected StepDTO getCurrentStep(WfDTO wf) {
		String query = " from StepDTO step where step.done=? and step.wfid=? ";
		Object[] obj = { false, new Integer(wf.getWfid()) };
		Iterator it = wfDAO.find(query, obj).iterator();
		if (it.hasNext()) {
			return (StepDTO) it.next();
		}
		return null;
	}

	/**
	 * A source step of type 1 means its steps were created one per outgoing action, so the step is
	 * found by the action id recorded on it. Otherwise a non-type-1 action looks for an unfinished
	 * step on the action's destination when cancelling and on its source when not. A type-1 action
	 * accepts any unfinished step of the instance.
	 */
	protected StepDTO getCurrentStep(WfDTO wf, ActionDescDTO action, int user) {
		StepDTO step = null;

		if (action != null && action.getSrcstep() != null && action.getSrcstep().getType() == 1) {
			return getStepByAction(wf, action);
		}

		String query = null;
		Iterator it = null;
		if (action.getType() != 1) {
			query = " from StepDTO step where step.done=? and step.wfid = ? and step.stepdescid= ? ";
			int stepdescid = action.isCancel() ? action.getDeststep().getStepdescid() : action.getSrcstep().getStepdescid();
			Object[] obj = { false, new Integer(wf.getWfid()), new Integer(stepdescid) };
			it = wfDAO.find(query, obj).iterator();
		} else {
			query = " from StepDTO step where step.done=? and step.wfid=? ";
			Object[] obj = { false, new Integer(wf.getWfid()) };
			it = wfDAO.find(query, obj).iterator();
		}

		if (it.hasNext()) {
			step = (StepDTO) it.next();
			return step;
		}

		return null;
	}

	protected List getCurrentSteps(WfDTO wf) {
		String query = " from StepDTO step where step.done=? and step.wfid=?  order by step.stepid ";
		Object[] obj = { false, new Integer(wf.getWfid()) };
		return wfDAO.find(query, obj);
	}
	
	/**
	 * Finished steps of every instance, ordered by instance and then by step id. findHistoryStep
	 * with id 0 reads these.
	 */
	protected List getAllHistoryStep() {
		String query = " from StepDTO step where step.done=? order by step.wfid,step.stepid ";
		Object[] obj = { true };
		return wfDAO.find(query, obj);
	}

	/**
	 * 取工作流的已完成步骤，按前驱关系排序
	 */
	protected List getAllHistoryStep(int wfid) {
		// Both queries use the same parameters: one reads the finished steps, the other the
		// PreStepDTO rows whose current step is one of them. sortStepByPreStep turns them into an
		// oldest-first chain.
		String query = " from StepDTO step where step.done=? and step.wfid=?";
		Object[] obj = { true, wfid };
		List stepDTOlist = wfDAO.find(query, obj);
		
		String queryPre = " from PreStepDTO p where p.curstepid in (select step.stepid from StepDTO step where step.done=? and step.wfid=?)";
		List preList = wfDAO.find(queryPre, obj);
		
		return sortStepByPreStep(stepDTOlist, preList);
	}

	//排序
	private List sortStepByPreStep(List stepDTOlist, List preList) {
		// Rebuilds one chain from the predecessor links. preMap maps each step id to its
		// predecessor (with several rows, the last one read wins), and preSet holds the ids that
		// are some step's predecessor. The first step not in preSet is the tail; if every step is
		// in preSet, the last one read is used. The chain then follows preMap backwards and is
		// reversed. Example: steps 10, 11 and 12 with links 11→10 and 12→11 give tail 12 and chain
		// 12, 11, 10, returned as 10, 11, 12.
		Map preMap = new HashMap();
		Set preSet = new HashSet();
		Iterator it = preList.iterator();
		while(it.hasNext()){
			PreStepDTO preStepDTO = (PreStepDTO)it.next();
			preMap.put(String.valueOf(preStepDTO.getCurstepid()), preStepDTO.getPrestep());
			preSet.add(String.valueOf(preStepDTO.getPrestep().getStepid()));
		}
		
		
		String lastStepId = "";
		StepDTO lastStepDTO = null;
		
		Iterator it1 = stepDTOlist.iterator();
		while(it1.hasNext()){
			StepDTO stepDTO = (StepDTO)it1.next();
			lastStepId = String.valueOf(stepDTO.getStepid());
			lastStepDTO = stepDTO;
			if(!preSet.contains(lastStepId))
				break;
		}
		List list = new ArrayList();
		if(lastStepDTO != null)
			list.add(lastStepDTO);
		
		StepDTO stepDTO = (StepDTO)preMap.get(lastStepId);
		while(stepDTO != null){
			list.add(stepDTO);
			stepDTO = (StepDTO)preMap.get(String.valueOf(stepDTO.getStepid()));
		}
		//翻转
		Collections.reverse(list);
		return list;
	}

	/**
	 * Needs a non-null voucher, whose type supplies the table code for scope rules. An action is
	 * offered only if the user may enter its source step, may perform the action, and the action's
	 * conditions pass for this step and voucher.
	 */
	protected List getAvailableActionsForStep(StepDTO step, int user, VoucherDTO input) throws AppException {
		//获取表名
		VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String.valueOf(input.getVchtypeid()));
		String tablecode = vouchertype.getTable().getTablecode();
		
		List list = new ArrayList();

		WfDTO wf = findWfByID(step.getWfid());
		ActionDescDTO action = null;

		StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
		Iterator actionit = actionDescBO.findAllBySrcStep(stepdesc).iterator();
		while (actionit.hasNext()) {
			action = (ActionDescDTO) actionit.next();
			//检查工作步骤的进入权限
			if (!checkSelfPermission(user, action.getSrcstep(), wf.getWfdesc()))
				continue;
			//检查动作的执行权限
			if (!checkSelfPermission(user, action, wf.getWfdesc()))
				continue;
			//检查动作的执行条件
			if (!checkCondition(step, action, user, input,tablecode))
				continue;
			WfContextDTO context = new WfContextDTO(step, action, wf);

			list.add(context);
		}
		return list;
	}

	/**
	 * Matches finished and unfinished steps alike and returns the first hit. transition uses it to
	 * find the step that performed an action, because markFinished records the action id on the
	 * step.
	 */
	protected StepDTO getStepByAction(WfDTO wf, ActionDescDTO action) {
		String query = " from StepDTO step where step.wfid=? and step.actiondescid=? ";
		Object[] obj = { new Integer(wf.getWfid()), new Integer(action.getActiondescid()) };
		Iterator it = wfDAO.find(query, obj).iterator();
		if (it.hasNext())
			return (StepDTO) it.next();

		return null;
	}

	//返回单据后续的流程动作信息
	public List getNextStepInfo(VoucherDTO voucher) throws AppException {

		//获取表名
		VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String.valueOf(voucher.getVchtypeid()));
		String tablecode = vouchertype.getTable().getTablecode();
		
		List contexts = new ArrayList();
		WfDTO wf = findWfByID(voucher.getWfid());

		List steps = getCurrentSteps(wf);
		List actions;
		
		// Operation types are loaded once into a map keyed by type number, so each action costs a
		// map lookup instead of a service call.
		Map mapOperateType = new HashMap();
		List arrOperateType = paservice.findAllOperattype();
		for (int i=0;i<arrOperateType.size();++i)
		{
			OperatTypeDTO dto = (OperatTypeDTO) arrOperateType.get(i);
			mapOperateType.put(new Integer(dto.getOperattype()), dto);
		}
		Iterator itersteps = steps.iterator();
		while (itersteps.hasNext()) {
			StepDTO step = (StepDTO) itersteps.next();
			StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
			actions = actionDescBO.findAllBySrcStep(stepdesc);
			
			HashSet actset = new HashSet();
			Iterator iter = actions.iterator();
			while (iter.hasNext()) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				if (!checkStepStatus(step, action))
					continue;
				if (!action.getDeststep().compareTo(stepdesc))
					continue;
				if (action.getFuncid() == null)
					continue;
				int op = action.getFuncid().intValue();
				OperatTypeDTO oType = (OperatTypeDTO) mapOperateType.get(new Integer(op));
				if (oType == null)
					continue;
				if (oType.getMainaction() != 1)
					continue;

				if (!checkRuleCondition(action, voucher,tablecode))
					continue;
				WfContextDTO context = new WfContextDTO(null, action, wf);
				contexts.add(context);
				actset.add(action);
			}
			
			Object[] actArr = actset.toArray();
			for (int i=0,loopi=actArr.length;i<loopi;++i)
			{
				ActionDescDTO action = (ActionDescDTO) actArr[i];
				getNextStepInfo(actset, contexts, action, voucher,tablecode);
			}
		}
		return contexts;
	}

	/**
	 * Walks destinations depth-first. An action leaving the current destination is added when its
	 * compareTo test holds, its operation type is one of the listed numbers, and its rule accepts
	 * the voucher. The shared actset records every action already added, so an action is never
	 * added twice and cycles in the definition end the recursion. The contexts added here carry
	 * only the action.
	 */
	private void getNextStepInfo(HashSet actset, List contexts, ActionDescDTO action, VoucherDTO voucher,String tablecode) throws AppException {
		List actions;
		actions = actionDescBO.findAllBySrcStep(action.getDeststep());
		HashSet set = new HashSet();
		Iterator iter = actions.iterator();
		while (iter.hasNext()) {
			ActionDescDTO act = (ActionDescDTO) iter.next();
			if (!act.getDeststep().compareTo(action.getDeststep()))
				continue;
			int op = act.getFuncid().intValue();

			if (op != 1 
					&& op != 7
					&& op != 8
					&& op != 9
					&& op != 10
					&& op != 12)

				continue;
			if (!checkRuleCondition(act, voucher,tablecode))
				continue;
			if (actset.contains(act))
				continue;
			WfContextDTO context = new WfContextDTO(null, act, null);
			contexts.add(context);
			set.add(act);
			actset.add(act);
		}
		Iterator iteract = set.iterator();
		while (iteract.hasNext()) {
			ActionDescDTO a = (ActionDescDTO) iteract.next();
			getNextStepInfo(actset, contexts, a, voucher,tablecode);
		}
	}

	/**
	 * Resolves the running definition for the voucher type (AppException 100312 if none), derives
	 * the table code, and builds one WfContextDTO per accepted voucher for process.doProcess. Type
	 * 1 operations pick an action per voucher from its conditions, without a current step. Other
	 * operations keep only the permitted actions and match each voucher to a current step of its
	 * instance. Rejected vouchers are removed from the caller's inputs list, and an empty result
	 * returns without calling the process.
	 */
	public List doActions(int voucherTypeId, int operattype, boolean cancel, int user, int accuser, List inputs)
			throws AppException {
		WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(voucherTypeId);
		if (wfdesc == null) {
			throw new AppException("100312", new String[] { String.valueOf(voucherTypeId) }, null);
		}
		
		//获取表名
		VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String.valueOf(wfdesc.getVouchertype()));
		String tablecode = null;
		// Voucher code "9999" uses the fixed table T_GLRECORD; any other type takes its configured
		// table.
		if(vouchertype.getVchcode().equals("9999"))
		{
			tablecode = "T_GLRECORD";
		}else{
			tablecode = vouchertype.getTable().getTablecode();	
			
		}
		
		// Condition checks on steps run as the accrediting user when there is one, while the
		// contexts still record the acting user as caller.
		int realuser = accuser == 0 ? user : accuser;
		List contexts = new ArrayList();
		OperatTypeDTO operate = paservice.findOperattype(operattype);
		if (operate.getType() == 1) {
			ActionDescDTO action = null;
			List conditions = null;
			List tactions = actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);
			// Conditions are loaded once per action and stored on it before the voucher loop,
			// rather than being reloaded for each voucher.
			for (Iterator it = tactions.iterator(); it.hasNext();) {
				action = (ActionDescDTO) it.next();
				conditions = actionDescBO.findCondition(action.getActiondescid());
				action.setConditions(new HashSet(conditions));
			}
			for (Iterator iter = inputs.iterator(); iter.hasNext();) {
				VoucherDTO voucher = (VoucherDTO) iter.next();
				for (Iterator it = tactions.iterator(); it.hasNext();) {
					action = (ActionDescDTO) it.next();
					// The first action whose conditions accept the voucher is taken for it. No
					// step is passed because none has been chosen yet.
					if(checkCondition(null, action, user, voucher,tablecode,null))break;
				}
				WfContextDTO context = new WfContextDTO(null, action, null);
				context.setAccuser(accuser);
				context.setCaller(user);
				context.setVoucher(voucher);
				context.setVouchertype(voucherTypeId);
				context.setAuditOpinion(voucher.getAuditOpinion());

				contexts.add(context);
			}
		} else {
			List actions = actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);

            int curractions = actions.size();
            
            //先过滤权限 缓存动作及其执行权限表单据
            HashMap contextMap = new HashMap();
            HashMap actionMap = new HashMap();
            // Actions the user may not perform are removed from the list returned by actionDescBO,
            // and each remaining one gets an empty voucher set in actionMap. If all were removed,
            // a user-facing AppException is thrown; 100316 is thrown instead when the operation
            // has no actions in this definition at all.
            for (Iterator iteract = actions.iterator();iteract.hasNext();)
            {
            	ActionDescDTO act = (ActionDescDTO)iteract.next();
            	if(checkPermission(user,accuser,act,wfdesc)){
            		HashSet set = new HashSet();
            		actionMap.put(act, set);
            	}else{
                	iteract.remove();
            	}
            }
            
            if(actions.size()==0){
                if(curractions>0)throw new AppException("0","用户没有操作权限。");
            	throw new AppException("100316");
            }
            
            //过滤单据
			List dones = new ArrayList();
			for (Iterator iter = inputs.iterator(); iter.hasNext();) {
				VoucherDTO voucher = (VoucherDTO) iter.next();
				
				//判断工作流是否存在
				WfDTO wf = findWfByID(voucher.getWfid());
				if (wf == null) {
					iter.remove();
					continue;
				}
				
				//判断工作流状态
				if (operattype == 17) {//取消单据
					if (wf.getState() != 1 
							&& !(wf.getState() == 2 && cancel)){
						iter.remove();
						continue;
					}
				} else {//非取消单据
					if (wf.getState() != 1) {
						iter.remove();
						continue;
					}
				}

				// dones carries the vouchers accepted so far in this batch, so custom conditions
				// can judge the current voucher against them.
				WfContextDTO context = getCurrentStep(wf, actions, cancel, voucher, tablecode, realuser, dones);

				//取不到流程步骤，过滤掉这个单据
				if (context == null) {
					iter.remove();
					continue;
				}

				context.setVoucher(voucher);
				context.setCancel(cancel);
				context.setAccuser(accuser);
				context.setCaller(user);
				contextMap.put(voucher,context);
				context.setAuditOpinion(voucher.getAuditOpinion());
				((HashSet)actionMap.get(context.getAction())).add(voucher);
				dones.add(voucher);
			}

			//客户化条件过滤
			for (final Iterator iteract = actions.iterator();iteract.hasNext();)
            {
            	// Scope rules run per action over its whole voucher set. If the rule keeps fewer
            	// vouchers, the kept ones are removed from the set so only the rejected ones
            	// remain, and their contexts are dropped. Example: set {v1, v2, v3} with rule
            	// result {v1, v3} leaves {v2}, whose context is removed.
            	ActionDescDTO act = (ActionDescDTO)iteract.next();
            	HashSet set = (HashSet)actionMap.get(act);
            	Collection coll = checkRuleCondition(act, set,tablecode);
            	if(set.size()>coll.size()){
            		set.removeAll(coll);
            		for(Iterator itset = set.iterator();itset.hasNext();){
            			VoucherDTO voucher = (VoucherDTO)itset.next();
            			contextMap.remove(voucher);
            		}
            	}
            }
            
            // contextMap is keyed by voucher, so each voucher yields at most one context.
            contexts.addAll(contextMap.values());
		}
		
		if (contexts.size() == 0)
			return contexts;
		return process.doProcess(voucherTypeId,operattype,contexts);
	}

	//执行动作，并返回处理错误提示
	public HashMap doActions2(int voucherTypeId, int operattype, boolean cancel, int user, int accuser, List inputs)
			throws AppException {
		//查找单据类型默认的执行流程
		WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(voucherTypeId);
		// Like doActions, but it reports per-voucher problems instead of only dropping the
		// vouchers. The returned map always holds "errorinfo", a map from bill code to message,
		// and holds "wfcontext", the process result, only when at least one voucher was accepted.
		// Type 1 operations need exactly one matching, permitted action per voucher; otherwise
		// 100316 or 100317 aborts the whole call.
		if (wfdesc == null) {
			throw new AppException("100312", new String[] { String.valueOf(voucherTypeId) }, null);
		}
		
		//获取表名
		VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String.valueOf(voucherTypeId));
		HashMap result = new HashMap();
		HashMap errorinfo = new HashMap();
		String tablecode = null;
		if(vouchertype.getVchcode().equals("9999"))
		{
			tablecode = "T_GLRECORD";
		}else{
			tablecode = vouchertype.getTable().getTablecode();	
			
		}
		int realuser = accuser == 0 ? user : accuser;
		List contexts = new ArrayList();
		OperatTypeDTO operate = null;

		// An operattype of 0 or less names no operation. The last performed action of each
		// instance is then used, as handled further down.
		if (operattype > 0)
			operate = paservice.findOperattype(operattype);

		if (operattype > 0 && operate.getType() == 1) {
			ActionDescDTO action = null;
			List conditions = null;
			
			//查找满足单据动作条件的动作（不包含当前步骤等信息）
			List tactions = actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);
			
			//初始化动作的执行条件，避免多次访问数据库
			for (Iterator it = tactions.iterator(); it.hasNext();) {
				action = (ActionDescDTO) it.next();
				conditions = actionDescBO.findCondition(action.getActiondescid());
				action.setConditions(new HashSet(conditions));
			}
			
			//单据循环,操作类型针对每个单据有唯一动作
			for (Iterator iter = inputs.iterator(); iter.hasNext();) {
				VoucherDTO voucher = (VoucherDTO) iter.next();
				
				//查找满足单据动作条件的动作
				List canDoActions = new ArrayList();
				for (Iterator it = tactions.iterator(); it.hasNext();) {
					action = (ActionDescDTO) it.next();
					boolean isMatched = checkCondition(null, action, user, voucher,tablecode,null);
					if (isMatched && checkPermission(user,accuser,action,wfdesc)){						
						canDoActions.add(action);
					}
				}
				
				//判断是否找到了唯一的动作
				if(canDoActions.size() == 0)
				{
					throw new AppException("100316");
				}
				// More than one matching action makes the choice ambiguous, so 100317 is thrown
				// for the whole batch rather than for one voucher.
				if(canDoActions.size() > 1)
				{
					throw new AppException("100317");
				}
				action = (ActionDescDTO)canDoActions.get(0);
				
				//构造流程动作上下文
				WfContextDTO context = new WfContextDTO(null, action, null);
				context.setAccuser(accuser);
				context.setCaller(user);
				context.setVoucher(voucher);
				context.setVouchertype(voucherTypeId);
				context.setAuditOpinion(voucher.getAuditOpinion());

				contexts.add(context);
			}
		} else {
			//不需要判断是否单据唯一，只要是数量满足、符合条件的动作即可
			List actions = new ArrayList();

			HashMap contextMap = new HashMap();
			HashMap actionMap = new HashMap();
          
          //过滤单据
			List dones = new ArrayList();
			for (Iterator iter = inputs.iterator(); iter.hasNext();) {
				VoucherDTO voucher = (VoucherDTO) iter.next();
				
				//判断工作流是否存在
				WfDTO wf = findWfByID(voucher.getWfid());
				if (wf == null) {
					errorinfo.put(voucher.getBillcode(),
							"单据" + voucher.getBillcode() + "找不到对应的工作流实例。");
					iter.remove();
					continue;
				}
				
				//判断工作流状态
				if (operattype == 17) {//取消单据
					// For operation 17, a voucher is rejected only when its instance is suspended
					// (state 2) and cancel is not set. Other operations reject finished instances
					// (state 3) and any other state that is not running (state 1), each with its
					// own message.
					if (cancel || wf.getState() != 2) 
					{
						//满足条件：取消挂起或者工作流没有挂起
					}
					else
					{
						errorinfo.put(voucher.getBillcode(),
								"单据" + voucher.getBillcode() + "已被挂起。");
						iter.remove();
						continue;
					}
				} else {//非取消单据
					if(wf.getState() == 3)
					{
						errorinfo.put(voucher.getBillcode(),
								"单据" + voucher.getBillcode() + "已经处于终结状态，不能执行动作。");
						iter.remove();
						continue;
					}
					else if (wf.getState() != 1) {
						errorinfo.put(voucher.getBillcode(),
								"单据" + voucher.getBillcode() + "不是处于激活状态，不能执行动作。");
						iter.remove();
						continue;
					}
				}
				
				//获得用户的权限				
				if(wfdesc.getWfdescid() != wf.getWfdesc().getWfdescid() || actions.size()==0)
				{//如果需要则扩大操作权限
					wfdesc = wf.getWfdesc();
					
					//如果有传入操作类型，则扩充动作
					if(operattype > 0)
					{
						//在新的工作流中查找相关类型的动作
			            List tactions = actionDescBO.findActionByOperattype(wfdesc.getWfdescid(), operattype);
			            int currtationsize = tactions.size();
			            
			            //先过滤权限 缓存动作及其执行权限表单据			            	
			            for (Iterator iteract = tactions.iterator();iteract.hasNext();)
			            {
			            	ActionDescDTO act = (ActionDescDTO)iteract.next();
			            	if(checkPermission(user,accuser,act,wfdesc)){
			            		HashSet set = new HashSet();
			            		actionMap.put(act, set);
			            	}
			            	else
			            	{
			                	iteract.remove();
			            	}
			            }
				
						//找不到与权限、操作类型匹配的动作，则报错
			            if(tactions.size()==0){
			                if(currtationsize>0)
			                    throw new AppException("0","用户没有操作单据"+voucher.getBillcode()+"的权限。");
			                throw new AppException("100316");
			            }
			            
			           //合并老的动作和新动作
			           actions.addAll(tactions);						
					}					
				}
				
				WfContextDTO context = null;
				if (operattype <= 0) {
					// With no operation given, the instance's last non-cancel action is used, and
					// it joins the candidate list only when the user may perform it. An instance
					// without such an action aborts the call with 100316.
					ActionDescDTO act = findLastAction(wf.getWfid());
					if(act == null)
					{
                        throw new AppException("100316");
                     }
					if(checkPermission(user,accuser,act,wfdesc))
					{//如果有权限，则执行本步骤逆向过程
	            		HashSet set = new HashSet();
	            		actionMap.put(act, set);
	            		actions.add(act);
	            	}	
					
				}
						

				context = getCurrentStep(wf, actions, cancel, voucher, tablecode, realuser, dones);

				//取不到流程步骤，过滤掉这个单据
				if (context == null) {
					StringBuffer message = new StringBuffer(voucher.getBillcode());
					message.append("单据不能执行");
					if (cancel)
						message.append("取消");
					OperatTypeDTO operatTypeDTO = paservice.findOperattype(operattype);
					message.append(operatTypeDTO.getName());
					message.append("操作!");
					errorinfo.put(voucher.getBillcode(), message.toString());
					iter.remove();
					continue;
				}
				
				//挂起状态判断
				if ((!cancel || operattype != 17) && context.getStatus().endsWith("80")) {
					errorinfo.put(voucher.getBillcode(), "单据" + voucher.getBillcode() + "已被挂起。");
					iter.remove();
					continue;
				}
				
				//动作内部条件判断
				//如果不是取消，则要判断内部条件
				if (!cancel && !checkCondition(context.getStep(),context.getAction(),realuser, null, null) ) {
					errorinfo.put(voucher.getBillcode(), "单据" + voucher.getBillcode() + "不满足动作内部条件，不能执行动作。");
					iter.remove();
					continue;
				}

				context.setVoucher(voucher);
				context.setCancel(cancel);
				context.setAccuser(accuser);
				context.setCaller(user);
				context.setAuditOpinion(voucher.getAuditOpinion());
				contextMap.put(voucher,context);
				
				((HashSet)actionMap.get(context.getAction())).add(voucher);
				dones.add(voucher);
			}
          
          contexts.addAll(contextMap.values());
		}
		
		result.put("errorinfo", errorinfo);

		if (contexts.size() == 0)
			return result;
		List rs = process.doProcess(voucherTypeId,operattype,contexts);
		result.put("wfcontext", rs);

		return result;
	}

	/**
	 * Picks a current step of the instance and the action to run from it. Each unfinished step
	 * read from t_wfstep is tried against the actions in list order. An action already recorded on
	 * the step, or a type 1 action, matches at once; otherwise the step's description must be the
	 * action's destination when cancelling, or its source when not. Later steps keep being tried,
	 * so a match on a later step replaces an earlier one. Returns null when nothing matches.
	 */
	private WfContextDTO getCurrentStep(WfDTO wf, List actions, boolean cancel, VoucherDTO voucher, String tablecode, int user,
			List doneVoucher) throws AppException {
		WfContextDTO context = null;
		String query = " select /*+rule*/* from t_wfstep where done=? and wfid=? ";
		String queryc = "select count(step.stepid) from StepDTO step where step.actiondescid=? and step.done=? and step.wfid=?";
		List list = new ArrayList();
        list.add(Boolean.valueOf(false));
        list.add(String.valueOf(wf.getWfid()));
        Iterator iter = wfDAO.find(query, list).iterator();
		while (iter.hasNext()) {
			StepDTO step = (StepDTO) iter.next();
			StepDTO auditStepDTo = null;
			for (Iterator iteract = actions.iterator(); iteract.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iteract.next();
				if (step.getActiondescid()!=null && step.getActiondescid().intValue()==action.getActiondescid()) {
					context = new WfContextDTO(step, action, wf);
					break;
				} 
				
				if (action.getType() == 1) {
					context = new WfContextDTO(step, action, wf);
					break;
				} 
				
				int stepdescid = cancel ? action.getDeststep().getStepdescid() : action.getSrcstep().getStepdescid();
				if (step.getStepdescid().intValue() == stepdescid) {
					if (cancel) {
						// For a cancel, the latest effective step is found once per step. History
						// is walked newest first, with cancel steps counting +1 and normal steps
						// -1, and the first step that drives the count below 0 is the one not
						// undone. Example: newest-first cancel, X, Y gives 1, 0, -1, so Y is
						// chosen.
						if(auditStepDTo == null){
							List steps = getAllHistoryStep(wf.getWfid());
							if (steps != null) {
								int number = 0;
								Collections.reverse(steps);	//步骤反转
								Iterator stepIt = steps.iterator();
								while(stepIt.hasNext()){
									auditStepDTo = (StepDTO)stepIt.next();
									if(auditStepDTo.isCancelflag())number++;
									else number--;
									if(number<0)break;
								}
							}
						}
						//取消，检查上一步骤是否是该动作
						if (action.getEndstatus().equalsIgnoreCase(step.getStatus()) &&
								auditStepDTo.getActiondescid().intValue()==action.getActiondescid()) {
							Object[] param = {new Integer(action.getActiondescid()),true,new Integer(wf.getWfid())};
							Object objCount = wfDAO.find(queryc,param).iterator().next();
							int iCount = Integer.parseInt(objCount.toString());
							if(iCount > 0){
								context = new WfContextDTO(step, action, wf);
								break;
							}
						}
 					} else {
						if (checkCondition(step, action, user, voucher,tablecode,doneVoucher)) {
							context = new WfContextDTO(step, action, wf);
							break;
						}
					}
				}
			}
		}
		return context;
	}

	/**
	 * Groups contexts by action, separately for forward and cancel runs; the HashMap keys rely on
	 * ActionDescDTO equality. All forward groups run before all cancel groups, and the contexts
	 * are returned in that order. A null or empty list returns a new empty list.
	 */
	public List doProcess(List wfContextList) throws AppException {
		if (wfContextList == null || wfContextList.size() == 0) {
			return new ArrayList();
		}

		HashMap actmap = new HashMap();
		HashMap celactmap = new HashMap();
		List rs = new ArrayList();
		for (Iterator iter = wfContextList.iterator(); iter.hasNext();) {
			WfContextDTO context = (WfContextDTO) iter.next();
			ActionDescDTO action = context.getAction();
			if (context.isCancel()) {
				List list = (List) celactmap.get(action);
				if (list == null) {
					list = new ArrayList();
					celactmap.put(action, list);
				}
				list.add(context);
			} else {
				List list = (List) actmap.get(action);
				if (list == null) {
					list = new ArrayList();
					actmap.put(action, list);
				}
				list.add(context);
			}
		}
		if (actmap.keySet().size() > 0) {
			for (Iterator iter = actmap.keySet().iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				List list = (List) actmap.get(action);
				list = transition(list, action);
				rs.addAll(list);
			}
		}
		if (celactmap.keySet().size() > 0) {
			for (Iterator iter = celactmap.keySet().iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				List list = (List) celactmap.get(action);
				list = cancelTransition(list, action);
				rs.addAll(list);
			}
			return rs;
		}
		return rs;
	}

	/**
	 * Decides once, for the whole group, whether the action completes the instance. It does when
	 * the action is marked finish, has no destination, its destination has no outgoing actions, or
	 * the destination step has type 4. The null checks come first in the condition, so getType is
	 * reached only when there is a destination.
	 */
	protected List transition(List wfContextList, ActionDescDTO action) throws AppException {
		boolean completed = false;
		List srclist = null;
		List destlist = null;
		srclist = action.getDeststep() == null ? null : actionDescBO.findAllBySrcStep(action.getDeststep());
		destlist = action.getDeststep() == null ? null : actionDescBO.findAllByDestStep(action.getDeststep());

		if (action.isFinish() || srclist == null || srclist.isEmpty() || action.getDeststep().getType() == 4) {
			completed = true;
		}

		//新增子流程处理
		if (action.getType() == 2) {
			WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());

			Iterator iter = wfContextList.iterator();

			while (iter.hasNext()) {
				WfContextDTO context = (WfContextDTO) iter.next();

				DTOLogger.log("transition", "新增工作流开始..." + context.toString(), WfBO.class);

				VoucherDTO input = context.getVoucher();
				HashMap values = createWorkflow(context.getCaller(), input.getVchtypeid(), wfdesc);
				WfDTO wf = (WfDTO) values.get("wf");

				input.setWfid(wf.getWfid());
				List details = input.getDetails();
				if (details != null && details.size() > 0) {
					for (int i = 0; i < details.size(); i++) {
						VoucherDTO detail = (VoucherDTO) details.get(i);
						detail.setWfid(wf.getWfid());
					}
				}
				StepDTO step = (StepDTO) values.get("step");
				context.setWf(wf);
				context.setStep(step);

				DTOLogger.log("transition", "新增工作流结束..." + context.toString(), WfBO.class);
			}
		}

		Iterator iter = wfContextList.iterator();
		while (iter.hasNext()) {
			WfContextDTO context = (WfContextDTO) iter.next();

			DTOLogger.log("transition", "工作流开始..." + context.toString(), WfBO.class);

			transition(context, action, completed, srclist, destlist);

			DTOLogger.log("transition", "工作流结束..." + context.toString(), WfBO.class);
		}
		return wfContextList;
	}

	/**
	 * Finishes the context's step with the action and creates successors according to the
	 * destination type, or closes the instance when completed is set. It also fills the context
	 * with status, bill status, completion flags and accounting node for the process.
	 */
	private void transition(WfContextDTO context, ActionDescDTO action, boolean completed, List srclist, List destlist) {		
		//完成当前步骤，按目标步骤类型增加新步骤
		Set steps = new HashSet();
		int user = context.getCaller();

		WfDTO wf = context.getWf();
		StepDTO step = context.getStep();
		StepDTO newstep = null;
		
		//删除动作按系统设置删除流程
		if (action.getFuncid() != null && action.getFuncid().intValue() == 2) {
			SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("wf_delete_action_config");
			if (systemSetDTO != null && "1".equals(systemSetDTO.getParamdata())) {
				deleteAll(wf.getWfid());
				return;
			}
		}
		String status = null;

		// End status "91" keeps the current step's status. "92" takes the status of the step two
		// predecessors back, through the first PreStepDTO row at each level, so such a step needs
		// two levels of predecessors. Any other end status is used as it is.
		if (action.getEndstatus().equalsIgnoreCase("91")) {
			status = step.getStatus();
		}
		if (action.getEndstatus().equalsIgnoreCase("92")) {
			StepDTO prestep = ((PreStepDTO)findPreStep(step.getStepid()).get(0)).getPrestep();
			StepDTO preprestep = ((PreStepDTO)findPreStep(prestep.getStepid()).get(0)).getPrestep();
			status = preprestep.getStatus();
		}
		
		if (status == null) {
			status = action.getEndstatus();
		}
		
		markFinished(step, action, user, status, context.getAuditOpinion());

		if (completed) {
			context.setWfruningstatus((byte) 3);
			context.setBussistate(true);
			// A completing action flagged for cancel still creates a step at the destination,
			// linked to the finished step, and leaves the instance state unchanged. Otherwise the
			// instance moves to state 3.
			if (action.isCancelflag()) {
				//增加收回步骤
				wf.setBussistate(true);
				wfDAO.update(wf);
				steps.add(step);
				newstep = createNewStep(wf, action.getDeststep(), null, status, steps, 0);
			} else {
				wf.setBussistate(true);
				wf.setState((byte) 3);
				wfDAO.update(wf);
			}
		} else {
			// A type 0 destination gets one step. Type 1 gets one step per outgoing action of the
			// destination, each bound to that action so getCurrentStep can find it. Type 2 waits
			// until every incoming action has a finished step, then creates one step whose
			// predecessors are all of them. Example: with incoming actions a and b, if only a is
			// done no step is created; once b is done, both steps become predecessors.
			switch (action.getDeststep().getType()) {
			case 0:
				steps.add(step);
				newstep = createNewStep(wf, action.getDeststep(), null, status, steps, 0);
				//如果是自动步骤直接将步骤的办理人设为当前操作人
				if (action.getDeststep().isAuto()) {
					newstep.setCaller(user);
					wfDAO.update(newstep);
				}
				break;
			case 1:
				steps.add(step);
				for (Iterator iterator = srclist.iterator(); iterator.hasNext();) {
					ActionDescDTO nextaction = (ActionDescDTO) iterator.next();
					createNewStep(wf, action.getDeststep(), nextaction, status, steps, 0);
				}
				break;
			case 2:
				boolean done = true;
				for (Iterator iterator = destlist.iterator(); iterator.hasNext();) {
					ActionDescDTO preaction = (ActionDescDTO) iterator.next();
					StepDTO prestep = getStepByAction(wf, preaction);
					if (prestep == null) {
						done = false;
						continue;
					}
					boolean isDone = prestep.isDone();
					if (isDone) {
						steps.add(prestep);
					} else {
						done = false;
					}
				}
				if (done) {
					createNewStep(wf, action.getDeststep(), null, status, steps, 0);
				}
				break;
			default:
				break;
			}
			// Any non-completing transition puts the instance back into state 1, whatever state it
			// was in before.
			if (wf.getState() != 1) {
				changeState(wf, (byte) 1);
			}
			context.setBussistate(false);
		}
		context.setStatus(status);
		context.setBillstatus(new Integer(action.getDeststep().getStepdescid()));
		//按动作设置需生成凭证的节点
		if (action.getType() == 3) {
			ActionDescDTO newact = actionDescBO.findStartAction(wf.getWfdesc(), 1);
			if (newact != null) {
				context.setKeepacct(newact.getKeepacct());
			}
		}

		//合并工作流
		if (action.getFuncid().intValue() == 11 && action.getDeststep().getType() == 3) {
			changeState(wf, (byte) 3);
			if (context.getPrewfids() != null) {
				int[] prewfids = context.getPrewfids();
				for (int i = 0; i < prewfids.length; i++) {
					int wfid = prewfids[i];
					WfDTO temp = findWfByID(wfid);
					changeState(temp, (byte) 1);
				}
			}
		}

		if (Globals.DEBUG) {
			LogHelper.log("运行工作流", "执行工作流" + step.getWfid() + "动作" + action.getName());
		}
	}

	/**
	 * Works out the accounting node for all contexts from the action's keepacct item in dictionary
	 * FLOWACCTNODE. Codes "1" and "3" keep the item itself. Any other code is replaced by the item
	 * whose code is that code with a leading minus, and AppException 100311 is thrown when none
	 * exists. Example: item code "2" leads to the item with code "-2". With no keepacct, or no
	 * matching item, the node stays null.
	 */
	protected List cancelTransition(List wfContextList, ActionDescDTO action) throws AppException {
		Integer node = null;
		Integer accnode = action.getKeepacct();
		if (accnode != null) {

			List elementList = dicservice
					.findElementCodeByElement("FLOWACCTNODE", EnumItemDTO.class, "itemid=" + accnode.intValue());

			EnumItemDTO item = null;
			if (elementList != null && elementList.size() > 0) {
				item = (EnumItemDTO) elementList.get(0);
			}
			if (item != null) {
				String code = item.getCode();
				if (code.equalsIgnoreCase("1") || code.equalsIgnoreCase("3")) {
					node = accnode;
				} else {
					//查找对应的取消记账枚举值，其code为原code的负数
					List tempList = dicservice.findElementCodeByElement("FLOWACCTNODE", EnumItemDTO.class, "code='-" + code
							+ "'");
					if (tempList != null && tempList.size() > 0) {
						EnumItemDTO item2 = (EnumItemDTO) tempList.get(0);
						node = new Integer(item2.getItemid());
					} else {
						throw new AppException("100311");
					}
				}
			}
		}

		for (Iterator iter = wfContextList.iterator(); iter.hasNext();) {
			WfContextDTO context = (WfContextDTO) iter.next();

			DTOLogger.log("cancelTransition", "工作流开始..." + context.toString(), WfBO.class);

			cancelTransition(context, action, node);

			DTOLogger.log("cancelTransition", "工作流开始..." + context.toString(), WfBO.class);
		}
		return wfContextList;
	}

	/**
	 * Undoes the action. It marks the current step done as a cancel step with the restored status,
	 * then creates a new step at the action's source linked to it, and reports the source step id
	 * as bill status.
	 */
	private void cancelTransition(WfContextDTO context, ActionDescDTO action, Integer node) throws AppException {
		Set steps = new HashSet();
		int user = context.getCaller();
		WfDTO wf = context.getWf();
		//如果流程已完成，则更新为未完成
		if(wf.isBussistate()) {
			wf.setBussistate(false);
			wfDAO.update(wf);
			context.setBussistate(false);
		}
		
		StepDTO step = context.getStep();

		String status = null;

		// 如果为切换时，步骤的状态不应该是正常事务的状态，应该是恢复成切换前的状态。
		if (action.getEndstatus().equalsIgnoreCase("80")) {
			//取出切换前步骤的状态
			status = rebackStatus(wf, status);
		} else if (action.getEndstatus().equalsIgnoreCase("91")) {
			status = step.getStatus();
		} else if (action.getStartstatus() != null && !action.getStartstatus().equalsIgnoreCase("92")) {
			status = action.getStartstatus();
		} else {
			status = rebackStatus(wf, status);
		}
		
		//查找本步骤的前一个步骤
		StepDTO prestep = findPreStep(action, step);
		//完成当前步骤
		step.setEnddate(SysDateDAO.getSysDate());
		step.setDone(true);
		step.setActiondescid(new Integer(action.getActiondescid()));
		step.setStatus(status);
		step.setCaller(user);
		step.setAuditOpinion(context.getAuditOpinion());
		step.setCancelflag(true);
		wfDAO.update(step);
		if (prestep != null) {
			context.setPrestepid(prestep.getStepid());
		}
		context.setKeepacct(node);
		context.setStatus(status);
		context.setBillstatus(new Integer(action.getSrcstep().getStepdescid()));

		//生成新的步骤
		steps.add(step);
		createNewStep(wf, action.getSrcstep(), null, status, steps, 0);

		LogHelper.log("运行工作流", "完成工作流" + wf.getWfid() + "取消动作" + action.getName());
	}

	/**
	 * Finds the newest step of this instance that ran the action with its end status, and returns
	 * the status of that step's first predecessor. Returns the action's end status when no such
	 * step exists.
	 */
	private String findPreActionStepStatus(ActionDescDTO action, StepDTO step) {
		String query = "from StepDTO step where step.actiondescid = ? and step.status = ? and step.wfid = ? order by step.stepid desc";
		Object[] param = { new Integer(action.getActiondescid()), action.getEndstatus(),new Integer(step.getWfid())};
		List steps =  wfDAO.find(query,param);
		if(steps.isEmpty())
			return action.getEndstatus();
		
		StepDTO s = (StepDTO)steps.get(0);
		List presteps = findPreStep(s.getStepid());
		PreStepDTO pre = (PreStepDTO)presteps.get(0);
		StepDTO prestep = pre.getPrestep();
		
		return prestep.getStatus();
	}

	/**
	 * Uses the same newest-first count as the cancel check in getCurrentStep, with cancel steps +1
	 * and normal steps -1, but stops below -1, so it reaches the effective step before the latest
	 * effective one. Example: newest-first N1, N2, N3 gives -1, -2 and returns N2's status; C, N1,
	 * N2, N3 gives 1, 0, -1, -2 and returns N3's. Without a break the oldest step's status is
	 * returned, and a null history returns the passed status.
	 */
	private String rebackStatus(WfDTO wf, String status) {
		List stepHistory = getAllHistoryStep(wf.getWfid());
		
		if (stepHistory != null) {
			int number = 0;
			
			Collections.reverse(stepHistory);
			StepDTO auditStepDTo = null;
			Iterator stepIt = stepHistory.iterator();
			while(stepIt.hasNext()){
				auditStepDTo = (StepDTO) stepIt.next();
				if(auditStepDTo.isCancelflag())number++;
				else number--;
				if(number<-1)break;
			}
			status = auditStepDTo.getStatus();
			return status;
		}
		return status;
	}

	/**
	 * Records completion on the step (end date, done flag, action, final status, caller and audit
	 * opinion) and saves it in one update.
	 */
	protected void markFinished(StepDTO step, ActionDescDTO action, int user, String endstatus, String auditopinion) {
		step.setEnddate(SysDateDAO.getSysDate());
		step.setDone(true);
		step.setActiondescid(new Integer(action.getActiondescid()));
		step.setStatus(endstatus);
		step.setCaller(user);
		step.setAuditOpinion(auditopinion);
		wfDAO.update(step);

		if (Globals.DEBUG) {
			LogHelper.log("运行工作流", "完成工作流" + step.getWfid() + "动作" + action.getName());
		}
	}

	/**
	 * Joins instances. It finds the steps of the given instances that no PreStepDTO row names as a
	 * predecessor, links each context's step to all of them, then sets those instances to state 3.
	 * The clause starts with wfid = -1 so each id can append an " or " term. transition later sets
	 * instances listed in a context's prewfids back to state 1 for funcid 11 actions.
	 */
	public void doJoin(List wfContextList, int[] wfids) {
		StringBuffer query = new StringBuffer();
		query.append("from StepDTO step where");
		query.append(" not exists(from PreStepDTO pre where pre.prestep = step)");
		query.append(" and ( step.wfid = -1");
		ArrayList values = new ArrayList();
		for (int i = 0; i < wfids.length; i++) {
			query.append(" or step.wfid = ?");
			values.add(new Integer(wfids[i]));
		}
		query.append(")");
		List steps = wfDAO.find(query.toString(), values.toArray());
		Iterator iter = wfContextList.iterator();
		while (iter.hasNext()) {
			WfContextDTO context = (WfContextDTO) iter.next();
			StepDTO currstep = context.getStep();
			Iterator stepiter = steps.iterator();
			while (stepiter.hasNext()) {
				StepDTO pre = (StepDTO) stepiter.next();
				PreStepDTO prestep = new PreStepDTO();
				prestep.setCurstepid(currstep.getStepid());
				prestep.setPrestep(pre);
				wfDAO.create(prestep);
			}
		}
		for (int i = 0; i < wfids.length; i++) {
			WfDTO wf = findWfByID(wfids[i]);
			wf.setState((byte) 3);
			wfDAO.update(wf);
		}
	}

	//其他处理
	public void autoDoAction() {

		// Uses the {s.*} entity alias syntax with alias "s", mapped to StepDTO. It selects
		// unfinished steps whose description is automatic and whose start date plus the
		// description's days is not after the database sysdate.
		StringBuffer query = new StringBuffer();
		query.append("select {s.*} from t_wfstep {s}, t_wfstepdesc sdesc ");
		query.append(" where s.stepdescid = sdesc.stepdescid ");
		query.append(" and sdesc.auto = 1 and s.startdate+sdesc.days <= sysdate ");
		query.append(" and s.done = 0 ");
		//目前没有可以执行的步骤.
		List list = wfDAO.createSQLQuery(query.toString(), "s", StepDTO.class);
		for (Iterator iter = list.iterator();iter.hasNext();)
		{
			try {
				StepDTO step = (StepDTO)iter.next();
				
				VoucherDTO input = null;
				if (input == null)
				{
					throw new AppException("100306");
				}
				List l = getAvailableActionsForStep(step, step.getCaller(), input);
				
				
				Iterator it = l.iterator();
				if(it.hasNext()){
					WfContextDTO context = (WfContextDTO) it.next();
				    ActionDescDTO action = context.getAction();
				}
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Among the actions of the instance's definition that have the requested operation type, one
	 * whose id is recorded on the step wins at once. Otherwise, actions leaving the step's
	 * description whose status parameters accept the step status qualify, and the last such action
	 * in list order is returned. Null means none qualifies.
	 */
	protected ActionDescDTO getActionByOperattype(int operattype, StepDTO step) {
		WfDTO wf = findWfByID(step.getWfid());
		List actions = actionDescBO.findAllByWf(wf.getWfdesc().getWfdescid());
		ActionDescDTO action = null;
		ActionDescDTO a;
		for (Iterator iter = actions.iterator(); iter.hasNext();) {
			a = (ActionDescDTO) iter.next();
			if (a.getFuncid() == null)
				continue;
			if (a.getFuncid().intValue() == operattype) {
				if (step.getActiondescid() != null&&step.getActiondescid().intValue() == a.getActiondescid()) {
					action = a;
					break;
				}
				if(step.getStepdescid().intValue()!=a.getSrcstep().getStepdescid()) {
					continue;
				}
				if(checkActionStatusparams(a, step)){
					action = a;
				}
			}
		}
		return action;
	}
	
	/**
	 * Unlike checkActionEndStatus, one accepting condition is enough here. It returns true when
	 * any condition has a blank parameter or one listing the step status, or when there are no
	 * conditions.
	 */
	private boolean checkActionStatusparams(ActionDescDTO action, StepDTO step) {
		boolean cond = false;

		if (action.getConditions().size() != 0) {
			Iterator iter = action.getConditions()
					.iterator();
			while (iter.hasNext()) {
				ConditionDescDTO condition = (ConditionDescDTO) iter.next();
				if (condition.getParam() == null
						|| condition.getParam().length() <= 0) {
					cond = true;
				} else {
					String[] result = condition.getParam()
							.split("\\s");
					for (int x = 0; x < result.length; x++) {
						if (result[x]
								.equalsIgnoreCase(step
										.getStatus())) {
							cond = true;
							break;
						}
					}
				}
			}
		} else {
			cond = true;
		}
		return cond;
	}

	/**
	 * For each voucher, finds the first unfinished step of its instance, picks one available
	 * operation and sets opertype and operenabled, then walks back through predecessors to set
	 * lastopertype. Vouchers without an unfinished step are left unchanged, and the same list is
	 * returned.
	 */
	public List nextOperate(List vch, UserDTO user, int accuser) throws AppException {
		String query = "from StepDTO s where s.done = ? and s.wfid = ?";
		String querypre = "select p.prestep.actiondescid,p.prestep.stepid from PreStepDTO p where p.curstepid = ?";
		List steps;
		int userid = user.getUserid();
		int realuser = accuser > 0 ? accuser : userid;

		Boolean boo = new Boolean(false);

		StepDTO step;
		StepDescDTO stepdesc;
		OperatTypeDTO operatype;
		HashMap stepopermap = new HashMap();
		HashMap vouchertable = new HashMap();

		for (Iterator iter = vch.iterator(); iter.hasNext();) {
			VoucherDTO voucher = (VoucherDTO) iter.next();
			Integer wfid = new Integer(voucher.getWfid());
			Object[] param = { boo, wfid };
			steps = wfDAO.find(query, param);
			if (steps.size() == 0) {
				continue;
			}
			step = (StepDTO) steps.get(0);
			stepdesc = stepDescBO.find(step.getStepdescid());
			//查询出节点上所有的操作.
			if (stepopermap.get(step.getStepdescid()) == null) {
				List actions = actionDescBO.findAllBySrcStep(stepdesc);
				HashMap opermap = new HashMap();
				HashMap actopermap = new HashMap();
				for (Iterator actiter = actions.iterator(); actiter.hasNext();) {
					ActionDescDTO action = (ActionDescDTO) actiter.next();
					//每一步仅考虑基本动作
					if (action.getMainactiondescid() != null)
						continue;
					Integer operid = action.getFuncid();
					if (actopermap.keySet().contains(operid)) {
						((HashSet) actopermap.get(operid)).add(action);
						continue;
					}
					if (operid == null)
						continue;
					operatype = paservice.findOperattype(operid);
					opermap.put(operid, operatype);
					HashSet set = new HashSet();
					set.add(action);
					actopermap.put(operid, set);
				}
				stepopermap.put(step.getStepdescid(), opermap);
				stepopermap.put(stepdesc, actopermap);
			}

			HashMap opermap = (HashMap) stepopermap.get(step.getStepdescid());
			HashMap actopermap = (HashMap) stepopermap.get(stepdesc);
			Integer operid;
			ActionDescDTO nextAction = null;
			// Operations are tried in HashMap order. Within one operation, the first action whose
			// status parameters and rule accept the voucher is chosen. It is enabled only if the
			// user may perform it and its named user rules pass for the effective user; otherwise
			// it is marked disabled.
			for (Iterator omiter = opermap.keySet().iterator(); omiter.hasNext();) {
				operid = (Integer) omiter.next();
				operatype = (OperatTypeDTO) opermap.get(operid);
				//操作有效，return.
				boolean flag = false;
				//程序中影响因素过多，逻辑判断过于复杂,故检测是否真实存在这样的操作。
				HashSet set = (HashSet) actopermap.get(operid);
				for (Iterator actiter = set.iterator(); actiter.hasNext();) {
					ActionDescDTO action = (ActionDescDTO) actiter.next();
					String vouchertypeid = String.valueOf(voucher.getVchtypeid());
					String tablecode = null;
					// Table codes are cached per voucher type id, so each type is looked up from
					// the service once per call.
					if(vouchertable.get(vouchertypeid) == null)
					{
						VoucherTypeDTO vouchertype = paservice.findVchTypeByID(vouchertypeid);
						tablecode = vouchertype.getTable().getTablecode();
						vouchertable.put(vouchertypeid, tablecode);
					}
					tablecode = (String)vouchertable.get(vouchertypeid);
					
					if (!checkStepStatus(step, action))
						continue;
					if(!this.checkRuleCondition(action, voucher,tablecode))
						continue;
					
					nextAction = action;
					voucher.setOpertype(operid);
					WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());
					if (checkPermission(userid, accuser, action, wfdesc) && this.checkInnerCondition(realuser, step, action)) {
						voucher.setOperenabled(true);
					}
					else
					{
						voucher.setOperenabled(false);
					}
					flag = true;
					break;
				}
				if (flag)
					break;
			}

			Integer curstepid = new Integer(step.getStepid());
			// Walks predecessor rows back from the current step. A row whose action is not the
			// chosen next action, and which leads into that action's source step, qualifies; it
			// sets lastopertype when it has an operation, and the walk then ends, with the last
			// qualifying row winning. If no row qualifies, the walk continues from the last row's
			// predecessor, and it stops at a step with no rows. With no next action, every row
			// qualifies.
			while (true) {
				List prelist = wfDAO.find(querypre, curstepid);
				int actionid;
				Integer prestepid = null;
				if (prelist.isEmpty())
					break;
				boolean find = false;
				for (Iterator preiter = prelist.iterator(); preiter.hasNext();) {
					Object[] values = (Object[]) preiter.next();
					actionid = ((Integer) values[0]).intValue();
					prestepid = (Integer) values[1];
					ActionDescDTO preaction = actionDescBO.find(actionid);
					if ((nextAction != null && preaction.getActiondescid() == nextAction.getActiondescid())
							|| (nextAction != null && preaction.getDeststep().getStepdescid() != nextAction.getSrcstep()
									.getStepdescid())) {
						continue;
					}
					if (preaction.getFuncid() != null)
						voucher.setLastopertype(preaction.getFuncid());
					find = true;
				}
				//根据情况上一步骤有可能出现多件以上，此时会出现问题，只能采取控制流程，否则无法区分.
				if (find)
					break;
				curstepid = prestepid;
			}
		}
		return vch;
	}

	/**
	 * Moves every overdue instance found by the DAO to state 3 and saves them all in one updateAll
	 * call.
	 */
	public void autoFinishWf() {
		SecureUtil.regUser();
		List wfs = wfDAO.findOverdueWf();
		for (Iterator iter = wfs.iterator(); iter.hasNext();) {
			WfDTO wf = (WfDTO) iter.next();
			wf.setState((byte) 3);
		}
		wfDAO.updateAll(wfs);
	}

	//SET&GET
	/**
	 * @param process
	 */
	public void setProcess(IWfProcess process) {
		// The process receives the context lists built by doActions and doActions2.
		this.process = process;
	}
	public IWfProcess getProcess() {
		return this.process;
	}

	/**
	 * @param actionDescBO The actionDescBO to set.
	 */
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	/**
	 * @param stepDescBO The stepDescBO to set.
	 */
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	/**
	 * @param userBO The userBO to set.
	 */
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}

	/**
	 * @param wfDAO The wfDAO to set.
	 */
	public void setWfDAO(IWfDAO wfDAO) {
		this.wfDAO = wfDAO;
	}


	/**
	 * @param wfDescBO The wfDescBO to set.
	 */
	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}

	public IScopeRuleService getScopeRule() {
		return scopeRule;
	}
	public void setScopeRule(IScopeRuleService scopeRule) {
		this.scopeRule = scopeRule;
	}

	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}
	
	public ActionDescBO getActionDescBO() {
		return this.actionDescBO;
	}

	public StepDescBO getStepDescBO() {
		return this.stepDescBO;
	}

	public WfDescBO getWfDescBO() {
		return this.wfDescBO;
	}

	/** 为了取出单据表名，增加对IPaService的引用
	 * @param paservice
	 */
	public void setPaservice(IPaService paservice){
		this.paservice = paservice;
	}
	/** 获得IPaService的引用
	 */
	public IPaService getPaservice(){
		return this.paservice;
	}


	/**
	 * @param accreditService The accreditService to set.
	 */
	public void setAccreditService(IAccreditBPO accreditService) {
		this.accreditService = accreditService;
	}

	/**
	 * @return Returns the accreditService.
	 */
	public IAccreditBPO getAccreditService() {
		return accreditService;
	}

	/**
	 * @param menuBO The menuBO to set.
	 */
	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	/**
	 * @return Returns the menuBO.
	 */
	public MenuBO getMenuBO() {
		return menuBO;
	}

	/**
	 * @return Returns the wfStatusBO.
	 */
	public WfStatusBO getWfStatusBO() {
		return wfStatusBO;
	}
	/**
	 * @param wfStatusBO The wfStatusBO to set.
	 */
	public void setWfStatusBO(WfStatusBO wfStatusBO) {
		this.wfStatusBO = wfStatusBO;
	}

	/**
	 * @param wfCustomConditionBO The wfCustomConditionBO to set.
	 */
	public void setWfCustomConditionBO(WfCustomConditionBO wfCustomConditionBO) {
		this.wfCustomConditionBO = wfCustomConditionBO;
	}

	/**
	 * @return Returns the wfCustomConditionBO.
	 */
	public WfCustomConditionBO getWfCustomConditionBO() {
		return wfCustomConditionBO;
	}

	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
}
