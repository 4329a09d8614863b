/*
 * Stores role snapshots in t_carolelog and reads them back joined to t_pubbusinesslog on logid.
 * Inserts go through plain JDBC on the Hibernate session's connection; reads go through the base
 * class query helpers. findPrevLogId supplies the link from each new snapshot to its predecessor.
 */
package gov.calridor.fasp.ca.role;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class RoleLogDAO extends CommonHibernateDAOSupport implements IRoleLogDAO
{
	/**
	 * Wrapped in parentheses so the paging helper can use it as a derived table.
	 */
	private static final String SQL_ROLELOGVIEW = "(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,u.* from t_pubbusinesslog l,t_carolelog u where l.logid=u.logid)";
	/**
	 * Seventeen placeholders matching parameter indexes 1 to 17 below; ispublic, iseasyright and
	 * righttablecode are not stored.
	 */
	private static final String INSERT_ROLELOG = 
		"insert into t_carolelog (logsubid, logid, prevlogid, roleid, name, code, state, remark, createdate, updatedate, overduedate, userclsid, managerid, ruleid, datasourcetypeid, subroleid, type) " +
		"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	private static final String SQL_SELECT_ROLELOG_BY_LOGSUBID = "select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,r.* from t_pubbusinesslog l,t_carolelog r where l.logid=r.logid and r.logsubid=?";
	/**
	 * MAX returns one row even when the role has no rows, holding null, which findPrevLogId turns
	 * into 0.
	 */
	private static final String SQL_SELECT_ROLELOG_PREVLOGID = "select max(logsubid) logsubid from t_carolelog where roleid=? ";
	public void createRoleLog(final RoleLogDTO roleLog){
		HibernateCallback callback = new HibernateCallback() {
			public Object doInHibernate(Session session)
			throws HibernateException, SQLException {
				// Uses the session's own JDBC connection, so the insert runs on the same
				// connection as the Hibernate work.
				Connection conn = session.connection();			
				PreparedStatement ps = conn.prepareStatement(INSERT_ROLELOG);
				ps.setInt(1, roleLog.getLogsubid());
				ps.setInt(2, roleLog.getLogid());
				ps.setInt(3, roleLog.getPrevlogid());
				ps.setInt(4, roleLog.getRoleid());
				ps.setString(5, roleLog.getName());
				ps.setString(6, roleLog.getCode());
				ps.setByte(7, roleLog.getState());
				ps.setString(8, roleLog.getRemark());
				// A null date is bound as SQL null; otherwise it is bound with setDate as a
				// java.sql.Date.
				ps.setDate(9, roleLog.getCreatedate()==null? null:new java.sql.Date(roleLog.getCreatedate().getTime()));
				ps.setDate(10, roleLog.getUpdatedate()==null? null:new java.sql.Date(roleLog.getUpdatedate().getTime()));
				ps.setDate(11, roleLog.getOverduedate()==null? null:new java.sql.Date(roleLog.getOverduedate().getTime()));
				// Null Integer fields are stored as 0, so null and 0 look the same in the log.
				ps.setInt(12, roleLog.getUserclsid()==null?0:roleLog.getUserclsid().intValue());
				ps.setInt(13, roleLog.getManagerid()==null?0:roleLog.getManagerid().intValue());
				ps.setInt(14, roleLog.getRuleid()==null?0:roleLog.getRuleid().intValue());				
				ps.setInt(15, roleLog.getDatasourcetypeid()==null?0:roleLog.getDatasourcetypeid().intValue());
				ps.setString(16, roleLog.getSubroleid());
				ps.setInt(17, roleLog.getType()==null?0:roleLog.getType().intValue());
				ps.executeUpdate();
				ps.close();
				return null;				
			}
		};
		super.execute(callback);
	}
	public PaginationDTO findRoleLog(String filter, PaginationDTO page){
		// Pages over the joined view with the caller's filter, passing logsubid as the column name
		// and RoleLogDTO as the row template.
		return super.findPageBySqlWDto(null,filter, page,SQL_ROLELOGVIEW,"logsubid",new RoleLogDTO()); 
	}
	
	public RoleLogDTO findRoleLog(int logsubid) {
		List params = new ArrayList();
		// Bound as text; an id with no matching row, such as 0, yields null.
		params.add(logsubid+"");
		List roleLogList = this.executeQuery(SQL_SELECT_ROLELOG_BY_LOGSUBID, params, new RoleLogDTO());
		if (roleLogList!=null&&roleLogList.size()>0) return (RoleLogDTO)roleLogList.get(0);
		return null;
	}
	public int findPrevLogId(int roleid) {
		List params = new ArrayList();
		params.add(new Integer(roleid));
		List list=this.executeQuery(SQL_SELECT_ROLELOG_PREVLOGID, params);
		if (list==null||list.size()==0) return 0;
		HashMap hm=(HashMap)list.get(0);
		// The MAX column is read as a String: rows 10 and 14 give "14", which is returned as 14.
		String prev=(String)hm.get("logsubid");
		if (prev==null) return 0;
		else return Integer.parseInt(prev);		
	}
}
