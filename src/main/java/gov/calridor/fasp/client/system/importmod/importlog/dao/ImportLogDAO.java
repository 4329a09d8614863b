/*
 * Builds plain JDBC statements on the Hibernate session's connection, run inside HibernateCallback
 * blocks. insertData reads the target table from the record map and looks up that table's columns
 * in the Oracle dictionary. It then assembles a positional insert and binds the map's values in
 * the same column order. deleteData removes rows by fid, and the sequence methods draw Oracle
 * sequence values.
 */
package gov.calridor.fasp.client.system.importmod.importlog.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ImportLogDAO extends WFHibernateDAOSupport {

	/**
	 * This is the map key under which insertData expects the target table name, not a table name
	 * itself.
	 */
	private String table = "tableName";

	/**
	 * 获取序列
	 * 
	 * @param tableName
	 * @return fid
	 */
	public int getSequence(String tableName) {
		// Derives the sequence name from the table name: "T_IMPORTLOG" becomes "t_importlog", then
		// its first "t" turns into "s", giving "s_importlog".
		tableName = tableName.toLowerCase().replaceFirst("t", "s");
		return getSequenceByName(tableName);
	}
	/**
	 * 通过序列名，获取序列。
	 * 
	 * @param seqName
	 * @return
	 */
	public int getSequenceByName(String seqName) {
		List list = executeQuery(new StringBuilder().append(" select ")
				.append(seqName).append(".nextval sequence from dual")
				.toString(), null);
		// Only the first result row is read, and the number is expected under the lowercase key
		// "sequence".
		Map hm = (Map) list.get(0);
		return Integer.parseInt(hm.get("sequence").toString());
	}

	/** 赋值 **/
	private void putValue(PreparedStatement ps, HashMap hmVoucher, String[] column, int seqNo) throws SQLException {
		if (column == null || column.length == 0) {
			return;
		}
		int loopJ = column.length;
		for (int i = 1; i <= loopJ; i++) {
			// Positions start at seqNo + 1 so values can follow earlier placeholders: with seqNo 0
			// and columns ["fid","name"], fid binds to index 1 and name to index 2.
			ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
		}
	}

	/** 获取列名 **/
	public String[] getInsertColumn(String tableName) throws AppException {
		String[] arrRtn = null;
		// Dictionary names of unquoted tables are upper case, so the input is upper-cased and the
		// results lower-cased; the result is null when no rows match.
		tableName = tableName.toUpperCase();
		List colList = null;
		colList = executeQuery(new StringBuilder()
				.append(" select  column_name  from sys.user_tab_columns where table_name ='")
				.append(tableName).append("'").toString(), null);
		if (null != colList && colList.size() > 0) {
			arrRtn = new String[colList.size()];
			int loopJ = colList.size();
			for (int i = 0; i < loopJ; i++) {
				Map lm = (Map) colList.get(i);
				arrRtn[i] = ((String) lm.get("column_name")).toLowerCase();
			}
			return arrRtn;
		}
		return arrRtn;
	}

	/**
	 * 插入数据
	 * @param hmVoucher
	 * @throws AppException
	 */
	@SuppressWarnings("rawtypes")
	public void insertData(final HashMap hmVoucher) throws AppException {
		// One column array drives both the SQL text and putValue, which keeps placeholders and
		// values aligned; a missing table key becomes the text "null".
		final String[] column = this.getInsertColumn(""+hmVoucher.get(table));
		final String sql = getInsertSql(column, ""+hmVoucher.get(table));
		execute(new HibernateCallback() {
			@SuppressWarnings("rawtypes")
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				putValue(ps, hmVoucher, column, 0);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/** 拼装sql语句 **/
	public String getInsertSql(String[] column, String tableName) {
		String strCol = "";
		String strParams = "";
		if (column == null || column.length == 0) {
			return null;
		}
		int loopJ = column.length;
		for (int i = 0; i < loopJ; i++) {
			strCol = new StringBuilder().append(strCol).append(column[i])
					.append(",").toString();
			strParams = new StringBuilder().append(strParams).append("?,")
					.toString();
		}
		// For columns ["fid","name"] and table "t_x" this gives " insert into t_x (fid,name)
		// values ( ?,? ) ", with substring cutting each trailing comma.
		return new StringBuilder()
				.append(" insert into ")
				.append(tableName)
				.append(" (")
				.append(strCol.substring(0, strCol.length() - 1))
				.append(") values ( ")
				.append(strParams.substring(0, strParams.length() - 1))
				.append(" ) ").toString();
	}
	
	public void deleteData(String tableName,final String[] billidStr) throws AppException {
		// Oracle accepts delete without FROM; the statement is prepared once and rerun per id, and
		// finally closes it even if one delete throws.
		final String delSql = new StringBuilder().append("delete  ").append(tableName).append(" where fid = ?").toString();
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(delSql);
				try {
					for (int i = 0; i < billidStr.length; i++) {
						ps.setString(1, billidStr[i]);
						ps.executeUpdate();
					}
				} finally {
					ps.close();
				}
				return null;
			}
		});
	}
	
}
