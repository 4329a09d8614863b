package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;

import java.util.List;
import java.util.Set;

/**
 * 流程动作描述接口
 */
public interface IActionDescBPO {
	
	/**
	 * 根据流程动作标识取流程动作描述
	 * 
	 * @param actiondescid :流程动作标识
	 * @return :ActionDescDTO 
	 */
	public ActionDescDTO find(int actiondescid);

	/**
	 * 根据流程动作标识取流程动作条件相关的核算规则描述
	 * 
	 * @param actiondescid :流程动作标识
	 * @return :返回条件描述列表
	 */
	public List findCondition(int actiondescid) throws AppException;

	/**
	 * 根据流程动作标识取流程动作权限相关的核算规则描述
	 * 
	 * @param actiondescid :流程动作标识
	 * @return :返回Permission描述列表
	 */
	public List findPermission(int actiondescid) throws AppException;
	
	/**
	 * 按照目标状态查找
	 * @param arg0
	 * @return List
	 * @throws AppException
	 */
	public List findAllByDestStep(StepDescDTO arg0) throws AppException;

	/**
	 * 按照来源状态查找
	 * @param arg0
	 * @return List
	 * @throws AppException
	 */
	public List findAllBySrcStep(StepDescDTO arg0) throws AppException;

	/**
	 * 增加流程动作描述
	 * 
	 * @param actiondesc :流程动作描述
	 * @return :ActionDescDTO 
	 */
	public ActionDescDTO create(Object actiondesc) throws AppException;
	
	/**
	 * 删除流程动作描述
	 * 
	 * @param actiondesc :流程动作描述
	 */
	public void delete(Object actiondesc) throws AppException;

	/**
	 * 修改流程动作描述
	 * 
	 * @param obj :流程动作描述
	 * @return :ActionDescDTO 
	 */
	public ActionDescDTO update(Object obj) throws AppException;
	/**
	 * 查找所有动作
	 * @return List
	 * @throws AppException
	 */
	public List findAll() throws AppException;

	/**
	 * 根据流程标识找到开始动作
	 * @param wfdesc  流程描述
	 * @return 开始动作
	 */
	public ActionDescDTO findStartAction(WfDescDTO wfdesc,int stepid) throws AppException ;

	/**
	 * 查询凭证功能列表
	 * @param id
	 * @return List
	 * @throws AppException
	 */
	public List findAllVchFunction(int id) throws AppException;

	/**
	 * 批量更新
	 * @param arg0
	 * @return List
	 * @throws AppException
	 */
	public List updateAll(List arg0) throws AppException;

	/**
	 * 根据流程找出所有动作
	 * @param wfdescid
	 * @return List
	 * @throws AppException
	 */
	public List findAllByWf(int wfdescid)throws AppException;
	
	/**
	 * 批量新增dto
	 * @param arg0
	 * @return List
	 * @throws AppException
	 */
	public List createAll(List arg0) throws AppException;
	/**
	 * 批量删除
	 * @param actiondescs
	 * @throws AppException
	 */
	public void deleteAll(List actiondescs) throws AppException;
	
	/**
	 * 得到所有核算节点的参数
	 * @return List of dto
	 * @throws AppException
	 */
	public List findAccountNodeParam() throws AppException;
	
	
	/**
	 * 将新的动作条件规则保存到动作实体中并关联到动作数据库表中
	 * @param action
	 * @param scopesubruleset
	 * @param datasourcetypeid
	 * @return ActionDescDTO
	 * @throws AppException
	 */
	public ActionDescDTO saveActionDescRule(ActionDescDTO action,Set scopesubruleset,int datasourcetypeid) throws AppException;
	/**
	 * 判断配置的规则是否有动作用到
	 * @param ruleid
	 * @return boolean
	 */
	public boolean checkRuleIsUsed(int ruleid) ;
}
