/*
 * Runs one native SQL query over the Hibernate session's JDBC connection and turns each result row
 * into a TransDealDTO. The BPO and BO pass acctsystypeid and term straight down to
 * findCOATransDeal. That method binds acctsystypeid twice and term once, and newTransDealDTO then
 * reads the columns by the aliases the SQL assigns.
 */
package gov.calridor.fasp.fm.transdeal;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class TransDealDAO extends CommonHibernateDAOSupport implements ITransdealDAO {
	
	/**
	 * 根据取得每个用户不同区划的借银行户计算金额的sql语句
	 * @param acctsystypeid
	 * @param term
	 * @return
	 * @throws AppException
	 */
	public List findCOATransDeal(final int acctsystypeid,final int term) throws AppException {
		final StringBuffer sql = new StringBuffer(1000);
		sql.append("SELECT -1 AS DC,");
		sql.append(" T2.ACCTSYSTYPEID,");
		sql.append(" T2.ACCTID,");
		sql.append(" T1.COAACCOUNTCODE acctcode,");
		sql.append(" T1.COAACCOUNTSPEC acctname,");
		sql.append(" T1.ACCTTERM term,");
		sql.append(" T1.TERMDEBIT  AMT");
		sql.append("   FROM T_COAFLEXIRECORD T1,");
		sql.append(" (SELECT * FROM T_FMACCOUNT T2");
		sql.append(" WHERE");
		sql.append(" acctname like '%预算外收缴专户%' AND");
		// Keeps only leaf accounts whose name contains the given text and whose system type equals
		// the first bound parameter; these are joined to flexi records by account code.
		sql.append(" T2.ISLEAF = 1 AND T2.ACCTSYSTYPEID = ?) T2");
		sql.append(" WHERE T1.COAACCOUNTCODE = T2.ACCTCODE AND EXISTS");
		sql.append(" (SELECT 'x'");
		sql.append(" FROM T_COAFLEXIBILITY T3");
		sql.append(" WHERE T1.FLEXIBILITYID = T3.FLEXIBILITYID");
		sql.append(" AND t3.acctsystypeid =?");
		sql.append(" AND T3.ISLEGAL = 1");
		// Returns rows one period before the argument, so term 5 selects ACCTTERM 4. Only positive
		// TERMDEBIT values are kept, and every row carries DC fixed at -1.
		sql.append(" ) AND T1.TERMDEBIT > 0 AND T1.ACCTTERM + 1 = ?");
		return (List)execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				// Bind order follows the placeholders: the subquery's type id, then the EXISTS
				// type id, then term.
				pstmt.setInt(1, acctsystypeid);
				pstmt.setInt(2, acctsystypeid);
				pstmt.setInt(3, term);
				ResultSet rs = pstmt.executeQuery();
				List transDeals = new ArrayList();
				while(rs.next()){
					TransDealDTO transDeal = newTransDealDTO(rs);
					transDeals.add(transDeal);
				}
				pstmt.close();
				rs.close();
				return transDeals;
			}
		});
		
	}
	
	/**
	 * Reads each column by its alias in the query, so renaming an alias there means changing the
	 * matching name here; the amount is kept as a BigDecimal.
	 */
	private TransDealDTO newTransDealDTO(ResultSet rs) throws SQLException{
		TransDealDTO transDeal = new TransDealDTO();
		transDeal.setAcctsystypeid(rs.getInt("acctsystypeid"));
		transDeal.setAcctid(rs.getInt("acctid"));
		transDeal.setAcctcode(rs.getString("acctcode"));
		transDeal.setAcctname(rs.getString("acctname"));
		transDeal.setDc(rs.getInt("dc"));
		transDeal.setTerm(rs.getInt("term"));
		transDeal.setAmt(rs.getBigDecimal("amt"));
		return transDeal;
	}
	
}
