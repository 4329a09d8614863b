package dbproc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stands in for the database procedure P_FASP_DICNOMERLVERSION (Oracle PL/SQL, not in the sources),
 * declared as an H2 alias in db/v2dic.sql. As its caller (NormDao.createTestVersion, polled by
 * NormVersionService) expects: copies the current dictionary into the norm tables as the working
 * version 999999999, reporting its progress in FASP_T_NORMVERSIONPACE (PACE of SUM, INFO).
 */
public class NormVersionProcedure {

	private static final String WORKING = "999999999";

	private static final String[][] TABLES = { { "FASP_T_DICDE", "FASP_T_NORMDE" }, { "FASP_T_DICDS", "FASP_T_NORMDS" },
			{ "FASP_T_DICDSVIEW", "FASP_T_NORMDSVIEW" }, { "FASP_T_DICDSVIEWLOGIC", "FASP_T_NORMDSVIEWLOGIC" },
			{ "FASP_T_DICDSSOURCE", "FASP_T_NORMDSSOURCE" }, { "FASP_T_DICDSRULE", "FASP_T_NORMDSRULE" },
			{ "FASP_T_DICCOLUMN", "FASP_T_NORMDSCOLUMN" } };

	public static void createTestVersion(Connection c) throws SQLException {
		Statement s = c.createStatement();
		s.execute("delete from FASP_T_NORMVERSIONPACE");
		s.execute("insert into FASP_T_NORMVERSIONPACE (PACE, SUM, INFO) values (0, " + TABLES.length + ", '')");
		PreparedStatement pace = c.prepareStatement("update FASP_T_NORMVERSIONPACE set PACE = ?, INFO = ?");
		for (int i = 0; i < TABLES.length; i++) {
			String from = TABLES[i][0], to = TABLES[i][1];
			pace.setInt(1, i + 1);
			pace.setString(2, from + " -> " + to);
			pace.executeUpdate();
			String cols = commonColumns(c, from, to);
			s.execute("delete from " + to + " where NORMVERSION = '" + WORKING + "'");
			// the columns of the tables of the data sets only
			String where = "FASP_T_DICCOLUMN".equals(from) ? " where TABLECODE in (select TABLECODE from FASP_T_DICDS)" : "";
			s.execute("insert into " + to + " (" + cols + "NORMVERSION) select " + cols + "'" + WORKING + "' from " + from + where);
		}
		s.execute("merge into FASP_T_NORMVERSION (GUID, NAME, VERSION, STATUS) key (GUID) values ('" + WORKING + "', '"
				+ WORKING + "', " + WORKING + ", 1)");
	}

	/** The columns both tables have ("A,B,"), the version column left out. */
	private static String commonColumns(Connection c, String from, String to) throws SQLException {
		PreparedStatement q = c.prepareStatement("select d.COLUMN_NAME from INFORMATION_SCHEMA.COLUMNS d, INFORMATION_SCHEMA.COLUMNS n"
				+ " where d.TABLE_SCHEMA = CURRENT_SCHEMA and n.TABLE_SCHEMA = CURRENT_SCHEMA and d.TABLE_NAME = ? and n.TABLE_NAME = ?"
				+ " and n.COLUMN_NAME = d.COLUMN_NAME and d.COLUMN_NAME <> 'NORMVERSION' order by d.ORDINAL_POSITION");
		q.setString(1, from);
		q.setString(2, to);
		ResultSet rs = q.executeQuery();
		StringBuilder cols = new StringBuilder();
		while (rs.next())
			cols.append(rs.getString(1)).append(',');
		return cols.toString();
	}
}
