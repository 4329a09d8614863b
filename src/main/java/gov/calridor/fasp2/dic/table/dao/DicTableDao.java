/*
 * Reads and writes dictionary metadata: table definitions in FASP_T_DICTABLE, column definitions
 * in FASP_T_DICCOLUMN, and optional extension rows in tables named FASP_T_DICTABLEEXP_<EXP> and
 * FASP_T_DICCOLUMNEXP_<EXP>. Insert and update statements for the two main tables are built from
 * the fixed name arrays below, while extension statements are built from the column list that
 * queryExtColumns reads from the database dictionary at call time. Lookups use named statements
 * from SqlFactory under the "fasp" app id. Every value is read from a DTO with get(NAME), so DTO
 * keys must match the upper-case column names.
 */
package gov.calridor.fasp2.dic.table.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class DicTableDao extends Fasp2DaoSupport implements IDicTableDao {

	/**
	 * Physical table name used by saveTable, updateTab and evictTable.
	 */
	private final static String T_DICTABLE = "FASP_T_DICTABLE";

	private final static String T_DICCOLUMN = "FASP_T_DICCOLUMN";
	private final static String OPEN = "1";
	private final static String CLOSE = "2";
	/**
	 * Key under which SqlFactory resolves every named statement in this class.
	 */
	private final static String APPID = "fasp";
	/**
	 * Order here fixes both the insert column list and the order of bound values; updateTab sets
	 * every name except TABLECODE, which becomes its WHERE key.
	 */
	private final static String[] Table_ColumnName = { "YEAR", "PROVINCE",
			"TABLECODE", "NAME", "REMARK", "TABLETYPE", "VERSION", "DBTABNAME",
			"APPID", "EXP", "TABLEPART", "ISSHOW", "DBIMPFLAG", "ISSYS",
			"ISUSES", "VIEWTABLENAME", "STATUS", "DATASYNC", "HASTRIGGER" };
	/**
	 * Used by saveColumn, which inserts all 18 names including COLUMNID, and by updateCol, which
	 * skips COLUMNID and uses it as the key.
	 */
	private final static String[] Column_ColumnName = { "PROVINCE",
			"COLUMNCODE", "COLUMNID", "CSID", "DATALENGTH", "DATATYPE",
			"DBCOLUMNCODE", "DEFAULTVALUE", "DEID", "EXP", "ISSYS", "ISUSES",
			"NAME", "NULLABLE", "SCALE", "TABLECODE", "VERSION", "YEAR" };

	@Override
	public boolean saveTable(DicTableDTO dto) throws AppException {
		// Builds "insert into FASP_T_DICTABLE(YEAR,PROVINCE,...) values(?,?,...)" with 19
		// placeholders; the result is always true, so a failure shows only as an exception from
		// update.
		StringBuilder sql = new StringBuilder("insert into " + T_DICTABLE + "(");
		StringBuilder vsql = new StringBuilder("values(");
		int size = Table_ColumnName.length;
		Object[] values = new Object[size];
		for (int i = 0; i < size; i++) {
			sql.append(Table_ColumnName[i]);
			vsql.append("?");
			values[i] = dto.get(Table_ColumnName[i]);
			// Commas go only between items, so neither list ends with a trailing comma.
			if (i + 1 < size) {
				sql.append(",");
				vsql.append(",");
			} else {
				break;
			}
		}
		sql.append(") ").append(vsql).append(")");
		update(sql.toString(), values);
		return true;
	}

	@Override
	public boolean saveTableEx(DicTableDTO dto) throws AppException {
		String exp = dto.getExp();
		// No extension code means there is no extension table to fill, which counts as success.
		if (exp == null)
			return true;
		// column names of the extension table come from the database dictionary
		List<Map<String, String>> l = queryExtColumns("FASP_T_DICTABLEEXP_"
				+ exp.toUpperCase());
		String extcol[] = new String[l.size()];
		// An extension table with no columns in the dictionary, including one that does not exist,
		// raises an error instead of producing "insert into X() values()".
		if (l.size() <= 0)
			throw new AppException("", "扩展表无字段定义", "扩展表无字段定义");
		for (int i = 0, li = l.size(); i < li; i++) {
			extcol[i] = l.get(i).get("COLUMN_NAME");
		}
		StringBuilder sql = new StringBuilder("insert into "
				+ "FASP_T_DICTABLEEXP_" + exp.toUpperCase() + "(");
		StringBuilder vsql = new StringBuilder("values(");
		int size = extcol.length;
		Object[] values = new Object[size];
		for (int i = 0; i < size; i++) {
			sql.append(extcol[i]);
			vsql.append("?");
			// Every column of the extension table is inserted, whether or not the DTO holds a
			// value for it.
			values[i] = dto.get(extcol[i]);
			if (i + 1 < size) {
				sql.append(",");
				vsql.append(",");
			} else {
				break;
			}
		}
		sql.append(") ").append(vsql).append(")");
		update(sql.toString(), values);
		return true;
	}

	@Override
	public boolean saveAll(Collection<Map> dtos) throws AppException {
		// Each element is cast to DicTableDTO, so any other Map type throws ClassCastException;
		// only main-table rows are written here, not extension rows.
		for (Map tableDTO : dtos) {
			saveTable((DicTableDTO) tableDTO);
		}
		return true;
	}

	@Override
	public boolean addCol(DicColumnDTO dto) throws AppException {
		// save returns an affected-row count; one or more rows means success.
		if (save(dto, T_DICCOLUMN) > 0)
			return true;
		return false;
	}

	@Override
	public List getDicColumnByTabcode(String tabcode) throws AppException {
		// The table code is upper-cased before binding, and a null code throws
		// NullPointerException.
		String sql = SqlFactory.getSQL(APPID, "dictable.tabcode");
		List<DicColumnDTO> list = query(sql, new Object[]{tabcode.toUpperCase()},
				new FaspDTORowMapper(DicColumnDTO.class));
		return list;
	}

	@Override
	public boolean updateCol(DicColumnDTO dto) throws AppException {
		// Produces "update FASP_T_DICCOLUMN t set t.PROVINCE = ?, ... where t.COLUMNID= ?", with
		// every value bound as a String.
		StringBuilder sb = new StringBuilder("update FASP_T_DICCOLUMN t set");
		List arr = new ArrayList();
		for (int i = 0, size = Column_ColumnName.length; i < size; i++) {
			if (!"COLUMNID".equals(Column_ColumnName[i])) {

				// A null field is still assigned, bound to "", so this overwrites every column
				// rather than only those the DTO supplies.
				if (dto.get(Column_ColumnName[i]) != null) {
					sb.append(" t.").append(Column_ColumnName[i]).append(
							" = ?");
					// Boolean-like values are stored as flags: a NULLABLE of Boolean.TRUE gives
					// "true" from toString and is bound as "1"; "false" is bound as "0".
					if ("false".equals(dto.get(Column_ColumnName[i]).toString())) {
						arr.add("0");
                    }
					else if ("true".equals(dto.get(Column_ColumnName[i]).toString())) {
						arr.add("1");
                    }
					else
						arr.add(dto.get(Column_ColumnName[i]).toString());
					
					
					sb.append(",");
				} else {
					sb.append(" t.").append(Column_ColumnName[i]).append(
							" = ?");
					sb.append(",");
					arr.add(""); 
				}

			}
			if (i + 1 < size) {

			} else {
				break;
			}
		}
		// Seventeen names besides COLUMNID are always appended, so a trailing comma is always
		// there to strip.
		sb.delete(sb.length() - 1, sb.length());
		sb.append(" where t.COLUMNID= ?");
		// COLUMNID must be set, or toString throws NullPointerException.
		arr.add(dto.get("COLUMNID").toString());
		if (super.update(sb.toString(), arr) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Unlike updateCol, only non-null fields are assigned and values are bound as they are,
	 * without the true/false mapping; a missing extension table gives false rather than an
	 * exception.
	 */
	public boolean updateExpCol(DicColumnDTO coldto) {
		String ext = coldto.getExp();

		if (ext == null)
			return true;
		List<Map<String, String>> l = queryExtColumns("FASP_T_DICCOLUMNEXP_" + ext.toUpperCase());
		if (l.size() <= 0)
			return false;
		String extcol[] = new String[l.size()];
		for (int i = 0, li = l.size(); i < li; i++) {
			extcol[i] = l.get(i).get("COLUMN_NAME");
		}
		StringBuilder sql = new StringBuilder("update "
				+ "FASP_T_DICCOLUMNEXP_" + ext.toUpperCase() + " t set ");
		List arr = new ArrayList();
		for (int i = 0; i < l.size(); i++) {
			// COLUMNID is the WHERE key, so it is never assigned.
			if(!"COLUMNID".equals(extcol[i])){
				if(coldto.get(extcol[i])!=null){
					sql.append(" t. ").append(extcol[i]).append(" = ")
					.append("");
					sql.append("?");
					arr.add(coldto.get(extcol[i]));
					sql.append(",");
			}
			}
			
			if (i + 1 < l.size()) {
			} else {
				break;
			}
		}
		// Strips the comma left after the last assignment.
		sql.delete(sql.length() - 1, sql.length());
		sql.append(" WHERE t.COLUMNID=?");
		arr.add(coldto.getColumnid());
		if (super.update(sql.toString(), arr) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A null extension code returns false here, while saveTableEx treats the same case as success.
	 */
	public boolean updateExpTable(DicTableDTO dto) throws AppException {
		String exp = dto.getExp();
		if (exp == null)
			return false;
		List<Map<String, String>> l = queryExtColumns("FASP_T_DICTABLEEXP_"
				+ exp.toUpperCase());
		String extcol[] = new String[l.size()];
		if (l.size() <= 0)
			throw new AppException("", "扩展表无字段定义", "扩展表无字段定义");
		for (int i = 0, li = l.size(); i < li; i++) {
			extcol[i] = l.get(i).get("COLUMN_NAME");
		}
		StringBuilder sql = new StringBuilder("update "
				+ "FASP_T_DICTABLEEXP_" + exp.toUpperCase() + " t set ");
		List arr = new ArrayList();
		for (int i = 0; i < l.size(); i++) {
			// TABLECODE is the WHERE key, so it is left out of the SET list.
			if(!"TABLECODE".equals(extcol[i])){
				if(dto.get(extcol[i])!=null){
				sql.append(" t.").append(extcol[i]).append(" = ")
				.append("");
				sql.append("?");
				arr.add(dto.get(extcol[i]));
				sql.append(",");
			}
		}
			
			if (i + 1 < l.size()) {
			} else {
				break;
			}
		}
		sql.delete(sql.length() - 1, sql.length());
		sql.append(" WHERE t.TABLECODE=?");
		arr.add(dto.get("TABLECODE"));
		if (super.update(sql.toString(), arr) > 0) {
			return true;
		}
		return false;
	}

	public boolean deleteExpTable(String tablecode, String exp)
			throws AppException {
		// The argument is replaced by the full extension table name; for example, exp "abc" gives
		// FASP_T_DICTABLEEXP_ABC.
		exp = "FASP_T_DICTABLEEXP_" + exp.toUpperCase();
		// If the dictionary lists no columns for that name, no delete is attempted.
		if (queryExtColumns(exp).isEmpty())
			return false;
		// True only when at least one row with this table code was removed.
		if (evictBySql("tablecode = ?", new Object[]{tablecode}, exp) > 0) {
			return true;
		}
		return false;
	}

	public boolean deleteExpCol(String columnid, String exp)
			throws AppException {
		// Same steps as deleteExpTable, keyed by column id on the column extension table.
		exp = "FASP_T_DICCOLUMNEXP_" + exp.toUpperCase();
		if (queryExtColumns(exp).isEmpty())
			return false;
		if (evictBySql("columnid = ?", new Object[]{columnid}, exp) > 0) {
			return true;
		}
		return false;
	}

	public boolean updateTab(DicTableDTO dto) throws AppException {
		StringBuilder sb = new StringBuilder("update "+T_DICTABLE+" t set");
		List arr = new ArrayList();
		for (int i = 0, size = Table_ColumnName.length; i < size; i++) {
			// Unlike updateExpTable, every column is set even when the DTO value is null, which
			// writes whatever get returns.
			if (!"TABLECODE".equals(Table_ColumnName[i])) {
				sb.append(" t.").append(Table_ColumnName[i]).append(" = ")
						.append(" ?,");
				arr.add(dto.get(Table_ColumnName[i]));
			}
			if (i + 1 < size) {
			} else {
				break;
			}
		}
		// Drops the comma that ends the last " ?," fragment.
		sb.delete(sb.length() - 1, sb.length());
		sb.append(" where t.TABLECODE=? ");
		arr.add(dto.get("TABLECODE"));
		if (super.update(sb.toString(), arr) > 0) {
			return true;
		}
		return false;
	}

	@Override
	public DicTableDTO geTableDTOByCode(String tablecode) throws AppException {
		String sql = SqlFactory.getSQL(APPID, "dictable.table");
		List<DicTableDTO> list = query(sql, new Object[]{tablecode.toUpperCase()},
				getRowMapper(DicTableDTO.class, null));
		// Throws when no definition exists; getDicTableDTOByCode runs the same query but returns
		// null. When several rows match, only the first is used.
		if (list.size() == 0) {
			throw new AppException("", "没有表定义信息", "没有表定义信息"+tablecode);
		}
		return list.get(0);
	}

	@Override
	public DicTableDTO getDicTableDTOByCode(String tablecode)
			throws AppException {
		// Same query as geTableDTOByCode, but a missing table gives null instead of an exception.
		String sql = SqlFactory.getSQL(APPID, "dictable.table");
		List<DicTableDTO> list = query(sql, new Object[]{tablecode.toUpperCase()},
				getRowMapper(DicTableDTO.class, null));
		if (list.size() > 0) {
			return list.get(0);
		}

		return null;
	}

	@Override
	public boolean saveColumn(DicColumnDTO coldto) throws AppException {

		// Mirrors saveTable for columns; COLUMNID is among the inserted names, so the caller must
		// set it beforehand.
		StringBuilder sql = new StringBuilder("insert into "
				+ T_DICCOLUMN + "(");
		StringBuilder vsql = new StringBuilder("values(");
		int size = Column_ColumnName.length;
		Object[] values = new Object[size];
		for (int i = 0; i < size; i++) {
			sql.append(Column_ColumnName[i]);
			vsql.append("?");
			values[i] = coldto.get(Column_ColumnName[i]);
			if (i + 1 < size) {
				sql.append(",");
				vsql.append(",");
			} else {
				break;
			}
		}
		sql.append(") ").append(vsql).append(")");
		update(sql.toString(), values);
		return true;
	}

	@Override
	public boolean saveColumnEx(DicColumnDTO coldto) throws AppException {
		String ext = coldto.getExp();

		if (ext == null)
			return true;
		// The dictionary lookup upper-cases the extension code, while the insert below uses the
		// code as given.
		List<Map<String, String>> l = queryExtColumns("FASP_T_DICCOLUMNEXP_" + ext.toUpperCase());
		if (l.size() <= 0)
			throw new AppException("", "扩展表无字段定义", "扩展表无字段定义");
		String extcol[] = new String[l.size()];
		for (int i = 0, li = l.size(); i < li; i++) {
			extcol[i] = l.get(i).get("COLUMN_NAME");
		}
		StringBuilder sql = new StringBuilder("insert into "
				+ "FASP_T_DICCOLUMNEXP_" + ext + "(");
		StringBuilder vsql = new StringBuilder("values(");
		int size = extcol.length;
		Object[] values = new Object[size];
		for (int i = 0; i < size; i++) {
			sql.append(extcol[i]);
			vsql.append("?");
			values[i] = coldto.get(extcol[i]);
			if (i + 1 < size) {
				sql.append(",");
				vsql.append(",");
			} else {
				break;
			}
		}
		sql.append(") ").append(vsql).append(")");
		update(sql.toString(), values);
		return true;
	}

	@Override
	public DicColumnDTO getDicColumnDTO(String tablecode, String columncode)
			throws AppException {
		// Both codes are upper-cased before binding; returns null when no row matches.
		String sql = SqlFactory.getSQL(APPID, "dictable.columncode");
		List<DicColumnDTO> list = query(sql, new Object[] {
				tablecode.toUpperCase(), columncode.toUpperCase() },
				new FaspDTORowMapper(DicColumnDTO.class));
		DicColumnDTO dicdto = null;
		if (list.size() > 0) {
			dicdto = list.get(0);
		}
		return dicdto;
	}

	@Override
	public DicColumnDTO getDicColumnDTO(String columnid) throws AppException {
		String sql = SqlFactory.getSQL(APPID, "dictable.columnid");
		List<DicColumnDTO> list = query(sql, new Object[] { columnid }, new FaspDTORowMapper(
				DicColumnDTO.class));
		// When the id matches nothing, an empty DicColumnDTO is returned instead of null.
		DicColumnDTO dicdto = new DicColumnDTO();
		if (list.size() > 0) {
			dicdto = list.get(0);
		}
		return dicdto;
	}

	@Override
	public boolean isUnique(String tablecode, String column, Object data)
			throws AppException {
		// The table and column names go straight into the SQL text and only the value is bound;
		// rows with status '3' are ignored, and rownum<2 stops at the first match.
		String sql = "select " + column + " from " + tablecode + " where "
				+ column + "=?  and status != '" + "3"
				+ "' and rownum<2";
		List l = super.queryForList(sql, new Object[]{data});
		// No matching row means the value is unique.
		if (l.size() == 0)
			return true;
		return false;
	}

	@Override
	public boolean getDeleteTable(String tablecode, String isuses)
			throws AppException {
		String sql = SqlFactory.getSQL(APPID, "dictable.isuses");
		// True when the "dictable.isuses" count for this table code is zero.
		int k = super.queryForInt(sql, new Object[]{tablecode});
		if (k == 0)
			return true;
		return false;
	}

	@Override
	public boolean impXml(DicTableDTO dto) {
		return false;
	}

	@Override
	public boolean impXmlAll(Collection<DicTableDTO> dtos) throws AppException {
		return false;
	}

	@Override
	public boolean delTable(String tablecode) throws AppException {
		// deleteBySql takes the name "dictable" here, while evictTable passes the physical table
		// name; with >= 0, zero deleted rows still returns true.
		if (deleteBySql(" tablecode = ?", new Object[]{tablecode}, "dictable") >= 0)
			return true;
		return false;
	}

	public boolean evictTable(String tablecode) throws AppException {
		// Also true when no rows match.
		if (evictBySql(" tablecode = ?", new Object[]{tablecode}, T_DICTABLE) >= 0)
			return true;
		return false;
	}

	@Override
	public boolean delAllColByTabcode(String tabcode) throws AppException {
		// Like delTable but uses the name "diccolumn"; zero deleted rows still counts as success.
		if (deleteBySql(" tablecode = ?", new Object[]{tabcode}, "diccolumn") >= 0)
			return true;
		return false;
	}

	public boolean evictAllColByTabcode(String tablecode) throws AppException {
		if (evictBySql(" tablecode = ?", new Object[]{tablecode}, T_DICCOLUMN) >= 0)
			return true;
		return false;
	}

	@Override
	public boolean delCol(String tabcode, String columncode)
			throws AppException {
		// Deletes by table and column code together; true even when nothing matched.
		if (evictBySql("tablecode = ? and columncode = ?", new Object[]{tabcode,
				columncode}, T_DICCOLUMN) >= 0)
			return true;
		return false;
	}

	@Override
	public Collection<DicTableDTO> getDelDicTable() throws AppException {
		String sql = SqlFactory.getSQL(APPID, "dictable.alldeltab");
		List<DicTableDTO> list = queryForList(sql);
		return list;
	}

	@Override
	public Collection<DicColumnDTO> getDeOrDsCol(String cetype, String guid)
			throws AppException {
		String sql = SqlFactory.getSQL(APPID, "dictable.csid");
		String sql1 = SqlFactory.getSQL(APPID, "dictable.dsid");
		List<DicColumnDTO> list = new ArrayList<DicColumnDTO>();
		// Code "0" selects the "dictable.csid" statement and any other code selects
		// "dictable.dsid"; both bind cetype and guid, and a null cetype throws
		// NullPointerException.
		if (cetype.equals("0")) {
			list = queryForList(sql, new Object[] { cetype, guid });
		} else {
			list = queryForList(sql1, new Object[] { cetype, guid });
		}

		return list;
	}

	public List getApps() {
		String sql = SqlFactory.getSQL(APPID, "loadapps");
		return queryForList(sql);
	}

	@Override
	public boolean delMoreColByColIds(String columnids) throws AppException {
		String sql = SqlFactory.getSQL(APPID, "dictable.delmore");
		// The named statement runs without parameters; true only if some row changed.
		int k = super.update(sql);
		if (k > 0)
			return true;
		return false;
	}

	public List getSYSColumns(String tablecode) {
		String sql = SqlFactory.getSQL(APPID, "dictable.syscol");
		// The table code is bound as given, not upper-cased like the other lookups.
		return this.queryForList(sql, new Object[]{tablecode});
	}

	/**
	 * Reads the column names of one table from the cols dictionary view by exact name match, so
	 * names must be in stored (upper) case; each row is a map keyed "COLUMN_NAME", and an unknown
	 * table gives an empty list.
	 */
	private List<Map<String, String>> queryExtColumns(String tableName) {
		return queryForList("select column_name from cols t where t.TABLE_NAME=?",
				new Object[]{tableName});
	}
}
