/*
 * JDBC and stored-procedure access for the import and finance-init code, run through Hibernate
 * callbacks on the session's connection. findDataByTable returns rows from any table as HashMaps
 * for FmImportData, while two procedure wrappers clear or initialise datasets for an account
 * system type. A static instance is also kept for code that calls newInstance instead of using a
 * container bean.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.orm.hibernate3.HibernateCallback;

public class FmImportDataDAO extends CommonHibernateDAOSupport {
	/**
	 * Created eagerly when the class loads, so newInstance normally returns this object; the null
	 * check only matters if the field was cleared.
	 */
	private static FmImportDataDAO theFmImportDataDAO=new FmImportDataDAO();

	public static FmImportDataDAO newInstance() {
		if (theFmImportDataDAO == null) {
			theFmImportDataDAO = new FmImportDataDAO();
		}
		return theFmImportDataDAO;
	}
	
    /**
     * Builds 'select * from <table> where <filter>' with both parts inserted verbatim, so the
     * filter must be valid SQL for that table. A blank filter becomes ' 1=1' and returns every
     * row; for example, ('t_glvchno', null) runs 'select * from t_glvchno where  1=1'.
     */
    public List findDataByTable(final String tablecode, final String filter) {    	
    	 return (List) execute(new HibernateCallback(){
             public Object doInHibernate(Session session) 
                                     throws HibernateException, SQLException {     
                 StringBuffer sql = new StringBuffer(200); 
                 sql.append("select * from ").append(tablecode);
                 sql.append(" where ");   
                 
                 if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter)){
                	 sql.append(" 1=1");
                 }else{
                	 sql.append(" ").append(filter);
                 }
                 
                 Connection conn = session.connection();
                 PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                 ResultSet rs = pstmt.executeQuery();
                 List list = new ArrayList();
                 while (rs.next()) {
                	 // Each row is converted by the inherited getHashMapByReS and appended in
                	 // result-set order.
                	 HashMap hm = getHashMapByReS(rs);
                     list.add(hm);
                 }
                 rs.close();
                 pstmt.close();
                 return list;
             }
         });
    }

    public void saveGLVchno(GLVchNoDTO vchno){
    	save(vchno);
    }

    public Transaction getTransaction() 
    		throws DataAccessResourceFailureException,
    		HibernateException,
    		IllegalStateException{
    	// Begins a new transaction on the DAO's current session; the caller owns it and must
    	// commit or roll it back.
    	return getSession().beginTransaction();    	
    }
    
    public void clearFmAccountsystypeDataset(final int acctsystypeid){
    	 execute(new HibernateCallback(){
             public Object doInHibernate(Session session) 
                                     throws HibernateException, SQLException {     
                 // Calls pkg_chkvchno.fm_delete_all_dataset with the account system type id as its
                 // only argument.
                 String sql = "{call pkg_chkvchno.fm_delete_all_dataset(?)}";
                 CallableStatement cstmt = session.connection().prepareCall(sql);
                 cstmt.setInt(1, acctsystypeid);
                 cstmt.execute();
                 cstmt.close();
                 return null;
             }
         });
    }
    
	/**
	 * Exposes the inherited cache under a finance-init name; nothing in this class reads or writes
	 * it.
	 */
	public ICache getFinanceManaInitCache(){
    	return getCache();
    }

    public void financeManaInit(final int acctsystypeid,final int count){
   	 execute(new HibernateCallback(){
        public Object doInHibernate(Session session) 
                                throws HibernateException, SQLException {     
            // Binds the type id first and the count second, matching the procedure's two
            // positional parameters.
            String sql = "{call pkg_chkvchno.fm_financeinitdataset(?,?)}";
            CallableStatement cstmt = session.connection().prepareCall(sql);
            cstmt.setInt(1, acctsystypeid);
            cstmt.setInt(2, count);
            cstmt.execute();
            cstmt.close();
            return null;
        }
    });
    }
}
