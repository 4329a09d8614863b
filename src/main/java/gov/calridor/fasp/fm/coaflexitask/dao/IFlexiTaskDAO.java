package gov.calridor.fasp.fm.coaflexitask.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;

import java.util.List;

/**
 * Persistence contract for flexibility job assignments and lookups of Quartz COA jobs.
 */
public interface IFlexiTaskDAO {

    /**
     * 依据类名查询
     */
    public List findCOAJobsByClassName(String className) throws AppException;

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
     * @param flexiTaskRel
     * @throws AppException
     */
    public void saveFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException;
    
    /**
     * 更新JOB的分配关系
     * @param flexiTaskRel
     * @throws AppException
     */
    public void updateFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException;
    
    /**
     * 删除JOB的分配关系
     * @param flexiTaskRel
     * @throws AppException
     */
    public void deleteFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException;

}
