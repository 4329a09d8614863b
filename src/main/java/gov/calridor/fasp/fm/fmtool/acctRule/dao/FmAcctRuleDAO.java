/*
 * Account rule data access keyed by account system type: one method runs a stored procedure over
 * the Hibernate session's JDBC connection to create rule data, and the other reads the matching
 * FmAccountRuleDTO entities back with HQL.
 */
package gov.calridor.fasp.fm.fmtool.acctRule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FmAcctRuleDAO extends CommonHibernateDAOSupport implements IFmAcctRuleDAO {
    
	public void CreateAcctRuleData(final int pAcctSysTypeID) throws AppException{
    	
    	HibernateCallback hibernateCallBack = new HibernateCallback() {
			public Object doInHibernate(Session session)
				throws HibernateException, SQLException {	
				Connection con = session.connection();
				String sql = "{ call pkg_fmaccount.CreateAcctRuleData(?,?) }";
				CallableStatement proc = con.prepareCall(sql);
				
				proc.setInt(1, pAcctSysTypeID);
				// The second procedure argument is always passed as 0, whatever the caller
				// supplies.
				proc.setInt(2, 0);
				proc.execute();
				proc.close();
				return null;
			}
    	
        };
        // The callback runs against the session that the Spring Hibernate support provides, and
        // its null result is discarded.
        this.execute(hibernateCallBack);
	}
	
	public List findData(final int pAcctSysTypeID) throws AppException{
    	
		List listData;
    	//运用HQL语句进行查询
		listData = super.find("from FmAccountRuleDTO t where t.acctsystypeid = " +pAcctSysTypeID);
		return listData;
	}
	
	
}
