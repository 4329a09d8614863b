/*
 * Runs the batch final audit for a list of BatchDTO entries in one database pass. It empties the
 * temporary table T_TMPGL_BATCHAUDIT, stages one row per entry, and calls the stored procedure
 * PKG_GL_BATCH.batchAudit with the current user's id. It then writes the returned control id and
 * control type back onto each entry's VoucherDTO. When Globals.DBMS_OUTPUT is set, the procedure's
 * server-side DBMS_OUTPUT text is pulled and logged. findTargetAcctId separately looks up a
 * control-account entry of one voucher with plain JDBC on the session's connection.
 */
package gov.calridor.fasp.gl.service.batchaudit;

import gov.calridor.fasp.Globals;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.log.LogHelper;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * 功能： 批量终审业务
 */
public class BatchAuditDAO extends CommonHibernateDAOSupport implements
		IBatchAuditDAO {

	public BatchAuditDAO() {
	}

	public List batchAudit(final List arrBatchDTO, final CtrlTypeDTO ctrlType) {
		final List arrCtrlRecord = new ArrayList();
		execute(new HibernateCallback(){
				public Object doInHibernate(Session session)throws HibernateException, SQLException {
					PreparedStatement ps = null;
					CallableStatement cs = null;
					ResultSet rs = null;
					Statement stmt = null;
					CallableStatement csEnable =null;
					CallableStatement csDisable = null;
					CallableStatement csOutput = null;
					try {
						Connection conn = session.connection();
						// Auto-commit is switched off so the delete, the staged inserts and the
						// procedure call share one transaction; nothing in this method commits, so
						// the outcome is left to the surrounding transaction.
						conn.setAutoCommit(false);
						//delete all exist data
						String delTmp = "DELETE FROM t_tmpgl_batchaudit";
						// The temporary table is emptied first so the procedure sees only the rows
						// staged by this call.
						stmt = conn.createStatement();
						stmt.executeUpdate(delTmp);
						String sql = "INSERT INTO T_TMPGL_BATCHAUDIT" +
								" (objectids, vchtypeid, glcomruleid, flexruleid, orderid) " +
								" VALUES" +
								"(?, ?, ?, ?, ?)";
						ps = conn.prepareStatement(sql);
						int size = arrBatchDTO.size();
						// Each list entry becomes one staged row: objectids carries the voucher's
						// bill ids, and the two rule ids come from the BatchDTO.
						for(int i = 0; i < size; i++){
							BatchDTO batchDTO = (BatchDTO)arrBatchDTO.get(i);
							VoucherDTO voucher = batchDTO.getVoucher();
							ps.setString(1, voucher.getBillids());
							ps.setInt(2, voucher.getVchtypeid());
							ps.setInt(3, batchDTO.getGlComRuleId());
							ps.setInt(4, batchDTO.getFlexRuleId());
							// orderid is the entry's list position (0, 1, 2, ...), the key that
							// lets cursor rows be matched back to entries further down.
							ps.setInt(5, i);
							ps.addBatch();
						}
						// All rows go in one batch; with an empty list nothing is inserted and the
						// procedure runs against an empty table.
						ps.executeBatch();
						// 调试模式
	                    if(Globals.DBMS_OUTPUT){
		                    // The server output buffer is enabled with Globals.OUTPUT_SIZE before
		                    // the procedure runs so that its debug lines are kept.
		                    csEnable = conn.prepareCall("begin dbms_output.enable(:1); end;");
		                    csEnable.setInt(1, Globals.OUTPUT_SIZE);
		    				csEnable.execute();
	                    }
						String sqlCall = "{call PKG_GL_BATCH.batchAudit(?,?)}";
						cs = conn.prepareCall(sqlCall);
						// Parameter 1 returns an Oracle REF CURSOR holding the per-entry results;
						// parameter 2 passes the current user's id.
						cs.registerOutParameter(1,oracle.jdbc.OracleTypes.CURSOR);
						cs.setInt(2, SecureUtil.getCurrentUser().getUserid());
						try {
							cs.execute();
						} finally{
						// 调试模式 输出DBMS_OUTPUT信息
							if (Globals.DBMS_OUTPUT){
							// This runs in finally so the procedure's debug output is logged even
							// when execute throws; getOutput is called repeatedly, one message per
							// call, until its second out value is non-zero.
							int finish = 0;
							csOutput = conn.prepareCall("{call PKG_GL_BATCH.getOutput(?, ?)}");
							csOutput.registerOutParameter(1,java.sql.Types.VARCHAR);
							csOutput.registerOutParameter(2,java.sql.Types.NUMERIC);
							while(finish == 0){
								csOutput.execute();
								String msg = csOutput.getString(1);
								finish = csOutput.getInt(2);
								LogHelper.debug(msg, BatchAuditDAO.class,"批量终审");
							}
						   	// Output is disabled again once the buffer has been drained.
						   	csDisable = conn.prepareCall("begin dbms_output.disable; end;");
							csDisable.execute();
	
						}
						}
						// The cursor is read only after the call has succeeded; if execute threw,
						// this line is never reached.
						rs = (ResultSet)cs.getObject(1);
						int i = 0;
						// The n-th cursor row is written to the n-th BatchDTO, so rows must arrive
						// in orderid order and be no more than the list entries.
						while(rs.next()){
							BatchDTO batchDTO = (BatchDTO)arrBatchDTO.get(i);
							VoucherDTO voucher = batchDTO.getVoucher();
							voucher.setToctrlid(rs.getInt("ctrlid"));
							voucher.setToctrltype(rs.getInt("ctrltypeid"));
							i++;
						}
					} finally {
						if (stmt != null) {
							stmt.close();
						}
						if (rs != null) {
							rs.close();
						}
						if (cs != null) {
							cs.close();
						}
						if (ps != null) {
							ps.close();
						}
						if(csEnable  != null)
						{
							csEnable.close();
						}
						if(csDisable != null)
						{
							csDisable.close();
						}
						if(csOutput != null)
						{
							csOutput.close();
						}
					}
					// The callback's result is not used; results reach the caller through the
					// VoucherDTO objects updated in place.
					return null;
				}
		});
		return arrCtrlRecord;
	}

	// 取出凭证的第一个非0的分录。（处理借贷方为0的情况）
	public int findTargetAcctId(final String objectids, final int vchtypeid) {
		// This runs before the raw JDBC queries below, which read through the session's connection
		// rather than its cached objects.
		flush();
		clear();
		Integer targetAcctId = null;
		targetAcctId = (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection conn = session.connection();
				// First query: an entry of this voucher whose account is a control account (listed
				// in t_glctrlaccount) and whose sign product a.dc * t.dc * t.amt is positive. For
				// example, account dc 1, entry dc 1 and amount 100 give 100. A zero amount never
				// matches.
				String sql = "SELECT t.account FROM T_GLRECORD t WHERE EXISTS(SELECT 1 FROM t_fmaccount a, t_glctrlaccount b  WHERE a.acctid=b.acctid and a.acctid=t.account and (a.dc * t.dc * t.amt) > 0 ) AND t.objectids=? AND t.vchtypeid=?";
				PreparedStatement ps = null;
				ResultSet rs = null;
				try {
					ps = conn.prepareStatement(sql);
					ps.setString(1, objectids);
					ps.setInt(2, vchtypeid);
					rs = ps.executeQuery();
					if (rs.next()) {
						int account = rs.getInt(1);
						return new Integer(account);
					}
					// The first statement is closed here before its variables are reused; the
					// finally block closes only the second.
					rs.close();
					ps.close();
					// Fallback when no positive entry exists: a control-account entry with a
					// negative sign product, limited to entries whose ctrlid is 0. For example, dc
					// 1, dc -1 and amount 100 give -100.
					sql = "SELECT t.account FROM T_GLRECORD t WHERE EXISTS(SELECT 1 FROM t_fmaccount a, t_glctrlaccount b  WHERE a.acctid=b.acctid and a.acctid=t.account and (a.dc * t.dc * t.amt) < 0 ) AND t.ctrlid = 0 AND t.objectids=? AND t.vchtypeid=?";
					ps = conn.prepareStatement(sql);
					ps.setString(1, objectids);
					ps.setInt(2, vchtypeid);
					rs = ps.executeQuery();
					if (rs.next()) {
						int account = rs.getInt(1);
						return new Integer(account);
					}
				} finally {
					if(rs != null)
					{
						rs.close();
					}
					if(ps != null)
					{
						ps.close();
					}
				}
				return null;
			}
		});
		// 0 is returned when neither query finds a row.
		return targetAcctId == null ? 0 : targetAcctId.intValue();
	}
}
