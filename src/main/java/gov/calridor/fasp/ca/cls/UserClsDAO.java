/*
 * Hibernate data access for UserClsDTO rows, using HQL through the template, a get by primary key,
 * and an Oracle CONNECT BY native query for the ancestor chain.
 */
package gov.calridor.fasp.ca.cls;

import gov.calridor.fasp.ca.CAHibernateDAOSupport;

import java.util.List;

import org.hibernate.Query;

public class UserClsDAO extends CAHibernateDAOSupport implements IUserClsDAO {

    public List findAll() {
        return getHibernateTemplate().find("from UserClsDTO");
    }

    public UserClsDTO find(int id) {
        return (UserClsDTO) getHibernateTemplate().get(UserClsDTO.class,
            new Integer(id));
    }

    /**
     * Walks the category tree from the given id up through its parent categories.
     */
    public List findAll(int id) {
        // Rows come back sorted by userclsid, not by depth in the chain.
        String queryStr = "select {t.*} from t_caUserCls {t} start with t.userclsid = " +
                          id +
                          " connect by prior t.supperid = t.userclsid order by t.userclsid";

        // addEntity maps the {t.*} columns onto UserClsDTO objects.
        Query query = getSession().createSQLQuery(queryStr).addEntity("t",
            UserClsDTO.class);
        return query.list();
    }
    public List findUserClsByCondition(String condition){
    // The caller's condition becomes the entire where clause, unchanged.
    String hqlStr="from UserClsDTO where "+condition;
    return getHibernateTemplate().find(hqlStr);
    }
}
