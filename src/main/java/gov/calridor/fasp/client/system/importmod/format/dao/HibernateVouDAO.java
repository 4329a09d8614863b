/*
 * Voucher-import data access that runs raw JDBC statements inside Hibernate callbacks. findVouPage
 * pages through budget main rows joined with control balances via findPageBySql. It then loads
 * every sub row for that page's main IDs through the temporary ID table and attaches them to each
 * main row as details. insertData, updateData and deleteData build parameterised SQL from a map
 * whose "tableName" entry names the target table and whose other entries are keyed by lowercase
 * column name, with column lists read from the Oracle view user_tab_columns. Paging, the sequence
 * lookup and the joins use Oracle syntax: rownum, rowid, dual, nextval and (+) outer joins.
 */
package gov.calridor.fasp.client.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.cache.WFHibernateDAOSupport;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.OSCache;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.SQLUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 凭证导入模块DAO实现
 * 
 */
public class HibernateVouDAO extends WFHibernateDAOSupport {
	/**
	 * Key in the voucher map whose value is the target table name; it is the same text deleteData
	 * reads as a literal.
	 */
	public static String table = "tableName";

	private static Log log = LogFactory.getLog(VouDAO.class);

	// 缓存参数
	private static Map caches = new HashMap();

	private static ICache cache = new OSCache();

	private static Map hmListener = new HashMap();

	/**
	 * Derives the sequence name by lowercasing the table name and turning its first "t" into "s",
	 * so "T_BDGMAIN" gives "s_bdgmain"; a name whose first "t" is not the prefix is changed at
	 * that first "t" instead.
	 */
	public int getSequence(String tableName) {
		tableName = tableName.toLowerCase();
		tableName = tableName.replaceFirst("t", "s");

		return getSequenceByName(tableName);
	}

	public int getSequenceByName(String seqName) {

		// Takes one nextval from dual and reads it by the alias "sequence"; the number is parsed
		// from its text, so a value beyond int range throws NumberFormatException.
		List list = executeQuery(new StringBuilder(" select ").append(seqName).append(".nextval sequence from dual")
				.toString(), null);
		Map hm = (Map) list.get(0);

		return Integer.parseInt(hm.get("sequence").toString());
	}

	@SuppressWarnings("unchecked")
	public PaginationDTO findVouPage(String tableName, String query, PaginationDTO page) {

		// Main rows come from t_bdgmain outer-joined to t_glbdgctrl on fromctrlid, wrapped as
		// alias t so the caller's where text can name their columns; " billcode " becomes the
		// default order, descending.
		page = this.findPageBySql(null, query, page,
				"(select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgmain t ,t_glbdgctrl g where t.fromctrlid=g.ctrlid(+)) t ",
				" billcode ", VoucherDTO.class);

		List<VoucherDTO> mainList = page.getResult();
		// An empty page skips the temp-table work and the sub query entirely.
		if (mainList == null || mainList.size() == 0) {
			// 如果主表为空，不需要继续查询子表
			return page;
		}
		// 设置SUB
		final int[] mainidList = this.getMainIdList(mainList);

		List listSub = executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				// 清空临时表
				executeUpdate("delete T_TMPBDGMAINID", null);
				// 更新临时表
				String sql = "insert into T_TMPBDGMAINID (MAINID) VALUES (?)";
				// Sub rows are outer-joined to their control balances by toctrlid, limited to IDs
				// present in the temporary table, and ordered by mainid.
				String querySql = "select  t.* from (select t.*,g.curbal,g.originalbal,g.endbal,g.account from t_bdgsub t ,t_glbdgctrl g where t.toctrlid=g.ctrlid(+)) t,T_TMPBDGMAINID h where t.mainid=h.mainid order by t.mainid ";
				PreparedStatement ps = conn.prepareStatement(sql);
				// The first executeBatch fires right after i = 0, then after i = 1000, 2000 and so
				// on, and the call below sends the rest; 2500 IDs go as batches of 1, 1000, 1000
				// and 499.
				for (int i = 0, loopI = mainidList.length; i < loopI; i++) {
					ps.setInt(1, mainidList[i]);
					ps.addBatch();
					if (i % 1000 == 0) {
						ps.executeBatch();
					}
				}
				ps.executeBatch();
				// 关联查询子表结果放入map
				PreparedStatement queryPs = conn.prepareStatement(querySql);
				putParams(queryPs, null);
				ResultSet rs = queryPs.executeQuery();
				List result = new ArrayList();
				// The grouped map is the sole element of the returned list, the shape combList1
				// reads at index 0.
				HashMap hm = GetDataRsToSubDTO(rs);
				result.add(0, hm);
				try {
					rs.close();
					queryPs.close();
					ps.close();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// 先分离出SUB，再与mainlist合并
				return result;
			}
		});
		// combList1 calls setDetails on the DTOs taken from the page's result list, so the page
		// returned already carries the details.
		mainList = combList1(mainList, listSub);
		return page;
	}

	/**
	 * @methodNote 取得主表的记录ID组
	 */
	private int[] getMainIdList(List mainList) {
		// Filled in page order from each row's billid, which the sub query matches against mainid.
		int[] mainidList = new int[mainList.size()];
		for (int i = 0, loopi = mainList.size(); i < loopi; i++) {
			VoucherDTO mainVouDTO = (VoucherDTO) mainList.get(i);
			mainidList[i] = mainVouDTO.getBillid();
		}
		return mainidList;
	}

	/**
	 * @methodNote 由RS得到子表数据
	 */
	private HashMap GetDataRsToSubDTO(ResultSet rs) {
		// Groups sub rows by main ID, keyed as a decimal string (42 becomes "42"), each list in
		// result-set order; an empty result set gives an empty map, and an SQLException is
		// converted by DBUtil.convertException and thrown.
		HashMap hm = new HashMap();
		try {
			while (rs.next()) {
				VoucherDTO subVouDTO = new VoucherDTO();
				subVouDTO = (VoucherDTO) this.getObjByReS(rs, createInstance(VoucherDTO.class));
				String mainKey = rs.getInt("mainid") + "";
				List arr01 = (List) hm.get(mainKey);
				if (arr01 == null) {
					arr01 = new ArrayList();
					hm.put(mainKey, arr01);
				}
				arr01.add(subVouDTO);
			}
			return hm;
		} catch (SQLException e) {
			throw DBUtil.convertException(e);
		}
	}

	/**
	 * @methodNote subList合并到mainList.
	 * @param mainList ：主表数组列表
	 * @param subList : 子表数组列表
	 * @return List
	 */
	private List combList1(List mainList, List subList) {
		// With no sub result the main rows come back unchanged and no details are set.
		if (subList == null || subList.size() == 0) {
			return mainList;
		}
		List tmpSubList = null;
		HashMap hm = (HashMap) subList.get(0);
		for (int i = 0, loopJ = mainList.size(); i < loopJ; i++) {
			VoucherDTO mainVouDTO = (VoucherDTO) mainList.get(i);
			// Key built the same way as in GetDataRsToSubDTO; a main row without sub rows gets
			// null details, not an empty list.
			tmpSubList = (List) hm.get(mainVouDTO.getBillid() + "");

			for (int j = 0; tmpSubList != null && j < tmpSubList.size(); j++) {
				VoucherDTO dto = (VoucherDTO) tmpSubList.get(j);
			}
			mainVouDTO.setDetails(tmpSubList);
			mainList.set(i, mainVouDTO);
		}
		return mainList;
	}

	/**
	 * @methodNote 引入参数
	 */
	@Override
	protected void putParams(PreparedStatement ps, List params) throws SQLException {
		// Binds values to 1-based positions in list order; a null or empty list binds nothing,
		// which the parameterless sub query in findVouPage relies on.
		if (params == null || params.size() == 0) {
			return;
		}
		for (int i = 1; i <= params.size(); i++) {
			ps.setObject(i, params.get(i - 1));
		}
	}

	/**
	 * 通过动态SQL取得满足条件的记录，执行分页
	 * 
	 * @param sqlColl 预设条件
	 * @param strSql 动态条件对应的SQL(Where)
	 * @param page 分页结构
	 * @param sTableName 主表名
	 * @param orderColumn 排序字段名（或表达式）
	 * @param dtoClass 结果行转换成的dto类，为空时结果行为HashMap
	 * @return 填入查询结果的分页结构
	 */
	@Override
	public PaginationDTO findPageBySql(final Collection sqlColl, final String strSql, final PaginationDTO page,
			final String sTableName, final String orderColumn, final Class dtoClass) {
		/**
		 * <code>sTableName</code> 可能是正常的表名
		 * <p>
		 * 可能带有别名
		 * </p>
		 */
		String orderby = null;
		// orderColumn gets " desc " appended; a non-blank page.getString2() replaces it and is
		// used as given; with neither there is no order by.
		if (orderColumn != null && orderColumn.trim().length() > 0) {
			orderby = orderColumn + " desc ";
		}
		if (page.getString2() != null && page.getString2().trim().length() > 0) {
			orderby = page.getString2();
		}

		final String orderbySQL = orderby;

		return (PaginationDTO) this.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				/**
				 * <code>tableNameWithAlias</code> <code>sTableName</code>
				 * 带表别名 必须带表别名
				 */
				String tableNameWithAlias = null;
				// The caller's condition refers to alias t, so " t" is added unless the trimmed
				// name already ends with it, as findVouPage's wrapped subquery does.
				String tablename = sTableName.trim();
				if (tablename.endsWith(" t")) {
					tableNameWithAlias = tablename;
				} else {
					tableNameWithAlias = tablename + " t";
				}

				// " 1 = 1 " lets each extra clause join with a leading " and "; strSql is placed
				// into the SQL as text, not bound.
				String condition = " 1 = 1 ";
				if (sqlColl != null && sqlColl.size() > 0) {
					condition += " and " + SQLUtil.Collction2SQL(sqlColl);
				}
				if (strSql != null && strSql.trim().length() > 0) {
					condition += " and " + strSql;
				}

				PreparedStatement ps = null;
				ResultSet rs = null;

				// allflag 1 fetches every matching row in one unpaged query; the page fields are
				// rewritten after the read.
				if (page.getAllflag() == 1) {
					String querySQL = "select * from " + tableNameWithAlias + " where " + condition;
					if (orderbySQL != null && orderbySQL.trim().length() > 0) {
						querySQL += " order by " + orderbySQL;
					}
					querySQL = SQLParser.appendUserPrefix(querySQL);

					ps = conn.prepareStatement(querySQL);
					page.setQuerySQL(querySQL);
				} else {
					/**
					 * 查询总数
					 */
					String pageQuery = "select /*+index_FFS()*/ count(*) from " + tableNameWithAlias + " where  "
							+ condition;

					ps = conn.prepareStatement(SQLParser.appendUserPrefix(pageQuery));

					rs = ps.executeQuery();

					rs.next();

					int rowCount = rs.getInt(1);
					rs.close();
					ps.close();

					page.setTotalrows(rowCount);
					int currPage = page.getCurrpage();

					int pageRows = page.getRows();
					if (pageRows < 1) {
						pageRows = 20;
					}
					// Page count rounds up: 45 rows at 20 per page gives 45/20 + 1 = 3. A page
					// size below 1 is treated as 20 here but not written back to page.
					page.setTotalpages(rowCount % pageRows == 0 ? rowCount / pageRows : rowCount / pageRows + 1);

					// A page past the end is pulled back to the last one; with zero rows
					// totalpages is 0, currPage becomes 0 and the window below selects nothing.
					if (currPage > page.getTotalpages()) {
						currPage = page.getTotalpages();
						page.setCurrpage(currPage);
					}

					StringBuffer querySQL = new StringBuffer();
					// Without an order, rownum windowing: page 3 at 20 rows keeps rownum <= 60
					// inside and rn > 40 outside, rows 41 to 60. An allflag other than 0 drops the
					// upper bound, returning every row after the page start.
					if (orderbySQL == null || orderbySQL.trim().length() <= 0) {
						querySQL.append(" select * from ( ");
						querySQL.append(" select rownum rn, page2.* from ").append("(select * from ").append(
								tableNameWithAlias).append(" where ").append(condition).append(")").append(" page2 ");
						if (page.getAllflag() == 0) {
							querySQL.append(" where rownum<= ").append(currPage * pageRows);
						}
						querySQL.append(")");
						querySQL.append(" where rn > ").append((currPage - 1) * pageRows);
					} else {
						// With an order, row_number() over it picks the rowids of the page's rows,
						// which are joined back to the table by rowid and sorted again because the
						// join does not keep the window's order; "page2." is prefixed only once,
						// at the start of the order text.
						querySQL.append(" Select /* ordered use_nl(page1,page2) */ * from");
						querySQL.append(" (Select rid from (");
						querySQL.append(" Select row_number() ");
						querySQL.append("over(order by ").append(orderbySQL).append(")");
						querySQL.append(" rn,rowid rid from ");
						querySQL.append(tableNameWithAlias);
						querySQL.append(" where ").append(condition).append(") page2");
						querySQL.append(" where ");
						if (page.getAllflag() == 0) {
							querySQL.append(" rn<= ").append(currPage * pageRows).append(" and ");
						}
						querySQL.append(" rn> ").append((currPage - 1) * pageRows);

						querySQL.append(") page1,  (select * from ").append(tableNameWithAlias).append(")").append(
								" page2 ");
						querySQL.append(" Where page2.rowid=page1.rid ");
						querySQL.append(" order by page2.").append(orderbySQL);
					}

					String sql = SQLParser.appendUserPrefix(querySQL.toString());

					ps = conn.prepareStatement(sql);
					page.setQuerySQL(sql);
				}
				rs = ps.executeQuery();

				List result = new ArrayList();

				int rows = 0;

				// Rows become dtoClass instances via getObjByReS, or maps when dtoClass is null;
				// rs and ps close even if mapping throws.
				try {
					if (dtoClass != null) {
						while (rs.next()) {
							result.add(getObjByReS(rs, createInstance(dtoClass)));
							rows++;
						}
					} else {
						while (rs.next()) {
							result.add(getHashMapByReS(rs));
							rows++;
						}
					}
				} finally {
					rs.close();
					ps.close();
				}

				// An unpaged fetch is reported as a single page whose size and total equal the
				// rows read.
				if (page.getAllflag() == 1) {
					page.setCurrpage(1);
					page.setRows(rows);
					page.setTotalpages(1);
					page.setTotalrows(rows);
				}

				page.setResult(result);

				return page;
			}
		});
	}

	private final String getSign() {
		return new StringBuilder("[").append(this.getClass().getName()).append("]").toString();
	}

	/**
	 * @methodNote 根据JAVA数据项，更新表数据
	 */
	public void updateData(final HashMap hmVoucher, final String[] pkColumn) throws AppException {
		// The set list covers every column of the table, key columns included; key values bind
		// after them, so columns a,b and key id give " update X set a=?,b=? where id=? " with id
		// at position 3. A missing table entry becomes the text "null".
		final String[] column = getInsertColumn(hmVoucher.get(table) + "");
		String strSql = getUpdateColumnSql(column, hmVoucher.get(table) + "");
		final String sql = getUpdateWhereSql(pkColumn, strSql);
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				putValue(ps, hmVoucher, column, 0);
				putValue(ps, hmVoucher, pkColumn, column.length);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * @param ps PreparedStatement
	 * @param seqNo 参数位置的偏移量
	 * @methodNote 给PreparedStatement赋值
	 */
	private void putValue(PreparedStatement ps, HashMap hmVoucher, String[] column, int seqNo) throws SQLException {

		if (column == null || column.length == 0) {
			return;
		}
		for (int i = 1, loopJ = column.length; i <= loopJ; i++) {
			// Positions start at seqNo + 1, so a second call offset by the first call's count
			// continues the numbering; each value is fetched by column name.
			ps.setObject(i + seqNo, hmVoucher.get(column[i - 1]));
		}
	}

	/**
	 * @methodNote 根据Map的key,搭建 WHERE
	 * @param strSql 引入的sql初始体
	 */
	private String getUpdateWhereSql(String[] pkColumn, String strSql) {
		// Each key adds "col=? and "; cutting the last four characters drops the trailing "and ",
		// leaving "id=? ". With no key columns the result is null.
		strSql += " where ";
		if (pkColumn == null || pkColumn.length == 0) {
			return null;
		}
		for (int i = 0, loopJ = pkColumn.length; i < loopJ; i++) {
			strSql += pkColumn[i] + "=? and ";
		}
		strSql = strSql.substring(0, strSql.length() - 4);

		return strSql;
	}

	/**
	 * @methodNote 根据Map的key,搭建 UPDATE
	 */
	private String getUpdateColumnSql(String[] column, String tableName) {
		// Returns null when there are no columns; otherwise the trailing comma is cut.
		String strRtn = " update " + tableName + " set ";
		if (column == null || column.length == 0) {
			return null;
		}
		for (int i = 0, loopJ = column.length; i < loopJ; i++) {
			strRtn = strRtn + column[i] + "=?,";
		}
		strRtn = strRtn.substring(0, strRtn.length() - 1);
		return strRtn;
	}

	/**
	 * @param tableName 表名
	 * @methodNote 根据数据库的字段，取得对象Array.新增和修改时复用
	 */
	public String[] getInsertColumn(String tableName) throws AppException {

		String[] arrRtn = null;

		// Uppercased to match the dictionary; names come back lowercase to match the map keys, and
		// the result is null when the view holds no columns for the table.
		tableName = tableName.toUpperCase();// 表名大写
		List params = new ArrayList();
		params.add(tableName);
		List colList = executeQuery(" select  column_name  from sys.user_tab_columns where table_name = ?", params);

		if (colList != null && colList.size() > 0) {
			arrRtn = new String[colList.size()];
			Map lm = null;
			for (int i = 0, loopJ = colList.size(); i < loopJ; i++) {
				lm = (Map) colList.get(i);
				arrRtn[i] = ((String) lm.get("column_name")).toLowerCase();
			}
			return arrRtn;
		}

		return arrRtn;
	}

	/**
	 * @methodNote 根据JAVA数据项，添加数据
	 */
	public void insertData(final HashMap hmVoucher) throws AppException {
		// Values bind positionally in the order the dictionary returned the columns.
		final String[] column = getInsertColumn(hmVoucher.get(table) + "");

		final String sql = getInsertSql(column, hmVoucher.get(table) + "");
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql);
				putValue(ps, hmVoucher, column, 0);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * @methodNote 添加SQL
	 */
	public String getInsertSql(String[] column, String tableName) {
		// Columns a,b give " insert into X (a,b) values ( ?,? ) "; no columns gives null.
		String strCol = "";
		String strParams = "";
		if (column == null || column.length == 0) {
			return null;
		}
		for (int i = 0, loopJ = column.length; i < loopJ; i++) {
			strCol += column[i] + ",";
			strParams += "?,";
		}
		String strRtn = " insert into " + tableName + " (" + strCol.substring(0, strCol.length() - 1) + ") values ( "
				+ strParams.substring(0, strParams.length() - 1) + " ) ";

		return strRtn;
	}

	/**
	 * @methodNote 根据Map的key,执行数据删除工作
	 */
	public void deleteData(final HashMap hmVoucher, final String[] pkColumn) throws AppException {
		final String tableName = hmVoucher.get("tableName") + "";
		// getInsertColumn serves only as a check that the table has columns; when it finds none,
		// strSql is null.
		final String strSql = getInsertColumn(tableName) == null ? null : getDeleteSql(pkColumn, tableName);
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(strSql);
				putValue(ps, hmVoucher, pkColumn, 0);
				ps.execute();
				ps.close();
				return null;
			}
		});
	}

	/**
	 * @methodNote 删除数据SQL
	 */
	private String getDeleteSql(String[] pkColumn, String tableName) {
		// Keys id,ver give " delete X where id=? and ver=? " once the trailing "and " is cut; no
		// key columns give null.
		String strRtn = " delete " + tableName + " where ";
		if (pkColumn == null || pkColumn.length == 0) {
			return null;
		}
		for (int i = 0, loopJ = pkColumn.length; i < loopJ; i++) {
			strRtn += pkColumn[i] + "=? and ";
		}
		strRtn = strRtn.substring(0, strRtn.length() - 4);

		return strRtn;

	}

}
