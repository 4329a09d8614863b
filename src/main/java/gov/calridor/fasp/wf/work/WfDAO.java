/*
 * Provides workflow data access over Hibernate, mixing HQL through the template, native SQL
 * through the session, raw JDBC on the session's connection and an Oracle stored procedure. Rows
 * come back as WfDTO entities, as StepDTO objects filled by column name in setSubValue, or as maps
 * built from a procedure cursor. The overdue search is an HQL join of steps, workflows and action
 * descriptions. deleteById removes a workflow together with its pre-steps and steps by workflow
 * id.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.dao.SysDateDAO;
import gov.calridor.framework.util.DBUtil;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class WfDAO extends WFHibernateDAOSupport implements IWfDAO {
    public void WrokflowDAO() {
    }

    public List findAll() {
        // Loads every WfDTO row with no paging or filter.
        return getHibernateTemplate().find("from WfDTO");
    }

    public WfDTO find(int id) {
        // Hibernate's get returns null when no workflow has this id, so callers must check for it.
        return (WfDTO)
                getHibernateTemplate().get(WfDTO.class, new Integer(id));
    }
    
    /**
     * 根据SQL语句后去相应的实体对象
     * @param sql
     * @return
     */
    public List createSQLQuery(String sql, String alias ,Class args) {
    	Session session = getSession();
    	// Each result row is turned into an instance of args registered under alias, so the SQL
    	// must select that entity's columns.
    	Query sqlQuery = session.createSQLQuery(sql).addEntity(alias ,args);
    	try {
				return sqlQuery.list();
			} catch (HibernateException e) {
				e.printStackTrace();
			}
			// Reached only after a HibernateException, so a failed query and a query with no rows
			// both yield an empty list.
			return new ArrayList();
    }
    
    public List findbyPage(final String queryString, final Object[] params,
    		final int currpage,final int pageSize,final int allflag) {
        List list = (List) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
            	    // Pages are numbered from 1: currpage 3 with pageSize 20 skips 40 rows and
            	    // starts at the 41st.
            	    Query query = session.createQuery(queryString).setFirstResult((currpage - 1) * pageSize);
                    // allflag 1 returns all rows from the first result on
            	    if(allflag != 1) {
            	    	query = query.setMaxResults( pageSize);
            	    }
                    // Binds positional parameters in array order from index 0; params must not be
                    // null, and an empty array binds nothing.
                    for (int i = 0; i < params.length; i++) {
                        Object object = params[i];
                        query.setParameter(i, object);
                    }
                return query.list();
            }
        });
        return list;
    }

	public List find(final String queryString, final List values) {
         
	    return executeFind(new HibernateCallback() {  
          public Object doInHibernate(Session session)    
              throws HibernateException, SQLException{   
              Connection conn = session.connection();
              // The SQL runs through plain JDBC on the session's connection, and its columns must
              // carry the names read in setSubValue because every row becomes a StepDTO.
              PreparedStatement   ps   =  conn.prepareStatement(queryString);
              putParams(ps, values); 
              ResultSet rs = ps.executeQuery();
              List result = new ArrayList();
              result = GetDataRsToSubDTO(rs);             
              rs.close();
              ps.close(); 
           
              return result;
          }
      });
	}
    
    public List GetDataRsToSubDTO(ResultSet rs) {
		List arr = new ArrayList();
		try {
			while (rs.next()) {
				 StepDTO subVouDTO = new StepDTO();
				 subVouDTO = setSubValue(subVouDTO, rs);
				 arr.add(subVouDTO);
			}
			return arr;
		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}
	}
    
    private StepDTO setSubValue(StepDTO subVouDTO, ResultSet rs){
	try {
	   subVouDTO.setStepid(rs.getInt("stepid"));
	   subVouDTO.setCaller(rs.getInt("caller"));
	   subVouDTO.setOwner(rs.getInt("owner"));
	   subVouDTO.setStatus(rs.getString("status"));
	   subVouDTO.setEnddate(rs.getTimestamp("enddate"));
	   subVouDTO.setStartdate(rs.getTimestamp("startdate"));
	   subVouDTO.setWfid(rs.getInt("wfid"));
	   // getInt yields 0 for a SQL NULL, so a missing stepdescid or actiondescid becomes Integer 0
	   // rather than null.
	   subVouDTO.setStepdescid(Integer.valueOf(rs.getInt("stepdescid")+""));
	   subVouDTO.setActiondescid(Integer.valueOf(rs.getInt("actiondescid")+""));
	   subVouDTO.setDone(rs.getBoolean("done"));
	} catch (SQLException sqlE) {
		sqlE.printStackTrace();
		throw DBUtil.convertException(sqlE);
	}
	return subVouDTO;
  }
    
    public List findOverdueWf(){
        StringBuffer query = new StringBuffer();
        query.append("select wf from StepDTO s, WfDTO wf, ActionDescDTO action where");
        //the condition of done
        query.append(" s.done = ? ");
        //the condition of cancelflag
        query.append(" and action.cancelflag = ?");
        // the condition of overdue.
        query.append(" and s.startdate <= ?");
        query.append(" and s.actiondescid = action.actiondescid");
        query.append(" and s.wfid = wf.wfid");
        query.append(" and wf.bussistate = ?");
		//按三天时间计算逾期工作流
        Date currentdate=SysDateDAO.getSysDate();
        // 86400000 ms is one day, so this subtracts 259,200,000 ms, a product that still fits in
        // an int; the Date returned by getSysDate is changed in place.
        currentdate.setTime(currentdate.getTime()-(86400000*3)); // current time minus 3 days in milliseconds
        
        // Values bind in order to done, cancelflag, the start-date cutoff and bussistate. This
        // selects unfinished steps started at least three days ago whose action has cancelflag
        // set, in workflows whose bussistate is true.
        Object[] params = {false, true, currentdate, true};
        
        // Passing an Object array makes this resolve to a find overload other than the List-based
        // JDBC one defined in this class.
        return find(query.toString(), params);
    }

    public void deleteById(int workflow)
    {
        // delete workflow
        String query = " from WfDTO wf  where wf.wfid = " +
        workflow;
        // Each delete first loads the matching entities with HQL and then removes them. The
        // workflow row goes first, then pre-steps matched through their prestep property's wfid,
        // then steps.
        getHibernateTemplate().deleteAll(getHibernateTemplate().find(query));
        
        // delete prestep
        String deletePreStepQuery = " from PreStepDTO prestep where prestep.prestep.wfid = " + workflow;
        getHibernateTemplate().deleteAll(getHibernateTemplate().find(deletePreStepQuery));
        
        // delete step
        String deleteStepQuery = " from StepDTO step  where step.wfid = " +
        workflow;
        getHibernateTemplate().deleteAll(getHibernateTemplate().find(deleteStepQuery));
    }
	public List findWaitOperate(final int userid, final int accuserid,List vchtypes){
		StringBuffer sb=new StringBuffer();
		// Seeding with -1 keeps the list non-empty: [5, 7] gives "-1,5,7" and an empty list gives
		// "-1". vchtypes must be non-null and hold only Integers, or the cast fails.
		sb.append("-1");
		for (Iterator iter = vchtypes.iterator(); iter.hasNext();) {
			Integer vchtypeid= (Integer) iter.next();
			sb.append(",");
			sb.append(vchtypeid);
		}
		return findWaitOperate(userid, accuserid,sb.toString());
		
	}
	
	private List findWaitOperate(final int userid, final int accuserid,final String vchtypes) {
		 List data =(List)execute( new HibernateCallback() {
	            public  Object doInHibernate(Session session)
	               throws HibernateException, SQLException{
				ResultSet rs=null;
	            CallableStatement cs = null;
	            List result=new ArrayList();
			try {
				Connection conn = session.connection();
				// The procedure runs with auto-commit disabled on the connection it shares with
				// the Hibernate session.
				conn.setAutoCommit(false);
                // Parameter 1 is the procedure's output cursor, registered with the Oracle
                // driver's cursor type. Parameters 2 to 4 carry the user id, the acc user id and
                // the comma-separated type list.
                String s = "{call pkg_wf2.findwaitoperate(?,?,?,?)}";
                cs = conn.prepareCall(s);
                cs.setInt(2, userid);
                cs.setInt(3, accuserid);
                cs.setString(4, vchtypes); 
                cs.registerOutParameter(1, oracle.jdbc.OracleTypes.CURSOR);
                cs.execute();  
                rs = (ResultSet) cs.getObject(1);
                Map map=null;
                // Each cursor row becomes one map via getHashMapByReS, kept in the order the
                // cursor returns them.
                while (rs.next()) {
					map = getHashMapByReS(rs);
					result.add(map);
				}
	
			} finally {
	            // The cursor and the statement are closed even when the call throws, and the
	            // exception then propagates out of the callback.
	            if (rs != null) {
	                rs.close();
	            }
	            if (cs != null) {
	                cs.close();
	            }
	        }
			return result;
	    }
    });
		 return data;
		}
}
