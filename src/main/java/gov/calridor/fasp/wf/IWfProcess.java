package gov.calridor.fasp.wf;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * <p>
 * Title: 工作流代理业务接口
 * </p>
 * <p>
 * Description: 提供工作流业务的代理多业务的支持。 工作流代理：实现工作流人工流角色关系的多任务托管，即工作流角色的工作任务可以托管到另外一个用户，另外一个用户可以是多个。
 * </p>
 */
public interface IWfProcess {

	/**
	 * 工作流代理管理
	 * 
	 * @param pageIndex
	 *            int
	 * @param pageSize
	 *            int
	 * @param events
	 *            List 查询参数
	 * @return List
	 */
	public List doProcess(int pageIndex, int pageSize, List events) throws AppException;

	/**
	 * 分页查询工作流代理任务
	 * 
	 * @param pageIndex
	 *            int
	 * @param pageSize
	 *            int
	 * @param events
	 *            List 查询参数
	 * @param strEvents
	 *            String
	 * @param dto
	 *            PaginationDTO
	 * @return PaginationDTO
	 */
	public PaginationDTO findProcess(int pageIndex, int pageSize, List events, String strEvents, PaginationDTO dto)
			throws AppException;

	/**
	 * 查询所有(创建的+被审核的)已经启动并且尚没结束的某类单据数据实例
	 * 
	 * @param processType
	 *            int
	 * @param businessTypeId
	 *            int 业务类型标识
	 * @param status
	 *            String 实例状态
	 * @param billType
	 *            String　单据类型标识
	 * @return int
	 * @throws AppException
	 */
	public int findProcess(int processType, int businessTypeId, String status, String billType) throws AppException;
}
