/*
 * Validates and saves workflow step definitions, and keeps each step's hidden modify, delete and
 * suspend actions in line with its flags. Create and update both run checkStepDesc first. They
 * then persist the step and create or reconcile the hidden actions through actionDescBO, which
 * writes the new action ids onto the step. Delete refuses start steps, steps with runtime
 * instances, and steps that other actions leave from or lead to. Lookups go to the step DAO, and
 * the three collaborators must be injected through the setters before any call.
 */
package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescDAO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StepDescBO {
	
	private IStepDescDAO stepDescDAO;
	
	private IActionDescDAO actionDescDAO;
	
	private ActionDescBO actionDescBO;
	
	LogHelper logger = new LogHelper(this.getClass().getName());
	
	private void checkStepDesc (StepDescDTO step) throws AppException
	{
		// The name must contain a non-blank character, and the step must belong to a workflow (a
		// wfdescid of 0 is rejected).
		if(step.getName()==null||step.getName().trim().length()==0||step.getName().length()<=0) throw new AppException("100101");
		if(step.getWfdescid() ==0) throw new AppException("100103");
		// An automatic step may not carry any permission entries.
		if(step.isAuto()&&!step.getPermissions().isEmpty()) throw new AppException("100110");
		//非开始节点,检查该节点是否已被定义为开始节点
		if(step.getType()!=3){
			// This counts stored rows that have this step's id and type 3. A step already saved as
			// a start step therefore cannot be resaved with another type (100108).
			StringBuffer query =new StringBuffer();
			query.append("select count(*) from StepDescDTO step ");
			query.append(" where step.type = 3 and step.stepdescid = ");
			query.append(step.getStepdescid());
			if(((Long)stepDescDAO.find(query.toString()).iterator().next()).intValue()>0) throw new AppException("100108");
		}
		if(step.getType()!=0){
			// Type 0 needs no further check, and types 2, 3 and 4 pass. Type 1 is rejected if any
			// condition on an action leaving this step has a name, a param or a positive ruleid.
			// Any other type raises 100102.
			if(step.getType()==1)
			{
				StringBuffer query = new StringBuffer();
				query.append("select c from ConditionDescDTO c,ActionDescDTO a where ");
				query.append(" c in elements(a.conditions) and a.srcstep=?");
				Iterator iter = actionDescDAO.find(query.toString(),step).iterator();
				while(iter.hasNext()){
					ConditionDescDTO con = (ConditionDescDTO)iter.next();
					if(con.getName()!=null)throw new AppException("100201");
					if(con.getParam()!=null)throw new AppException("100201");
					if(con.getRuleid()!=null&&con.getRuleid().intValue()>0)throw new AppException("100201");
				}
			}
			else if(step.getType() !=2&&step.getType()!=3&&step.getType()!=4){
				throw new AppException("100102");
			}
		}
	}
	private void checkStepDescExist(StepDescDTO step)throws AppException{
		String query ="select count(step.stepdescid) from StepDescDTO step where step.stepdescid =? ";
		// The HQL count comes back as a Long. A count of zero means no such step exists, and the
		// error message includes the step name.
		if(((Long)stepDescDAO.find(query,new Integer(step.getStepdescid())).iterator().next()).intValue()==0){
			throw new AppException("100117",new String[]{step.getName()},null);
		}
	}
	/**
	 * A modifyflag creates both a modify and a delete action, and a pauseflag creates a suspend
	 * action. The ids are set only on the in-memory step, so the caller must save the step
	 * afterwards.
	 */
	private void createStepHiddenAction(StepDescDTO step)throws AppException{
		if(step.isModifyflag())  //是否有删除撤消
		{
			int modifyid = actionDescBO.createModifyAction(step);
			step.setModifyactionid(new Integer(modifyid));
			int deleteid = actionDescBO.createDeleteAction(step);
			step.setDeleteactionid(new Integer(deleteid));
		}
		if(step.isPauseflag()) //是否有挂起
		{
			int hangid = actionDescBO.createSuspendAction(step);
			step.setSuspendactionid(new Integer(hangid));
		}
	}
	/**
	 * Reconciles each hidden action with its flag. A set flag creates the action when its id is
	 * null or 0. A cleared flag deletes an existing action (id > 0) and resets the id to 0.
	 * Example: modifyflag false with modifyactionid 12 deletes action 12 and stores 0.
	 */
	private void updateStepHiddenAction(StepDescDTO step)throws AppException{
		if (step.isModifyflag())
		{
			if(step.getModifyactionid()==null||step.getModifyactionid().intValue()==0)
			{
				int modifyid = actionDescBO.createModifyAction(step);
				step.setModifyactionid(new Integer(modifyid));
			}
			if(step.getDeleteactionid()==null||step.getDeleteactionid().intValue()==0)
			{
				int deleteid = actionDescBO.createDeleteAction(step);
				step.setDeleteactionid(new Integer(deleteid));
			}
		}else{
			if(step.getModifyactionid()!=null&&step.getModifyactionid().intValue()>0)
			{
				actionDescBO.deleteActionDesc(actionDescBO.find(step.getModifyactionid().intValue()));
				step.setModifyactionid(new Integer(0));
			}
			if(step.getDeleteactionid()!=null&&step.getDeleteactionid().intValue()>0)
			{
				actionDescBO.deleteActionDesc(actionDescBO.find(step.getDeleteactionid().intValue()));
				step.setDeleteactionid(new Integer(0));
			}
		}
		
		if(step.isPauseflag())
		{
			if(step.getSuspendactionid()==null||step.getSuspendactionid().intValue()==0)
			{
				int hangid = actionDescBO.createSuspendAction(step);
				step.setSuspendactionid(new Integer(hangid));
			}
		}else{
			if(step.getSuspendactionid()!=null&&step.getSuspendactionid().intValue()>0)
			{
				actionDescBO.deleteActionDesc(actionDescBO.find(step.getSuspendactionid().intValue()));
				step.setSuspendactionid(new Integer(0));
			}
		}	
	}
	/**
	 * Removes only the hidden actions whose ids are positive. It does not change the ids stored on
	 * the step.
	 */
	private void deleteStepHiddenAction(StepDescDTO step)throws AppException{
		if(step.getModifyactionid()!=null&&step.getModifyactionid().intValue()>0)
		{
			actionDescBO.deleteActionDesc(actionDescBO.find(step.getModifyactionid().intValue()));
		}
		if(step.getDeleteactionid()!=null&&step.getDeleteactionid().intValue()>0)
		{
			actionDescBO.deleteActionDesc(actionDescBO.find(step.getDeleteactionid().intValue()));
		}
		if(step.getSuspendactionid()!=null&&step.getSuspendactionid().intValue()>0)
		{
			actionDescBO.deleteActionDesc(actionDescBO.find(step.getSuspendactionid().intValue()));
		}
	}
	public StepDescDTO createStepDesc(StepDescDTO step) throws AppException
	{
		checkStepDesc(step);
		// The step is inserted first and the hidden actions are built after it. The second update
		// stores their ids; without it, the ids would stay only in memory.
		stepDescDAO.create(step);
		createStepHiddenAction(step);
		stepDescDAO.update(step);
		LogHelper.log("定义节点","工作流"+step.getWfdescid()+"增加节点"+step.getName());
		
		return step;

	}
	
	/**
	 * Creates the steps one by one, and the first failure stops the loop without undoing earlier
	 * steps. The same list is returned, with its DTOs changed in place. A null or empty input
	 * gives a new empty list.
	 */
	public List createStepDescAll(List list) throws AppException{
		if(list ==null||list.isEmpty())return new ArrayList();
		Iterator it = list.iterator();
		while(it.hasNext())
		{
			StepDescDTO step = (StepDescDTO)it.next();
			createStepDesc(step);
		}
		return list;
	}
	public void deleteStepDesc(StepDescDTO step) throws AppException{
		String query = "from StepDTO step where step.stepdescid=?";
		
		// Type 3 is the start step, which can never be deleted.
		if(step.getType()==3)
		{
			throw new AppException("100113");
		}
		// Any runtime StepDTO that refers to this definition blocks the delete.
		if(stepDescDAO.find(query,new Integer(step.getStepdescid())).size()>0)
		{
			throw new AppException("100114");
		}
		//删除隐藏动作，如挂起，撤消
		deleteStepHiddenAction(step);
		//若后续有动作，则不能删除
		query = "select count(*) from ActionDescDTO action where action.srcstep=?";
		// The hidden actions have already been removed at this point. These counts then reject a
		// step that still has outgoing (100115) or incoming (100116) actions.
		if(((Long)stepDescDAO.find(query,step).iterator().next()).intValue()>0)
		{
			throw new AppException("100115",new String[]{step.getName()},null);
		}
		query = "select count(*) from ActionDescDTO action where action.deststep=?";
		if(((Long)stepDescDAO.find(query,step).iterator().next()).intValue()>0)
		{
			throw new AppException("100116",new String[]{step.getName()},null);
		}
		
		stepDescDAO.delete(step);
		LogHelper.log("定义节点","工作流"+step.getWfdescid()+"删除节点"+step.getName());
	}
	public void deleteStepDescAll(List list) throws AppException{
		if(list ==null||list.isEmpty())return ;
		Iterator it = list.iterator();
		while(it.hasNext())
		{
			StepDescDTO step = (StepDescDTO)it.next();
			deleteStepDesc(step);
		}
	}
	/**
	 * The step must already exist; it is then validated by the same rules as a new step.
	 */
	public StepDescDTO updateStepDesc(StepDescDTO step) throws AppException{
		//检查节点是否存在，存在才能修改
		checkStepDescExist(step);
		//节点等效于新建节点
		checkStepDesc(step);
		//创建相应的隐藏动作
		updateStepHiddenAction(step);
		
		stepDescDAO.update(step);
		//清除未使用的权限描述
		String delrubish ="from PermissionDescDTO p where p.stepdescid is null and p.actiondescid is null";
		List list = stepDescDAO.find(delrubish);
		stepDescDAO.deleteAll(list);
		
		//重新载入使用了该节点权限的动作组合
		actionDescDAO.flushActionCache(step);
		LogHelper.log("定义节点","工作流"+step.getWfdescid()+"修改节点"+step.getName());
		return step;
	}
	/**
	 * A stepdescid of 0 marks a new step to create, and any other value is updated. The input list
	 * itself is returned; its elements are the same objects that create and update return.
	 */
	public List updateAll(List list)throws AppException{
		List ret = new ArrayList();
		if(list==null||list.isEmpty())return ret;
		Iterator it = list.iterator();
		while(it.hasNext())
		{
			StepDescDTO step = (StepDescDTO)it.next();
			if(step.getStepdescid()==0)
			{
				ret.add(createStepDesc(step));
			}
			else
				ret.add(updateStepDesc(step));
		}
		return list;
	}
	//根据Stepdescid寻找step
	public StepDescDTO find(int id){
		return stepDescDAO.find(id);
	}
	//根据工作流描述id寻找所有的节点
	public List findAllByWf(int wfdescid){
		return stepDescDAO.findAllByWf(wfdescid);
	}
	//寻找开始节点
	public StepDescDTO findStartStep(WfDescDTO wf){
		return stepDescDAO.findStartStep(wf.getWfdescid());
	}
	//寻找结束节点
	public StepDescDTO findEndStepDesc(int wfdescid){
		// Returns the first type-4 step in the workflow's list. It returns null when there is none
		// or when findAllByWf returns null.
		StepDescDTO stepdesc =null;
		List list = findAllByWf(wfdescid);
		if(list==null)return stepdesc;
		Iterator iter = list.iterator();
		while(iter.hasNext())
		{
			StepDescDTO step = (StepDescDTO)iter.next();
			if(step.getType()==4)
			{
				stepdesc = step;
				break;
			}
		}
		return stepdesc;
	}
	public List findAllStepDesc(){
		
		
		return stepDescDAO.findAll();
	}
	/**
	 * 返回某个节点的所有可用权限
	 * 
	 */
	public List findPermission(int stepdescid)
	{
		return stepDescDAO.findPermission(stepdescid);
	}
	/**
	 * 
	 * 返回所有可用的用户，用户组
	 * 
	 */
	public List findUserRole(int wfdescid)
	{
		// Builds one list of permission candidates from active users (state 1) first, then active
		// roles. User entries get a userid and role entries a roleid. Both kinds share the code,
		// name and class fields.
		List ret = new ArrayList();
		String queryuser = "from UserDTO user where user.state=1 ";
		String queryrole = "from RoleDTO role where role.state=1 ";
		Iterator it = stepDescDAO.find(queryuser).iterator();
		while(it.hasNext())
		{
			UserDTO user = (UserDTO)it.next();
			PermissionDescDTO dto = new PermissionDescDTO();
			dto.setUserid(user.getUserid());
			dto.setUsercode(user.getCode());
			dto.setUsername(user.getName());
			dto.setUserclsid(user.getUserclsid());
			ret.add(dto);
		}
		it = stepDescDAO.find(queryrole).iterator();
		while(it.hasNext()){
			RoleDTO role = (RoleDTO)it.next();
			PermissionDescDTO dto = new PermissionDescDTO();
			dto.setRoleid(role.getRoleid());
			dto.setUsercode(role.getCode());
			dto.setUsername(role.getName());
			dto.setUserclsid(role.getUserclsid());
			ret.add(dto);
		}
		return ret;
	}
	/**
	 * Passes the changed user or role to the DAO, which rewrites the display names held in cached
	 * permissions.
	 */
	public void fulshStepDescCache(UserDTO user,RoleDTO role)
	{
		stepDescDAO.fulshStepDescCache(user,role);
	}
	public void setStepDescDAO(IStepDescDAO stepDescDAO) {
		this.stepDescDAO = stepDescDAO;
	}
	public void setActionDescDAO(IActionDescDAO actionDescDAO) {
		this.actionDescDAO = actionDescDAO;
	}
	public ActionDescBO getActionDescBO() {
		return actionDescBO;
	}

	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}
	public IActionDescDAO getActionDescDAO() {
		return actionDescDAO;
	}	
	public IStepDescDAO getStepDescDAO() {
		return this.stepDescDAO;
	}

}
