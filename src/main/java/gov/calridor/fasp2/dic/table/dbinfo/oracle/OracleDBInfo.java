/*
 * Answers the metadata queries from Oracle's user_* dictionary views, so each result covers only
 * objects owned by or granted to the connected schema. The privilege and tablespace queries return
 * plain string lists through one shared first-column mapper. The table, column and index queries
 * map each row into a FaspDTO, and the last two bind the given table name as a parameter.
 */
package gov.calridor.fasp2.dic.table.dbinfo.oracle;

import gov.calridor.fasp2.dic.table.dbinfo.IDBInfo;
import gov.calridor.fasp2.fw.daosupport.Fasp2JdbcDaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class OracleDBInfo extends Fasp2JdbcDaoSupport implements IDBInfo {

	
	private static final String USERSYSPRIVESQL = "select privilege from user_sys_privs t";
	private static final String TABLESPACENAMESQL = " select TABLESPACE_NAME from user_tablespaces";
	private static final String TABLENAMESQL = "select TABLE_NAME as name,TABLE_TYPE as type,COMMENTS from user_tab_comments";
	/**
	 * The table name fills both placeholders, one in each subquery. The left join keeps columns
	 * that have no comment and leaves their comments null.
	 */
	private static final String COLUMNNAMESQL = "select t.column_name,DATA_TYPE,DATA_LENGTH,DATA_PRECISION,DATA_SCALE,NULLABLE,tc.comments from (select column_name,DATA_TYPE,DATA_LENGTH,DATA_PRECISION,DATA_SCALE,NULLABLE from user_tab_cols   where table_name=? order by column_id ) t left join (select column_name,comments from user_col_comments where table_name=?) tc   on t.column_name=tc.column_name";
	private static final String INDEXINFOSQL = "select index_name,column_name from user_ind_columns where table_name=? order by index_name,column_name";
	
	/**
	 * It holds no state, so one shared instance serves both string queries; it reads only the
	 * first column of each row.
	 */
	private static final RowMapper STRINGROWMAPPER = new RowMapper() {
		
		@Override
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			return rs.getString(1);
		}
	};
	
	@Override
	public List<String> queryUserSysPrivs() {
		return this.query(USERSYSPRIVESQL, STRINGROWMAPPER);
	}

	@Override
	public List<String> queryTableSpaceName() {
		return this.query(TABLESPACENAMESQL, STRINGROWMAPPER);
	}

	@Override
	public List<FaspDTO> queryTables() {
		return this.query(TABLENAMESQL, new FaspDTORowMapper(FaspDTO.class));
	}

	@Override
	public List<FaspDTO> queryTableColumns(String tablename) {
		// The array holds the same name twice because COLUMNNAMESQL has two placeholders.
		return this.query(COLUMNNAMESQL, new String[]{tablename,tablename}, new FaspDTORowMapper(FaspDTO.class));
	}

	@Override
	public List<FaspDTO> queryTableIndex(String tablename) {
		// Returns one row per indexed column, so an index on two columns appears twice, sorted by
		// index name and then by column name.
		return this.query(INDEXINFOSQL, tablename, new FaspDTORowMapper(FaspDTO.class));
	}

}
