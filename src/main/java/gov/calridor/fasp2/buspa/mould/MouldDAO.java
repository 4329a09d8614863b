/*
 * Reads and maintains the per-key page field configuration stored in FW_T_UIQUERYFORM,
 * FW_T_UICOLUMN and FW_T_UIEDITFORM, plus a few lookups that lead from a menu GUID to its URL,
 * page console and component config. Reads join the dictionary columns of a table with the
 * configured rows for one key. Inserts and updates build their SQL from the table's real columns,
 * which they read from Oracle's user_tab_columns view. Deletes pass through evictBySql, which
 * prefixes a caller-supplied WHERE fragment with "delete from <table> where". isDelete uses a
 * second DAO bean, looked up lazily, to count how many pages still reference a column.
 */
package gov.calridor.fasp2.buspa.mould;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.appexception.DaoAppRuntimeException;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class MouldDAO extends Fasp2DaoSupport {

	private final IDicTableQueryService dicQueryService = (IDicTableQueryService) ServiceFactory
			.getBean("fasp2.dictable.queryService");

	private Fasp2DaoSupport fasp2Dao = null;

	/**
	 * Looks up the "fasp2.dao" bean on first call and reuses the cached instance after that.
	 */
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null) {
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		return fasp2Dao;
	}

	/**
	 * 功能描述：通过ManuGUID 查系统 URL 编码
	 */
	public List getManuurlByManuguid(String guid) {
		String sql = "select  MENUURL menuurl from fasp_t_pabusinessmodelmenu where guid=?";
		return queryForList(sql, guid);
	}

	/**
	 * 功能描述：根据 URL 类型查询系统URL
	 */
	public List getPageconsoleByUrl(String t_menuurl) {
		String sql = "select SUPCONSOLE supconsole,URL url  from fw_t_pageconsole where URL=?";
		return queryForList(sql, t_menuurl);
	}

	/**
	 * 功能描述：根据URL 查初始化URL
	 */
	public List getInidPaByUrl(String t_url) {
		String sql = "select CONFIG config,COMPONENTID conponentid,ID id from fw_t_pageconsolecomconfig where URL=?";
		return queryForList(sql, t_url);
	}

	/**
	 * 功能描述：删除查询字段页面数据
	 */
	public int getdeleteData_q(String columncode, String q_key) throws AppException {
		String tablecode = "FW_T_UIQUERYFORM";
		// The column code is compared case-insensitively, while the key must match exactly; the
		// returned int is the number of deleted rows.
		String wheresql = "upper(columncode) = upper(?) and key = ?";
		return deleteBySql(tablecode, wheresql, new Object[] { columncode, q_key });
	}

	/**
	 * 功能描述：删除显示数据字段页面数据
	 */
	public int getdeleteData_d(String columncode, String d_key) throws AppException {
		String tablecode = "FW_T_UICOLUMN";
		String wheresql = "upper(columncode) = upper(?) and key = ?";
		return deleteBySql(tablecode, wheresql, new Object[] { columncode, d_key });
	}

	/**
	 * 功能描述：删除编辑字段页面数据
	 */
	public int getdeleteData_e(String columncode, String e_key) throws AppException {
		String tablecode = "FW_T_UIEDITFORM";
		String wheresql = "upper(columncode) = upper(?) and key = ?";
		return deleteBySql(tablecode, wheresql, new Object[] { columncode, e_key });
	}

	/**
	 * 功能描述：保存查询字段页面数据
	 */
	public void saveQueryData(List datalist) throws AppException {
		String tablecode = "FW_T_UIQUERYFORM";
		directInsertData(datalist, tablecode);
	}

	/**
	 * 功能描述：保存显示数据字段页面数据
	 */
	public void saveUicolumnData(List datalist) throws AppException {
		String tablecode = "FW_T_UICOLUMN";
		directInsertData(datalist, tablecode);
	}

	/**
	 * 功能描述：保存编辑字段页面数据
	 */
	public void saveEditformData(List datalist) throws AppException {
		String tablecode = "FW_T_UIEDITFORM";
		directInsertData(datalist, tablecode);
	}

	/**
	 * 功能描述：查询 查询字段配置的查询结果
	 */
	public List getQueryformDate(String tablecode, String key) {
		// Left-joins every dictionary column of the table (except those with issys = '1') to the
		// distinct config rows of this key, matching column codes case-insensitively. A column
		// with no config row still appears, with null columncodes, type, names and config. The
		// tablecode is bound first and the key second.
		StringBuilder sql = new StringBuilder(
				"select * from (select CSID csid,COLUMNCODE columncode,NAME name,ISSYS issys,ISUSES isuses,DATATYPE datatype from fasp_t_diccolumn t where upper(t.tablecode) =upper(?")
				.append(") and t.issys <> '1')")
				.append(" t1 left join (select distinct COLUMNCODE columncodes,TYPE type,NAME names,CONFIG config from fw_t_uiqueryform t ")
				.append(" where t.key = ?").append(") t2  ")
				.append("on upper(t1.columncode) = upper(t2.columncodes) ").append(
						"order by columncodes");
		return queryForList(sql.toString(), new Object[] { tablecode, key });
	}

	/**
	 * 功能描述：查询 显示数据字段配置的查询结果
	 */
	public List getUitablecolumn(String key, String tablecode) {
		// The parameters are declared as (key, tablecode), but the binding order is tablecode
		// first and key second, to match the placeholders.
		StringBuilder sql = new StringBuilder(
				"select * from (select CSID csid,COLUMNCODE columncode,NAME name,ISSYS issys,ISUSES isuses,DATATYPE datatype from fasp_t_diccolumn t where upper(t.tablecode) =upper(?")
				.append(") and t.issys <> '1')")
				.append(" t1 left join (select distinct COLUMNCODE columncodes,TYPE type,NAME names,CONFIG config from fw_t_uicolumn t ")
				.append(" where t.key = ?").append(") t2  ")
				.append("on upper(t1.columncode) = upper(t2.columncodes) ").append(
						"order by columncodes");
		return queryForList(sql.toString(), new Object[] { tablecode, key });
	}

	/**
	 * 功能描述：查询 编辑字段配置的查询结果
	 */
	public List getEditfromData(String tablecode, String key) {
		StringBuilder sql = new StringBuilder(
				"select * from (select CSID csid,COLUMNCODE columncode,NAME name,ISSYS issys,ISUSES isuses,DATATYPE datatype from fasp_t_diccolumn t where upper(t.tablecode) =upper(?")
				.append(") and t.issys <> '1')")
				.append(" t1 left join (select distinct COLUMNCODE columncodes,TYPE type,NAME names,CONFIG config from fw_t_uieditform t ")
				.append(" where t.key = ?").append(") t2  ")
				.append("on upper(t1.columncode) = upper(t2.columncodes) ").append(
						"order by columncodes");
		return queryForList(sql.toString(), new Object[] { tablecode, key });
	}

	/**
	 * 功能描述：按表的全部字段批量插入数据
	 */
	public void directInsertData(Collection<? extends Map> datalist, String tablecode)
			throws AppException {
		StringBuilder vchsql = new StringBuilder();
		StringBuilder valuesql = new StringBuilder();
		// Builds the column list and the placeholders from user_tab_columns. For a table with
		// GUID, KEY and NAME this gives "insert into T(GUID,KEY,NAME)values(?,?,?)".
		vchsql.append("insert into ").append(tablecode).append("(");
		List<Map> tableColumn = getTableColumns(tablecode);
		String columncode = "";
		for (Map map : tableColumn) {
			columncode = (String) map.get("columncode");
			vchsql.append(columncode).append(",");
			valuesql.append("?,");
		}
		// Removes the trailing comma from the column list. This needs at least one column row, so
		// the table must be visible in the current schema under that name.
		vchsql.delete(vchsql.length() - 1, vchsql.length());
		vchsql.append(")values(");
		vchsql.append(valuesql.delete(valuesql.length() - 1, valuesql.length()));
		vchsql.append(")");

		List list = new ArrayList();
		// Builds one parameter row per map, in the same column order as the SQL. Each value is
		// fetched with the column name exactly as the view returns it, so the map keys must use
		// that case. A missing key binds null.
		for (Map id : datalist) {
			List listDto = new ArrayList();
			for (Map map : tableColumn) {
				columncode = (String) map.get("columncode");
				Object o = id.get(columncode);
				// 枚举值按字符串保存
				if (o instanceof Enum) {
					// Enum values are bound as their toString text rather than as objects.
					listDto.add(o.toString());
				} else {
					listDto.add(o);
				}
			}
			list.add(listDto);
		}
		batchSingnalUpdate(vchsql.toString(), list);
	}

	private List<Map> getTableColumns(String tablecode) {
		// Matches table_name case-insensitively, so callers may pass the table code in any case.
		String sql = "select column_name columncode from user_tab_columns where upper(table_name) = upper(?)";
		return queryForList(sql, tablecode);
	}

	public int deleteBySql(String tablecode, String wheresql, Object[] args) throws AppException {
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuilder("tablecode=").append(tablecode).append(";wheresql=")
					.append(wheresql).append(";args=").append(args).toString());
		}
		return evictBySql(wheresql, args, tablecode);
	}

	@Override
	public int evictBySql(String sql, Object[] objs, String tabcode) throws AppException {
		// A null table code is rejected before any SQL is built.
		if (tabcode == null)
			throw new AppException("11000200", "tablecode不存在");
		// getRemoteBean returns null, so the branch below is skipped and the delete always runs
		// locally through super.update.
		Fasp2DaoSupport fasp2DaoSupport = getRemoteBean(tabcode);
		if (fasp2DaoSupport != null) {
			return fasp2DaoSupport.evictBySql(sql, objs, tabcode);
		}
		String tablename = tabcode;
		StringBuilder vchsql = new StringBuilder(200);
		vchsql.append("delete from ").append(tablename).append(" where ").append(sql);
		return super.update(vchsql.toString(), objs);
	}

	private Fasp2DaoSupport getRemoteBean(String tabCode) throws DaoAppRuntimeException {
		return null;
	}

	// 查询业务模型
	public List<PaMouldDTO> getBusinessMould(String appid) throws Exception {
		String sql = "SELECT * FROM FASP_T_PABUSINESSMOULD where appid = ? order by code";
		return query(sql, new Object[] { appid }, new FaspDTORowMapper(
				FaspDTO.class, null));
	}

	// 根据key查询表名
	public String getTablecodeByKey(String key) throws AppException {
		String sql = "select * from fw_t_uitable where key = ?";
		List list = query(sql, new Object[] { key }, new FaspDTORowMapper(FaspDTO.class, null));
		// Only the first returned row is read, so the key must match at least one row. The
		// tablecode value is read from the DTO map by its lower-case name.
		return (String) ((Map) list.get(0)).get("tablecode");
	}

	// 根据查询字段查询到表名
	public String getQueryFormByKey(String key) throws AppException {
		String sql = "select * from fw_t_uiqueryform where key = ?";
		List list = query(sql, new Object[] { key }, new FaspDTORowMapper(FaspDTO.class, null));
		return (String) ((Map) list.get(0)).get("tablecode");
	}

	// 根据编辑字段查询到表名
	public String getEdirformByKey(String key) throws AppException {
		String sql = "select * from fw_t_uieditform where key = ?";
		List list = query(sql, new Object[] { key }, new FaspDTORowMapper(FaspDTO.class, null));
		return (String) ((Map) list.get(0)).get("tablecode");
	}

	// 根据guid查询省份编码
	public String getQueryCode(String guid_s) {
		String sql = "select CODE code from fasp_t_pubprovince t where t.guid = ?";
		List list = query(sql, new Object[] { guid_s }, new FaspDTORowMapper(FaspDTO.class, null));
		// Returns the code of the first province row with this GUID, so the GUID must exist.
		return (String) ((Map) list.get(0)).get("code");
	}

	// 根据key 来查询 查询字段页面配置的数据
	public List getQueryByCode_q(String key) {
		String sql = "select *  from fw_t_uiqueryform t where key =? ";
		return queryForList(sql, key);
	}

	public List getQueryByCode_d(String key) {
		String sql = "select *  from fw_t_uicolumn t where key =? ";
		return queryForList(sql, key);
	}

	public List getQueryByCode_e(String key) {
		String sql = "select *  from fw_t_uieditform t where key =? ";
		return queryForList(sql, key);
	}

	/**
	 * 功能描述：更新查询字段页面数据
	 */
	public void updateData_q(List updatalist) throws AppException {
		String tablecode = "FW_T_UIQUERYFORM";
		String pkcolumn = "GUID";
		// GUID is the primary key. Every other column of the table is rewritten from the supplied
		// maps.
		updateAllByPK(getTableColumns(tablecode), updatalist, pkcolumn, tablecode);
	}

	/**
	 * 功能描述：更新显示数据字段页面数据
	 */
	public void updateData_d(List updatalist) throws AppException {
		String tablecode = "FW_T_UICOLUMN";
		String pkcolumn = "GUID";
		updateAllByPK(getTableColumns(tablecode), updatalist, pkcolumn, tablecode);
	}

	/**
	 * 功能描述：更新编辑字段页面数据
	 */
	public void updateData_e(List updatalist) throws AppException {
		String tablecode = "FW_T_UIEDITFORM";
		String pkcolumn = "GUID";
		updateAllByPK(getTableColumns(tablecode), updatalist, pkcolumn, tablecode);
	}

	public int updateAllByPK(List<Map> list, Collection<? extends Map> dto, String pkcolumn,
			String tabcode) throws AppException {
		if (tabcode == null)
			throw new AppException("11000200", "tablecode不存在");
		StringBuilder sb = new StringBuilder("update ");
		sb.append(tabcode);
		// Each inner list in arr holds the parameters of one dto. Values are appended column by
		// column across all dtos, and the primary key value is added last.
		List<List> arr = new ArrayList<List>();
		int index = 0;
		sb.append(" set ");
		for (Map c : list) {
			// The primary key column is left out of the SET clause because it goes into the WHERE
			// clause.
			if (pkcolumn.equalsIgnoreCase((String) c.get("columncode")))
				continue;
			sb.append(" ").append(c.get("columncode")).append("=?,");
			index = 0;
			for (Map m : dto) {
				if (arr.size() == index) {
					arr.add(new ArrayList());
				}
				List l = arr.get(index);
				// SET values are fetched with the column name upper-cased, whereas the key value
				// further down uses pkcolumn as given. With columns GUID, KEY and NAME and two
				// maps, the SQL is "update T set  KEY=?, NAME=? where GUID=? " and the rows are
				// [k1,n1,g1] and [k2,n2,g2].
				Object o = m.get(((String) c.get("columncode")).toUpperCase());
				if (o instanceof Enum) {
					l.add(o.toString());
				} else {
					l.add(o);
				}
				index++;
			}
		}
		// Removes the last comma of the SET clause before the WHERE clause is appended.
		sb.delete(sb.length() - 1, sb.length());
		sb.append(new StringBuilder(" where ").append(pkcolumn).append("=? ").toString());
		index = 0;
		for (Map m : dto) {
			List l = arr.get(index++);
			l.add(m.get(pkcolumn));
		}
		batchSingnalUpdate(sb.toString(), arr);
		// Returns the number of parameter rows, one per supplied map, rather than a count reported
		// by the database.
		return arr.size();
	}

	public String isDelete(String mould, String p_guid, String conponentid, Object object,
			String tableName) {
		String count = null;
		// Finds the uikey of each page for this mould with menu type p_guid and ui type
		// conponentid, keeping only rows whose VCHTYPEID is not null.
		StringBuilder uikeySql = new StringBuilder(
				"select t.uikey from p#Fasp_t_Papage t where t.MOULDID =?").append(
				" ").append("and t.MENUTYPE = ?").append(" ").append(
				"and t.VCHTYPEID is not null ").append("and t.uitype = ?");
		Object[] uikeyArgs = new Object[] { mould, p_guid, conponentid };
		queryForList(uikeySql.toString(), uikeyArgs);
		List<Map> uikeyList = getFasp2DaoSupport().query(uikeySql.toString(), uikeyArgs,
				new FaspDTORowMapper(FaspDTO.class, null));
		if (uikeyList.size() != 0) {
			List keyList = new ArrayList();
			for (Map m : uikeyList) {
				keyList.add(m.get("uikey"));
			}
			// Turns the collected keys into an IN condition on t.key through createInSql.
			String inUikeySql = this.createInSql("t.key", keyList);

			// Counts the rows in tableName that belong to those keys and whose column code equals
			// object, ignoring case.
			StringBuilder isDeleteSql = new StringBuilder("select count(*) from ").append(
					tableName).append(" t where ").append(inUikeySql).append(
					"and upper(t.columncode) = upper(?)");

			List<Map> returnCount = getFasp2DaoSupport().query(isDeleteSql.toString(),
					new Object[] { object }, new FaspDTORowMapper(FaspDTO.class, null));
			// The count query returns one row, and its value is read from the "count(*)" entry and
			// returned as a string.
			for (Map s : returnCount) {
				count = s.get("count(*)").toString();
			}
			return count;
		}
		// When no page matches, "0" is returned without querying tableName.
		count = "0";
		return count;
	}

	public List gettablecolumn(String key) {
		String sql = "select  * from FW_T_UICOLUMN t  where t.key=?";
		return queryForList(sql, key);
	}
}
