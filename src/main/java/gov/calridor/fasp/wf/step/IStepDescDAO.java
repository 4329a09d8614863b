package gov.calridor.fasp.wf.step;

import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.framework.dao.IDAOSupport;
import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

/**
 * steplist 的数据操作类
 */
public interface IStepDescDAO extends IDAOSupport {
	/**
	 * 步骤查询
	 * 
	 * @param wf_id 流程编号
	 * @param query 查询条件
	 * @return 查询的结果
	 */
	public List find(int wf_id, CommonDTO query);
	
	/**
	 * 根据步骤编号查询步骤
	 * 
	 * @param step_id 步骤编号
	 * @return 返回步骤
	 */
	public StepDescDTO find(int step_id);
	
	/**
	 * 根据步骤查询其权限
	 * 
	 * @param stepId 步骤id
	 * @return 返回权限列表
	 */
	public List findPermission(int stepId);

	/**
	 * 根据条件删除数据
	 * 
	 * @param condition 删除条件
	 * @return 删除的行数
	 */
	public int delete(String condition);

	/**
	 * 根据用户和角色刷新步骤缓存
	 * 
	 * @param user 用户
	 * @param role 角色
	 */
	public void fulshStepDescCache(UserDTO user, RoleDTO role);

	/**
	 * 查询首步骤
	 * 
	 * @param wf_id 流程编号
	 * @return 返回首步骤
	 */
	public StepDescDTO findStartStep(int wf_id);

	/**
	 * 刷新步骤缓存
	 */
	public void flushStepDescCache();

	/**
	 * 根据流程编号查询步骤
	 * 
	 * @param wf_id 流程编号
	 * @return 返回步骤列表
	 */
	public List findAllByWf(int wf_id);

}
