/*
 * Sends the rows selected by a configured query as a message for an application and then runs
 * configured follow-up SQL, and passes create, find, update and delete of the send settings
 * straight to the DAO. doSend loops: it may run a before-SQL, queries, sends the whole result as
 * one message, and runs the after-success SQL, which can be limited by a WHERE clause that
 * getWhereSql builds from the key columns of the sent rows. The loop ends only when the query
 * returns null or no rows, or when an exception is raised. It therefore relies on the configured
 * SQL, or on other changes to the data, to shrink what the query returns between passes.
 */
package gov.calridor.fasp.nxch.app.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.nxch.app.dao.IDbAppSendDAO;
import gov.calridor.fasp.nxch.app.dto.DbAppSendDTO;
import gov.calridor.fasp.nxch.service.IxchConfigService;
import gov.calridor.fasp.nxch.service.IxchMessageService;
import gov.calridor.framework.util.PaginationDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DbAppSendBO implements IDbAppSendBO {

	private IDbAppSendDAO dbAppSendDAO;
	private IxchMessageService xchMessageService;
	private IxchConfigService xchConfigService;

	public DbAppSendBO() {
	}

	public IDbAppSendDAO getDbAppSendDAO() {
		return dbAppSendDAO;
	}

	public void setDbAppSendDAO(IDbAppSendDAO dbAppSendDAO) {
		this.dbAppSendDAO = dbAppSendDAO;
	}

	public IxchMessageService getXchMessageService() {
		return xchMessageService;
	}

	public void setXchMessageService(IxchMessageService xchMessageService) {
		this.xchMessageService = xchMessageService;
	}

	public IxchConfigService getXchConfigService() {
		return xchConfigService;
	}

	public void setXchConfigService(IxchConfigService xchConfigService) {
		this.xchConfigService = xchConfigService;
	}
	@Override
	public void createDbAppSend(DbAppSendDTO dbAppSendDTO) {
		dbAppSendDAO.createDbAppSend(dbAppSendDTO);
	}

	@Override
	public void deleteDbAppSend(DbAppSendDTO dbAppSendDTO) {
		dbAppSendDAO.deleteDbAppSend(dbAppSendDTO);

	}

	@Override
	public void deleteDbAppSends(List<DbAppSendDTO> dbAppSendDTOList) {
		dbAppSendDAO.deleteDbAppSends(dbAppSendDTOList);

	}

	@Override
	public PaginationDTO findDbAppSends(String filterDefine,
			PaginationDTO pagination, String orderFieldName) {

		return dbAppSendDAO.findDbAppSends(filterDefine, pagination,
				orderFieldName);

	}

	@Override
	public void updateDbAppSend(DbAppSendDTO dbAppSendDTO) {
		dbAppSendDAO.updateDbAppSend(dbAppSendDTO);

	}

	@Override
	public DbAppSendDTO findDbAppSend(Integer id) {

		return dbAppSendDAO.findDbAppSend(id);
	}

	@Override
	public DbAppSendDTO findDbAppSend(String jobId) {

		return dbAppSendDAO.findDbAppSend(jobId);
	}

	private static final String beforeSqlMethod_only = "1";// 非循环，只执行一次
	private static final String beforeSqlMethod_loop = "2";// 每次循环都执行
	private static final String afterSuccessSqlMethod_simple = "1";// 非遍历
	private static final String afterSuccessSqlMethod_withKey = "2";// 遍历成功或失败的数据
	private static final String afterErrorSqlMethod_simple = "1";// 非遍历
	private static final String afterErrorSqlMethod_withKey = "2";// 遍历成功或失败的数据
	private static final String messageMode_syn = "1";// 同步模式
	private static final String messageMode_asyn = "2";// 异步模式
	private static final String keySplitStr = ",";// keys分割符

	@Override
	public void doSend(DbAppSendDTO dbAppSendDTO) throws AppException {
		try {

			// Starts true so a non-empty before-SQL runs on the first pass; method "1" clears it
			// after that, and any other value runs it again on every pass.
			boolean isDoBefore = true;// 是否执行BeforeSql

			while (true) {// 增加可循环判断，循环取数据，发送，补记录，直到取不到数据，结束

				if (isDoBefore && // 如果需要执行BeforeSql
						dbAppSendDTO.getBeforeSql() != null
						&& !dbAppSendDTO.getBeforeSql().equals("")) { // 且有Sql文
					// 执行BeforeSql
					dbAppSendDAO.doBeforeSql(dbAppSendDTO.getBeforeSql(), null);
					// 如果不用遍历执行beforesql
					if (beforeSqlMethod_only.equals(dbAppSendDTO
							.getBeforeSqlMethod())) {
						isDoBefore = false;
					}

				}

				List querySet = dbAppSendDAO.doQuerySql(
						dbAppSendDTO.getQuerySql(), null);

				if (querySet == null ||querySet.isEmpty()) {// 如果取不到数据，退出方法
					break;// 跳出循环
				}
				List successList = new ArrayList();
				List errorList = new ArrayList();
				
				xchConfigService.querySendAppInfoByCode(dbAppSendDTO.getAppCode());
				
					// The whole result goes out as one message and must be Serializable or the
					// cast fails; a failed send leaves the loop through the catch, so the
					// after-SQL only runs for rows that were sent.
					xchMessageService.sendMessage(dbAppSendDTO.getAppCode(), (Serializable)querySet);
					
					successList.addAll(querySet);
				
				// 拼写查询用where条件语句
				List successParamList = new ArrayList();
				String successWhereSql = "";// 待执行成功操作Sql的where语句
				List errorParamList = new ArrayList();
				String errorWhereSql = "";// 待执行失败操作Sql的where语句

				// 拼写待操作sql文
				if (afterSuccessSqlMethod_withKey
						.equals(dbAppSendDTO.getAfterSuccessSqlMethod())) {
					// 获取成功操作where语句
					successWhereSql = getWhereSql(successList,
							successParamList, dbAppSendDTO);

				}
				if (afterErrorSqlMethod_withKey.equals(dbAppSendDTO
						.getAfterErrorSqlMethod())) {
					// 获取失败操作where语句
					errorWhereSql = getWhereSql(errorList, errorParamList,
							dbAppSendDTO);
				}
				// 成功操作
				if (dbAppSendDTO.getAfterSuccessSql() != null
						&& !dbAppSendDTO.getAfterSuccessSql().equals("")) {
					// The WHERE text is appended directly, so under method "2" the configured SQL
					// must end where a WHERE clause can follow, such as "update T set SENT=1".
					dbAppSendDAO.doAfterSql(
							dbAppSendDTO.getAfterSuccessSql()
									+ successWhereSql, successParamList);
				}
				// 失败操作
				if (dbAppSendDTO.getAfterErrorSql() != null
						&& !dbAppSendDTO.getAfterErrorSql().equals("")
						&& !errorList.isEmpty()) {
					// Nothing adds to errorList (a failed send leaves through the catch), so it is
					// always empty here and this block is skipped.
					dbAppSendDAO.doAfterSql(
							dbAppSendDTO.getAfterErrorSql() + errorWhereSql,
							errorParamList);
				}
			}
		} catch (Exception e) {
			// Every failure, from the DAO, the config lookup or the send, leaves as an unchecked
			// RuntimeException wrapping the cause.
			throw new RuntimeException(e);
		}
	}

	// 拼写查询用where条件语句
	private String getWhereSql(List DataList, List paramList,
			DbAppSendDTO dbAppSendDTO) {
		// Key names are split on "," and used as written, both in the SQL and for the map lookups.
		String[] KeyArray = dbAppSendDTO.getKeyColumn()
				.split(keySplitStr);
		// Starting from "1=2" means an empty row list matches nothing; each row then adds one OR
		// group.
		String whereSql = " where 1=2 ";
		for (int i = 0; i < DataList.size(); i++) {
			whereSql += " or ( ";
			for (int j = 0; j < KeyArray.length; j++) {
				if (j == 0) {
					whereSql += KeyArray[j] + "=?";
				} else {
					whereSql += " and " + KeyArray[j] + "=?";
				}
				// Parameters are added row by row and key by key: keys "ID,CODE" and two rows give
				// " where 1=2  or ( ID=? and CODE=? ) or ( ID=? and CODE=? )" with four values in
				// that order.
				paramList.add(((Map) DataList.get(i)).get(KeyArray[j]));
			}
			whereSql += " )";
		}
		return whereSql;
	}

	@Override
	public List<Map<?, ?>> getAllConfig() {
		return dbAppSendDAO.queryAllConfig();
	}

}
