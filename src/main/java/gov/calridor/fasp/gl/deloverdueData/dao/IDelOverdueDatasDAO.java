/*
 * Contract for executing a single update statement given as text.
 */
package gov.calridor.fasp.gl.deloverdueData.dao;

import gov.calridor.fasp.AppException;

public interface IDelOverdueDatasDAO {
	/**
	 * 执行更新语句
	 */
	public  void executeUpdate(String sql) throws AppException;
}
