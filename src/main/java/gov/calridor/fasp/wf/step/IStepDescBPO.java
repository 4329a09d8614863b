package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.desc.WfDescDTO;

import java.util.List;

public interface IStepDescBPO {
	/**
	 * 根据步骤ID查询步骤
	 * 
	 * @param stepId 步骤ID
	 * @return 返回步骤
	 * @throws AppException
	 */
	public StepDescDTO find(int stepId) throws AppException;
	
	/**
	 * 根据步骤ID查询步骤所赋角色
	 * 
	 * @param stepId 步骤ID
	 * @return 返回角色列表
	 * @throws AppException
	 */
	public List findPermission(int stepId) throws AppException;

	/**
	 * 创建一个新步骤
	 * 
	 * @param entity 新步骤
	 * @return 返回新创建的步骤
	 * @throws AppException
	 */
	public StepDescDTO create(Object entity) throws AppException;

	/**
	 * 删除一个流程中的步骤
	 * 
	 * @param entity 要删除的步骤
	 * @throws AppException
	 */
	public void delete(Object entity) throws AppException;

	/**
	 * 更新已有流程步骤
	 * 
	 * @param entity 准备更新的步骤
	 * @return 返回更新后的步骤
	 * @throws AppException
	 */
	public StepDescDTO update(Object entity) throws AppException;

	/**
	 * 查询所有步骤
	 * 
	 * @return 返回所有步骤列表
	 * @throws AppException
	 */
	public List findAll() throws AppException;

	/**
	 * 根据流程编号查询所有步骤
	 * 
	 * @param wfId 流程编号
	 * @return 返回步骤列表
	 * @throws AppException
	 */
	public List findAllByWf(int wfId) throws AppException;

	/**
	 * 根据流程查询首步骤
	 * 
	 * @param wfDesc 流程
	 * @return 返回首步骤
	 * @throws AppException
	 */
	public StepDescDTO findStartStep(WfDescDTO wfDesc) throws AppException;

	/**
	 * 更新多个流程步骤
	 * 
	 * @param list 准备更新的步骤列表
	 * @return 返回更新后的步骤列表
	 * @throws AppException
	 */
	public List updateAll(List list) throws AppException;

	/**
	 * 根据用户编号查询其所具有的角色
	 * @return 返回角色列表
	 * @param userid
	 * @throws AppException
	 */
	public List findUserRole(int userid) throws AppException;

	/**
	 * 创建多个步骤
	 * 
	 * @param list 要创建的多个步骤
	 * @return 返回创建后的步骤列表
	 * @throws AppException
	 */
	public List createAll(List list) throws AppException;

	/**
	 * 删除多个流程步骤
	 * 
	 * @param list 删除的多个步骤
	 * @throws AppException
	 */
	public void deleteAll(List list) throws AppException;
}
