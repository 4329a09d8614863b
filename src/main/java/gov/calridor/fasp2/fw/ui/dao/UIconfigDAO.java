/*
 * Reads and writes UI configuration rows for query forms, edit forms, function buttons, data
 * tables and their columns. Each query fetches its SQL text from SqlFactory under the "common" app
 * id and a "ui." key built from the where map, then maps rows into DTOs. Inserts and updates pass
 * a list of rows to batchSingnalUpdate with SQL from the same factory. Deletes either match one
 * key plus an optional guid list, or match many keys plus an appid through two helpers whose
 * placeholders and argument array must be built from the same keys array. queryUItable folds
 * joined table/column rows into one DatatableDTO per key.
 */
package gov.calridor.fasp2.fw.ui.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.fw.ui.dto.EditFormDTO;
import gov.calridor.fasp2.fw.ui.dto.QueryFormDTO;
import gov.calridor.fasp2.fw.ui.dto.ToolButtonDTO;
import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class UIconfigDAO extends Fasp2DaoSupport implements IUIconfigManageService {
	/**
	 * The SqlFactory keys are built from these prefixes plus a lowercased name. For example PREFIX
	 * + "uiqueryform" gives "ui.uiqueryform", and with INSERT it gives "ui.insert.uiqueryform".
	 */
	private static final String APPID = "common";
	private static final String PREFIX = "ui.";
	private static final String INSERT = "insert.";
	private static final String UPDATE = "update.";
	private static final String DELETE = "delete.";
	/**
	 * These table names are concatenated straight into the delete SQL built by deleteByKey,
	 * deleteUItable and mergeBatcgDelSQL.
	 */
	private static final String TABLE_QUERYFORM = "fw_t_uiqueryform";
	private static final String TABLE_EDITFORM = "fw_t_uieditform";
	private static final String TABLE_FUNCTION = "fw_t_uifunction";

	private static final String TABLE_TABLE = "fw_t_uitable";
	private static final String TABLE_COLUMN = "fw_t_uicolumn";

	public UIconfigDAO() {

	}

	/* 查询模块包含字典表时的查询 */
	public List<UIconfigDTO> queryUIqueryformBykey(Map key) {
		// Only forwards to queryUIqueryform, so both methods run the same SQL.
		return queryUIqueryform(key);
	}

	/** 查询模块 */
	public List<UIconfigDTO> queryUIqueryform(Map wheresql) {
		String sql = SqlFactory.getSQL(APPID, PREFIX + ("UIQUERYFORM").toLowerCase(), wheresql);
		RowMapper rm = new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int index) throws SQLException {
				QueryFormDTO m = new QueryFormDTO();
				m.setColcode(rs.getString("columncode"));
				m.setName(rs.getString("name"));
				// rs.getInt returns 0 for SQL NULL, so a null ordernum, isvisiable, linkchild or
				// linkparent becomes 0.
				m.setOrdernum(new Integer(rs.getInt("ordernum")));
				m.setIsvisiable(new Integer(rs.getInt("isvisiable")));
				m.setType(rs.getString("type"));
				// Double quotes in defaultvalue and config are turned into single quotes, and null
				// stays null.
				m.setDefaultvalue(rs.getString("defaultvalue") == null ? null
						: rs.getString("defaultvalue").replaceAll("\"", "'"));
				m.setTablecode(rs.getString("tablecode"));
				m.setKey(rs.getString("key"));
				m.setGuid(rs.getString("guid"));
				m.setLinkchild(new Integer(rs.getInt("linkchild")));
				m.setLinkparent(new Integer(rs.getInt("linkparent")));
				m.setAppid(rs.getString("appid"));
				m.setConfig(rs.getString("config") == null ? null : rs.getString("config").replaceAll("\"", "'"));
				// csid and codemode are stored only when non-null. datatype, datalength and status
				// are always put, possibly as null.
				if (rs.getString("csid") != null) {
					m.put("csid", rs.getString("csid"));
				}
				m.put("datatype", rs.getString("datatype"));
				if (rs.getString("codemode") != null) {
					m.put("codemode", rs.getString("codemode"));
				}
				m.put("datalength", rs.getString("datalength"));
				m.put("status", rs.getString("status"));

				// Marks the DTO read-only only after every field has been set, so this call must
				// stay last.
				SetReadOnly.setReadOnly(true, m);
				return m;
			}
		};

		return query(sql, rm);

	}

	public void deleteUIeditformBykey(String key, String[] guid) {
		deleteByKey(key, guid, TABLE_EDITFORM);
	}

	public void batchdeleteUIeditformBykey(final String[] keys, String appid) {
		// Both helpers get the same keys array, so the keys.length + 1 placeholders in the SQL
		// line up with the keys.length + 1 arguments.
		update(this.mergeBatcgDelSQL(keys, TABLE_EDITFORM), this.mergeBatchDelArgs(keys, appid));
	}

	/** 插入视图表单 */
	public void insertUIeditform(List configlist) {
		// The whole list is handed to batchSingnalUpdate with the SQL under
		// "ui.insert.uieditform".
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + INSERT + ("UIEDITFORM").toLowerCase()), configlist);
	}

	/** 更新视图表单 */
	public void updateUIeditform(List configlist) {
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + UPDATE + ("UIEDITFORM").toLowerCase()), configlist);
	}

	public List<UIconfigDTO> queryUIeditformByKey(Map key) {
		return queryUIeditform(key);
	}

	public List<UIconfigDTO> queryUIeditform(Map wheresql) {
		String sql = SqlFactory.getSQL(APPID, PREFIX + ("UIEDITFORM").toLowerCase(), wheresql);
		RowMapper rm = new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int index) throws SQLException {

				EditFormDTO m = new EditFormDTO();
				m.setGuid(rs.getString("guid"));
				m.setType(rs.getString("type"));
				m.setName(rs.getString("name"));
				m.setColcode(rs.getString("columncode"));
				// getInt yields 0 for NULL columns here as well, so isvisiable, requirement,
				// ordernum and similar fields default to 0.
				m.setIsvisiable(rs.getInt("isvisiable"));
				m.setDefaultvalue(rs.getString("defaultvalue") == null ? null
						: rs.getString("defaultvalue").replaceAll("\"", "'"));
				m.setConfig(rs.getString("config") == null ? null : rs.getString("config").replaceAll("\"", "'"));
				m.setRequirement(rs.getInt("requirement"));
				m.setOrdernum(rs.getInt("ordernum"));
				m.setTablecode(rs.getString("tablecode"));
				m.setColspannum(rs.getInt("colspannum"));
				m.setShowlevel(rs.getString("showlevel"));
				m.setTextarearows(rs.getInt("textarearows"));
				m.setKey(rs.getString("key"));
				m.setIsedit(rs.getInt("isedit"));
				m.setLevelcontrol(rs.getInt("levelcontrol"));
				if (rs.getString("csid") != null) {
					m.put("csid", rs.getString("csid"));
				}
				m.put("datatype", rs.getString("datatype"));
				if (rs.getString("codemode") != null) {
					m.put("codemode", rs.getString("codemode"));
				}
				m.put("datalength", rs.getString("datalength"));
				m.put("status", rs.getString("status"));
				// Same as the query-form mapper: the DTO is frozen after the last put.
				SetReadOnly.setReadOnly(true, m);
				return m;
			}
		};

		return query(sql, rm);

	}

	public void deleteUIqueryformBykey(String key, String[] guid) {
		deleteByKey(key, guid, TABLE_QUERYFORM);
	}

	public void batchdeleteUIqueryformBykey(String[] keys, String appid) {
		update(this.mergeBatcgDelSQL(keys, TABLE_QUERYFORM), this.mergeBatchDelArgs(keys, appid));
	}

	public void insertUIqueryform(List configlist) {
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + INSERT + ("UIQUERYFORM").toLowerCase()),
				configlist);
	}

	public void updateUIqueryform(List configlist) {
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + UPDATE + ("UIQUERYFORM").toLowerCase()),
				configlist);
	}

	public List<UIconfigDTO> queryUIfunctionByKey(Map key) {
		return queryUIfunction(key);
	}

	/** 查询模块-功能按钮 */
	public List<UIconfigDTO> queryUIfunction(Map wheresql) {
		String sql = SqlFactory.getSQL(APPID, PREFIX + ("UIFUNCTION").toLowerCase(), wheresql);
		RowMapper rm = new RowMapper() {
			@Override
			public Object mapRow(ResultSet rs, int index) throws SQLException {

				// Unlike the form mappers, this DTO is not marked read-only and its config keeps
				// its double quotes.
				ToolButtonDTO map = new ToolButtonDTO();
				map.setGuid(rs.getString("guid"));
				map.setKey(rs.getString("key"));
				map.setIsvisiable(rs.getInt("isvisiable"));
				map.setOrdernum(rs.getInt("ordernum"));
				map.setName(rs.getString("name"));
				map.setTitle(rs.getString("title"));
				map.setClassname(rs.getString("classname"));
				map.setDisabled(rs.getInt("disabled"));
				map.setAction(rs.getString("action"));
				map.setCode(rs.getString("code"));
				map.setParam(rs.getString("param"));
				map.setConfig(rs.getString("config"));
				return map;
			}
		};

		return query(sql, rm);

	}

	public void deleteUIfunction(String key, String[] guid) {
		deleteByKey(key, guid, TABLE_FUNCTION);

	}

	public void batchdeleteUIfunctionBykey(final String[] keys, String appid) {
		update(this.mergeBatcgDelSQL(keys, TABLE_FUNCTION), this.mergeBatchDelArgs(keys, appid));
	}

	public void insertUIfunction(List configList) {
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + INSERT + ("UIFUNCTION").toLowerCase()), configList);
	}

	public void updateUIfunction(List configlist) {
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + UPDATE + ("UIFUNCTION").toLowerCase()), configlist);
	}

	public List<UIconfigDTO> queryUIDataTableByKey(Map key, String tabalias, String colualias) {
		return queryUItable(key, tabalias, colualias);
	}

	/* 查询表列配置信息 */
	public List<UIconfigDTO> queryUItable(Map wheresql, final String tabalias, final String colualias) {
		// Aliases default to "tt" and "tc". Each "@t" and "@c" in the SQL is replaced by regex, so
		// a "$" or "\" in an alias is treated as a replacement escape.
		final String tt = tabalias == null ? "tt" : tabalias;
		final String tc = colualias == null ? "tc" : colualias;
		final List<UIconfigDTO> list = new ArrayList<UIconfigDTO>();
		// Groups the joined rows by their KEY column. Rows (K1,c1), (K1,c2), (K2,c3) give two
		// DTOs: K1 with two columns and K2 with one.
		final Map map = new HashMap();
		String sql = SqlFactory.getSQL(APPID, PREFIX + ("QUERYUIDATATABLE").toLowerCase(), wheresql)
				.replaceAll("@t", tt).replaceAll("@c", tc);

		RowMapper rm = new RowMapper() {
			@SuppressWarnings("unchecked")
			@Override
			public Object mapRow(ResultSet rs, int index) throws SQLException {

				// A failing row is printed and skipped. If the table fields fail, nothing is
				// stored for that key and the next row for it tries again. If only the column
				// fails, that column is left out.
				try {
					String key = rs.getString("KEY");

					DatatableDTO m = (DatatableDTO) map.get(key);
					if (m == null) {
						m = getDatatableDTO(rs);
						map.put(key, m);
					}
					m.addcols(getDataColumnsDTO(rs));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Results are collected in the shared map, so the list that query builds from
				// these nulls is ignored.
				return null;
			}
		};

		try {
			query(sql, rm);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception is printed and then rethrown to the caller.
			throw e;
		}

		// Keys come out in HashMap order, so the list order does not follow the row order of the
		// query.
		Object s[] = map.keySet().toArray();
		for (int i = 0; i < map.size(); i++) {
			UIconfigDTO d = (UIconfigDTO) map.get(s[i]);
			list.add(d);
		}

		return list;
	}

	public void insertUItable(List configList) {
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + INSERT + ("UIDATATABLE").toLowerCase()), configList);

	}

	public void insertUIcolumn(List configList) {
		batchSingnalUpdate(this, SqlFactory.getSQL(APPID, PREFIX + INSERT + ("UIDATACOLUMN").toLowerCase()), configList);
	}

	public void deleteUItable(String key) {
		// Removes every row with this key, with no guid or appid filter.
		update("delete from " + TABLE_TABLE + " where key=? ", new Object[] { key });

	}

	public void batchdeleteUItableBykey(String[] keys, String appid) {
		update(this.mergeBatcgDelSQL(keys, TABLE_TABLE), this.mergeBatchDelArgs(keys, appid));
	}

	public void deleteUIcolumn(String key, String[] guid) {
		deleteByKey(key, guid, TABLE_COLUMN);

	}

	/**
	 * Builds "delete from T where guid in (?,?) and  key = ?" with the guid values bound first and
	 * the key last. For guid {"a","b"}, size is 3 and obj is {"a","b",key}. With a null or empty
	 * guid array, size is 1 and only "key = ?" is matched.
	 */
	private void deleteByKey(String key, String[] guid, String tablecode) {
		StringBuffer sb = new StringBuffer();
		int size = 1;
		if (guid != null) {
			size = guid.length + 1;
		}
		Object[] obj = new Object[size];
		sb.append("delete from " + tablecode);
		sb.append(" where ");
		if (guid != null && guid.length > 0) {
			sb.append("guid in ( ");
			int il = guid.length;
			for (int i = 0; i < il; i++) {
				sb.append("?,");
				obj[i] = guid[i];
			}

			// Drops the trailing comma left by the last "?,".
			sb.deleteCharAt(sb.length() - 1);
			sb.append(") and ");
		}
		sb.append(" key = ?");
		obj[size - 1] = key;
		update(sb.toString(), obj);
	}

	public void batchdeleteUIcolumnBykey(final String[] keys, String appid) {
		update(this.mergeBatcgDelSQL(keys, TABLE_COLUMN), this.mergeBatchDelArgs(keys, appid));
	}

	private DatatableDTO getDatatableDTO(ResultSet rs) throws SQLException {
		DatatableDTO m = new DatatableDTO();
		m.setGuid(rs.getString("GUID"));
		m.setKey(rs.getString("KEY"));
		// A NULL PAGENUM, TOTALTAG or LOCKNUM gives 0. Any other value goes through parseInt,
		// whose NumberFormatException is caught in the row mapper.
		m.setPagenum(rs.getString("PAGENUM") == null ? 0 : Integer.parseInt(rs.getString("PAGENUM")));
		m.setTotaltag(rs.getString("TOTALTAG") == null ? 0 : Integer.parseInt(rs.getString("TOTALTAG")));
		m.setLocknum(rs.getString("LOCKNUM") == null ? 0 : Integer.parseInt(rs.getString("LOCKNUM")));
		m.setOrderby(rs.getString("ORDERBY"));
		m.setDefquery(rs.getString("DEFQUERY"));
		m.setAppid(rs.getString("APPID"));
		m.setTablecode(rs.getString("TABLECODE"));
		m.setConfig(rs.getString("CONFIG"));
		return m;
	}

	private DataColumnsDTO getDataColumnsDTO(ResultSet rs) throws SQLException {
		DataColumnsDTO m = new DataColumnsDTO();
		// The column's guid and config come from CGUID and cconfig, while GUID and CONFIG in the
		// same row belong to the table.
		m.put("guid", rs.getString("CGUID"));
		m.setConfig(rs.getString("cconfig"));
		m.put("key", rs.getString("key"));
		// The column code is lowercased. A NULL COLUMNCODE throws here, and the mapper's catch
		// then drops that column.
		m.setColcode(rs.getString("COLUMNCODE").toLowerCase());
		m.put("alias", rs.getString("NAME"));
		m.setName(rs.getString("NAME"));

		// ordernum is put only when it is neither null nor empty, and non-numeric text throws from
		// parseInt.
		if (rs.getString("ORDERNUM") != null && !"".equals(rs.getString("ORDERNUM"))) {
			m.put("ordernum", Integer.parseInt(rs.getString("ORDERNUM")));
		}

		// display is true only for the exact string "1". isvisiable is also parsed to an int,
		// which throws on NULL.
		m.put("display", "1".equals(rs.getString("isvisiable")));
		m.setIsvisiable(Integer.parseInt(rs.getString("isvisiable")));
		m.put("edit", "1".equals(rs.getString("ISEDIT")));
		m.put("totaltag", rs.getString("CTOTALTAG"));
		m.put("showlevel", rs.getString("SHOWLEVEL"));
		// A missing TYPE defaults to "s". The type then picks a datatype letter: s→S, amt→A, i→N,
		// d→D, and any other value→S.
		if (rs.getString("TYPE") == null) {
			m.put("type", "s");
		} else {
			m.put("type", rs.getString("TYPE"));
		}

		if ("s".equals(m.getType())) {
			m.put("datatype", "S");
		} else if ("amt".equals(m.getType())) {
			m.put("datatype", "A");
		} else if ("i".equals(m.getType())) {
			m.put("datatype", "N");
		} else if ("d".equals(m.getType())) {
			m.put("datatype", "D");
		} else {
			m.put("datatype", "S");
		}

		m.put("defaultval", rs.getString("DEFAULTVALUE"));
		m.put("requirement", rs.getString("REQUIREMENT"));

		// HEAD is lowercased and split on commas, so "A,B" becomes ["a","b"]. The raw string is
		// also kept through setHead.
		if (rs.getString("head") != null && !"".equals(rs.getString("head"))) {
			m.put("head", rs.getString("head").toLowerCase().split(","));
		}
		m.put("format", rs.getString("FORMAT"));
		m.put("levelcontrol", rs.getString("LEVELCONTROL"));

		// width takes COLWIDTH and falls back to "auto" when it is null or empty.
		if (!"".equals(rs.getString("COLWIDTH")) && rs.getString("COLWIDTH") != null) {
			m.put("width", rs.getString("COLWIDTH"));
		} else {
			m.put("width", "auto");
		}
		m.setHead(rs.getString("HEAD"));
		if (rs.getString("csid") != null) {
			m.put("csid", rs.getString("csid"));
		}
		m.put("status", rs.getString("status"));
		m.put("issource", rs.getString("issource"));
		return m;
	}

	// 查询字典表数据
	public List<UIconfigDTO> queryCommonSourse(Map wheresql) {
		// Reuses the edit-form SQL key "ui.uieditform" but keeps only tablecode, columncode and
		// sourceelement in plain maps.
		String sql = SqlFactory.getSQL(APPID, PREFIX + ("UIEDITFORM").toLowerCase(), wheresql);
		RowMapper rm = new RowMapper() {

			@Override
			public Object mapRow(ResultSet rs, int index) throws SQLException {
				Map m = new HashMap();
				m.put("tablecode", rs.getString("tablecode"));
				m.put("columncode", rs.getString("columncode"));
				m.put("sourceelement", rs.getString("sourceelement"));
				return m;
			}

		};

		return query(sql, rm);

	}

	/**
	 * 
	 * Description:根据传入的keys拼装批量删除sql，keys 与 appid 作为参数 ? 绑定
	 * 
	 * @param keys
	 *            要删除的key
	 * @param tablecode
	 *            表名
	 * @return String sql
	 */
	private String mergeBatcgDelSQL(final String[] keys, String tablecode) {
		// Groups placeholders 500 per "key in" clause, joined by "or". For 1001 keys that gives
		// groups of 500, 500 and 1 inside one parenthesis, followed by "and appid = ?".
		int size = keys.length;
		// The capacity is only a starting size, and the buffer grows as needed.
		StringBuffer sb = new StringBuffer(size * 2);
		sb.append("delete from " + tablecode);
		sb.append(" where (key in (");
		for (int i = 0; i < size; i++) {
			// 每500个key拆分为一个 key in 子句
			if (i > 0 && i % 500 == 0) {
				// Removes the trailing comma of the group just closed before opening the next one.
				sb.deleteCharAt(sb.length() - 1);
				sb.append(") or key in (");
			}
			sb.append("?,");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")) and appid = ?");
		return sb.toString();
	}

	private Object[] mergeBatchDelArgs(final String[] keys, String appid) {
		Object[] args = new Object[keys.length + 1];
		for (int i = 0; i < keys.length; i++) {
			// Each key is trimmed. A key wrapped in single quotes loses the outer pair and has
			// doubled quotes collapsed, so "'a''b'" becomes "a'b". A lone "'" is left as it is.
			String k = keys[i].trim();
			if (k.length() >= 2 && k.startsWith("'") && k.endsWith("'")) {
				k = k.substring(1, k.length() - 1).replace("''", "'");
			}
			args[i] = k;
		}
		// appid goes in the last slot to match the final "appid = ?" placeholder.
		args[keys.length] = appid;
		return args;
	}

}
