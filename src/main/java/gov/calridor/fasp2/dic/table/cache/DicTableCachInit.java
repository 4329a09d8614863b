/*
 * Fills a cache with every registered dictionary table and its columns, read through a JDBC dao
 * using statements named in SqlFactory. getDicTableList first turns each table row into a DTO
 * indexed by tablecode. It then attaches each column row to its table by tablecode and caches
 * every table that ended up with at least one column, marked read-only, under its upper-cased
 * code. initCache runs that load, marks every cached value read-only again, and prints any
 * exception instead of throwing it. The dao must be supplied through setDao before initCache is
 * called.
 */
package gov.calridor.fasp2.dic.table.cache;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.cache.service.ICacheInit;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.RowMapper;

/**
 * 字典表缓存
 */
public class DicTableCachInit implements ICacheInit {
	private static Logger logger = Logger.getLogger(DicTableCachInit.class);
	/**
	 * 将库中的所有dic_table内容加入Cache
	 */
	public void initCache(ICacheService cacheService) {
		try {
			getDicTableList(cacheService);
			Set<DicTableDTO> set = cacheService.getValues();
			for(DicTableDTO tabdto:set){
				SetReadOnly.setReadOnly(true, tabdto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This stays null until setDao is called; getDicTableList uses it directly.
	 */
	private CommonJdbcDaoSupport dao = null;
	
	public void getDicTableList(final ICacheService cacheService) {
		String sql = SqlFactory.getSQL("fasp", "dictable.initcache");
		sql = SqlFactory.getSQL("fasp", "dictable.tableinit");
		final List<DicTableDTO> tableList = new ArrayList<DicTableDTO>();
		// tableMap lets column rows find their table by code, while tableList keeps the table
		// query's row order for the final caching loop.
		final Map<String, DicTableDTO> tableMap = new HashMap<String, DicTableDTO>();
		// Both row mappers return null and collect their results through side effects on the final
		// local collections, which the anonymous classes can only reach because they are final.
		dao.query(sql,  new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				String tablecode = rs.getString("TABLECODE");
				DicTableDTO dicTableDTO = new DicTableDTO();
				dicTableDTO = getTable(rs);
				tableMap.put(tablecode, dicTableDTO);
				tableList.add(dicTableDTO);
				return null;
			}
		});

		final List<String> tablecodeList = new ArrayList<String>();
		sql = SqlFactory.getSQL("fasp", "dictable.columninit");
		dao.query(sql,  new RowMapper(){
			public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
				DicColumnDTO columnDTO = new DicColumnDTO();
				columnDTO = getColumn(rs);
				String tablecode = columnDTO.getTablecode();
				DicTableDTO dicTableDTO = tableMap.get(tablecode);
				// A column whose tablecode has no registered table is logged only once per code,
				// with tablecodeList remembering the codes already reported.
				if (dicTableDTO == null) {
					if (!tablecodeList.contains(tablecode)) {
						tablecodeList.add(tablecode);
						logger.error("未找到表注册信息" + tablecode);
					}
				} else {
					// If addCol fails for one column, the error is logged and the remaining rows
					// are still mapped.
					try {
						dicTableDTO.addCol(columnDTO);
					} catch (Exception e) {
						e.printStackTrace();
						logger.error(e);
					}
				}
				return null;
			}
		});
		

		for (DicTableDTO tableDTO : tableList) {
			String tablecode = tableDTO.getTablecode();
			DicTableDTO dicTableDTO = tableMap.get(tablecode);
			Collection<DicColumnDTO> colList = dicTableDTO.getListCol();
			// A table with no columns is logged and left out of the cache, so a lookup by its code
			// finds nothing.
			if (colList == null || colList.size() <= 0) {
				logger.error("未找到列注册信息" + tablecode);
			} else {
				SetReadOnly.setReadOnly(true, dicTableDTO);
				// Keys are upper-cased, for example "dic_x" becomes "DIC_X", so readers must
				// upper-case the code they look up.
				cacheService.put(tablecode.toUpperCase(), dicTableDTO);
			}
		}

	}

	/**
	 * Copies a fixed set of columns under upper-case keys; DATASYNC and HASTRIGGER are read with
	 * getInt, so a SQL NULL there becomes 0 by JDBC rules, while the other fields keep null as
	 * null.
	 */
	private DicTableDTO getTable(ResultSet rs) throws SQLException {
		DicTableDTO m = new DicTableDTO();
		m.put("YEAR", rs.getString("YEAR"));
		m.put("PROVINCE", rs.getString("PROVINCE"));
		m.put("TABLECODE", rs.getString("TABLECODE"));
		m.put("NAME", rs.getString("NAME"));
		m.put("REMARK", rs.getString("REMARK"));
		m.put("TABLETYPE", rs.getString("TABLETYPE"));
		m.put("VERSION", rs.getString("VERSION"));
		m.put("DBTABNAME", rs.getString("DBTABNAME"));
		m.put("APPID", rs.getString("APPID"));
		m.put("EXP", rs.getString("EXP"));
		m.put("TABLEPART", rs.getString("TABLEPART"));
		m.put("ISSHOW", rs.getString("ISSHOW"));
		m.put("DBIMPFLAG", rs.getString("DBIMPFLAG"));
		m.put("ISSYS", rs.getString("ISSYS"));
		m.put("ISUSES", rs.getString("ISUSES"));
		m.put("VIEWTABLENAME", rs.getString("VIEWTABLENAME"));
		m.put("STATUS", rs.getString("STATUS"));
		m.put("DATASYNC", rs.getInt("DATASYNC"));
		m.put("HASTRIGGER", rs.getInt("HASTRIGGER"));
		m.put("SYNCCLASSNAME", rs.getString("SYNCCLASSNAME"));
		return m;
	}

	/**
	 * Every column attribute, including DATALENGTH and SCALE, is read as a string, so numeric
	 * values reach the DTO in text form.
	 */
	private DicColumnDTO getColumn(ResultSet rs) throws SQLException {
		DicColumnDTO m = new DicColumnDTO();
		m.put("YEAR", rs.getString("YEAR"));
		m.put("PROVINCE", rs.getString("PROVINCE"));
		m.put("COLUMNID", rs.getString("COLUMNID"));
		m.put("COLUMNCODE", rs.getString("COLUMNCODE"));
		m.put("TABLECODE", rs.getString("TABLECODE"));
		m.put("NAME", rs.getString("NAME"));
		m.put("DATATYPE", rs.getString("DATATYPE"));
		m.put("DATALENGTH", rs.getString("DATALENGTH"));
		m.put("SCALE", rs.getString("SCALE"));
		m.put("VERSION", rs.getString("VERSION"));
		m.put("NULLABLE", rs.getString("NULLABLE"));
		m.put("DEFAULTVALUE", rs.getString("DEFAULTVALUE"));
		m.put("DEID", rs.getString("DEID"));
		m.put("CSID", rs.getString("CSID"));
		m.put("EXP", rs.getString("EXP"));
		m.put("ISSYS", rs.getString("ISSYS"));
		m.put("DBCOLUMNCODE", rs.getString("DBCOLUMNCODE"));
		m.put("ISUSES", rs.getString("ISUSES"));
		return m;
	}

	public CommonJdbcDaoSupport getDao() {
		return dao;
	}

	public void setDao(CommonJdbcDaoSupport dao) {
		this.dao = dao;
	}
}
