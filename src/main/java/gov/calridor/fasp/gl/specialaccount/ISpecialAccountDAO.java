/*
 * Runs SQL text for special accounts and returns the result as a single decimal, a single int, or
 * a list of rows.
 */
package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.fasp.AppException;

import java.math.BigDecimal;
import java.util.List;

public interface ISpecialAccountDAO {

	public BigDecimal getBalanceBySql(String sSql) throws AppException;
	
	public int executeSql(String sSql) throws AppException;
	
	public List executeQuerySql(String sSql) throws AppException;
	
}
