package gov.calridor.fasp.fm.coaflexitask.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;

import java.util.List;

/**
 * Service contract for flexibility job assignment; list-taking methods act element by element in
 * list order.
 */
public interface IFlexiTaskService {

	
	/**
	 * 查询所有科目体系类job
	 * @throws AppException
	 */
	public List findCOAJobs() throws AppException;

	/**
	 * 按用户的数据权限范围查询科目体系
	 * @param iUserID
	 * @return
	 * @throws AppException
	 */
	public List findAcctSysTypeByUserID(Integer iUserID) throws AppException;
	
	/**
	 * 查询科目体系样例类型下的调整样例
	 * @param iAcctSysTypeID
	 * @return
	 * @throws AppException
	 */
	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysTypeID) throws AppException;
	
	/**
	 * 查询JOB的分配关系
	 * @throws AppException
	 */
    public List findAllFlexiTaskRel() throws AppException;

    /**
     * 按ID查询JOB的分配关系
     * @param id
     * @return
     * @throws AppException
     */
    public FlexiTaskDTO findFlexiTaskRelByID(int id) throws AppException;

    /**
     * 依据JOB查看其分配关系
     * @param jobName
     * @return
     * @throws AppException
     */
    public List findFlexiTaskRelByJob(String jobName) throws AppException;

    /**
     * 创建JOB的分配关系
     * @param FlexiTaskRels
     * @return
     * @throws AppException
     */
    public List createFlexiTaskRel(List FlexiTaskRels) throws AppException;
    
    /**
     * 更新JOB的分配关系
     * @param FlexiTaskRels
     * @return
     * @throws AppException
     */
    public List updateFlexiTaskRel(List FlexiTaskRels) throws AppException;
    
    /**
     * 删除JOB的分配关系
     * @param FlexiTaskRels
     * @throws AppException
     */
    public void deleteFlexiTaskRel(List FlexiTaskRels) throws AppException;
	
}
