/*
 * Reads and writes a switch state for each budget agency. findSwitchState builds a query on the
 * view v_glswitchstate from optional filters and returns DTOs holding only the agency and the
 * state. updateState replaces the stored state rows of the listed agencies, and findStatByItemid
 * reads one agency's state with a default when none is stored. All SQL runs on the current
 * session's JDBC connection through HibernateCallback.
 */
package gov.calridor.fasp.dm.bdgswitch.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchStateDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Description: 方案状态对象 <br>
 */
public class GLSwitchStateDAO extends CommonHibernateDAOSupport{
	
	public List findSwitchState(int bdgagency, int departmentdevistion, int state) throws AppException {
		// The query text is built outside the callback and captured as a final variable, as the
		// anonymous class requires.
		final String query = geneQuery(bdgagency,departmentdevistion,state);
		return this.executeFind(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;

				ps = con.prepareStatement(query);
				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					GLSwitchStateDTO data = new GLSwitchStateDTO();
					// Only bdgagency and state are copied; other view columns are ignored.
					data.setBdgagency(rs.getInt("bdgagency"));
					data.setState(rs.getInt("state"));
					result.add(data);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}

	
	/**
	 * A value of 0 or less turns off the agency and division filters, and a negative state turns
	 * off the state filter, so 0 is a real state.
	 */
	private String geneQuery(int bdgagency,int departmentdevistion,int state){
		// "where 1=1" lets every optional filter begin with " and".
		StringBuffer query = new StringBuffer("select * from v_glswitchstate t where 1=1");
		if(bdgagency>0){
			query.append(" and t.bdgagency=").append(bdgagency);
		}
		
		if(departmentdevistion>0){
			// For (0, 7, -1) the result is the base query plus " and exists(SELECT 1 FROM
			// t_pubagency a WHERE  t.bdgagency=a.itemid and a.departmentdivision=7)".
			query.append(" and exists(SELECT 1 FROM t_pubagency a WHERE  t.bdgagency=a.itemid and a.departmentdivision=").append(departmentdevistion).append(")");
		}
		
		if(state>=0){
			query.append(" and t.state=").append(state);
		}
		
		return query.toString();
	}

	/**
	 * Every agency in the list is given the same state, taken from the second argument.
	 */
	public void updateState(final List stateList, final int state) throws AppException {
		this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				String deleteSQL = "DELETE FROM T_GLSWITCHSTATE a WHERE a.bdgagency=?";
				String insertSQL = "INSERT INTO T_GLSWITCHSTATE(bdgagency, State) VALUES(?,?)";
				PreparedStatement st4Delete = con.prepareStatement(deleteSQL);
				PreparedStatement st4Insert = con.prepareStatement(insertSQL);
				Iterator iter = stateList.iterator();
				while (iter.hasNext()) {
					GLSwitchStateDTO data = (GLSwitchStateDTO) iter.next();
					st4Delete.setInt(1, data.getBdgagency());
					st4Delete.addBatch();
					
					st4Insert.setInt(1, data.getBdgagency());
					st4Insert.setInt(2, state);
					st4Insert.addBatch();

				}
				// All deletes run before any insert, so each listed agency ends with one row, the
				// new state; run the other way round, the deletes would wipe the new rows.
				st4Delete.executeBatch();
				// An agency listed twice is deleted twice but inserted twice, leaving two rows for
				// it.
				st4Insert.executeBatch();
				st4Delete.close();
				st4Insert.close();
				return null;
			}
		});

	}

	public int findStatByItemid(final int itemid) throws AppException {
		Integer result = (Integer) this.execute(new HibernateCallback() {

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// An agency with no stored row is reported as state 1.
				Integer state = new Integer(1);
				// The agency id is an int concatenated into the SQL text.
				String query = new StringBuilder("select state from T_GLSWITCHSTATE where bdgagency = ").append(itemid).toString();
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;

				ps = con.prepareStatement(query);
				rs = ps.executeQuery();
				
				// Only the first row is read if the agency has several.
				if(rs.next()) {
					int val = rs.getInt("state");
					state = new Integer(val);
				}
				rs.close();
				ps.close();
				return state;
			}
		});
		return result.intValue();
	}
}
