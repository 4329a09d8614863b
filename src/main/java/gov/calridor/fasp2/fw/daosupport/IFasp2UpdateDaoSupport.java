/*
 * Adds table-code driven writes on top of the JDBC contract: delete and evict by guid, by column
 * value or by SQL, save from a Map, and updates with or without a named primary-key column. Single
 * forms take one guid, value or Map, and the All forms take a Collection. Every delete, evict,
 * save and update that takes a table code returns an int. The parent's batch and update methods
 * are re-declared.
 */
package gov.calridor.fasp2.fw.daosupport;

import com.zenmelin.framework.exception.AppException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface IFasp2UpdateDaoSupport extends IFasp2JdbcDaoSupport{

	int deleteAllGUID(Collection<String> guids, String tabcode) throws AppException;

	int deleteGUID(String guid, String tabcode) throws AppException;

	/**
	 * deleteAllByColumn matches the named column against a collection of values, deleteByColumn
	 * against one String.
	 */
	int deleteAllByColumn(String dbTableColumn, Collection<String> value, String tabcode) throws AppException;

	int deleteByColumn(String dbTableColumn, String value, String tabcode) throws AppException;

	int deleteBySql(String deleteSql, String tabcode) throws AppException;

	/**
	 * The parameter names set the two deleteBySql forms apart: one takes a whole deleteSql, the
	 * other a whereSql with bind params.
	 */
	int deleteBySql(String whereSql, Object[] params, String tabcode)throws AppException;


	/**
	 * The evict methods mirror the delete methods one for one, with the same argument lists.
	 */
	int evictAllGUID(Collection<String> guids, String tabcode) throws AppException;

	int evictGUID(String guid, String tabcode) throws AppException;

	int evictAllByColumn(String dbTableColumn, Collection<String> value, String tabcode) throws AppException;

	int evictByColumn(String dbTableColumn, String value, String tabcode) throws AppException;

	int evictBySql(String evictSql, String tabcode) throws AppException;

	int evictBySql(String evictSql, Object[] evictValue, String tabcode) throws AppException;


	int save(Map dataMap, String tabcode) throws AppException;

	int saveAll(Collection<? extends Map> dataMaps, String tabcode) throws AppException;


	int update(Map dataMap, String tabcode) throws AppException;

	int updateAll(Collection<? extends Map> dataMaps, String tabcode) throws AppException;

	int update(Collection<String> updateColumns, Map dataMap, String tabcode) throws AppException;

	int updateAll(Collection<String> updateColumns, Collection<? extends Map> dataMaps, String tabcode) throws AppException;

	/**
	 * The updateByPK forms take the key column name as an argument, with and without an
	 * updateColumns collection.
	 */
	int updateByPK(Map dataMap, String pkColumnName, String tabCode) throws AppException;

	int updateAllByPK(Collection<? extends Map> dataMaps, String pkColumnName, String tabCode) throws AppException;

	int updateByPK(Collection<String> updateColumns, Map dataMap, String pkColumnName, String tabCode) throws AppException;

	int updateAllByPK(Collection<String> updateColumns, Collection<? extends Map> dataMaps, String pkColumnName, String tabCode) throws AppException;

	/******************* 覆盖父接口方法 ************************/

	@Override
	void batchSingleUpdate(List pListSql) throws AppException;

	/**
	 * These overrides repeat the parent signatures unchanged, so callers see the same contract
	 * through either interface.
	 */
	@Override
	void batchSingnalUpdate(String pStrStmt, List pListParams) throws AppException;

	@Override
	int update(String pStrStmt, List pObjParams) throws AppException;

	@Override
	int update(String pStrStmt, Object pObjParams) throws AppException;

	@Override
	int update(String pStrStmt, Object[] pAryParams) throws AppException;

	@Override
	int update(String pStrStmt) throws AppException;

	int save(Collection<String> colunms, Map map, String tabCode) throws AppException;

	int saveAll(Collection<String> colunms, Collection<? extends Map> maps, String tabCode) throws AppException;

	/**
	 * This updateByPK form takes two key column names, pkColumnName and pkColumnName2.
	 */
	int updateByPK(Collection<String> colunms, Map map, String pkColumnName, String pkColumnName2, String tabCode) throws AppException;

}
