/*
 * Gives Hibernate data access for column dictionary entries. It loads columns by table code and
 * saves, deletes and updates them. When a column in a type-3 table is edited, the edit is copied
 * to every column that names that table as its template. Two shared cache entries are filled
 * lazily by the lookups and dropped by clearCache after each write: the custom data reference
 * list, and a map of columns keyed by table code plus source element. Two checks run raw SQL over
 * the session's JDBC connection after flushing and clearing the session.
 */
package gov.calridor.fasp.dic.column.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ColumnDAO extends CommonHibernateDAOSupport implements IColumnDAO {

    /** 字典项的缓存key **/
    private static final String DIC_COLUMN_BY_TABLE_ELEMENT = "DIC_COLUMN_BY_TABLE_ELEMENT";
    
    /**
     * Cache key for the list of all CustomDataRefDTO rows held by findAllCustomDataRef.
     */
    private static String CUSTOMDATAREF_KEY = "dic.customdataref";
    
    /**
     * Drops both cache entries so the next lookup reloads from the database; createColumn,
     * deleteColumn, updateColumn and updateOtherColumn call it after their changes.
     */
    private void clearCache() {
        CommonHibernateDAOSupport.getCache().remove(CUSTOMDATAREF_KEY);
        CommonHibernateDAOSupport.getCache().remove(DIC_COLUMN_BY_TABLE_ELEMENT);
    }
    
    /**
     * The HQL follows the column's table association and matches tablecode exactly, unlike the
     * upper-cased matches further down.
     */
    public List findColumnByTableCode(String tableCode) {
        return super.getHibernateTemplate().findByNamedParam(
            "from ColumnDTO as column where column.table.tablecode = :ftablecode",
            "ftablecode", tableCode);
    }

    /**
     * Before each save, the column's table is refreshed from the database and set back on the
     * column, so the saved column points at the table's current state. Returns the same list it
     * was given.
     */
    public List createColumn(List columns) {
        for (int i = 0; i < columns.size(); i++) {
            ColumnDTO col = (ColumnDTO) columns.get(i);
            TableDTO table = col.getTable();
            getHibernateTemplate().refresh(table);
            col.setTable(table);
            super.getHibernateTemplate().save(col);
        }
        clearCache();
        return columns;
    }

    /**
     * Uses only the first column's table; an empty list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public TableDTO loadTableDTO(List columns) {
        ColumnDTO col = (ColumnDTO) columns.get(0);
        TableDTO table = col.getTable();
        getHibernateTemplate().refresh(table);
        return table;
    }

    /**
     * Loads each persistent column by id and deletes that instance rather than the passed object;
     * the loaded instances are returned in input order.
     */
    public List deleteColumn(List columns) {
        List returnList = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            ColumnDTO col = (ColumnDTO) columns.get(i);
            ColumnDTO org = (ColumnDTO) getHibernateTemplate().load(ColumnDTO.class, new Integer(col.getColumnid()));
            returnList.add(org);
            super.getHibernateTemplate().delete(org);
        }
        clearCache();
        return returnList;
    }

    public List updateColumn(List columns) throws AppException {
        List returnList = new ArrayList();
        for (int i = 0; i < columns.size(); i++) {
            ColumnDTO col = (ColumnDTO) columns.get(i);
            ColumnDTO org = (ColumnDTO) getHibernateTemplate().load(ColumnDTO.class, new Integer(col.getColumnid()));
            // The version is saved before the bulk copy and restored after it, so the incoming
            // bean cannot overwrite the persistent version number.
            int version = org.getVersion();
            TableDTO tableDTO = org.getTable();
            // The table type is read from the persistent row before the copy.
            int tabletype = tableDTO.getTabletype();
            
            try {
				BeanUtils.copyProperties(org, col);
			} catch (Exception e) {
				throw new AppException("0","属性复制失败","");
			}
            org.setVersion(version);
            super.getHibernateTemplate().update(org);
            returnList.add(org);
            // Type 3 marks a table whose column edits are pushed to every column that uses it as a
            // template.
            if (tabletype == 3) {
            	updateOtherColumn(org);
            }
        }
        clearCache();
        return returnList;
    }

    /**
     * Matches case-insensitively on both columncode and templatetable, because both sides are
     * upper-cased: "amt" and "t_tmpl" match stored values "AMT" and "t_Tmpl".
     */
    private List findColumnByTemplateColumn(String templateTable,
            String columnCode) {
        String[] args = { "fcolumncode", "ftablecode" };
        String[] values = { columnCode.toUpperCase(), templateTable.toUpperCase() };
        return super.getHibernateTemplate().findByNamedParam(
            "from ColumnDTO where upper(columncode) = :fcolumncode and upper(templatetable) = :ftablecode",
            args, values);
    }

    /**
     * Copies all of the template column's properties onto each derived column. It then restores
     * the fields that stay local: id, owning table, system preset tag, used flag, default type,
     * default value and template table name. Without restoring the id and table, the derived row
     * would take on the template's identity and owner.
     */
    public void updateOtherColumn(ColumnDTO templateColumnDTO) throws AppException {
        List allCorrelationColumn = findColumnByTemplateColumn(templateColumnDTO.getTable().getTablecode(), templateColumnDTO.getColumncode());
        for (int i = 0; i < allCorrelationColumn.size(); i++) {
            ColumnDTO correlationColumn = (ColumnDTO) allCorrelationColumn
                    .get(i);
            int id = correlationColumn.getColumnid();
            TableDTO table = correlationColumn.getTable();
            short systempretag = correlationColumn.getSystempretag();
            short used = correlationColumn.getUsed();
            short defaultType = correlationColumn.getDefaulttype();
            String defaultValue = correlationColumn.getDefaultvalue();
            String templateTable = correlationColumn.getTemplatetable();
            
            try {
				BeanUtils.copyProperties(correlationColumn, templateColumnDTO);
			} catch (Exception e) {
				throw new AppException("0","属性复制失败","");
			} 
            correlationColumn.setColumnid(id);
            correlationColumn.setTable(table);
            correlationColumn.setSystempretag(systempretag);
            correlationColumn.setUsed(used);
            correlationColumn.setDefaulttype(defaultType);
            correlationColumn.setDefaultvalue(defaultValue);
            correlationColumn.setTemplatetable(templateTable);
        }
        // The cache is cleared before the batch is saved or updated.
        clearCache();
        super.getHibernateTemplate().saveOrUpdateAll(allCorrelationColumn);
    }

    /**
     * Unlike findColumnByTemplateColumn, only the parameters are upper-cased here, so stored
     * values must already be upper case to match. Returns the first match, or null when none is
     * found.
     */
    public ColumnDTO verifyColumns(String columnCode, String tableCode) {
        String[] args = { "fcolumncode", "ftablecode" };
        String[] values = { columnCode.toUpperCase(), tableCode.toUpperCase() };
        List singleSubColumn = super.getHibernateTemplate().findByNamedParam(
            "from ColumnDTO where columncode = :fcolumncode and templatetable = :ftablecode",
            args, values);
        ColumnDTO findResultDTO = null;
        if (singleSubColumn != null && singleSubColumn.size() > 0) {
            findResultDTO = (ColumnDTO) singleSubColumn.get(0);
        }
        return findResultDTO;
    }

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.dic.column.dao.IColumnDAO#doCustomCheck(java.lang.String)
	 */
	public boolean doCustomCheck(final String checkSql) {	
		// flush writes pending session changes so the raw SQL can see them; clear then detaches
		// every loaded object from the session.
		super.flush();
		super.clear();
		return (Boolean)getHibernateTemplate().execute(
			new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException
				{
					Connection conn = session.connection();
					Statement ps = null;
					ps = conn.createStatement();
					try {
						// The check passes only when the query returns no row; any row gives
						// FALSE.
						ResultSet rs = ps.executeQuery(checkSql);
						try {
							if (rs.next()) {
								return Boolean.FALSE;
							} else {
								return Boolean.TRUE;
							}
						} finally {
							rs.close();
						}
					} catch (SQLException e) {
						// The new exception carries only the SQL text as its message.
						throw new SQLException(checkSql);
					} finally {
						ps.close();
					}
				}
			}
		);
	}

	/**
	 * Double-checked lazy load: repeating the get inside the lock on this DAO stops two threads
	 * from both querying when the entry is missing.
	 */
	public List findAllCustomDataRef() {
		Object obj = CommonHibernateDAOSupport.getCache().get(CUSTOMDATAREF_KEY);
        if (obj == null) {
            synchronized (this) {
                obj = CommonHibernateDAOSupport.getCache().get(CUSTOMDATAREF_KEY);
                if (obj == null) {
                    obj = super.getHibernateTemplate().find("from CustomDataRefDTO");
                    CommonHibernateDAOSupport.getCache().put(CUSTOMDATAREF_KEY, obj);
                }
            }
        }
    
		return (List)obj;
	}

	/**
	 * Results are kept in a cache map keyed by table code followed by source element, so "T_PAY"
	 * and "AMOUNT" give "T_PAYAMOUNT". A null result is stored too, so on a later call containsKey
	 * finds the key and returns null without another query.
	 */
	public ColumnDTO findColumnBySourceElement(String tableCode,
			String sourceElement) throws AppException {
		ICache cache = CommonHibernateDAOSupport.getCache();
		Map columnHm = (Map) cache.get(DIC_COLUMN_BY_TABLE_ELEMENT);
		if (columnHm == null) {
			columnHm = ProxyMap.instance();
			cache.put(DIC_COLUMN_BY_TABLE_ELEMENT, columnHm);
		}
		// String.valueOf turns a null table code into the text "null" in the key.
		String strKey = new StringBuilder(String.valueOf(tableCode)).append(sourceElement)
				.toString();
		if (columnHm.containsKey(strKey))
			return (ColumnDTO) columnHm.get(strKey);

		List columns = findColumnByTableCode(tableCode);
		if (columns == null && columns.size() == 0)
			return null;

		ColumnDTO result = null;
		ColumnDTO dto = null;
		for (int i = 0; i < columns.size(); i++) {
			dto = (ColumnDTO) columns.get(i);
			// Columns with a null or empty source element are skipped, and the comparison ignores
			// case.
			if (dto.getSourceelement() == null
					|| dto.getSourceelement().equals("")
					|| !sourceElement.equalsIgnoreCase(dto.getSourceelement()))
				continue;

			// A second matching column raises an AppException reporting a configuration error, so
			// at most one column can serve a source element.
			if (result != null)
				throw new AppException("0", "配置错误：一个来源数据元对应到了多个字段", "");
			

			result = dto;

		}

		columnHm.put(strKey, result);
		return result;
	}

	/**
	 * Looks the name up in Oracle's User_Tables view for the current schema, with the name bound
	 * as a parameter. The match is exact, and Oracle stores unquoted table names in upper case.
	 */
	public boolean checkPhysicalTable(final String tablecode) {
		super.flush();
		super.clear();
		return (Boolean)getHibernateTemplate().execute(
			new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException
				{
					Connection conn = session.connection();
					String checkSql = "select 1 from User_Tables where table_name = ?";
					PreparedStatement ps = null;
					try {
						ps = conn.prepareStatement(checkSql);	
						ps.setString(1, tablecode);
						ResultSet rs = ps.executeQuery();
						try {
							if (rs.next()) {
								return Boolean.TRUE;
							} else {
								return Boolean.FALSE;
							}
						} finally {
							if(rs != null)
								rs.close();
							if(ps != null)
								ps.close();
								
						}
					} catch (SQLException e) {
						// The new exception's message holds both the SQL and the table code.
						throw new SQLException(checkSql + ";" + tablecode);
					} finally {
						ps.close();
					}
				}
			}
		);
	}
}
