/*
 * Data access for the dictionary's table and column definitions in t_dictable and t_diccolumn,
 * mixing Hibernate mapping with raw SQL. loadData reads both tables and puts three entries into
 * the T_DICTABLE cache: the table list, a map from table code to TableDTO, and a map from
 * upper-cased "TABLE.COLUMN" to ColumnDTO. Each column in that map is linked back to its table.
 * Cached finders call loadData when their entry is missing, and refreshCache drops all three
 * entries so the next finder reloads them; both lock on this DAO instance. Other methods write
 * through Hibernate, run direct JDBC statements, or read Oracle's user_* catalog views.
 */
package gov.calridor.fasp.dic.table.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 表管理模块的数据访问类
 */

public class TableDAO
    extends CommonHibernateDAOSupport implements ITableDAO {

  // 基础表码表的名称
  private static final String T_DICTABLE = "T_DICTABLE";
  // 所有表 Key
  private static final String TABLE_CACHE_KEY_MAP = "TABLE_CACHE_KEY_MAP";
  // 基础表码表结果放到缓存中的Key值
  private static final String TABLE_CACHE_KEY_LIST = "dic.TableDTO.List";
  // 所有列 Key
  private static final String COLUMN_CACHE_KEY_MAP = "COLUMN_CACHE_KEY_MAP";

  public void initCache() throws AppException {
      // Eager load; loadData leaves the cache alone when all three entries already exist.
      loadData();
  }


  public void refreshCache() {
    ICache cache2 = getCacheByTablecode(T_DICTABLE);
    List list = (List) cache2.get(TABLE_CACHE_KEY_LIST);
    // Locks the same monitor as the synchronized loadData, so a reload cannot interleave with the
    // eviction and removal below.
    synchronized (this) {
      if (list != null) {
        Iterator ir = list.iterator();
        while (ir.hasNext()) {
          Object tableDTO = ir.next();
          // Detaches each cached TableDTO from the Hibernate session, so a later load reads the
          // row again instead of reusing the session's instance.
          this.getHibernateTemplate().evict(tableDTO);
        }
      }
      // All three entries are removed together; loadData rebuilds the whole set if any one of them
      // is absent.
      cache2.remove(TABLE_CACHE_KEY_LIST);
      cache2.remove(TABLE_CACHE_KEY_MAP);
      cache2.remove(COLUMN_CACHE_KEY_MAP);
    }
  }

  public List findAllTable() {
    this.clear();
    // Bypasses the cache and reads t_dictable through Hibernate, ordered by table code.
    return this.getHibernateTemplate().find("from TableDTO t order by t.tablecode asc");
  }
  
  public List findAllCachedTable() {
    List arrTables = (List)getCacheByTablecode(T_DICTABLE).get(TABLE_CACHE_KEY_LIST);
    // Only the list entry is checked here; a null list triggers the full rebuild.
    if (arrTables == null) {
    	arrTables = loadData();
    }
    return arrTables;
  }
  /**
   * Synchronized, with the cache re-checked inside, so threads that all saw a missing entry run
   * the queries once and the later ones find the entries filled.
   */
  private synchronized List loadData() {
	  ICache oscache = getCacheByTablecode(T_DICTABLE);
	    List arrTables = (List)oscache.get(TABLE_CACHE_KEY_LIST);
	    // Rebuilds when any of the three entries is missing, so they are always replaced together
	    // from one read.
	    if ((arrTables == null || oscache.get(TABLE_CACHE_KEY_MAP) == null || oscache.get(COLUMN_CACHE_KEY_MAP)==null)) {
	      arrTables = this.executeQuery("select * from t_dictable", null, new TableDTO());
	      // A null condition reads every row of t_diccolumn, grouped into sets keyed by
	      // upper-cased table code.
	      Map hmColumnByTable = findColumnMap(null);
	      HashMap hmTable = new HashMap();
	      HashMap hmColumn = new HashMap();
	      for (int i = 0; i < arrTables.size(); i++) {
	        TableDTO aTable = (TableDTO) arrTables.get(i);
	        // Looks up by upper-cased code because findColumnMap keys that way; for example, table
	        // code 'tBudget' finds the set stored under 'TBUDGET'.
	        Set columns = (Set) hmColumnByTable.get(aTable.getTablecode().toUpperCase());
	        if (columns == null) {
	          // Tables with no columns get an empty set, so the loop below and later callers never
	          // see null.
	          aTable.setColumns(new HashSet());
	        }else{
	          aTable.setColumns(columns);
	        }
	        hmTable.put(aTable.getTablecode(), aTable);
	        Iterator it = aTable.getColumns().iterator();
	        while (it.hasNext()) {
	          ColumnDTO column = (ColumnDTO)it.next();
	          // The back-reference lets a column found in the column map reach its owning table.
	          column.setTable(aTable);
	          // Key example: table code 'T_A' and column 'id' give 'T_A.ID' after upper-casing.
	          String key = column.getTablecode() + "." + column.getColumncode();
	          key = key.toUpperCase();
	          hmColumn.put(key, column);
	        }
	      }
	      oscache.put(TABLE_CACHE_KEY_MAP, hmTable);
	      oscache.put(COLUMN_CACHE_KEY_MAP, hmColumn);
	      oscache.put(TABLE_CACHE_KEY_LIST, arrTables);
	    }
	    return arrTables;
  }
  
  /**
   * Uncached lookup. It builds one IN condition from the given codes and applies the same text to
   * both t_dictable and t_diccolumn. It returns a map from each table code as stored to its
   * TableDTO with columns attached. Null or empty codes read every table.
   */
  public Map findTableMap(Set tableCodes) {
      StringBuffer sql = new StringBuffer("select * from t_dictable ");
      StringBuffer condition = new StringBuffer("");
      if (tableCodes != null && tableCodes.size()>0) {
    	  sql.append(" where ");
    	  // A fixed first literal opens the list, so every code below can be appended with a
    	  // leading comma and no first-element case is needed.
    	  condition.append(" tablecode in('\uff03\uffe5\uff05\uffe5\uff03'");
    	  Iterator iter = tableCodes.iterator();
    	  while(iter.hasNext()) {
    		  String tableCode = (String)iter.next();
    		  condition.append(",");
    		  // Single quotes are doubled so each code stays inside its SQL literal; for example,
    		  // O'K becomes 'O''K'.
    		  condition.append("'" + String.valueOf(tableCode).replace("'", "''") + "'");
    	  }
    	  condition.append(")");
      }
	  List arrTables = this.executeQuery(sql.append(condition).toString(), null, new TableDTO());
      // With no codes the condition is empty, so all columns are read as well.
      Map hmColumnByTable = findColumnMap(condition.toString());
      HashMap hmTable = new HashMap();
      for (int i = 0; i < arrTables.size(); i++) {
        TableDTO aTable = (TableDTO) arrTables.get(i);
        Set columns = (Set) hmColumnByTable.get(aTable.getTablecode().toUpperCase());
        if (columns == null) {
          aTable.setColumns(new HashSet());
        }else{
          aTable.setColumns(columns);
        }
        hmTable.put(aTable.getTablecode(), aTable);
      }
      return hmTable;
  }

  /**
   * Groups t_diccolumn rows into one HashSet per upper-cased table code. The condition is raw SQL
   * appended after where; null or empty means no filter.
   */
  private Map findColumnMap(String condition) {
	  StringBuffer sql = new StringBuffer("select * from " + "t_diccolumn" + " ");
	  if (condition != null && !condition.equals("")) {
		  sql.append(" where ");
		  sql.append(condition);
	  }
      Map result = new HashMap();
      List arrColumns = this.executeQuery(sql.toString(), null, new ColumnDTO());
      Iterator iter = arrColumns.iterator();
      while (iter.hasNext()) {
        ColumnDTO columnDTO = (ColumnDTO)iter.next();
        if (result.get(columnDTO.getTablecode().toUpperCase()) == null) {
          result.put(columnDTO.getTablecode().toUpperCase(), new HashSet());
        }
        ((Set)result.get(columnDTO.getTablecode().toUpperCase())).add(columnDTO);
      }
      return result;
  }

  public List findTableByTableClass(int tableClass) {
    List returnList = new ArrayList();
    TableDTO findResultDTO = null;
    // Linear scan of the cached list. The returned list is new and empty when nothing matches, but
    // it holds the same TableDTO objects as the cached list.
    List allTable = findAllCachedTable();
    int iSize = allTable.size();
    for (int i = 0; i < iSize; i++) {
      findResultDTO = (TableDTO) allTable.get(i);

      if (findResultDTO.getTableclass() == tableClass) {
        returnList.add(findResultDTO);
      }
    }
    return returnList;

  }

  public List createTable(List tables) {
    this.clear();
    this.saveAll(tables);
    // Flushes so the saves are sent before returning. The cache entries are not touched, so cached
    // finders keep their data until refreshCache.
    this.getHibernateTemplate().flush();
    return tables;
  }

  public List updateTable(List tables) {
    List retuLi = new ArrayList();

    int iSize = tables.size();
    // The session is cleared once before the loop, so update can attach each DTO without clashing
    // with an instance already held for the same id.
    this.getHibernateTemplate().clear();
    for (int i = 0; i < iSize; i++) {
      TableDTO dto = (TableDTO) tables.get(i);
      this.getHibernateTemplate().update(dto);
      // Flushed per row, so if a later row fails, the earlier rows' updates have already been
      // issued in this transaction.
      this.getHibernateTemplate().flush();
      retuLi.add(dto);
    }
    return retuLi;
  }
  
  /**
   * Changes only syncpriority, through plain JDBC on the session's connection, bypassing the
   * Hibernate mapping.
   */
  public TableDTO updateTable(final TableDTO tableDTO) {
    return (TableDTO)getHibernateTemplate().execute(new HibernateCallback() {
      public Object doInHibernate(Session session) throws HibernateException, SQLException {
        Connection con = session.connection();
        
        // For example, priority 3 and code T_A give: update t_dictable set syncpriority = 3 where
        // tablecode = 'T_A'.
        String sql = "update t_dictable set syncpriority = "+ tableDTO.getSyncpriority() +" where tablecode = '"+ String.valueOf(tableDTO.getTablecode()).replace("'", "''") +"'";
        
        Statement st = con.createStatement();
        st.executeUpdate(sql);
        st.close();
        return tableDTO;
      }
    });
  }

  public List deleteTable(List tables) {
    this.clear();
    this.getHibernateTemplate().flush();
    this.getHibernateTemplate().deleteAll(tables);
    return tables;
  }

  public TableDTO findTableByCode(String tableCode) {
    // Null or empty codes return null without touching the cache.
    if (tableCode == null || tableCode.length() == 0) {
      return null;
    }
    HashMap hmTable = (HashMap) getCacheByTablecode(T_DICTABLE).get(TABLE_CACHE_KEY_MAP);
    if (hmTable == null) {
      loadData();
      hmTable = (HashMap) getCacheByTablecode(T_DICTABLE).get(TABLE_CACHE_KEY_MAP);
    }
    // Map keys are the codes as stored in t_dictable, while the argument is upper-cased here; for
    // example, 'tbl' looks up 'TBL'.
    return (TableDTO) hmTable.get(tableCode.toUpperCase());
  }

  public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String
      tableCode) {
    // Case-insensitive scan. The first match yields a new ElementColumnInfoDTO built from its
    // column-name fields; no match returns null.
    List allTable = findAllCachedTable();

    TableDTO findResultDTO = null;
    int iSize = allTable.size();
    for (int i = 0; i < iSize; i++) {
      findResultDTO = (TableDTO) allTable.get(i);

          if (findResultDTO.getTablecode().equalsIgnoreCase(tableCode)) {
              return new ElementColumnInfoDTO(
                      findResultDTO.getTablecode(),
                      findResultDTO.getKeycolumn(),
                      findResultDTO.getCodecolumn(),
                      findResultDTO.getNamecolumn(),
                      findResultDTO.getSupercolumn(),
                      findResultDTO.getIsleafcolumn(),
                      findResultDTO.getLevelnocolumn(),
                      findResultDTO.getStatuscolumn(),
                      findResultDTO.getStartdatecolumn(),
                      findResultDTO.getEnddatecolumn());
          }
    }
    return null;
  }

  public void refreshTable(String tableCode) {

    // Reads the current row through Hibernate by exact code and returns without change if no row
    // exists.
    List list = this.getHibernateTemplate().findByNamedParam("from TableDTO t where t.tablecode= :tableCode",
        "tableCode", tableCode);
    if (list == null || list.size() <= 0) {
      return;
    }
    TableDTO updateTableDTO = (TableDTO) list.get(0);
    List allTables = findAllCachedTable();
    Iterator ir = allTables.iterator();
    while (ir.hasNext()) {
      TableDTO tableDTO = (TableDTO) ir.next();
      if (tableDTO.getTablecode().equalsIgnoreCase(updateTableDTO.getTablecode())) {
        // Removes the first case-insensitive match from the list that findAllCachedTable returned,
        // then appends the newly read DTO at the end. The two cached maps are not changed.
        ir.remove();
        break;
      }
    }
    allTables.add(updateTableDTO);
  }
  
  public Map findColumnsMap() {
    // Returns the column map keyed by upper-cased 'TABLE.COLUMN', loading the cache on first use.
    Map map = (Map)getCacheByTablecode(T_DICTABLE).get(COLUMN_CACHE_KEY_MAP);
    if (map == null) {
    	loadData();
    	map = (Map)getCacheByTablecode(T_DICTABLE).get(COLUMN_CACHE_KEY_MAP);
    }
    return map;
  }
  
  /**
	 * 获取主键
	 * @return
	 */
	public String getPKColumnName(String tableCode) {
		 // Reads the primary-key column names for tableCode from Oracle's constraint views in the
		 // current schema; the name is matched exactly as stored.
		 String sql = "select t.column_name from user_cons_columns t,user_constraints tt where t.constraint_name=tt.constraint_name and tt.CONSTRAINT_TYPE='P' and tt.TABLE_NAME=?";
		 List param = new ArrayList();
		 param.add(tableCode);
		 List result = this.executeQuery(sql, param);
		
		// A name is returned only for a single-column key; composite keys and tables without a
		// primary key both give null.
		if (result.size() == 1){
			return ((Map)result.get(0)).get("column_name").toString();
		} else {
			return null;
		}
	}
	
	/**
	 * 获取列数据
	 * 
	 * @return
	 */
	public List getColumnByTableCode(String tableCode) {
		// 获取所有列数据
		String sql = "select TABLE_NAME, COLUMN_NAME, DATA_TYPE, DATA_TYPE_MOD, " +
				"DATA_TYPE_OWNER, DATA_LENGTH, DATA_PRECISION, DATA_SCALE, " +
				"NULLABLE, COLUMN_ID, NUM_DISTINCT, LOW_VALUE, HIGH_VALUE," +
				"DENSITY, NUM_NULLS, NUM_BUCKETS, LAST_ANALYZED, SAMPLE_SIZE," +
				"CHARACTER_SET_NAME, CHAR_COL_DECL_LENGTH,GLOBAL_STATS, USER_STATS, " +
				"AVG_COL_LEN, CHAR_LENGTH, CHAR_USED," +
				"V80_FMT_IMAGE, DATA_UPGRADED, HISTOGRAM from user_tab_columns where " +
				"table_name=? order by column_id";
		
		List param = new ArrayList();
		param.add(tableCode);
		
		// Rows come from user_tab_columns in column order, and the loop reads their values with
		// lower-case keys.
		List<Map> columnList = this.executeQuery(sql, param);
		List result = new ArrayList();

		for(Map map : columnList) {
			ColumnDTO columnDTO = new ColumnDTO();
			columnDTO.setColumncode(map.get("column_name").toString());
			columnDTO.setName(map.get("column_name").toString());
			String datatype = map.get("data_type").toString();
			// Maps Oracle types to one-letter codes: DATE to D, NUMBER to N, any TIMESTAMP variant
			// to T, and everything else, such as VARCHAR2, to S.
			if("DATE".equals(datatype)) {
				columnDTO.setDatatype("D");
			} else if ("NUMBER".equals(datatype)) {
				columnDTO.setDatatype("N");
			}else if (datatype.startsWith("TIMESTAMP")) {
			    columnDTO.setDatatype("T");
			} else {
				columnDTO.setDatatype("S");
			}
			// Precision is used when present, otherwise byte length; for example, NUMBER(10,2)
			// gives 10 and VARCHAR2(50) gives 50.
			Object dataLength = map.get("data_precision")==null?map.get("data_length"):map.get("data_precision");
			columnDTO.setDatalength(Integer.parseInt(dataLength.toString()));
			// Sets default type to 0 and the used flag to 1; the nullable flag is 1 only when the
			// catalog says Y.
			columnDTO.setDefaulttype((short)0);
			columnDTO.setUsed((short)1);
			if("Y".equals(map.get("nullable"))) {
				columnDTO.setNullable((short)1);
			} else {
				columnDTO.setNullable((short)0);
			}
			result.add(columnDTO);
		}
		
		return result;
	}
	
	/**
	 * 刷新DB表同步信息
	 */
	public void initDBTableShare() {
		// Runs the pkg_pubtableshare.init stored procedure on the session's own connection.
		this.execute(new HibernateCallback() {
			@Override
			public Object doInHibernate(Session session) throws HibernateException,
					SQLException {
				CallableStatement cs = null;
				try { 
					Connection conn = session.connection();
					// Auto-commit is switched off, so whether the procedure's changes are
					// committed depends on the surrounding transaction.
					conn.setAutoCommit(false);
					String s = "{call pkg_pubtableshare.init()}";
					cs = conn.prepareCall(s);
					cs.execute();
				}
				finally {
					// The statement is closed even when the call throws.
					if(cs!=null)
						cs.close();
				}
				return null;
			}
		});
	}
}
