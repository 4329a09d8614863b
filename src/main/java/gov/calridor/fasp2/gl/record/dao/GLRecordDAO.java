/*
 * Wraps the general-ledger detail records of one account system: a few direct queries read the
 * record table and its rule and book metadata, and every write path goes through Oracle stored
 * procedures. Each write method first empties the per-account staging table, copies the incoming
 * vouchers into it column by column (saveTmpData or saveNewTmpData), then calls a package
 * procedure. That procedure returns a VARCHAR status that exceptionHand turns into an
 * AppException. The overloads taking a userId call GLUtil.getAndSetGlobalYearAndProvince first and
 * use the PKG_FASP_GLRECORD_INDI package. editGLRecords splits its input so that project rows are
 * rewritten directly in Java and the rest go to a procedure.
 */
package gov.calridor.fasp2.gl.record.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.dto.IGLRecordDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.GLRecordDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.jdbc.OracleTypes;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.CallableStatementCallback;

/**
 * 类描述: 明细账DAO
 *
 */
public class GLRecordDAO extends Fasp2DaoSupport {
	/**
	 * 判断明细账是否建立(通过判断明细账簿是否建立)
	 *
	 * @param acctsystype 目标账套
	 * @return
	 * @throws AppException
	 */
	public int isGLRecordsExist(String acctsystype) throws AppException {
		// Any row in fasp_t_acctsysdetail for the account system counts as an existing detail
		// ledger, so the result is a row count rather than a flag.
		List list = getGLRecordBooks(acctsystype);
		return list.size(); // 不等于0，则表示明细账已建立
	}

	/**
	 * 得到明细账簿
	 *
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List getGLRecordBooks(String acctsystype) throws AppException {
		String sql = "select guid,name from fasp_t_acctsysdetail  where acctsystype = ?";
		// Only guid and name are selected, so each FaspDTO carries just those two keys.
		return query(sql, acctsystype, new FaspDTORowMapper(FaspDTO.class));

	}

	/**
	 * 取明细账规则元素
	 *
	 * @param ruleid
	 * @param booksid
	 * @param tableCode
	 * @return
	 */
	public List getGlRecordElementsByRuleid(String ruleid, String booksid, String tableCode) {
		// Takes the rule's columns that are either shared (booksid null) or specific to the given
		// book, and joins the column dictionary by case-insensitive column code. Because the join
		// is a left join, a column missing from the dictionary for that table still appears, with
		// name and csid null.
		String sql = new StringBuilder(
				"select a.columncode,b.name,b.csid from (select columncode from fasp_t_glctrlrulesub where ruleguid = ? and (booksid is null or booksid = ?) order by ordernum) a")
						.append(" left join fasp_t_diccolumn b on upper(a.columncode) = upper(b.columncode)")
						.append("and b.tablecode = upper(?)").toString();
		return query(sql, new String[] { ruleid, booksid, tableCode }, new FaspDTORowMapper(FaspDTO.class));
	}

	/**
	 * 根据账簿ID获取明细账记录
	 * @param booksid
	 * @return
	 * @throws AppException
	 */
	public List<IGLRecordDTO> getGLRecordsByBooksid(String acctsystype, String booksid) throws AppException {
		// The physical table name comes from GLUtil for the account system, so the same query
		// serves every account system's record table.
		String sql = new StringBuilder("select * from ").append(GLUtil.getRecordTable(acctsystype)).append(" where booksid = ?").toString();
		List<IGLRecordDTO> list = query(sql, booksid, new FaspDTORowMapper(GLRecordDTO.class));
		return list;
	}

	/**
	 * 根据凭证编号获取明细账记录
	 * @param billGuid
	 * @return
	 * @throws AppException
	 */
	public List<IGLRecordDTO> getGLRecordsByBillGuid(String acctsystype, String billGuid) throws AppException {
		String sql = new StringBuilder("select * from ").append(GLUtil.getRecordTable(acctsystype)).append(" where billguid = ?").toString();
		List<IGLRecordDTO> list = query(sql, billGuid, new FaspDTORowMapper(GLRecordDTO.class));
		return list;
	}

	/**
	 * 根据条件获取明细账记录
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<IGLRecordDTO> getGLRecordsByWhereSql(String acctsystype,String whereSql) throws AppException {
		String sql = new StringBuilder("select * from ").append(GLUtil.getRecordTable(acctsystype)).toString();
		// A null or empty condition selects every row of the record table. Anything else is pasted
		// in verbatim after "where", so callers must pass a complete SQL predicate.
		if (whereSql != null && !"".equals(whereSql)) {
			sql = new StringBuilder(sql).append(" where ").append(whereSql).toString();
		}
		List<IGLRecordDTO> list = query(sql, new FaspDTORowMapper(GLRecordDTO.class));
		return list;
	}
	/**
	 * 新增明细账
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void addGLRecords(String acctsystype, List<IVoucherDTO> list) throws AppException {
		String glrecordTable = GLUtil.getRecordTable(acctsystype);
		String glrecordTmpTable = GLUtil.getRecordTmpTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);

		// The staging table is cleared before the new batch is inserted, so rows left by an
		// earlier call cannot be sent to the procedure together with this batch.
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		// The procedure gets the record, temp and staging table names plus the account system. Its
		// fifth, OUT parameter is the status code that exceptionHand interprets.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_Glrecord.addGLRecords(?,?,?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecordTmpTable);
				cstmt.setString(3, glrecdbTmpTable);
				cstmt.setString(4, acctsystype);
				cstmt.registerOutParameter(5, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(5);
			}
		});

		// The status is checked only after the call returns: "0", null or empty means success, and
		// any other value throws.
		exceptionHand(errorMsg);
	}

	/**
	 * 新增预算明细账
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void addBGTGLRecords(String acctsystype, List<IVoucherDTO> list) throws AppException {
		// Only the staging table name is kept here, because the budget procedure takes just the
		// account system and a status OUT parameter.
		GLUtil.getRecordTable(acctsystype);
		GLUtil.getRecordTmpTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		// Unlike the general add, no table names are passed, so the budget package receives only
		// the account system code.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GLRECORD_BGT.public_addGLRecords(?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, acctsystype);
				cstmt.registerOutParameter(2, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(2);
			}
		});

		exceptionHand(errorMsg);
	}


	/**
	 * 新增明细账[不拆分余额]
	 * @param list
	 * @param acctsystype
	 * @throws AppException
	 */
	public void addGLRecords(List<IVoucherDTO> list, final String acctsystype) throws AppException {

		String glrecordTable = GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		// The merge flags are read from the first voucher only and applied to the whole batch, so
		// an empty list fails here with an index error after the rows are already staged.
		final IVoucherDTO dto = list.get(0);
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_Glrecord.addGLRecordsNoSplit(?,?,?,?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecdbTmpTable);
				cstmt.setString(3, acctsystype);
				// Appending through StringBuilder turns a missing debitmerger into the text "null"
				// rather than a SQL NULL.
				cstmt.setString(4, new StringBuilder().append(dto.get("debitmerger")).toString());
				cstmt.setString(5, new StringBuilder().append(dto.get("creditmerger")).toString());
				cstmt.registerOutParameter(6, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(6);
			}
		});
		exceptionHand(errorMsg);
	}

	/**
	 * 编辑明细账
	 * @param acctsystype 目标账套
	 * @param list 凭证列表
	 */
	public void editGLRecords(String acctsystype, List<IVoucherDTO> list) throws AppException {
		// Vouchers carrying a "recordData" list are treated as ready-made detail rows. All others
		// are staged and passed to the edit procedure. For example, three vouchers where one holds
		// two record maps give two direct rows and two staged vouchers.
		List<Map> recordData = new ArrayList();  // 项目新增/编辑的明细账数据
		List<IVoucherDTO> changeData = new ArrayList(); // 其他数据变更
		List tmpList = null;
		// A voucher's recordData entries are flattened into one list across all vouchers, so rows
		// from several vouchers are rewritten in a single directEditGLRecords call.
		for(IVoucherDTO dto : list) {
			tmpList = (List) dto.get("recordData");
			if(tmpList == null) {
				changeData.add(dto);
			} else {
				recordData.addAll(tmpList);
			}
		}
		// The direct project rewrite runs before the procedure call. If it throws, the procedure
		// is never reached for the remaining vouchers.
		if(recordData.size() > 0) { // 先进行只编辑项目的数据
			List<IGLRecordDTO> dtoList = new ArrayList();
			for(Map map : recordData) {
				IGLRecordDTO dto = new GLRecordDTO();
				// Each raw map is copied into a fresh GLRecordDTO so that the typed setters in
				// directEditGLRecords can be used on it.
				dto.putAll(map);
				dtoList.add(dto);
			}
			directEditGLRecords(acctsystype, dtoList);// 项目直接更新[更新/新增]，不校验
		}
		// The procedure is called only when at least one voucher had no recordData, so a batch
		// made up entirely of project rows never touches the staging table.
		if(changeData.size() > 0) {
			String glrecordTable = GLUtil.getRecordTable(acctsystype);
			String glrecordTmpTable = GLUtil.getRecordTmpTable(acctsystype);
			String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
			execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
			saveTmpData(changeData, glrecdbTmpTable);
			Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_Glrecord.editGLRecords(?,?,?,?,?)}", new CallableStatementCallback() {
				public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
					cstmt.setString(1, glrecordTable);
					cstmt.setString(2, glrecordTmpTable);
					cstmt.setString(3, glrecdbTmpTable);
					cstmt.setString(4, acctsystype);
					cstmt.registerOutParameter(5, Types.VARCHAR);
					cstmt.execute();
					return cstmt.getObject(5);
				}
			});
			exceptionHand(errorMsg);
		}

	}


	/**
	 * 项目明细账直接更新，不校验：先删除同一单据下相同借贷方向的记录，再新增
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void directEditGLRecords(String acctsystype, List<IGLRecordDTO> list) throws AppException {
		String tablecode = GLUtil.getRecordTable(acctsystype);
		String billguid = "";
		String dc = "";
		Map<String, String> billDcs = new HashMap<String, String>();
		// One voucher id is generated per call and shared by every row in the list, so rows from
		// different bills in the same batch end up with the same vchid.
		String vchid = StringUtil.createUUID();

		for(IGLRecordDTO dto : list) {
			// Each row gets a fresh guid, so rows are always inserted as new even if they came
			// with an existing guid.
			dto.setGuid(StringUtil.createUUID());
			dto.setProvince(new StringBuilder().append(SecureUtil.getProperty("PROVINCE")).toString());
			// YEAR is read from SecureUtil and parsed as an int, so a missing or non-numeric value
			// throws NumberFormatException before anything is deleted.
			dto.setYear(Integer.parseInt(new StringBuilder().append(SecureUtil.getProperty("YEAR")).toString()));
			dto.setAcctsystype(new StringBuilder().append(SecureUtil.getProperty("ACCTSYSTYPE")).toString());
			dto.setWriteoff("0");
			dto.setVchid(vchid);
			dto.put("status", 1);
			billguid=dto.getBillguid();
			// Builds a comma-separated list of directions per bill. For example, rows for bill B
			// with dc 1 then dc 2 give the map entry B to "1,2".
			dc = billDcs.containsKey(billguid) ? billDcs.get(billguid) + "," : "";
			billDcs.put(billguid, dc + dto.getDc());
		}
		// Deletion is one statement per bill: for the example above this is "billguid = ? and dc
		// in(1,2)" with B bound. The dc values are pasted into the SQL unquoted, so they must be
		// valid SQL literals.
		for(Map.Entry<String, String> entry : billDcs.entrySet()) {
			String sql  = new StringBuilder("billguid = ? and dc in(").append(entry.getValue()).append(")").toString();
			evictBySql(sql, new String[]{entry.getKey()}, tablecode);
		}
		// Insertion happens only after all deletes, so a bill's old rows for those directions are
		// gone before its replacements are saved.
		saveAll(list, tablecode);

	}

	/**
	 * 审核
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void auditGLRecords(String acctsystype, List<IVoucherDTO> list) throws AppException {
		String glrecordTable = GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		// The audit procedure takes only the record and staging table names, so the account system
		// reaches it only through the table names that GLUtil resolved.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_Glrecord.auditGLRecords(?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {

				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecdbTmpTable);
				cstmt.registerOutParameter(3, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(3);
			}
		});

		exceptionHand(errorMsg);
	}

	/**
	 * 反审
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void cancelAuditGLRecords(String acctsystype, List<IVoucherDTO> list) throws AppException {
		String glrecordTable = GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		// Mirrors auditGLRecords with the cancel-audit procedure. It uses the same three-parameter
		// shape, and the third parameter is the status.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_Glrecord.cancelAuditGLRecords(?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {

				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecdbTmpTable);
				cstmt.registerOutParameter(3, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(3);
			}
		});

		exceptionHand(errorMsg);
	}

	/**
	 * 直接审核---明细账取消掉预审状态，直接审核通过
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void directAuditGLRecords(String acctsystype, List<IVoucherDTO> list) throws AppException {
		String glrecordTable = GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		// Direct audit also passes the account system as the third argument. The fourth, OUT
		// parameter is the status.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_Glrecord.directAuditGLRecords(?,?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecdbTmpTable);
				cstmt.setString(3, acctsystype);
				cstmt.registerOutParameter(4, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(4);
			}
		});

		exceptionHand(errorMsg);
	}

	/**
	 * 删除明细账
	 * @param acctsystype 目标账套
	 * @param list 删除的明细账数据列表
	 */
	public void deleteGLRecords(String acctsystype, List<IVoucherDTO> list) throws AppException {
		// Delegates with an empty condition, which reaches the procedure as an empty string rather
		// than null.
		deleteGLRecords(acctsystype, list, "");
	}

	/**
	 * 删除明细账
	 * @param acctsystype 目标账套
	 * @param list 删除的明细账数据列表
	 * @param whereSql 删除时明细账的组合条件
	 */
	public void deleteGLRecords(String acctsystype, List<IVoucherDTO> list, final String whereSql) throws AppException {
		String glrecordTable = GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		// whereSql is passed to the procedure as plain text alongside the staging table, so how it
		// is combined with the staged rows is up to the procedure.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_Glrecord.deleteGLRecords(?,?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecdbTmpTable);
				cstmt.setString(3, whereSql);
				cstmt.registerOutParameter(4, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(4);
			}
		});
		exceptionHand(errorMsg);
	}
	/**
	 * 删除预算明细账
	 * @param acctsystype 目标账套
	 * @param list 删除的明细账数据列表
	 * @param whereSql 删除时明细账的组合条件
	 */
	public void deleteBGTGLRecords(String acctsystype, List<IVoucherDTO> list, final String whereSql) throws AppException {
		// The budget delete hands only the condition to its procedure. The staged rows are written
		// to the staging table, but its name is not passed in.
		GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GLRECORD_BGT.public_deleteGLRecords(?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, whereSql);
				cstmt.registerOutParameter(2, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(2);
			}
		});
		exceptionHand(errorMsg);
	}

	/**
	 * 获取明细账
	 * @param acctsystype 目标账套
	 * @param billguid 单据ID
	 * @param booksid 账簿ID
	 */
	public List<IGLRecordDTO> getGLRecords(String acctsystype, final String billguid, final String booksid) throws AppException {
		final String glrecordTable = GLUtil.getRecordTable(acctsystype);
		final String glrecordTmpTable = GLUtil.getRecordTmpTable(acctsystype);
		// The status check inside the callback can raise an AppException. It is caught there,
		// stored in this one-element array, and the callback returns null, so it can be rethrown
		// once execute has returned.
		final AppException[] error = new AppException[1];
		List<IGLRecordDTO> records = (List<IGLRecordDTO>) getJdbcTemplate().execute("{call PKG_FASP_Glrecord.getGLRecords(?,?,?,?,?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecordTmpTable);
				cstmt.setString(3, billguid);
				cstmt.setString(4, booksid);
				cstmt.setString(5, acctsystype);
				cstmt.registerOutParameter(6, OracleTypes.CURSOR);
				cstmt.registerOutParameter(7, Types.VARCHAR);
				cstmt.execute();
				try  {
					// The status is checked before the cursor is read, so on any error code the
					// cursor is never converted and the method throws instead.
					exceptionHand(cstmt.getObject(7));
				} catch (AppException e) {
					error[0] = e;
					return null;
				}
				ResultSet rs = (ResultSet) cstmt.getObject(6);
				return resultSet2List(rs);
			}
		});
		// A stored error takes precedence, so callers never receive the null list the callback
		// returned in that case.
		if (error[0] != null) {
			throw error[0];
		}
		return records;
	}

	/**
	 * 重构明细账
	 * 此接口功能没实现，请勿调用
	 */
	public void rebuildGLRecords() throws AppException {

	}

	/**
	 *
	 * 异常处理，包括业务处理异常、程序运行异常
	 *
	 * @param errorMsg
	 * @throws AppException
	 */
	private void exceptionHand(Object errorMsg) throws AppException {
		// Every comparison goes through StringBuilder.append, so a null status becomes "null" and
		// matches none of the codes. The final branch then skips it because errorMsg is null, so
		// null, "0" and "" all count as success.
		if("0".equals(new StringBuilder().append(errorMsg).toString())) {

		} else if("1".equals(new StringBuilder().append(errorMsg).toString())) {
			throw new AppException("GLRECORD-0001","明细账新增失败，额度不够！");
		} else if("2".equals(new StringBuilder().append(errorMsg).toString())) {
			throw new AppException("GLRECORD-0002","明细账新增失败，借贷不平！");
		} else if("3".equals(new StringBuilder().append(errorMsg).toString())) {
			throw new AppException("GLRECORD-0003","明细账调账失败，已使用额度大于调整后额度！");
		} else if("4".equals(new StringBuilder().append(errorMsg).toString())) {
			throw new AppException("GLRECORD-0004","明细账没有账套！");
		} else if(errorMsg != null && !"".equals(new StringBuilder().append(errorMsg).toString())) {
			throw new AppException("GLRECORD-0099","明细账异常！"+errorMsg);
		}
	}

	/**
	 *
	 * 将数据保存到数据库临时表
	 *
	 * @param datalist
	 * @param tablecode
	 * @throws AppException
	 */
	private void saveTmpData(final Collection<? extends Map> datalist, String tablecode) throws AppException {
		// Builds one INSERT covering every column that user_tab_columns reports for the table. For
		// columns GUID and DC this gives "insert into T(GUID,DC)values(?,?)".
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablecode).append("(");
		// The column list is fetched once and used both for the SQL text and for each row's
		// values, so parameter order always matches column order.
		List<Map> tableColumn = getTableColumn(tablecode);
		String columncode="";
		for(Map map1:tableColumn){
			columncode=(String)map1.get("columncode");
			vchsql.append(columncode).append(",");
			valuesql.append("?,");
		}
		// Trims the trailing comma left by the loop. This assumes the table has at least one
		// column visible in user_tab_columns for the current schema.
		vchsql.delete(vchsql.length()- 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length()- 1, valuesql.length()));
		vchsql.append(")");
		Map id = null;
		List list = new ArrayList();
		for (Iterator iter = datalist.iterator(); iter.hasNext();) {
			id = (Map) iter.next();
			List listDto = new ArrayList();
			for(Map map1:tableColumn){
				columncode=(String)map1.get("columncode");
				// Values are looked up by the lower-cased column name, so map keys must be lower
				// case. A column with no matching key is inserted as null.
				Object o = id.get(columncode.toLowerCase());
				// Enum values are sent as their toString text, since the JDBC batch needs plain
				// values.
				if(o instanceof Enum){
					listDto.add(o.toString());
				}else{
					listDto.add(o);
				}
			}
			list.add(listDto);
		}
		// All rows are sent as one batch through the parent class with the shared statement.
		super.batchSingnalUpdate(vchsql.toString(),list);
	}

	private List<Map> getTableColumn(String tablecode){
		// user_tab_columns lists only tables in the connected schema, and the upper-case
		// comparison needs the name in its dictionary form.
		String sql = "select column_name columncode from user_tab_columns where table_name = upper(?)";
		return queryForList(sql,tablecode);
	}

	/**
	 *
	 * 处理sql返回的ResultSet
	 *
	 * @param rs 返回的ResultSet
	 * @return 每行一个Map（列名小写）
	 */
	private List<Map> resultSet2List(ResultSet rs) {
		List<Map> list = new ArrayList();
		try {
			// Each row becomes a HashMap keyed by the lower-case column name, with every value
			// read as a String.
			while (rs.next()) {
				HashMap hm = new HashMap();
				ResultSetMetaData rsMeta = rs.getMetaData();
				int i = rsMeta.getColumnCount();
				String sColumName = null;
				String value = null;
				// Columns are walked from the last index down to 1. Order does not matter because
				// each value is stored by name in the map.
				while (i > 0) {
					 sColumName = rsMeta.getColumnName(i).toLowerCase();
					 value = rs.getString(sColumName);
					 hm.put(sColumName, value);
				     i--;
				 }
				 list.add(hm);
			 }
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 根据条件分页获取明细账记录
	 * @param recordTable
	 * @param pageSize
	 * @param pagenum
	 * @param wheresql
	 * @param sortSQL
	 * @return
	 * @throws AppException
	 */
	public List<IGLRecordDTO> getGLRecordsByWhereSql(String acctsystype, String userId,String recordTable,int pageSize,int pagenum,String wheresql ,String sortSQL) throws AppException {
		// Sets the account system and user context first, before any query text is built.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);

		// An empty filter becomes the always-true "1=1" so the generated "where" clause stays
		// valid.
		if(wheresql == null || "".equals(wheresql)){
			wheresql = "1=1";
		}
		String order="";
		if(sortSQL != null && !"".equals(sortSQL.trim())){
			// guid is appended as a final sort key so that rows with equal sort values still get a
			// stable row number across pages.
			order = new StringBuilder("order by ").append(sortSQL).append(" ,guid").toString();
		}else{
			order = "order by guid";
		}

		List<IGLRecordDTO> list = null;
		int beginNum;
		int endNum;
		// When either pageSize or pagenum is 0, no query runs and the method returns null rather
		// than an empty list.
		if(pageSize!=0&&pagenum!=0){
			String sql = "";
			// Aggregates the plain columns of the record table, those without a csid, into one
			// select-list string.
			sql = new StringBuilder("  select connstra( ', '|| columncode )cols from ")
					.append(" ( select csid,columncode from fasp_t_diccolumn where tablecode=? and csid is null)")
					.toString();
			List<Map> colsList = queryForList(sql, recordTable);
			String columns1 = null;
			if (colsList != null && !colsList.isEmpty()) {
				Object cols = colsList.get(0).get("cols");
				columns1 = cols == null ? null : cols.toString();
			}

			// Finds the coded columns (csid set) and their lookup table. For a typeguid starting
			// with '3' the table code is used as is. Otherwise it is upper-cased and _T_ becomes
			// _V_, so FASP_T_X becomes FASP_V_X. The (+) keeps columns whose csid has no
			// fasp_t_dicds row.
			String sqlpre = new StringBuilder("select a.columncode,b.tablecode from (select csid,columncode from fasp_t_diccolumn where tablecode=?")
					.append("  and csid is not null ) a, (select case when substr(typeguid,1,1) = '3' then  tablecode else replace(upper(tablecode),'_T_','_V_') end  tablecode,guid ,codetyep from fasp_t_dicds)  b ")
					.append(" where  a.csid=b.guid(+) ").toString();
			List listpre = queryForList(sqlpre, recordTable);
			String dycolumns = "";
			String dycolumns1 = "";
			// For each coded column C, the inner select gets a subquery that yields code-name as
			// SNAME_C plus C itself. dycolumns1 lists the same two aliases for the outer selects.
			for(int i=0;i<listpre.size();i++){
				Map map = (Map) listpre.get(i);
				String tablename = (String) map.get("tablecode");
				dycolumns = new StringBuilder(dycolumns).append(",")
						.append("(select distinct code||'-'||name from ").append(tablename).append(" s where t1.")
						.append((String)map.get("columncode")).append("=s.guid) SNAME_").append((String)map.get("columncode"))
						.append(",").append((String)map.get("columncode")).append(" ").append((String)map.get("columncode")).toString();
				dycolumns1 = new StringBuilder(dycolumns1).append(",SNAME_")
						.append(((String)map.get("columncode"))).append(",")
						.append((String)map.get("columncode")).toString();

			}
			String column2 = new StringBuilder(columns1).append(dycolumns1).toString();
			columns1 = new StringBuilder(columns1).append(dycolumns).toString();
			// Page bounds are 1-based and inclusive. For pageSize 20 and pagenum 3, beginNum is 41
			// and endNum is 60.
			beginNum = pageSize*(pagenum-1)+1;
			endNum = pageSize*pagenum;
			// Three levels: the innermost select exposes the record columns plus the lookups, the
			// middle level filters by wheresql and numbers rows in sort order, and the outer level
			// keeps the rows between beginNum and endNum.
			sql = new StringBuilder("select  datakey,rn ").append(column2).append("  From (")
					.append("select datakey,row_number() over (")
					.append(order).append(") rn ").append(column2).append(" from(")
					.append(" select t1.guid as datakey ").append(columns1).append(" from [").append(recordTable).append("] t1 )")
					.append(" t where ").append(wheresql).append(" )t where rn <= ")
					.append(endNum).append(" and  RN >= ").append(beginNum).toString();

			list = queryForList(sql);
			List<IGLRecordDTO> resultList = new ArrayList<IGLRecordDTO>();
			if(!list.isEmpty()) {
				Map temp = null;
				for(int i = 0; i < list.size(); i++) {
					temp = list.get(i);
					// Each result map is wrapped in a GLRecordDTO. An empty page returns an empty
					// list, not null.
					resultList.add(new GLRecordDTO(temp));
				}
				return resultList;
			}
			return resultList;
		}
		return list;
	}

	/**
	 * 根据条件获取明细账记录数
	 * @param recordTable
	 * @param wheresql
	 * @return
	 * @throws AppException
	 */
	public int getGLCtrlByWhereSqlCount(String acctsystype, String userId,String recordTable,String wheresql ) throws AppException {
		// Uses the same context setup and "1=1" default as the paged query, so the count is taken
		// under the same filter.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);

		if(wheresql == null || "".equals(wheresql)){
			wheresql = "1=1";
		}

		// wheresql is applied to the same guid-aliased inner select as the paged query, so
		// predicates on datakey behave the same in both.
		String sql = new StringBuilder("select")
				.append(" count(*) count from( select t1.guid as datakey,t1.* from [").append(recordTable).append("] t1 )")
				.append(" t where ").append(wheresql).toString();

		List<Map> list = queryForList(sql);
		int num = 0;
		if(list != null && !list.isEmpty()){
			// The count comes back as the "count" key of the first row and is parsed from its
			// text. No rows yields 0.
			num = Integer.parseInt(new StringBuilder().append(list.get(0).get("count")).toString());
		}
		return num;
	}

	/**
	 * Builds the same column-driven INSERT as saveTmpData and is used by the userId overloads for
	 * staging.
	 */
	private void saveNewTmpData(final Collection<? extends Map> datalist, String tablecode) throws AppException {
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		vchsql.append("insert into ").append(tablecode).append("(");
		List<Map> tableColumn = getTableColumn(tablecode);
		String columncode="";
		for(Map map1:tableColumn){
			columncode=(String)map1.get("columncode");
			vchsql.append(columncode).append(",");
			valuesql.append("?,");
		}
		vchsql.delete(vchsql.length()- 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length()- 1, valuesql.length()));
		vchsql.append(")");
		Map id = null;
		List list = new ArrayList();
		for (Iterator iter = datalist.iterator(); iter.hasNext();) {
			id = (Map) iter.next();
			List listDto = new ArrayList();
			for(Map map1:tableColumn){
				columncode=(String)map1.get("columncode");
				Object o = id.get(columncode.toLowerCase());
				if(o instanceof Enum){
					listDto.add(o.toString());
				}else{
					listDto.add(o);
				}
			}
			list.add(listDto);
		}
		super.batchSingnalUpdate(vchsql.toString(),list);
	}

	/**
	 * 新增明细账
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @throws AppException
	 */
	public void addGLRecords(String acctsystype, String userId,  List<IVoucherDTO> list) throws AppException {
		// Context is set before the staging table name is resolved, and only that staging table is
		// cleared and refilled.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);

		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveNewTmpData(list, glrecdbTmpTable);

		// The INDI add procedure receives only the account system and returns its status in
		// parameter 2.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GLRECORD_INDI.addGLRecords(?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, acctsystype);
				cstmt.registerOutParameter(2, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(2);
			}
		});

		exceptionHand(errorMsg);
	}

	/**
	 * 删除明细账
	 * @param acctsystype 目标账套
	 * @param list 删除的明细账数据列表
	 */
	public void deleteGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
		// Delegates with an empty condition, like the overload without a userId.
		deleteGLRecords(acctsystype, userId, list, "");
	}

	/**
	 * 删除明细账
	 * @param acctsystype 目标账套
	 * @param list 删除的明细账数据列表
	 * @param whereSql 删除时明细账的组合条件
	 */
	public void deleteGLRecords(String acctsystype, String userId, List<IVoucherDTO> list, final String whereSql) throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveNewTmpData(list, glrecdbTmpTable);
		// The INDI delete procedure takes only the condition and a status OUT parameter.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GLRECORD_INDI.deleteGLRecords(?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, whereSql);
				cstmt.registerOutParameter(2, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(2);
			}
		});
		exceptionHand(errorMsg);
	}

	/**
	 * 审核
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void auditGLRecords(String acctsystype, String userId,  List<IVoucherDTO> list) throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveNewTmpData(list, glrecdbTmpTable);
		// This audit call has a single parameter, the status, so it receives no table names or
		// account system.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GLRECORD_INDI.auditGLRecords(?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {

				cstmt.registerOutParameter(1, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(1);
			}
		});

		exceptionHand(errorMsg);
	}

	/**
	 * 反审
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void cancelAuditGLRecords(String acctsystype, String userId,  List<IVoucherDTO> list) throws AppException {
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveNewTmpData(list, glrecdbTmpTable);
		// Same single-status-parameter shape as the INDI audit.
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GLRECORD_INDI.cancelAuditGLRecords(?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {

				cstmt.registerOutParameter(1, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(1);
			}
		});
		exceptionHand(errorMsg);
	}


	/**
	 * 编辑明细账
	 * @param acctsystype 目标账套
	 * @param list 凭证列表
	 */
	public void editGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
		// Same split as the other editGLRecords, with the context set up first. Direct project
		// rows still go through directEditGLRecords, while the staging for the rest uses
		// saveTmpData.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		List<Map> recordData = new ArrayList();  // 项目新增/编辑的明细账数据
		List<IVoucherDTO> changeData = new ArrayList(); // 其他数据变更
		List tmpList = null;
		for(IVoucherDTO dto : list) {
			tmpList = (List) dto.get("recordData");
			if(tmpList == null) {
				changeData.add(dto);
			} else {
				recordData.addAll(tmpList);
			}
		}
		if(recordData.size() > 0) { // 先进行只编辑项目的数据
			List<IGLRecordDTO> dtoList = new ArrayList();
			for(Map map : recordData) {
				IGLRecordDTO dto = new GLRecordDTO();
				dto.putAll(map);
				dtoList.add(dto);
			}
			directEditGLRecords(acctsystype, dtoList);// 项目直接更新[更新/新增]，不校验
		}
		if(changeData.size() > 0) {
			String glrecordTable = GLUtil.getRecordTable(acctsystype);
			String glrecordTmpTable = GLUtil.getRecordTmpTable(acctsystype);
			String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
			execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
			saveTmpData(changeData, glrecdbTmpTable);
			// The INDI edit procedure receives the same five arguments as the PKG_FASP_Glrecord
			// version.
			Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GlRECORD_INDI.editGLRecords(?,?,?,?,?)}", new CallableStatementCallback() {
				public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
					cstmt.setString(1, glrecordTable);
					cstmt.setString(2, glrecordTmpTable);
					cstmt.setString(3, glrecdbTmpTable);
					cstmt.setString(4, acctsystype);
					cstmt.registerOutParameter(5, Types.VARCHAR);
					cstmt.execute();
					return cstmt.getObject(5);
				}
			});
			exceptionHand(errorMsg);
		}

	}


	/**
	 * 直接审核---明细账取消掉预审状态，直接审核通过
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	public void directAuditGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException {
		// Context is set first. The staging then uses saveTmpData, and the INDI direct-audit
		// procedure is called with the record table, staging table and account system.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		String glrecordTable = GLUtil.getRecordTable(acctsystype);
		String glrecdbTmpTable = GLUtil.getRecordTmpDbTable(acctsystype);
		execute(new StringBuilder("delete from ").append(glrecdbTmpTable).toString());
		saveTmpData(list, glrecdbTmpTable);
		Object errorMsg = getJdbcTemplate().execute("{call PKG_FASP_GlRECORD_INDI.directAuditGLRecords(?,?,?,?)}", new CallableStatementCallback() {
			public Object doInCallableStatement(CallableStatement cstmt) throws SQLException, DataAccessException {
				cstmt.setString(1, glrecordTable);
				cstmt.setString(2, glrecdbTmpTable);
				cstmt.setString(3, acctsystype);
				cstmt.registerOutParameter(4, Types.VARCHAR);
				cstmt.execute();
				return cstmt.getObject(4);
			}
		});

		exceptionHand(errorMsg);
	}
}
