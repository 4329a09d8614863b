/*
 * Abstract base DAO built on Spring's HibernateDaoSupport that combines Hibernate access, raw JDBC
 * queries run on the session's connection, and a shared server-side cache. The Hibernate methods
 * mostly hand off to getHibernateTemplate(). The JDBC helpers bind positional parameters with
 * putParams and map each row to a lowercase-keyed HashMap or a bean. Paging builds a count query
 * first, then an Oracle-style rownum/rowid/row_number page query, and writes totals and results
 * back into the caller's PaginationDTO. Static state is shared by every subclass: cache flush
 * dependencies (regMap), registered cache listeners (hmListener), and a table dictionary
 * (dicTables) that is loaded lazily and read by getGovid and getGovyear.
 */
package gov.calridor.framework.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.framework.cache.CacheGenerator;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.dto.TableSetDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLParser;
import gov.calridor.framework.util.SQLUtil;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.Type;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.InvalidDataAccessApiUsageException;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Every static map below belongs to the class, not to an instance, so anything registered or
 * loaded through one DAO subclass is seen by all the others in the same class loader.
 */
public abstract class CommonHibernateDAOSupport extends HibernateDaoSupport {

    /**
     * Compared with getHibernateTemplate().getFlushMode() in checkWriteOperationAllowed; when the
     * template reports this value, the read-only write check is skipped.
     */
    public static final int FLUSH_EAGER = 2;

    private static Log log = LogFactory.getLog(CommonHibernateDAOSupport.class);

    private static Map caches = new HashMap();

    /**
     * Registered cache listeners,
     * key is the listener class, value is the listener instance
     */
    private static Map hmListener = new HashMap();

    /**
     * Single generator shared by getCache, getCacheByTablecode and clearServerCache, so all DAOs
     * read and clear the same caches.
     */
    protected static CacheGenerator cacheGenerator = CacheGenerator.instance();

    /**
     * Maps a depended-on key to the list of keys that must also be removed when it is flushed.
     * regCache fills it and flushCache follows it recursively with no visited set, so
     * registrations must not form a cycle (A to B and B to A would recurse without end).
     */
    private static HashMap regMap = new HashMap();

    /**
     * Stays null until getTables or getGovid/getGovyear first loads it. After that it is replaced
     * only through clearTables, which refills the same map object in place.
     */
    private static Map dicTables;

    public static ICache getCache() {
        return cacheGenerator.getCache();
    }

    /**
     * The lookup uses the tablecode exactly as given, against the dictionary from getTables. An
     * unregistered code, or any code in single-deploy mode where the dictionary is empty, passes a
     * null TableSetDTO to the generator.
     */
    public ICache getCacheByTablecode(String tablecode) {
        TableSetDTO table = (TableSetDTO) getTables().get(tablecode);
        return cacheGenerator.getCacheByTablecode(table);
    }

    /**
     * 清空服务端缓存。
     */
    protected static void clearServerCache() {
        cacheGenerator.clear();
    }

    /**
     * 从表对应的缓存中移除key及依赖它的各key
     * 
     * @param tablecode
     * @param key
     * 
     */

    public void flushCache(String tablecode, String key) {
        // Resolves the cache for the table, then removes the key together with every key
        // registered as depending on it.
        ICache cache = getCacheByTablecode(tablecode);
        flushCache(key, cache);

    }

    /**
     * Removes the key first, then recurses into each registered dependent with the same cache. For
     * example, after regCache("A","B") and regCache("B","C"), flushing "A" removes A, then B, then
     * C. A key registered twice for the same dependency is simply removed twice.
     */
    private void flushCache(String key, ICache cache) {
        cache.remove(key);

        List reglist = (List) regMap.get(key);
        if (reglist != null) {
            Iterator iterator = reglist.iterator();
            while (iterator.hasNext()) {
                String dependkey = (String) iterator.next();
                flushCache(dependkey, cache);
            }
        }
    }

    /**
     * 如果期望dependkey更新时flush掉key，则将dependkey==>key加入regMap.
     * 
     * @param dependkey
     *            :被依赖的key
     * @param key
     *            :被刷新掉的key
     */
    public static void regCache(String dependkey, String key) {
        // The dependent list is created on the first registration for a dependency key. Duplicates
        // are not filtered, so the same pair registered twice appears twice in the list.
        List reglist = (List) regMap.get(dependkey);
        if (reglist == null) {
            reglist = new ArrayList();
            regMap.put(dependkey, reglist);
        }
        reglist.add(key);
    }

    /**
     * 初始化缓存，默认不做任何处理<br>
     * 
     * 
     */
    public void initCache() throws AppException {

    }

    /**
     * Any subclass that also implements ICacheListener registers itself here, keyed by its
     * concrete class. A second instance of the same class replaces the first in hmListener.
     */
    public CommonHibernateDAOSupport() {
        if (this instanceof ICacheListener) {
            hmListener.put(this.getClass(), this);
        }
    }

    /**
     * Notifies every registered listener, whatever class it is, not only one matching clazz. Each
     * listener gets two calls in order: first with action code 4, then with the caller's
     * actionType.
     */
    protected void notifyCacheRefresh(Class clazz, int actionType) {
        Iterator it = hmListener.values().iterator();
        while (it.hasNext()) {
            ICacheListener listener = (ICacheListener) it.next();
            listener.updateCache(clazz, 4);
            listener.updateCache(clazz, actionType);
        }
    }

    /**
     * All entities are saved inside one callback on one session, and the write check runs before
     * the first save, so a read-only session rejects the whole batch with nothing saved. Passing
     * true sets exposeNativeSession on the shared template, and that setting stays for later
     * calls.
     */
    public void saveAll(final Collection entities) {
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException {
                checkWriteOperationAllowed(session);
                Iterator it = entities.iterator();
                while (it.hasNext()) {
                    session.save(it.next());
                }
                return null;
            }
        }, true);
    }

    /**
     * Check whether write operations are allowed on the given Session.
     * <p>
     * Throws an InvalidDataAccessApiUsageException in
     * case of FlushMode.NEVER.
     * 
     * @param session
     *            current Hibernate Session
     * @throws InvalidDataAccessApiUsageException
     *             if write operations are not allowed
     * @see org.springframework.orm.hibernate3.HibernateTemplate#setFlushMode
     * 
     */
    private void checkWriteOperationAllowed(Session session) throws InvalidDataAccessApiUsageException {
        // The exception is thrown only when all three hold: the template checks write operations,
        // its flush mode is not FLUSH_EAGER, and the session's own flush mode is NEVER.
        if (getHibernateTemplate().isCheckWriteOperations()
                && getHibernateTemplate().getFlushMode() != FLUSH_EAGER
                && (FlushMode.NEVER.equals(session.getFlushMode()))) {
            throw new InvalidDataAccessApiUsageException(
                    "Write operations are not allowed in read-only mode (FlushMode.NEVER) - turn your Session "
                            + "into FlushMode.AUTO or remove 'readOnly' marker from transaction definition");
        }
    }

    /**
     * Builds an HQL "from <entity> where 1=1" clause, counts the matches, fills totalrows and
     * totalpages, clamps currpage, and then lists the requested slice into page.result. The same
     * PaginationDTO instance is returned.
     */
    public PaginationDTO findPageByHql(final Collection sqlColl, final String strSql,
            final PaginationDTO page, final Class clazz, final String orderColumn) {
        return (PaginationDTO) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                // The default of 20 rows only affects the page-count arithmetic below; the
                // setFirstResult and setMaxResults offsets read page.getRows() directly.
                int pageRows = page.getRows();
                if (pageRows < 1)
                    pageRows = 20; //如果传入的页面行数小于1，就是取20行

                StringBuffer hSQL = new StringBuffer();
                // The constant "1=1" lets every optional condition below be added with a leading "
                // and ", whichever of them is present.
                hSQL.append("from ").append(clazz.getName()).append(" where 1=1 ");
                if ((sqlColl != null) && (sqlColl.size() > 0)) {
                    hSQL.append(" and ").append(SQLUtil.Collction2SQL(sqlColl));
                }
                if (strSql != null) {
                    hSQL.append(" and ").append(strSql);
                }

                // The count runs on the clause before " order by " is appended, because the
                // ordering is added to hSQL only after this point.
                Iterator companyIterator = session
                        .createQuery("select count(*)  " + hSQL.toString()).iterate();
                int rowCount = (Integer) companyIterator.next();

                page.setTotalrows(rowCount);
                // Ceiling division: 45 rows at 20 per page gives 45 % 20 = 5, so 45 / 20 + 1 = 3
                // pages; 40 rows gives exactly 2.
                page.setTotalpages(rowCount % pageRows == 0 ? rowCount / pageRows : rowCount
                        / pageRows + 1);
                // A current page beyond the end is pulled back to the last page. With zero
                // matching rows totalpages is 0, so currpage is set to 0.
                if (page.getCurrpage() > page.getTotalpages())
                    page.setCurrpage(page.getTotalpages());
                if (orderColumn != null && orderColumn.trim().length() > 0) {
                    hSQL.append(" order by ").append(orderColumn);
                }
                Query query = null;
                // allflag 1 lists every match with no limits. allflag 2 starts at the current page
                // and runs to the end: currpage 2, 20 rows, 45 total gives first result 20 and max
                // 25. Any other value returns exactly one page.
                if (page.getAllflag() == 1) {
                    query = session.createQuery(hSQL.toString());
                } else if (page.getAllflag() == 2) { //返回从当前页起的全部数据
                    query = session
                            .createQuery(hSQL.toString())
                            .setFirstResult((page.getCurrpage() - 1) * page.getRows())
                            .setMaxResults(
                                    page.getTotalrows() - (page.getCurrpage() - 1) * page.getRows());
                } else {
                    query = session.createQuery(hSQL.toString())
                            .setFirstResult((page.getCurrpage() - 1) * page.getRows())
                            .setMaxResults(page.getRows());
                }
                page.setResult(query.list());
                return page;
            }
        });
    }

    /**
     * Same as the full overload with descending order (isDesc true).
     */
    public PaginationDTO findPageBySql(final Collection sqlColl, final String strSql,
            final PaginationDTO page, final String sTableName, final String orderColumn,
            final Class dtoClass) {
        return findPageBySql(sqlColl, strSql, page, sTableName, orderColumn, true, dtoClass);
    }

    public PaginationDTO findPageBySql(final Collection sqlColl, final String strSql,
            final PaginationDTO page, final String sTableName, final String orderColumn,
            final boolean isDesc, final Class dtoClass) {
        return (PaginationDTO) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String tableNameWithAlias = null;
                // Appends the alias t unless the name already ends in " t", so conditions and
                // orderColumn can refer to t.column. For example, "T_A" becomes "T_A t".
                String tablename = sTableName.trim();
                if (tablename.endsWith(" t"))
                    tableNameWithAlias = tablename;
                else
                    tableNameWithAlias = tablename + " t";
                String condition = " 1 = 1 ";

                if ((sqlColl != null) && (sqlColl.size() > 0)) {
                    condition += " and " + SQLUtil.Collction2SQL(sqlColl);
                }

                if ((strSql != null) && (strSql.trim().length() > 0)) {
                    // strSql goes in front of the collection conditions. For example, strSql
                    // "t.x=1" gives "t.x=1 and  1 = 1  and <collection SQL>".
                    condition = strSql + " and " + condition;
                }
                Connection conn = null;
                PreparedStatement ps = null;
                ResultSet rs = null;
                conn = session.connection();
                // allflag 1 skips both counting and paging and selects every match. The prefixed
                // SQL is kept in page.querySQL so callers can see what ran.
                if (page.getAllflag() == 1) {

                    //没有分页
                    String querySQL = "select * from " + tableNameWithAlias
                            + " where " + condition;
                    if ((orderColumn != null) && (orderColumn.trim().length() > 0)) {
                        querySQL += " order by " + orderColumn;
                    }
                    querySQL = SQLParser.appendUserPrefix(querySQL);
                    ps = conn.prepareStatement(querySQL);
                    page.setQuerySQL(querySQL);
                } else {
                    //总记录
                    String pageQuery = "select /*+index_FFS()*/ count(*) from " + tableNameWithAlias
                            + " where  " + condition;
                    ps = conn.prepareStatement(SQLParser.appendUserPrefix(pageQuery));

                    rs = ps.executeQuery();
                    // A count(*) always returns exactly one row, so the result is read without
                    // checking rs.next().
                    rs.next();
                    int rowCount = rs.getInt(1);

                    page.setTotalrows(rowCount);
                    int currPage = page.getCurrpage();

                    int pageRows = page.getRows();
                    if (pageRows < 1)
                        pageRows = 20; //如果传入的页面行数小于1，就是取20行

                    page.setTotalpages(rowCount % pageRows == 0 ? rowCount / pageRows : rowCount
                            / pageRows + 1);

                    // The clamped value goes into the local currPage as well as the page, because
                    // the rn bounds below are computed from the local.
                    if (currPage > page.getTotalpages()) {
                        currPage = page.getTotalpages();
                        page.setCurrpage(currPage);
                    }

                    // The count statement is closed before ps and rs are reused for the page
                    // query.
                    rs.close();
                    ps.close();

                    StringBuffer querySQL = new StringBuffer();
                    // Ordered paging: the inner query numbers matching rows with row_number() over
                    // orderColumn and keeps their rowids. page1 keeps only the requested rn range,
                    // and the outer query joins back to the table by rowid and sorts by rn. For
                    // example, currPage 3 with 20 rows keeps rn 41 to 60.
                    if ((orderColumn != null) && (orderColumn.trim().length() > 0)) {
                        querySQL.append(" Select /* ordered use_nl(page1,page2) */ * from");
                        querySQL.append(" (Select rn,rid from (");
                        querySQL.append(" Select row_number() ");
                        querySQL.append("over(order by " + orderColumn);
                        if (isDesc)
                            querySQL.append(" desc ");
                        querySQL.append(")");
                        querySQL.append(" rn,rowid rid from ");
                        querySQL.append(tableNameWithAlias);
                        querySQL.append(" where " + condition + ") page2");

                        querySQL.append(" where ");

                        // Only allflag 0 adds the upper bound. With allflag 2 only rn > (currPage
                        // - 1) * pageRows applies, so every row from the current page onward is
                        // returned.
                        if (page.getAllflag() == 0)
                            querySQL.append(" rn<= " + (currPage * pageRows) + " and ");
                        querySQL.append(" rn> " + (currPage - 1) * pageRows);
                        querySQL
                                .append(") page1,  (select * from " + tableNameWithAlias + ")"
                                        + " page2 ");
                        querySQL.append(" Where page2.rowid=page1.rid ");
                        querySQL.append(" order by page1.rn");
                    } else {
                        // Unordered paging uses rownum. The upper bound is applied at the level
                        // where rownum is assigned, and the lower bound on the aliased rn one
                        // level out, because Oracle never satisfies a "rownum > n" filter
                        // directly. For page 2 at 20 rows this gives rownum <= 40, then rn > 20,
                        // which is rows 21 to 40.
                        querySQL.append(" select * from ( ");
                        querySQL.append(" select rownum rn, page2.* from (select * from "
                                + tableNameWithAlias + " where " + condition + ")" + " page2 ");
                        if (page.getAllflag() == 0)
                            querySQL.append(" where rownum<= " + (currPage * pageRows));
                        querySQL.append(")");
                        querySQL.append(" where rn > " + ((currPage - 1) * pageRows));

                    }
                    String sql = SQLParser.appendUserPrefix(querySQL.toString());
                    ps = conn.prepareStatement(sql);
                    page.setQuerySQL(sql);

                }

                rs = ps.executeQuery();
                List list = new ArrayList();
                int rows = 0;

                // With a DTO class, each row becomes a new bean filled through getObjByReS;
                // otherwise it becomes a HashMap of lowercase column name to string value. The
                // extra rn and rid columns from the page query are part of each row too.
                if (dtoClass != null) {
                    while (rs.next()) {
                        list.add(getObjByReS(rs, createInstance(dtoClass)));
                        rows++;
                    }
                } else {
                    while (rs.next()) {
                        list.add(getHashMapByReS(rs));
                        rows++;
                    }
                }

                // When everything was fetched, the page metadata is rewritten to describe one page
                // holding exactly the rows returned.
                if (page.getAllflag() == 1) {
                    page.setCurrpage(1);
                    page.setRows(rows);
                    page.setTotalpages(1);
                    page.setTotalrows(rows);
                }
                page.setResult(list);
                rs.close();
                ps.close();
                return page;
            }

        });

    }

    /**
     * 执行一句hql查询<br>
     * 
     * @param hql
     * @return
     * 
     */
    public List findByHqlQuery(final String hql) {
        // executeFind requires the callback to return a List, which query.list() does.
        return executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                return session.createQuery(hql).list();
            }
        });
    }

    /**
     * 执行一句JDBC语句更新操作（insert、delete、update等）<br>
     * 
     * @param sql
     * @param params
     * 
     */
    public void executeUpdate(final String sql, final List params) {
        // The statement runs on the Hibernate session's own connection, so it takes part in the
        // current transaction. The affected-row count is discarded.
        execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                putParams(ps, params);
                ps.executeUpdate();
                ps.close();
                return null;
            }
        });

    }

    /**
     * 执行一句JDBC语句查询<br>
     * 返回结果放在一个LIST<br>
     * LIST中存放一个个HashMap<br>
     * 每一个HASHMAP中的KEY为小写字段名，值为字段值<br>
     * 
     * @param sql
     * @param params
     * @return 将返回零个或多个HashMap组成的List。
     * 
     */
    public List executeQuery(final String sql, final List params) {

        // Every value is read with getString, so numbers and dates arrive as strings and SQL NULL
        // as null. See getHashMapByReS for how duplicate column names resolve.
        return executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                putParams(ps, params);
                ResultSet rs = ps.executeQuery();
                List result = new ArrayList();
                Map map = null;
                while (rs.next()) {
                    map = getHashMapByReS(rs);
                    result.add(map);
                }
                rs.close();
                ps.close();
                return result;
            }
        });
    }

    /**
     * Same flow as executeQuery, but rows are built by getHashMapByReS2, which keeps the JDBC
     * object types instead of strings.
     */
    public List executeQuery2(final String sql, final List params) {

        return executeFind(new HibernateCallback() {

            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                putParams(ps, params);
                ResultSet rs = ps.executeQuery();
                List result = new ArrayList();
                Map map = null;
                while (rs.next()) {
                    map = getHashMapByReS2(rs);
                    result.add(map);
                }
                rs.close();
                ps.close();
                return result;
            }
        });
    }

    /**
     * 使用DTO对象执行一句JDBC语句查询<br>
     * 将返回结果转换为DTO对象<br>
     * 
     * @param sql
     * @param params
     * @param commonDTO
     * @return 将返回零个或多个与dto对应的对象组成的List
     * 
     */
    public List executeQuery(final String sql, final List params, final CommonDTO commonDTO) {
        // Flush must come before clear: flushing writes pending Hibernate changes so this JDBC
        // query can see them, while clearing first would drop those changes. Clearing then
        // detaches every entity loaded in the session.
        this.flush();
        this.clear();
        return executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                putParams(ps, params);

                ResultSet rs = ps.executeQuery();
                // Turning the result set into objects is left entirely to the supplied CommonDTO.
                List result = commonDTO.getListByRs(rs);
                rs.close();
                ps.close();
                return result;
            }
        });
    }

    /**
     * Parameters bind by position with 1-based JDBC indexes. A list [a, b] becomes setObject(1, a)
     * and setObject(2, b). A null or empty list binds nothing, so the SQL must then contain no
     * placeholders.
     */
    protected void putParams(PreparedStatement ps, List params) throws SQLException {
        if (params == null || params.size() == 0)
            return;
        for (int i = 1; i <= params.size(); i++) {
            ps.setObject(i, params.get(i - 1));
        }
    }

    /**
     * Get HashMap from ResultSet current Reocrd<br>
     * The map keys are lowercase<br>
     * 
     * @param rs
     * @return
     * 
     */
    protected HashMap getHashMapByReS(ResultSet rs) {
        // Columns are walked from last to first. When two columns share a name after lowercasing,
        // the leftmost column's value is written last and wins: in "select a.ID, b.id", the key
        // "id" holds the value of a.ID.
        try {
            ResultSetMetaData rsMeta = rs.getMetaData();
            int i = rsMeta.getColumnCount();
            HashMap hm = new HashMap();
            String sColumName = null;
            String value = null;

            while (i > 0) {
                sColumName = rsMeta.getColumnName(i);
                sColumName = sColumName.toLowerCase();
                value = rs.getString(i);
                hm.put(sColumName, value);
                i--;
            }
            return hm;
        } catch (SQLException e) {
            // SQLException is converted through DBUtil into the exception it returns, so callers
            // do not have to catch the checked SQL exception.
            throw DBUtil.convertException(e);
        }
    }

    protected HashMap getHashMapByReS2(ResultSet rs) {
        try {
            ResultSetMetaData rsMeta = rs.getMetaData();
            int i = rsMeta.getColumnCount();
            HashMap hm = new HashMap();
            String sColumName = null;

            while (i > 0) {
                sColumName = rsMeta.getColumnName(i);
                sColumName = sColumName.toLowerCase();
                // a DATE column is read with its time part
                if (rsMeta.getColumnType(i) == Types.DATE) {
                    // A DATE column is read with getTimestamp; every other column with getObject.
                    hm.put(sColumName, rs.getTimestamp(i));
                } else {
                    hm.put(sColumName, rs.getObject(i));
                }
                i--;
            }
            return hm;
        } catch (SQLException e) {
            throw DBUtil.convertException(e);
        }
    }

    /**
     * Populate BEAN的属性. <br>
     * 将ResultSet中的当前数据填充到传入的Bean中. <br>
     * ResultSet的列名（转为小写）须与Bean的属性名一致.<br>
     * 
     * 
     * @param rs
     * @param oBean
     * 
     */
    public Object getObjByReS(ResultSet rs, Object oBean) {
        try {
            HashMap hm = getHashMapByReS(rs);
            // BeanUtils.populate sets each bean property whose name matches a lowercase column
            // key, converting the string value to the property type. Keys that match no property
            // are skipped.
            BeanUtils.populate(oBean, hm);
            return oBean;
        } catch (IllegalAccessException e) {
            // DataAccessException is abstract, so an anonymous subclass is thrown. Its message
            // carries the DAO class name from getSign, and the original exception is not attached
            // as the cause.
            throw new DataAccessException("不合法的对象访问" + getSign()) {
                private static final long serialVersionUID = 2824558151892360419L;
            };
        } catch (InvocationTargetException e) {
            throw new DataAccessException("对象调用错误" + getSign()) {
                private static final long serialVersionUID = 1011938197463188956L;
            };
        }
    }

    /**
     * The class needs an accessible no-argument constructor; any failure is rethrown as
     * AppRuntimeException with the original as its cause.
     */
    public Object createInstance(Class clazz) {
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new AppRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * 执行一句JDBC语句查询<br>
     * 返回结果放在一个LIST<br>
     * LIST中存放一个个POJO Object<br>
     * POJO中的属性名 为字段名小写<br>
     * 
     * @param sql
     * @param params
     * @return 将返回零个或多个POJO对象组成的List
     * 
     */
    public List executeQueryForObjList(final String sql, final List params, final Class dtoclass) {
        // A fresh instance of dtoclass is created for each row, and each row is then mapped by
        // getObjByReS.
        return executeFind(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(SQLParser.appendUserPrefix(sql));
                putParams(ps, params);
                ResultSet rs = ps.executeQuery();
                List result = new ArrayList();
                Object obj = null;
                while (rs.next()) {
                    try {
                        obj = dtoclass.newInstance();
                    } catch (Exception e) {

                    }
                    result.add(getObjByReS(rs, obj));
                }
                rs.close();
                ps.close();
                return result;
            }
        });

    }

    public Object execute(HibernateCallback action) {
        return getHibernateTemplate().execute(action);
    }

    /**
     * The flag is set on the shared template instance, not on a copy, so it stays in effect for
     * every later execute call through that template.
     */
    public Object execute(HibernateCallback action, boolean exposeNativeSession) {
        HibernateTemplate t = getHibernateTemplate();
        t.setExposeNativeSession(exposeNativeSession);
        return t.execute(action);
    }

    public List executeFind(HibernateCallback action) {
        return getHibernateTemplate().executeFind(action);
    }

    /**
     * A String id is Serializable, so this overload does the same as the Serializable one: a get
     * with no lock mode.
     */
    public Object get(Class clazz, String id) {
        return get(clazz, id, null);
    }

    public Object get(Class clazz, Serializable id) {
        return get(clazz, id, null);
    }

    /**
     * A null lockMode means a plain get, which returns null when no row exists.
     */
    public Object get(Class entityClass, Serializable id, LockMode lockMode) {
        return getHibernateTemplate().get(entityClass, id, lockMode);
    }

    /**
     * Unlike get, load fails when the row does not exist.
     */
    public Object load(Class entityClass, Serializable id) {
        return load(entityClass, id, null);
    }

    public Object load(Class entityClass, Serializable id, LockMode lockMode) {
        return getHibernateTemplate().load(entityClass, id, lockMode);
    }

    public List loadAll(Class entityClass) {
        return getHibernateTemplate().loadAll(entityClass);
    }

    public void load(Object entity, Serializable id) {
        getHibernateTemplate().load(entity, id);
    }

    public void refresh(Object entity) {
        refresh(entity, null);
    }

    public void refresh(Object entity, LockMode lockMode) {
        getHibernateTemplate().refresh(entity, lockMode);
    }

    public boolean contains(Object entity) {
        return getHibernateTemplate().contains(entity);
    }

    public void evict(Object entity) {
        getHibernateTemplate().evict(entity);
    }

    public void initialize(Object proxy) {
        getHibernateTemplate().initialize(proxy);
    }

    public void lock(Object entity, LockMode lockMode) {
        getHibernateTemplate().lock(entity, lockMode);
    }

    public Serializable save(Object entity) {
        return getHibernateTemplate().save(entity);
    }

    public void update(Object entity) {
        update(entity, null);
    }

    public void update(Object entity, LockMode lockMode) {
        getHibernateTemplate().update(entity, lockMode);
    }

    public void saveOrUpdate(Object entity) {
        getHibernateTemplate().saveOrUpdate(entity);
    }

    public void saveOrUpdateAll(Collection entities) {
        getHibernateTemplate().saveOrUpdateAll(entities);
    }

    /**
     * Returns the same object that was passed in after saveOrUpdate, not a separate persistent
     * copy.
     */
    public Object saveOrUpdateCopy(Object entity) {
        getHibernateTemplate().saveOrUpdate(entity);
        return entity;
    }

    public void delete(Object entity) {
        delete(entity, null);
    }

    public void delete(Object entity, LockMode lockMode) {
        getHibernateTemplate().delete(entity, lockMode);
    }

    public void deleteAll(Collection entities) {
        getHibernateTemplate().deleteAll(entities);
    }

    public void flush() {
        getHibernateTemplate().flush();
    }

    public void clear() {
        getHibernateTemplate().clear();
    }

    /**
     * Runs the HQL with no bound values.
     */
    public List find(String queryString) {
        return find(queryString, (Object[]) null, (Type[]) null);
    }

    public List find(String queryString, Object value) {
        return getHibernateTemplate().find(queryString, value);
    }

    public List find(String queryString, Object value, Type type) {
        return find(queryString, new Object[] { value }, new Type[] { type });
    }

    public List find(String queryString, Object[] values) {
        return find(queryString, values, (Type[]) null);
    }

    /**
     * Only the values are bound; the types array is not passed to the template.
     */
    public List find(String queryString, Object[] values, Type[] types) {
        return getHibernateTemplate().find(queryString, values);
    }

    public List findByNamedParam(String queryString, String paramName, Object value) {
        return findByNamedParam(queryString, paramName, value, null);
    }

    public List findByNamedParam(String queryString, String paramName, Object value, Type type) {
        return findByNamedParam(queryString, new String[] { paramName }, new Object[] { value },
                new Type[] { type });
    }

    public List findByNamedParam(String queryString, String[] paramNames, Object[] values) {
        return findByNamedParam(queryString, paramNames, values, null);
    }

    public List findByNamedParam(String queryString, String[] paramNames, Object[] values,
            Type[] types) {
        // The types array is not passed on; the template binds the named values by themselves.
        return getHibernateTemplate().findByNamedParam(queryString, paramNames, values);
    }

    public List findByValueBean(String queryString, Object valueBean) {
        return getHibernateTemplate().findByValueBean(queryString, valueBean);
    }

    public List findByNamedQuery(String queryName) {
        return findByNamedQuery(queryName, (Object[]) null, (Type[]) null);
    }

    public List findByNamedQuery(String queryName, Object value) {
        return findByNamedQuery(queryName, new Object[] { value }, (Type[]) null);
    }

    public List findByNamedQuery(String queryName, Object value, Type type) {
        return findByNamedQuery(queryName, new Object[] { value }, new Type[] { type });
    }

    public List findByNamedQuery(String queryName, Object[] values) {
        return findByNamedQuery(queryName, values, (Type[]) null);
    }

    public List findByNamedQuery(String queryName, Object[] values, Type[] types) {
        // As in find, types are not forwarded; only the positional values are bound to the named
        // query.
        return getHibernateTemplate().findByNamedQuery(queryName, values);
    }

    public List findByNamedQueryAndNamedParam(String queryName, String paramName, Object value) {
        return findByNamedQueryAndNamedParam(queryName, paramName, value, null);
    }

    public List findByNamedQueryAndNamedParam(String queryName, String paramName, Object value,
            Type type) {
        return findByNamedQueryAndNamedParam(queryName, new String[] { paramName },
                new Object[] { value }, new Type[] { type });
    }

    public List findByNamedQueryAndNamedParam(String queryName, String[] paramNames, Object[] values) {
        return findByNamedQueryAndNamedParam(queryName, paramNames, values, null);
    }

    public List findByNamedQueryAndNamedParam(String queryName, String[] paramNames,
            Object[] values, Type[] types) {
        return getHibernateTemplate()
                .findByNamedQueryAndNamedParam(queryName, paramNames, values);
    }

    public List findByNamedQueryAndValueBean(String queryName, Object valueBean) {
        return getHibernateTemplate().findByNamedQueryAndValueBean(queryName, valueBean);
    }

    public Iterator iterate(String queryString) {
        return iterate(queryString, (Object[]) null, (Type[]) null);
    }

    public Iterator iterate(String queryString, Object value) {
        return iterate(queryString, new Object[] { value }, (Type[]) null);
    }

    public Iterator iterate(String queryString, Object value, Type type) {
        return iterate(queryString, new Object[] { value }, new Type[] { type });
    }

    public Iterator iterate(String queryString, Object[] values) {
        return iterate(queryString, values, (Type[]) null);
    }

    /**
     * Only the values reach the template. The returned iterator should be released with
     * closeIterator when not read to the end.
     */
    public Iterator iterate(String queryString, Object[] values, Type[] types) {
        return getHibernateTemplate().iterate(queryString, values);
    }

    public void closeIterator(Iterator it) {
        getHibernateTemplate().closeIterator(it);
    }

    /**
     * Runs as an HQL find with no values, then deletes any matches.
     */
    public int delete(String queryString) {
        return delete(queryString, (Object[]) null, (Type[]) null);
    }

    public int delete(String queryString, Object value, Type type) {
        return delete(queryString, new Object[] { value }, new Type[] { type });
    }

    /**
     * Loads the matching entities with find, then deletes each through the session with deleteAll,
     * so each entity's Hibernate mappings apply to its delete. The return value is 1 whether zero
     * or many entities matched.
     */
    public int delete(String queryString, Object[] values, Type[] types) {
        List arr = find(queryString, values);
        if (CollectionUtils.isNotEmpty(arr)) {
            deleteAll(arr);
        }
        return 1;
    }

    /**
     * Wraps the runtime class name in brackets, for example "[com.x.FooDAO]", for use in exception
     * messages.
     */
    private final String getSign() {
        return "[" + this.getClass().getName() + "]";
    }

    /**
     * Passes isAsc as false, so ordered pages sort descending.
     */
    public PaginationDTO findPageBySqlWDto(final Collection sqlColl, final String strSql,
            final PaginationDTO page, final String sTableName, final String orderColumn,
            final CommonDTO dtoClass) {
        return findpageBySqlWDtoComm(sqlColl, strSql, page, sTableName, orderColumn, dtoClass, false);
    }

    public PaginationDTO findPageBySqlWDtoOfOrder(final Collection sqlColl, final String strSql,
            final PaginationDTO page, final String sTableName, final String orderColumn,
            final CommonDTO dtoClass, final boolean isAsc) {
        return findpageBySqlWDtoComm(sqlColl, strSql, page, sTableName, orderColumn, dtoClass, isAsc);
    }

    /**
     * Follows the same count-then-page flow as findPageBySql, with these differences: rows are
     * mapped by the CommonDTO, page1 exposes only rid, and the final sort repeats orderColumn on
     * page2 with the chosen direction instead of sorting on rn. Statements here are prepared
     * exactly as built, without SQLParser.appendUserPrefix.
     */
    private PaginationDTO findpageBySqlWDtoComm(final Collection sqlColl, final String strSql,
            final PaginationDTO page, final String sTableName, final String orderColumn,
            final CommonDTO dtoClass, final boolean isAsc) {
        return (PaginationDTO) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                String tableNameWithAlias = null;
                String tablename = sTableName.trim();
                if (tablename.endsWith(" t"))
                    tableNameWithAlias = tablename;
                else
                    tableNameWithAlias = tablename + " t";
                String condition = " 1 = 1 ";

                if ((sqlColl != null) && (sqlColl.size() > 0)) {
                    condition += " and " + SQLUtil.Collction2SQL(sqlColl);
                }

                if ((strSql != null) && (strSql.trim().length() > 0)) {
                    condition = strSql + " and " + condition;
                }
                Connection conn = null;
                PreparedStatement ps = null;
                ResultSet rs = null;
                conn = session.connection();
                if (page.getAllflag() == 1) {

                    //没有分页
                    String querySQL = "select * from " + tableNameWithAlias
                            + " where " + condition;
                    if ((orderColumn != null) && (orderColumn.trim().length() > 0)) {
                        querySQL += " order by " + orderColumn;
                    }
                    ps = conn.prepareStatement(querySQL);
                    page.setQuerySQL(querySQL);
                } else {
                    //总记录
                    ps = conn.prepareStatement("select /*+index_FFS()*/ count(*) from "
                            + tableNameWithAlias + " where  " + condition);
                    rs = ps.executeQuery();
                    rs.next();
                    int rowCount = rs.getInt(1);

                    page.setTotalrows(rowCount);
                    int currPage = page.getCurrpage();

                    int pageRows = page.getRows();
                    if (pageRows < 1)
                        pageRows = 20; //如果传入的页面行数小于1，就是取20行

                    page.setTotalpages(rowCount % pageRows == 0 ? rowCount / pageRows : rowCount
                            / pageRows + 1);

                    if (currPage > page.getTotalpages()) {
                        currPage = page.getTotalpages();
                        page.setCurrpage(currPage);
                    }

                    rs.close();
                    ps.close();

                    StringBuffer querySQL = new StringBuffer();
                    if ((orderColumn != null) && (orderColumn.trim().length() > 0)) {
                        querySQL.append(" Select /* ordered use_nl(page1,page2) */ * from");
                        querySQL.append(" (Select rid from (");
                        querySQL.append(" Select row_number() ");
                        querySQL.append("over(order by " + orderColumn);
                        // The direction must be the same inside row_number() and in the final
                        // order by, otherwise the rows selected by rn would come back in a
                        // different order.
                        if (isAsc)
                            querySQL.append(" asc )");
                        else
                            querySQL.append(" desc )");
                        querySQL.append(" rn,rowid rid from ");
                        querySQL.append(tableNameWithAlias);
                        querySQL.append(" where " + condition + ") page2");

                        querySQL.append(" where ");

                        if (page.getAllflag() == 0)
                            querySQL.append(" rn<= " + (currPage * pageRows) + " and ");
                        querySQL.append(" rn> " + (currPage - 1) * pageRows);
                        querySQL
                                .append(") page1,  (select * from " + tableNameWithAlias + ")"
                                        + " page2 ");
                        querySQL.append(" Where page2.rowid=page1.rid ");
                        // page1 carries only rid, so the final ordering is taken from the joined
                        // table's own columns.
                        querySQL.append(" order by page2." + orderColumn);
                        if (isAsc)
                            querySQL.append(" asc");
                        else
                            querySQL.append(" desc");
                    } else {
                        querySQL.append(" select * from ( ");
                        querySQL.append(" select rownum rn, page2.* from (select * from "
                                + tableNameWithAlias + " where " + condition + ")" + " page2 ");
                        if (page.getAllflag() == 0)
                            querySQL.append(" where rownum<= " + (currPage * pageRows));
                        querySQL.append(")");
                        querySQL.append(" where rn > " + ((currPage - 1) * pageRows));
                    }

                    ps = conn.prepareStatement(querySQL.toString());
                    page.setQuerySQL(querySQL.toString());

                }

                rs = ps.executeQuery();
                List list = new ArrayList();
                int rows = 0;

                // Mapping is left to the CommonDTO, and the row count used below is the size of
                // the list it returns.
                list = dtoClass.getListByRs(rs);
                rows = list.size();
                if (page.getAllflag() == 1) {
                    page.setCurrpage(1);
                    page.setRows(rows);
                    page.setTotalpages(1);
                    page.setTotalrows(rows);
                }
                page.setResult(list);
                rs.close();
                ps.close();
                return page;
            }

        });
    }

    /**
     * The base versions return null, and the two setAcctYearGov methods do nothing; a subclass
     * needing table-specific filtering or field setting must override them.
     */
    public String geneAcctYearGovSqlFilter(String tablecode) {
        return null;
    }

    public String geneAcctYearGovSqlFilter(String tablecode, String alias) {
        return null;
    }

    public void setAcctYearGov(String tablecode, Object entity) {
    }

    public void setAcctYearGov(String tablecode, List entityList) {
    }

    /**
     * One prepared statement is executed count times, each execution returning one nextval. For
     * example, count 3 means three round trips and three values in order. count 0 returns an empty
     * array without running a query. The finally block closes whatever is still open if a call
     * fails.
     */
    protected int[] getSequence(final String seqName, final int count) {
        return (int[]) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                ResultSet rs = null;
                CallableStatement cs = null;
                PreparedStatement ps = null;
                try {
                    Connection conn = session.connection();
                    ps = conn.prepareStatement("select " + seqName + ".nextval from dual");
                    int[] arrSeq = new int[count];
                    for (int i = 0; i < count; i++) {
                        rs = ps.executeQuery();
                        rs.next();
                        arrSeq[i] = rs.getInt(1);
                        rs.close();
                    }
                    return arrSeq;
                } finally {
                    if (rs != null)
                        rs.close();
                    if (cs != null)
                        cs.close();
                    if (ps != null)
                        ps.close();
                }
            }
        });
    }

    /**
     * 查找表定义信息，以确定记录数据是否使用gov_id字段
     * 
     * @param tablecode
     * @return applied current gov_id or 0
     */
    protected int getGovid(final String tablecode) {

        // Loads the dictionary on first use. An unregistered table is treated as using gov_id, so
        // in single-deploy mode, where the dictionary is empty, every table gets
        // MultiDataSource.getGovid().
        if (dicTables == null)
            getTables();
        TableSetDTO table = (TableSetDTO) dicTables.get(tablecode.toUpperCase());
        if (table == null) {
            // 未登记的表按使用gov_id处理
            return MultiDataSource.getGovid();
        }
        if (table.isUsegovid()) {
            return MultiDataSource.getGovid();
        }
        return 0;
    }

    /**
     * Same rules as getGovid, for the account year: an unregistered table, or a table flagged
     * useacctyear, gets MultiDataSource.getAcctyear(); otherwise 0.
     */
    protected int getGovyear(final String tablecode) {

        if (dicTables == null)
            getTables();
        TableSetDTO table = (TableSetDTO) dicTables.get(tablecode.toUpperCase());
        if (table == null) {
            return MultiDataSource.getAcctyear();
        }
        if (table.isUseacctyear()) {
            return MultiDataSource.getAcctyear();
        }
        return 0;
    }

    /**
     * Reloads only if the dictionary was already loaded. It refills the same map object instead of
     * replacing it, so any reference obtained earlier from getTables sees the new contents.
     */
    protected void clearTables() {
        if (dicTables != null) {
            dicTables.clear();
            dicTables.putAll(findTablesByJdbc());
        }
    }

    /**
     * The dictionary is loaded once, on the first call, and then the same map is returned every
     * time.
     */
    protected synchronized Map getTables() {
        if (dicTables == null) {
            dicTables = findTablesByJdbc();
        }
        return dicTables;
    }

    private Map findTablesByJdbc() {
        // Single-deploy mode reads no dictionary; the empty map makes every lookup miss, which
        // getGovid and getGovyear treat as a table using both fields.
        if (Globals.isSingleDeployMode()) {
            return new HashMap();
        } else {
            return (Map) execute(new HibernateCallback() {
                public Object doInHibernate(Session session) throws HibernateException,
                        SQLException {
                    // CaseInsensitiveMap makes lookups independent of the case of tablecode, so
                    // the upper-casing in getGovid and getGovyear does not change the result.
                    Map map = new CaseInsensitiveMap();
                    Connection conn = session.connection();
                    String sql = "select tablecode, usegovid, usegovyear from t_dictable";
                    PreparedStatement ps = conn.prepareStatement(sql);
                    ResultSet rs = ps.executeQuery();
                    while (rs.next()) {
                        String tablecode = rs.getString("tablecode");
                        int usegovid = rs.getInt("usegovid");
                        int useacctyear = rs.getInt("usegovyear");
                        TableSetDTO table = new TableSetDTO();
                        table.setTablecode(tablecode);
                        // Any nonzero flag means enabled: 1 gives true and 0 gives false. getInt
                        // returns 0 for SQL NULL, so a NULL flag also counts as disabled.
                        table.setUsegovid(usegovid != 0);
                        table.setUseacctyear(useacctyear != 0);
                        map.put(tablecode, table);
                    }
                    rs.close();
                    ps.close();
                    return map;
                }
            });
        }
    }

}
