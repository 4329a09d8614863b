/*
 * Records and reads user-change log entries, each a t_causerlog row joined through logid to a
 * business-log row in t_pubbusinesslog. createUserLog writes one row with plain JDBC, while the
 * finders go through inherited query helpers that use UserLogDTO both to map rows and as the
 * result type. findPrevLogId returns the highest logsubid already logged for a user, or 0 when
 * there is none.
 */
package gov.calridor.fasp.ca.user;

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

public class UserLogDAO extends CommonHibernateDAOSupport implements IUserLogDAO{
	/**
	 * Wrapped in parentheses so the paged query can use it as a derived table; the inner join
	 * keeps only log rows whose logid has a matching business-log row.
	 */
	private static final String SQL_USERLOGVIEW="(select  l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,u.* "
		+"from t_pubbusinesslog l,t_causerlog u where l.logid=u.logid)";
	/**
	 * Twenty placeholders; createUserLog binds them by position, so any column added or reordered
	 * here must be mirrored in its setter indexes.
	 */
	private static final String INSERT_USERLOG="insert into t_causerlog (logsubid, logid, prevlogid, userid, state, name, code, createdate, updatedate, overduedate, "
		+"organtype, onlinenum, remark, type, password, managerid, userclsid, organid, loginmode, cardcode) "
		+"values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_SELECT_USERLOG_BY_LOGSUBID=
		"select l.username,l.functionname,l.message,l.datetime,l.remoteip,l.logtype,l.operatetype,l.logtablecode,u.* "
		+"from t_causerlog u,t_pubbusinesslog l where l.logid=u.logid and u.logsubid=?";
	/**
	 * An aggregate with no matching rows still returns one row, holding a null logsubid, which
	 * findPrevLogId turns into 0.
	 */
	private static final String SQL_SELECT_USERLOG_PREVLOGID="select max(logsubid) logsubid from t_causerlog where userid=? ";
	public UserLogDAO(){
	}
	public void createUserLog(final UserLogDTO userlog){
		this.execute(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException,SQLException{
				// The statement runs on the connection held by the Hibernate session instead of
				// being mapped as an entity.
				Connection conn=session.connection();
            	PreparedStatement ps=conn.prepareStatement(INSERT_USERLOG);
            	ps.setInt(1,userlog.getLogsubid());
            	ps.setInt(2,userlog.getLogid());
            	ps.setInt(3,userlog.getPrevlogid());
            	ps.setInt(4,userlog.getUserid());
            	ps.setByte(5,userlog.getState());
            	ps.setString(6,userlog.getName());
            	ps.setString(7,userlog.getCode());
            	// A null date stays SQL NULL; otherwise the millisecond value is carried into a
            	// java.sql.Date.
            	ps.setDate(8,userlog.getCreatedate()==null?null:new java.sql.Date(userlog.getCreatedate().getTime()) );
            	ps.setDate(9,userlog.getUpdatedate()==null?null:new java.sql.Date(userlog.getUpdatedate().getTime()));
            	ps.setDate(10,userlog.getOverduedate()==null?null:new java.sql.Date(userlog.getOverduedate().getTime()));
            	ps.setString(11,userlog.getOrgantype());
            	ps.setInt(12,userlog.getOnlinenum());
            	ps.setString(13,userlog.getRemark());
            	ps.setInt(14,userlog.getType());
            	ps.setString(15,userlog.getPassword());
            	// The nullable Integer ids are written as 0 rather than SQL NULL, so a missing
            	// manager, class or organ id reads back as 0.
            	ps.setInt(16,userlog.getManagerid()==null?0:userlog.getManagerid().intValue());
            	ps.setInt(17,userlog.getUserclsid()==null?0:userlog.getUserclsid().intValue());
            	ps.setInt(18,userlog.getOrganid()==null?0:userlog.getOrganid().intValue());
            	ps.setInt(19,userlog.getLoginmode());
            	ps.setString(20,userlog.getCardcode());
            	ps.executeUpdate();
            	ps.close();
            	return null;
			}
		});
	}
	public PaginationDTO findUserLog(String sqlFilter,PaginationDTO pgnDTO){
		// The filter text and pagination state go to the inherited helper together with the view
		// subquery, the logsubid column name and a UserLogDTO that maps each row.
		return super.findPageBySqlWDto(null,sqlFilter,pgnDTO,SQL_USERLOGVIEW,"logsubid",new UserLogDTO());
	}
	public UserLogDTO findUserLog(int logsubid){
		List params=new ArrayList();
		// The id is bound as text, for example 15 becomes "15".
		params.add(logsubid+"");
		// If several rows match, only the first is returned; a null or empty result gives null.
		List userLogList=super.executeQuery(SQL_SELECT_USERLOG_BY_LOGSUBID,params,new UserLogDTO()); 
		if(userLogList!=null&&userLogList.size()>0)
			return (UserLogDTO)userLogList.get(0);
		else
			return null;
	}
	public int findPrevLogId(int userid){
		List params=new ArrayList();
		params.add(new Integer(userid));
		// Without a mapper the helper returns each row as a HashMap keyed by column alias.
		List list=super.executeQuery(SQL_SELECT_USERLOG_PREVLOGID,params);
		if(list==null||list.size()==0)
			return 0;
		else{
			HashMap hm=(HashMap)list.get(0);
			// The value is read as a String and parsed, so "42" gives 42.
			String prev=(String)hm.get("logsubid");
			if(prev==null)
				return 0;
			else
				return Integer.parseInt(prev);
		}
	}
}
