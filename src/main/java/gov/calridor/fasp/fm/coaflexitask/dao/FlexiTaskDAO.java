/*
 * Persists job-assignment records (FlexiTaskDTO) through the save, update, delete and find helpers
 * it inherits from CommonHibernateDAOSupport. It also reads Quartz job definitions with plain JDBC
 * over the connection of the current Hibernate session, mapping each QRTZ_JOB_DETAILS row to a
 * JobDTO. FlexiTaskBO drives these methods and calls the write methods once per list element.
 */
package gov.calridor.fasp.fm.coaflexitask.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coaflexitask.dto.FlexiTaskDTO;
import gov.calridor.fasp.fm.coaflexitask.job.CoaFlexiJob;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.quartz.JobDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

public class FlexiTaskDAO extends CommonHibernateDAOSupport implements IFlexiTaskDAO {

    /**
     * 依据类名查询
     */
    public List findCOAJobsByClassName(String className) throws AppException {
    	
    	List list = new ArrayList();
    	
    	Session session = getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		// Reads the Quartz job-detail table directly through SQL, with the job class name bound as
		// its only parameter.
		String sql="SELECT JOB_NAME, JOB_GROUP, DESCRIPTION, JOB_CLASS_NAME FROM QRTZ_JOB_DETAILS WHERE JOB_CLASS_NAME = ?";
		try{
			con = session.connection();
			ps = con.prepareStatement(sql);
			// Binds CoaFlexiJob's fully qualified class name, so only rows whose stored class is
			// exactly that name come back.
			ps.setString(1, CoaFlexiJob.class.getName());
			rs = ps.executeQuery();
			while(rs.next()){
				JobDTO job = new JobDTO();
				job.setName(rs.getString("JOB_NAME"));
				job.setGroup(rs.getString("JOB_GROUP"));
				job.setJobClass(rs.getString("JOB_CLASS_NAME"));
				job.setDescription(rs.getString("DESCRIPTION"));
				list.add(job);
			} 
			
		}catch(Exception e){
			throw new AppException("101002");
		}finally{
			// Closes the result set and then the statement. An error while closing is printed and
			// rethrown as AppException 101003, which takes the place of any exception thrown from
			// the try block.
			try{
				rs.close();
				ps.close();
			}catch(Exception e){
				e.printStackTrace();
				throw new AppException("101003");
			}
		}
    	
        return list;
    }

    /**
     * 查询JOB的分配关系
     * @throws AppException
     */
    public List findAllFlexiTaskRel() throws AppException {
        return find("from FlexiTaskDTO ");
    }
    
    /**
     * 按ID查询JOB的分配关系，未找到时返回空的DTO
     * @param id
     * @return
     * @throws AppException
     */
    public FlexiTaskDTO findFlexiTaskRelByID(int id) throws AppException {
        List list = new ArrayList();
        // Starting from a fresh DTO means a lookup that finds nothing returns this empty object
        // instead of null.
        FlexiTaskDTO flexiTaskDTO = new FlexiTaskDTO();
        
        list = getHibernateTemplate().findByNamedParam("from FlexiTaskDTO a where a.taskrelflexiid = :TaskRelFlexiID",
                "TaskRelFlexiID", new Integer(id));
        // If several records share the id, only the first one in the query result is returned.
        if (list != null && list.size() > 0) {
        	flexiTaskDTO = (FlexiTaskDTO) list.get(0);
        }
        return flexiTaskDTO;
    }

    /**
     * 依据JOB查看其分配关系
     * @param jobName
     * @return
     * @throws AppException
     */
    public List findFlexiTaskRelByJob(String jobName) throws AppException {
        List list = new ArrayList();
        // A null name, an empty name, or a name of only spaces returns an empty list without
        // touching the database.
        if (jobName == null || "".equalsIgnoreCase(jobName.trim())) {
            return list;
        } else {
            // Matches the entity's job_name property exactly, so the name must equal the stored
            // job name.
            list = getHibernateTemplate().findByNamedParam("from FlexiTaskDTO a where a.job_name = :jobName",
                    "jobName", jobName);
            return list;
        }
    }

    /**
     * 创建JOB的分配关系
     * @param flexiTaskRel
     * @throws AppException
     */
    public void saveFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException {
    	
        save(flexiTaskRel);
        
    }
    
    /**
     * 更新JOB的分配关系
     * @param flexiTaskRel
     * @throws AppException
     */
    public void updateFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException {
    	
        update(flexiTaskRel);
        
    }
    
    /**
     * 删除JOB的分配关系
     * @param flexiTaskRel
     * @throws AppException
     */
    public void deleteFlexiTaskRel(FlexiTaskDTO flexiTaskRel) throws AppException {
    	
        delete(flexiTaskRel);
        
    }

}
