/*
 * Data access for voucher-type copying: a parameterised query lists a mould's voucher types other
 * than the given one, and a raw-connection callback runs the PAVCHTYPE_INITREFALSH stored
 * procedure with four string inputs.
 */
package gov.calridor.fasp2.buspa.copyconfig;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.gl.dto.impl.GLResultDTO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

//单据重构DAO类
public class CopyConfigDAO extends Fasp2DaoSupport {
	public List getDataList(String mouldid,String guidid) {
		StringBuilder sql = new StringBuilder();
		sql.append( "select GUID guid,CODE code,NAME name from fasp_t_pavoucher t " + 
				"where t.mouldid = ? " + 
				"and t.guid <> ? " + 
				"order by CODE");
		// Both values are bound parameters; the excluded guid keeps the current voucher type out
		// of its own list, and rows are ordered by CODE.
		return this.getJdbcTemplate().queryForList(sql.toString(), mouldid, guidid);
	}
	public GLResultDTO copyDataSP(final String chooseid,final String province,final String year,final String guidid) {
		// ConnectionCallback exposes the JDBC connection that prepareCall needs, while
		// JdbcTemplate obtains and releases it and turns SQLException into DataAccessException.
		return getJdbcTemplate().execute(new ConnectionCallback<GLResultDTO>(){
			@Override
			 public GLResultDTO doInConnection(Connection conn)
			          throws SQLException,DataAccessException {
				String sql = "{call PAVCHTYPE_INITREFALSH(?,?,?,?)}";
				//预编译sql语句
				CallableStatement cstmt = conn.prepareCall(sql);
				//给输入参数赋值
				cstmt.setString(1, chooseid);
				cstmt.setString(2, province);
				cstmt.setString(3, year);
				cstmt.setString(4, guidid);
				//执行存储过程
				cstmt.execute();
		        	// Nothing is read back, so callers learn of failure only through exceptions.
		        	return null;
		      }
		});
	}
}
