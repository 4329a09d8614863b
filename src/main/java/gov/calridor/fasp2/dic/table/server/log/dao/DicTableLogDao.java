/*
 * Keeps the change log of data-dictionary tables and columns, and manages the backup copies of
 * physical tables taken before structural changes. Log rows are read and written through the
 * inherited query/save helpers. Backups are made either through the injected DDL DAO
 * (copyXMLDictable) or with CREATE TABLE AS SELECT (copyDicTableAndColumn). Each backup is
 * recorded in FASP_T_DICTABLEUPSTORE, and the recover methods later use that record to find the
 * copy again. Cleanup works on two registries: FASP_T_DICTABLESTORE is pruned by recent log
 * activity, and FASP_T_DICTABLEUPSTORE by how many versions each application holds.
 */
package gov.calridor.fasp2.dic.table.server.log.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.enumclass.DataElementEnum;
import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.ddl.dao.DicTableDDLDao;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicColumnLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableLogDTO;
import gov.calridor.fasp2.dic.table.server.log.dto.DicTableStoreDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class DicTableLogDao extends Fasp2DaoSupport implements IDicTableLogDao{
	
	private static final String FASP_T_DICTABLELOG = "FASP_T_DICTABLELOG";
	private static final String FASP_T_DICCOLUMNLOG = "FASP_T_DICCOLUMNLOG";
	/**
	 * Registry of per-log backups, keyed by tablelogguid or collogguid and naming the original and
	 * the backup table; pruned by checkDicTableStoreSize.
	 */
	private static final String FASP_T_DICTABLESTORE = "FASP_T_DICTABLESTORE";     
	/**
	 * Registry of whole-table copies made by the copy methods, holding pretablename, opetablename,
	 * appid, guid and an optional version; the recover, clearTableStore and version methods read
	 * it.
	 */
	private static final String FASP_T_DICTABLEUPSTORE = "FASP_T_DICTABLEUPSTORE";   
	
	/**
	 * Must be injected before any copy or structural recover method runs, because those methods
	 * call it for type mapping, DDL, keys, indexes, triggers and views.
	 */
	private DicTableDDLDao ddlDao = null;
	
	public DicTableDDLDao getDdlDao() {
		return ddlDao;
	}

	public void setDdlDao(DicTableDDLDao ddlDao) {
		this.ddlDao = ddlDao;
	}

	@Override
	public void saveTableLog(DicTableDTO dicTableDTO) throws AppException {
		save(dicTableDTO, FASP_T_DICTABLELOG);
	}

	@Override
	public void saveColumnLog(DicColumnDTO dicColumnDTO) throws AppException {
		save(dicColumnDTO,FASP_T_DICCOLUMNLOG);
	}

	@Override
	public List<DicTableLogDTO> query(String tablecode, String preversion)
			throws AppException {
		// Both values are bound as parameters, so the result holds every table log row for that
		// table code and previous version; the list may be empty.
		return query(null, 
				" tablecode = ? and previousversion = ? ", FASP_T_DICTABLELOG
				, new Object[]{tablecode,preversion}, null, null, DicTableLogDTO.class);
	}

	@Override
	public List<DicColumnLogDTO> query(String tablecode, String columncode,
			String preversion) throws AppException {
		return query(null, 
				" tablecode = ? and columncode = ? and previousversion = ? ", FASP_T_DICCOLUMNLOG
				, new Object[]{tablecode,columncode,preversion}, null, null, DicColumnLogDTO.class);
	}


	@Override
	public List<DicTableLogDTO> queryAllDicTableLogs() throws AppException{
		return query(null, null, FASP_T_DICTABLELOG,null, null, DicTableLogDTO.class);
	}

	@Override
	public List<DicColumnLogDTO> queryAllDicColumnLogs() throws AppException{
		return query(null, null, FASP_T_DICCOLUMNLOG,null, null, DicColumnLogDTO.class);
	}

	public List<DicTableLogDTO> getDicTableLogByTablecode(String tabecode) throws AppException {
		return query(null, " tablecode = ? ", FASP_T_DICTABLELOG,
				new Object[]{tabecode}, null, null, DicTableLogDTO.class);
	}

	public List<DicColumnLogDTO> getDicColumnLogByTablecode(String tablecode, String columncode) throws AppException {
		return query(null, " tablecode = ? and columncode = ? ", FASP_T_DICCOLUMNLOG,
				new Object[]{tablecode,columncode}, null, null, DicColumnLogDTO.class);
	}

	
	
	@Override
	public DicTableLogDTO getDicTableLogByGuid(String guid) throws AppException {
		// Gives null both when nothing matches and when more than one row matches, so a duplicated
		// guid reads the same as a missing one.
		List<DicTableLogDTO> list = query(null, " guid = ? ", FASP_T_DICTABLELOG, new Object[]{guid}, null, null, DicTableLogDTO.class);
		if(list == null || list.isEmpty() || list.size() > 1) {
			return null;
		} else {
			return list.get(0);
		}
	}

	@Override
	public DicColumnLogDTO getDicColumnLogByGuid(String guid) throws AppException {
		List<DicColumnLogDTO> list = query(null, " guid = ? ", FASP_T_DICCOLUMNLOG, new Object[]{guid}, null, null, DicColumnLogDTO.class);
		if(list == null || list.isEmpty() || list.size() > 1) {
			return null;
		} else {
			return list.get(0);
		}
	}

	public List<DicTableLogDTO> getDicTableLogsByWhereSql(String wheresql) throws AppException{
		// Each call first prunes FASP_T_DICTABLESTORE, which can drop backup tables, so this read
		// has a side effect on the schema.
		checkDicTableStoreSize();
		// The caller's text becomes the where clause as it stands, with no bind parameters.
		List<DicTableLogDTO> list = query(null, wheresql, FASP_T_DICTABLELOG, null, null, null, DicTableLogDTO.class);
		return list; 
	}

	public List<DicTableLogDTO> getDefaultTableLogs(String sql) throws AppException {
		// Runs the caller's complete SQL and maps every row to a DicTableLogDTO; no pruning
		// happens here.
		List<DicTableLogDTO> logList=query(sql, getRowMapper(DicTableLogDTO.class, null));
		return logList; 
	}

	public List<DicColumnLogDTO> getDicColumnLogsByWhereSql(String wheresql) throws AppException{
		// Prunes the same way as the table-level variant before querying the column log.
		checkDicTableStoreSize();
		List<DicColumnLogDTO> list = query(null, wheresql, FASP_T_DICCOLUMNLOG, null, null, null, DicColumnLogDTO.class);
		return list; 
	}
	
	public List<DicColumnLogDTO> getDicColumnLogByTableLogGuid(String tablelogguid) throws AppException{
		List<DicColumnLogDTO> list = query(null, " tablelogguid = ? ", FASP_T_DICCOLUMNLOG, new Object[]{tablelogguid}, null, null, DicColumnLogDTO.class);
		return list;
	}
	 
	// 表的数据备份数据
	public DicTableStoreDTO getDicTableStoreByTableLogGuid(String tablelogguid) throws AppException{
		// Looks up the backup registry row for a table log entry, returning null unless exactly
		// one row matches.
		List<DicTableStoreDTO> list = query(null, " tablelogguid = ? ", FASP_T_DICTABLESTORE, new Object[]{tablelogguid}, null, null, 
				DicTableStoreDTO.class);
		if(list == null || list.isEmpty() || list.size() > 1) {
			return null;
		} else {
			return list.get(0);
		} 
	}
	
	// 字段的数据备份数据
	public DicTableStoreDTO getDicTableStoreByColLogGuid(String collogguid) throws AppException{
		// Same single-match rule as the lookup by table log guid, but keyed on the column log
		// guid.
		List<DicTableStoreDTO> list = query(null, " collogguid = ? ", FASP_T_DICTABLESTORE, new Object[]{collogguid}, null, null, DicTableStoreDTO.class);
		if(list == null || list.isEmpty() || list.size() > 1) {
			return null;
		} else {
			return list.get(0);
		} 
	}
	
	public boolean recoverTable(String tabName, String storeTabName) throws AppException {
		// SELECT * maps columns by position, so the backup table must have the same column count
		// and order as the target for this insert to work.
		String sql = new StringBuilder("insert into ").append(tabName).append(" ( select * from ").append(storeTabName).append(")").toString();
		super.execute(sql);
		return true;
	}

	/**
     * 描述：给表添加字段。
	 * @throws AppException 
     */
	public boolean addCol(String dbTableName,DicColumnDTO dicColumnDTO) throws AppException {
		// Builds an ALTER TABLE ... ADD statement; for example a CHAR column of length 50 gives
		// "alter table T add COL  VARCHAR2(50)".
		String dbColumnCode = dicColumnDTO.getDbcolumncode();
		StringBuffer sql = new StringBuffer();
		sql.append(" alter table ");
		sql.append(dbTableName);
		sql.append(" add ");
		sql.append(new StringBuilder(String.valueOf(dbColumnCode)).append(" ").toString());
		// This check runs after the table and column names have been appended, but before anything
		// is executed.
		if (dicColumnDTO.getDatatype() == null) {
			throw new DicTableAppException("11001009",dicColumnDTO.getDbcolumncode()+"datatype为null或空字符串");
		}
		// A zero length is rejected for every type, including CLOB and the date type, whose SQL
		// does not use the length.
		if (dicColumnDTO.getDatalength() == 0) {
			throw new DicTableAppException("11001075","datalength长度为0");
		}
		String dataType = dicColumnDTO.getDatatype().toString();
		if (DataElementEnum.DE_DATATYPE_CHAR.toString().equals(
				dataType)) {
			sql.append(new StringBuilder(" VARCHAR2(").append(dicColumnDTO.getDatalength()).append(")").toString());
		} else if (DataElementEnum.DE_DATATYPE_HCHAR.toString()
				.equals(dataType)) {
			sql.append(new StringBuilder(" CHAR(").append(dicColumnDTO.getDatalength()).append(")").toString());
		} else if (DataElementEnum.DE_DATATYPE_CLOB.toString().equals(dataType)) {
			sql.append(" CLOB ");
		} else if (DataElementEnum.DE_DATATYPE_NUM
				.toString().equals(dataType)) {
			// NUMBER with length 10 and scale 2 becomes NUMBER(10,2); a scale of 0 or less gives
			// NUMBER(10).
			String dataLength = String.valueOf(dicColumnDTO.getDatalength());
			if (dicColumnDTO.getScale() > 0) {
				dataLength = new StringBuilder(dataLength).append(",").append(dicColumnDTO.getScale()).toString();
			}
			sql.append(new StringBuilder(" NUMBER(").append(dataLength).append(")").toString());
		} else if (DataElementEnum.DE_DATATYPE_DATE.toString()
				.equals(dataType)) {
			// The date type is stored as a fixed VARCHAR2(17) whatever datalength holds.
			sql.append(" VARCHAR2(17)");
		}
		// A default is added only when a value is present.
		if (!DicUtil.checkIsNull(dicColumnDTO.getDefaultvalue())) {
			sql.append(" default ");
			// For datatype codes S, D, H and C the default is quoted with its single quotes
			// doubled; for N it is appended unquoted; any other code leaves "default" with no
			// value after it.
			if (dicColumnDTO.getDatatype().toString().equals("S")
					|| dicColumnDTO.getDatatype().toString().equals("D")
					|| dicColumnDTO.getDatatype().toString().equals("H")
					|| dicColumnDTO.getDatatype().toString().equals("C")) {
				sql.append(new StringBuilder(" '")
						.append(escapeLiteral(String.valueOf(dicColumnDTO.getDefaultvalue()))).append("'")
						.toString());
			} else if (dicColumnDTO.getDatatype().toString().equals("N")) {
				sql.append(dicColumnDTO.getDefaultvalue());
			}
		}
		String sqlStr = sql.toString();
		super.execute(sqlStr);
		return true;
	} 
	
	/**
     * 描述：将备份表中的对应字段数据恢复到新增字段中。
	 * @throws DicTableAppException 
     */
	public boolean recoverColDatas(DicTableDTO dicTableDTO, String columnName, String storeColumn, String storeTable) throws DicTableAppException {
		// Copies one column from the backup table into the live table through a correlated UPDATE
		// joined on the primary key; the EXISTS clause leaves rows that have no match in the
		// backup unchanged instead of setting them to null.
		String dbTabName = dicTableDTO.getDbtabname();
		// Only the first primary-key column returned by the catalogue query is used for the join.
		String tablekey = getPrimaryKey(dbTabName);
		StringBuffer sb = new StringBuffer();
		// 按主键关联字段，形如：
		//update fasp_t_fin_result t set t.a=(select a from zzzz t2 where t.guid=t2.guid) where exists (select 1
        //from zzzz t2 where t.guid=t2.guid) 
		sb.append(new StringBuilder("update ").append(dbTabName).toString());
		sb.append(new StringBuilder(" set ").append(columnName).toString());
		sb.append(new StringBuilder(" =(select ").append(storeColumn).toString());
		sb.append(new StringBuilder(" from ").append(storeTable).toString());
		sb.append(new StringBuilder(" where ").append(dbTabName).append(".").append(tablekey).append(" = ").append(storeTable).append(".").append(tablekey).append(" ) where exists (select 1 from ").append(storeTable).append(" where ").append(dbTabName).append(".").append(tablekey).append(" = ").append(storeTable).append(".").append(tablekey).append(")").toString());
		String sql = sb.toString();
		super.execute(sql);
		return true;
	}
	
	/**
     * 描述：获取表的主键。
     *
     * @param tablename
     * @return
	 * @throws DicTableAppException 
     */
	public String getPrimaryKey(String tablename) throws DicTableAppException {
		// Null or empty names are rejected before any SQL runs.
		if (DicUtil.checkIsNull(tablename)) {
			throw new DicTableAppException("11001007","dbtablename为null或空字符串");
		}

		// Reads ALL_CONSTRAINTS for the constraint of type 'P' on the upper-cased table name; the
		// name is escaped because it is put inside a quoted literal.
		String sql = new StringBuilder("SELECT A.COLUMN_NAME AS TABLEPK FROM ALL_CONS_COLUMNS A, ALL_CONSTRAINTS B WHERE A.CONSTRAINT_NAME = B.CONSTRAINT_NAME and b.table_name = UPPER('").append(escapeLiteral(tablename)).append("') ").append("and constraint_type = 'P'").toString();
		List<Map> tablekeyList = super.queryForList(sql);
		String primaryKey = null;
		if (tablekeyList.size() > 0) {
			// Only the first row is taken, so a composite key yields a single column name, and the
			// result is null when the table has no primary key.
			primaryKey = (String) tablekeyList.get(0).get("tablepk");
		}
		return primaryKey;
	}
	
	/**
     * 描述：复制表及表结构。
     *
     * @param dicTableDTO
     * @return
	 * @throws AppException 
     */
	public boolean copyXMLDictable(DicTableDTO dicTableDTO) throws AppException {
		// Same as the two-argument form with no version, so the registry row is saved without a
		// version.
		return copyXMLDictable(dicTableDTO,null);
	}
	
	/**
     * 描述：复制表及表结构，以及表的关联数据。
     *
     * @param dicTableDTO
     * @return
	 * @throws AppException 
     */
	public boolean copyXMLDictable(DicTableDTO dicTableDTO,String version) throws AppException {
		// Copies a table through the DDL DAO so the primary key is kept, fills it with the current
		// data, and registers the copy in FASP_T_DICTABLEUPSTORE.
		String dbTableName = dicTableDTO.getDbtabname();
		String newDbTabName = null;
		// Truncating to 19 characters plus "_UP" and at most two random digits keeps the new name
		// at 24 characters or fewer.
		if (dbTableName.length() < 19) {
			newDbTabName = new StringBuilder(dbTableName).append("_UP").append(new Random().nextInt(100)).toString();
		} else {
			newDbTabName = new StringBuilder(dbTableName.substring(0, 19)).append("_UP").append(new Random().nextInt(100)).toString();
		}
		isUniqueTable(newDbTabName);
		// isUniqueTable returns true when the name already exists, so the loop draws new digits
		// until the name is free; for example ABC_UP42 becomes ABC_UP plus a new 0-99 number.
		while (isUniqueTable(newDbTabName)) {
			newDbTabName = new StringBuilder(newDbTabName.substring(0, newDbTabName.length() - 2)).append(new Random().nextInt(100)).toString();
		}
		
		// Column metadata comes from user_tab_columns, with length and scale as strings and the
		// nullable flag turned into 0 or 1.
		String sql = new StringBuilder("select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable,char_length,data_precision from user_tab_columns where table_name=UPPER('").append(escapeLiteral(dbTableName)).append("')").toString();
		List<Map> sqlResult = super.queryForList(sql);
		List<DicColumnDTO> columnList = new ArrayList<DicColumnDTO>();
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < sqlResult.size(); i++) {
			DicColumnDTO columnDTO = new DicColumnDTO();
			Map m = sqlResult.get(i);

			// The Oracle type name is mapped to a DataElementEnum; the CHAR branch then reads
			// char_length, which counts characters rather than bytes.
			DataElementEnum datatype = ddlDao.getDataType((String) m.get("data_type"));
			// The comma list is built in catalogue order and reused later for both sides of the
			// INSERT ... SELECT.
			sb.append((String) m.get("column_name")).append(",");
			columnDTO.setColumncode((String) m.get("column_name"));
			columnDTO.setDbcolumncode((String) m.get("column_name"));
			if (datatype.equals(DataElementEnum.DE_DATATYPE_CHAR)) {
				BigDecimal datalength = (BigDecimal) m.get("char_length");
				columnDTO.setDatalength(datalength.intValue());
			} else if (datatype.equals(DataElementEnum.DE_DATATYPE_NUM)) {
				BigDecimal datalength = (BigDecimal) m.get("data_precision");
				columnDTO.setDatalength(datalength == null ? 38 : datalength.intValue()); // NUMBER/INTEGER without precision: 38 digits
			} else {
				columnDTO.setDatalength(Integer.parseInt((String) m.get("data_length")));
			}
			columnDTO.setScale(Integer.parseInt((String) m.get("data_scale")));
			// Every copied column is made nullable, so NOT NULL constraints are not carried over
			// to the copy.
			columnDTO.hasNullable(true);
			columnDTO.setDatatype(datatype);
			columnList.add(columnDTO);
		}
		// The rename is applied to the object returned by clone(), not to the reference the caller
		// passed in.
		dicTableDTO = (DicTableDTO) dicTableDTO.clone();
		dicTableDTO.setDbtabname(newDbTabName);
		// When the source has no columns, no table is created, yet a registry row naming the new
		// table is still saved below.
		if (columnList.size() > 0) {
			ddlDao.createTable(dicTableDTO, columnList);
			String tablekey = ddlDao.getPrimaryKey(dbTableName);
			if (!DicUtil.checkIsNull(tablekey)) {
				ddlDao.setPrimaryKey(newDbTabName, tablekey);
			}
			// deleteCharAt runs first inside the chain and removes the trailing comma from sb
			// itself, so the later sb.toString() also has no trailing comma.
			sql = new StringBuilder("insert into ").append(newDbTabName).append("(").append(sb.deleteCharAt(sb.length() - 1)).append(") select ").append(sb.toString()).append(" from ").append(dbTableName).toString();
			super.execute(sql);
		}
		
		// 记录表
		Map<String, Object> map = new HashMap();
		// 表编号
		map.put("tablecode", dicTableDTO.getTablecode());
		// 原表名
		map.put("pretablename", dbTableName);
		// 新表名
		map.put("opetablename", newDbTabName);
		// 应用编号
		map.put("appid", dicTableDTO.getAppid());
		// 操作时间
		map.put("operationtime", StringUtil.getSysDBDate());
		// GUID
		dicTableDTO = (DicTableDTO) dicTableDTO.clone();
		// The guid is taken from a further clone of the DTO.
		map.put("guid", dicTableDTO.loadSysGuid8());
		if (!DicUtil.checkIsNull(version)) {
			// 版本
			map.put("version", version);
		}
		// 保存备份记录
		super.save(map, FASP_T_DICTABLEUPSTORE);
		return true;
	}
	
	/**
     * 描述：复制表及表结构。
     *
     * @param dicTableDTO
     * @return
	 * @throws AppException 
     */
	public boolean copyDicTableAndColumn(DicTableDTO dicTableDTO) throws AppException {
		// Same as the two-argument form with no version.
		return copyDicTableAndColumn(dicTableDTO,null);
	}
	
	/**
     * 描述：复制表及表结构，以及表的关联数据。
     *
     * @param dicTableDTO
     * @return
	 * @throws AppException 
     */
	public boolean copyDicTableAndColumn(DicTableDTO dicTableDTO,String version) throws AppException {
		// Copies structure and data in one CREATE TABLE AS SELECT, which does not copy the primary
		// key, indexes or triggers; the copy is still recorded in FASP_T_DICTABLEUPSTORE.
		String dbTableName = dicTableDTO.getDbtabname();
		String newDbTabName = null;
		// This variant keeps up to 21 characters, so the name is at most 26 characters long.
		if (dbTableName.length() < 21) {
			newDbTabName = new StringBuilder(dbTableName).append("_UP").append(new Random().nextInt(100)).toString();
		} else {
			newDbTabName = new StringBuilder(dbTableName.substring(0, 21)).append("_UP").append(new Random().nextInt(100)).toString();
		}
		while (isUniqueTable(newDbTabName)) {
			newDbTabName = new StringBuilder(newDbTabName.substring(0, newDbTabName.length() - 2)).append(new Random().nextInt(100)).toString();
		}
		String sql = new StringBuilder("select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable,char_length,data_precision from user_tab_columns where table_name=UPPER('").append(escapeLiteral(dbTableName)).append("')").toString();
		List<Map> sqlResult = super.queryForList(sql);
		List<DicColumnDTO> columnList = new ArrayList<DicColumnDTO>();
		
		StringBuffer sb = new StringBuffer();
		if (sqlResult.size() > 0) {
			for (int i = 0; i < sqlResult.size(); i++) {
				DicColumnDTO columnDTO = new DicColumnDTO();
				Map m = sqlResult.get(i);

				DataElementEnum datatype = ddlDao.getDataType((String) m.get("data_type"));
				sb.append((String) m.get("column_name")).append(",");
				columnDTO.setColumncode((String) m.get("column_name"));
				columnDTO.setDbcolumncode((String) m.get("column_name"));
				if (datatype.equals(DataElementEnum.DE_DATATYPE_CHAR)) {
					BigDecimal datalength = (BigDecimal) m.get("char_length");
					columnDTO.setDatalength(datalength.intValue());
				} else if (datatype.equals(DataElementEnum.DE_DATATYPE_NUM)) {
					BigDecimal datalength = (BigDecimal) m.get("data_precision");
					columnDTO.setDatalength(datalength == null ? 38 : datalength.intValue()); // NUMBER/INTEGER without precision: 38 digits
				} else {
					columnDTO.setDatalength(Integer.parseInt((String) m.get("data_length")));
				}
				columnDTO.setScale(Integer.parseInt((String) m.get("data_scale")));
				columnDTO.hasNullable(true);
				columnDTO.setDatatype(datatype);
				columnList.add(columnDTO);
			}
			// The copy lists the source's columns explicitly and is created only when the source
			// has at least one column.
			sql = new StringBuilder(" create table ").append(newDbTabName).append(" as select ").append(sb.deleteCharAt(sb.length() - 1)).append(" from ").append(dbTableName).toString();
			super.execute(sql);
		}
		
		Map<String, Object> map = new HashMap();
		map.put("tablecode", dicTableDTO.getTablecode());
		map.put("pretablename", dbTableName);
		map.put("opetablename", newDbTabName);
		map.put("appid", dicTableDTO.getAppid());
		map.put("operationtime", StringUtil.getSysDBDate());
		dicTableDTO = (DicTableDTO) dicTableDTO.clone();
		map.put("guid", dicTableDTO.loadSysGuid8());
		if (!DicUtil.checkIsNull(version)) {
			map.put("version", version);
		}
		
		super.save(map, FASP_T_DICTABLEUPSTORE);
		return true;
	}

	/**
     * 描述：从备份表恢复表数据。
     *
     * @param dicTableDTO
     * @return
	 * @throws AppException 
     */
	public boolean recoverDatas(DicTableDTO dicTableDTO) throws AppException {
		// Replaces all rows of the live table with the rows of its registered copy.
		String tablecode = dicTableDTO.getTablecode();
		String dbTableName = dicTableDTO.getDbtabname();
		String sql = new StringBuilder("select * from fasp_t_dictableupstore t where t.tablecode = '").append(escapeLiteral(tablecode)).append("'").toString();
		List sqlList = super.queryForList(sql);
		// Unless the table code has exactly one registry row, the method returns false and changes
		// nothing.
		if (sqlList == null || sqlList.isEmpty() || sqlList.size() > 1) {
			return false;
		} else {
			Map map = (Map) sqlList.get(0);
			String storeTableName = (String) map.get("opetablename");
			// Every existing row is deleted before the copy is read back, so an insert that fails
			// afterwards leaves the table empty.
			sql = new StringBuilder(" delete from  ").append(dbTableName).toString();
			super.execute(sql);
			// Column names are read from the backup table, so each one must also exist in the live
			// table.
			sql = new StringBuilder("select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable,char_length,data_precision from user_tab_columns where table_name=UPPER('").append(escapeLiteral(storeTableName)).append("')").toString();
			List<Map> sqlResult = super.queryForList(sql);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sqlResult.size(); i++) {
				Map m = sqlResult.get(i);
				sb.append((String) m.get("column_name")).append(",");
			}
			// As in the copy methods, deleteCharAt trims sb in place, so both column lists are
			// written without a trailing comma.
			sql = new StringBuilder(" insert into ").append(dbTableName).append("(").append(sb.deleteCharAt(sb.length() - 1)).append(") select ").append(sb.toString()).append(" from ").append(storeTableName).toString();
			super.execute(sql);
			return true;
		}
	}

	/**
     * 描述：从指定版本的备份表恢复表数据。
     *
     * @param dicTableDTO
     * @param version
     * @return
	 * @throws AppException 
     */
	public boolean recoverDatas(DicTableDTO dicTableDTO, String version) throws AppException {
		// Unlike the single-argument form, several registry rows for the same code and version are
		// accepted, and only the first one returned is used.
		String tablecode = dicTableDTO.getTablecode();
		String dbTableName = dicTableDTO.getDbtabname();
		String sql = new StringBuilder("select * from fasp_t_dictableupstore t where t.tablecode = '").append(escapeLiteral(tablecode)).append("' and t.version = '").append(escapeLiteral(version)).append("'").toString();
		List sqlList = super.queryForList(sql);
		if (sqlList == null || sqlList.isEmpty()) {
			return false;
		} else {
			Map map = (Map) sqlList.get(0);
			String storeTableName = (String) map.get("opetablename");
			sql = new StringBuilder(" delete from  ").append(dbTableName).toString();
			super.execute(sql);
			sql = new StringBuilder("select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable,char_length,data_precision from user_tab_columns where table_name=UPPER('").append(escapeLiteral(storeTableName)).append("')").toString();
			List<Map> sqlResult = super.queryForList(sql);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sqlResult.size(); i++) {
				Map m = sqlResult.get(i);
				sb.append((String) m.get("column_name")).append(",");
			}
			sql = new StringBuilder(" insert into ").append(dbTableName).append("(").append(sb.deleteCharAt(sb.length() - 1)).append(") select ").append(sb.toString()).append(" from ").append(storeTableName).toString();
			super.execute(sql);
			return true;
		}
	}
	
	/**
     * 描述：从备份表恢复表结构及数据。
     *
     * @param dicTableDTO
     * @return
	 * @throws AppException 
     */
	public boolean recoverTableAndDatas(DicTableDTO dicTableDTO) throws AppException {
		return recoverTableAndDatas(dicTableDTO, null);
	}
	
	/**
     * 描述：从备份表恢复表结构、索引、主键、数据、触发器及视图。
     *
     * @param dicTableDTO
     * @param verison
     * @return
	 * @throws AppException 
     */
	public boolean recoverTableAndDatas(DicTableDTO dicTableDTO, String verison) throws AppException {
		// Rebuilds the live table from its registered copy in a fixed order: capture the metadata,
		// drop the table, recreate it, then restore the indexes, primary key, data, trigger and
		// view.
		String tablecode = dicTableDTO.getTablecode();
		String dbTableName = dicTableDTO.getDbtabname();
		String sql = null;
		// A null version selects every registry row for the table code; in both cases only the
		// first row is used.
		if (verison != null) {
			sql = new StringBuilder("select * from fasp_t_dictableupstore t where t.tablecode = '").append(escapeLiteral(tablecode)).append("' and t.version = '").append(escapeLiteral(verison)).append("'").toString();
		} else {
			sql = new StringBuilder("select * from fasp_t_dictableupstore t where t.tablecode = '").append(escapeLiteral(tablecode)).append("'").toString();
		}
		List sqlList = super.queryForList(sql);
		if (sqlList == null || sqlList.isEmpty()) {
			return false;
		} else {
			Map map = (Map) sqlList.get(0);
			String storeTableName = (String) map.get("opetablename");
			
			sql = new StringBuilder("select column_name,data_type,to_char(data_length) data_length,to_char(nvl(data_scale,0)) data_scale,decode(nullable,'Y',0,'N',1) nullable,char_length,data_precision from user_tab_columns where table_name=UPPER('").append(escapeLiteral(storeTableName)).append("')").toString();
			List<Map> sqlResult = super.queryForList(sql);
			List<DicColumnDTO> columnList = new ArrayList<DicColumnDTO>();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < sqlResult.size(); i ++) {
				DicColumnDTO columnDTO = new DicColumnDTO();
				Map m = sqlResult.get(i);
			
				DataElementEnum datatype = ddlDao.getDataType((String) m.get("data_type"));
				sb.append((String) m.get("column_name")).append(",");
				columnDTO.setColumncode((String) m.get("column_name"));
				columnDTO.setDbcolumncode((String) m.get("column_name"));
				if (datatype.equals(DataElementEnum.DE_DATATYPE_CHAR)) {
					BigDecimal datalength = (BigDecimal) m.get("char_length");
					columnDTO.setDatalength(datalength.intValue());
				} else if (datatype.equals(DataElementEnum.DE_DATATYPE_NUM)) {
					BigDecimal datalength = (BigDecimal) m.get("data_precision");
					columnDTO.setDatalength(datalength == null ? 38 : datalength.intValue()); // NUMBER/INTEGER without precision: 38 digits
				} else {
					columnDTO.setDatalength(Integer.parseInt((String) m.get("data_length")));
				}
				columnDTO.setScale(Integer.parseInt((String) m.get("data_scale")));
				columnDTO.hasNullable(true);
				columnDTO.setDatatype(datatype);
				columnList.add(columnDTO);
			}
			// When the copy no longer exists or has no columns, the method returns false before
			// anything is dropped.
			if (columnList.isEmpty()) {
				return false;
			}
			
			// The trigger name follows the TRI_ prefix plus the table name, and the trigger is
			// removed before the table is dropped.
			if (ddlDao.hasTrigger(new StringBuilder("TRI_").append(dbTableName).toString())) {
				ddlDao.deleteTrigger(new StringBuilder("TRI_").append(dbTableName).toString());
			}
			
			// Index names, index columns and the primary key must be read before the DROP, because
			// dropping the table removes them from the catalogue.
			sql = new StringBuilder("select distinct index_name from user_ind_columns where table_name = upper('").append(escapeLiteral(dbTableName)).append("')").toString();
			List<Map> indexNameList = super.queryForList(sql);
			sql = new StringBuilder("select index_name,column_name from user_ind_columns where table_name=upper('").append(escapeLiteral(dbTableName)).append("') order by index_name").toString();
			List<Map> indexList = super.queryForList(sql);
			
			String tableKey = ddlDao.getPrimaryKey(dbTableName);
			
			sql = new StringBuilder(" drop table  ").append(dbTableName).toString();
			super.execute(sql);
			// The new table takes its column definitions from the backup copy, all nullable, and
			// keeps the live table's name and settings from the passed DTO.
			ddlDao.createTable(dicTableDTO, columnList);
			
			/**
			 * 创建索引
			 */
			for (int j = 0; j < indexNameList.size(); j ++)  {
				Map m1 = indexNameList.get(j);
				String indexName = (String) m1.get("index_name");
				List<String> columnCodes = new ArrayList<String>();
				// Collects the columns of the current index by scanning the full index/column list
				// for matching index names.
				for (int i = 0; i < indexList.size(); i++) {
					Map m = indexList.get(i);
					if (indexName.equals((String) m.get("index_name"))) {
						columnCodes.add((String) m.get("column_name"));
					}
				}
				dicTableDTO = (DicTableDTO) dicTableDTO.clone();
				dicTableDTO.setIndexName(indexName);
				ddlDao.createIndex(dicTableDTO, columnCodes);
			}
			
			/**
			 * 创建主键
			 */
			if (!DicUtil.checkIsNull(tableKey)) {
				// The primary key is added after the indexes and before any data is loaded.
				ddlDao.setPrimaryKey(dbTableName, tableKey);
			}
			
			/**
			 * 恢复数据
			 */
			sql = new StringBuilder("insert into ").append(dbTableName).append("(").append(sb.deleteCharAt(sb.length() - 1)).append(") select ").append(sb.toString()).append(" from ").append(storeTableName).toString();
			super.execute(sql);
			
			/**
			 * 创建触发器
			 */
			dicTableDTO = (DicTableDTO) dicTableDTO.clone();
			// The trigger is created on a clone flagged with hasTrigger 1, whether or not the
			// table had a trigger before.
			dicTableDTO.setHasTrigger(1);
			ddlDao.createTrigger(dicTableDTO);
			
			/**
			 * 是否有视图
			 */
			if (dicTableDTO.getTabletype().equals(TableTypeEnum.TABLETYPE_UNVIEW)
					&& !dicTableDTO.getTablepart().equals(TablePartEnum.NOPATITION)) {
				dicTableDTO.setDbtabname(dbTableName);
				ddlDao.createView(dicTableDTO, columnList);
			}
			
			return true;
		}
	}
	
	/**
     * 描述：移除复制表及其它相关操作，只要表约定不变。
     *
     * @param tablecode
     * @return
	 * @throws AppException 
     */
	public boolean clearTableStore(String tablecode) throws AppException {
		// Works only when the table code has exactly one registry row; otherwise it returns false
		// and drops nothing.
		String sql = new StringBuilder("select tablecode,pretablename,opetablename,appid,version from fasp_t_dictableupstore t where t.tablecode = '").append(escapeLiteral(tablecode)).append("'").toString();
		List sqlList = super.queryForList(sql);
		if (sqlList == null || sqlList.isEmpty() || sqlList.size() > 1) {
			return false;
		} else {
			Map map = (Map) sqlList.get(0);
			String storeTableName = (String) map.get("opetablename");
			// The copy is dropped before its registry row is deleted, so a failing DROP leaves the
			// row in place.
			sql = new StringBuilder(" drop table ").append(storeTableName).toString();
			super.execute(sql);
			sql = new StringBuilder(" delete from fasp_t_dictableupstore  where tablecode = '").append(escapeLiteral(tablecode)).append("'").toString();
			super.execute(sql);
			return true;
		}
	}
	
	/**
     * 描述：清空所有备份表
     *
     * @return
	 * @throws AppException 
     */
	public boolean clearTableStore() throws AppException {
		// Drops every registered copy that still exists, then empties the whole registry.
		String sql = " select tablecode,pretablename,opetablename from fasp_t_dictableupstore ";
		List sqlList = super.queryForList(sql);
		if ((sqlList == null) || (sqlList.isEmpty()) || (sqlList.size() <= 0)) {
			// 没有备份表
		} else {
			for (int i = 0; i < sqlList.size(); i++) { 
				Map map = (Map) sqlList.get(i);
				String tablecode = (String) map.get("tablecode");
				String opeTableName = (String) map.get("opetablename");
				// 查看表是否存在
				String querySql = new StringBuilder(" select * from user_tables t where t.table_name = '").append(escapeLiteral(opeTableName)).append("' ").toString();
				List queryList = super.queryForList(querySql);
				if (queryList.size() > 0) {
					sql = new StringBuilder(" drop table ").append(opeTableName).toString();
					super.execute(sql);
				}
			}
		}
		// All registry rows are deleted even when some copies were not found and so were not
		// dropped.
		sql = " delete from fasp_t_dictableupstore ";
		super.execute(sql);
		return true;
	}
	
	//==================================================================== 
	/** 
	* @方法描述：只保留最近操作过的表的备份，清理其余表的备份
	* @throws AppException
	*/ 	
	public void checkDicTableStoreSize() throws AppException {
		// 表级
		String sql = " select distinct a.dbtabname from (select t.* from fasp_t_dictablelog t where t.operation = '3' order by t.operationtime desc) a where rownum <= 10 ";
		// The keep-list starts with the distinct table names among the ten newest table-log rows
		// with operation '3'; rownum is applied after the inner ORDER BY, so those ten are the
		// newest by operationtime.
		List dbTableNameList = super.queryForList(sql);
		List<String> tableNameList = new ArrayList<String>();
		for (int i = 0; i < dbTableNameList.size(); i++) {
			Map map = (Map) dbTableNameList.get(i);
			String dbTableName = (String) map.get("dbtabname");
			tableNameList.add(dbTableName); 
		} 
		// 字段级 
		sql = "select distinct a.tablecode from (select * from fasp_t_diccolumnlog t where t.operation = '3' and t.tablelogguid = '0' order by t.operationtime desc) a where rownum <= 10";
		// Adds the tables behind the ten newest matching column-log rows, mapping each table code
		// to a name through FASP_T_DICTABLESTORE; a code with no entry adds null to the list.
		List tablecodeList = super.queryForList(sql);
		for (int i = 0; i < tablecodeList.size(); i ++) {
			Map map = (Map) tablecodeList.get(i);
			String tablecode = (String) map.get("tablecode");
			String dbTableName = getDbTableName(tablecode);
			if (!tableNameList.contains(dbTableName)) {
				tableNameList.add(dbTableName);
			}
		}
		// Any registry row whose original table is not on the keep-list is deleted, together with
		// its backup table.
		sql = " select pretablename,guid,afteropetablename from fasp_t_dictablestore ";
		List preTableList = super.queryForList(sql);
		for (int i = 0; i < preTableList.size(); i++) {
			Map map = (Map) preTableList.get(i);
			String tableName = (String) map.get("pretablename");
			String guid = (String) map.get("guid");
			String afTableName = (String) map.get("afteropetablename");
			if (!tableNameList.contains(tableName)) { 
				deleteDicTableStoreByGuid(guid, afTableName);
			}
		}
	}
	/** 
	* @方法描述：根据表编号在fasp_t_dictablestore表中获取原始表名
	* @param String tablecode
	* @return String 原始表名
	* @throws AppException
	*/ 	
	public String getDbTableName(String tablecode) throws AppException {
		// Null or empty codes throw; otherwise the pretablename of the first matching row is
		// returned, or null when there is none.
		if (DicUtil.checkIsNull(tablecode)) {
			throw new DicTableAppException();
		}
		String dbTableName = null;
		String sql = new StringBuilder(" select pretablename from fasp_t_dictablestore where tablecode = '").append(escapeLiteral(tablecode)).append("'").toString();
		List tableNameList = super.queryForList(sql);
		if (tableNameList.isEmpty() || tableNameList.size() == 0) {
			return null;
		} else {
			Map map = (Map) tableNameList.get(0);
			dbTableName = (String) map.get("pretablename");
			return dbTableName;
		}
	}
	/** 
	* @方法描述：根据guid在fasp_t_dictablestore中删除对应的备份记录，并删除存在的备份表
	* @param String guid
	* @param String afTableName
	* @return : boolean
	* @throws AppException
	*/ 	
	public boolean deleteDicTableStoreByGuid(String guid, String afTableName) throws AppException {
		// A null or empty guid throws before anything is dropped.
		if (DicUtil.checkIsNull(guid)) {
			throw new DicTableAppException();
		}
		String sql = null;
		// The backup table is dropped only when it exists, so rows whose table is already gone are
		// still removed.
		if (isUniqueTable(afTableName)) {
			sql = new StringBuilder(" drop table ").append(afTableName).toString();
			super.execute(sql);
		}
		sql = new StringBuilder(" delete from fasp_t_dictablestore where guid = '").append(escapeLiteral(guid)).append("'").toString();
		super.execute(sql);
		return true;
	}
	
	//备份表的版本控制
	/**
	 * @Description: 每个应用的备份记录超过4个版本时，依次清理最旧的版本
	 * @param appid
	 * @param version
	 * @throws AppException 
	*/
	public void checkVersionByAppid(String appid, String version) throws AppException {
		// count(version) ignores null versions, so unversioned copies do not count toward the
		// limit of four.
		String sql = new StringBuilder("select count(version) from FASP_T_DICTABLEUPSTORE where appid = '").append(escapeLiteral(appid)).append("'").toString();
		int count = super.queryForInt(sql);
		// Removes the oldest version until at most four remain; for example versions v1 to v6 lose
		// v1 and then v2, leaving four.
		while (count > 4) {
			cleanVersion(appid);
			count = super.queryForInt(sql);
		}
	}
	
	/**
	 * Deletes every registry row of the smallest non-null version for the application, first
	 * dropping each of its backup tables that still exists; when no versioned row exists it does
	 * nothing.
	 */
	private boolean cleanVersion(String appid) throws AppException {
		String sql = new StringBuilder("select min(version) as version from FASP_T_DICTABLEUPSTORE where appid = '").append(escapeLiteral(appid)).append("'  and version is not null").toString();
		String minversion = null;
		List<Object> versionList = super.queryForList(sql);
		// MIN without GROUP BY returns one row even with no matches, and its version is then null,
		// which skips the cleanup.
		if (!versionList.isEmpty() && versionList.size() > 0) {
			Map map = (Map) versionList.get(0);
			minversion = (String) map.get("version");
		}
		
		if (minversion != null) {
			List<Map> storeList = super.queryForList(" select opetablename from FASP_T_DICTABLEUPSTORE where appid = ? and version = ? ", new Object[]{appid, minversion});
			for (Map m : storeList) {
				String opeTableName = (String) m.get("opetablename");
				if (opeTableName != null && isUniqueTable(opeTableName)) {
					super.execute(new StringBuilder(" drop table ").append(opeTableName).toString());
				}
			}
			sql = new StringBuilder(" delete from FASP_T_DICTABLEUPSTORE where appid = '").append(escapeLiteral(appid)).append("' and version = '").append(escapeLiteral(minversion)).append("' ").toString();
			super.execute(sql);
		}
		return true;
	}
	
	// 判断表是否已存在
	public boolean isUniqueTable(String tableName) throws AppException {
		// Returns true when a table of that name, upper-cased, exists in the current schema, so
		// callers treat true as "name already taken".
		String sql = new StringBuilder("select count(1) from user_tables where table_name = upper('").append(escapeLiteral(tableName)).append("')").toString();
		int tablecount = super.queryForInt(sql);
		if (tablecount > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	// 转义SQL字符串常量中的单引号
	private static String escapeLiteral(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, for example
		// it's becomes it''s; null passes through and is then appended as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * @Description: 判断版本是否存在
	 * @param version
	 * @param appid
	 * @return
	 * @throws AppException 
	*/
	public boolean isContainVersion(String version, String appid) throws AppException {
		// True when the application has at least one registry row carrying that exact version.
		String sql = new StringBuilder(" select count(version) from FASP_T_DICTABLEUPSTORE where appid = '").append(escapeLiteral(appid)).append("' and version = '").append(escapeLiteral(version)).append("' ").toString();
		int count = super.queryForInt(sql); 
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	
}
