package gov.calridor.fasp.pa.paservice.dao;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IPaServiceDAO {

    /**
     * Runs the query with the given parameter list; the list order is expected to match the
     * placeholders in the statement.
     */
    public List executeQuery(String hsql, List paramList);

	/**
	 * 执行sql语句
	 * @param hsql 待执行的sql语句
	 * @param scalarName 返回实体的别名
	 * @param scalarClass 返回实体的class
	 */
	public List findByHsql(String hsql, String scalarName, Class scalarClass) throws AppException ;
}
