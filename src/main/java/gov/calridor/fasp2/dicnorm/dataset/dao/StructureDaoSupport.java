/*
 * Keeps the column registry of FASP_T_NORMDSCOLUMN and performs the matching physical DDL through
 * an injected DicTableDDLDao. Registry methods (regCols, removeCols, queryCols, checks,
 * editRegCols) read and write metadata rows keyed by tablecode. The DDL methods (createTable,
 * addCols, dropCols, dropTable, modifyCols) build a table descriptor from the current user's
 * selected year and province and pass it to the DDL dao. The DDL dao must be set through
 * setTabDDLdao before any DDL method runs. editRegCols updates metadata first and then alters
 * column lengths.
 */
package gov.calridor.fasp2.dicnorm.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.table.ddl.dao.DicTableDDLDao;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class StructureDaoSupport extends Fasp2DaoSupport {

	private static final String TABLE_CODE = "FASP_T_NORMDSCOLUMN";

	/**
	 * Remains null until setTabDDLdao is called, and every DDL method dereferences it.
	 */
	private DicTableDDLDao tabDDLdao = null;

	public DicTableDDLDao getTabDDLdao() {
		return tabDDLdao;
	}
	
	public void setTabDDLdao(DicTableDDLDao tabDDLdao) {
		this.tabDDLdao = tabDDLdao;
	}

	/**
	 * 注册字段
	 * 
	 * @param table
	 *            表名
	 * @param list
	 *            字段集合
	 * @throws AppException
	 */

	public boolean regCols(String table, Collection<DicColumnDTO> list) throws AppException {
		// Overwrites the tablecode on each caller-supplied DTO, so all rows are saved under the
		// given table.
		for (DicColumnDTO dto : list) {
			dto.setTablecode(table);
		}
		List<String> deid = new ArrayList();
		List<DicColumnDTO> regCols = this.queryCols(table, getVersion());
		if (regCols.size() > 0) {
			for (DicColumnDTO regcol : regCols) {
				deid.add(regcol.getDeid());
			}
		}
		for (DicColumnDTO columnDTO : list) {
			if (!"080001".equalsIgnoreCase(columnDTO.getDeid())) {
				deid.add(columnDTO.getDeid());
			}
		}
		// Persists the whole collection with saveAll, regardless of what is already registered.
		saveAll(list, TABLE_CODE);
		return true;
	}

	/**
	 * 删除字段
	 * 
	 * @param table
	 *            表名
	 * @param columns
	 *            字段集合
	 * @throws AppException
	 */
	public boolean removeCols(String table, Collection<String> columns) throws AppException {
		String where = createInSql("COLUMNCODE", columns);
		// Parameterises the table code and restricts the evict to the columns named in the IN
		// clause.
		this.evictBySql("tablecode=? and (" + where + ")",
				new Object[] { table }, TABLE_CODE);
		return true;
	}

	/**
	 * 创建表, 包括字段
	 * 
	 * @param table
	 *            表名
	 * @param list
	 *            字段集合
	 * @throws AppException
	 */
	public boolean createTable(String table, Collection<DicColumnDTO> list) throws AppException {
		tabDDLdao.createTable(createDicTableDTO(table), list);
		return true;
	}

	/**
	 * Each DDL call gets a fresh descriptor in which the table code doubles as the database table
	 * name. Year and province come from the user's current selection, and data sync is set to 1.
	 */
	private DicTableDTO createDicTableDTO(String table) {
		DicTableDTO tabledto = new DicTableDTO();
		tabledto.setTablecode(table);
		tabledto.setDbtabname(table);
		tabledto.setYear(SecureUtil.getUserSelectYear());
		tabledto.setProvince(SecureUtil.getUserSelectProvince());
		tabledto.setDataSync(1);
		return tabledto;
	}

	/**
	 * 增加字段
	 * 
	 * @param table
	 *            表名
	 * @param list
	 *            字段集合
	 * @throws AppException
	 */
	public boolean addCols(String table, Collection<DicColumnDTO> list) throws AppException {
		DicTableDTO tabledto = createDicTableDTO(table);
		for (DicColumnDTO coldto : list) {
			tabDDLdao.addColumn(tabledto, coldto);
		}
		return true;
	}

	/**
	 * 删除字段
	 * 
	 * @param table
	 *            表名
	 * @param list
	 *            字段CODE集合
	 * @throws AppException
	 */
	public boolean dropCols(String table, Collection<String> list) throws AppException {
		for (String code : list) {
			DicColumnDTO dto = new DicColumnDTO();
			dto.setColumncode(code);
			dto.setDbcolumncode(code);
			// Each column gets its own descriptor, with the code used as both the logical and the
			// database column code.
			tabDDLdao.delColunm(createDicTableDTO(table), dto);
		}
		return true;
	}

	/**
	 * 删除表
	 * 
	 * @param table
	 *            表名
	 * @throws AppException
	 */
	public boolean dropTable(String table) throws AppException {
		tabDDLdao.deleteTable(createDicTableDTO(table));
		return true;
	}

	/**
	 * 修改列属性
	 * 
	 * 
	 * @param table
	 * @param cols
	 */
	public boolean modifyCols(String table, Collection<DicColumnDTO> cols) throws AppException {
		DicTableDTO tabledto = createDicTableDTO(table);
		for (DicColumnDTO coldto : cols) {
			// Only column length changes are applied here, one column at a time.
			tabDDLdao.updataColumnLen(tabledto, coldto);
		}
		return true;
	}

	/**
	 * 查询字段列表
	 * 
	 * @param table
	 *            表名
	 * @param version
	 *            版本号
	 * @return
	 */
	public List<DicColumnDTO> queryCols(String table, String version) throws AppException {
		return query(null, "tablecode=? and normversion=?", TABLE_CODE,
				new Object[] { table, version }, null, null,
				DicColumnDTO.class);
	}

	public Map<String, Boolean> checkByDTO(String table, Collection<DicColumnDTO> dicColumnDto) throws AppException {
		Collection<String> columns = new ArrayList<String>();
		// Reduces the DTOs to their column codes so that checks can do the work.
		for (DicColumnDTO d : dicColumnDto) {
			columns.add(d.getColumncode());
		}
		return this.checks(table, columns);
	}

	public Map<String, Boolean> checks(String table, Collection<String> columns) throws AppException {
		List<String> cols = new ArrayList<String>();
		// Aggregates over the matching rows: count of matching columns and sum of ISSYS.
		cols.add("sum(ISSYS) as ISSYS");
		cols.add("count(COLUMNCODE) as COLUMNCODE");
		String where = createInSql("COLUMNCODE", columns);
		// Filled inside the row mapper. An aggregate without GROUP BY yields one row, so both keys
		// are set once.
		final Map<String, Boolean> ret = new HashMap();
		query(cols, "tablecode=? and (" + where + ")", TABLE_CODE,
				new Object[] { table }, null, null, new RowMapper<FaspDTO>(){
					@Override
					public FaspDTO mapRow(ResultSet rs, int rowNum)
							throws SQLException {
						int count = rs.getInt("COLUMNCODE");
						int sum = rs.getInt("ISSYS");
						// "exist" is true only when the match count equals the number of requested
						// codes. A duplicated code in the input makes it false, e.g. 3 requested
						// and 2 found.
						ret.put("exist", columns.size() == count);
						// "hassys" is true when any matching row has a non-zero ISSYS.
						ret.put("hassys", sum != 0);
						return null;
					}
        });
		return ret;
	}

	public boolean removeCols(String table) throws AppException {
		// Removes every registered column of the table, unlike the overload that takes a column
		// list.
		this.evictBySql("tablecode=? ", new Object[] { table }, TABLE_CODE);
		return true;
	}

	public List<DicColumnDTO> queryColsByWheresql(String wheresql) throws AppException {
		List<DicColumnDTO> colList = query(null, wheresql, TABLE_CODE, null,
				null, DicColumnDTO.class);
		return colList;
	}

	/**
	 * 动态属性页面，编辑已注册列信息
	 * 
	 * @param tablecode
	 * @param cols
	 * @return
	 */
	public boolean editRegCols(String tablecode, Collection<DicColumnDTO> cols) throws AppException {

		// Validates all columns before writing anything, so one foreign tablecode aborts the edit
		// with no partial update.
		for (DicColumnDTO columnDTO : cols) {

			if (!tablecode.equals(columnDTO.getTablecode())) {
				throw new AppException("要修改列信息错误");
			}
		}

		for (DicColumnDTO col : cols) {
            // Updates each registry row by deid, limited to this table and to the fixed version
            // that getVersion also returns. The table code is quote-doubled before splicing.
            this.updateByPK(Fasp2DaoCacheUtil.getTableColumn(TABLE_CODE), col, "deid", TABLE_CODE , " tablecode='" + tablecode.replace("'", "''") + "' and normversion='999999999'");
		}
		// After the metadata update, applies the new lengths to the physical columns.
		modifyCols(tablecode, cols);
		return true;
	}

	private String getVersion() {
		// Fixed version used by regCols when reading already registered columns.
		return "999999999";
	}

}
