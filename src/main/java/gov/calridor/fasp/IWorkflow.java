package gov.calridor.fasp;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;

/**
 * Workflow engine operations: running actions on vouchers, querying processes, steps and actions,
 * and counting pending items.
 */
public interface IWorkflow{

    /**
     *
     * @param actionId
     * @param hasBusinessOp
     * @param userId
     * @param beans
     * @throws AppException
     * @return
     */

    public List doAction(int actionId, boolean hasBusinessOp, int userId, List beans)throws AppException;

    /**
     *
     * @param actionId
     * @param hasBusinessOp
     * @param userId
     * @param beans
     * @throws AppException
     * @return
     */

    public HashMap doAction2(int actionId, boolean hasBusinessOp, int userId, List beans)throws AppException;

    /**
     *
     * @param vchTypeId
     * @param actionId
     * @param hasBusinessOp
     * @param userId
     * @param beans
     * @throws AppException
     * @return
     */
    public List doActionByVoucherType(int vchTypeId, int actionId, boolean hasBusinessOp, int userId, List beans)throws AppException;

    /**
     * 根据交易事项、步骤和用户查找到流程实例列表，并实现分页查询
     * @param vchTypeId int 交易事项ID
     * @param hasBusinessOp boolean
     * @param stepId int 步骤ID
     * @param userId int 用户ID
     * @param actionId int 动作ID
     * @param conditions List 查询条件
     * @param pagination PaginationDTO 包含分页请求信息的DTO
     * @return 流程实例列表PaginationDTO
     */
    public PaginationDTO findProcess(int vchTypeId, boolean hasBusinessOp, int stepId, int userId, int actionId, List conditions,PaginationDTO
                                 pagination) throws AppException;

	/**
	 * 根据交易事项、用户和显示的方式，统计流程实例
	 * @param vchTypeId int 交易事项ID
	 * @param userId int 用户ID
	 * @param displayMode int 显示模式
	 */
	public HashMap findCountProcess(int vchTypeId, int userId, int displayMode) throws AppException;

    /**
     * 根据步骤信息找到相关的action信息
     * @param stepId int 当前步骤ID
     * @param vchTypeId int 交易事项ID
     * @return 与当前步骤有关联的
     * Action列表
     */
    public List findActionByStep(int stepId, int vchTypeId) throws AppException;

    /**
     * 根据stepId 获取历史步骤信息
     * @param stepId
     * @return 凭证列表
     */
     public List findHistoryStep(int stepId) throws AppException;

    /**
     * 根据wfId, stepId 查找被跳过的凭证
     * @param wfId int 流程Id
     * @param stepId int 步骤Id
     * @param c_user int 用户标识
     * @return 凭证列表
     */
     public List findJumpedVoucher(int wfId , int stepId, int c_user) throws AppException;

    /**
     * 将一组凭证从历史步骤转入到当前步骤
     * @param vch List 需要从历史步骤转入当前步骤的凭证
     * @param wfId int 流程Id
     * @param stepId int 当前步骤的Id
     */
     public void transferSteptoCurrentStep(List vch, int wfId, int stepId) throws AppException;

     /**
     * 计算一个工作流中用户拥有权限的一系列流程步骤
     * @param wfId int 工作流程ID
     * @param userId int 用户ID
     * @return StepDescDTO列表
      */
     public List findStepdescByUser(int wfId, int userId) throws AppException;

     /**计算得出所有的StepDesc
     *
     * @param wfId 流程ID。
     * @return StepDescDTO的列表
     */
     public List findStepInfoByWf(int wfId) throws AppException;

     /**
      *根据业务类型， 确定一个运行中的流程
      *
      * @param voucherType 业务类型
      * @return WfDescDTO
      * @throws AppException
      */
     public WfDescDTO findRunWfDescByBilltype(int voucherType) throws AppException;

     /**根据当前步骤Id去查找从此步骤出发的ActionDTO列表
      *
      * @param stepId 步骤ID
      * @return ActionDTO列表
      */
     public List findActionBySrcStep(int stepId) throws AppException;

     /**根据当前步骤Id去查找流向这个步骤的ActionDTO的列表
      *
      * @param stepId int
      * @return ActionDTO的列表
      */
     public List findActionByDestStep(int stepId) throws AppException;

     /**根据流程Id 去查找属于的ActionDTO 列表
    *
    * @param wfId int
    * @return ActionDTO的列表
    */
    public List findActionByWf(int wfId) throws AppException;

     /**根据流程Id去查找，属于这个流程的流程步骤描述的列表
    *
    * @param wfId int
    * @return StepDescDTO的列表
    */
    public List findStepDescByWf(int wfId) throws AppException;

    /**找到某个流程的开始步骤.
     *
     * @param wfId -- 工作流模板Id
     * @return StepDescDTO -- 工作流的某个步骤的 模板
     */

    public StepDescDTO findStartStep(int wfId) throws AppException;


    /**
     * 流程处理
     * @param processBill List
     * @return List
     */
    public List doProcess(List processBill) throws AppException;


    /**流程合并处理
     *
     * @param vchs List
     * @param joinStepIds int[]
     */
    public void doJoin(List vchs, int[] joinStepIds)
                        throws AppException;

    /**
     * 根据凭证获取凭证当前流程下的下一步流程
     * @return VoucherStepInfoDTO
     */
    public List getNextStepInfo(VoucherDTO vch) throws AppException;

    /**
     * 查找当前用户的所有流程实例
     * @param wfId
     * @param vchType
     * @param userId
     * @param conditions
     * @param pageData
     * @return PaginationDTO
     */
    public PaginationDTO findAllProcess(int wfId, int vchType, int userId, List conditions, PaginationDTO pageData) throws AppException;


	/**
	 * 用于流程监控中对选中凭证进行继续操作
	 * @param vchs List
	 * @param NextStepId int
	 */
    public List nextOperate(List vchs, int NextStepId)
                        throws AppException;

	/**
	 * 改变凭证的状态
	 * @param vchID 凭证的ID信息
	 * @param status 要改变成的状态
	 */
    public boolean changeState(int vchID, byte status)
                        throws AppException;

    /**
	 * 查询待操作的待办项
	 * @param wfId int 流程ID
	 * @param paramsList List
	 * @return HashMap key:操作所在的步骤ID，value:该步骤下的待办项数目<br>
	 */
	public HashMap findWaitOperate(int wfId, List paramsList) throws AppException;

	/**
	 * Variant of findWaitOperate with the same parameters.
	 */
	public HashMap findWaitOperate2(int wfId, List paramsList) throws AppException;

    /**
     * Counts pending items with an extra table and filter condition.
     */
    public HashMap findWaitCondition(int wfId, int vchType, List paramsList, String tableName, String filter)
    throws AppException;
    
    /**
     * Workflow statuses for a batch of step IDs.
     */
    public List findWfStatusByStep(List stepIds) throws AppException;
    
    /**
     * Pending-item counts for one user. vh is used as given.
     */
    public HashMap findWaitOperateByUser(int vh,int userId) throws AppException;

    
    
}
