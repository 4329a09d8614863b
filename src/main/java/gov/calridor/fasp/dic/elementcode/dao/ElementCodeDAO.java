/*
 * Counts and pages the rows of an element code table that is chosen at run time. getLeafCount
 * builds its count query as text and runs it on the Hibernate session's own JDBC connection.
 * findCodeByElementCodePage passes the table, filter, page and sort column to the inherited paged
 * SQL query.
 */
package gov.calridor.fasp.dic.elementcode.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class ElementCodeDAO extends CommonHibernateDAOSupport implements IElementCodeDAO {

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp.dic.elementcode.dao.IElementCodeDAO#getLeafCount(java.lang
     * .String, java.lang.String)
     */
    public int getLeafCount(final String tablecode, final String filter) {
        Integer count = (Integer) getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) throws HibernateException, SQLException {
                int recoudcount = 0;
                Connection con = session.connection();
                // The filter is appended as is after one space, so it must carry its own where
                // keyword. Table T_X with filter "where isleaf=1" gives "select count(*) from T_X
                // where isleaf=1", and an empty filter counts every row.
                String sql = "select count(*) from " + tablecode + " " + filter;
                Statement stm = con.createStatement();
                try {
                    ResultSet rs = stm.executeQuery(sql);
                    // 取得总记录数
                    try {
                        // A count query returns one row, and if none comes back the count stays 0.
                        // The nested finally blocks close the result set and the statement even
                        // when the query fails.
                        if (rs.next()) {
                            recoudcount = rs.getInt(1);
                        }

                    } finally {
                        rs.close();
                    }
                } finally {
                    stm.close();
                }
                return new Integer(recoudcount);
            }
        });
        return count;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * gov.calridor.fasp.dic.elementcode.dao.IElementCodeDAO#findCodeByElementCodePage
     * (java.lang.String, java.lang.String,
     * gov.calridor.framework.util.PaginationDTO, java.lang.String)
     */
    public PaginationDTO findCodeByElementCodePage(String sTableCode, String sFilter, PaginationDTO page, String orderColumn) throws AppException {
        // The first and last arguments are null, and the table code and sort column take the
        // fourth and fifth places of the inherited findPageBySql.
        return this.findPageBySql(null, sFilter, page, sTableCode,  orderColumn, null);
    }
}
