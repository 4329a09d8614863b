/*
 * Manages which chart-of-accounts jobs are assigned to which records, using a DAO and two services
 * that are injected through setters. The lookup methods pass their arguments straight to one of
 * these collaborators and return what it returns. The create, update and delete methods walk a
 * list of FlexiTaskDTO in order and call the DAO once for each element. All three setters must run
 * before any method that uses the matching collaborator, or that call throws a
 * NullPointerException.
 */
package gov.calridor.fasp.fm.coaflexitask.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coaflexitask.dao.IFlexiTaskDAO;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import gov.calridor.fasp.fm.coaflexitask.job.CoaFlexiJob;

import java.util.Iterator;
import java.util.List;

public class FlexiTaskBO {

    private IFlexiTaskDAO flexiTaskDAO;

    private IFmAccountSystemTypeService theAccountSystemTypeBPO;
    
    private IFlexInfoService flexInfoBPO;
    
    public void setFlexiTaskDAO(IFlexiTaskDAO flexiTaskDAO) {
        this.flexiTaskDAO = flexiTaskDAO;
    }

    public void setFlexInfoBPO(IFlexInfoService flexInfoBPO) {
        this.flexInfoBPO = flexInfoBPO;
    }
    
    public void setTheAccountSystemTypeBPO(IFmAccountSystemTypeService theAccountSystemTypeBPO) {
        this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
    }

    
    /**
     * 查询所有科目体系类job
     * @throws AppException
     */
    public List findCOAJobs() throws AppException {
        // The lookup key is the fully qualified name of CoaFlexiJob, so only jobs stored under
        // that exact class name match, and moving or renaming the class changes the key.
        return flexiTaskDAO.findCOAJobsByClassName(CoaFlexiJob.class.getName());
    }

    /**
     * 按用户的数据权限范围查询科目体系
     * @param iUserID
     * @return
     * @throws AppException
     */
    public List findAcctSysTypeByUserID(Integer iUserID) throws AppException {
        return theAccountSystemTypeBPO.findAccSysTypeByDataPurview(iUserID);
    }
    
    /**
     * 查询科目体系样例类型下的调整样例
     * @param iAcctSysID
     * @return
     * @throws AppException
     */
    public List findCoaFlexInfoByAcctSysID(Integer iAcctSysID) throws AppException {
    	return flexInfoBPO.findCoaFlexInfoByAcctSysID(iAcctSysID);
    }
    
    /**
     * 查询JOB的分配关系
     * @throws AppException
     */
    public List findAllFlexiTaskRel() throws AppException {
        return flexiTaskDAO.findAllFlexiTaskRel();
    }

    /**
     * 按ID查询JOB的分配关系
     * @param id
     * @return
     * @throws AppException
     */
    public FlexiTaskDTO findFlexiTaskRelByID(int id) throws AppException {
        return flexiTaskDAO.findFlexiTaskRelByID(id);
    }

    /**
     * 依据JOB查看其分配关系
     * @param jobName
     * @return
     * @throws AppException
     */
    public List findFlexiTaskRelByJob(String jobName) throws AppException {
        return flexiTaskDAO.findFlexiTaskRelByJob(jobName);
    }

    /**
     * 创建JOB的分配关系
     * @param FlexiTaskRels
     * @return
     * @throws AppException
     */
    public List createFlexiTaskRel(List FlexiTaskRels) throws AppException {

        // Every element must be a FlexiTaskDTO or the cast throws ClassCastException. A null list
        // throws before any save, and an empty list saves nothing.
        Iterator ii = FlexiTaskRels.iterator();
        while (ii.hasNext()) {
        	FlexiTaskDTO flexiTaskRel = (FlexiTaskDTO) ii.next();
            flexiTaskDAO.saveFlexiTaskRel(flexiTaskRel);
        }

        // Returns the same list instance it was given, so any changes the DAO made to those DTOs
        // can be seen through it.
        return FlexiTaskRels;

    }
    
    /**
     * 更新JOB的分配关系
     * @param FlexiTaskRels
     * @return
     * @throws AppException
     */
    public List updateFlexiTaskRel(List FlexiTaskRels) throws AppException {

        // Same pattern as creation, with one update call per element in list order.
        Iterator ii = FlexiTaskRels.iterator();
        while (ii.hasNext()) {
        	FlexiTaskDTO flexiTaskRel = (FlexiTaskDTO) ii.next();
            flexiTaskDAO.updateFlexiTaskRel(flexiTaskRel);
        }

        return FlexiTaskRels;

    }
    
    /**
     * 删除JOB的分配关系
     * @param FlexiTaskRels
     * @throws AppException
     */
    public void deleteFlexiTaskRel(List FlexiTaskRels) throws AppException {

        // Removes assignments one element at a time and returns nothing, so the caller keeps its
        // own list.
        Iterator ii = FlexiTaskRels.iterator();
        while (ii.hasNext()) {
        	FlexiTaskDTO flexiTaskRel = (FlexiTaskDTO) ii.next();
            flexiTaskDAO.deleteFlexiTaskRel(flexiTaskRel);
        }

    }
    
}
