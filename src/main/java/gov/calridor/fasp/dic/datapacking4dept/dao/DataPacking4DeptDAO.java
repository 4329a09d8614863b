/*
 * Data access over the Hibernate session: parameterised queries and updates go through the
 * inherited helpers, while findAllDep reads a single CODE column through plain JDBC on the
 * session's connection.
 */
package gov.calridor.fasp.dic.datapacking4dept.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

/**
 * <p>Description: 智能包DAO</p>
 */
public class DataPacking4DeptDAO extends CommonHibernateDAOSupport
		implements IDataPacking4DeptDAO {
	/**
	 * 收集附寄件Xml数据
	 * @param sSql
	 * @param paramsSession
	 * @return
	 */
	public List findXmlNeedData(String sSql,List paramsSession){		
		return super.executeQuery(sSql,paramsSession);
	}
	
	public List findAllDep(String sSql)throws AppException {
		List list = new ArrayList();
		Session session = getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		try {
			con = session.connection();	
			ps = con.prepareStatement(sSql);			
			rs = ps.executeQuery();
			while (rs.next()) {
				// The SQL must return a column labelled CODE; its values are collected as strings
				// in row order.
				String sCode = rs.getString("CODE");
				list.add(sCode);
			}		
			
		} catch (Exception e) {
			// Any failure in the query or the row loop is reported as AppException 101002, without
			// the original cause.
			throw new AppException("101002");//查询所有单位时出错
		}finally{
			try {
				// The result set is closed before the statement; a failure here is printed and
				// turned into AppException 101003.
				rs.close();
				ps.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("101003");//执行SQL时出错;
			}
		}
		return list;
	}
	
	public void execute(String sSql) throws AppException {
		super.executeUpdate(sSql, null);
	}
}
