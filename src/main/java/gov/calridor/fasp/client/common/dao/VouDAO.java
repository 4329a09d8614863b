/*
 * Reads and writes voucher, voucher-log, payee-template and workflow lookup tables through
 * Spring's JdbcTemplate. SQL is assembled at runtime from column arrays. Insert and update columns
 * come from Oracle's user_tab_columns, and row data travels in maps keyed by lower-case column
 * name, with the target table under the "tableName" entry. Most operations run inside a
 * ConnectionCallback that prepares the statement, binds values in column order through putValue or
 * putParams, and turns each row into a String-valued HashMap via getHashMapByReS, optionally
 * copied into a bean by BeanUtils. findPageBySql builds count, sum and paged queries and writes
 * totals, page numbers and the generated SQL back into the PaginationDTO. A static cache shared by
 * all instances holds per-voucher-type bank-account rule columns: getAcctRuleColumn fills it and
 * findAccount reads it, so the former has to run for a voucher type before the latter.
 */
package gov.calridor.fasp.client.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.dto.VouDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.step.IStepDescBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.OSCache;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.SQLUtil;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 凭证代理类
 */
public class VouDAO extends JdbcDaoSupport {

	/** 凭证Map中存放表名的key */
	public static String table = "tableName";

	private static Log log = LogFactory.getLog(VouDAO.class);

	private static Map caches = new HashMap();
	/**
	 * Static cache shared by every instance of this class; getAcctRuleColumn and findAccount store
	 * their lookup maps here under the key strings below, and setCache replaces it for all
	 * instances at once.
	 */
	private static ICache cache = new OSCache();

	private static Map hmListener = new HashMap();

	private IStepDescBPO stepDescBPO;

	/** 凭证类型关联的TABLECODE去某cache **/
	private String voucher_table_cache = "VOUCHER_TABLECOLUMN_CACHE";
	/** 规则根据凭证类型得到 List[科目] **/
	private String voucher_bank_account = "VOUCHER_BANK_ACCOUNT";
	/** 规则根据科目跟凭证类型得到科目对应的 String[] column 得用双层key **/
	private String voucher_bank_account_column = "VOUCHER_BANK_ACCOUNT_COLUMN";

	/**
	 * 取表的主键
	 */
	public int getSequence(String tableName) {
		// The pay application and pay voucher tables share one sequence, so both names are mapped
		// to t_payapp before the prefix swap.
		if (tableName.toLowerCase().equals("t_payapp")
				|| tableName.toLowerCase().equals("t_payvch")) {
			tableName = "t_payapp";
		}
		// replaceFirst changes only the first 't' found in the lower-cased name, so "t_payvch"
		// ends as "s_payapp" and "t_order" as "s_order". The convention relies on table names
		// beginning with 't'.
		tableName = tableName.toLowerCase().replaceFirst("t", "s");
		return getSequenceByName(tableName);
	}

	/**
	 * 
	 * 根据sequence的名字取得序号
	 * */
	public int getSequenceByName(String seqName) {
		// The sequence name is concatenated into the text because identifiers cannot be bind
		// parameters; the alias "sequence" is the key read back below.
		List list = getJdbcTemplate().queryForList(
				" select " + seqName + ".nextval sequence from dual");
		Map hm = (Map) list.get(0);
		// The value goes through toString because the driver may hand back a numeric object such
		// as BigDecimal. Integer.parseInt throws once the sequence passes Integer.MAX_VALUE.
		return Integer.parseInt(hm.get("sequence").toString());
	}

	/**
	 * 执行ConnectionCallback，结果不是List时包装为List
	 */
	public List executeFind(ConnectionCallback action) {
		// A callback may return a List or any single object. Anything that is not a List, null
		// included, is wrapped in a one-item list, so callers can index get(0).
		Object object = getJdbcTemplate().execute(action);
		if (List.class.isInstance(object)) {
			return (List) object;
		} else {
			List list = new ArrayList();
			list.add(object);
			return list;
		}
	}

	/**
	 * Returns the callback's result unwrapped, for callers that want a single value rather than a
	 * list.
	 */
	public Object executeFindObject(ConnectionCallback action) {
		return getJdbcTemplate().execute(action);
	}

	/**
	 * Appends " where pk1=? and pk2=?" to strSql. For {"billid","logno"} it yields " where
	 * billid=? and logno=? ", because the substring drops the trailing "and " (4 characters). With
	 * no key columns it returns null and discards strSql.
	 */
	private String getUpdateWhereSql(String[] pkColumn, String strSql) {
		strSql += " where ";
		if (pkColumn != null && pkColumn.length != 0) {
			int loopJ = pkColumn.length;
			for (int i = 0; i < loopJ; i++) {
				strSql = strSql + pkColumn[i] + "=? and ";
			}
			strSql = strSql.substring(0, strSql.length() - 4);
			return strSql;
		} else {
			return null;
		}
	}

	/**
	 * 得到插入表对应的Column
	 */
	public String[] getInsertColumn(String tableName) throws AppException {
		// Delegates with an empty id name, so no column is removed from the list.
		return getInsertColumn2(tableName, "");
	}

	public String[] getInsertColumn2(String tableName, String idname)
			throws AppException {
		String[] arrRtn = null;
		// Table names are compared in upper case in user_tab_columns. Columns come back
		// lower-cased so they match the map keys that getHashMapByReS produces.
		tableName = tableName.toUpperCase();
		List colList = getJdbcTemplate()
				.queryForList(
						" select lower(column_name) column_name from sys.user_tab_columns where table_name =?",
						new Object[]{tableName});
		// List.remove compares rows with Map.equals, so the first row equal to
		// {column_name=idname} is dropped. This keeps the key column out of the list when
		// getInsertSql2 fills it from a sequence; an idname in another case matches nothing.
		Map map = new LinkedHashMap();
		map.put("column_name", idname);
		colList.remove(map);
		// An unknown table yields no rows, and the method then returns null.
		if (colList != null && colList.size() > 0) {
			arrRtn = new String[colList.size()];
			int loopJ = colList.size();
			for (int i = 0; i < loopJ; i++) {
				Map lm = (Map) colList.get(i);
				arrRtn[i] = (String) lm.get("column_name");
			}
			return arrRtn;
		}
		return arrRtn;
	}

	/**
	 * 插入凭证
	 */
	public String getInsertSql(String[] column, String tableName, Map hmVoucher) {
		String strCol = "";
		String strParams = "";

		if (column != null && column.length != 0) {// Column不为空
			int loopJ = column.length;
			for (int i = 0; i < loopJ; i++) {
				strCol = strCol + column[i] + ",";
				strParams = strParams + hmVoucher.get(column[i]) + ",";
			}
			// For column {a,b} and a map {a=1, b='x'}, the result is " insert into T (a,b) values
			// ( 1,'x' ) ".
			return " insert into " + tableName + " (" + strCol.substring(0, strCol.length() - 1) + ") values ( "
					+ strParams.substring(0, strParams.length() - 1) + " ) ";
		} else {
			return null;
		}
	}

	/**
	 * 插入凭证 字段为？
	 */
	public String getInsertSql(String[] column, String tableName) {
		return getInsertSql2(column, tableName, "", "");
	}

	/**
	 * Builds a placeholder insert; with an empty or null column array it returns null.
	 */
	public String getInsertSql2(String[] column, String tableName, String idname, String seqname) {
		String strCol = "";
		String strParams = "";
		if (column != null && column.length != 0) {// Column不为空
			int loopJ = column.length;
			for (int i = 0; i < loopJ; i++) {
				strCol = strCol + column[i] + ",";
				strParams = strParams + "?" + ",";
			}
			String strRtn = "";
			// The key column is prepended with seqname.nextval only when idname and seqname are
			// both non-empty. The '?' count stays equal to column.length, so putValue indexes line
			// up. For {a,b}, idname "id" and seqname "s_x" the result is " insert into T (id,a,b)
			// values ( s_x.nextval,?,? ) ".
			if ((idname != null && !idname.equals(""))
					&& (seqname != null && !seqname.equals(""))) {
				strRtn = " insert into " + tableName + " (" + idname + "," + strCol.substring(0, strCol.length() - 1) + ") values ( "
						+ seqname + ".nextval," + strParams.substring(0, strParams.length() - 1) + " ) ";
			} else {
				strRtn = " insert into " + tableName + " (" + strCol.substring(0, strCol.length() - 1) + ") values ( "
						+ strParams.substring(0, strParams.length() - 1) + " ) ";
			}
			return strRtn;
		} else {
			return null;
		}
	}

	/**
	 * 修改凭证字段组成
	 * 
	 * @param column
	 * @param tableName
	 * @return
	 */
	private String getUpdateColumnSql(String[] column, String tableName) {
		// Produces " update T set c1=?,c2=?" with no where clause. getUpdateWhereSql appends the
		// key conditions, whose placeholders follow these.
		String strRtn = " update " + tableName + " set ";
		if (column != null && column.length != 0) {// Column不为空
			int loopJ = column.length;
			for (int i = 0; i < loopJ; i++) {
				strRtn = strRtn + column[i] + "=?,";
			}
			strRtn = strRtn.substring(0, strRtn.length() - 1);
			return strRtn;
		} else {
			return null;
		}
	}

	/**
	 * 删除单据Sql字符更
	 * 
	 * @param pkColumn
	 * @param tableName
	 * @return
	 */
	private String getDeleteSql(String[] pkColumn, String tableName) {
		// For keys {"billid","logno"} this gives " delete T where billid=? and logno=? "; with no
		// keys it returns null.
		String strRtn = " delete " + tableName + " where ";
		if (pkColumn != null && pkColumn.length != 0) {
			int loopJ = pkColumn.length;
			for (int i = 0; i < loopJ; i++) {
				strRtn = strRtn + pkColumn[i] + "=? and ";
			}
			strRtn = strRtn.substring(0, strRtn.length() - 4);
			return strRtn;
		} else {
			return null;
		}
	}

	/**
	 * [公用] 向PreparemeStatement中插入值
	 * 
	 * @param ps
	 * @param hmVoucher
	 *            字段值
	 * @param column
	 *            字段组成
	 * @param seqNo
	 *            索引
	 * @throws SQLException
	 */
	protected void putValue(PreparedStatement ps, Map hmVoucher,
			String[] column, int seqNo) throws SQLException {
		// Column i (0-based) binds to placeholder seqNo+i+1, so seqNo shifts a second group of
		// values. updateData passes column.length so the key columns land after the SET values.
		// Keys missing from the map pass null to setObject.
		if (column != null && column.length != 0) {
			int loopJ = column.length;
			for (int i = 1; i <= loopJ; i++) {
				ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
			}
		} else {
			return;
		}
	}

	protected void putParams(PreparedStatement ps, final List params)
			throws SQLException {
		// List items bind to placeholders 1..n in order, and the ':name' markers used elsewhere in
		// this class are filled by position. A null or empty list binds nothing, so the SQL then
		// must carry no placeholders.
		if (params != null && params.size() != 0) {
			for (int i = 1; i <= params.size(); i++) {
				ps.setObject(i, params.get(i - 1));
			}
		} else {
			return;
		}
	}

	/**
	 * 执行带参数的查询jdbc方法，返回List of DTO(with class type=commonDTO)查询结果为List
	 * @param sql
	 * @param params
	 * @param commonDTO
	 * @return
	 */
	public List executeQuery(final String sql, final List params,
			final CommonDTO commonDTO) {
		// Row mapping is delegated to commonDTO.getListByRs, which receives the open result set.
		return executeFind(new ConnectionCallback() {
			public Object doInConnection(Connection con) throws SQLException, DataAccessException {
				// The SQL goes through SQLParser.appendUserPrefix before it is prepared, as in
				// most query helpers here. The insert, update and delete builders,
				// findClassDatas(String,Class) and the queryForList calls use their SQL unchanged.
				PreparedStatement ps = con.prepareStatement(
						SQLParser.appendUserPrefix(sql));
				putParams(ps, params);
				ResultSet rs = ps.executeQuery();
				List result = commonDTO.getListByRs(rs);
				rs.close();
				ps.close();
				return result;
			}
		});
	}

	/**
	 * 执行带参数的查询jdbc方法，返回List of Map
	 * @param sql
	 * @param params
	 * @return
	 */
	public List executeQuery(final String sql, final List params) {

		// Each row becomes a HashMap keyed by lower-case column name, read through
		// getHashMapByReS.
		return executeFind(new ConnectionCallback() {

			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {

				PreparedStatement ps = conn.prepareStatement(
						SQLParser.appendUserPrefix(sql));
				putParams(ps, params);
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				Map map = null;
				while (rs.next()) {
					map = getHashMapByReS(rs);
					result.add(map);
				}
				rs.close();
				ps.close();
				return result;
			}

		});
	}

	/**
	 * 执行带参数的查询jdbc方法，返回List of DTO(with class type=dtoClass)
	 * @param sql
	 * @param params
	 * @param dtoClass
	 * @return
	 */
	public List executeQuery(final String sql, final List params,
			final Class dtoClass) {

		// Each row gets a fresh dtoClass instance filled by BeanUtils from the row map, so
		// dtoClass needs an accessible no-argument constructor.
		return executeFind(new ConnectionCallback() {

			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				PreparedStatement ps = conn.prepareStatement(
						SQLParser.appendUserPrefix(sql));
				putParams(ps, params);
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					result.add(getObjByReS(rs, createInstance(dtoClass)));
				}
				rs.close();
				ps.close();
				return result;
			}

		});
	}

	/**
	 * 执行带参数的update jdbc方法
	 * @param sql
	 * @param params
	 */
	public void executeUpdate(final String sql, final List params) {

		// Runs through execute rather than update, so the affected row count is not returned.
		getJdbcTemplate().execute(new ConnectionCallback() {

			public Object doInConnection(Connection con) throws SQLException,
					DataAccessException {
				PreparedStatement ps = con.prepareStatement(
						SQLParser.appendUserPrefix(sql));
				putParams(ps, params);
				ps.executeUpdate();
				ps.close();
				return null;
			}

		});

	}

	public PaginationDTO findPageBySql(final Collection sqlColl,
			final String strSql, final PaginationDTO page,
			final String sTableName, String orderColumn,
			final Class dtoClass) {

		// Sort order defaults to orderColumn descending. Any non-blank page.getString2() replaces
		// that whole clause, and with neither value there is no order by.
		String orderby = null;

		if (orderColumn != null && orderColumn.trim().length() > 0) {
			orderby = orderColumn + " desc ";
		}
		if (page.getString2() != null
				&& page.getString2().trim().length() > 0) {
			orderby = page.getString2();
		}
		final String orderbySQL = orderby;
		return (PaginationDTO) getJdbcTemplate().execute(
				new ConnectionCallback() {
					public Object doInConnection(Connection conn)
							throws SQLException, DataAccessException {
						// All generated SQL refers to the table as alias t. " t" is appended
						// unless the caller already ended the name with it, so conditions in
						// sqlColl, strSql and the sort text can qualify columns with t.
						String tableNameWithAlias = null;
						String tablename = sTableName.trim();
						if (tablename.endsWith(" t")) {
							tableNameWithAlias = tablename;
						} else {
							tableNameWithAlias = tablename + " t";
						}
						// " 1 = 1 " seeds the where clause so each optional condition can be
						// joined with " and ".
						String condition = " 1 = 1 ";
						if (sqlColl != null && sqlColl.size() > 0) {
							condition += " and " + SQLUtil.Collction2SQL(sqlColl);
						}
						if (strSql != null && strSql.trim().length() > 0) {
							condition += " and " + strSql;
						}
						PreparedStatement ps = null;
						ResultSet rs = null;
						// allflag 1 fetches every matching row in one query with no count or
						// paging; the page fields are reset after the fetch.
						if (page.getAllflag() == 1) {
							String querySQL = "select * from "
									+ tableNameWithAlias + " where "
									+ condition;
							if (orderbySQL != null
									&& orderbySQL.trim().length() > 0) {
								querySQL += " order by " +  orderbySQL;								
							}
							querySQL = SQLParser.appendUserPrefix(querySQL);
							ps = conn.prepareStatement(querySQL);
							
							// In the fetch-all branch, the stored query and the export text in
							// string1 are the same statement.
							page.setQuerySQL(querySQL);
							page.setString1(querySQL);
						} else {
							String exportSQL = "select * from "
									+ tableNameWithAlias + " where "
									+ condition;
							if (orderbySQL != null
									&& orderbySQL.trim().length() > 0) {
								exportSQL = exportSQL + " order by "
										+ orderbySQL;
							}
							// The count query gains one sum(col) per comma-separated column in
							// page.getFilter(). For example, filter "amt,tax" gives "select ...
							// count(*) ,sum(amt) amt,sum(tax) tax from T t where ...".
							String pageQuery = "select /*+index_FFS()*/ count(*) ";
							List totalcolList = new ArrayList();
							if (page.getFilter() != null) {
								StringBuffer sqlstr = new StringBuffer();
								totalcolList = getTotalcol(page
										.getFilter());
								for (int i = 0; i < totalcolList
										.size(); i++) {
									String colid = (String) totalcolList
											.get(i);
									sqlstr.append(",sum("
											+ colid + ") "
											+ colid);
								}
								if (sqlstr.length() > 0) {
									pageQuery += sqlstr.toString();
								}
							}
							pageQuery += " from "
									+ tableNameWithAlias
									+ " where  " + condition;
							ps = conn
									.prepareStatement(SQLParser
											.appendUserPrefix(pageQuery));
							rs = ps.executeQuery();
							// An aggregate without group by returns exactly one row, so the result
							// of next() is not checked.
							rs.next();
							int rowCount = rs.getInt(1);
							// The filter is overwritten with JSON-like text of the sums. Sums are
							// read from index i+2 because column 1 is the count. For example, it
							// becomes {"amt":"150.00","tax":"12"}; a null sum prints as "null",
							// and an empty column list gives "{}".
							if (page.getFilter() != null) {
								StringBuffer resultstr = new StringBuffer(
										"{");
								for (int i = 0; i < totalcolList
										.size(); i++) {
									String colid = (String) totalcolList.get(i);
									resultstr
											.append("\""
													+ colid + "\":\""
													+ rs
															.getBigDecimal(i
																	+ 2)
													+ "\",");
								}
								if (resultstr.length() > 1) {
									resultstr = new StringBuffer(resultstr
											.substring(0, resultstr.length() - 1)
											+ "}");
								} else {
									resultstr.append("}");
								}
								page.setFilter(resultstr.toString());
							}
							page.setTotalrows(rowCount);
							rs.close();
							ps.close();

							int currPage = page.getCurrpage();
							int pageRows = page.getRows();
							// A page size below 1 falls back to 20 rows, which also keeps the
							// divisions below off zero.
							if (pageRows < 1) {
								pageRows = 20;
							}
							// Ceiling division: 45 rows at 20 per page give 3 pages, 40 give 2 and
							// 0 give 0.
							page
									.setTotalpages((rowCount % pageRows == 0) ? (rowCount / pageRows)
											: (rowCount / pageRows + 1));

							// A current page beyond the last is clamped to it. With 0 rows it
							// becomes 0, and the window below turns into rn <= 0 and rn > -20,
							// which selects nothing.
							if (currPage > page.getTotalpages()) {
								currPage = page.getTotalpages();
								page.setCurrpage(currPage);
							}
							StringBuffer querySQL = new StringBuffer();
							if (orderbySQL != null
									&& orderbySQL.trim().length() > 0) {
								// With a sort order, row_number() over that order numbers the
								// filtered rows in an inline view, and the outer where keeps one
								// window. Page 3 at 20 rows keeps rn in (40, 60]. When allflag is
								// neither 0 nor 1, the upper bound is omitted and every row after
								// the offset is returned.
								querySQL.append(" Select * from (");
								querySQL.append(" Select row_number() ");
								querySQL.append("over(order by "
										+ orderbySQL + ")");
								querySQL.append(" rn,t.* from ");
								querySQL.append(tableNameWithAlias);
								querySQL.append(" where " + condition + ") page2");
								querySQL.append(" where ");
								if (page.getAllflag() == 0) {
									querySQL.append(" rn<= " + (currPage * pageRows)
											+ " and ");
								}
								querySQL.append(" rn> "
										+ ((currPage - 1) * pageRows));
							} else {
								// Without a sort order, Oracle's rownum is used. The upper bound
								// sits inside the view because rownum is assigned as rows are
								// produced, and the lower bound filters the exposed rn column
								// outside.
								querySQL.append(" select * from ( ");
								querySQL.append(" select rownum rn, page2.* from (select * from "
												+ tableNameWithAlias
												+ " where " + condition + ")"
												+ " page2 ");
								if (page.getAllflag() == 0) {
									querySQL.append(" where rownum<= " + (currPage * pageRows));
								}
								querySQL.append(")");
								querySQL.append(" where rn > "+  ((currPage - 1) * pageRows));
							}
							String sql = SQLParser.appendUserPrefix(querySQL
									.toString());
							ps = conn.prepareStatement(sql);
							// querySQL receives the paged statement, and string1 receives the
							// unpaged, ordered statement built above.
							page.setQuerySQL(sql);
							page.setString1(exportSQL);
						}
						// Rows map to dtoClass beans when a class is given, otherwise to
						// lower-case-keyed HashMaps.
						rs = ps.executeQuery();
						List result = new ArrayList();
						int rows = 0;
						if (dtoClass != null) {
							while (rs.next()) {
								result.add(getObjByReS(rs,
										createInstance(dtoClass)));
								rows++;
							}
						} else {
							while (rs.next()) {
								result.add(getHashMapByReS(rs));
								rows++;
							}
						}
						// For a fetch-all request, the paging fields describe one page that holds
						// every returned row.
						if (page.getAllflag() == 1) {
							page.setCurrpage(1);
							page.setRows(rows);
							page.setTotalpages(1);
							page.setTotalrows(rows);
						}
						page.setResult(result);
						if (rs != null) {
							rs.close();
						}
						if (ps != null) {
							ps.close();
						}
						return page;
					}
				});
	}

	public PaginationDTO findPageBySql(final PaginationDTO page,
			final String sTableName, String orderColumn,
			final Class dtoClass) {
		// Same paging query with no extra conditions beyond " 1 = 1 ".
		return findPageBySql(null, null, page, sTableName, orderColumn,
				dtoClass);
	}

	/**
	 * 执行完整的查询SQL，返回dtoClass对象列表
	 * @param strSQL
	 * @param dtoClass
	 * @return
	 */
	public List findClassDatas(final String strSQL, final Class dtoClass) {

		return (List) getJdbcTemplate().execute(new ConnectionCallback() {

			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				// The statement is prepared exactly as passed, without appendUserPrefix.
				PreparedStatement ps = conn.prepareStatement(strSQL);
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();

				// With a null dtoClass, the rows are never read and an empty list is returned even
				// when rows match.
				if (dtoClass != null) {
					while (rs.next()) {
						result.add(getObjByReS(rs, createInstance(dtoClass)));
					}
				}
				rs.close();
				ps.close();
				return result;
			}

		});
	}

	/**
	 * [公用] 执行有量参数的查询
	 * 
	 * @param strSQL
	 * @param params
	 * @return (List of Object)
	 */
	public List findClassDatas(final String strSQL, final List params,
			final Class dtoClass) {
		return (List) getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				// Same as the two-argument form but with bound parameters and the user prefix
				// applied; a null dtoClass again yields an empty list.
				PreparedStatement ps = conn.prepareStatement(SQLParser
						.appendUserPrefix(strSQL));
				// 放入参数
				putParams(ps, params);
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				if (dtoClass != null) {
					while (rs.next()) {
						result.add(getObjByReS(rs, createInstance(dtoClass)));
					}
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}

	/**
	 * [公用] 动态创建obj
	 */
	public Object createInstance(Class clazz) {
		// Class.newInstance needs an accessible no-argument constructor. Any failure is rethrown
		// unchecked as AppRuntimeException, which aborts the surrounding callback.
		try {
			return clazz.newInstance();
		} catch (Exception e) {
			throw new AppRuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * [公用] 将ResultSet中的值赋给oBean
	 * 
	 * @param rs
	 * @param oBean
	 * @return
	 */
	public Object getObjByReS(ResultSet rs, Object oBean) {
		try {
			HashMap hm = getHashMapByReS(rs);
			// BeanUtils.populate copies each map entry to the bean property of the same name,
			// converting from the String values; keys with no matching property are skipped.
			BeanUtils.populate(oBean, hm);
			return oBean;
		} catch (IllegalAccessException e) {
			// The checked reflection exceptions become anonymous subclasses of Spring's abstract
			// DataAccessException. Their message is tagged with the runtime class name, so they
			// pass through the callback signature.
			throw new DataAccessException("不合法的对象访问" + getSign()) {
				private static final long serialVersionUID = 2824558151892360419L;
			};
		} catch (InvocationTargetException e) {
			throw new DataAccessException("对象调用错误" + getSign()) {
				private static final long serialVersionUID = 1011938197463188956L;
			};
		}
	}

	private final String getSign() {
		// Uses the runtime class, so a subclass reports its own name.
		return "[" + this.getClass().getName() + "]";
	}

	/**
	 * [公用] 线程安全 获取单笔结果
	 * 
	 * @param rs
	 * @return
	 */
	protected HashMap getHashMapByReS(ResultSet rs) {

		// Reads only the current row; the caller must already have positioned rs with next().
		try {
			ResultSetMetaData rsMeta = rs.getMetaData();
			int i = rsMeta.getColumnCount();
			HashMap hm = new HashMap();
			String sColumName = null;
			Object value = null;
			for (; i > 0; i--) {
				// Values are fetched by lower-cased name. For a repeated name, JDBC returns the
				// first matching column, so duplicated names collapse to that column's value.
				sColumName = rsMeta.getColumnName(i).toLowerCase();// 根据ResultSet的指针位置，获取列名
				int type = rsMeta.getColumnType(i);
				// NUMERIC values are stored in their String form, e.g. BigDecimal 12.50 becomes
				// "12.50". Every non-null value in the map is therefore a String, which is what
				// BeanUtils converts from.
				if (Types.NUMERIC == type) {
					// 如果该字段为数字型，则以字符串得到
					value = rs.getObject(sColumName);
					if (value != null) {
						hm.put(sColumName, String.valueOf(value));
					} else {
						hm.put(sColumName, value);
					}
				} else {
					hm.put(sColumName, rs.getString(sColumName));// 以小写列名为键
				}
			}
			return hm;
		} catch (SQLException e) {
			// SQLException leaves as whatever unchecked exception DBUtil.convertException returns.
			throw DBUtil.convertException(e);
		}
	}

	/**
	 * [公用] 添加凭证
	 */
	public void insertData(HashMap hmVoucher) throws AppException {
		// In single-datasource mode, the current govid and acctyear from MultiDataSource are
		// written into the caller's map as Strings, overwriting any values already there. In
		// multi-datasource mode the map is inserted as given.
		if (!Globals.isMultiDataSourceDeployMode()) {
			int govid = MultiDataSource.getGovid();
			int acctyear = MultiDataSource.getAcctyear();
			hmVoucher.put("govid", govid + "");
			hmVoucher.put("acctyear", acctyear + "");
		}
		insertFinalData(hmVoucher);
	}

	/**
	 * 批量导入凭证，表名取第一条数据中的table字段
	 */
	public void insertData(List vouchers) throws AppException {
		// With all nulls, the table comes from the first row's "tableName" entry, all of its
		// columns are used and no sequence key is added.
		insertData(vouchers, null, null, null, null);
	}

	/**
	 * 导入凭证差额表
	 * 
	 * @param vouchers
	 * @param tableName
	 *            指定表 null 则用默认table字段
	 * @param fileds
	 *            指定字段 null table中字段
	 * @param idname
	 *            主键列名 null 不存在 oid等
	 * @param seqname
	 *            序列名 null 不存在 oid等 不存在 id等
	 * @throws AppException
	 */
	public void insertData(List vouchers, String tableName, String[] fileds,
			String idname, String seqname) throws AppException {
		if (vouchers == null || vouchers.size() == 0)
			return;// 没有数据，直接返回
		if (tableName == null || tableName.trim().equalsIgnoreCase("")) {
			// Every row goes to the table named by the first row; "tableName" entries in later
			// rows are not read.
			tableName = (String) ((Map) vouchers.get(0)).get(table);
		}
		// With no table name available at all, the call is a silent no-op.
		if (tableName == null || tableName.trim().equalsIgnoreCase("")) {
			return;
		}
		String[] column;
		if (fileds != null) {
			column = fileds;
		} else {
			// Columns come from the data dictionary minus idname, so keys absent from a row bind
			// null.
			column = getInsertColumn2(tableName, idname);
		}
		final String sql = getInsertSql2(column, tableName, idname, seqname);
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				// 放入参数
				for (int i = 0; i < vouchers.size(); i++) {
					Map hmVoucher = (Map) vouchers.get(i);
					putValue(ps, hmVoucher, column, 0);
					ps.addBatch();
				}
				ps.executeBatch();
				ps.close();
				return null;
			}
		});
	}
	/**
	 * 把当前的govid和acctyear插入到全局临时表中
	 * @throws AppException
	 */
	public void insertGovidAcctyearIntoTempTable() throws AppException {
		// Runs only in single-datasource mode. Any row for the same govid and acctyear is deleted
		// before one is inserted, so repeated calls leave a single row per pair; both steps read
		// the table from the "tableName" entry.
		if (!Globals.isMultiDataSourceDeployMode()) {
			int govid = MultiDataSource.getGovid();
			int acctyear = MultiDataSource.getAcctyear();
			HashMap hmVoucher = new HashMap();
			hmVoucher.put("govid", govid + "");
			hmVoucher.put("acctyear", acctyear + "");
			hmVoucher.put("tableName", "T_TMPGOVYEAR");
			final String[] pkColumn = new String[]{"govid", "acctyear"};
			deleteData(hmVoucher, pkColumn);
			insertFinalData(hmVoucher);
		}
	}

	/**
	 * 批量导入新审表数据
	 * 
	 * @param tableName
	 *            指定表名
	 * @throws AppException
	 */
	public void batchInsertData(final List vouchers, final String tableName)
			throws AppException {

		// The column list and SQL are built once from the dictionary; every row is then bound
		// against that same order.
		final String[] column = getInsertColumn(tableName);
		final String sql = getInsertSql(column, tableName);
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				// 放入参数
				for (int i = 0; i < vouchers.size(); i++) {
					Map hmVoucher = (Map) vouchers.get(i);
					// In single-datasource mode, govid and acctyear are written into each caller
					// map in place before binding.
					if (!Globals.isMultiDataSourceDeployMode()) {
						int govid = MultiDataSource.getGovid();
						int acctyear = MultiDataSource.getAcctyear();
						hmVoucher.put("govid", govid + "");
						hmVoucher.put("acctyear", acctyear + "");
					}
					putValue(ps, hmVoucher, column, 0);
					ps.addBatch();
				}
				ps.executeBatch();
				ps.close();
				return null;
			}
		});
	}

	private void insertFinalData(HashMap hmVoucher) throws AppException {

		// The table is the map's "tableName" entry. Every dictionary column of that table is
		// inserted: map keys outside that set are ignored, and columns missing from the map bind
		// null.
		final String[] column = getInsertColumn("" + hmVoucher.get(table));
		final String sql = getInsertSql(column, "" + hmVoucher.get(table));
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				// 放入参数
				putValue(ps, hmVoucher, column, 0);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * [公用] 修改凭证表
	 * 
	 * @param hmVoucher
	 * @param pkColumn
	 *            主键Column
	 * @throws AppException
	 */
	public void updateData(HashMap hmVoucher, final String[] pkColumn)
			throws AppException {

		// The SET clause covers every dictionary column, key columns included, so columns absent
		// from the map are set to null. For columns {billid,logno,amt} and keys {billid,logno},
		// the SQL is "update T set billid=?,logno=?,amt=? where billid=? and logno=? " and the
		// keys bind at 4 and 5.
		final String[] column = getInsertColumn("" + hmVoucher.get(table));
		String strSql = getUpdateColumnSql(column, "" + hmVoucher
				.get(table));
		final String sql = getUpdateWhereSql(pkColumn, strSql);
		final HashMap hmVoucher_f = hmVoucher;
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				// 放入参数
				putValue(ps, hmVoucher_f, column, 0);
				putValue(ps, hmVoucher_f, pkColumn, column.length);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * 修改数据库数据暂时4.0差额控制用，后面改动
	 * 
	 * @param updateColumns
	 *            修改的字段
	 * @param updateValues
	 *            修改的值
	 * @param condition
	 *            修改条件
	 */
	public void updateData(final String[] updateColumns,
			final HashMap updateValues, String condition, String tableName)
			throws AppException {

		// condition is appended verbatim after where and carries no placeholders, because only
		// updateColumns values are bound, in array order.
		StringBuffer updateSql = new StringBuffer(
				"update " + tableName + " set ");
		for (int i = 0; i < updateColumns.length; i++) {
			updateSql.append(updateColumns[i] + "=?,");
		}
		updateSql.deleteCharAt(updateSql.length() - 1);
		updateSql.append(" where " + condition);

		final String sql = updateSql.toString();

		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection conn) throws SQLException,
					DataAccessException {
				PreparedStatement ps = conn.prepareStatement(sql);
				// 放入参数
				putValue(ps, updateValues, updateColumns, 0);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * [公用] 删单表数据
	 * 
	 * @param hmVoucher
	 *            主键赋值
	 * @param pkColumn
	 *            主键Column
	 * @throws AppException
	 */
	public void deleteData(final Map hmVoucher, final String[] pkColumn)
			throws AppException {

		// Deletes every row of the "tableName" table matching all key values, which bind in
		// pkColumn order.
		final String strSql = getDeleteSql(pkColumn, "" + hmVoucher
				.get("tableName"));
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection con) throws SQLException,
					DataAccessException {
				PreparedStatement ps = con.prepareStatement(strSql);
				putValue(ps, hmVoucher, pkColumn, 0);
				ps.execute();
				ps.close();
				return null;
			}
		});

	}

	/**
	 * [公用] 获得凭证关联表
	 * 
	 * @return
	 * @throws AppException
	 */
	public HashMap getVoucherTableName() throws AppException {
		HashMap insTableColumn = new HashMap();
		HashMap hm = new HashMap();
		// Both columns come back as Strings from getHashMapByReS, so keys are the text form of the
		// id, e.g. "12". A duplicate vchtypeid keeps the last row read.
		List colList = executeQuery(
				" select t.vchtypeid,t.tablecode from t_pavouchertype t ",
				null);
		int loopJ = colList.size();
		for (int i = 0; i < loopJ; i++) {
			hm = (HashMap) colList.get(i);
			insTableColumn.put((String) hm.get("vchtypeid"),
					(String) hm.get("tablecode"));
		}
		return insTableColumn;

	}

	/**
	 * sql方式查询-查询log中vou
	 * 
	 * @param logNo
	 *            日志号
	 * @param billId
	 *            单据号
	 * @param tableName
	 *            表名
	 * @param vouCls
	 *            vouCls单据类
	 * @return vouCls by hashmap 转换
	 * @throws AppException
	 */
	public Object findVouLog(int logNo, int billId, String tableName,
			Class vouCls) throws AppException {
		// The log table name is tableName plus "log", so "t_payapp" reads "t_payapplog".
		// Parameters bind in order logNo, then billId.
		List paramsList = new ArrayList();
		paramsList.add(new Integer(logNo));
		paramsList.add(new Integer(billId));
		List vouList = executeQuery(" select t.* from " + tableName
				+ "log t where t.logNo=:logNo and t.billId=:billId ",
				paramsList);
		// With no matching row, get(0) throws IndexOutOfBoundsException before any conversion;
		// with a null vouCls the raw row map is returned.
		HashMap hm = (HashMap) vouList.get(0);
		if (vouCls == null) {
			return hm;
		}
		try {
			// vouCls has to be a VouDTO subtype. A failed cast or population surfaces as the
			// conversion AppException.
			VouDTO vbouDTO = (VouDTO) vouCls.newInstance();
			BeanUtils.populate(vbouDTO, hm);
			return (Object) vbouDTO;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("100801", "对象转换错误！");
		}
	}

	/**
	 * Pairs columns[i] with values[i] as equality conditions; values must be at least as long as
	 * columns. For {billid,logno} with {"5","2"}, the SQL is "select * from T where billid=? and
	 * logno=? ".
	 */
	public List findVch(String tableName, String[] columns, String[] values) {
		StringBuffer bfSql = new StringBuffer("select * from ");
		bfSql.append(tableName);
		bfSql.append(" where ");
		List params = new ArrayList();
		for (int i = 0; i < columns.length; i++) {
			bfSql.append(columns[i] + "=? and ");
			params.add(values[i]);
		}
		String sql = bfSql.toString();
		sql = sql.substring(0, sql.length() - 4);
		return executeQuery(sql, params);
	}

	/**
	 * 获取原有单据信息
	 * 
	 * @param vouDTO
	 *            单据号
	 * @param tableName
	 *            表名
	 * @return vouCls by hashmap 转换
	 * @throws AppException
	 */
	public VouDTO findOriDTO(VouDTO vouDTO, String tableName)
			throws AppException {

		// Reloads the stored row for vouDTO's billid from tableName itself (no log suffix) into a
		// new instance of vouDTO's class, leaving vouDTO untouched. A missing row or failed
		// conversion raises the AppException.
		List paramsList = new ArrayList();
		paramsList.add(new Integer(vouDTO.getBillid()));
		List vouList = executeQuery(" select t.* from " + tableName
				+ " t where  t.billId=:billId ", paramsList);
		try {
			HashMap hm = (HashMap) vouList.get(0);
			VouDTO oriVouDTO = (VouDTO) vouDTO.getClass().newInstance();
			BeanUtils.populate(oriVouDTO, hm);
			return oriVouDTO;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("100801", "对象转换错误！");
		}
	}

	/**
	 * Synchronized on this instance, so the lazy fill of the field-name cache and the rule lookup
	 * run one caller at a time per DAO instance.
	 */
	public synchronized int[] findAccount(final VoucherDTO voucher,
			final String accountName) {
		HashMap hm = null;
		// The element-code to field-name map from t_sysdatafield is loaded once and cached; an
		// empty map is reloaded on each call.
		hm = (HashMap) getCache().get("BANK_SYSDATAFIELD");

		if ((hm == null) || hm.isEmpty()) {
			hm = getColumnChgHm();
			getCache().put("BANK_SYSDATAFIELD", hm);
		}

		List list = null;
		// Rule columns stored by getAcctRuleColumn under vchtypeid+accountName; that method has to
		// have run for this voucher type first.
		final HashMap hmAccount_column = (HashMap) getCache().get(
				voucher_bank_account_column);
		final HashMap hmFinal = hm;

		list = executeFind(new ConnectionCallback() {

			public Object doInConnection(Connection con) throws SQLException,
					DataAccessException {
				String strSql = " select r.bankaccountno,r.bank,r.sysgatherbank from t_rubankacct r where r.vchtypeid=? and r.acctelement=?  ";
				String[] column = (String[]) hmAccount_column.get(voucher
						.getVchtypeid()
						+ accountName);
				String str = "";
				String str1 = "";
				// Each element code with a field-name mapping is replaced in the cached array
				// itself, so later calls see field names already. Each column adds "(col=? or col
				// is null)", so a rule with an empty element matches any voucher value.
				for (int i = 0; i < column.length; i++) {
					if (hmFinal.containsKey(column[i])) {
						column[i] = (String) hmFinal.get(column[i]);
					}
					strSql = strSql + " and (" + column[i] + "=?  or "
							+ column[i] + " is null ) ";
					str += column[i] + " is null and ";
					str1 += column[i] + " is null and ";
				}
				// The closing "not (all null)" excludes rules whose elements are all empty.
				// Columns {A,B} give "... and (A=? or A is null) and (B=? or B is null) and not (
				// A is null and B is null )".
				str = "  ( " + str.substring(0, str.length() - 4) + " )";
				strSql = strSql + " and not (" + str + " )";
				PreparedStatement ps = con.prepareStatement(SQLParser
						.appendUserPrefix(strSql));
				List params = new ArrayList();
				// Placeholders 1 and 2 take the voucher type as text and accountName. Voucher
				// values follow from 3, read by DTOUtil with the lower-cased column name as
				// property.
				ps.setObject(1,voucher.getVchtypeid()+"");
				ps.setObject(2, accountName);
				for (int i = 0; i < column.length; i++) {
					ps.setObject(i + 3, DTOUtil.getObject(voucher,
							column[i].toLowerCase()));
				}
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				int[] intRtn = new int[3];
				// Only the first row is used. With no order by, which of several matching rules
				// comes first is up to the database; no match gives {0,0,0}.
				if (rs.next()) {
					intRtn[0] = rs.getInt("bankaccountno");
					intRtn[1] = rs.getInt("bank");
					intRtn[2] = rs.getInt("sysgatherbank");
				} else {
					intRtn[0] = 0;
					intRtn[1] = 0;
					intRtn[2] = 0;
				}
				rs.close();
				ps.close();
				// The array is returned inside a List and taken back out by get(0) below.
				result.add(0, intRtn);
				return result;
			}

		});
		return (int[]) list.get(0);
	}

	/**
	 * 写入凭证日志表
	 * 
	 * @param logNo
	 *            日志号
	 * @param hmVou
	 *            凭证数据
	 * @param tableName
	 *            表名
	 * @throws AppException
	 */
	public void createVouLogBySql(int logNo, HashMap hmVou, String tableName)
			throws AppException {
		// Mutates hmVou: tableName becomes tableName + "Log" and logno is set as a String.
		// insertData(HashMap) then also adds govid and acctyear in single-datasource mode.
		hmVou.put("tableName", tableName + "Log");
		hmVou.put("logno", logNo + "");
		insertData(hmVou);
	}

	public void updateVouLogBySql(int logNo, HashMap hmVou, String tableName)
			throws AppException {
		// Log rows are keyed by billid and logno, and every log-table column is overwritten from
		// hmVou.
		String[] pkcolumn = {"billid", "logno"};
		hmVou.put("tableName", tableName + "Log");
		hmVou.put("logno", logNo + "");
		updateData(hmVou, pkcolumn);
	}

	public void deleteVouLogBySql(int logNo, HashMap hmVou, String tableName)
			throws AppException {
		// Deletes the log row matching hmVou's billid and the given logNo.
		String[] pkcolumn = {"billid", "logno"};
		hmVou.put("tableName", tableName + "Log");
		hmVou.put("logno", logNo + "");
		deleteData(hmVou, pkcolumn);
	}

	/**
	 * 查询指定日志号的所有单据对象 并转换为dto的arrayList
	 * 
	 * @param logNo
	 *            日志号
	 * @param tableName
	 *            表名
	 * @param vouCls
	 *            vouCls单据类
	 * @return List of vouCls By HashMap 转换
	 * @throws AppException
	 */
	public List findVouLogList(int logNo, String tableName, Class vouCls)
			throws AppException {
		List paramsList = new ArrayList();
		paramsList.add(new Integer(logNo));
		// Reads all rows of tableName + "log" with this log number.
		List vouList = executeQuery(" select t.* from " + tableName
				+ "log t where t.logNo=:logNo", paramsList);
		try {
			// Each map in the result list is replaced by a populated vouCls instance, so the
			// returned list holds DTOs rather than maps. An empty result comes back as is.
			if (vouList != null && vouList.size() > 0) {
				int loop = vouList.size();
				for (int i = 0; i < loop; i++) {
					VouDTO vouDTO = (VouDTO) vouCls.newInstance();
					HashMap hm = (HashMap) vouList.get(i);
					BeanUtils.populate(vouDTO, hm);
					vouList.set(i, vouDTO);
				}
				return vouList;
			} else {
				return vouList;
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("100801", "对象转换错误！");
		}
	}

	public List getAcctRuleColumn(final String vchTypeID) {

		HashMap hmVou_account = new HashMap();
		// A cached entry for this voucher type returns its account-code list without touching the
		// database.
		if (getCache().get(voucher_bank_account) != null) {
			hmVou_account = (HashMap) getCache().get(voucher_bank_account);
		}
		if (hmVou_account.containsKey(vchTypeID)) {
			return (List) hmVou_account.get(vchTypeID);
		}
		final HashMap hmAccount_column = new HashMap();
		List rtnList = executeFind(new ConnectionCallback() {

			public Object doInConnection(Connection con) throws SQLException,
					DataAccessException {

				// The decode gives the four listed account codes sort ranks 1 to 4 and all others
				// 99, so results come back in that account order.
				String sql = "select distinct a.elementcode as code,d.elementcode as element,decode(a.elementcode,'PAYMENTBANKACCOUNT',1,'GATHERINGBANKACCOUNT',2,'CLEARBANKACCOUNT',3,'GATHERBANKACCOUNT',4,99) sort from t_pabankacctcalrutype  a,t_pabankaccountcalru b,t_ruscopesub c,t_ruscopeitem d where a.bacalrutypeid=b.bacalrutypeid and b.ruleid=c.scoperuleid and c.scopesubid = d.scopesubid and a.vchtypeid=? order by sort";
				PreparedStatement ps = con.prepareStatement(SQLParser
						.appendUserPrefix(sql));
				List params = new ArrayList();
				params.add(0, vchTypeID);
				// 放入参数
				putParams(ps, params);
				ResultSet rs = ps.executeQuery();
				String strCode = "";
				String strElement = "";

				List account = new ArrayList();
				// Groups consecutive rows with the same code and joins their elements with ';'.
				// Rows (PAYMENTBANKACCOUNT,A), (PAYMENTBANKACCOUNT,B), (CLEARBANKACCOUNT,C) give
				// the list [PAYMENTBANKACCOUNT, CLEARBANKACCOUNT] and arrays {A,B} and {C}.
				while (rs.next()) {
					if (rs.getString("code").equals(strCode)) {

						strElement += ";" + rs.getString("element");
					} else {
						if (!strCode.equals("")) {
							account.add(strCode);
							hmAccount_column.put(vchTypeID + strCode, strElement
									.split(";"));
						}
						strCode = rs.getString("code");
						strElement = rs.getString("element");
					}
				}
				// Flushes the last open group; skipped when the query returned no rows.
				if (!strCode.equals("")) {
					account.add(strCode);
					hmAccount_column.put(vchTypeID + strCode, strElement
							.split(";"));
				}
				rs.close();
				ps.close();
				return account;
			}

		});
		// The list is cached even when empty, so a voucher type without rules is not queried
		// again.
		hmVou_account.put(vchTypeID, rtnList);

		getCache().put(voucher_bank_account, hmVou_account);
		// New column arrays are merged into the shared map, so entries for other voucher types
		// survive.
		if (getCache().get(voucher_bank_account_column) != null) {
			HashMap tempHm = (HashMap) getCache().get(
					voucher_bank_account_column);
			tempHm.putAll(hmAccount_column);
			getCache().put(voucher_bank_account_column, tempHm);
		} else {
			getCache().put(voucher_bank_account_column, hmAccount_column);
		}

		return rtnList;
	}

	/**
	 * 查询大小类
	 * 
	 * @param voucherNo
	 */
	public List findPayVocByAppCode(int voucherNo) {
		// voucherNo is a t_payapp billid. The t_payvch row fetched is the one whose billid equals
		// that application's payvchid, and both queries bind the same one-item list.
		List paramsList = new ArrayList();
		paramsList.add(new Integer(voucherNo));
		// 大类
		List mainHashs = executeQuery(
				"select * from t_payvch where billid=(select c.payvchid from t_payapp c where c.billid=:billid)",
				paramsList);
		// 小类
		List detailHashs = executeQuery(
				"select * from t_payapp where billid=:billid", paramsList);
		List mainVchs = new ArrayList();
		List detailVchs = new ArrayList();
		for (int i = 0; i < detailHashs.size(); i++) {
			HashMap hm = (HashMap) detailHashs.get(i);
			VouDTO detailVouDTO = new VouDTO();
			try {
				BeanUtils.populate(detailVouDTO, hm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			detailVchs.add(detailVouDTO);
		}
		// If a parent voucher is found, the result is a one-item list holding it with the
		// application DTOs as details; otherwise the application DTOs are returned alone. Populate
		// errors are printed and the partly filled DTO is kept.
		if (mainHashs != null && mainHashs.size() > 0) {
			VouDTO mainVouDTO = new VouDTO();
			HashMap hm = (HashMap) mainHashs.get(0);
			try {
				BeanUtils.populate(mainVouDTO, hm);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mainVouDTO.setDetails(detailVchs);
			mainVchs.add(mainVouDTO);
			return mainVchs;
		}
		return detailVchs;
	}

	/**
	 * 修改item状态
	 * 
	 * @param vchs
	 *            凭证DTO
	 * @param isHold
	 *            item状态0/1
	 */
	public void holdVoucher(List vchs, int isHold) throws AppException {
		// Only the first context in vchs is used, and paramsList holds [isHold, billid].
		List paramsList = new ArrayList();
		paramsList.add(new Integer(isHold));
		VouDTO app = (VouDTO) ((WfContextDTO) vchs.get(0)).getVoucher();
		((WfContextDTO) vchs.get(0)).getStep().getStepid();
		// If the voucher has details, t_payvch is updated with its own billid; index 1 is then
		// swapped for the first detail's billid to update t_payapp. Without details, the voucher
		// itself is treated as a t_payapp row.
		if (app.getDetails() != null
				&& app.getDetails().size() >= 1) {
			// 大类
			paramsList.add(new Integer(app.getBillid()));
			executeUpdate(" update t_payvch set ishold=:ishold where billid=:billid",
					paramsList);
			paramsList.remove(1);
			// 小类
			int billid = ((VouDTO) app.getDetails().get(0)).getBillid();
			paramsList.add(new Integer(billid));
			executeUpdate(" update  t_payapp set " + "ishold=:ishold where billid=:billid", paramsList);
		} else {
			// 小类
			paramsList.add(new Integer(app.getBillid()));
			executeUpdate(" update  t_payapp set ishold=:ishold where billid=:billid", paramsList);
		}
	}

	public HashMap getColumnChgHm() {

		// findAccount uses this map to translate rule element codes into voucher field names; a
		// duplicate elementcode keeps the last row read.
		List list = executeFind(new ConnectionCallback() {

			public Object doInConnection(Connection con) throws SQLException,
					DataAccessException {
				String sql = "select elementcode,fieldname from t_sysdatafield";
				PreparedStatement ps = con.prepareStatement(SQLParser
						.appendUserPrefix(sql));
				ResultSet rs = ps.executeQuery();
				List result = new ArrayList();
				HashMap hm = new HashMap();
				while (rs.next()) {
					hm
							.put(rs.getString("elementcode"), rs
									.getString("fieldname"));

				}
				rs.close();
				ps.close();
				result.add(0, hm);
				return result;
			}

		});
		return (HashMap) list.get(0);

	}

	public List getPayee(String agencyid) {
		String sql = "select * from T_PAYTEMPLATE t where bdgagency=? order by t.gatheringbankacctname";
		List l = this.getJdbcTemplate().queryForList(sql,
				new Object[]{agencyid});
		return l;
	}

	public void savePayee(String agencyid, String bankname, String acctname,
			String acctcode) {
		// A null or blank bank name, account name or account code makes the call a no-op; values
		// are trimmed before lookup and insert.
		if (bankname == null || acctname == null || acctcode == null)
			return;
		if (bankname.trim().length() == 0 || acctname.trim().length() == 0
				|| acctcode.trim().length() == 0)
			return;
		String sql = "select * from T_PAYTEMPLATE t where bdgagency=? and GATHERINGBANKACCTNAME=? and GATHERINGBANKACCTCODE=? and GATHERINGBANKNAME=?";
		List l = this.getJdbcTemplate().queryForList(
				sql,
				new Object[]{agencyid, acctname.trim(), acctcode.trim(),
						bankname.trim()});
		// Inserts only when no row exists for the same agency, name, code and bank. The check and
		// the insert are separate statements.
		if (l.size() < 1) {
			IDictionary dicService =
				(IDictionary) ServiceFactory
						.getBean("fasp.dic.dictionaryService");
			// The ISBASER id is looked up through the dictionary service; if that throws
			// AppException, it is printed and no row is inserted.
			try {
				String isbaserId ="";
				isbaserId = dicService.getIDByCode("ISBASER", "0") + "";
				sql = "insert into T_PAYTEMPLATE(bdgagency,GATHERINGBANKACCTNAME,GATHERINGBANKACCTCODE,GATHERINGBANKNAME,ISBASER)  values(?,?,?,?,?)";
				this.getJdbcTemplate().update(
						sql,
						new Object[]{agencyid, acctname.trim(),
								acctcode.trim(), bankname.trim(), isbaserId});

			} catch (AppException ap) {
				ap.printStackTrace();
			}
		}

	}

	public void deletePayee(String agencyid, String bankname, String acctname,
			String acctcode) {
		// A null or blank agency id, or the literal text "undefined", is ignored.
		if (agencyid == null || agencyid.trim().length() == 0) {
			return;
		}
		if (agencyid.equals("undefined")) {
			return;
		}
		// Unlike savePayee, the values are not trimmed here, so they must match the stored text
		// exactly.
		String deleteSql = "delete T_PAYTEMPLATE t where t.bdgagency=? and t.GATHERINGBANKACCTNAME=? and t.GATHERINGBANKACCTCODE=? and t.GATHERINGBANKNAME=?";
		this.getJdbcTemplate().update(
				deleteSql,
				new Object[]{agencyid, acctname, acctcode, bankname});
	}

	/**
	 * 获取功能下所有流程的流程状态名
	 * 
	 * @param voucherCode
	 *            功能id
	 * @return List of Map
	 */

	public List findWfstatusByVoucherType(String voucherCode) {
		String sql = "select linkname from t_uiconfig where vouchtypecode=:voucherCode";
		// Returns statuses that are end statuses of actions in the workflow with state 2 for this
		// vchcode, limited to billstatus >= 0. The inner "=" subquery fails if more than one such
		// workflow matches.
		sql = "SELECT * FROM t_wfstatus s WHERE EXISTS ( SELECT * FROM t_wfactiondesc a WHERE a.wfdescid = (select w.wfdescid from t_wfdesc w ,t_pavouchertype v where v.vchcode = :vouchercode and w.state=2 and w.vouchertype = v.vchtypeid) AND s.status = a.endstatus  and s.billstatus>=0)";
		List paramsList = new ArrayList();
		paramsList.add(voucherCode);
		List vouList = executeQuery(sql, paramsList);
		return (vouList);
	}

	/**
	 * 获取功能下所有流程的流程状态名
	 * 
	 * @param voucherCodes
	 *            功能id
	 * @return(去掉重复值)
	 */

	public List findWfstatusByVoucherType(String[] voucherCodes) {
		// A single code reuses the single-code query. Several codes join one copy per code with
		// union all, e.g. two codes give "select distinct * from ( Q union all Q )" with params
		// [c1, c2], and distinct removes repeats.
		if (voucherCodes.length == 1) {
			String sql = "SELECT * FROM t_wfstatus s WHERE EXISTS ( SELECT * FROM t_wfactiondesc a WHERE a.wfdescid = (select w.wfdescid from t_wfdesc w ,t_pavouchertype v where v.vchcode = :vouchercode and w.state=2 and w.vouchertype = v.vchtypeid) AND s.status = a.endstatus  and s.billstatus>=0)";
			List paramsList = new ArrayList();
			paramsList.add(voucherCodes[0]);
			List vouList = executeQuery(sql, paramsList);
			return (vouList);
		} else {
			String[] sqls = new String[voucherCodes.length];
			for (int i = 0; i < voucherCodes.length; i++) {
				sqls[i] = " SELECT * FROM t_wfstatus s WHERE EXISTS ( SELECT * FROM t_wfactiondesc a WHERE a.wfdescid = (select w.wfdescid from t_wfdesc w ,t_pavouchertype v where v.vchcode = "
						+ "?"
						+ " and w.state=2 and w.vouchertype = v.vchtypeid) AND s.status = a.endstatus  and s.billstatus>=0) ";
			}
			StringBuffer sqlBuf = new StringBuffer(" select distinct * from (");
			for (int i = 0; i < sqls.length; i++) {
				if (i == 0) {
					sqlBuf.append(sqls[i]);
				} else {
					sqlBuf.append(" union all ");
					sqlBuf.append(sqls[i]);
				}
			}
			sqlBuf.append(" )");
			return this.getJdbcTemplate().queryForList(sqlBuf.toString(), (Object[]) voucherCodes);
		}
	}

	/**
	 * 根据菜单id获取菜单信息
	 * 
	 * @param menucode
	 *            菜单id
	 * @return List
	 */
	public List getVoucherIdByMenucode(String menucode) {
		String sql = "select  t.* from t_pubmenu t where t.menuid =? ";
		return this.getJdbcTemplate().queryForList(sql, new Object[]{menucode});
	}

	/**
	 * 根据单据类型id获取单据类型编码
	 * 
	 * @param voucherIds
	 *            单据类型id
	 * @return List
	 */
	public List getVoucherCodeByIds(String[] voucherIds) {
		// Adds one placeholder per id joined by or; three ids give "( pav.vchtypeid =? or
		// pav.vchtypeid =? or pav.vchtypeid =? )".
		StringBuffer sqlBuf = new StringBuffer("select pav.vchcode  from t_pavouchertype  pav where 1=1 and( ");
		for (int i = 0; i < voucherIds.length; i++) {
			if (i == 0) {
				sqlBuf.append(" pav.vchtypeid =?");
			} else {
				sqlBuf.append(" or  pav.vchtypeid =?");
			}
		}
		sqlBuf.append(" )");
		return this.getJdbcTemplate().queryForList(sqlBuf.toString(), (Object[]) voucherIds);
	}

	/**
	 * 获取凭证上传路径
	 * 
	 * @param type
	 *            file类别
	 * @return List
	 */
	public List findUploadPath(int type) {
		String sql = "SELECT * FROM t_uploadfilepath where filetype =: type";
		List paramsList = new ArrayList();
		paramsList.add(new Integer(type));
		List vouList = executeQuery(sql, paramsList);
		return (vouList);
	}

	/**
	 * 获取userid的数据权限
	 * 
	 * @param vouchtypeid
	 *            单据类型
	 * @param userid
	 *            用户id
	 * @return List of Map
	 */
	public List getSeptidDataRight(String vouchtypeid, int userid) {

		// Collects step ids used as source or destination of actions in this vchcode's workflows,
		// where the permission belongs to a role granted to userid and has funcid other than 13.
		// userid is concatenated into the text, while vouchtypeid binds to both placeholders.
		StringBuffer sql = new StringBuffer(200);
		sql.append("select stepdescid stepid from t_wfstepdesc where stepdescid in ( ");
		sql.append("\tselect srcstepid as stepid ");
		sql.append(" \t  from t_wfactiondesc t ");
		sql.append("\t where t.wfdescid in ");
		sql.append("        (select wfdescid ");
		sql.append("\t          from t_wfdesc ");
		sql.append("\t         where vouchertype in ");
		sql.append("\t               (select vchtypeid from t_pavouchertype where vchcode = ?)) ");
		sql.append("\t   and actiondescid in ");
		sql.append("\t       (select actiondescid ");
		sql.append("\t          from t_wfpermissiondesc ");
		sql.append("\t         where roleid in ");
		sql.append("\t               (select roleid from t_cadataright where userid = "
				+ userid + ")AND funcid<>13) ");
		sql.append("\tunion all ");
		sql.append("\tselect deststepid as stepid ");
		sql.append("\t  from t_wfactiondesc t ");
		sql.append("\t where t.wfdescid in "); // 流程编号
		sql.append("\t       (select wfdescid ");
		sql.append("\t          from t_wfdesc "); // 工作流描述表
		sql.append("\t         where vouchertype in ");
		sql.append("\t               (select vchtypeid from t_pavouchertype where vchcode = ? )) ");
		sql.append("\t   and actiondescid in ");
		sql.append("\t       (select actiondescid ");
		sql.append("\t          from t_wfpermissiondesc ");
		sql.append("\t         where roleid in ");
		sql.append("\t               (select roleid from t_cadataright where userid = "
				+ userid + " )AND funcid<>13)) ");
		List paramsList = new ArrayList();
		List reList = new ArrayList();
		paramsList = getJdbcTemplate().queryForList(sql.toString(),
				new Object[]{vouchtypeid, vouchtypeid});
		// Each row is copied into a new HashMap holding only "stepid".
		if (paramsList != null && paramsList.size() > 0) {
			for (int i = 0; i < paramsList.size(); i++) {
				Map stepidMap = (Map) paramsList.get(i);
				HashMap map = new HashMap();
				map.put("stepid", stepidMap.get("stepid"));
				reList.add(map);
			}
			return reList;
		}
		return reList;
	}

	 /**
	  * 获取单据类型下工作流的所有步骤id
	  * @param vouchtypeid 单据类型编码
	  * @throws AppException
	  */
	 public List   getAllWorkFlowStepid(int vouchtypeid) throws AppException {  
		 // Same step lookup without the permission filter, excluding steps of type 3 and ordered
		 // by stepdescid. The int is placed in quotes and compared with vchcode.
		 StringBuffer sql = new StringBuffer(200);
			sql.append("select stepdescid stepid from t_wfstepdesc where type<>3 and stepdescid in ( ");
			sql.append("\tselect srcstepid as stepid ");
			sql.append(" \t  from t_wfactiondesc t ");
			sql.append("\t where t.wfdescid in ");
			sql.append("        (select wfdescid ");
			sql.append("\t          from t_wfdesc ");
			sql.append("\t         where vouchertype in ");
			sql.append("\t               (select vchtypeid from t_pavouchertype where vchcode = '");
			sql.append(vouchtypeid);
			sql.append("')) ");
			sql.append("\tunion all ");
			sql.append("\tselect deststepid as stepid ");
			sql.append("\t  from t_wfactiondesc t ");
			sql.append("\t where t.wfdescid in "); // 流程编号
			sql.append("\t       (select wfdescid ");
			sql.append("\t          from t_wfdesc "); // 工作流描述表
			sql.append("\t         where vouchertype in ");
			sql.append("\t               (select vchtypeid from t_pavouchertype where vchcode = '");
			sql.append(vouchtypeid);
			sql.append("' ))) order by stepdescid ");
			List paramsList = new ArrayList();
			List reList = new ArrayList();
			paramsList = getJdbcTemplate().queryForList(sql.toString());
			if (paramsList != null && paramsList.size() > 0) {
				for (int i = 0; i < paramsList.size(); i++) {
					Map stepidMap = (Map) paramsList.get(i);
					HashMap map = new HashMap();
					map.put("stepid", stepidMap.get("stepid"));
					reList.add(map);
				}
				return reList;
			}
			return reList;
	}

	/**
	 * 删除表数据
	 * 
	 * @param tableName
	 *            表名
	 * @throws AppException
	 */
	public void truncateTable(String tableName) throws AppException {
		// TRUNCATE is DDL: Oracle commits it implicitly, so it cannot be rolled back with the
		// surrounding transaction.
		final String strSql = "truncate table " + tableName;
		getJdbcTemplate().execute(new ConnectionCallback() {
			public Object doInConnection(Connection con) throws SQLException,
					DataAccessException {
				PreparedStatement ps = con.prepareStatement(strSql);
				ps.execute();
				ps.close();
				return null;
			}
		});

	}
	
	public List findsrcandtag(String tablename,String sqlwhere) {

		// tocurbal and fromcurbal are the curbal of the t_glbdgctrl rows joined by toctrlid and
		// fromctrlid; the left joins keep rows without a match and give them null. sqlwhere
		// follows "where 1=1 " directly, so it has to start with "and".
		String sql = "SELECT t.*,t1.curbal tocurbal,t2.curbal fromcurbal FROM "+tablename
				+ " t Left Join t_glbdgctrl t1 On t.toctrlid = t1.ctrlid "
				+ " Left Join t_glbdgctrl t2 On t.fromctrlid = t2.ctrlid where 1=1 ";
				if (sqlwhere!=null){
					sql +=sqlwhere;
				}
				sql+=" Order by billid";
				
		List paramsList = new ArrayList();
		List vouList = executeQuery(sql, paramsList);
		return (vouList);
	}

	/**
	 * 根据agency获取其拥有的捆绑菜单
	 * 
	 * @param bdgagency
	 * @return
	 * @throws AppException
	 */
	public List findBundleMenuID(String bdgagency) throws AppException {

		List params = new ArrayList();
		String sqlString = "";
		List list = new ArrayList();
		// A null or literal "null" agency returns an empty list without a query. The same Integer
		// binds once per union branch, and non-numeric text throws NumberFormatException.
		if (bdgagency != null && !"null".equalsIgnoreCase(bdgagency)) {

			// Menu ids of bundle accounts with dotype 1, 2 or 3 are included when the agency row
			// has bdgbundle, planbundle or paybundle set to 1, respectively.
			sqlString = " Select Distinct menuid" + " From ( "
					+ " Select t.menuid From t_bundleaccount t"
					+ " Where t.dotype = 1" + " And Exists "
					+ " (Select 1 From t_bundlebdgagency t1 "
					+ " Where t1.bdgagency = ? And t1.bdgbundle =1 ) "
					+ " Union All Select t.menuid From t_bundleaccount t"
					+ " Where t.dotype = 2" + " And Exists "
					+ " (Select 1 From t_bundlebdgagency t1 "
					+ " Where t1.bdgagency = ? And t1.planbundle =1 )"
					+ " Union All Select t.menuid From t_bundleaccount t"
					+ " Where t.dotype = 3" + " And Exists "
					+ " (Select 1 From t_bundlebdgagency t1 "
					+ " Where t1.bdgagency = ? And t1.paybundle =1 ))";

			params.add(new Integer(bdgagency));
			params.add(new Integer(bdgagency));
			params.add(new Integer(bdgagency));

			list = executeQuery(sqlString, params);
		}

		return list;
	}

	/**
	 * 获取program的字段名
	 * 
	 * @param sourceelement
	 * @return List
	 */
	public List findProgramColumnName(String sourceelement) {

		// sourceelement is upper-cased before binding; a null argument throws before the query
		// runs.
		StringBuffer sqlBuf = new StringBuffer(
				"select t.columncode  from t_diccolumn  t where t.tablecode = 'T_PUBPROGRAM' and ").append(
				" t.sourceelement = ?");
		return this.getJdbcTemplate().queryForList(sqlBuf.toString(),
				new Object[]{sourceelement.toUpperCase()});
	}

	/**
	 * 目录级汇总数据权限添加方法
	 * 
	 * @param vchtypeid
	 *            单据类型id
	 * @param relationProgram
	 *            关联项目folder表
	 * @return 数据权限sql 语句
	 */
	public String getProgramByDataRight(int vchtypeid, String relationProgram,
			String bdgagencyDataRight, String bdgmanagedivisionDataRight) {
		// Returns subquery text "select 1 from t_uiprogram m where ..." for a caller's exists
		// clause. It references outer alias t through t.itemid, so it only works inside a query
		// that defines t.
		try {
			StringBuffer tabBuf = new StringBuffer();
			tabBuf = tabBuf.append("select 1 from t_uiprogram m where ");
			// A non-empty relationProgram selects by upper-cased table code; otherwise the voucher
			// type id is used.
			if (!relationProgram.equals("")) {
				tabBuf.append(" upper(m.tablecode) ='").append(
						relationProgram.toUpperCase()).append(
						"' and t.itemid=m.programitemid");
			} else {
				tabBuf.append(" m.vchtypeid =").append(vchtypeid).append(
						" and t.itemid=m.programitemid");
			}

			// A data-right fragment is skipped when null, empty or exactly "(1=1)". Otherwise it
			// is wrapped in an exists against T_PUBAGENCY, joined on the agency or manage-division
			// column.
			if (bdgagencyDataRight != null && !bdgagencyDataRight.equals("")&&!bdgagencyDataRight.equals("(1=1)")) {
				tabBuf.append("  and exists (select 1 from T_PUBAGENCY where m.bdgagency = T_PUBAGENCY.itemid and ")
						.append(bdgagencyDataRight).append(")");
			}
			if (bdgmanagedivisionDataRight != null && !bdgmanagedivisionDataRight.equals("")&&!bdgmanagedivisionDataRight.equals("(1=1)")) {
				tabBuf.append("  and exists ( select 1 from T_PUBAGENCY  where  " +
						"m.bdgmanagedivision = T_PUBAGENCY.itemid and ")
						.append(bdgmanagedivisionDataRight).append(")");
			}
			return tabBuf.toString();
		} catch (Exception e) {
			// Any exception, such as a null relationProgram, yields an empty string instead of
			// SQL.
			return "";
		}
	}

	/**
	 * 目录级汇总数据权限添加程序id方法
	 * 
	 * @param vchtypeid
	 *            单据类型id
	 * @param relationProgram
	 *            关联项目folder表
	 * @param bdgagencyid
	 * @param bdgmanagedivisionid
	 * @return 数据权限sql 语句
	 */
	public String getProgramItemids(int vchtypeid, String relationProgram,
			String bdgagencyid, String bdgmanagedivisionid) {
		try {
			StringBuffer tabBuf = new StringBuffer();
			if (!relationProgram.equals("")) {
				tabBuf = tabBuf.append(
						"select 1 from t_uiprogram m where upper(m.tablecode) ='")
						.append(relationProgram.toUpperCase()).append(
								"' and t.itemid=m.programitemid");
			} else {
				tabBuf = tabBuf.append(
						"select 1 from t_uiprogram m where m.vchtypeid =").append(
						vchtypeid).append(" and t.itemid=m.programitemid");
			}
			// When an id list contains a comma, its last character is dropped, so "3,5," becomes
			// "3,5"; a single id such as "7" stays whole. A null list ends in the catch and
			// returns "".
			if (!bdgagencyid.equals("")) {
				if (bdgagencyid.indexOf(",") > -1) {
					bdgagencyid = bdgagencyid.substring(0, bdgagencyid
							.length() - 1);
				}
				tabBuf.append("  and m.bdgagency in (").append(bdgagencyid)
						.append(")");
			}
			if (!bdgmanagedivisionid.equals("")) {
				if (bdgmanagedivisionid.indexOf(",") > -1) {
					bdgmanagedivisionid = bdgmanagedivisionid.substring(0,
							bdgmanagedivisionid.length() - 1);
				}
				tabBuf.append("  and m.bdgmanagedivision in (").append(
						bdgmanagedivisionid).append(")");
			}
			return tabBuf.toString();
		} catch (Exception e) {
			return "";
		}
	}
	private List getTotalcol(String filter) {
		List reList = new ArrayList();
		if (filter != null) {
			// Splits on commas and skips empty tokens, so "a,,b" gives [a, b]; tokens are not
			// trimmed, and null gives an empty list.
			StringTokenizer defaultvalue = new StringTokenizer(filter, ",");
			while (defaultvalue.hasMoreTokens()) {
				reList.add(defaultvalue.nextToken());
			}
			return reList;
		}
		return reList;

	}

	/**
	 * Static accessors: replacing cache, caches or hmListener changes the state seen by every
	 * instance.
	 */
	public static ICache getCache() {
		return cache;
	}

	public static void setCache(ICache cache) {
		VouDAO.cache = cache;
	}

	public static Map getCaches() {
		return caches;
	}

	public static void setCaches(Map caches) {
		VouDAO.caches = caches;
	}

	public static Map getHmListener() {
		return hmListener;
	}

	public static void setHmListener(Map hmListener) {
		VouDAO.hmListener = hmListener;
	}

	public IStepDescBPO getStepDescBPO() {
		return stepDescBPO;
	}

	public void setStepDescBPO(IStepDescBPO stepDescBPO) {
		this.stepDescBPO = stepDescBPO;
	}
}
