/*
 * Oracle-backed data access for fund-management vouchers. It covers voucher-number serial checks
 * through the PKG_CHKVCHNO stored routines, feedback rows in fi04 and fi05, print-status switching
 * across the current and history voucher tables, balance lookups over the COA flexibility tables,
 * loading vouchers from prior-year views, bill-feedback lookups and user lists. Most methods run
 * inside a HibernateCallback and use the session's JDBC connection directly; others use the
 * inherited query helpers. Two use a JdbcTemplate built on the injected DataSource, so
 * setDataSource must be called before them. Apart from dataSource, the state shared between calls
 * is the cache entry "str.vchnoserial": executeProcedure fills it, and reSetVoucherNoSerial reads
 * it and then clears it, with both methods synchronized on this instance.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI03DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI05DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.NoSeriesVoucherDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

import oracle.jdbc.OracleTypes;
import org.apache.commons.lang.StringUtils;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class FMVchManaGLDAO extends CommonHibernateDAOSupport implements
		IFMVchManaGLDAO {
	/**
	 * Holds the same text as the literal cache key that executeProcedure and reSetVoucherNoSerial
	 * write and read directly, so the two must stay in step if either changes.
	 */
	private final String STRING_VOUCHERNOSERIAL = "str.vchnoserial";
	/**
	 * Used only by deleteVoucherRelation and findBSDataByVchID, which build a JdbcTemplate on it;
	 * it is set through setDataSource, not through the Hibernate session.
	 */
	private DataSource dataSource;

	/**
	 * Runs the serial-check function for the given target and unwraps the single list that
	 * executeProcedure stores under the NoSeriesVoucherDTO key; as a side effect the cache entry
	 * may be refreshed.
	 */
	public List findVoucherNoSerial(int target) throws AppException {
		Map hmVchNoSerial = executeProcedure(target);
		List arrVchNoSerial = (List) hmVchNoSerial
				.get("gov.calridor.fasp.fm.NoSeriesVoucherDTO");

		return arrVchNoSerial;
	}

	/**
	 * Returns the column names that two tables of the current schema have in common, by joining
	 * the USER_TAB_COLS rows of each table on COLUMN_NAME. Both arguments must be non-null because
	 * they are upper-cased before the query. The list has no defined order because the SQL has no
	 * ORDER BY.
	 */
	public List findSameColumnNameByTableName(String tableName,
			String othTableName) {
		// Oracle's data dictionary holds unquoted table names in upper case, so a lower-case
		// argument such as "fi04" would otherwise match nothing.
		final String t1 = tableName.toUpperCase();
		final String t2 = othTableName.toUpperCase();
		return (List) super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(1000);
				sql.append("SELECT C.*  FROM (");
				sql.append(" SELECT COLUMN_NAME FROM USER_TAB_COLS A");
				sql.append(" WHERE A.TABLE_NAME =?");
				sql.append(" )B,(");
				sql.append(" SELECT COLUMN_NAME FROM USER_TAB_COLS A");
				sql.append(" WHERE A.TABLE_NAME =?");
				sql.append(" ) C");
				sql.append("  WHERE B.COLUMN_NAME = C.COLUMN_NAME");
				
				Connection conn = session.connection();
				
				PreparedStatement pstmt = conn.prepareStatement(sql.toString());
				
				pstmt.setString(1, t1);
				pstmt.setString(2, t2);
				ResultSet rs = pstmt.executeQuery();
				List sameColumnNames = new ArrayList();
				while (rs.next()) {
					sameColumnNames.add(rs.getString("COLUMN_NAME"));
				}
				rs.close();
				pstmt.close();

				return sameColumnNames;
			}
		});
	}

	/**
	 * Calls PKG_CHKVCHNO.getVoucherNoSerial as a function. Parameter 1 returns a cursor of rows
	 * that newNoSerialVoucher maps to NoSeriesVoucherDTO, parameter 2 returns a string that goes
	 * into the cache, and parameter 3 carries target. The list comes back wrapped in a one-entry
	 * map keyed by the DTO name. The connection comes from this DAO's getSession() rather than
	 * from the callback's session argument. Any failure is printed and rethrown as a
	 * HibernateException.
	 */
	private synchronized Map executeProcedure(int target) throws AppException {
		List arrVchNoSerial = super.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				List arrTmpVchNoSerial = new ArrayList();
				try {
					Connection conn = FMVchManaGLDAO.this
							.getSession().connection();

					String sql = "{?=call PKG_CHKVCHNO.getVoucherNoSerial(?,?)}";
					
					CallableStatement cstmt = conn.prepareCall(sql);
					
					cstmt.registerOutParameter(1, OracleTypes.CURSOR);
					// Type 12 is java.sql.Types.VARCHAR; this out string is what
					// reSetVoucherNoSerial later passes back to the database.
					cstmt.registerOutParameter(2, 12);
					
					cstmt.setInt(3, target);

					cstmt.execute();
					
					ResultSet rs = (ResultSet) cstmt.getObject(1);
					while (rs.next()) {
						NoSeriesVoucherDTO noSerial = FMVchManaGLDAO.this.newNoSerialVoucher(rs);
						arrTmpVchNoSerial.add(noSerial);
					}
					String strList = (String) cstmt.getObject(2);
					// A null out value leaves whatever the cache already held under the key; it is
					// not cleared here.
					if (strList != null) {
						FMVchManaGLDAO.getCache().put("str.vchnoserial", strList);
					}
					
					rs.close();
					cstmt.close();
					
				} catch (Exception e) {
					e.printStackTrace();
					throw new HibernateException(e);
				}
				
				return arrTmpVchNoSerial;
			}
		});

		Map hmVchNoSeial = new HashMap();
		hmVchNoSeial.put("gov.calridor.fasp.fm.NoSeriesVoucherDTO", arrVchNoSerial);
		
		return hmVchNoSeial;
	}

	/**
	 * Refreshes the serial check with target 0, then hands the resulting string to
	 * PKG_CHKVCHNO.reSetVchNoSeri and clears the cache entry. The refresh must come first: the
	 * reset reads only what that call just cached. If the function returned no string, the method
	 * stops without calling the reset procedure. Nesting executeProcedure inside this synchronized
	 * method works because Java monitors are reentrant on the same instance.
	 */
	public synchronized void reSetVoucherNoSerial() throws AppException {
		super.execute(new HibernateCallback() {
			public Object doInHibernate (Session arg0) throws HibernateException ,SQLException {
				try {
					
					executeProcedure(0);

					String sList = (String) getCache().get("str.vchnoserial");
					// When nothing was cached there is nothing to reset; returning here skips the
					// final put, which is harmless because the entry is already null.
					if (sList == null) {
						return null;
					}
					Connection conn = FMVchManaGLDAO.this
							.getSession().connection();
					
					String sql = "{call PKG_CHKVCHNO.reSetVchNoSeri(?)}";
					
					CallableStatement cstmt = conn.prepareCall(sql);
					
					cstmt.setString(1, sList);

					cstmt.execute();
					cstmt.close();
				} catch (Exception e) {
					e.printStackTrace();
					throw new HibernateException(e);
				}

				// Clearing the key after a successful reset means a later call cannot pass the
				// same string to reSetVchNoSeri again unless executeProcedure produces it anew.
				getCache().put("str.vchnoserial", null);
				return null;
			}
		});
	}

	/**
	 * Calls pkg_chkvchno.findcurrnoserivoucher for one account system type and term, and maps
	 * every cursor row through newNoSerialVoucher. It neither reads nor writes the cache entry.
	 */
	public List findNoSerialVoucher(final int acctSysTypeId, final int termno) {
		return (List) super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection conn = session.connection();
				
				String sql = "{?=call pkg_chkvchno.findcurrnoserivoucher(?,?)}";
				
				CallableStatement cstmt = conn.prepareCall(sql);
				
				cstmt.registerOutParameter(1, OracleTypes.CURSOR);
				
				cstmt.setInt(2, acctSysTypeId);
				cstmt.setInt(3, termno);

				cstmt.execute();
				
				ResultSet rs = (ResultSet) cstmt.getObject(1);
				
				List arrNoSerialVoucher = new ArrayList();
				while (rs.next()) {
					NoSeriesVoucherDTO noSerialVoucher = FMVchManaGLDAO.this.newNoSerialVoucher(rs);
					arrNoSerialVoucher.add(noSerialVoucher);
				}

				rs.close();
				cstmt.close();

				return arrNoSerialVoucher;
			}
		});
	}

	/**
	 * Resets serials for a single account system type and term through
	 * pkg_chkvchno.resetnoserivch. Unlike the no-argument overload, it does not run the check
	 * function first and does not touch the cache.
	 */
	public synchronized void reSetVoucherNoSerial(final int acctSysTypeId,
			final int termno) throws AppException {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				Connection conn = session.connection();

				String sql = "{call pkg_chkvchno.resetnoserivch(?,?)}";
				
				CallableStatement cstmt = conn.prepareCall(sql);
				
				cstmt.setInt(1, acctSysTypeId);
				cstmt.setInt(2, termno);

				cstmt.execute();
				cstmt.close();

				return null;
			}
		});
	}

	/**
	 * Looks up the voucher type whose VCHCODE is "9999" and returns the first match; AppException
	 * "61024" is thrown when none exists. It behaves the same as
	 * findFundVoucherTypeByCode("9999").
	 */
	public VoucherTypeDTO findFundVoucherType() throws AppException {
		String hsql = "FROM VoucherTypeDTO WHERE VCHCODE=:vchcode";
		List arrFundVchType = this.findByNamedParam(hsql, "vchcode", "9999");
		if ((arrFundVchType != null) && (!(arrFundVchType.isEmpty()))) {
			return (VoucherTypeDTO) arrFundVchType.get(0);
		}

		throw new AppException("61024");
	}

	/**
	 * Same lookup with the code supplied by the caller; only the first match is returned, and a
	 * missing code raises AppException "61024".
	 */
	public VoucherTypeDTO findFundVoucherTypeByCode(String vchCode)
			throws AppException {
		String hsql = "FROM VoucherTypeDTO WHERE VCHCODE=:vchcode";
		List arrFundVchType = this.findByNamedParam(hsql, "vchcode", vchCode);
		if ((arrFundVchType != null) && (!(arrFundVchType.isEmpty()))) {
			return (VoucherTypeDTO) arrFundVchType.get(0);
		}

		throw new AppException("61024");
	}

	/**
	 * Loads FI04 rows by afi031 status, ordered by afi020. The int is bound as its string form,
	 * for example 2 becomes "2". Type 1 also pulls in rows whose afi031 is 0 or 9; every other
	 * type matches its own status only.
	 */
	public List findFeedBackData(int type) {
		String[] names = (String[]) null;
		Object[] values = (Object[]) null;
		String hsql = null;

		if (type == 1) {
			names = new String[1];
			names[0] = "status";
			values = new Object[1];
			values[0] = new StringBuilder().append(type).toString();

			hsql = "FROM FI04DTO WHERE afi031 IN (0,9) OR afi031=:status ORDER BY afi020";
		} else {
			names = new String[1];
			names[0] = "status";
			values = new Object[1];
			values[0] = new StringBuilder().append(type).toString();
			hsql = "FROM FI04DTO WHERE afi031=:status ORDER BY afi020";
		}
		return this.findByNamedParam(hsql, names, values);
	}

	public List findFundAcctData() {
		return super.find("from FI03DTO");
	}

	public List findFundCollaboration() {
		return super.find("from FI04DTO");
	}

	/**
	 * Updates one fi04 row keyed by afi020 with afi033, afi034 and afi031 from the DTO. The DTO's
	 * afi032 value is never written: when it is non-null, the column is set to the database
	 * SYSDATE instead, and when it is null, afi032 keeps its old value. The number of rows updated
	 * is not checked.
	 */
	public void updateFeedBackInfo(final FI04DTO fi04) {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				Connection conn = session.connection();
				StringBuffer sql = new StringBuffer(1000);

				sql.append("UPDATE fi04 SET afi033=?,afi034=?,afi031=?");
				if (fi04.getAfi032() != null) {
					sql.append(" ,afi032=SYSDATE");
				}
				sql.append(" WHERE afi020=?");

				PreparedStatement ps = conn.prepareStatement(sql.toString());

				ps.setObject(1, fi04.getAfi033());
				ps.setObject(2, fi04.getAfi034());
				ps.setString(3, fi04.getAfi031());
				ps.setObject(4, fi04.getAfi020());

				ps.executeUpdate();

				ps.close();
				return null;
			}
		});
	}

	/**
	 * Inserts an fi05 row only when no row already exists with the same afi021, afi020, afi035 and
	 * aaz003, so repeated calls with the same DTO add at most one row. A null or empty aaz003 is
	 * matched with "aaz003 is null", because "= ?" bound to null never matches any row.
	 */
	public void saveFeedBack(final FI05DTO fi05) {
		Integer cnt = (Integer) super.execute(new HibernateCallback(){
					public Object doInHibernate(Session session)throws HibernateException, SQLException {
						int target = 0;
						StringBuffer sql = new StringBuffer(500);
						sql.append("SELECT count(*) FROM fi05 WHERE afi021=?  ");
						sql.append(" AND afi020=? AND afi035=?");

						String aaz003 = fi05.getAaz003();

						if ((aaz003 != null) && (!(aaz003.equals("")))) {
							sql.append(" AND aaz003=?");
						} else {
							sql.append(" AND aaz003 is null");
							target = 1;
						}

						Connection conn = session.connection();

						PreparedStatement pstmt = conn.prepareStatement(sql
								.toString());

						pstmt.setString(1, fi05.getAfi021());
						pstmt.setString(2, fi05.getAfi020());
						pstmt.setString(3, fi05.getAfi035());
						// target is 1 exactly when the IS NULL form was used, in which case there
						// is no fourth placeholder to bind.
						if (target == 0)
							pstmt.setString(4, aaz003);

						ResultSet rs = pstmt.executeQuery();

						Integer cnt = new Integer(0);

						if (rs.next()) {
							cnt = new Integer(rs.getInt("count(*)"));
						}

						rs.close();
						pstmt.close();
						return cnt;
					}
				});

		// For example, if a row with afi021 "A", afi020 "G1", afi035 "X" and a matching aaz003
		// exists, the count is 1 and nothing is inserted.
		if (cnt.intValue() == 0)
			createFeedBack(fi05);
	}

	/**
	 * Deletes every fi05 row that matches afi021, afi020 and afi035, whatever its aaz003 value, so
	 * rows with different aaz003 values for those keys are all removed together.
	 */
	public void deleteFeedBack(final FI05DTO fi05) {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				String sql = "DELETE fi05 WHERE afi021=? AND afi020=? AND afi035=?";

				Connection conn = session.connection();

				PreparedStatement pstmt = conn.prepareStatement(sql);

				pstmt.setString(1, fi05.getAfi021());
				pstmt.setString(2, fi05.getAfi020());
				pstmt.setString(3, fi05.getAfi035());

				pstmt.executeUpdate();

				pstmt.close();
				return null;
			}
		});
	}
	
	/**
	 * Inserts one fi05 row. A null aaz003 is bound as an empty string, not as SQL null.
	 */
	private void createFeedBack(final FI05DTO fi05) {
		super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				StringBuffer sql = new StringBuffer(1000);
				sql.append("INSERT INTO fi05(afi021,afi020,afi035,aaz003) ");
				sql.append(" VALUES(?,?,?,?)");

				Connection conn = session.connection();

				PreparedStatement pstmt = conn.prepareStatement(sql.toString());

				pstmt.setString(1, fi05.getAfi021());
				pstmt.setString(2, fi05.getAfi020());
				pstmt.setString(3, fi05.getAfi035());

				String remark = fi05.getAaz003();
				if (remark == null) {
					remark = "";
				}
				pstmt.setString(4, remark);

				pstmt.executeUpdate();

				pstmt.close();
				return null;
				}
		});
	}
	
	/**
	 * Marks vouchers as printed by setting status 5 on rows whose status is currently 3. Each
	 * voucher is routed by term: t_glvoucher takes terms at or after the account system's current
	 * term, and the history voucher table takes earlier terms. For example, with current term 6, a
	 * voucher of term 4 is updated in the history table and one of term 6 in t_glvoucher. The
	 * first voucher that updates no row stops the run, and its message is thrown as AppException
	 * with code "0". Rows already updated are not undone by this method.
	 */
	public void printFmVoucherlist(final List glVouchers, final FmAccountSystemTypeDTO acctSys)throws AppException {
		String msg = (String)super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				
				String sTableName = "t_glvoucher";
				String msg = updateByTablename(glVouchers, session, sTableName);
				// The history table is processed only when the t_glvoucher pass found no voucher
				// in the wrong status.
				if(msg == null){
					msg = updateByTablename(glVouchers, session, acctSys.getHistoryvchtable());
				}
				return msg;
			}
				    
			private String updateByTablename(final List glVouchers,
					Session session, String sTableName)throws HibernateException, SQLException  {
				String msg = null;
				String sql = new StringBuilder().append("update ").append(sTableName).append(" a set status=? where vchid=? and status=?").toString();
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				Iterator it = glVouchers.iterator();
				while(it.hasNext()){
					GLVoucherDTO glVoucher = (GLVoucherDTO)it.next();
					//t_glvoucher中早于当前期间的凭证不在此表更新
					if("t_glvoucher".equals(sTableName) && glVoucher.getTerm()<acctSys.getCurrenttermno()){
						continue;
					}
					// This is the mirror of the previous check: the history table takes only
					// vouchers earlier than the current term, so each voucher is updated in
					// exactly one of the two tables.
					if(!"t_glvoucher".equals(sTableName) && glVoucher.getTerm()>=acctSys.getCurrenttermno()){
						continue;
					}
					// Parameter 1 is the new status 5 and parameter 3 is the required old status
					// 3; the "status=?" guard is why a voucher in any other state updates zero
					// rows.
					ps.setInt(1, 5);
					ps.setInt(2, glVoucher.getVchid());
					ps.setLong(3,3);
					int r = ps.executeUpdate();
					// Zero rows means the vchid is absent from this table or its status is not 3;
					// the statement is closed before returning because the normal close below is
					// skipped.
					if(r==0){
						ps.close();
						msg = "凭证状态异常，不能设置打印状态！";
						return msg;
					}
					}
				ps.close();
				return msg;
			}
		});
		
		if(msg!=null){
			throw new AppException("0",msg);
		}
	}
	
	/**
	 * Reverses printFmVoucherlist: it sets status back to 3 only on rows currently at 5. It uses
	 * the same term routing between t_glvoucher and the history table, and the same stop-and-throw
	 * on the first voucher that updates nothing.
	 */
	public void undoPrintFmVoucherlist(final List glVouchers,
			final FmAccountSystemTypeDTO acctSys)throws AppException {
		String msg = (String)super.execute(new HibernateCallback() {
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				
				String sTableName = "t_glvoucher";
				String msg = updateByTablename(glVouchers, session, sTableName);
				if(msg == null){
					msg = updateByTablename(glVouchers, session, acctSys.getHistoryvchtable());
				}
				return msg;
			}
				    
			private String updateByTablename(final List glVouchers,
					Session session, String sTableName)throws HibernateException, SQLException  {
				String msg = null;
				String sql = new StringBuilder().append("update ").append(sTableName).append(" a set status=? where vchid=? and status=?").toString();
				Connection conn = session.connection();
				PreparedStatement ps = conn.prepareStatement(sql.toString());
				Iterator it = glVouchers.iterator();
				while(it.hasNext()){
					GLVoucherDTO glVoucher = (GLVoucherDTO)it.next();
					//t_glvoucher中早于当前期间的凭证不在此表更新
					if("t_glvoucher".equals(sTableName) && glVoucher.getTerm()<acctSys.getCurrenttermno()){
						continue;
					}
					if(!"t_glvoucher".equals(sTableName) && glVoucher.getTerm()>=acctSys.getCurrenttermno()){
						continue;
					}
					// New status 3 here, with the old status 5 required in parameter 3; this is
					// the reverse of the print update.
					ps.setInt(1, 3);
					ps.setInt(2, glVoucher.getVchid());
					ps.setLong(3,5);
					int r = ps.executeUpdate();
					if(r==0){
						ps.close();
						msg = "凭证状态异常，不能取消打印状态！";
						return msg;
					}
					}
				ps.close();
				return msg;
			}
		});
		
		if(msg!=null){
			throw new AppException("0",msg);
		}
	}

	/**
	 * Returns the first t_fmacctsystypedatarule row with inandexp=1 for the account system type,
	 * converted to a DTO. If none exists but the account system type itself does, AppException
	 * "61026" is thrown with its accsystypespec under the "<acctsystype>" key. If the type is
	 * unknown too, "61029" is thrown. Both queries go through the inherited two-argument
	 * executeQuery, whose rows are read as HashMaps.
	 */
	public FmAcctSysTypeDataRuleDTO getFmAcctTypeDataRule(final int acctsystypeid)throws AppException{

		StringBuffer sql = new StringBuffer(300);
		sql.append("SELECT * FROM t_fmacctsystypedatarule WHERE inandexp=1");
        sql.append(" AND acctsystypeid=?");
        
        List params = new ArrayList();
        params.add(new Integer(acctsystypeid));
    
        List arrTmp = executeQuery(sql.toString(),params);
        
        if((arrTmp!=null)&&(!arrTmp.isEmpty())){
        	HashMap hmFmAcctTypeDataRule = (HashMap)arrTmp.get(0);
        	
        	return (FmAcctSysTypeDataRuleDTO)DTOUtil.HashMap2Object(hmFmAcctTypeDataRule,
        			FmAcctSysTypeDataRuleDTO.class);
        }
        
        sql = new StringBuffer(300);
        sql.append("SELECT * FROM t_fmaccountsystemtype WHERE acctsystypeid=?");
        params = new ArrayList();
        params.add(new Integer(acctsystypeid));
        List arrFmAcctSysType = executeQuery(sql.toString(),params);
        if((arrFmAcctSysType!=null)&&(!arrFmAcctSysType.isEmpty())){
        	HashMap hmFmAcctSysType = (HashMap)arrFmAcctSysType.get(0);
        	HashMap hmErr = new HashMap();
        	hmErr.put("<acctsystype>",hmFmAcctSysType.get("accsystypespec"));
            
        	throw new AppException("61026",hmErr,"");
        }
        throw new AppException("61029");
    }
	
	/**
	 * Loads one FI04DTO by its identifier through the inherited get.
	 */
	public FI04DTO getFI04ByGroupid(String groupid){
       return (FI04DTO)this.get(FI04DTO.class,groupid,null);
 }

	/**
	 * Evicts each FI03DTO from the Hibernate session, so the session stops tracking those
	 * instances and later changes to them are not flushed by that session. A null or empty set is
	 * a no-op.
	 */
	public void clearFI03Data(Set fi03set){
		if((fi03set==null)||(fi03set.isEmpty()))
			return;
		Iterator it = fi03set.iterator();
		while(it.hasNext()){
			FI03DTO fi03 = (FI03DTO)it.next();
			this.evict(fi03);
		}
	
	}
	/**
	 * Finds the voucher type with VCHCODE "9998"; only the first match is used, and a missing type
	 * raises AppException with code "0" and a message.
	 */
	public VoucherTypeDTO findAccountVchType() throws AppException {
		  List voucherTypeDTOs = findByNamedParam(
		    " FROM VoucherTypeDTO WHERE VCHCODE=:vchcode", 
		    "vchcode", "9998");
		  if((voucherTypeDTOs!=null)&&(!voucherTypeDTOs.isEmpty())){
			  return (VoucherTypeDTO)voucherTypeDTOs.get(0);
		  }
		  throw new AppException("0","科目凭证不存在，请刷新缓存或与管理员联系！","");

		 }
	/**
	 * Same as findAccountVchType but for VCHCODE "9999", the code findFundVoucherType also uses;
	 * only the exception differs.
	 */
	public VoucherTypeDTO findAccountVchTypeAcct() throws AppException {
		  List voucherTypeDTOs = findByNamedParam(
		    " FROM VoucherTypeDTO WHERE VCHCODE=:vchcode", 
		    "vchcode", "9999");
		  if((voucherTypeDTOs!=null)&&(!voucherTypeDTOs.isEmpty())){
			  return (VoucherTypeDTO)voucherTypeDTOs.get(0);
		  }
		  throw new AppException("0","科目凭证不存在，请刷新缓存或与管理员联系！","");

		 }
	/**
	 * Resolves the "9998" voucher type first, so its AppException propagates if that type is
	 * missing. It then returns the first SetValDTO for that type's id with element "EXPFUNC", or
	 * throws when there is none.
	 */
	public SetValDTO findAccountVoucherSetVal() throws AppException {
	    VoucherTypeDTO vchType = findAccountVchType();
	    int vchTypeId = vchType.getVchtypeid();
	    String hsql = " FROM SetValDTO WHERE vchtypeid =:vchtypeid AND element = :elementcode";
	    String param[] = {"vchtypeid","elementcode"};
	    Object paramVal[] = {new Integer(vchTypeId),"EXPFUNC"};
	    List setValDTOs = findByNamedParam(hsql, param,paramVal);
	   
	    if ((setValDTOs!=null)&&(!setValDTOs.isEmpty())) {
	    	return (SetValDTO)setValDTOs.get(0);
	    }
	    throw new AppException("0","科目凭证定值规则不存在，请刷新缓存或与管理员联系！","");
	}
	
	/**
	 * Maps one row from the PKG_CHKVCHNO cursors. The cursor must expose these seven column names;
	 * TERMNO goes into the DTO's type property.
	 */
	private NoSeriesVoucherDTO newNoSerialVoucher(ResultSet rs)
			throws SQLException {
		NoSeriesVoucherDTO noSerial = new NoSeriesVoucherDTO();
		noSerial.setAcctsystypecode(rs.getString("ACCTCODE"));
		noSerial.setAcctsystypename(rs.getString("ACCTSPEC"));
		noSerial.setVchclscode(rs.getString("VCHCLSCODE"));
		noSerial.setVchclsname(rs.getString("VCHCLSSPEC"));
		noSerial.setType(rs.getInt("TERMNO"));
		noSerial.setTermname(rs.getString("TERMSPEC"));
		noSerial.setVchno(rs.getInt("VCHNO"));
		return noSerial;
	}
    /**
     * Reads endbal for one account at acctterm 12 from legal flexibility rows, optionally narrowed
     * by the column filters in hmFilter. Only the first row is read, and its value is returned as
     * a string. Filter values are bound from position 3 in the order buildSQL collected them,
     * which matches the order of the "?" marks it wrote. For example, {DEPT:"01"} adds " AND
     * DEPT=? AND  1=1" with "01" bound at index 3.
     */
    public String findCoaVoucherAmt(final int acctSysTypeId,final String acct,final Map hmFilter)throws AppException {
        final Object[] obj = buildSQL(hmFilter);
        return (String)super.execute(new HibernateCallback(){
            public Object doInHibernate(Session session)throws HibernateException, SQLException {
                String filter = (String)obj[0];
               
                List values = (List)obj[1];
                StringBuffer sql = new StringBuffer(2000);
                sql.append("SELECT endbal");
                sql.append(" FROM t_coaflexibility a,t_coaflexirecord b ");
                sql.append(" WHERE a.flexibilityid =b.flexibilityid");
                sql.append(" AND a.islegal =1 AND b.acctterm = 12 ");
                sql.append(" AND a.acctsystypeid =? AND b.ACCOUNT =?");
                if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter)){
                    sql.append(new StringBuilder().append(" AND ").append(filter).toString());
                }
                Connection conn= session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                pstmt.setInt(1,acctSysTypeId);
                pstmt.setString(2,acct);
                if(!ValidateFmVoucherUtil.isNullOrEmpty(values)){
                    for(int i=0;i<values.size();i++){
                        Object obj = values.get(i);
                        pstmt.setObject(i+3,obj);
                    }
                }
                ResultSet rs = pstmt.executeQuery();
                String amt = null;
                if(rs.next()){
                    Object t = rs.getObject(1);
                    amt = t.toString();
                }
                pstmt.close();
                rs.close();
                return amt;
            }
            
        });
    }
    /**
     * Turns a column-to-value map into a parameterized AND clause. Element 0 is the SQL text,
     * element 1 is the value list in the same order, and element 2 is the column names joined by
     * commas and ending in "1". For example, {A:"x", B:"y"} gives "A=? AND B=? AND  1=1", [x, y]
     * and "A,B,1", in the map's iteration order. A null or empty map yields an array of three
     * nulls. Every value must be a String because of the cast.
     */
    private Object[] buildSQL(Map hmFilter) {
        Object[] obj = new Object[3];
        if(hmFilter==null||hmFilter.isEmpty()){
            return obj;
        }
       
        StringBuffer columncode = new StringBuffer();
        List values = new ArrayList();
        StringBuffer sql = new StringBuffer(2000);
        Iterator it = hmFilter.keySet().iterator();
        while(it.hasNext()){
            String param = (String)it.next();
            String val =(String)hmFilter.get(param);
            sql.append(param);
            sql.append("=? AND ");
            values.add(val);
            columncode.append(param).append(",") ;
        }
        // The trailing 1=1 absorbs the final " AND " left by the loop, so no special case is
        // needed for the last column.
        sql.append(" 1=1");
        columncode.append("1");
        obj[0] = sql.toString();
        obj[1] = values;
        obj[2] = columncode.toString();
        return obj;
        
    }
    /**
     * Sums record amounts of vouchers with the given vchattr and account system type. Current
     * vouchers (t_glrecord and t_glvoucher) count only with status 0 to 2; rows in the history
     * record and voucher tables named by acctsystype count with no status limit. UNION ALL keeps
     * equal amounts from both sources, where UNION would merge them before summing. With no
     * matching rows, SQL SUM yields NULL, so null is returned.
     */
    public BigDecimal findVoucherAmtByParam(final int vchattr,final FmAccountSystemTypeDTO acctsystype){
        return (BigDecimal)super.execute(new HibernateCallback(){

            public Object doInHibernate(Session session)throws HibernateException, SQLException {
                int acctsystypeid = acctsystype.getAcctsystypeid();
                Connection conn = session.connection();
                StringBuffer sql = new StringBuffer(5000);
                sql.append("SELECT SUM(amt) sum_amt FROM (");
                sql.append(" SELECT amt FROM t_glrecord r1 WHERE EXISTS(");
                sql.append(" SELECT vchid FROM t_glvoucher v1 WHERE");
                sql.append(" status BETWEEN 0 AND 2 AND vchattr =?");
                sql.append(" AND acctsystype =?");
                sql.append(" AND r1.vchid =v1.vchid)");
                sql.append(" UNION ALL");
                sql.append(" SELECT amt FROM ");
                sql.append(acctsystype.getHistoryrectable());
                sql.append("  r2 WHERE EXISTS(");
                sql.append(" SELECT vchid FROM ");
                sql.append(new StringBuilder().append(acctsystype.getHistoryvchtable()).append(" v2 WHERE").toString());
                sql.append(" vchattr =?");
                sql.append(" AND acctsystype =?");
                sql.append(" AND r2.vchid =v2.vchid))");
                PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                pstmt.setInt(1,vchattr);
                pstmt.setInt(2,acctsystypeid);
                pstmt.setInt(3,vchattr);
                pstmt.setInt(4,acctsystypeid);
                 ResultSet rs = pstmt.executeQuery();
                 BigDecimal amt=null;
                 if(rs.next()){
                     amt = rs.getBigDecimal("sum_amt");
                 }
                 pstmt.close();
                 rs.close();
                 return amt;

            }
            
        });
    }
	/**
	 * Totals ENDBAL and CYENDBAL of legal flexibility records for one COA account code, grouped by
	 * the cln expression. A blank cln defaults to "1" and a blank filter to "1=1". Rows count when
	 * their term is an adjustment term in T_FMTERM, or when it is term 12 and ACCTDATE equals the
	 * latest term-12 date for that code and type; AND binds tighter than OR, which pairs those two
	 * conditions. Groups whose ENDBAL sums to zero are dropped, and only the first remaining row
	 * is returned, or an empty map.
	 */
	public Map findVchCoaAccountCodeRecord(final String acctcode, final int acctsystypeid,
			String cln, String filter) throws AppException {
		
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(cln)) {
			cln = "1";
		}
		
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter)) {
			filter = "1=1";
		}
		
		StringBuffer sql = new StringBuffer(5000);
		sql.append("SELECT SUM(T.ENDBAL) amt,SUM(T.CYENDBAL) CYAMT");
		sql.append(new StringBuilder().append(",").append(cln).toString());
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID ");
		sql.append(" AND B.ISLEGAL = 1");
		sql.append(" AND T.COAACCOUNTCODE =?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(
				acctsystypeid).toString());
		sql.append(new StringBuilder().append(" AND ").append(filter).toString());
		sql
				.append(" AND ((T.ACCTTERM IN (");
		sql.append("SELECT TERMNO FROM T_FMTERM WHERE ISADJUST = 1))");
		sql.append(" OR T.ACCTTERM = 12");

		sql.append(" AND T.ACCTDATE IN");
		sql.append(" (SELECT MAX(T.ACCTDATE)");
		sql.append("  FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID ");
		sql.append(" AND B.ISLEGAL = 1");
		sql.append(" AND T.COAACCOUNTCODE =?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(
				acctsystypeid).toString());
		sql.append(" AND T.ACCTTERM =12");
		sql.append(" ))");
		sql.append(new StringBuilder().append(" GROUP BY ").append(cln).toString());
		sql.append(" HAVING SUM(T.ENDBAL) <> 0");

		// The code is bound twice, for the outer query and the MAX(ACCTDATE) subquery; the type id
		// is written into the SQL text.
		Map hm = this.executeSQL4Coarecord(sql.toString(), accountCodeParams(acctcode, 2));

		return hm;
	}

	/**
	 * Same selection as findVchCoaAccountCodeRecord but keyed on T.ACCOUNT through buildQuery;
	 * only the first grouped row is returned, or an empty map when none qualifies.
	 */
	public Map findVchCoaAccountRecord(final String acctcode,
			final int acctsystypeid, String cln, String filter) {
		StringBuffer sql = buildQuery(acctcode, acctsystypeid, cln, filter);
		
		return this.executeSQL4Coarecord(sql.toString(), accountCodeParams(acctcode, 2));
	}

	/**
	 * Same query as findVchCoaAccountRecord but returns every grouped row, not just the first.
	 */
	public List findVchCoaAccountRecord2(final String acctcode,
			final int acctsystypeid, String cln, String filter) {
	    StringBuffer sql = buildQuery(acctcode,acctsystypeid,cln,filter);
		return super.executeQuery(sql.toString(), accountCodeParams(acctcode, 2));
	}
	/**
	 * Builds the T.ACCOUNT balance query used by both findVchCoaAccountRecord variants. It has two
	 * "?" marks, both meant for the account, which is why callers pass accountCodeParams(acctcode,
	 * 2). cln is written into both the select list and GROUP BY, so it must be a valid column
	 * expression.
	 */
	private StringBuffer buildQuery(String acctcode, int acctsystypeid,
            String cln, String filter) {
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(cln)){
            cln = "1";
        }
        if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter)){
            filter = "1=1";
        }
        StringBuffer sql = new StringBuffer(5000);
		sql.append("SELECT SUM(T.ENDBAL) AMT,SUM(T.CYENDBAL) CYAMT,");
		sql.append(cln);
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID");
		sql.append(" AND B.ISLEGAL = 1");
		sql.append(" AND T.ACCOUNT =?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(
				acctsystypeid).toString());
		sql.append(new StringBuilder().append(" AND ").append(filter).toString());
	
		sql.append(" AND ((T.ACCTTERM IN ");
		sql.append(" (SELECT TERMNO FROM T_FMTERM WHERE ISADJUST = 1))");
		sql.append(" OR T.ACCTTERM = 12");
		sql.append(" AND T.ACCTDATE IN");
		sql.append(" (SELECT MAX(T.ACCTDATE)");
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID");
		sql.append(" AND B.ISLEGAL = 1");
		sql.append(" AND T.ACCOUNT =?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(
				acctsystypeid).toString());
		sql.append(" AND T.ACCTTERM =12))");
		sql.append(new StringBuilder().append(" GROUP BY ").append(cln).toString());
		sql.append(" HAVING SUM(T.ENDBAL) <> 0");
        return sql;
    }
	/**
	 * Returns the first row of a parameterless query, or a new empty map when there are no rows,
	 * so callers can read keys without a null check.
	 */
	private Map executeSQL4Coarecord(String sql){
		List list = this.executeQuery(sql);
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			return new HashMap();
		}
		return (Map)list.get(0);
		}
	/**
	 * Parameterized form of the same first-row-or-empty-map rule.
	 */
	private Map executeSQL4Coarecord(String sql, List params){
		List list = super.executeQuery(sql,params);
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			return new HashMap();
		}
		return (Map)list.get(0);
	}
	/**
	 * Repeats the account value once for each "?" in the query, for example count 3 gives [code,
	 * code, code], matching queries whose subqueries name the account again.
	 */
	private List accountCodeParams(String acctcode, int count){
		List params = new ArrayList();
		for(int i=0;i<count;i++){
			params.add(acctcode);
		}
		return params;
	}
	/**
	 * Overload that runs SQL with no bind values by passing a null parameter list to the inherited
	 * executeQuery.
	 */
	private List executeQuery(String sql){
		return super.executeQuery(sql,null);
	}
	/**
	 * Loads the v_glvoucher vouchers for one account system type and vchattr, each with its
	 * v_glrecord lines attached. The views are probed first, so a missing view fails with a clear
	 * AppException before any real query runs. With no vouchers, an empty list is returned and
	 * records are never queried.
	 */
	public List findGLVoucherYearend(final int acctsystypeid, final int vchattr)
			throws AppException {
		List list = new ArrayList();
		checkVoucherViewYearend();
		List glVchs = findGLVoucher(acctsystypeid,vchattr);
		if(ValidateFmVoucherUtil.isNullOrEmpty(glVchs)){
			return list;
		}
		List glRecs = findGLRecord(acctsystypeid,vchattr);
		setGLRecords(glVchs,glRecs);
		return glVchs;
	}
	/**
	 * Selects at most one row from each view. Any exception, such as a missing view, is printed
	 * and turned into AppException code "0" with a message about the backup view.
	 */
	private void checkVoucherViewYearend() throws AppException {
		StringBuffer sql = new StringBuffer(1000);
		try{
			sql.append("SELECT vchid FROM v_glvoucher WHERE ROWNUM =1");
			executeQuery(sql.toString());
			sql = new StringBuffer(1000);
			sql.append("SELECT recid FROM v_glrecord WHERE ROWNUM =1");
			executeQuery(sql.toString());
		}catch(Exception e){
			e.printStackTrace();
			throw new AppException("0","上年总账记录视图备份不存在！","");
		}
		
	}
	/**
	 * The type id and vchattr are written into the SQL as literals; each row map becomes a
	 * GLVoucherDTO through DTOUtil.HashMap2Object.
	 */
	private List findGLVoucher(final int acctsystypeid, final int vchattr){
		StringBuffer sql = new StringBuffer(1000);
		sql.append("SELECT * FROM v_glvoucher g");
		sql.append(new StringBuilder().append(" WHERE g.ACCTSYSTYPE =").append(acctsystypeid).toString());
		sql.append(new StringBuilder().append(" AND g.VCHATTR =").append(vchattr).toString());
		List  tempList = executeQuery(sql.toString());
		if(ValidateFmVoucherUtil.isNullOrEmpty(tempList)){
			return new ArrayList();
		}
		List vchs = new ArrayList();
		Iterator it = tempList.iterator();
		while(it.hasNext()){
			HashMap hm = (HashMap)it.next();
			GLVoucherDTO glVch = (GLVoucherDTO)DTOUtil.HashMap2Object(hm,GLVoucherDTO.class);
			vchs.add(glVch);
		}
		return vchs;
	}
	/**
	 * Unlike findGLVoucher, an empty result here throws: it is only called after vouchers were
	 * found, so vouchers without any records count as bad data.
	 */
	private	List findGLRecord(int acctsystypeid, int vchattr) throws AppException {
		StringBuffer sql = new StringBuffer(1000);
		sql.append("SELECT b.* FROM v_glrecord b,v_glvoucher a");
		sql.append(" WHERE a.VCHID =b.VCHID");
		sql.append(new StringBuilder().append(" AND a.ACCTSYSTYPE =").append(acctsystypeid).toString());
		sql.append(new StringBuilder().append(" AND a.VCHATTR =").append(vchattr).toString());
		List tempList = executeQuery(sql.toString());
		if(ValidateFmVoucherUtil.isNullOrEmpty(tempList)){
			throw new AppException("0","上年总账记录视图备份数据有误！","");
		}
		List glrecs = new ArrayList();
		Iterator it = tempList.iterator();
		while(it.hasNext()){
			HashMap hm = (HashMap)it.next();
			GLRecordDTO glRec = (GLRecordDTO)DTOUtil.HashMap2Object(hm,GLRecordDTO.class);
			glrecs.add(glRec);
		}
		return glrecs;
	}
	/**
	 * Groups records by String.valueOf(vchid) and gives each voucher its group. A voucher with no
	 * records receives null through setRecords, not an empty list.
	 */
	private void setGLRecords(final List glVchs, final List glRecs){
		Map hm = new HashMap();
		Iterator it = glRecs.iterator();
		while(it.hasNext()){
			GLRecordDTO glrec = (GLRecordDTO)it.next();
			List tempList =(List)hm.get(String.valueOf(glrec.getVchid()));
			// A list is only ever stored with one element already in it, so the non-empty branch
			// is the one that appends later records.
			if(ValidateFmVoucherUtil.isNullOrEmpty(tempList)){
				tempList = new ArrayList();
				tempList.add(glrec);
				hm.put(String.valueOf(glrec.getVchid()),tempList);
			}else{
				tempList.add(glrec);
			}
		}
		Iterator it1 = glVchs.iterator();
		while(it1.hasNext()){
			GLVoucherDTO	glVch = (GLVoucherDTO)it1.next();
			List recs = (List)hm.get(String.valueOf(glVch.getVchid()));
			glVch.setRecords(recs);
		}
		
	}
	
	/**
	 * Sums ENDBAL and CYENDBAL per DC, plus cln, for one account up to a term. cln is appended
	 * directly after "A.DC" and after "GROUP BY A.DC", so a non-empty cln must start with its own
	 * comma, such as ",DEPT". filter follows the type id directly and must start with " AND". When
	 * filter is blank, only leaf rows are taken. The account is bound three times for the outer
	 * query and both subqueries.
	 */
	public List findGLRecord4Coa(final int acctsystypeid,final String acctcode,final int term,String cln,String filter){
		StringBuffer sql = new StringBuffer(5000);
		sql.append(" SELECT SUM(A.ENDBAL) AMT, SUM(A.CYENDBAL) CYAMT,A.DC");
		sql.append(cln);
		sql.append(" FROM T_COAFLEXIRECORD A, T_COAFLEXIBILITY B");
		sql.append(" WHERE A.FLEXIBILITYID = B.FLEXIBILITYID");
		sql.append(" AND B.ISLEGAL = 1  AND");
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter)) {
			sql.append("  A.ISLEAF = 1 AND");
		} 
		sql.append(" A.ACCOUNT =?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(acctsystypeid).toString());
		sql.append(filter);
		// For a term below 12, only this branch can hold: rows of exactly that term at the latest
		// date of any term up to it. For example, term 5 gives "5>= 12" false in the other branch.
		sql.append(new StringBuilder().append(" AND ((A.ACCTTERM = ").append(term).append(" AND A.ACCTTERM < 12")
				.toString());
		sql.append(" AND (A.ACCTDATE IN (SELECT MAX(T.ACCTDATE)");
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID AND");
		sql.append(" B.ISLEGAL = 1 AND T.ACCOUNT = ?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(acctsystypeid).toString());
		sql.append(new StringBuilder().append(" AND T.ACCTTERM <=").append(term).toString());
		sql.append("  )))");
		// For term 12 or above, the first branch fails because ACCTTERM cannot both equal the term
		// and be below 12. This branch takes rows at the latest date of that exact term, plus any
		// row in an adjustment term from T_FMTERM.
		sql.append(new StringBuilder().append(" OR (A.ACCTTERM >= 12 AND ").append(term).append(">= 12 AND")
				.toString());
		sql.append(" ((A.ACCTDATE IN (SELECT MAX(T.ACCTDATE)");
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID AND");
		sql.append(" B.ISLEGAL = 1 AND T.ACCOUNT = ?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(acctsystypeid).toString());
		sql.append(new StringBuilder().append(" AND T.ACCTTERM =").append(term).toString());
		sql.append(" )) OR (A.ACCTTERM IN (SELECT TERMNO");
		sql.append(" FROM T_FMTERM WHERE ISADJUST = 1)))))");
		sql.append(new StringBuilder().append(" GROUP BY A.DC").append(cln).toString());
		return super.executeQuery(sql.toString(), accountCodeParams(acctcode, 3));
	}

	/**
	 * Same two-branch term logic as findGLRecord4Coa but keyed on COAACCOUNTCODE, grouped only by
	 * DC, and without the leaf or caller filter. The second subquery checks B.ISLEGAL while the
	 * first does not.
	 */
	public List findGLRecord4Coa2(final int acctsystypeid,final String acctcode, final int term){
		StringBuffer sql = new StringBuffer(5000);
		sql.append(" SELECT SUM(A.ENDBAL) AMT,SUM(A.CYENDBAL) CYAMT, A.DC");
		sql.append(" FROM T_COAFLEXIRECORD A, T_COAFLEXIBILITY B");
		sql.append(" WHERE A.FLEXIBILITYID = B.FLEXIBILITYID");
		sql.append(" AND A.COAACCOUNTCODE =?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(acctsystypeid).toString());
		sql.append(" AND B.ISLEGAL = 1 ");
		sql.append(new StringBuilder().append(" AND ((A.ACCTTERM = ").append(term).append(" AND A.ACCTTERM < 12").toString());
		sql.append(" AND (A.ACCTDATE IN (SELECT MAX(T.ACCTDATE)");
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID ");
		sql.append(" AND T.COAACCOUNTCODE = ?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(acctsystypeid).toString());
		sql.append(new StringBuilder().append(" AND T.ACCTTERM <=").append(term).toString());
		sql.append("  )))");
		sql.append(new StringBuilder().append(" OR (A.ACCTTERM >= 12 AND ").append(term).append(">= 12 AND").toString());
		sql.append(" ((A.ACCTDATE IN (SELECT MAX(T.ACCTDATE)");
		sql.append(" FROM T_COAFLEXIRECORD T, T_COAFLEXIBILITY B");
		sql.append(" WHERE T.FLEXIBILITYID = B.FLEXIBILITYID ");
		sql.append(" AND T.COAACCOUNTCODE = ?");
		sql.append(new StringBuilder().append(" AND B.ACCTSYSTYPEID =").append(acctsystypeid).toString());
		sql.append(" AND B.ISLEGAL = 1");
		sql.append(new StringBuilder().append(" AND T.ACCTTERM =").append(term).toString());
		sql.append(" )) OR (A.ACCTTERM IN (SELECT TERMNO");
		sql.append(" FROM T_FMTERM WHERE ISADJUST = 1)))))");
		sql.append(" GROUP BY A.DC");
		return super.executeQuery(sql.toString(), accountCodeParams(acctcode, 3));
	}
	
	/**
	 * Sums record amounts of GL vouchers up to the given term, leaving out records linked through
	 * T_COAFLEXITOGL to a legal flexibility of the voucher's account system type. A non-blank
	 * filter is inserted before "A.TERM" with its own trailing AND. It can reference A and TV and
	 * must contain no "?", because exactly two values are bound. The sum is read as a string and
	 * is null when nothing matches.
	 */
	public String findGLRecordAmt(final int acctsystypeid, final int term, final String filter){
		final StringBuffer sql = new StringBuffer();
		sql.append("SELECT SUM(AMT) AMT");
		sql.append(" FROM T_GLRECORD A, T_GLVOUCHER TV");
		sql.append("  WHERE A.VCHID = TV.VCHID AND ");
		if(!ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter)){
			sql.append(filter);
			sql.append(" AND");
		}
		sql.append("  A.TERM <=?");
	    sql.append(" AND NOT EXISTS(SELECT 'x'");
	    sql.append(" FROM T_COAFLEXITOGL TG");
	    sql.append(" WHERE TG.FLEXIBILITYID IN");
	    sql.append(" (SELECT FLEXIBILITYID");
	    sql.append(" FROM T_COAFLEXIBILITY");
	    sql.append(" WHERE TV.ACCTSYSTYPE =?");
	    sql.append(" AND ISLEGAL = 1) AND");
	    sql.append(" A.RECID = TG.RECID)");
	    return (String)super.execute(new HibernateCallback(){
	    	public Object doInHibernate(Session session)throws HibernateException, SQLException {
	    		Connection conn = session.connection();
	    		PreparedStatement pstmt = conn.prepareStatement(sql.toString());
	    		pstmt.setInt(1,term);
	    		pstmt.setInt(2,acctsystypeid);
	    		ResultSet rs = pstmt.executeQuery();
	    		String amt = null;
	    		if(rs.next()){
	    			amt = rs.getString("amt");
	        	}
	    		pstmt.close();
	    		rs.close();
	    		return amt;
	    	}
	    	
	    });
	}
	/**
	 * Returns the sourceelement of the first t_glcolumn row with the given columncode, or null
	 * when there is none.
	 */
	public String findSourceElementByCOAColumn(final String column) {
		StringBuffer sql = new StringBuffer(500);
		sql.append("SELECT sourceelement element FROM t_glcolumn ");
		sql.append(" WHERE columncode =?");
		return (String)super.execute(new HibernateCallback(){
			public Object doInHibernate(Session session)throws HibernateException, SQLException {
				Connection conn = session.connection();
				PreparedStatement  pstmt = conn.prepareStatement(sql.toString());
				pstmt.setString(1,column);
				ResultSet rs = pstmt.executeQuery();
				String element =null;
				if(rs.next()){	
					element = rs.getString("element");
				}
				pstmt.close();
				rs.close();
				return element;
			}
			
		});
	}

	/**
	 * Removes the bill-feedback links of one voucher. It runs through a JdbcTemplate on the
	 * injected DataSource rather than the Hibernate session's connection, with the vchid written
	 * into the SQL.
	 */
	@Override
	public void deleteVoucherRelation(GLVoucherDTO glVoucher) {
		JdbcTemplate  jdbcTemplate  = new JdbcTemplate(dataSource);
		jdbcTemplate.execute("delete from T_FMBSBILLFEEDBACK where vchid = "+glVoucher.getVchid());
	}

    /**
     * Returns the inner table code of the bill-import type linked to a voucher. It first looks for
     * a source voucher whose newvchid equals vchID: in t_glvoucher when acctSystypeid is 0,
     * otherwise in that type's history voucher table. If one is found, its feedback is used;
     * otherwise vchID's own. For example, vchID 500 with source 320 reads feedback for 320. The
     * scalar subquery must yield at most one BSTYPEID, because the database rejects "=" against a
     * multi-row subquery.
     */
    @Override
    public String findTableCodeByVchID(int acctSystypeid, int vchID) {
        int oriVchId = 0;
        if (acctSystypeid == 0) {
            String isUnitVoucher = "select distinct vchid from t_glvoucher v where v.newvchid  =" + vchID;
            String findOriVchId = queryInCallBack(isUnitVoucher);
            // queryInCallBack keeps only the first row, so with several source vouchers just one
            // of them is used here.
            if (findOriVchId != null) {
                oriVchId = Integer.valueOf(findOriVchId);
            }
        }else {
            String queryHistoryTable = "select st.historyvchtable from t_fmaccountsystemtype st where st.acctsystypeid = " +acctSystypeid;
            final String tableName = queryInCallBack(queryHistoryTable);
            String isUnitVoucher = "select distinct vchid from "+tableName+" v where v.newvchid  =" + vchID;
            String findOriVchId = queryInCallBack(isUnitVoucher);
            if (StringUtils.isNotBlank(findOriVchId)) {
                oriVchId = Integer.valueOf(findOriVchId);
            }
        }
        if (oriVchId == 0) {
            oriVchId = vchID;
        }
        StringBuffer query = new StringBuffer();
        query.append("SELECT DISTINCT TBL.TABLECODEINNER  FROM T_FMRCEIPTIMPORTTABLE TBL ");
        query.append("WHERE TBL.ID = (SELECT DISTINCT BSTYPEID  FROM T_FMBSBILLFEEDBACK  WHERE VCHID =" + oriVchId);
        query.append(")");
        return queryInCallBack(query.toString());
    }

    /**
     * Returns every row of tableCode whose RID appears as a BSBILLID in the feedback for the
     * voucher or its source vouchers. The source ids are found the same way as in
     * findTableCodeByVchID, and all of them are kept. When there are none, vchID itself is used,
     * so the IN list is never empty. Each row comes back from JdbcTemplate.queryForList as a
     * column-to-value map.
     */
    @Override
    public List findBSDataByVchID(int acctSystypeid, int vchID, String tableCode) {
        List oriVchIds = new ArrayList();
        if (acctSystypeid == 0) {
            String isUnitVoucher = "select vchid from t_glvoucher v where v.newvchid  =" + vchID;
            oriVchIds = queryListInCallBack(isUnitVoucher);
            if(CollectionUtils.isEmpty(oriVchIds)){
                oriVchIds.add(Integer.valueOf(vchID));
            }
        }else {
            String queryHistoryTable = "select st.historyvchtable from t_fmaccountsystemtype st where st.acctsystypeid = " +acctSystypeid;
            final String tableName = queryInCallBack(queryHistoryTable);
            String isUnitVoucher = "select vchid from "+tableName+" v where v.newvchid  =" + vchID;
            oriVchIds = queryListInCallBack(isUnitVoucher);
            if (CollectionUtils.isEmpty(oriVchIds)) {
                oriVchIds.add(Integer.valueOf(vchID));
            }
        }
        final String idArray = covert2Array(oriVchIds);
        StringBuffer query = new StringBuffer();
        query.append("SELECT * FROM ").append(tableCode).append(" where RID in (");
        query.append("SELECT BSBILLID FROM T_FMBSBILLFEEDBACK where vchid in ").append(idArray);
        query.append(")");
        JdbcTemplate  jdbcTemplate  = new JdbcTemplate(dataSource);
        return jdbcTemplate.queryForList(query.toString());
    }
    
    /**
     * Joins the ids into a parenthesized SQL list using each element's string form, for example
     * ["11","12"] gives "(11,12)"; an empty list would give "()".
     */
    private String covert2Array(List ids){
        StringBuffer sql = new StringBuffer();
        sql.append("(");
        for (Iterator iter = ids.iterator(); iter.hasNext();) {
            sql.append(iter.next());
            if(iter.hasNext()){
                sql.append(",");
            }
        }
        sql.append(")");
        return sql.toString();
    }
    


    /**
     * Runs a complete SQL string with no bind values and returns the first column of the first row
     * as a string, or null when there are no rows.
     */
    private String queryInCallBack(final String sql){
        return (String) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) 
                                        throws HibernateException, SQLException {
                String result = null;
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();
                if (rs.next()) {
                    result = rs.getString(1);
                }
                pstmt.close();
                rs.close();
                return result;
            }
        });
    }

    /**
     * Runs a complete SQL string with no bind values and returns the first column of every row as
     * strings; the result is an empty, modifiable list when nothing matches, which lets callers
     * add to it.
     */
    private List queryListInCallBack(final String sql){
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) 
                                        throws HibernateException, SQLException {
                List result = new ArrayList();
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();
                while (rs.next()) {
                    result.add(rs.getString(1));
                }
                pstmt.close();
                rs.close();
                return result;
            }
        });
    }
    
    /**
     * Maps each row of t_causer-shaped results through getUserDTOFromRS. The finally block closes
     * the statement and result set even when mapping fails; a failure while closing is only
     * printed, so the original outcome stands.
     */
    private List queryResultSetBySql(final String sql){
        return (List) execute(new HibernateCallback() {
            public Object doInHibernate(Session session) 
                                        throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                ResultSet rs = pstmt.executeQuery();
                List retList = new ArrayList();
                try{
                    while (rs.next()) {
                        UserDTO useDto = getUserDTOFromRS(rs);
                        retList.add(useDto);
                    }
                    
                    return retList;
                } finally {
                    try{
                        pstmt.close();
                        rs.close();    
                    } catch (SQLException e){
                        e.printStackTrace();
                    }                    
                }
                
            }
        });
    }
    
    
    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Lists active users (State 1) of two kinds: type-0 users who hold a data right whose scope
     * chain, through role, rule and scope sub-item, reaches element ACCTSYSTYPE, and every user of
     * type 1 or above. The two halves have disjoint TYPE conditions, so UNION ALL adds no
     * duplicates between them.
     */
    @Override
    public List findAllUserForAcctSysType() throws AppException {
        StringBuffer query = new StringBuffer();
        query.append("SELECT * FROM t_causer WHERE EXISTS ( ");
        query.append("SELECT * FROM t_cadataright a, t_cadatarightsub b, t_ruscopesub c, t_ruscopeitem d ");
        query.append("WHERE t_causer.userid = a.userid AND a.roleid = b.roleid AND b.ruleid = c.scoperuleid ");
        query.append("AND c.scopesubid = d.scopesubid AND d.elementcode = 'ACCTSYSTYPE' ");
        query.append(") AND TYPE = 0 AND State = 1 ");
        query.append("UNION ALL ");
        query.append("SELECT * FROM t_causer WHERE TYPE >= 1 AND State = 1");
        return queryResultSetBySql(query.toString());
    }
    
    /**
     * Copies t_causer columns into a UserDTO. JDBC getInt returns 0 for SQL NULL, so a null
     * managerid, organid or userclsid becomes Integer 0 rather than null.
     */
    private UserDTO getUserDTOFromRS(ResultSet rs) throws SQLException {
        UserDTO useDto = new UserDTO();
        useDto.setCode(rs.getString("code"));
        useDto.setCreatedate(rs.getDate("createdate"));
        useDto.setManagerid(new Integer(rs.getInt("managerid")));
        useDto.setName(rs.getString("name"));
        useDto.setOnlinenum(rs.getInt("onlinenum"));
        useDto.setOrganid(new Integer(rs.getInt("organid")));
        useDto.setOrgantype(rs.getString("organtype"));
        useDto.setOverduedate(rs.getDate("overduedate"));
        useDto.setPassword(rs.getString("password"));
        useDto.setRemark(rs.getString("remark"));
        useDto.setState(rs.getByte("state"));
        useDto.setType(rs.getByte("type"));
        useDto.setUpdatedate(rs.getDate("updatedate"));
        useDto.setUserclsid(new Integer(rs.getInt("userclsid")));
        useDto.setUserid(rs.getInt("userid"));
        return useDto;
        
    }

    @Override
    public void clearAccountList() {
        // Empties the whole TMP_FMBATCHACCTVCHID table through the inherited executeUpdate, with
        // no condition and no parameters.
        super.executeUpdate("delete from TMP_FMBATCHACCTVCHID",null);
    }
 
    @Override
    public void addAccountList(List accountList) {
        // Saves every entity in the list through the inherited saveAll.
        super.saveAll(accountList);
    }

    /**
     * Calls the stored procedure PKG_COA.KeepAccountVchList with the account system type and
     * operation type, and returns nothing from it.
     */
    @Override
    public void keepAccountVchList(final int pAcctSysType, final int pOptType) throws AppException {
        
         super.execute(new HibernateCallback() {
             
            public Object doInHibernate(Session session) 
                throws HibernateException, SQLException {           
                Connection conn = session.connection();
                String sql = "{call PKG_COA.KeepAccountVchList(?,?)}";
                CallableStatement casta = conn.prepareCall(sql);
                casta.setInt(1, pAcctSysType);
                casta.setInt(2, pOptType);
                casta.execute();
                casta.close();
                return null;
            }    
        });
   

    }

    /**
     * Returns the highest vchid among status-0 vouchers of one account system type created by the
     * given user, excluding term 0. MAX always yields one row and is NULL when nothing matches;
     * getInt reads that NULL as 0, so the method then returns 0.
     */
    @Override
    public int findMaxVoucherByUser(final int pAcctSysType, final int pUserId) throws SQLException {
        StringBuffer sql = new StringBuffer(5000);
        sql.append("select max(t.vchid) vchid from t_glvoucher t where t.status=0 and t.acctsystype=? and t.creater=? and t.term!=0");
        Integer result = (Integer)execute(new HibernateCallback(){
            public Object doInHibernate(Session session)throws HibernateException, SQLException {
                Connection conn = session.connection();
                PreparedStatement pstmt = conn.prepareStatement(sql.toString());
                pstmt.setLong(1,pAcctSysType);
                pstmt.setLong(2,pUserId);
                ResultSet rs = pstmt.executeQuery();
                Object VchId=null;
                if(rs.next()){
                    VchId = new Integer(rs.getInt(1));
                }
                pstmt.close();
                rs.close();
                return VchId;
            }
        });
        return result.intValue();
    }
}
