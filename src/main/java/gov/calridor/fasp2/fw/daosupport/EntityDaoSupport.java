/*
 * Wraps the parent DAO's JDBC operations so that each statement string first passes through one
 * shared EqlParseUtil (epu) before it reaches Fasp2DaoSupport. Single-statement calls parse the
 * text once and hand it to the parent method with the same signature. These calls are execute,
 * query, update, the queryFor* family and the batch forms that take a statement plus a parameter
 * list. The caller's arguments, callbacks and RowMappers go to the parent untouched, and the
 * parent's result is returned as is. The list and array batch forms instead copy the statements
 * into a new collection and delegate without parsing them. The only state the class holds is epu,
 * so its methods need no particular call order.
 */
package gov.calridor.fasp2.fw.daosupport;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.fw.daosupport.eqlparse.EqlParseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowMapper;

/**
 *该类提供HQL模式的数据库操作实现
 */

public class EntityDaoSupport extends Fasp2DaoSupport implements
		IEntityUpdateDaoSupport, IFasp2QueryDaoSupport {
	/**
	 * One parser instance per DAO object, shared by every parsing method below; each call passes
	 * its own statement to epu.parse.
	 */
	EqlParseUtil epu = EqlParseUtil.newInstance();

	/**
	 * The statement is parsed once, and that single parsed text is sent with the whole SQLBuffer.
	 * The elements of SQLBuffer are handed on unparsed, so they should hold parameter sets rather
	 * than statements.
	 */
	public void batchSingnalUpdate(String vchsql, List SQLBuffer) {
		String zvchsql = epu.parse(vchsql);
		super.batchSingnalUpdate(zvchsql, SQLBuffer);
	}

	/**
	 * @param sqls
	 *            List 批量集sql
	 * 
	 */
	public void batchSingleUpdate(List sqls) {

		// The statements are copied one by one into a fresh list and passed to the parent
		// unparsed, unlike the single-statement methods.
		List list = new ArrayList();

		// An empty list skips the loop and an empty list reaches the parent; sqls itself must be
		// non-null because size() is called on it directly.
		if (sqls.size() > 0) {
			for (int i = 0; i < sqls.size(); i++) {
				// Each element is cast to String, so a list holding any other type stops with a
				// ClassCastException before the parent is called.
				String strsql = (String) sqls.get(i);
				list.add(strsql);
			}
		}
		super.batchSingleUpdate(list);
	}
	
	

	/**
	 * @param dao
	 *            dao 某一dao
	 * @param vchsql
	 *            SQL语句
	 * @param SQLBuffer
	 *            SQL参数集
	 *  
	 */
	@Override
	public void batchSingnalUpdate(CommonJdbcDaoSupport dao, String vchsql,
			List SQLBuffer) {
		// Same as the two-argument form, but the caller picks the CommonJdbcDaoSupport instance
		// that runs the batch; only vchsql is parsed.
		String zvchsql = epu.parse(vchsql);
		super.batchSingnalUpdate(dao, zvchsql, SQLBuffer);
	}

	/**
	 * @param sqls
	 *            List 批量集sql
	 */

	public void batchUpdate(List sqls) {
		// Like batchSingleUpdate, the statements are copied into a new list without going through
		// epu.parse before the parent runs them as a batch.
		List list = new ArrayList();
		if (sqls.size() > 0) {
			for (int i = 0; i < sqls.size(); i++) {
				String strsql = (String) sqls.get(i);
				list.add(strsql);
			}
		}
		super.batchUpdate(list);
	}

	/**
	 * @param vchsql
	 *            HQL语句
	 * @param mainVoucherSQLBuffer
	 *            SQL参数集
	 */
	public void batchUpdate(String vchsql, List mainVoucherSQLBuffer) {
		// One parsed statement is run for every parameter set in mainVoucherSQLBuffer; the
		// parameter sets themselves are not touched.
		String zvchsql = epu.parse(vchsql);
		super.batchUpdate(zvchsql, mainVoucherSQLBuffer);
	}

	public int[] batchUpdate(String[] sql) {
		// zsql has exactly sql.length slots. An empty array returns the parent's result for an
		// empty batch, and a null array fails at sql.length.
		String[] zsql = new String[sql.length]; // 执行的SQL语句
		if (sql.length > 0) {
			for (int i = 0; i < zsql.length; i++) {
				String strsql = sql[i];
				zsql[i] = strsql;
			}
		}
		// The int array comes straight from the parent, one entry per statement in zsql order.
		return super.batchUpdate(zsql);
	}

	/**
	 * A stored-procedure call string goes through the same parser as plain SQL before the callback
	 * is run against it.
	 */
	public Object execute(String callString, CallableStatementCallback action) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(callString);
		return super.execute(zvchsql, action);
	}

	public Object execute(String sql, PreparedStatementCallback action) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.execute(zvchsql, action);
	}

	/**
	 * There is no return value; any failure surfaces as whatever the parent's execute throws.
	 */
	public void execute(String sql) {

		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		super.execute(zvchsql);
	}

	/**
	 * Only the statement text is rewritten; argList and rowMapper go to the parent in the same
	 * order, so the placeholders in the parsed text are bound positionally from the caller's
	 * values.
	 */
	public List query(String sql, List argList, RowMapper rowMapper) {

		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.query(zvchsql, argList, rowMapper);
	}

	public List query(String sql, Object arg, RowMapper rowMapper)
			throws DataAccessException {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.query(zvchsql, arg, rowMapper);
	}

	public List query(String sql, Object[] args, RowMapper rowMapper) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.query(zvchsql, args, rowMapper);
	}

	public List query(String sql, RowMapper rowMapper)
			throws DataAccessException {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.query(zvchsql, rowMapper);
	}

	/**
	 * The int result is whatever the parent derives from the parsed statement and arguments; this
	 * layer adds no conversion or default.
	 */
	public int queryForInt(String sql, List argList) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForInt(zvchsql, argList);
	}

	public int queryForInt(String sql, Object arg) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForInt(zvchsql, arg);
	}

	public int queryForInt(String sql, Object[] args) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForInt(zvchsql, args);
	}

	public int queryForInt(String sql) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForInt(zvchsql);
	}

	/**
	 * elementType is passed through unchanged, so each row's single column is converted by the
	 * parent, not here.
	 */
	public List queryForList(String sql, Class elementType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, elementType);
	}

	/**
	 * maxRows is handed to the parent unchanged along with the parsed text.
	 */
	public List queryForList(String sql, int maxRows) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, maxRows);
	}

	public List queryForList(String sql, List argList, Class elementType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, argList, elementType);
	}

	public List queryForList(String sql, List argList) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, argList);
	}

	public List queryForList(String sql, Object arg, Class elementType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, arg, elementType);
	}

	public List queryForList(String sql, Object arg) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, arg);
	}

	public List queryForList(String sql, Object[] args, Class elementType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, args, elementType);
	}

	public List queryForList(String sql, Object[] args) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql, args);
	}

	public List queryForList(String sql) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForList(zvchsql);
	}

	/**
	 * The queryForLong overloads here delegate to the parent's versions after parsing.
	 */
	public long queryForLong(String sql, List argList) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForLong(zvchsql, argList);
	}

	public long queryForLong(String sql, Object arg) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForLong(zvchsql, arg);
	}

	public long queryForLong(String sql, Object[] args) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForLong(zvchsql, args);
	}

	public long queryForLong(String sql) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForLong(zvchsql);
	}

	/**
	 * The queryForMap overloads return the parent's Map for the parsed statement with no
	 * post-processing.
	 */
	public Map queryForMap(String sql, List argList) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForMap(zvchsql, argList);
	}

	public Map queryForMap(String sql, Object arg) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForMap(zvchsql, arg);
	}

	public Map queryForMap(String sql, Object[] args) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForMap(zvchsql, args);
	}

	public Map queryForMap(String sql) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForMap(zvchsql);
	}

	/**
	 * Each queryForObject overload differs only in how arguments and the result mapping are
	 * supplied; all of them parse the text first.
	 */
	public Object queryForObject(String sql, Class requiredType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, requiredType);
	}

	public Object queryForObject(String sql, List argList, Class requiredType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, argList, requiredType);
	}

	public Object queryForObject(String sql, List argList, RowMapper rowMapper) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, argList, rowMapper);
	}

	public Object queryForObject(String sql, Object arg, Class requiredType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, arg, requiredType);
	}

	public Object queryForObject(String sql, Object arg, RowMapper rowMapper) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, arg, rowMapper);
	}

	public Object queryForObject(String sql, Object[] args, Class requiredType) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, args, requiredType);
	}

	public Object queryForObject(String sql, Object[] args, RowMapper rowMapper) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, args, rowMapper);
	}

	public Object queryForObject(String sql, RowMapper rowMapper) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.queryForObject(zvchsql, rowMapper);
	}

	/**
	 * The update overloads return the parent's affected-row count for the parsed statement.
	 */
	public int update(String sql, List argList) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.update(zvchsql, argList);
	}

	public int update(String sql, Object arg) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.update(zvchsql, arg);
	}

	public int update(String sql, Object[] args) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.update(zvchsql, args);
	}

	public int update(String sql) {
		// 将HQL语句转换成SQL语句
		String zvchsql = epu.parse(sql);
		return super.update(zvchsql);
	}
}
