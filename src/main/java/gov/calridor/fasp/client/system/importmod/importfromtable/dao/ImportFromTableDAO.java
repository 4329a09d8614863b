/*
 * Writes imported rows through the inherited JDBC template. insertIDs refills T_TMPBDGMAINID with
 * one ID per map, and updateData runs one prepared statement per map in batches, with putValue
 * binding each map's values in the order of the given column names.
 */
package gov.calridor.fasp.client.system.importmod.importfromtable.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.dao.VouDAO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class ImportFromTableDAO extends VouDAO implements IImportFromTableDAO {
	/**
	 * Runs queryString as an update statement and returns the number of rows affected.
	 */
	public int delete(String queryString){
		return getJdbcTemplate().update(queryString);
	}
	
	/**
	 * Empties T_TMPBDGMAINID first, so afterwards it holds only this call's IDs: one row per map
	 * in list, taken from that map's fieldName entry.
	 */
	public void insertIDs(String fieldName, Collection list) {
		executeUpdate("delete " + "T_TMPBDGMAINID",null);
		String tmpSql = "insert into " + "T_TMPBDGMAINID" + " (MAINID) VALUES (?)";
		List params = new ArrayList();
		for (Iterator it = list.iterator(); it.hasNext();) {
			HashMap hm = (HashMap) it.next();
			// The single params list is reused, and clearing it keeps each insert to exactly one
			// bound value.
			params.clear();
			params.add(hm.get(fieldName));
			executeUpdate(tmpSql, params);
		}
	}
	
	
	public void updateData(final List importList,final String sql,final String[] column) throws AppException {
		getJdbcTemplate().execute(new ConnectionCallback(){
			public Object doInConnection(Connection conn) throws SQLException, DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				int loopJ = importList.size();
				int i = 1;
				for (int k = 0; k < loopJ; k++) {
					i++;
						putValue(ps, (HashMap) importList.get(k),column);
					ps.addBatch();
					// i starts at 1 and is raised before this test, so the first flush comes after
					// 999 rows and then after every further 1000; the final executeBatch sends the
					// remainder.
					if (i % 1000 == 0) {
						ps.executeBatch();
					}
				}
				ps.executeBatch();				
				ps.close();
				return null;
			}
        });
	}
		
	protected void putValue(PreparedStatement ps, HashMap hmVoucher,String[] column)
			throws SQLException {
		if (column == null||column.length == 0) {
			return ;
		}
		int i;
		int loopk = column.length;
		// JDBC parameters are 1-based, so placeholder i gets the value of column[i-1].
		for (i = 1; i <= loopk; i++) {
			ps.setObject(i, hmVoucher.get(column[i-1]));
		}
		}
	
}
