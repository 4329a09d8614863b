/*
 * Maintains workflow action definitions: it validates, creates, updates and deletes them through
 * the action DAO, and answers lookups from DAO-held cache maps keyed by step id or by workflow id
 * and operation type. Each create, update and delete ends by flushing the DAO's action cache.
 * Creating or updating a type-2 action pushes its keepacct onto every action of the same workflow
 * whose funcid is 2, through nested updates. Setting or clearing the untread flag creates or
 * deletes a paired action that runs the other way between the same two steps. Built-in modify,
 * delete, suspend, untread, audit and convey actions are filled with fixed values and go through
 * createActionDesc, so they pass the same checks.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vchfunction.bo.VchFunctionBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 动作定义业务逻辑类
 */
public class ActionDescBO {

	/**
	 * 动作DAO对象
	 */
	private IActionDescDAO actionDescDAO;
	/**
	 * 凭证功能Bo
	 */
	private VchFunctionBO vchfunctionBO;
	/**
	 * 数据字典服务Bo
	 */
	private IDictionaryService dictionaryService;
	/** 条件规则配置BO */
	private ConditionRuleCfgBO conditionRuleCfgBO;
	/** 环节定义业务逻辑类 */
	private StepDescBO stepDescBO;

	/**
	 * 取开始动作集合
	 * 
	 * @return
	 */
	private Map getStartActions() {
		// The three getters return the map the DAO keeps under each cache name; the put helpers
		// below write straight into the returned map.
		return actionDescDAO.getActionsFromCache("actionStart");
	}

	/**
	 * 取源环节动作集合
	 * 
	 * @return
	 */
	private Map getSrcActions() {
		return actionDescDAO.getActionsFromCache("actionSrc");
	}

	/**
	 * 取目标环节动作集合
	 * 
	 * @return
	 */
	private Map getDescActions() {
		return actionDescDAO.getActionsFromCache("actionDesc");
	}

	/**
	 * 增加开始动作集合
	 * 
	 * @param key
	 * @param actions
	 */
	private void putInStartActions(String key, Object actions) {
		// Start actions use the key format read by findStartAction, so workflow 5 with operation
		// type 3 is stored under "5-3".
		Map map = getStartActions();
		map.put(key, actions);
	}

	/**
	 * 增加源环节动作集合
	 * 
	 * @param actions
	 */
	private void putInSrcActions(StepDescDTO stepDesc, List actions) {
		Map map = getSrcActions();
		// Keyed by the step id as a string, so step 42 is stored under "42", the same key
		// findAllBySrcStep reads.
		map.put(String.valueOf(stepDesc.getStepdescid()), actions);
	}

	/**
	 * 增加目标环节动作集合
	 * 
	 * @param actions
	 */
	private void putInDescActions(StepDescDTO stepDesc, List actions) {
		Map map = getDescActions();
		// Same key format as the source map, read back by findAllByDestStep.
		map.put(String.valueOf(stepDesc.getStepdescid()), actions);
	}

	/**
	 * 清除动作集合
	 * 
	 */
	private void flushCache() {
		actionDescDAO.flushActionCache();
	}

	/**
	 * 校验动作约束条件
	 * 
	 * @param action
	 * @throws AppException
	 */
	private void checkAction(ActionDescDTO action) throws AppException {
		// A blank name such as "  " fails the trim check, so the length test adds nothing beyond
		// it.
		if (action.getName() == null || action.getName().trim().equals("")
				|| action.getName().length() <= 0)
			throw new AppException("100205");// 名称不能为空
		// A workflow id of 0 counts as unset.
		if (action.getWfdescid() == 0)
			throw new AppException("100208");// 所属流程不能为空
		if (action.getDeststep() == null)
			throw new AppException("100213");// 目标环节不能为空
		// Type 0 reads the source step's type with no null check, so a source step must be set for
		// this branch.
		if (action.getType() == 0) {
			// Only the first condition returned by the iterator is inspected; it must have no
			// name, no param and no positive rule id.
			if (action.getSrcstep().getType() == 1
					&& !action.getConditions().isEmpty()) {
				ConditionDescDTO con = (ConditionDescDTO) action
						.getConditions().iterator().next();
				if (con.getName() != null)
					throw new AppException("100201");
				if (con.getParam() != null)
					throw new AppException("100201");
				if (con.getRuleid() != null && con.getRuleid().intValue() > 0)
					throw new AppException("100201");
			}

			// A type-2 source step gets the same condition check with its own code, and must have
			// no other outgoing action.
			if (action.getSrcstep().getType() == 2) {
				if (!action.getConditions().isEmpty()) {
					ConditionDescDTO con = (ConditionDescDTO) action
							.getConditions().iterator().next();
					if (con.getName() != null)
						throw new AppException("100202");
					if (con.getParam() != null)
						throw new AppException("100202");
					if (con.getRuleid() != null && con.getRuleid().intValue() > 0)
						throw new AppException("100202");				
				}
				// 该源环节下不能有其它动作
				String query = "select count(action.actiondescid) from ActionDescDTO action where action.srcstep=? and action != ?";
				// The action itself is excluded by "action != ?", so re-saving the sole action of
				// a step passes while adding a second one fails with 100203.
				Object[] param = { action.getSrcstep(), action };
				if (((Number) actionDescDAO.find(query, param).iterator()
						.next()).intValue() > 0)
					throw new AppException("100203");
			}
		} else if (action.getType() == 1) {
			// Type 1 actions must not have a source step.
			if (action.getSrcstep() != null)
				throw new AppException("100204");
		} else if (action.getType() == 2 || action.getType() == 3) {
			// ignore
		} else {
			// Any type other than 0 to 3 is rejected.
			throw new AppException("100207");// 动作类型
		}
	}
	
	/**
	 * Fails with 100217, carrying the action name, when no stored row has this id;
	 * updateActionDesc calls it before any other check.
	 */
	private void checkActionExist(ActionDescDTO action) throws AppException {
		String query = "select count(action.actiondescid) from ActionDescDTO action where action.actiondescid = ?";
		// This count is cast to Long, while the count in checkAction is read as a Number, which
		// accepts either count type.
		if (((Long) actionDescDAO.find(query,
				new Integer(action.getActiondescid())).iterator().next()).intValue() == 0)
			throw new AppException("100217", new String[] { action.getName() },
					null);// 动作不存在
	}

	/**
	 * 实例化动作
	 * 
	 * @param action
	 * @return
	 * @throws AppException
	 */
	public ActionDescDTO createActionDesc(ActionDescDTO action)
			throws AppException {
		// 校验
		checkAction(action);
		// The untread action is built before this action is saved, and createUntreadAction writes
		// its id into this action's untreadactionid, so the create below stores that link.
		if(action.isUntreadflag())
			createUntreadAction(action);
		// 定义新的动作
		actionDescDAO.create(action);
		// 订单动作的占用预算同步到凭证功能为2的动作
		if(action.getType() == 2){
			// The funcid-2 list is cached per request, so it may come from an earlier call in the
			// same request.
			List dels = this.findActionByOperattype(action.getWfdescid(), 2);
			Iterator iter = dels.iterator();
			for(;iter.hasNext();){
				ActionDescDTO element = (ActionDescDTO)iter.next();
				if(action.getKeepacct() != element.getKeepacct()){
					element.setKeepacct(action.getKeepacct());
					// Each nested update reruns every update check, and a type-2 element starts
					// the same propagation again.
					this.updateActionDesc(element);
				}
			}
		}
		this.flushCache();
		// 日志
		LogHelper.log("定义动作", "增加动作：" + action.getName());
		return action;
	}

	/**
	 * 批量实例化动作
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List createActionDescAll(List list) throws AppException {
		// Null or empty input yields a new empty list; otherwise actions are created in order, and
		// a failure stops the loop after earlier ones have already gone through createActionDesc.
		if (list == null || list.isEmpty())
			return new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			ActionDescDTO action = (ActionDescDTO) it.next();
			createActionDesc(action);
		}
		return list;
	}

	/**
	 * 删除动作
	 * 
	 * @param action
	 * @throws AppException
	 */
	public void deleteActionDesc(ActionDescDTO action) throws AppException {
		// 订单动作只能有一个
		if (action.getType() == 2) {
			// A count of exactly 1 type-2 action in the workflow blocks the delete, so the last
			// order action cannot be removed.
			String query = "select count(a.actiondescid) from ActionDescDTO a where a.type = 2 and a.wfdescid = ?";
			if (((Long) actionDescDAO.find(query,
					new Integer(action.getWfdescid())).iterator().next()).intValue() == 1)
				throw new AppException("100209", new String[] { action
						.getName() }, null);
		}
		// 判断该动作是否被某个环节使用
		String query = "select count(step.stepid) from StepDTO step where step.actiondescid=?";
		// Any StepDTO row still pointing at this action blocks deletion.
		if ((((Long) actionDescDAO.find(query,
				new Integer(action.getActiondescid())).iterator().next())).intValue() > 0)
			throw new AppException("100210");// 该动作被环节使用,删除环节定义优先

		// 如果是主动作，查找主动作下是否有附动作，有则提示无法删除
		if (action.getMainactiondescid() == null) {
			// A main action, one whose mainactiondescid is null, cannot be deleted while attached
			// actions still point at it.
			String queryac = "select count(a.actiondescid) from ActionDescDTO a where a.mainactiondescid=?";
			if (((Long) actionDescDAO.find(queryac,
					new Integer(action.getActiondescid())).iterator().next())
					.intValue() > 0)
				throw new AppException("100215");
		}
		// 删除该动作对应的路由规则
		Iterator iter = action.getConditions().iterator();
		for (; iter.hasNext();) {
			// Scope rules of conditions with a positive rule id are removed before the action row
			// is deleted.
			Integer rule = ((ConditionDescDTO) iter.next()).getRuleid();
			if (rule != null && rule.intValue() > 0)
				conditionRuleCfgBO.deleteScopeRule(rule);
		}
		
		//删除退回
		if(action.getUntreadactionid() != null && action.getUntreadactionid().intValue() > 0){
			// The paired untread action goes through this same method, so if its checks fail the
			// whole delete stops before this action is touched.
			ActionDescDTO act = find(action.getUntreadactionid().intValue());
			if(act != null)
				deleteActionDesc(act);
		}

		// 删除动作
		actionDescDAO.delete(action);
		this.flushCache();
		// 日志
		LogHelper.log("定义动作", "删除动作：" + action.getName());
	}

	/**
	 * 批量删除动作
	 * 
	 * @param list
	 * @throws AppException
	 */
	public void deleteActionDescAll(List list) throws AppException {
		if (list == null || list.isEmpty())
			return;
		// 涉及到级联删除先删除附动作
		for (Iterator it = list.iterator(); it.hasNext();) {
			// Two passes: attached actions are deleted first and removed from the caller's list,
			// which then holds only main actions, so the main-action check no longer finds
			// dependents that are in the same batch.
			ActionDescDTO action = (ActionDescDTO) it.next();
			if( action.getMainactiondescid()!=null )
			{
				deleteActionDesc(action);				
				it.remove();
			}
		}
		
		for (Iterator it = list.iterator(); it.hasNext();) {
			ActionDescDTO action = (ActionDescDTO) it.next();
			deleteActionDesc(action);
		}
	}

	/**
	 * 修改动作
	 * 
	 * @param action
	 * @return
	 * @throws AppException
	 */
	public ActionDescDTO updateActionDesc(ActionDescDTO action)
			throws AppException {
		//校验动作是否存在
		checkActionExist(action);
		
		// 校验
		checkAction(action);

		// Boxed once and reused by the type and main-action count queries below.
		Integer actionid = new Integer(action.getActiondescid());

		// 【修改】动作结束状态不能是该动作所属流程的条件规则表达式中出现的字符串
		StringBuffer querystatus = new StringBuffer();
		querystatus.append("select a.endstatus from ActionDescDTO a ");
		querystatus.append(" where a.actiondescid = ?");
		List liststatus = actionDescDAO.find(querystatus.toString(),
				new Integer(action.getActiondescid()));
		if (liststatus.size() > 0) {
			// Reads the stored end status; String.valueOf turns a null column into the text
			// "null".
			String endstatus = String.valueOf(liststatus.get(0));
			if (action.getEndstatus() != null) {
				// Only when the end status changes: every condition param of the other actions in
				// the same workflow is split on whitespace, and a token equal (ignoring case) to
				// the old stored status raises 100214. Example: stored "20", new "30", a param
				// "status == 20" gives tokens "status", "==", "20", and the last one matches.
				if (!action.getEndstatus().equals(endstatus)) {
					StringBuffer queryp = new StringBuffer();
					queryp
							.append("select c.param from ConditionDescDTO c,ActionDescDTO a where ");
					queryp
							.append(" c in elements(a.conditions) and a.actiondescid != ? and a.wfdescid = ?");
					Object[] values = {
							new Integer(action.getActiondescid()),
							new Integer(action.getWfdescid()) };
					Iterator conParams = actionDescDAO.find(queryp.toString(),
							values).iterator();
					for (; conParams.hasNext();) {
						String str = (String) conParams.next();
						if (str != null && str.length() > 0) {
							// Splitting on single whitespace characters yields empty tokens
							// between repeated spaces; these never match a non-empty status.
							String[] param = str.split("\\s");
							for (int x = 0; x < param.length; x++) {
								if (param[x].equalsIgnoreCase(endstatus)) {
									throw new AppException("100214");
								}
							}
						}
					}
				}
			}
		}

		// The count is 1 exactly when the stored row is still type 2, so turning a stored type-2
		// action into any other type throws 100211.
		if (action.getType() != 2) {
			// 动作类型从订单改为其它类型需要判断是否是唯一订单动作
			StringBuffer query = new StringBuffer();
			query.append("select count(action.actiondescid) from ActionDescDTO action");
			query.append(" where action.actiondescid = ?");
			query.append(" and action.type = 2");
			if (((Long) actionDescDAO.find(query.toString(), actionid)
					.iterator().next()).intValue() == 1)
				throw new AppException("100211");// 订单动作只能有一个
		} else {
			// 动作类型从其它类型改为订单需要判断是否是唯一动作
			StringBuffer query = new StringBuffer();
			query.append("select count(action.actiondescid) from ActionDescDTO action");
			query.append(" where action.actiondescid = ?");
			query.append(" and action.type != 2");
			if (((Long) actionDescDAO.find(query.toString(), actionid)
					.iterator().next()).intValue() == 1)
				throw new AppException("100212");
		}
		
		// When the action now has a main action but its stored row had none, its stored conditions
		// and permissions are deleted and replaced with empty sets on the instance saved below.
		if( action.getMainactiondescid()!=null)
		{
			StringBuffer query = new StringBuffer();
			query.append("select count(action.actiondescid) from ActionDescDTO action");
			query.append(" where action.actiondescid = ?");
			query.append(" and action.mainactiondescid is null");
			if (((Number) actionDescDAO.find(query.toString(), actionid)
					.iterator().next()).intValue() == 1){
				String delcon = "from ConditionDescDTO c where c.actiondescid = "+action.getActiondescid();
				String delper = "from PermissionDescDTO p where p.actiondescid = "+action.getActiondescid();
				actionDescDAO.delete(delcon);
				actionDescDAO.delete(delper);
				action.setConditions(new HashSet());
				action.setPermissions(new HashSet());
			}
		}
		
		//退回动作
		if(action.isUntreadflag()){
			// Flag set with no paired action yet (null or 0): create one.
			if(action.getUntreadactionid() == null || action.getUntreadactionid().intValue() == 0)
				createUntreadAction(action);
		}else{
			// Flag cleared: delete the paired action and reset the id to 0 so the saved row no
			// longer refers to it.
			if(action.getUntreadactionid() != null && action.getUntreadactionid().intValue() > 0){
				ActionDescDTO act = find(action.getUntreadactionid().intValue());
				if(act != null)
					deleteActionDesc(act);
				action.setUntreadactionid(new Integer(0));
			}
		}
		
		// 修改动作
		actionDescDAO.update(action);
		//清除垃圾数据
		String delrubish = " from PermissionDescDTO p where p.stepdescid is null and p.actiondescid is null";
		// Removes permission rows tied to neither a step nor an action, for example ones left by
		// the clearing above.
		actionDescDAO.delete(delrubish);
		// Same keepacct propagation as in createActionDesc.
		if(action.getType() == 2){
			List dels = this.findActionByOperattype(action.getWfdescid(), 2);
			Iterator iter = dels.iterator();
			for(;iter.hasNext();){
				ActionDescDTO element = (ActionDescDTO)iter.next();
				if(action.getKeepacct() != element.getKeepacct()){
					element.setKeepacct(action.getKeepacct());
					this.updateActionDesc(element);
				}
			}
		}
		
		this.flushCache();
		// 日志
		LogHelper.log("定义动作", "修改动作：" + action.getName());
		return action;
	}

	/**
	 * 批量修改动作
	 * 
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List updateAll(List list) throws AppException {
		List ret = new ArrayList();
		if (list == null || list.isEmpty())
			return ret;
		for (Iterator it = list.iterator(); it.hasNext();) {
			ActionDescDTO action = (ActionDescDTO) it.next();
			// An id of 0 marks an unsaved action, which is created; any other id is updated.
			if (action.getActiondescid() == 0)
				ret.add(createActionDesc(action));
			else
				ret.add(updateActionDesc(action));
		}
		// Returns the input list; its elements are the same instances passed to create or update.
		return list;
	}

	/**
	 * 查找动作
	 * 
	 * @param id
	 * @return
	 */
	public ActionDescDTO find(int id) {
		return actionDescDAO.find(id);
	}

	/**
	 * 按查询语句查找动作
	 * 
	 * @param query
	 * @return
	 */
	public List find(String query) {
		return actionDescDAO.find(query);
	}

	/**
	 * 查找环节源动作
	 * 
	 * @param srcstep
	 * @return
	 */
	public List findAllBySrcStep(StepDescDTO srcstep) {
		// 先查缓存中的动作集合
		List finds = (List) (this.getSrcActions()).get(String.valueOf(srcstep
				.getStepdescid()));
		// A missing key yields a new empty list that is not put into the cache; a hit returns the
		// stored list itself.
		if (finds == null) {
			finds = new ArrayList();
		}
		return finds;
	}

	/**
	 * 查找环节目标动作
	 * 
	 * @param deststep
	 * @return
	 */
	public List findAllByDestStep(StepDescDTO deststep) {
		// 先查缓存中的动作集合
		List finds = (List) (this.getDescActions()).get(String.valueOf(deststep
				.getStepdescid()));
		if (finds == null) {
			finds = new ArrayList();
		}
		return finds;
	}

	/**
	 * 查找环节目标动作
	 * 
	 * @param deststep
	 * @return
	 */
	public List findMainActionByDestStep(StepDescDTO deststep) {
		// Reads the destination-step cache just as findAllByDestStep does, while the source-side
		// variant below goes to the DAO.
		return findAllByDestStep(deststep);
	}

	/**
	 * 查找环节源动作
	 * 
	 * @param srctstep
	 * @return
	 */
	public List findMainActionBySrcStep(StepDescDTO srctstep) {
		return actionDescDAO.findMainActionBySrcStep(srctstep);
	}

	/**
	 * 查找流程开始动作
	 * 
	 * @param wf
	 * @return
	 */
	public ActionDescDTO findStartAction(WfDescDTO wf, int operattype) {
		String actionKey = String.valueOf(wf.getWfdescid()) + "-"
				+ operattype;
		// Key is "wfdescid-operattype", e.g. "7-1"; returns null when no start action is cached
		// for it.
		return (ActionDescDTO) this.getStartActions().get(
				actionKey);
	}

	/**
	 * 获取所有的动作定义
	 * 
	 * @return
	 */
	public List findAllActionDesc() {
		return actionDescDAO.findAll();
	}

	/**
	 * 查询该动作所拥有的所有元数据权限定义
	 * 
	 * @return
	 */
	public List findPermission(int actiondescid) {
		return actionDescDAO.findPermission(actiondescid);
	}

	/**
	 * 查询该动作所拥有的所有条件定义
	 * 
	 * @return
	 */
	public List findCondition(int actiondescid) {
		return actionDescDAO.findCondition(actiondescid);
	}

	/**
	 * 查询所有凭证功能集合
	 * 
	 * @return
	 */
	public List findAllVchFunction(int vchtypeid) {
		// Limits results to voucher functions of this voucher type whose status is 1.
		String query = "from VchFunctionDTO where vchtypeid=? and status=1";
		return actionDescDAO.find(query, new Integer(vchtypeid));
	}

	/**
	 * 查看流程下的所有动作
	 * 
	 * @param wfdescid
	 * @return
	 */
	public List findAllByWf(int wfdescid) {
		return actionDescDAO.findActionByWf(wfdescid);
	}

	/**
	 * 取得所有账户节点
	 * 
	 * @return
	 */
	public List findAccountNodeParam() throws AppException {
		return dictionaryService.findElementCodeByElement("ACCOUNTNODE", "");
	}

	/**
	 * 按凭证功能(操作类型)获得匹配的action
	 * @param wfdescid 流程id
	 * @param operattype 操作类型
	 * @return Actions
	 */
	public List findActionByOperattype(int wfdescid, int operattype) {
		// Key like "12_ActionOperattype_2" in the request-scoped Request properties; later calls
		// in the same request get the same list instance, including changes made to its elements.
		String cacheid = wfdescid + "_ActionOperattype_" + operattype;
		List cacheData = (List) Request.getProperty(cacheid);
		if (cacheData != null) {
			return cacheData;
		}
		List result = new ArrayList();
		List actions = findAllByWf(wfdescid);
		int size = actions.size();
		for (int i = 0; i < size; i++) {
			ActionDescDTO action = (ActionDescDTO) actions.get(i);
			Integer funcid = action.getFuncid();
			// Actions with a null funcid never match.
			if (funcid != null && funcid.intValue() == operattype) {
				result.add(action);
			}
		}
		// An empty result is cached too, since the lookup above only tests for null.
		Request.setProperty(cacheid, result);
		return result;
	}
	
	/**
	 * 清除该动作集合
	 * 
	 */
	public void fulshActionCache(UserDTO user, RoleDTO role) {
		// Flushes the whole action cache through the DAO.
		actionDescDAO.flushActionCache();
	}

	/**
	 * 创建修改动作
	 */
	public int createModifyAction(StepDescDTO stepdesc) throws AppException {
		ActionDescDTO action = new ActionDescDTO();
		// Type 3 passes checkAction with no source-step or condition checks; source and
		// destination are the same step.
		action.setActioncode("-1");// 内部动作编码为-1
		action.setName("修改");
		action.setType((byte) 3);
		action.setWfdescid(stepdesc.getWfdescid());
		action.setBillstatus(new Integer(0));// 订单状态为待定
		action.setCtrllevel(new Integer(49));// 控制级别：全控
		action.setKeepacct(new Integer(11));// 占用预算：否
		action.setEndstatus("91");// 结束状态
		action.setFuncid(new Integer(3));// 凭证功能：修改订单
		action.setSrcstep(stepdesc);
		action.setDeststep(stepdesc);
		createActionDesc(action);
		// Only the step DTO field is set here; the step itself is not saved by this method.
		stepdesc.setModifyactionid(new Integer(action.getActiondescid()));
		return action.getActiondescid();
	}

	/**
	 * 创建删除动作
	 */
	public int createDeleteAction(StepDescDTO stepdesc) throws AppException {
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-2");// 内部动作编码为-2
		action.setName("删除");
		action.setType((byte) 3);
		action.setWfdescid(stepdesc.getWfdescid());
		action.setFinish(true);// 是否完成动作
		action.setBillstatus(new Integer(0));// 订单状态为待定
		action.setCtrllevel(new Integer(49));// 控制级别：全控
		action.setKeepacct(new Integer(11));// 占用预算：否
		action.setEndstatus("91");// 结束状态
		action.setFuncid(new Integer(2));// 凭证功能：删除订单
		action.setSrcstep(stepdesc);
		// Destination is the workflow's end step from StepDescBO; a null result makes checkAction
		// throw 100213.
		StepDescDTO endstep = stepDescBO.findEndStepDesc(stepdesc.getWfdescid());
		action.setDeststep(endstep);
		createActionDesc(action);
		stepdesc.setDeleteactionid(new Integer(action.getActiondescid()));
		return action.getActiondescid();
	}

	/**
	 * 创建挂起动作
	 */
	public int createSuspendAction(StepDescDTO stepdesc) throws AppException {
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-3");// 内部动作编码为-3
		action.setName("挂起");
		action.setWfdescid(stepdesc.getWfdescid());
		action.setType((byte) 3);
		action.setBillstatus(new Integer(0));// 订单状态为待定
		action.setCtrllevel(new Integer(49));// 控制级别：全控
		action.setKeepacct(new Integer(11));// 占用预算：否
		action.setEndstatus("80");// 结束状态：挂起
		// Unlike modify and delete, the suspend action sets cancelflag.
		action.setCancelflag(true);
		action.setFuncid(new Integer(17));// 凭证功能：挂起订单
		action.setSrcstep(stepdesc);
		action.setDeststep(stepdesc);
		createActionDesc(action);
		stepdesc.setSuspendactionid(new Integer(action.getActiondescid()));
		return action.getActiondescid();
	}

	/**
	 * 创建退回动作
	 */
	public ActionDescDTO createUntreadAction(ActionDescDTO act) throws AppException {
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-4");// 内部动作编码为-4
		action.setName("退回");
		action.setWfdescid(act.getWfdescid());
		action.setType((byte) 3);
		action.setBillstatus(new Integer(0));// 订单状态为待定
		action.setCtrllevel(new Integer(49));// 控制级别：全控
		action.setKeepacct(new Integer(11));// 占用预算：否
		// The reverse action starts from the original's end status and runs from its destination
		// back to its source; e.g. A to B ending "20" gives B to A starting "20".
		action.setStartstatus(act.getEndstatus());
		action.setFuncid(new Integer(11));// 凭证功能：退回订单
		action.setSrcstep(act.getDeststep());
		action.setDeststep(act.getSrcstep());
		// A null or empty untreadstatus falls back to the fixed "92".
		if(act.getUntreadstatus() != null && !act.getUntreadstatus().equalsIgnoreCase(""))
			action.setEndstatus(act.getUntreadstatus());
		else
			action.setEndstatus("92");// 结束状态
		createActionDesc(action);
		// The new id is written onto the original action, which its caller saves afterwards.
		act.setUntreadactionid(new Integer(action.getActiondescid()));
		return action;
	}
	
	/**
	 * 创建审核动作
	 */
	public ActionDescDTO createAuditAction(StepDescDTO srcstep,StepDescDTO deststep) throws AppException {
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-4");	// 内部动作编码为-4
		action.setName("审核");
		action.setWfdescid(srcstep.getWfdescid());
		// Type 0, so checkAction applies the source-step rules: if srcstep is type 2 and already
		// has another outgoing action, creation fails with 100203.
		action.setType((byte) 0);
		action.setBillstatus(new Integer(0));// 订单状态为待定
		action.setCtrllevel(new Integer(49));// 控制级别：全控
		action.setKeepacct(new Integer(11));// 占用预算：否
		action.setStartstatus("10");
		action.setEndstatus("10");
		action.setFuncid(new Integer(7));// 凭证功能：审核订单
		action.setSrcstep(srcstep);
		action.setDeststep(deststep);
		createActionDesc(action);
		return action;
	}
	
	/**
	 * 创建下达动作
	 */
	public ActionDescDTO createConveyAction(StepDescDTO srcstep,StepDescDTO deststep) throws AppException {
		ActionDescDTO action = new ActionDescDTO();
		action.setActioncode("-4");// 内部动作编码为-4
		action.setName("下达");
		action.setWfdescid(srcstep.getWfdescid());
		// Also type 0, so it meets the same source-step checks as the audit action.
		action.setType((byte) 0);
		action.setBillstatus(new Integer(0));// 订单状态为待定
		action.setCtrllevel(new Integer(49));// 控制级别：全控
		action.setKeepacct(new Integer(11));// 占用预算：否
		action.setStartstatus("11");
		action.setEndstatus("12");
		action.setFuncid(new Integer(8));//凭证功能：通过下达订单
		action.setSrcstep(srcstep);
		action.setDeststep(deststep);
		createActionDesc(action);
		return action;
	}
	
	/**
	 * 取得流程环节状态
	 * 
	 * @param stepids
	 * @return
	 * @throws AppException
	 */
	public List findWfStatusByStep(List stepids) throws AppException {
		return actionDescDAO.findWfStatusByStep(stepids);
	}

	/**
	 * 数据字典服务
	 * 
	 * @param dictionaryService
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}
	
	/**
	 * 声明动作DAO
	 * 
	 * @param actionDescDAO
	 */
	public void setActionDescDAO(IActionDescDAO actionDescDAO) {
		this.actionDescDAO = actionDescDAO;
	}
	
	/**
	 * 取得动作DAO
	 * 
	 * @return actionDescDAO
	 */
	public IActionDescDAO getActionDescDAO() {
		return actionDescDAO;
	}
	
	/**
	 * 取得凭证功能BO
	 * 
	 * @return vchfunctionBO
	 */
	public VchFunctionBO getVchfunctionBO() {
		return vchfunctionBO;
	}

	/**
	 * 设置凭证功能BO
	 * 
	 * @param vchfunctionBO
	 */
	public void setVchfunctionBO(VchFunctionBO vchfunctionBO) {
		this.vchfunctionBO = vchfunctionBO;
	}

	/**
	 * 设置条件规则配置BO
	 * 
	 * @param conditionRuleCfgBO
	 */
	public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
		this.conditionRuleCfgBO = conditionRuleCfgBO;
	}

	/**
	 * 获取环节定义业务逻辑
	 * 
	 * @return
	 */
	public StepDescBO getStepDescBO() {
		return stepDescBO;
	}

	/**
	 * 设置环节定义业务逻辑类
	 * 
	 * @param stepDescBO
	 */
	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}	
}
