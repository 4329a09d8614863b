package gov.calridor.fasp.fm.coaflexitask.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.bo.FlexiTaskBO;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;

import java.util.List;

/**
 * Service facade that forwards every call to FlexiTaskBO unchanged; transaction and proxy setup
 * belong to the bean configuration.
 */
public class FlexiTaskBPO implements IFlexiTaskService {

	private FlexiTaskBO flexiTaskBO;

	public void setFlexiTaskBO(FlexiTaskBO flexiTaskBO) {
		this.flexiTaskBO = flexiTaskBO;
	}
	
	/**
	 * 查询所有科目体系类job
	 * @throws AppException
	 */
	public List findCOAJobs() throws AppException {
		return flexiTaskBO.findCOAJobs();
	}
	
	/**
	 * 按用户的数据权限范围查询科目体系
	 * @param iUserID
	 * @return
	 * @throws AppException
	 */
	public List findAcctSysTypeByUserID(Integer iUserID) throws AppException {
		// The result is limited by the user's data purview, not the full set of account system
		// types.
		return flexiTaskBO.findAcctSysTypeByUserID(iUserID);
	}
	
	/**
	 * 查询科目体系样例类型下的调整样例
	 * @param iAcctSysTypeID
	 * @return
	 * @throws AppException
	 */
	public List findCoaFlexInfoByAcctSysID(Integer iAcctSysTypeID) throws AppException {
		// The parameter is named as an account system type id and passed on as the account system
		// id.
		return flexiTaskBO.findCoaFlexInfoByAcctSysID(iAcctSysTypeID);
	}
	
	/**
	 * 查询JOB的分配关系
	 * @throws AppException
	 */
    public List findAllFlexiTaskRel() throws AppException {
    	return flexiTaskBO.findAllFlexiTaskRel();
    }

    /**
     * 按ID查询JOB的分配关系
     * @param id
     * @return
     * @throws AppException
     */
    public FlexiTaskDTO findFlexiTaskRelByID(int id) throws AppException {
    	return flexiTaskBO.findFlexiTaskRelByID(id);
    }

    /**
     * 依据JOB查看其分配关系
     * @param jobName
     * @return
     * @throws AppException
     */
    public List findFlexiTaskRelByJob(String jobName) throws AppException {
    	return flexiTaskBO.findFlexiTaskRelByJob(jobName);
    }

    /**
     * 创建JOB的分配关系
     * @param FlexiTaskRels
     * @return
     * @throws AppException
     */
    public List createFlexiTaskRel(List FlexiTaskRels) throws AppException {
    	// Returns the same list object it was given, after each element is saved.
    	return flexiTaskBO.createFlexiTaskRel(FlexiTaskRels);
    }
    
    /**
     * 更新JOB的分配关系
     * @param FlexiTaskRels
     * @return
     * @throws AppException
     */
    public List updateFlexiTaskRel(List FlexiTaskRels) throws AppException {
    	return flexiTaskBO.updateFlexiTaskRel(FlexiTaskRels);
    }
    
    /**
     * 删除JOB的分配关系
     * @param FlexiTaskRels
     * @throws AppException
     */
    public void deleteFlexiTaskRel(List FlexiTaskRels) throws AppException {
    	// Deletes each relation in list order; nothing is returned.
    	flexiTaskBO.deleteFlexiTaskRel(FlexiTaskRels);
    }

}
