/*
 * Runs a stored procedure that returns an Oracle cursor and gives the caller its rows as a
 * disconnected row set. The call text comes from the dataset definition. The class parameter
 * string lists report parameter names in call order, plus one '?' that marks the cursor's OUT
 * position. Each named parameter is bound by its report data type, and the cursor is read after
 * execution and copied before the connection closes in the finally block.
 */
package gov.calridor.fasp.fm.rpt.data;

import com.jiuqi.ezReport.data.DataException;
import com.jiuqi.ezReport.data.processor.DataInitEvent;
import com.jiuqi.ezReport.data.processor.SQLExecuter;
import com.jiuqi.ezReport.report.Parameter;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.StringTokenizer;

import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

public class OracleProcRun implements SQLExecuter {

	public SQLRunResult runSQL(String sql, DataInitEvent event) throws DataException {
		
		SQLRunResult result = new SQLRunResult();

		DataSource dataSrc = event.getDataSource();
		try{
			Connection conn = dataSrc.getConnection();
			try{
				CallableStatement callstmt = conn.prepareCall(event.getDatasetDef().getQuerySQL());
				result.stmt = callstmt;
				//获取参数列表
				int retIndex = 1;
				// Positions are counted from 1, so a class parameter of '?;YEAR;AGENCY' puts the
				// cursor at 1, YEAR at 2 and AGENCY at 3; without a '?' token retIndex stays 1.
				int index = 0;
				StringTokenizer tokens = new StringTokenizer(event.getClassParameter(), ";");
				while(tokens.hasMoreElements()){
					index ++;
					String paramName = tokens.nextToken();
					if("?".equals(paramName)) {
						retIndex = index;
						continue;
					}
					Parameter paramItem = event.getReport().getParameters().find(paramName);
					if(paramItem == null) throw new DataException("参数不存在：" + paramName);
					// Data type codes 3, 6 and 1 bind as double, string and boolean, and codes 5,
					// 7 and 8 bind as int. A null value is bound with setNull of the matching SQL
					// type, and codes 2, 4 or any other abort the call.
					switch(paramItem.getDataType()){
					case 3: //Float
						if(paramItem.isNull()) {
							callstmt.setNull(index, Types.DOUBLE);
						} else {
							callstmt.setDouble(index, paramItem.getDouble());
						}
						break;
					case 6: //string
						if(paramItem.isNull()) {
							callstmt.setNull(index, Types.CHAR);
						} else {
							callstmt.setString(index, paramItem.getValue());
						}
						break;
					case 1: //boolean
						if(paramItem.isNull()) {
							callstmt.setNull(index, Types.BOOLEAN);
						} else {
							callstmt.setBoolean(index, paramItem.getBoolean());
						}
						break;
					case 5: //int
					case 7:
					case 8:
						if(paramItem.isNull()) {
							callstmt.setNull(index, Types.INTEGER);
						} else {
							callstmt.setInt(index, paramItem.getInt());
						}
						break;
					case 2:
					case 4:
					default:
						throw new DataException("存储过程不支持（" + paramName + "）参数的类型");
					}
				}
				callstmt.registerOutParameter(retIndex, oracle.jdbc.OracleTypes.CURSOR);
				callstmt.execute();
				result.dataset = (ResultSet)callstmt.getObject(retIndex);
				// the cursor's rows are copied, so the caller can read them after the connection is closed
				CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
				rows.populate(result.dataset);
				result.dataset.close();
				result.dataset = rows;
				return result;
			} finally{
				conn.close();
			}
		} catch(SQLException e) {
			// Closes whatever was opened before rethrowing the failure wrapped as a DataException;
			// an error while closing is only printed.
			try{
				if(result.dataset != null) result.dataset.close();
				if(result.stmt != null) result.stmt.close();
			} catch(SQLException ex){
				ex.printStackTrace();
			}
			throw new DataException(e);
		}
	}

}
