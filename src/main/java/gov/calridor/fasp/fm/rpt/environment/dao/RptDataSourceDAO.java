/*
 * Manages report data sources through the inherited Hibernate helpers: it creates, updates,
 * deletes and lists data source records, and looks up driver records by data source type. Most
 * methods pass straight to one base-class call. callCoaPackage is the exception: it takes the JDBC
 * connection of the current session and runs a caller-supplied call string as a callable
 * statement. Failures there are reported as AppException codes instead of SQL exceptions.
 */
package gov.calridor.fasp.fm.rpt.environment.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDBDriverDTO;
import gov.calridor.fasp.fm.rpt.environment.dto.RptDataSourceDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.Session;

/**
 * Description: 数据源DAO
 */

public class RptDataSourceDAO extends CommonHibernateDAOSupport implements
		IRptDataSourceDAO {
	
	/**
	 * 
	 * <p>Description:新建一个数据源 </p>
	 * @param rptDataSource
	 * @throws AppException
	 */
	public void createDataSource(RptDataSourceDTO rptDataSource)
			throws AppException {
		save(rptDataSource);
	}

	/**
	 * 
	 * <p>Description:更新数据源 </p>
	 * @param rptDataSource
	 * @throws AppException
	 */
	public void updateDataSource(RptDataSourceDTO rptDataSource)
			throws AppException {
		update(rptDataSource);
	}
	
	/**
	 * 
	 * <p>Description:删除数据源</p>
	 * @param rptDataSource
	 * @throws AppException
	 */
	public void deleteDataSource(RptDataSourceDTO rptDataSource)
			throws AppException {
		delete(rptDataSource);
	}

	/**
	 * 
	 * <p>Description:返回所有的数据源</p>
	 * @return
	 * @throws AppException
	 */
	public List findAllDataSource() throws AppException {
		// The HQL names the mapped entity class, not a table, so it returns every RptDataSourceDTO
		// row with no filter or ordering.
		return this.find("from RptDataSourceDTO ");
	}

	/**
	 * 
	 * <p>Description: 根据ID返回数据源</p>
	 * @param dataSourceId
	 * @return
	 * @throws AppException
	 */
	public RptDataSourceDTO findDataSourceById(Integer dataSourceId) throws AppException {
		return (RptDataSourceDTO)this.get(RptDataSourceDTO.class, dataSourceId,null);
	}

	/**
	 * <p>Description:根据数据源类型ID返回数据源驱动类型信息 </p>
	 * @param dataSourceTypeId
	 * @return
	 * @throws AppException
	 */
	public RptDBDriverDTO findDBDriverByDataSourceTypeId(Integer dataSourceTypeId) throws AppException{
		// The data source type id is passed as the identifier of the driver entity, so a type and
		// its driver record share the same key value.
		return (RptDBDriverDTO)this.get(RptDBDriverDTO.class, dataSourceTypeId,null);
	}
	
	/**
	 * <p>Description:返回所有的数据源驱动类型信息 </p>
	 * @return
	 * @throws AppException
	 */
	public List findAllDBDrivers() throws AppException{
		return this.find("from RptDBDriverDTO ");
	}
	
	/**
	 * 调用核算维物化视图 
	 * @param sSql 过程名
	 * @throws AppException
	 */
	public void callCoaPackage(String sSql) throws AppException{
		Session session = this.getSession();
		Connection con = null;
		CallableStatement proc = null;
		try {
			// The connection belongs to the Hibernate session, so the finally block closes only
			// the statement and leaves the connection to the session.
			con = session.connection();
			// sSql goes to prepareCall unchanged, so the caller must supply complete JDBC call
			// syntax, including any arguments inline.
			proc = con.prepareCall(sSql);
			proc.executeUpdate();
		} catch (Exception e) {
			// A failure while getting the connection, preparing or executing is reported only as
			// code 101006, and the original exception is not attached.
			throw new AppException("101006");
		} finally{
			try {
				if (proc != null) {
					proc.close();
				}
			} catch (SQLException e) {
				// Because this is thrown from finally, a close failure with code 101003 replaces
				// any 101006 exception already propagating.
				throw new AppException("101003");
			}
		}
	}
}
