/*
 * Persists year-opening balance data through Hibernate. It runs HQL queries by account system type
 * or id for headers (FmBalYearInitRecDTO), details (FmBalYearInitRecDetailDTO) and the master
 * record, and saves and deletes through inherited support methods. One native SQL query reads the
 * flexible-record tables, and two pkg_coa stored procedures are called on the session's JDBC
 * connection inside execute callbacks. Every header delete is followed by removing detail rows
 * whose parent id is 0. The class keeps no state of its own.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 年初余额录入作业数据操作实现 <br>
 * 
 */
public class FmBalYearInitRecDAO extends CommonHibernateDAOSupport implements
		IFmBalYearInitRecDAO {

	public FmBalYearInitRecDAO() {

	}

	/**
	 * 查询所有的年初余额录入记录.
	 * 
	 * @return List
	 */
	@Override
	public List findAllFmBalYearInitRecs(int acctsystype) {
        
        StringBuffer hql = new StringBuffer(100);
        
        hql.append("from FmBalYearInitRecDTO where acctsystype =:acctsystype");
        // Sorting by balrecid gives callers a stable order across calls.
        hql.append(" order by balrecid");
        List balYearInitRecs = findByNamedParam(hql.toString(),
                "acctsystype", 
                new Integer(acctsystype));
		// When the utility reports no rows, a new empty ArrayList is returned, so callers need not
		// test for null.
		if (ValidateFmVoucherUtil.isNullOrEmpty(balYearInitRecs)) {
			return new ArrayList();
		}
		
		return balYearInitRecs;
	}

	@Override
	public List findFmBalYearInitRecDetails(int balrecid) {
	    StringBuffer hql = new StringBuffer(100);
        
        hql.append("from FmBalYearInitRecDetailDTO d ");
        hql.append(" where d.balyearinitrec.balrecid=:balrecid");
        List details = findByNamedParam(hql.toString(),
                "balrecid", 
                new Integer(balrecid));
        
        // Unlike findAllFmBalYearInitRecs, this returns the query result as is, with no empty-list
        // substitution.
        return details;
	}
	
	@Override
	public List findFmBalYearInitRecDetailsByAcctsystypeid(int acctsystypeid) {
	    StringBuffer hql = new StringBuffer(100);
	    
	    hql.append("from FmBalYearInitRecDetailDTO d ");
	    hql.append(" where d.acctsystype=:acctsystype");
	    List details = findByNamedParam(hql.toString(),
	            "acctsystype", 
	            new Integer(acctsystypeid));
	    
	    return details;
	}
	
	/**
	 * 查询年初余额录入.
	 * 
	 * @param balrecid
	 *            年初余额录入的id
	 * @return FmBalYearInitRecDTO
	 */
	@Override
	public FmBalYearInitRecDTO findFmBalYearInitRec(int balrecid) {
	    // The header is loaded by primary key and its details come from a separate query. They are
	    // attached before return, so the object carries both.
	    FmBalYearInitRecDTO rec = (FmBalYearInitRecDTO) get(
				FmBalYearInitRecDTO.class, new Integer(balrecid));
        
        StringBuffer hql = new StringBuffer(100);
        
        hql.append("from FmBalYearInitRecDetailDTO d1 where ");
        hql.append(" d1.balyearinitrec.balrecid =:balrecid");
        List details = findByNamedParam(hql.toString(),
                "balrecid", 
                new Integer(balrecid));
        
        rec.setDetails(details);
		return rec;
	}

	/**
	 * 保存年初余额录入.
	 * 
	 * @param fmBalYearInitRecs
	 *            年初余额录入记录
	 */
	@Override
	public void saveFmBalYearInitRecs(List fmBalYearInitRecs) {
		// Headers are inserted or updated together in one batch call.
		saveOrUpdateAll(fmBalYearInitRecs);

	}

	@Override
	public void saveFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
	    save(fmBalYearInitRec);
	}

	@Override
	public void updateFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
	    this.update(fmBalYearInitRec);
	}

	@Override
	public void deleteFmBalYearInitRecs(List fmBalYearInitRecs) {
	    this.deleteAll(fmBalYearInitRecs);
	    
	    // After the headers are gone, detail rows whose parent id is 0 are removed.
	    this.clearDetails();
	}

	@Override
	public void deleteFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
	    this.delete(fmBalYearInitRec);
	    
	    this.clearDetails();
	}

	private void clearDetails() {
        // Removes only details whose header reference has balrecid 0; details belonging to other
        // headers are left alone.
        delete("from FmBalYearInitRecDetailDTO d1 where d1.balyearinitrec.balrecid =0");
	}

	@Override
	public void deleteFmBalYearInitRecDetails(FmBalYearInitRecDTO balRec) {
	    List details = balRec.getDetails();
	    
	    // When the header has no details, the method returns early and leaves the header
	    // unchanged.
	    if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
	        return;
	    }
	    
	    this.deleteAll(details);
	    // Clears the in-memory list so the header no longer refers to the deleted details.
	    balRec.setDetails(null);
	}
	
	@Override
	public List findCOAFlexiRecords(int acctsystypeid) {
		// This is native SQL, not HQL. The type id is appended as an int literal in two places,
		// and executeQuery runs with no bound parameters.
		StringBuffer sql = new StringBuffer(500);
		sql.append("SELECT b.acctsystypeid acctsystype,t.*");
		sql.append(" FROM t_coaflexirecord t,t_coaflexibility b");
		sql.append(" WHERE t.flexibilityid =b.flexibilityid");
		// Keeps only leaf records with a nonzero ending balance in legal flexibilities of this
		// type.
		sql.append(" AND t.endbal <> 0");
		sql.append(" AND B.ISLEGAL = 1");
		sql.append("  AND  t.isleaf =1 AND b.acctsystypeid =");
		sql.append(acctsystypeid);
		// A row also qualifies if its term is an adjusting term in T_FMTERM, or if it is term 12
		// on the latest term-12 accounting date for this type. For example, if term-12 rows exist
		// on two dates, only those on the later date come back.
		sql.append(" AND (((T.ACCTTERM IN ");
		sql.append(" (SELECT TERMNO FROM T_FMTERM WHERE ISADJUST = 1))");
		sql.append(" OR (T.ACCTTERM = 12");
		sql.append(" AND T.ACCTDATE IN");
		sql.append(" (SELECT MAX(T.ACCTDATE)");
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID");
		sql.append(" AND B.ISLEGAL = 1");
		sql.append(" AND B.ACCTSYSTYPEID =").append(acctsystypeid);
		sql.append(" AND T.ACCTTERM =12)))) ORDER BY t.flexibidataid");

		return executeQuery(sql.toString(), null);
	}

        @Override
        public void saveFmBalYearInitMaster(FmBalYearInitMasterDTO master) {
            // Inserts the master when it is new and updates it otherwise; both posting methods in
            // the BO save through this method.
            saveOrUpdate(master);
        }

        @Override
        public List findFmBalYearInitKeepAccount(int acctsystypeid) {
            StringBuffer hsql = new StringBuffer(100);
            hsql.append(" FROM FmBalYearInitMasterDTO a");
            hsql.append(" WHERE a.acctsystypeid =:acctsystypeid");
            return this.findByNamedParam(hsql.toString(), "acctsystypeid",
                    new Integer(acctsystypeid));
        }

        @Override
        public FmBalYearInitMasterDTO findordFmBalYearInitKeepAccount(int masterRecID) {
            // Looks up by the master's primary key, unlike findFmBalYearInitKeepAccount, which
            // looks up by type.
            return (FmBalYearInitMasterDTO) get(FmBalYearInitMasterDTO.class, new Integer(masterRecID));
        }

        @Override
        public List saveFmBalYearInitMaster(List master) {
            saveAll(master);
            return master;
        }
        
        @Override
        public void updateCOARecord(final int acctsystypeid,final int flag) {
            
            // The callback receives the template's session, so the procedure runs on that
            // session's connection.
            this.execute(new HibernateCallback() {
                
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    Connection conn = session.connection();
                    // The middle procedure argument is fixed at 0 in the call text; only the type
                    // id and the flag are bound.
                    CallableStatement cstmt = conn.prepareCall("{call pkg_coa.DOINITACCTTOTAL(?,0,?)}");
                    cstmt.setInt(1, acctsystypeid);
                    cstmt.setInt(2, flag);
                    cstmt.execute();
                    cstmt.close();
                    return null;
                }
            });
        }

        @Override
        public void createYearStartBal_SC(final int acctsystypeid,final int acctyear,final int flag) {
            this.execute(new HibernateCallback() {
                
                public Object doInHibernate(Session session) throws HibernateException, SQLException {
                    Connection conn = session.connection();
                    // Binds type id, year and flag in that order; the BO passes 1 to post and 0 to
                    // reverse.
                    CallableStatement cstmt = conn.prepareCall("{call pkg_coa.KeepAccountByBal(?,?,?)}");
                    cstmt.setInt(1, acctsystypeid);
                    cstmt.setInt(2, acctyear);
                    cstmt.setInt(3, flag);
                    cstmt.execute();
                    cstmt.close();
                    return null;
                }
            });
        }
}
