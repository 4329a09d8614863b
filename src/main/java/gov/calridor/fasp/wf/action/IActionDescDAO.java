package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dao.IDAOSupport;

import java.util.List;
import java.util.Map;

/**
 * 流程动作描述DAO接口
 */
public interface IActionDescDAO extends IDAOSupport {

	/**
	 * 根据流程动作标识取流程动作描述
	 * 
	 * @param actiondescid :流程动作标识
	 * @return :ActionDescDTO 
	 */
	public ActionDescDTO find(int actiondescid);

	/**
	 * 根据流程动作标识删除流程动作相关的数据
	 * 
	 * @param actiondescid :流程动作标识
	 * @return :返回删除的记录数
	 */
	public int delete(String actiondescid);

	/**
	 * 根据流程动作标识取流程动作权限相关的核算规则描述
	 * 
	 * @param actiondescid :流程动作标识
	 * @return :返回Permission描述列表
	 */
	public List findPermission(int actiondescid);
	/**
	 * 根据流程动作标识取流程动作条件相关的核算规则描述
	 * 
	 * @param actiondescid :流程动作标识
	 * @return :返回条件描述列表
	 */
	public List findCondition(int actiondescid);

	/**
	 * 刷新动作缓存
	 * @param step
	 * void
	 */
	public void flushActionCache(StepDescDTO step);
	/**
	 * 根据groupkey取动作map
	 * @param groupkey
	 * @return Map
	 */
	public Map getActionsFromCache(String groupkey);
	/**
	 * 重置缓存
	 * void
	 */
	public void flushActionCache();
	/**
	 * 找所有步骤的状态
	 * @param wfs
	 * @return List of String
	 * @throws AppException
	 */
	public List findWfStatusByStep(List wfs) throws AppException;
	
	/**
	 * 根据起始步骤找到所有主动作
	 * @param srcstep
	 * @return
	 */
	public List findMainActionBySrcStep(StepDescDTO srcstep);
	
	/**
	 * 根据wfdescid找到所有动作
	 * @param wfdescid
	 * @return
	 */
	public List findActionByWf(int wfdescid);
	
}
