/*
 * Builds chart-of-accounts data for one account system type by calling a stored database
 * procedure, and reads back the CoaAccountDTO rows for that type. The procedure call runs inside a
 * HibernateCallback passed to the support class's execute, so it borrows the JDBC connection of
 * the current Hibernate session instead of opening its own.
 */
package gov.calridor.fasp.fm.fmtool.coaaccount.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FmCoaAccountDAO extends CommonHibernateDAOSupport implements IFmCoaAccountDAO {

	/**
	 * Sends both ints to pkg_coa.BuildCOABatch in parameter order, first the account system type
	 * id and then the history flag.
	 */
	public void CreateCoaAccountData(final int pAcctSysTypeID, final int iIsHistory) throws AppException {
		execute(new HibernateCallback() {    				
            public Object doInHibernate(Session session) 
                                    throws HibernateException, SQLException {     
                // The connection belongs to the session, so only the statement is closed here and
                // the connection is left open for the session to manage.
                Connection con = session.connection();  
                String sql = "{ call pkg_coa.BuildCOABatch(?,?) }";
				CallableStatement proc = con.prepareCall(sql);
				proc.setInt(1, pAcctSysTypeID);
				proc.setInt(2, iIsHistory);
				proc.execute();
				proc.close();
                // The callback returns null because the procedure yields no result that this
                // method hands back.
                return null;
            }   
            
        });  	
	}
	
	//根据属性获取 List集合
	public List findData(final int pAcctSysTypeID) throws AppException {
		// The numeric id is appended straight into the HQL, so the query matches CoaAccountDTO
		// rows whose acctsystypeid equals pAcctSysTypeID.
		return find("from CoaAccountDTO t where t.acctsystypeid = " + pAcctSysTypeID);
	}
}
