/*
 * Refreshes an export-tracking table of bills whose posted vouchers fall in an accounting date
 * range. One method builds a SELECT that joins payment bills to their voucher feedback and lookup
 * tables, with optional caller-supplied filter fragments. It then runs three steps on the
 * Hibernate session's connection: it reads the matching bill ids, deletes their existing rows from
 * tmp_fmvoucherpost_export, and batch-inserts them again stamped with the database's current time.
 */
package gov.calridor.fasp.fm.rpt.data.dao;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 报表数据集DAO。
 *
 */
public class RptDataSetDAO extends CommonHibernateDAOSupport implements IRptDataSetDAO {

	public void updateFmVoucherPoste(String begindate, String enddate, String fundtype, String contag, String paytype, String back,String export) {
		StringBuffer sql = new StringBuffer(1000);
		// Each row selects the bill id, the database clock as 'yyyy-mm-dd hh24:mi:ss' text and an
		// empty remark, which are the three values later inserted.
		sql.append("SELECT t.billid,");
		sql.append("       to_char(Sysdate,'yyyy-mm-dd hh24:mi:ss'),");
		sql.append("       ''");
		sql.append("  FROM T_PAYAPP           T,");
		sql.append("       T_FMBSBILLFEEDBACK V,");
		sql.append("       T_GLVOUCHER_01     V1,");
		sql.append("       T_PUBFUNC          B,");
		sql.append("       T_PUBEXPECONORMIC  I,");
		sql.append("       T_PUBAGENCY        E,");
		sql.append("       T_PUBFUNDTYPE      M1,");
		sql.append("       T_PUBFUNDTYPE      M,");
		sql.append("       T_PUBBANK          BANK,");
		sql.append("       T_PUBAGENCY        D,");
		sql.append("       T_PUBAGENCY        DE,");
		sql.append("       T_PUBPAYTYPE       P,");
		sql.append("       T_DICENUMITEM      TD");
		sql.append(" WHERE T.BILLID = V.BSBILLID");
		sql.append(" AND V.VCHID = V1.VCHID");
		sql.append("   AND V1.STATUS >= 3");// 已记账
		// The fundtype, paytype, contag and back arguments are appended verbatim after a space, so
		// each non-empty one must be a complete predicate beginning with a connective such as AND.
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(fundtype)){
			sql.append(" ").append(fundtype);
		}
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(paytype)){
			sql.append(" ").append(paytype);
		}
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(contag)){
			sql.append(" ").append(contag);
		}
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(back)){
			sql.append(" ").append(back);
		}
		// Both bounds are inclusive and written as quoted literals, so begindate and enddate must
		// be text Oracle can compare with ACCTDATE.
		sql.append("   AND V1.ACCTDATE BETWEEN '");
		sql.append(begindate).append("' AND '").append(enddate).append("'");
		sql.append("   AND T.EXPFUNC = B.ITEMID AND T.EXPECONORMIC = I.ITEMID");
		sql.append("   AND T.DEPARTMENTDIVISION = D.ITEMID ");
		sql.append("   AND T.BDGAGENCY = E.ITEMID AND T.FUNDTYPE = M1.ITEMID");
		sql.append("   AND SUBSTR(M1.CODE, 1, 2) = M.CODE AND T.ELEMENT07 = BANK.ITEMID");
		sql.append("   AND SUBSTR(E.CODE, 1, 3) = DE.CODE AND T.PAYTYPE = P.ITEMID ");
		sql.append("   AND T.ELEMENT04 = TD.ITEMID");//合同标志
		// Unlike the other fragments, export is appended with no separating space, so it must
		// bring its own leading whitespace.
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(export)){
			sql.append(export);
		}
		final String tmpSQL = sql.toString();
		execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
					PreparedStatement pstmt = session.connection().prepareStatement(tmpSQL);
					ResultSet rs = pstmt.executeQuery();
					// The matching rows are read fully into memory before the delete, because the
					// delete and insert below work on the same bills.
					List rows = new ArrayList();
					while (rs.next()) {
						rows.add(new Object[] { rs.getObject(1), rs.getString(2), rs.getString(3) });
					}
					rs.close();
					pstmt.close();
					StringBuffer tSQL = new StringBuffer(2000);
					tSQL.append("  DELETE FROM ");
					// Reuses the whole SELECT inside EXISTS, correlated by the appended billid
					// condition, so existing rows for the bills matched by the current filters are
					// removed before they are inserted again.
					tSQL.append("  (SELECT * FROM tmp_fmvoucherpost_export tmp1 WHERE EXISTS");
					tSQL.append("(");
					tSQL.append(tmpSQL);
					tSQL.append("  AND t.billid =tmp1.billid");
					tSQL.append(" ))");
					pstmt = session.connection().prepareStatement(tSQL.toString());
  					pstmt.executeUpdate();
  					pstmt.close();
  					
  					tSQL = new StringBuffer(2000);
  					tSQL.append("INSERT INTO tmp_fmvoucherpost_export(BILLID,exportTIME,remark)");
  					tSQL.append(" VALUES(?,?,?)");
  					pstmt = session.connection().prepareStatement(tSQL.toString());
  					for (int i = 0; i < rows.size(); i++) {
  						Object[] row = (Object[]) rows.get(i);
  						pstmt.setObject(1, row[0]);
  						pstmt.setString(2, (String) row[1]);
  						pstmt.setString(3, (String) row[2]);
  						pstmt.addBatch();
  					}
  					// With no matching bills the delete also removed nothing, and the empty batch
  					// is not executed.
  					if (!rows.isEmpty()) {
  						pstmt.executeBatch();
  					}
  					pstmt.close();
					return null;
			}
			});
	}

}
