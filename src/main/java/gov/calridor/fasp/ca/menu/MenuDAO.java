/*
 * Reads and changes menu rows through Hibernate, keeping the full ordered menu list in a cache
 * under one key. findAll serves that list from the cache and falls back to the synchronized
 * loadAll, which queries and stores it. delete and executeUpdate drop the key so the next findAll
 * reloads. findFuncMenuByUser runs plain SQL over the session's JDBC connection to fetch the menus
 * granted to a user through their roles.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;
import gov.calridor.framework.dto.CommonDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;


public class MenuDAO extends CAHibernateDAOSupport implements IMenuDAO {

    /**
     * Key under which the full menu list is cached.
     */
    private static final String CACHE_KEY_ALL_MENU="CACHE_KEY_ALL_MENU";
    public MenuDTO find(int id) {
        return (MenuDTO) this.getHibernateTemplate().get(MenuDTO.class,
                                                         new Integer(id));
    }




    public List findAll() {
        // Fast path without a lock; only a miss falls through to loadAll.
        List menus=(List)getCache().get(CACHE_KEY_ALL_MENU);
        if(menus!=null)
            return menus;
        menus=loadAll();
        return menus;
    }
    private synchronized List loadAll(){
        List menus= null;
            // re-check under the lock so only one thread loads the menus
            menus=(List)getCache().get(CACHE_KEY_ALL_MENU);
            if(menus!=null)
                return menus;
            // Sorted by ascending menuorder, so every caller of findAll gets the menus in that
            // order.
            menus = this.getHibernateTemplate()
                    .find("from MenuDTO a order by a.menuorder");
            getCache().put(CACHE_KEY_ALL_MENU, menus);
        return menus;
    }

    public int delete(String queryString) {
        this.getHibernateTemplate().delete(queryString);
        // Clearing after the delete makes the next findAll query the database again instead of
        // returning the old list.
        clearCache();
        // The result is always 1, whatever the delete removed.
        return 1;
    }

    private void clearCache() {
        getCache().remove(CACHE_KEY_ALL_MENU);
        
    }
    public void executeUpdate(String query,List params){
        // The cache is cleared after any update, since the query may touch menu rows.
        super.executeUpdate(query, params);
        clearCache();
    }

    public List findFuncMenuByUser(final String userid) {
        return executeFind(new HibernateCallback(){
            public Object doInHibernate(Session session) throws HibernateException, SQLException { 
                StringBuffer sql = new StringBuffer("SELECT * FROM t_pubmenu m WHERE m.menuid in ");
                sql.append("(");
                // The subquery collects funcid values from the function rights of each role that
                // the user's data rights name, and those values are matched against menuid.
                sql.append("select b.funcid from t_cadataright a,t_cafuncright b where a.roleid =b.roleid and  a.userid= ?");
                sql.append(")");
                Connection conn = session.connection();
                PreparedStatement ps = conn.prepareStatement(sql.toString());
                // Binds the user id to the single placeholder in the subquery.
                ps.setString(1, userid);
                ResultSet rs = ps.executeQuery();
                
                List result = new ArrayList();
                MenuDTO dto = null;
                while (rs.next()) {
                    try {
                        // A new DTO per row, so each list entry is a separate object that is
                        // passed to getObjByReS with the current row.
                        dto = MenuDTO.class.newInstance();
                    } catch (Exception e) {}
                    result.add(getObjByReS(rs,dto));
                }
                rs.close();
                ps.close();
                return result;
            } 
        });
    }

    public List executeQuerySql(String sql, List params, CommonDTO commonDTO) {
        // Passes straight through to the superclass query without touching the cache.
        return super.executeQuery(sql, params, commonDTO);
    }

}
