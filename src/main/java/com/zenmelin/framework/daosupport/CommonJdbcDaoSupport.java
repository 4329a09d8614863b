package com.zenmelin.framework.daosupport;

import com.zenmelin.framework.datasource.SystemDataSourceManager;
import com.zenmelin.framework.util.ServiceFactory;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.ColumnMapRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.support.JdbcUtils;

/**
 * JDBC DAO base. Holds a JdbcTemplate on its data source (the "dataSource" property; when none
 * is set, the system data source, bean "fasp2datasource"). A parameter may be given as an
 * Object[], a List or one single Object. instanceDao(..) hands out one shared DAO per data source.
 */
public class CommonJdbcDaoSupport {

	private static final Map<DataSource, CommonJdbcDaoSupport> DAOS = new ConcurrentHashMap<DataSource, CommonJdbcDaoSupport>();

	/** the log of the DAO's own class, for subclasses */
	protected final Log logger = LogFactory.getLog(getClass());

	private JdbcTemplate jdbcTemplate;

	public CommonJdbcDaoSupport() {
	}

	public CommonJdbcDaoSupport(DataSource dataSource) {
		setDataSource(dataSource);
	}

	/**
	 * The shared DAO of the system data source.
	 */
	public static CommonJdbcDaoSupport instanceDao() {
		return instanceDao(SystemDataSourceManager.getDataSource());
	}

	/**
	 * The shared DAO of the data source bean of that name.
	 */
	public static CommonJdbcDaoSupport instanceDao(String dataSourceName) {
		return instanceDao((DataSource) ServiceFactory.getBean(dataSourceName));
	}

	public static CommonJdbcDaoSupport instanceDao(DataSource dataSource) {
		CommonJdbcDaoSupport dao = DAOS.get(dataSource);
		if (dao == null) {
			dao = new CommonJdbcDaoSupport(dataSource);
			CommonJdbcDaoSupport old = ((ConcurrentHashMap<DataSource, CommonJdbcDaoSupport>) DAOS).putIfAbsent(dataSource, dao);
			if (old != null)
				dao = old;
		}
		return dao;
	}

	public void setDataSource(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public DataSource getDataSource() {
		return getJdbcTemplate().getDataSource();
	}

	public JdbcTemplate getJdbcTemplate() {
		if (jdbcTemplate == null)
			setDataSource(SystemDataSourceManager.getDataSource());
		return jdbcTemplate;
	}

	private static Object[] args(List list) {
		return list == null ? null : list.toArray();
	}

	private static Object[] args(Object arg) {
		return new Object[] { arg };
	}

	/* execute */

	public void execute(String sql) {
		getJdbcTemplate().execute(sql);
	}

	public Object execute(String callString, CallableStatementCallback action) {
		return getJdbcTemplate().execute(callString, action);
	}

	public Object execute(String sql, PreparedStatementCallback action) {
		return getJdbcTemplate().execute(sql, action);
	}

	/* update */

	public int update(String sql) {
		return getJdbcTemplate().update(sql);
	}

	public int update(String sql, Object... args) {
		return getJdbcTemplate().update(sql, args);
	}

	public int update(String sql, List argList) {
		return update(sql, args(argList));
	}

	public int update(String sql, Object arg) {
		return update(sql, args(arg));
	}

	/* batches */

	/**
	 * Runs different SQL statements as one JDBC batch.
	 */
	public void batchSingleUpdate(List sqls) {
		if (sqls == null || sqls.isEmpty())
			return;
		getJdbcTemplate().batchUpdate((String[]) new ArrayList<Object>(sqls).toArray(new String[sqls.size()]));
	}

	/**
	 * Runs one SQL statement for every parameter row (Object[] or List) as one JDBC batch.
	 */
	public void batchSingnalUpdate(String sql, List paramRows) {
		batchSingnalUpdate(this, sql, paramRows);
	}

	/**
	 * Same, on the data source of the given DAO (null: this one, as LogSaveThread passes it).
	 */
	public void batchSingnalUpdate(CommonJdbcDaoSupport dao, String sql, List paramRows) {
		if (paramRows == null || paramRows.isEmpty())
			return;
		List<Object[]> rows = new ArrayList<Object[]>(paramRows.size());
		for (Object row : paramRows)
			rows.add(row instanceof List ? ((List) row).toArray() : row instanceof Object[] ? (Object[]) row : args(row));
		(dao == null ? this : dao).getJdbcTemplate().batchUpdate(sql, rows);
	}

	public void batchUpdate(List sqls) {
		batchSingleUpdate(sqls);
	}

	public void batchUpdate(String sql, List paramRows) {
		batchSingnalUpdate(sql, paramRows);
	}

	public int[] batchUpdate(String[] sqls) {
		return getJdbcTemplate().batchUpdate(sqls);
	}

	/* query with a row mapper */

	public List query(String sql, RowMapper rowMapper) {
		return getJdbcTemplate().query(sql, rowMapper);
	}

	public List query(String sql, Object[] args, RowMapper rowMapper) {
		return getJdbcTemplate().query(sql, args, rowMapper);
	}

	public List query(String sql, List argList, RowMapper rowMapper) {
		return query(sql, args(argList), rowMapper);
	}

	public List query(String sql, Object arg, RowMapper rowMapper) {
		return query(sql, args(arg), rowMapper);
	}

	/* single numbers */

	public int queryForInt(String sql) {
		return getJdbcTemplate().queryForInt(sql);
	}

	public int queryForInt(String sql, Object... args) {
		return getJdbcTemplate().queryForInt(sql, args);
	}

	public int queryForInt(String sql, List argList) {
		return queryForInt(sql, args(argList));
	}

	public int queryForInt(String sql, Object arg) {
		return queryForInt(sql, args(arg));
	}

	public long queryForLong(String sql) {
		return getJdbcTemplate().queryForLong(sql);
	}

	public long queryForLong(String sql, Object... args) {
		return getJdbcTemplate().queryForLong(sql, args);
	}

	public long queryForLong(String sql, List argList) {
		return queryForLong(sql, args(argList));
	}

	public long queryForLong(String sql, Object arg) {
		return queryForLong(sql, args(arg));
	}

	/* one row as a map */

	public Map queryForMap(String sql) {
		return getJdbcTemplate().queryForMap(sql);
	}

	public Map queryForMap(String sql, Object... args) {
		return getJdbcTemplate().queryForMap(sql, args);
	}

	public Map queryForMap(String sql, List argList) {
		return queryForMap(sql, args(argList));
	}

	public Map queryForMap(String sql, Object arg) {
		return queryForMap(sql, args(arg));
	}

	/* rows as maps, or as elements of a class */

	public List queryForList(String sql) {
		return getJdbcTemplate().queryForList(sql);
	}

	public List queryForList(String sql, Object... args) {
		return getJdbcTemplate().queryForList(sql, args);
	}

	public List queryForList(String sql, List argList) {
		return queryForList(sql, args(argList));
	}

	public List queryForList(String sql, Object arg) {
		return queryForList(sql, args(arg));
	}

	/**
	 * At most maxRows rows, as maps.
	 */
	public List queryForList(String sql, final int maxRows) {
		return (List) getJdbcTemplate().query(sql, new ResultSetExtractor<List>() {
			public List extractData(ResultSet rs) throws SQLException {
				List list = new ArrayList();
				ColumnMapRowMapper mapper = new ColumnMapRowMapper();
				while (list.size() < maxRows && rs.next())
					list.add(mapper.mapRow(rs, list.size()));
				return list;
			}
		});
	}

	/**
	 * Three columns of the tables, each row keyed by its column name without "_" (ID_VERSION as
	 * idversion), where the caller's condition holds, ordered by the key column; maxRows 0 for all
	 * (the install upgrade's form, RuningThread.saveVersion).
	 */
	public List queryForList(String column1, String column2, String column3, String[] tables, int maxRows, String key, String where) {
		String sql = "select " + column1 + " " + column1.replace("_", "") + ", " + column2 + " " + column2.replace("_", "") + ", " + column3 + " "
				+ column3.replace("_", "") + " from " + String.join(", ", tables) + " where " + where + " order by " + key;
		return maxRows > 0 ? queryForList(sql, maxRows) : queryForList(sql);
	}

	public List queryForList(String sql, Class elementType) {
		return query(sql, elementMapper(elementType));
	}

	public List queryForList(String sql, Object[] args, Class elementType) {
		return query(sql, args, elementMapper(elementType));
	}

	public List queryForList(String sql, List argList, Class elementType) {
		return queryForList(sql, args(argList), elementType);
	}

	public List queryForList(String sql, Object arg, Class elementType) {
		return queryForList(sql, args(arg), elementType);
	}

	/* one value or one object */

	public Object queryForObject(String sql, Class requiredType) {
		return getJdbcTemplate().queryForObject(sql, elementMapper(requiredType));
	}

	public Object queryForObject(String sql, Object[] args, Class requiredType) {
		return getJdbcTemplate().queryForObject(sql, args, elementMapper(requiredType));
	}

	public Object queryForObject(String sql, List argList, Class requiredType) {
		return queryForObject(sql, args(argList), requiredType);
	}

	public Object queryForObject(String sql, Object arg, Class requiredType) {
		return queryForObject(sql, args(arg), requiredType);
	}

	public Object queryForObject(String sql, RowMapper rowMapper) {
		return getJdbcTemplate().queryForObject(sql, rowMapper);
	}

	public Object queryForObject(String sql, Object[] args, RowMapper rowMapper) {
		return getJdbcTemplate().queryForObject(sql, args, rowMapper);
	}

	public Object queryForObject(String sql, List argList, RowMapper rowMapper) {
		return queryForObject(sql, args(argList), rowMapper);
	}

	public Object queryForObject(String sql, Object arg, RowMapper rowMapper) {
		return queryForObject(sql, args(arg), rowMapper);
	}

	/**
	 * A Map class (a DTO) gets each row as a new instance with lower-case column names; any other
	 * class gets the single column's value converted to it.
	 */
	private static RowMapper elementMapper(final Class elementType) {
		if (elementType == null || !Map.class.isAssignableFrom(elementType) || elementType.isInterface())
			return new SingleColumnRowMapper(elementType);
		return new RowMapper() {
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				try {
					Map row = (Map) elementType.newInstance();
					ResultSetMetaData md = rs.getMetaData();
					for (int i = 1; i <= md.getColumnCount(); i++)
						row.put(JdbcUtils.lookupColumnName(md, i).toLowerCase(), JdbcUtils.getResultSetValue(rs, i));
					return row;
				} catch (InstantiationException e) {
					throw new IllegalStateException(e);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}
}
