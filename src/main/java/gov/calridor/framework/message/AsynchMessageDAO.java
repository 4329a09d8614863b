/*
 * Stores and reads asynchronous message rows in t_pubAsynchMessage. It uses Hibernate queries for
 * lookups by id and for full listings, and raw JDBC on the session's own connection, run inside
 * HibernateCallback, for inserts, updates, counts and custom selects. Inserts first take a new id
 * from the s_pubAsynchMessage sequence and then write the row. Updates flush the Hibernate session
 * before writing, so that earlier session changes reach the database ahead of the JDBC statement.
 * getObjByReS copies a result row into an AsynchMessage bean.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class AsynchMessageDAO extends CommonHibernateDAOSupport implements
        IAsynchMessageDAO {
	
    /**
     * 
     * 根据消息标识号ID查询消息内容
     * 
     */
    public AsynchMessage find(int id) {
         Object[] param = {new Integer(id),};
         List list = this.find("From AsynchMessage am where am.msgid = ? ",param);
         // Returns null when no row matches. If several rows share the msgid, only the first is
         // returned.
         if(list.size() <= 0) return null;
         return (AsynchMessage)list.get(0);
     }

    /* (non-Javadoc)
	 * @see gov.calridor.framework.message.IAsynchMessageDAO#lock()
	 */
	public void lock() {
        this.executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session)
                    throws HibernateException, SQLException {
                // On Oracle, FOR UPDATE NOWAIT fails at once instead of waiting when another
                // transaction already locks this row. Closing the statement does not release the
                // lock; it lasts until the surrounding transaction ends. Callers therefore get
                // exclusive access only for the span of that transaction.
                String lockSQL = "select 1 from t_pubsystemset a where a.paramcode = 'init' for update nowait";
                Connection con = session.connection();
                Statement st = con.createStatement();
                st.execute(lockSQL);
                st.close();
                return null;
            }
        });
    }

    public List findAll() {
        return this.find("From AsynchMessage");
    }

    public List findByStatus(int id) {

        List params = new ArrayList();

        params.add(new Integer(id));

        String sql="SELECT /*+RULE*/ a.* FROM t_pubAsynchMessage a WHERE a.status=? order by a.id ";
        
        
		List result=this.executeQuery(sql,params,new AsynchMessage());
		
        return result;
    }

    public void create(Object entity) {
        //先独立取sequence的id
    	final AsynchMessage msg = (AsynchMessage) entity;
    	// The single-argument executeQuery below returns a one-element list holding the first
    	// column of the first row. For nextval that column is the new id.
    	List list=this.executeQuery("select s_pubAsynchMessage.nextval from dual ");
    	final Integer id=(Integer)list.get(0);
    	
    	execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			Connection conn = session.connection();
    			PreparedStatement ps = conn.prepareStatement("insert into t_pubAsynchMessage (id,beanid, enddate, billid, acctyear, status, userid, vchtypeid, message, string1, string2, string3, string4, string5, text, startdate,govid,govyear) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)");
    			ps.setInt(1, id);
    			ps.setString(2, msg.getBeanid());
    			// enddate is always written as null on insert. startdate must be set, or the
    			// conversion below throws a NullPointerException.
    			ps.setDate(3, null);
    			ps.setInt(4, msg.getBillid());
    			ps.setInt(5, msg.getAcctyear());
    			ps.setByte(6, msg.getStatus());
    			ps.setInt(7, msg.getUserid());
    			ps.setInt(8, msg.getVchtypeid());
    			ps.setString(9, msg.getMessage());
    			ps.setString(10, msg.getString1());
    			ps.setString(11, msg.getString2());
    			ps.setString(12, msg.getString3());
    			ps.setString(13, msg.getString4());
    			ps.setString(14, msg.getString5());
    			ps.setString(15, msg.getText());
    			ps.setDate(16, new Date(msg.getStartdate().getTime()));
    			// govid and govyear come from MultiDataSource, not from the message. update never
    			// rewrites them.
    			ps.setInt(17, MultiDataSource.getGovid());
    			ps.setInt(18, MultiDataSource.getGovyear());
    			ps.executeUpdate();
    			ps.close();
    			return null;
    		}
    	});
    }

    public void update(Object entity) {
    	// The flush pushes pending Hibernate changes before this JDBC update, which bypasses the
    	// session cache.
    	super.flush();
    	final AsynchMessage msg = (AsynchMessage) entity;
    	execute(new HibernateCallback() {
    		public Object doInHibernate(Session session) throws HibernateException, SQLException {
    			Connection conn = session.connection();
    			PreparedStatement ps = conn.prepareStatement("update t_pubAsynchMessage set beanid=?, enddate=?, billid=?, acctyear=?, status=?, userid=?, vchtypeid=?, message=?, string1=?, string2=?, string3=?, string4=?, string5=?, text=?, startdate=? where id=?");
    			ps.setString(1, msg.getBeanid());
    			// A null enddate is written as SQL NULL. startdate, however, must be non-null.
    			ps.setDate(2, msg.getEnddate() == null ? null : new Date(msg.getEnddate().getTime()));
    			ps.setInt(3, msg.getBillid());
    			ps.setInt(4, msg.getAcctyear());
    			ps.setByte(5, msg.getStatus());
    			ps.setInt(6, msg.getUserid());
    			ps.setInt(7, msg.getVchtypeid());
    			ps.setString(8, msg.getMessage());
    			ps.setString(9, msg.getString1());
    			ps.setString(10, msg.getString2());
    			ps.setString(11, msg.getString3());
    			ps.setString(12, msg.getString4());
    			ps.setString(13, msg.getString5());
    			ps.setString(14, msg.getText());
    			ps.setDate(15, new Date(msg.getStartdate().getTime()));
    			ps.setLong(16, msg.getMsgid());
    			ps.executeUpdate();
    			ps.close();
    			return null;
    		}
    	});
    }

    public void createAll(Collection entities) {
        Iterator it = entities.iterator();
        while (it.hasNext()) {
            create(it.next());
        }
        // Each create already runs its own JDBC insert. The final flush only pushes other pending
        // session work.
        this.flush();
    }

    public void updateAll(Collection entities) {
        Iterator it = entities.iterator();
        while (it.hasNext()) {
            update(it.next());
        }
        this.flush();
    }
    public PaginationDTO findAsyschMessagePage(String filter, String tableName, String orderColumn, Class dtoClass,PaginationDTO page) throws AppException
    {	
    	return super.findPageBySql(null,filter,page, tableName, orderColumn, dtoClass);
    }

    
    
    /**
     * Fills the given bean in place and returns that same instance. Column id maps to msgid. Any
     * SQLException is converted by DBUtil and rethrown.
     */
    public Object getObjByReS(ResultSet rs, Object oBean) {
		try
        {
           AsynchMessage bean =(AsynchMessage)oBean;

          bean.setAcctyear(rs.getInt("acctyear"));
          bean.setBeanid(rs.getString("beanid"));
          bean.setBillid(rs.getInt("billid"));
          bean.setEnddate(rs.getTimestamp("enddate"));
          bean.setMsgid(rs.getInt("id"));
          bean.setMessage(rs.getString("message"));
          bean.setStartdate(rs.getTimestamp("startdate"));
          // The status column is read as a byte, so values must fit in the range -128 to 127.
          bean.setStatus(rs.getByte("status"));
          bean.setString1(rs.getString("string1"));
          bean.setString2(rs.getString("string2"));
          bean.setString3(rs.getString("string3"));
          bean.setString4(rs.getString("string4"));
          bean.setString5(rs.getString("string5"));
          bean.setText(rs.getString("text"));
          bean.setUserid(rs.getInt("userid"));
          bean.setVchtypeid(rs.getInt("vchtypeid"));
          bean.setGovid(rs.getInt("govid"));
          bean.setGovyear(rs.getInt("govyear"));
          return bean;
        }
        catch(SQLException e)
        {
        	 throw DBUtil.convertException(e);
        }
		
	}
    
    
    /**
     * Always returns exactly one Integer: the first column of the first row, or 0 when there are
     * no rows. Any further rows and columns are ignored.
     */
    public List executeQuery(final String sql){
        return executeFind(new HibernateCallback(){
        public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Connection conn = session.connection();
        PreparedStatement ps = conn.prepareStatement(sql);
        ResultSet rs = ps.executeQuery();
        List result = new ArrayList();
        if (rs.next()) {
            result.add(new Integer(rs.getInt(1)));
        } else {
            result.add(new Integer(0));
        }
        rs.close();
        ps.close();
        return result;
        }
        });
    }

	public void delFinishedMessage() {
		
		// The flush comes first so that status changes still held in the session are in the table
		// before the delete runs.
		this.flush();
		
		executeUpdate("delete t_pubasynchmessage where status=2",null);
	}

	public boolean isAllMessageInvoked(final int vchtypeid, final int billid) {
        List list=this.executeFind(new HibernateCallback(){
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				// Counts this bill's rows whose status is anything other than 2.
				PreparedStatement ps = conn.prepareStatement("select count(*) from t_pubAsynchMessage where status != 2 and vchtypeid = ? and billid = ?");
				ps.setInt(1,vchtypeid);
				ps.setInt(2,billid);
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				if (rs.next()) {
					result.add(new Integer(rs.getInt(1)));
				}
				rs.close();
				ps.close();
				return result;
			}
		});		
		
		// count(*) always yields one row, so the list always holds one element here. For example,
		// 3 such rows gives count 3, and the method returns false.
		Integer count=(Integer)list.get(0);
		
		if(count.intValue()==0)
			return true;
		return false;

	}

	public void delTempData() {
		// There is no WHERE clause, so every row of the temporary table is removed.
		executeUpdate("DELETE TMP_GLRECALSTATCTRLDATA",null);
		
	}


}
