/*
 * Stores data-source records in the FASP_T_FSBCHANGEDATATYPE table using the save, update and
 * query helpers inherited from Fasp2DaoSupport. It also finds change-management rows that point to
 * a data source through their datatypeid column. Single-record reads return the first match or
 * null. Bulk deletes run as one SQL statement of OR-joined guid terms.
 */
package gov.calridor.fasp2.fsb.change.dbsource.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.change.dbsource.dto.DbsourceDTO;
import gov.calridor.fasp2.fsb.change.manage.dto.FsbChangeManageDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class DbsourceDAO.
 */
@SuppressWarnings("unchecked")
public class DbsourceDAO extends Fasp2DaoSupport implements IDbsourceDAO {
	/** 数据库对象表. */
    String tableName = "FASP_T_FSBCHANGEDATATYPE";
	
	/** 数据库对象表. */
    String tablecode = "FASP_T_FSBCHANGEDATATYPE";

    /**
     * Change-management table; findChangeByDbsource reads it to tell whether a data source is
     * still referenced.
     */
    String managetablecode = "Fasp_t_fsbchangemanage";
	
    /*
     * 增加数据库对象 (非 Javadoc)
     * 
     * @see
     * gov.calridor.fasp2.fsb.change.dbsource.dao.IDbsourceDAO#createDbsource(gov.calridor
     * .fasp2.fsb.change.dbsource.dto.DbsourceDTO)
     */
    @Override
    public void createDbsource(DbsourceDTO dbsourceDTO) throws AppException {
        save(dbsourceDTO, this.tablecode);
    }

    /*
     * 修改数据库对象 (非 Javadoc)
     * @see
     * gov.calridor.fasp2.fsb.change.dbsource.dao.IDbsourceDAO#updateDbsource(gov.
     * mof.fasp2.fsb.change.dbsource.dto.DbsourceDTO)
     */
    @Override
    public void updateDbsource(DbsourceDTO dbsourceDTO) throws AppException {
        update(dbsourceDTO, this.tablecode);
    }

    /*
     * 删除数据库对象
     * @see
     * gov.calridor.fasp2.fsb.change.dbsource.dao.IDbsourceDAO#deleteDbsources(java
     * .lang.String[])
     */
    @Override
    public void deleteDbsources(String[] guids) throws AppException {
        // Builds one guid='..' term per id, each followed by ' or '. A null id becomes the term
        // guid='null', because String.valueOf renders null that way.
        StringBuffer sbHQL = new StringBuffer();
        for (String id : guids) {
            // 单引号转义，防止SQL注入
            sbHQL.append("guid='").append(String.valueOf(id).replace("'", "''")).append("' or ");
        }
        // Cuts off the final 'or ' (three characters) and leaves a trailing space, so ids a and b
        // give guid='a' or guid='b' . An empty array leaves the buffer empty, so the substring end
        // is negative and an exception is thrown before any SQL runs.
        String hql = sbHQL.substring(0, sbHQL.length()
                - "or ".length());
        String sql = new StringBuilder("delete from ").append(this.tablecode)
                .append(" t where ").append(hql).toString();
        update(sql);
    }

    /*
     * 查询所有数据库对象
     * @see
     * gov.calridor.fasp2.fsb.change.dbsource.dao.IDbsourceDAO#getAllDbsources()
     */
    @Override
    public List<DbsourceDTO> getAllDbsources() throws AppException {
        // The always-true 1=1 lets the ORDER BY clause sit in the where-text slot, so rows come
        // back sorted by dataname.
        return query(null, "1=1 order by dataname", this.tablecode, null,
                null, DbsourceDTO.class);
    }

    /*
     * 根据guid查询数据库对象
     * @see
     * gov.calridor.fasp2.fsb.change.dbsource.dao.IDbsourceDAO#getDbsourceByGuid(java
     * .lang.String)
     */
    @Override
    public DbsourceDTO getDbsourceByGuid(final String guid) throws AppException {
        final String wheresql = " guid=? ";
        List list = query(null, wheresql, this.tablecode,
                new Object[] { guid }, null, null, DbsourceDTO.class);
        // Only the first match is returned; null means no row has this guid.
        if (list.size() > 0) {
            return (DbsourceDTO) list.get(0);
        }
        return null;
    }

    @Override
    public List findDbsourceByCondition(String condition) {
        StringBuffer sqlsb = new StringBuffer();
        sqlsb.append("select * from ").append(this.tablecode);
        // A null or blank condition selects the whole table. Otherwise the text is appended as it
        // stands, so callers must already quote and escape any values in it.
        if (null != condition && condition.trim().length() > 0) {
            sqlsb.append(" where ").append(condition);
        }
        return queryForList(sqlsb.toString());
    }

    /**
     * Returns the change rows whose datatypeid equals the given data-source guid; a non-empty list
     * means that source is in use.
     */
    @Override
    public List<FsbChangeManageDTO> findChangeByDbsource(
            String dbscourceguid) throws AppException {
        final String wheresql = " datatypeid=? ";
        List list = new ArrayList();
        list = query(null, wheresql, this.managetablecode,
                new Object[] { dbscourceguid }, null, null,
                FsbChangeManageDTO.class);
        return list;
    }

}
