/*
 * Service layer for workflow action definitions that passes each call through to one of two
 * injected collaborators. Most calls go to ActionDescBO; rule saving and the rule-usage check go
 * to ConditionRuleCfgBO. Many methods log a "wf" message through LogHelper before they forward the
 * call. Neither collaborator has a default value, so both must be set through their setters before
 * any method that uses them is called.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Set;

public class ActionDescBPO implements IActionDescBPO {

  /**
   * Receives every action create, read, update and delete call; it is set only through
   * setActionDescBO.
   */
  private ActionDescBO actionDescBO;
  
  /**
   * Used only by saveActionDescRule and checkRuleIsUsed.
   */
  private ConditionRuleCfgBO conditionRuleCfgBO;

  public void setActionDescBO(ActionDescBO actionDescBO) {
    this.actionDescBO = actionDescBO;
  }
  
  public void setConditionRuleCfgBO(ConditionRuleCfgBO conditionRuleCfgBO) {
	this.conditionRuleCfgBO = conditionRuleCfgBO;
  }

  public ActionDescDTO create(Object entity) throws AppException {
    // A non-ActionDescDTO argument fails here with ClassCastException. The DTO that is returned is
    // whatever the BO hands back, so callers should use it rather than the object they passed in.
    ActionDescDTO actionDesc = (ActionDescDTO)entity;
    actionDesc = actionDescBO.createActionDesc(actionDesc);
    return actionDesc;
  }

  /**
   * Same cast rule as create; nothing is logged for writes.
   */
  public void delete(Object entity) throws AppException {
    actionDescBO.deleteActionDesc((ActionDescDTO)entity);
  }

  public ActionDescDTO update(Object entity) throws AppException {
    return actionDescBO.updateActionDesc((ActionDescDTO)entity);
  }

  public List findAll() {
    LogHelper.log("wf","查询所有动作");
    return actionDescBO.findAllActionDesc();
  }
  public ActionDescBO getActionDescBO() {
    return actionDescBO;
  }

  //根据id查找action
  public ActionDescDTO find(int id){
      LogHelper.log("wf","查询动作 id="+id);
      return actionDescBO.find(id);
  }
  //根据actionid查询条件列表
  public List findCondition(int actiondescid){
      LogHelper.log("wf","查询动作条件");
      return actionDescBO.findCondition(actiondescid);
  }

  //根据actionid查询权限列表
  public List findPermission(int actiondescid){
      LogHelper.log("wf","查询动作权限");
      return actionDescBO.findPermission(actiondescid);
  }

  public List findAllBySrcStep(StepDescDTO srcstep){
      // srcstep must not be null, because its id is read for the log message before the call is
      // forwarded.
      LogHelper.log("wf","查询动作，源节点id="+srcstep.getStepdescid());
      return actionDescBO.findAllBySrcStep(srcstep);
  }
  
  public List findAllByDestStep(StepDescDTO deststep){
      // deststep must not be null for the same reason: the log line dereferences it first.
      LogHelper.log("wf","查询动作，目标节点id="+deststep.getStepdescid());
      return actionDescBO.findAllByDestStep(deststep);
    }

  public ActionDescDTO findStartAction(WfDescDTO wf,int operattype){
      LogHelper.log("wf","查找开始动作");
      return actionDescBO.findStartAction(wf,operattype);
  }

  public List findAllVchFunction(int vchtypeid){
      LogHelper.log("wf","查找交易凭证功能,交易凭证id=" + vchtypeid);
      return actionDescBO.findAllVchFunction(vchtypeid);
  }

  /**
   * Bulk variants such as updateAll, createAll and deleteAll forward the whole list unchanged and
   * do not log.
   */
  public List updateAll(List list) throws AppException {
      return actionDescBO.updateAll(list);
  }

  public List findAllByWf(int wfdescid){
      LogHelper.log("wf","查找工作流wfdescid=" + wfdescid + "的所有动作");
      return actionDescBO.findAllByWf(wfdescid);
  }

  public List createAll(List list) throws AppException{
      return actionDescBO.createActionDescAll(list);
  }

  public void deleteAll(List list) throws AppException{
      actionDescBO.deleteActionDescAll(list);
  }
    
  public List findAccountNodeParam() throws AppException {
	  LogHelper.log("wf","查询记帐节点参数");
	  return actionDescBO.findAccountNodeParam();
  }
  
  public ActionDescDTO saveActionDescRule(ActionDescDTO action, Set scopesubruleset, int datasourcetypeid)throws AppException
  {
	  // action must not be null, since its id is read for logging before the save.
	  LogHelper.log("wf","保存动作规则,动作ID="+action.getActiondescid());
	  // Rule saving goes to the rule-config BO, not the action BO, together with the scope rules
	  // and the data source type id.
	  return conditionRuleCfgBO.saveActionDescRule(action, scopesubruleset, datasourcetypeid);
  }
       
  /**
   * 检查条件规则是否被使用
   * @param ruleid:规则ID
   * @return true:使用,false:未使用
   */
  public boolean checkRuleIsUsed(int ruleid){
	  // Not logged; the true/false result comes directly from the rule-config BO.
	  return conditionRuleCfgBO.checkRuleIsUsed(ruleid);
  }
}
