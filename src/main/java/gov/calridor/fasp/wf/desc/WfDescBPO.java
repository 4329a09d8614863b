/*
 * Service methods for workflow definitions: most pass straight through to WfDescBO, some logging
 * the lookup first, while the copy methods coordinate WfDescBO, StepDescBO, ActionDescBO and
 * ConditionRuleCfgBO to clone a whole workflow. A copy creates the new workflow record first, then
 * builds in-memory copies of its steps and actions, pointing each copied action's source and
 * destination at the copied step objects. Steps are written before actions. Only after both have
 * been created are references between them (an action's untread action; a step's modify, delete
 * and suspend actions) rewritten from old ids to new ones, through maps keyed by the old id as a
 * string. copyWfDesc can also duplicate the scope rules behind action conditions, while
 * copyWfDescNew keeps the copied conditions on the existing rules.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.BeanUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.ConditionRuleCfgBO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfDescBPO implements IWfDescBPO  {
	/**
	 * Collaborators are set only through the setters below and no constructor sets them, so each
	 * must be injected before any method that uses it is called.
	 */
	private WfDescBO wfDescBO;
	private StepDescBO stepDescBO;
	private ActionDescBO actionDescBO;
	private ConditionRuleCfgBO conditionRuleCfgBO;
	
	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}

	public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
		this.conditionRuleCfgBO = conditionRuleCfgBO;
	}

	public void setStepDescBO(StepDescBO stepDescBO) {
		this.stepDescBO = stepDescBO;
	}

	@Override
	public WfDescDTO findWfDescByID(int id) {
		return wfDescBO.findWfDescByID(id);
	}
	
	public WfDescBO getWfDescBO() {
		return wfDescBO;
	}

	public void setWfDescBO(WfDescBO wfDescBO) {
		this.wfDescBO = wfDescBO;
	}

	@Override
	public WfDescDTO findRunWfDescByBilltype(int type) {
		LogHelper.log("wf", "查找交易凭证ID=" + type + "的处于运行状态的工作流定义");
		return wfDescBO.findRunWfDescByBilltype(type);
	}

	@Override
	public void delete(int id) throws AppException {
		wfDescBO.deleteWfDesc(id);
	}
	
	/**
	 * Casts without checking, so an entity that is not a WfDescDTO fails with ClassCastException;
	 * the Object-taking delete and update below follow the same rule.
	 */
	public WfDescDTO create(Object entity) throws AppException {
		return wfDescBO.createWfDesc((WfDescDTO)entity);
	}
	public void delete(Object entity) throws AppException {
		wfDescBO.deleteWfDesc((WfDescDTO)entity);
	}
	public WfDescDTO update(Object entity) throws AppException{
		return wfDescBO.updateWfDesc((WfDescDTO)entity);

	}
	@Override
	public List findAll() {
		LogHelper.log("wf", "查找所有工作流定义");
		return wfDescBO.findAllWfDesc();
	}

	/**
	 * Creates each element through create in iteration order and returns the created DTOs in that
	 * same order; an empty input gives an empty list.
	 */
	@Override
	public List createWfDesc(List wf) throws AppException {
		Iterator it = wf.iterator();		
		List list = new ArrayList();
		while(it.hasNext())
		{
			list.add(this.create(it.next()));
		}	
		return list;
	}

	@Override
	public List findAllVoucherType() {
		LogHelper.log("wf", "查找所有交易凭证类型");
		return wfDescBO.findAllVoucherType();
	}

	@Override
	public void updateState() {
		wfDescBO.updateState();
	}

	@Override
	public List findWfDescByBilltype(int type) {
		LogHelper.log("wf", "查找交易凭证ID=" + type + "的工作流定义");
		return wfDescBO.findWfDescByBilltype(type);
	}

	@Override
	public void deleteAll(List list) throws AppException {
		wfDescBO.deleteWfDescAll(list);		
	}

	@Override
	public List updateAll(List list) throws AppException {
		return wfDescBO.updateWfDescAll(list);
	}
	
	/**
	 * Copies a workflow within its own voucher type, after checking that the stored workflow
	 * belongs to voucherTypeID and that its name is short enough.
	 */
	public void copyWfDescForVoucherType(int voucherTypeID,int wfdescid) throws AppException
	{
		LogHelper.log("wf", "复制工作流 wfdescid = " + wfdescid);
		WfDescDTO wf = wfDescBO.findWfDescByID(wfdescid);
		if(wf.getVouchertype()!=voucherTypeID)
			throw new AppException("0", "同一交易凭证下的流程才可以复制！", "");
		// The limit counts bytes in the platform default charset, not characters, so a name of
		// multibyte characters reaches 45 with fewer characters; the copy later appends a suffix
		// to this name.
		if(wf.getName().getBytes().length>=45)
			throw new AppException("0", "工作流名称过长，不能复制", "");
		// With the same voucher type isShowCopyRu returns false, so copyWfDesc would reject
		// isCopyRu=false; passing true also makes the condition rules get copied.
		this.copyWfDesc(wfdescid, voucherTypeID,true);
	}

	@Override
	public List find(String queryString) throws AppException {
		return wfDescBO.find(queryString);
	}
	
	/**
	 * Creates all steps, then all actions, and returns a two-element list: index 0 holds the
	 * created steps, index 1 the created actions.
	 */
	@Override
	public List createStepdescActiondesc(List stepdescs, List actiondescs)
			throws AppException {
		List steps=stepDescBO.createStepDescAll(stepdescs);
		List actions =actionDescBO.createActionDescAll(actiondescs);
		ArrayList rs = new ArrayList();
		rs.add(steps);
		rs.add(actions);
		return rs;
	}

	/**
	 * Tells whether the caller may choose not to copy rules: false when the target voucher type
	 * matches the source workflow's, otherwise true only if at least one action of the source
	 * workflow has a condition.
	 */
	@Override
	public boolean isShowCopyRu(int oldWfDescId,int voucherTypeId)throws AppException{
		WfDescDTO wf = wfDescBO.findWfDescByID(oldWfDescId);
		if(voucherTypeId==wf.getVouchertype())
			return false;
		List actionDescDTOs = actionDescBO.findAllByWf(oldWfDescId);
		List ConditionDescDtos = new ArrayList();
		for(Iterator it = actionDescDTOs.iterator(); it.hasNext();) {
			ActionDescDTO actionDescDTO = (ActionDescDTO)it.next();
		
			// Conditions from every action are appended into a list, so duplicates count, but only
			// whether the total is above zero matters. Example: three actions with 0, 2 and 0
			// conditions give a size of 2 and a result of true.
			ConditionDescDtos.addAll(actionDescBO.findCondition(actionDescDTO.getActiondescid()));}

		if (ConditionDescDtos.size()>0){return true;} 
		else {
		return false;}
		}
	/**
	 * Clones workflow oldWfDescId into voucherTypeId with its steps, actions and permissions,
	 * plus, when isCopyRu is set, conditions whose scope rules are duplicated under new ids;
	 * returns the new workflow DTO.
	 */
	@Override
	public WfDescDTO copyWfDesc(int oldWfDescId,int voucherTypeId,boolean isCopyRu) throws AppException {
		LogHelper.log("wf", new StringBuffer("复制工作流 wfdescid = ").append(oldWfDescId).append("， 交易凭证voucherTypeId = ")
				.append(voucherTypeId).append("，是否复制规则isCopyRu = ").append(isCopyRu).toString());

		// isCopyRu may be false only when isShowCopyRu is true, that is, for a different voucher
		// type whose source has conditions; every other call with false is rejected before
		// anything is written.
		if (!isShowCopyRu(oldWfDescId, voucherTypeId) && !isCopyRu) {
			throw new AppException("输入的参数错误，此情况必须要复制规则！");
		}
		WfDescDTO oldWf = wfDescBO.findWfDescByID(oldWfDescId);
		if(oldWf.getName().getBytes().length>=45)
			throw new AppException("0", "工作流名称过长，不能复制", "");

		// The copy gets a validity window starting the day after the latest end date among the
		// target voucher type's workflows, or the day after now when there are none, and ending
		// three days after that start.
		List wflist=this.findWfDescByBilltype(voucherTypeId);
		Date start = null;
		Date end = null;
		if(wflist!=null && wflist.size()>0){
			//如果有在同一个交易凭证下取到最大的日期。
			List datelist = new ArrayList();
			Iterator iter = wflist.iterator();
			while(iter.hasNext()){
				WfDescDTO element = (WfDescDTO)iter.next();
				datelist.add(element.getEnddate());
			}
			Date enddate=(Date)datelist.get(0);
			Iterator dateiter = datelist.iterator();
			while(dateiter.hasNext()){
				Date date = (Date)dateiter.next();
				if(enddate.before(date)){
					enddate=date;
				}
			}
			
			
			// Cloning keeps the shift from altering the existing workflow's end date object.
			// Example: latest end D 23:59:59 plus 86400000 ms gives start D+1 23:59:59 and end D+4
			// 23:59:59; the truncation below turns start into D+1 00:00:00.
			start = (Date) enddate.clone();
			start.setTime(start.getTime()+86400000);
			end = (Date) start.clone();
			end.setTime(end.getTime()+86400000*3);
		}else{	
			start = new Date();
			start.setTime(start.getTime()+86400000);
			end = (Date) start.clone();
			end.setTime(end.getTime()+86400000*3);
		}
		WfDescDTO newWf = null;
		try {
			// All changes below are made on the object BeanUtil.copy returns, not on oldWf, whose
			// name is still read to build the new name.
			newWf = (WfDescDTO) BeanUtil.copy(oldWf);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// The copy keeps every other field of the source; only id, name, creator, dates, state and
		// voucher type are replaced.
		newWf.setWfdescid(0);
		newWf.setName(oldWf.getName()+"-副本");
		newWf.setCreater(SecureUtil.getCurrentUser().getUserid());
		newWf.setCreatedate(new Date());
		newWf.setStartdate(start);
		newWf.setEnddate(end);
		newWf.setState((byte) 1);
		// The deprecated Date setters work in the local time zone and leave milliseconds as they
		// were, so the window runs from midnight of the start day to 23:59:59 of the end day.
		newWf.getStartdate().setHours(0);
		newWf.getStartdate().setMinutes(0);
		newWf.getStartdate().setSeconds(0);
		newWf.getEnddate().setHours(23);
		newWf.getEnddate().setMinutes(59);
		newWf.getEnddate().setSeconds(59);
		newWf.setVouchertype(voucherTypeId);
		// The workflow is created before any step or action because their copies take their
		// wfdescid from newWf after this call.
		wfDescBO.getWfDescDAO().create(newWf);
		
		List steps = stepDescBO.findAllByWf(oldWfDescId);
		List stepTemps = new ArrayList();
		// Maps each source step id, as a decimal string, to its in-memory copy, so actions can be
		// pointed at the copied steps before those steps have new ids.
		HashMap stepdescmap=new HashMap();
		if (steps.size() > 0) {
			for (Iterator iter = steps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				StepDescDTO tempstep = null;
				try {
					tempstep = (StepDescDTO) BeanUtil.copy(step);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				tempstep.setWfdescid(newWf.getWfdescid());
				// Permission ids are zeroed and their step link cleared, so no copied permission
				// keeps its own old id or the source step's id.
				Set stp = tempstep.getPermissions();
				Iterator iterator = stp.iterator();
				while (iterator.hasNext()) {
					PermissionDescDTO ptd = (PermissionDescDTO)iterator.next();
					ptd.setId(0);
					ptd.setStepdescid(null);
				}
				 // Rebuilding the set after the mutation rehashes each permission under its
				 // changed fields.
				 HashSet perset = new HashSet(stp);
				 tempstep.setPermissions(perset);
				
				 stepTemps.add(tempstep);
				 // The copy still carries the source step id here; it is reset to 0 only just
				 // before the step is created further down.
				 stepdescmap.put(String.valueOf( tempstep.getStepdescid()), tempstep);
			}
		}
	
		// 复制规则
		Map oldNewRuleMap = new HashMap();
		// Duplicates each scope rule referenced by a condition and records the old rule id against
		// the new one in oldNewRuleMap.
		if (isCopyRu) {
			List actionDescDTOs = actionDescBO.findAllByWf(oldWfDescId);
			// The HashSet drops conditions that are equal under equals; if two distinct conditions
			// share a rule id, each still makes a new rule and the map keeps the id of the last
			// one.
			Set ConditionDescDtos = new HashSet();
			for(Iterator it = actionDescDTOs.iterator(); it.hasNext();) {
				ActionDescDTO actionDescDTO = (ActionDescDTO)it.next();
				ConditionDescDtos.addAll(actionDescBO.findCondition(actionDescDTO.getActiondescid()));
			}
			
			for(Iterator conditionDescit = ConditionDescDtos.iterator(); conditionDescit.hasNext();) {
				ConditionDescDTO conditionDescDTO = (ConditionDescDTO)conditionDescit.next();
				if(conditionDescDTO.getRuleid() != null) {
					// The copied sub-rules are attached to a new main rule of type 2, and the int
					// returned by createScopeRule becomes the new rule id.
					Collection subs = conditionRuleCfgBO.getScopeService().copyScopeRule(conditionDescDTO.getRuleid());
					RuScopeMainDTO rule = new RuScopeMainDTO();
					rule.setRuletypeid(2);		
					HashSet sets = new HashSet();
					sets.addAll(subs);
					rule.setScopesubruleset(sets);				
					Integer newId = new Integer(conditionRuleCfgBO.getScopeService().createScopeRule(rule));
					oldNewRuleMap.put(conditionDescDTO.getRuleid(), newId);
				}
			}
		}
		
		List actions = actionDescBO.findAllByWf(oldWfDescId);
		List actionTemps = new ArrayList();
		HashMap mainactionmap=new HashMap();
		if (actions != null && actions.size() != 0) {
			
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				ActionDescDTO tempAction = null;
				try {
					tempAction = (ActionDescDTO) BeanUtil.copy(action);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				tempAction.setWfdescid(newWf.getWfdescid());
			
				// Source and destination are replaced by the copied step objects with the same id;
				// an id absent from stepdescmap yields null. The action holds the very objects
				// created below, so it is written only after them.
				StepDescDTO srcstep = tempAction.getSrcstep();
				if(srcstep!=null){
					StepDescDTO src =(StepDescDTO)stepdescmap.get(String.valueOf(srcstep.getStepdescid()));					
					tempAction.setSrcstep(src);
				}
				
				StepDescDTO deststep = tempAction.getDeststep();
				if(deststep!=null){
					StepDescDTO dest =(StepDescDTO)stepdescmap.get(String.valueOf(deststep.getStepdescid()));
					tempAction.setDeststep(dest);
				}
				
				// Same reset as for step permissions, clearing the action link instead of the step
				// link.
				Set permissions = tempAction.getPermissions();
				Iterator iterator2 = permissions.iterator();
				while (iterator2.hasNext()) {
					PermissionDescDTO perm = (PermissionDescDTO)iterator2.next();
					perm.setId(0);
					perm.setActiondescid(null);
				}
				HashSet pset = new HashSet(permissions);
				tempAction.setPermissions(pset);
				
				// Conditions keep their data but get id 0 and no action link; a rule id found in
				// oldNewRuleMap is replaced by its copy, one not found is left as it is.
				if(isCopyRu) {
					Set cn = tempAction.getConditions();	
					Iterator iterator3 = cn.iterator();
					while (iterator3.hasNext()) {
						ConditionDescDTO cnd = (ConditionDescDTO)iterator3.next();
												
						if(cnd!=null){
							cnd.setId(0);
							if(cnd.getRuleid() != null) {
								Integer newRuldId = (Integer) oldNewRuleMap.get(cnd.getRuleid());
								if(newRuldId != null) {
									cnd.setRuleid(newRuldId.intValue());
								}
							}
							cnd.setActiondescid(null);
						}
					}
					HashSet conset = new HashSet(cn);
					tempAction.setConditions(conset);					
				
				}else {
					// Without rule copying the copied action has no conditions at all.
					tempAction.setConditions(new HashSet());
				}				
				// Keyed by the source action id before it is zeroed; the untread and step action
				// references below are looked up through this key.
				mainactionmap.put(String.valueOf(tempAction.getActiondescid()), tempAction);
				tempAction.setActiondescid(0);
				actionTemps.add(tempAction);
			}
		}
		// Every action has already taken its step objects, so this lookup map is no longer needed.
		stepdescmap.clear();
		//写步骤
		if (stepTemps.size() > 0) {
			for (Iterator iter = stepTemps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				// Ids are cleared only now because stepdescmap was built from the source ids;
				// steps go in before the actions that reference them.
				step.setStepdescid(0);				
				stepDescBO.getStepDescDAO().create(step);
			}
		}
		
		//写动作
		if(actionTemps.size()>0){
			// Actions are created after the copied steps; their references to other actions still
			// hold source ids at this point.
			for(Iterator iter = actionTemps.iterator();iter.hasNext();){			
				ActionDescDTO action = (ActionDescDTO)iter.next();
				actionDescBO.getActionDescDAO().create(action);	
			}
		}
		
		//更新动作依存撤销动作
		Iterator itersub = actionTemps.iterator();
		// Second pass, run after all actions exist: an untread action id above zero is mapped to
		// the copy of that action and the action is updated. Example: untreadactionid 12 finds the
		// copy keyed "12"; if that copy was created as 305, the field becomes 305. A target
		// outside this workflow is left unchanged.
		while(itersub.hasNext()){			
			ActionDescDTO action = (ActionDescDTO)itersub.next();
			if(action.getUntreadactionid()!=null && action.getUntreadactionid().intValue()>0){
				ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(action.getUntreadactionid().toString());
				if(mainAction!=null){
					action.setUntreadactionid(new Integer(mainAction.getActiondescid()));
					actionDescBO.getActionDescDAO().update(action);					
				}
			}
		}
		
		//更新步骤的修改动作和删除动作以及挂起动作
		if (stepTemps.size() > 0) {
			// Steps were created before any copied action existed, so their three action
			// references are remapped here the same way and all steps are saved together with one
			// updateAll.
			for (Iterator iter = stepTemps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				if(step.getModifyactionid()!=null && step.getModifyactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getModifyactionid().toString());
					if(mainAction!=null){
						step.setModifyactionid(new Integer(mainAction.getActiondescid()));
					}
				}
				if(step.getDeleteactionid()!=null && step.getDeleteactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getDeleteactionid().toString());
					if(mainAction!=null){
						step.setDeleteactionid(new Integer(mainAction.getActiondescid()));
					}
				}
				if(step.getSuspendactionid()!=null && step.getSuspendactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getSuspendactionid().toString());
					if(mainAction!=null){
						step.setSuspendactionid(new Integer(mainAction.getActiondescid()));
					}
				}
			}
			stepDescBO.updateAll(stepTemps);
		}
		mainactionmap.clear();
		return newWf;
		
		
	}

	@Override
	public List findWfDescByCondition(String condition) {
		return wfDescBO.findWfDescByCondition(condition);
	}

	/**
	 * Same steps and ordering as copyWfDesc except that no scope rules are duplicated: with
	 * isCopyRu the copied conditions keep the source rule ids, and without it they are dropped.
	 */
	@Override
	public WfDescDTO copyWfDescNew(int oldWfDescId, int voucherTypeId,boolean isCopyRu) throws AppException {
		LogHelper.log("wf", new StringBuffer("复制工作流 wfdescid = ").append(oldWfDescId).append("， 交易凭证voucherTypeId = ")
				.append(voucherTypeId).append("，是否复制规则isCopyRu = ").append(isCopyRu).toString());

		// The argument check still demands isCopyRu=true whenever isShowCopyRu is false.
		if (!isShowCopyRu(oldWfDescId, voucherTypeId) && !isCopyRu) {
			throw new AppException("输入的参数错误，此情况必须要复制规则！");
		}
		WfDescDTO oldWf = wfDescBO.findWfDescByID(oldWfDescId);
		if(oldWf.getName().getBytes().length>=45)
			throw new AppException("0", "工作流名称过长，不能复制", "");

		// Window computed exactly as in copyWfDesc: from the day after the latest end date of the
		// target voucher type, or the day after now, to three days later.
		List wflist=this.findWfDescByBilltype(voucherTypeId);
		Date start = null;
		Date end = null;
		if(wflist!=null && wflist.size()>0){
			//如果有在同一个交易凭证下取到最大的日期。
			List datelist = new ArrayList();
			Iterator iter = wflist.iterator();
			while(iter.hasNext()){
				WfDescDTO element = (WfDescDTO)iter.next();
				datelist.add(element.getEnddate());
			}
			Date enddate=(Date)datelist.get(0);
			Iterator dateiter = datelist.iterator();
			while(dateiter.hasNext()){
				Date date = (Date)dateiter.next();
				if(enddate.before(date)){
					enddate=date;
				}
			}
			
			
			start = (Date) enddate.clone();
			start.setTime(start.getTime()+86400000);
			end = (Date) start.clone();
			end.setTime(end.getTime()+86400000*3);
		}else{	
			start = new Date();
			start.setTime(start.getTime()+86400000);
			end = (Date) start.clone();
			end.setTime(end.getTime()+86400000*3);
		}
		WfDescDTO newWf = null;
		try {
			newWf = (WfDescDTO) BeanUtil.copy(oldWf);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		newWf.setWfdescid(0);
		newWf.setName(oldWf.getName()+"-副本");
		newWf.setCreater(SecureUtil.getCurrentUser().getUserid());
		newWf.setCreatedate(new Date());
		newWf.setStartdate(start);
		newWf.setEnddate(end);
		newWf.setState((byte) 1);
		newWf.getStartdate().setHours(0);
		newWf.getStartdate().setMinutes(0);
		newWf.getStartdate().setSeconds(0);
		newWf.getEnddate().setHours(23);
		newWf.getEnddate().setMinutes(59);
		newWf.getEnddate().setSeconds(59);
		newWf.setVouchertype(voucherTypeId);
		// Created first so the copied steps and actions can take its wfdescid.
		wfDescBO.getWfDescDAO().create(newWf);
		
		List steps = stepDescBO.findAllByWf(oldWfDescId);
		List stepTemps = new ArrayList();
		HashMap stepdescmap=new HashMap();
		if (steps.size() > 0) {
			for (Iterator iter = steps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				StepDescDTO tempstep = null;
				try {
					tempstep = (StepDescDTO) BeanUtil.copy(step);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				tempstep.setWfdescid(newWf.getWfdescid());
				 // Step permissions lose their ids and step link and are rehashed into a new set,
				 // as in copyWfDesc.
				 Set stp = tempstep.getPermissions();
				Iterator iterator = stp.iterator();
				while (iterator.hasNext()) {
					PermissionDescDTO ptd = (PermissionDescDTO)iterator.next();
					ptd.setId(0);
					ptd.setStepdescid(null);
				}
				 HashSet perset = new HashSet(stp);
				tempstep.setPermissions(perset);
				 stepTemps.add(tempstep);
				 stepdescmap.put(String.valueOf( tempstep.getStepdescid()), tempstep);
			}
		}
				
		List actions = actionDescBO.findAllByWf(oldWfDescId);
		List actionTemps = new ArrayList();
		HashMap mainactionmap=new HashMap();
		if (actions != null && actions.size() != 0) {
			
			for (Iterator iter = actions.iterator(); iter.hasNext();) {
				ActionDescDTO action = (ActionDescDTO) iter.next();
				ActionDescDTO tempAction = null;
				try {
					tempAction = (ActionDescDTO) BeanUtil.copy(action);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				tempAction.setWfdescid(newWf.getWfdescid());
			
				// Actions are pointed at the copied step objects, so they must be written after
				// those steps.
				StepDescDTO srcstep = tempAction.getSrcstep();
				if(srcstep!=null){
					StepDescDTO src =(StepDescDTO)stepdescmap.get(String.valueOf(srcstep.getStepdescid()));					
					tempAction.setSrcstep(src);
				}
				
				StepDescDTO deststep = tempAction.getDeststep();
				if(deststep!=null){
					StepDescDTO dest =(StepDescDTO)stepdescmap.get(String.valueOf(deststep.getStepdescid()));
					tempAction.setDeststep(dest);
				}
				
				 Set permissions = tempAction.getPermissions();
				Iterator iterator2 = permissions.iterator();
				while (iterator2.hasNext()) {
					PermissionDescDTO perm = (PermissionDescDTO)iterator2.next();
					perm.setId(0);
					perm.setActiondescid(null);
				}
				HashSet pset = new HashSet(permissions);
				tempAction.setPermissions(pset);
				
				if(isCopyRu) {
					Set cn = tempAction.getConditions();	
					Iterator iterator3 = cn.iterator();
					while (iterator3.hasNext()) {
						ConditionDescDTO cnd = (ConditionDescDTO)iterator3.next();
												
						if(cnd!=null){
							// Only the id and action link are cleared; the rule id still names the
							// same rule the source condition uses.
							cnd.setId(0);														
							cnd.setActiondescid(null);
						}
					}
					HashSet conset = new HashSet(cn);
					tempAction.setConditions(conset);					
				
				}else {
					tempAction.setConditions(new HashSet());
				}				
				// The source id is recorded before zeroing so the reference passes below can find
				// this copy.
				mainactionmap.put(String.valueOf(tempAction.getActiondescid()), tempAction);
				tempAction.setActiondescid(0);
				actionTemps.add(tempAction);
			}
		}
		stepdescmap.clear();
		//写步骤
		if (stepTemps.size() > 0) {
			for (Iterator iter = stepTemps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				// Source ids stay on the copies until here because stepdescmap was keyed by them.
				step.setStepdescid(0);				
				stepDescBO.getStepDescDAO().create(step);
			}
		}
		
		//写动作
		if(actionTemps.size()>0){
			for(Iterator iter = actionTemps.iterator();iter.hasNext();){			
				ActionDescDTO action = (ActionDescDTO)iter.next();
				actionDescBO.getActionDescDAO().create(action);	
			}
		}
		
		
		//更新动作依存撤销动作
		Iterator itersub = actionTemps.iterator();
		// Untread references are remapped only after every copied action has been created, since
		// the lookup reads each copy's new id.
		while(itersub.hasNext()){			
			ActionDescDTO action = (ActionDescDTO)itersub.next();
			if(action.getUntreadactionid()!=null && action.getUntreadactionid().intValue()>0){
				ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(action.getUntreadactionid().toString());
				if(mainAction!=null){
					action.setUntreadactionid(new Integer(mainAction.getActiondescid()));
					actionDescBO.getActionDescDAO().update(action);					
				}
			}
		}
		
		//更新步骤的修改动作和删除动作以及挂起动作
		if (stepTemps.size() > 0) {
			// Step action references are remapped through mainactionmap and saved with a single
			// updateAll, which is skipped when there are no steps.
			for (Iterator iter = stepTemps.iterator(); iter.hasNext();) {
				StepDescDTO step = (StepDescDTO) iter.next();
				if(step.getModifyactionid()!=null && step.getModifyactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getModifyactionid().toString());
					if(mainAction!=null){
						step.setModifyactionid(new Integer(mainAction.getActiondescid()));
					}
				}
				if(step.getDeleteactionid()!=null && step.getDeleteactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getDeleteactionid().toString());
					if(mainAction!=null){
						step.setDeleteactionid(new Integer(mainAction.getActiondescid()));
					}
				}
				if(step.getSuspendactionid()!=null && step.getSuspendactionid().intValue()>0){
					ActionDescDTO mainAction = (ActionDescDTO)mainactionmap.get(step.getSuspendactionid().toString());
					if(mainAction!=null){
						step.setSuspendactionid(new Integer(mainAction.getActiondescid()));
					}
				}
			}
			stepDescBO.updateAll(stepTemps);
		}
		mainactionmap.clear();
		return newWf;
		
	}
	
}
