/*
 * Declares the JDBC access contract that the query and update DAO interfaces extend: raw statement
 * execution, batch updates, single updates, typed queries returning lists, maps, objects, ints and
 * longs, and uniqueness checks. Most update and query operations come as overload families that
 * differ only in how bind values arrive: a List, a single Object, an Object array, or none. Every
 * method declares AppException, so callers handle one checked failure type whatever the operation.
 */
package gov.calridor.fasp2.fw.daosupport;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;
import org.springframework.jdbc.core.PreparedStatementCallback;
import org.springframework.jdbc.core.RowMapper;

public interface IFasp2JdbcDaoSupport {

	/**
	 * The two callback overloads differ only in the Spring callback type,
	 * CallableStatementCallback or PreparedStatementCallback; the result is typed as plain Object,
	 * so callers must cast it.
	 */
	Object execute(String pStrSql, CallableStatementCallback pObjCallableStatementCallback) throws AppException;

	Object execute(String pStrSql, PreparedStatementCallback pObjPreparedStatementCallback) throws AppException;

	void execute(String pStrSql) throws AppException;


	void batchSingleUpdate(List pListSql) throws AppException;

	void batchSingnalUpdate(String pStrStmt, List pListParams) throws AppException;

	/**
	 * The only method here that takes a CommonJdbcDaoSupport argument, so the caller chooses the
	 * support object for this batch.
	 */
	void batchSingnalUpdate(CommonJdbcDaoSupport pObjJdbcDaoSupport, String pStrStmt, List pListParams) throws AppException;

	void batchUpdate(List pListStmt) throws AppException;

	void batchUpdate(String pStrPattern, List pListParams) throws AppException;

	/**
	 * Of the batch methods only this String-array form returns a value, an int array; the others
	 * are void.
	 */
	int[] batchUpdate(String[] pAryStmt) throws AppException;

	@SuppressWarnings("unchecked")
	int update(String pStrStmt, List pObjParams) throws AppException;

	int update(String pStrStmt, Object pObjParams) throws AppException;

	int update(String pStrStmt, Object[] pAryParams) throws AppException;

	int update(String pStrStmt) throws AppException;


	@SuppressWarnings("unchecked")
	List query(String pStrStmt, List pObjParams, RowMapper pObjRowMapper) throws AppException;

	/**
	 * These two query overloads, and only they, also declare Spring's unchecked
	 * DataAccessException next to AppException.
	 */
	List query(String pStrStmt, Object pObjParams, RowMapper pObjRowMapper) throws DataAccessException, AppException;

	List query(String pStrStmt, Object[] pAryParams, RowMapper pObjRowMapper) throws AppException;

	List query(String pStrStmt, RowMapper pObjRowMapper) throws DataAccessException, AppException;


	/**
	 * queryForInt and queryForLong repeat the same four bind-value shapes and differ only in
	 * returning int or long.
	 */
	int queryForInt(String pStrStmt, List pObjParams) throws AppException;

	int queryForInt(String pStrStmt, Object pObjParams) throws AppException;

	int queryForInt(String pStrStmt, Object[] pAryParams) throws AppException;

	int queryForInt(String pStrStmt) throws AppException;

	/**
	 * For each bind-value shape queryForList has one form with a Class argument and one without,
	 * plus a separate String-and-int form.
	 */
	List queryForList(String pStrStmt, Class pObjClass) throws AppException;

	@SuppressWarnings("unchecked")
	List queryForList(String pStrStmt, int pIntArr) throws AppException;

	@SuppressWarnings("unchecked")
	List queryForList(String pStrStmt, List pObjParams, Class pObjClass) throws AppException;

	@SuppressWarnings("unchecked")
	List queryForList(String pStrStmt, List pObjParams) throws AppException;

	List queryForList(String pStrStmt, Object pObjParams, Class pObjClass) throws AppException;

	@SuppressWarnings("unchecked")
	List queryForList(String pStrStmt, Object pObjParams) throws AppException;

	List queryForList(String pStrStmt, Object[] pAryParams, Class pObjClass) throws AppException;

	@SuppressWarnings("unchecked")
	List queryForList(String pStrStmt, Object[] pAryParams) throws AppException;

	@SuppressWarnings("unchecked")
	List queryForList(String pStrStmt) throws AppException;

	long queryForLong(String pStrStmt, List pObjParams) throws AppException;

	long queryForLong(String pStrStmt, Object pObjParams) throws AppException;

	long queryForLong(String pStrStmt, Object[] pAryParams) throws AppException;

	long queryForLong(String pStrStmt) throws AppException;

	@SuppressWarnings("unchecked")
	Map queryForMap(String pStrStmt, List pObjParams) throws AppException;

	Map queryForMap(String pStrStmt, Object pObjParams) throws AppException;

	Map queryForMap(String pStrStmt, Object[] pAryParams) throws AppException;

	Map queryForMap(String pStrStmt) throws AppException;

	/**
	 * Every bind-value shape of queryForObject comes in two forms, one shaping the single result
	 * by Class and one by a Spring RowMapper.
	 */
	Object queryForObject(String pStrStmt, Class pObjClass) throws AppException;

	@SuppressWarnings("unchecked")
	Object queryForObject(String pStrStmt, List pObjParams, Class pObjClass) throws AppException;

	@SuppressWarnings("unchecked")
	Object queryForObject(String pStrStmt, List pObjParams, RowMapper pObjRowMapper) throws AppException;

	Object queryForObject(String pStrStmt, Object pObjParams, Class pObjClass) throws AppException;

	Object queryForObject(String pStrStmt, Object pObjParams, RowMapper pObjRowMapper) throws AppException;

	Object queryForObject(String pStrStmt, Object[] pAryParams, Class pObjClass) throws AppException;

	Object queryForObject(String pStrStmt, Object[] pAryParams, RowMapper pObjRowMapper) throws AppException;

	Object queryForObject(String pStrStmt, RowMapper pObjRowMapper) throws AppException;

	/******************* 校验 ************************/

	boolean isUnique(String date, String tabCode, Integer areaId, String dbColumnId, Object dbColumnValue, String guid) throws AppException;

	/**
	 * The isUnique overloads check one column value in the table named by tabCode; this short form
	 * has no date or areaId, and the six-argument form also takes a guid.
	 */
	boolean isUnique(String tabCode, String dbColumnId, Object dbColumnValue) throws AppException;

	boolean isUnique(String date, String tabCode, Integer areaId, String dbColumnId, Object dbColumnValue) throws AppException;

}
