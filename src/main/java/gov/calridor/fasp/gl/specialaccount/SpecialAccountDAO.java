/*
 * Runs SQL text on the JDBC connection of the current Hibernate session. The methods return either
 * the first column of the last row as a decimal or int, or every row mapped to a
 * SpecialAccountDTO. Each method closes its result set and statement but leaves the connection
 * open. Failures surface as AppException codes.
 */
package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.Session;

public class SpecialAccountDAO extends CommonHibernateDAOSupport implements
		ISpecialAccountDAO {
	
	@Override
	public BigDecimal getBalanceBySql(String sSql) throws AppException {
		
		BigDecimal balance = null;
		Session session = getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		session = getSession();
		
		try {
			con = session.connection();
			ps = con.prepareStatement(sSql);
			rs = ps.executeQuery();

			// Every row is read and each one overwrites the last, so the value of the final row is
			// returned. The value stays null when there are no rows.
			while (rs.next()) {
				balance = rs.getBigDecimal(1);
			}

		} catch (Exception ex) {
			throw new AppException("101002");
		} finally {
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("101003");
			}

		}
		return balance;
		
	}
	
	@Override
	public int executeSql(String sSql) throws AppException {
		int result = 0;
		Session session = getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		session = getSession();

		try {
			con = session.connection();
			ps = con.prepareStatement(sSql);
			rs = ps.executeQuery();

			// As above, the last row wins, and 0 is returned when there are no rows.
			while (rs.next()) {
				result = rs.getInt(1);
			}

		} catch (Exception ex) {
			throw new AppException("101002");
		} finally {
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("101003");
			}

		}
		return result;
	}
	
	@Override
	public List executeQuerySql(String sSql) throws AppException {
		List list = new ArrayList();
		Session session = getSession();
		Connection con = null;
		ResultSet rs = null;
		PreparedStatement ps = null;
		session = getSession();

		try {
			con = session.connection();
			ps = con.prepareStatement(sSql);
			rs = ps.executeQuery();

			// Columns are read by name, so the SQL must expose paymentbankaccount, amt and endbal,
			// as createSql does. acctid is selected but not read here.
			while (rs.next()) {
				SpecialAccountDTO dto = new SpecialAccountDTO();
				dto.setPaymentbankaccount(rs.getInt("paymentbankaccount"));
				dto.setAmountOnWay(rs.getBigDecimal("amt"));
				dto.setBalance(rs.getBigDecimal("endbal"));
				list.add(dto);
			}

		} catch (Exception ex) {
			throw new AppException("101002");
		} finally {
			try {
				rs.close();
				ps.close();
			} catch (Exception e) {
				throw new AppException("101003");
			}

		}
		return list;
	}
	
}
