/*
 * Stores, deletes, updates and lists three kinds of rule records (trigger, convey-amount and
 * verify-amount rules) through the inherited Hibernate helpers. It also reads the scheduler
 * triggers registered for one fixed job with plain JDBC. The create and update methods hand back
 * the same list they were given.
 */
package gov.calridor.fasp.rule.bdgconvey.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.bdgconvey.dto.ConveyAmtRuleDTO;
import gov.calridor.fasp.rule.bdgconvey.dto.SimplenessTriggerDTO;
import gov.calridor.fasp.rule.bdgconvey.dto.TiggerRuleDTO;
import gov.calridor.fasp.rule.bdgconvey.dto.VerifyAmtRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;

public class BdgConveyDAO extends CommonHibernateDAOSupport implements IBdgConveyDAO{
	/**
	 * Value matched against qrtz_triggers.job_name in findTriggers, so it decides which triggers
	 * that method returns.
	 */
	private static final String JOB_NAME = "银行指标自动下达";
	/*
	 * 创建触发器规则
	 */
	public List createTiggerRule(List tiggerRules) throws AppException{
		saveAll(tiggerRules);
		return tiggerRules;
	}
	/*
	 * 删除触发器规则
	 */
	public void deleteTiggerRule(List tiggerRules) throws AppException{
		deleteAll(tiggerRules);
	}
	/*
	 * 获取所有的触发器规则
	 */
	public List findAllTiggerRule() throws AppException {
		// HQL with no where clause, so every stored trigger rule is returned.
		String queryHQL = "from TiggerRuleDTO t1";
		return find(queryHQL);
	}
	/*
	 * 修改触发器规则
	 */
	public List updateTiggerRule(List tiggerRules) throws AppException{
		// Each element is cast and updated in turn. An element of another type throws
		// ClassCastException after the earlier elements have already been passed to update.
		for(Iterator t=tiggerRules.iterator();t.hasNext();){
			update((TiggerRuleDTO)t.next());
		}
		return tiggerRules;
	}
	
	public List createConveyAmtRules(List conveyAmtRules) throws AppException{
		saveAll(conveyAmtRules);
		return conveyAmtRules;
	}
	public List createVerifyAmtRules(List verifyAmtRules) throws AppException{
		saveAll(verifyAmtRules);
		return verifyAmtRules;
	}
	
	public void deleteConveyAmtRules(List conveyAmtRules) throws AppException{
		deleteAll(conveyAmtRules);
	}
	public void deleteVerifyAmtRules(List verifyAmtRules) throws AppException{
		deleteAll(verifyAmtRules);
	}
	
	public List findAllConveyAmtRules() throws AppException {
		String queryHQL = "from ConveyAmtRuleDTO";
		return find(queryHQL);
	}
	
	public List findAllVerifyAmtRules() throws AppException {
		String queryHQL = "from VerifyAmtRuleDTO";
		return find(queryHQL);
	}
	
	public List updateConveyAmtRules(List conveyAmtRules) throws AppException{
		for(Iterator t=conveyAmtRules.iterator();t.hasNext();){
			update((ConveyAmtRuleDTO)t.next());
		}
		
		return conveyAmtRules;
	}
	
	public List updateVerifyAmtRules(List verifyAmtRules) throws AppException{
		for(Iterator t=verifyAmtRules.iterator();t.hasNext();){
			update((VerifyAmtRuleDTO)t.next());
		}
		return verifyAmtRules;
	}

	/*
	 * 从qrtz_triggers中获取该作业的所有trigger,
	 * @see gov.calridor.fasp.rule.bdgconvey.dao.IBdgConveyDAO#findTriggers()
	 */
	public List findTriggers() throws AppException {
		//直接用sql，查询trigger_name,trigger_group
		String sSql="SELECT trigger_name,trigger_group FROM qrtz_triggers WHERE job_name = ?";
		List list = new ArrayList();		
		Session session = getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;

        try {
           // The JDBC connection is borrowed from the Hibernate session. Only the statement and
           // result set are closed in the finally block below.
           con = session.connection();
           ps = con.prepareStatement(sSql);
           ps.setString(1, JOB_NAME);
           rs = ps.executeQuery();
           SimplenessTriggerDTO trigger= null;
           // Each row becomes one SimplenessTriggerDTO, so two matching rows give a list of two,
           // and no rows give an empty list.
           while (rs.next()) {
        	   trigger=new SimplenessTriggerDTO();
        	   trigger.setTrigger_group(rs.getString("TRIGGER_GROUP"));
        	   trigger.setTrigger_name( rs.getString("TRIGGER_NAME"));
           	   list.add(trigger);
           }
        } catch (Exception e) {
            // Any failure in preparing, executing or reading is reported only as code 101002. The
            // original exception is not kept.
            throw new AppException("101002"); 
        } finally {
        	// An exception thrown here replaces any exception already leaving the try block, so
        	// code 101003 is what the caller sees.
        	try {
        		rs.close();
        		ps.close();
			} catch (Exception e2) {
				 throw new AppException("101003"); 
			}        	
        } 

        // There is no ORDER BY, so rows keep whatever order the database returns.
        return list;
	}
	
}
