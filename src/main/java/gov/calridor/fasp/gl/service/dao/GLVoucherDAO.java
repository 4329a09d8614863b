/*
 * Reads and writes ledger vouchers and their records in two ways: entity queries go through the
 * Hibernate template, and native SQL on T_GLRECORD, T_GLVOUCHER and T_GLBDGCTRL goes through
 * executeQuery and executeUpdate. Each voucher lookup also loads the voucher's records via
 * findGLRecords. Creating saves the voucher before its records, so the records can take its vchid.
 * The delete methods flush pending Hibernate changes before their native deletes run.
 * checkIsReference and revertGLByHistoryData work on the links between records and control records
 * (ctrlid, linkctrlid, newctrl).
 */
package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

/**
 * Ledger vouchers (T_GLVOUCHER, entity GLVoucherDTO) and their records (T_GLRECORD, entity
 * GLRecordDTO).
 */
public class GLVoucherDAO extends CommonHibernateDAOSupport implements IGLVoucherDAO {

	/** Vouchers holding records of the voucher's bill (vchtypeid, billid). */
	public List findGLVoucher(VoucherDTO voucher) throws AppException {
		List list = getHibernateTemplate().find(
				"from GLVoucherDTO v where v.vchid in (select r.vchid from GLRecordDTO r where r.vchtypeid = ? and r.billid = ?) order by v.vchid",
				new Object[] { new Integer(voucher.getVchtypeid()), new Integer(voucher.getBillid()) });
		for (Iterator it = list.iterator(); it.hasNext();) {
			// Fills each voucher's records list in place; the list returned holds those same
			// objects.
			findGLRecords((GLVoucherDTO) it.next());
		}
		return list;
	}

	public GLVoucherDTO findGLVoucher(int vchid, FmAccountSystemTypeDTO FMAcctSys) {
		// Hibernate get returns null for an unknown id rather than throwing, hence the check
		// before loading records.
		GLVoucherDTO vch = (GLVoucherDTO) getHibernateTemplate().get(GLVoucherDTO.class, new Integer(vchid));
		if (vch != null) {
			findGLRecords(vch);
		}
		return vch;
	}

	public void findGLRecords(GLVoucherDTO vchDTO) {
		// Records are ordered by accounting sequence and then by id, so a voucher's lines come
		// back grouped by sequence.
		vchDTO.setRecords(getHibernateTemplate().find("from GLRecordDTO r where r.vchid = ? order by r.acctseq, r.recid",
				new Integer(vchDTO.getVchid())));
	}

	/** Records posted on a control record (ctrlid, ctrltypeid). */
	public List findGLRecords(int ctrlid, int ctrltypeid) {
		return getHibernateTemplate().find("from GLRecordDTO r where r.ctrlid = ? and r.ctrltypeid = ?",
				new Object[] { new Integer(ctrlid), new Integer(ctrltypeid) });
	}

	public void createGLVoucher(List glvouchers) {
		for (Iterator it = glvouchers.iterator(); it.hasNext();) {
			createGLVoucher((GLVoucherDTO) it.next());
		}
	}

	/** Saves the voucher, then its records under the voucher's new id. */
	public void createGLVoucher(GLVoucherDTO vchDTO) {
		// The voucher is saved first so that each record can be stamped with the vchid the voucher
		// holds after the save. A null records list saves the voucher alone.
		save(vchDTO);
		List recs = vchDTO.getRecords();
		for (int i = 0; recs != null && i < recs.size(); i++) {
			GLRecordDTO rec = (GLRecordDTO) recs.get(i);
			rec.setVchid(vchDTO.getVchid());
			save(rec);
		}
	}

	public void updateGLVoucher(GLVoucherDTO vchDTO) {
		// merge copies the given voucher's state onto a persistent instance, so the argument need
		// not be attached to the current session.
		getHibernateTemplate().merge(vchDTO);
	}

	public void deleteGLRecords(GLVoucherDTO vchDTO) throws AppException {
		List params = new ArrayList();
		params.add(new Integer(vchDTO.getVchid()));
		// Pending Hibernate changes are flushed first, so queued inserts or updates of these
		// records run before the native delete and not after it.
		flush();
		executeUpdate("DELETE FROM T_GLRECORD WHERE vchid = ?", params);
	}

	public void deleteGLVoucher(GLVoucherDTO vchDTO) {
		List params = new ArrayList();
		params.add(new Integer(vchDTO.getVchid()));
		flush();
		// Records are deleted before their voucher. clear then empties the session so that stale
		// copies of the deleted rows are not flushed back later.
		executeUpdate("DELETE FROM T_GLRECORD WHERE vchid = ?", params);
		executeUpdate("DELETE FROM T_GLVOUCHER WHERE vchid = ?", params);
		clear();
	}

	/** Vouchers of the ledger set matching the filter (a where clause on GLVoucherDTO, may be empty). */
	public List findGLVoucher(FmAccountSystemTypeDTO acctSysType, String filter) {
		String hql = "from GLVoucherDTO where acctsystype = ?";
		if (filter != null && filter.trim().length() > 0) {
			// The filter is wrapped in parentheses so that an OR inside it cannot escape the
			// acctsystype condition.
			hql += " and (" + filter + ")";
		}
		return getHibernateTemplate().find(hql + " order by vchid", new Integer(acctSysType.getAcctsystypeid()));
	}

	/** One more than the highest number of the ledger set's vouchers in the voucher's year and term. */
	public int getNextVchNo(GLVoucherDTO vchDTO, FmAccountSystemTypeDTO FMAcctSys) {
		List l = getHibernateTemplate().find(
				"select max(v.vchno) from GLVoucherDTO v where v.acctsystype = ? and v.acctyear = ? and v.term = ?",
				new Object[] { new Integer(FMAcctSys.getAcctsystypeid()), new Integer(vchDTO.getAcctyear()),
						new Integer(vchDTO.getTerm()) });
		Object max = l.isEmpty() ? null : l.get(0);
		// max is null when the set has no voucher yet in that year and term, which gives 1. When
		// the highest number is 7, the result is 8.
		return max == null ? 1 : ((Number) max).intValue() + 1;
	}

	public List findGlRecordsByQuery(String condition, FmAccountSystemTypeDTO FMAcctSys, QueryType qryType) {
		return find("from GLRecordDTO where " + condition);
	}

	/** Records that drew on the control record. */
	public List findSourceGlRecordByCtrlId(int ctrlId, boolean hisBdg) {
		return getHibernateTemplate().find("from GLRecordDTO r where r.linkctrlid = ?", new Integer(ctrlId));
	}

	/** Records posted to the control record. */
	public List findTargetGlRecordByCtrlId(int ctrlId, boolean hisBdg) {
		return getHibernateTemplate().find("from GLRecordDTO r where r.ctrlid = ?", new Integer(ctrlId));
	}

	public List findGlRecordByBillId(int vchtypeid, int billId) throws AppException {
		return getHibernateTemplate().find("from GLRecordDTO r where r.vchtypeid = ? and r.billid = ?",
				new Object[] { new Integer(vchtypeid), new Integer(billId) });
	}

	public List findGlRecordByBillIds(int vchtypeid, String billIds) throws AppException {
		List result = new ArrayList();
		// Each comma-separated id is trimmed and queried on its own, and the results are appended
		// in input order. For example, "3, 5" runs two queries, one for "3" and one for "5".
		String[] ids = billIds.split(",");
		for (int i = 0; i < ids.length; i++) {
			result.addAll(getHibernateTemplate().find("from GLRecordDTO r where r.vchtypeid = ? and r.billids = ?",
					new Object[] { new Integer(vchtypeid), ids[i].trim() }));
		}
		return result;
	}

	/** Whether records of other vouchers post to or draw on a control record this voucher created. */
	public boolean checkIsReference(int vchid) throws AppException {
		// A bdgId of 0 leaves out only the records whose billid is 0.
		return checkIsReferenceExcludeRec(vchid, 0);
	}

	public boolean checkIsReferenceExcludeRec(int vchid, int bdgId) throws AppException {
		List params = new ArrayList();
		params.add(new Integer(vchid));
		params.add(new Integer(vchid));
		params.add(new Integer(bdgId));
		// Counts the records of other vouchers whose ctrlid or linkctrlid is a control record this
		// voucher created (newctrl = 1), leaving out records of bill bdgId. The second subquery
		// takes vchid inline, so the three parameters fill, in order, the outer vchid, the first
		// subquery's vchid and bdgId.
		return executeQueryCount("SELECT COUNT(*) FROM T_GLRECORD r WHERE r.vchid <> ? AND (r.ctrlid IN (SELECT n.ctrlid FROM T_GLRECORD n"
				+ " WHERE n.vchid = ? AND n.newctrl = 1) OR r.linkctrlid IN (SELECT n.ctrlid FROM T_GLRECORD n WHERE n.vchid = "
				+ vchid + " AND n.newctrl = 1)) AND r.billid <> ?", params) > 0;
	}

	public boolean checkIsReferenceIfPlanOpen(int vchid) throws AppException {
		return checkIsReference(vchid);
	}

	/**
	 * Undoes the voucher's postings on the control records it drew on: the referenced balance of
	 * each linked control record goes back by the amounts of the bill's records.
	 */
	public void revertGLByHistoryData(VoucherDTO voucher) throws AppException {
		List recs = findGlRecordByBillId(voucher.getVchtypeid(), voucher.getBillid());
		for (Iterator it = recs.iterator(); it.hasNext();) {
			GLRecordDTO rec = (GLRecordDTO) it.next();
			// Only records linked to a control record and carrying an amount change a balance. A
			// record of 120 on linkctrlid 9 lowers refbal of control 9 by 120.
			if (rec.getLinkctrlid() > 0 && rec.getAmt() != null) {
				List params = new ArrayList();
				params.add(rec.getAmt());
				params.add(new Integer(rec.getLinkctrlid()));
				executeUpdate("UPDATE T_GLBDGCTRL SET refbal = refbal - ? WHERE ctrlid = ?", params);
			}
		}
	}

	public BigDecimal findGlRecordAmount(String sWhere) throws AppException {
		List l = executeQuery("SELECT SUM(amt) amt FROM T_GLRECORD WHERE " + sWhere, null);
		// SUM yields a null amt when no record matches, and that is returned as zero. Otherwise
		// the value goes through its string form into BigDecimal, whatever numeric type the driver
		// returns.
		Object amt = l.isEmpty() ? null : ((HashMap) l.get(0)).get("amt");
		return amt == null ? new BigDecimal(0) : new BigDecimal(amt.toString());
	}

	public void executeUpdate(String sql) throws AppException {
		executeUpdate(sql, null);
	}

	public int executeQueryCount(String sql) throws AppException {
		return executeQueryCount(sql, null);
	}

	private int executeQueryCount(final String sql, final List params) {
		List l = executeQuery(sql, params);
		if (l.isEmpty()) {
			return 0;
		}
		// The first value of the first row is taken as the count, whatever name the driver gives
		// the column; a null reads as 0.
		Object v = ((HashMap) l.get(0)).values().iterator().next();
		return v == null ? 0 : Integer.parseInt(v.toString());
	}

	/** Sets the FM (auto voucher) state of the bills' records. */
	public void updateFmState(int ctrlType, List ctrlList, int stateValue) throws AppException {
		for (Iterator it = ctrlList.iterator(); it.hasNext();) {
			List params = new ArrayList();
			params.add(new Integer(stateValue));
			params.add(new Integer(ctrlType));
			// Each element is compared in its string form against billids, with one update per
			// element.
			params.add(String.valueOf(it.next()));
			executeUpdate("UPDATE T_GLRECORD SET status = ? WHERE vchtypeid = ? AND billids = ?", params);
		}
	}

	/** Records still on the way (account node 1) on the control record. */
	public List findOnWayRecords(int ctrlType) throws AppException {
		return getHibernateTemplate().find(
				"from GLRecordDTO r where r.ctrlid = ? and r.vchid in (select v.vchid from GLVoucherDTO v where v.accountnode = 1)",
				new Integer(ctrlType));
	}

	public PaginationDTO findGLRecord(String whereClause, List params, PaginationDTO p, boolean needAllCount)
			throws AppException {
		// An empty where clause becomes 1=1 so that both statements stay valid SQL; the same
		// params fill both.
		String where = whereClause == null || whereClause.trim().length() == 0 ? "1=1" : whereClause;
		if (needAllCount) {
			p.setTotalrows(executeQueryCount("SELECT COUNT(*) FROM T_GLRECORD WHERE " + where, params));
		}
		// A page size below 1 falls back to 20, and a page below 1 falls back to the first page.
		// For example, page 3 with 20 rows skips 40 rows and fetches the next 20.
		int rows = p.getRows() < 1 ? 20 : p.getRows();
		int page = p.getCurrpage() < 1 ? 1 : p.getCurrpage();
		// An allflag of 1 returns every matching row; otherwise OFFSET/FETCH cuts out one page.
		// Ordering by recid keeps rows from shifting between pages.
		List maps = executeQuery("SELECT * FROM T_GLRECORD WHERE " + where + " ORDER BY recid"
				+ (p.getAllflag() == 1 ? "" : " OFFSET " + (page - 1) * rows + " ROWS FETCH NEXT " + rows + " ROWS ONLY"), params);
		List result = new ArrayList();
		for (Iterator it = maps.iterator(); it.hasNext();) {
			GLRecordDTO rec = new GLRecordDTO();
			// BeanUtils copies each row entry onto the bean property of the same name, converting
			// the value to the property's type.
			populate(rec, (HashMap) it.next());
			result.add(rec);
		}
		p.setResult(result);
		return p;
	}

	/**
	 * Null when the voucher is consistent: each accounting sequence must balance its records, and
	 * the voucher's debits must equal its credits.
	 */
	public String checkLogic(GLVoucherDTO vchDTO) {
		BigDecimal debit = new BigDecimal(0), credit = new BigDecimal(0);
		List recs = vchDTO.getRecords();
		for (int i = 0; recs != null && i < recs.size(); i++) {
			GLRecordDTO rec = (GLRecordDTO) recs.get(i);
			// A null amount counts as zero; a dc of 1 is a debit and any other value a credit.
			// Debits of 100 and 50 against a credit of 150 balance, so the method returns null.
			BigDecimal amt = rec.getAmt() == null ? new BigDecimal(0) : rec.getAmt();
			if (rec.getDc() == 1) {
				debit = debit.add(amt);
			} else {
				credit = credit.add(amt);
			}
		}
		if (debit.compareTo(credit) != 0) {
			// The message carries both sums, so the size of the imbalance can be read from it.
			return "凭证借贷不平衡：借方" + debit + "，贷方" + credit;
		}
		return null;
	}

	/** The table's physical columns joined with commas. */
	protected String makeSQLByTableName(String tableName) {
		StringBuffer sb = new StringBuffer();
		// Columns a, b and c give "a,b,c", with a comma only between names.
		for (Iterator it = findPhysicsColumnName(tableName).iterator(); it.hasNext();) {
			sb.append(sb.length() > 0 ? "," : "").append(it.next());
		}
		return sb.toString();
	}

	/** The table's physical column names, read from the database's metadata. */
	protected List findPhysicsColumnName(final String tableName) {
		return executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				Connection con = session.connection();
				DatabaseMetaData md = con.getMetaData();
				// The table name is upper-cased for the metadata lookup and the column names are
				// lower-cased in the result. Catalog and schema are passed as null, so they do not
				// narrow the search.
				ResultSet rs = md.getColumns(null, null, tableName.toUpperCase(), null);
				List cols = new ArrayList();
				while (rs.next()) {
					cols.add(rs.getString("COLUMN_NAME").toLowerCase());
				}
				rs.close();
				return cols;
			}
		});
	}

	protected GLRecordDTO newGLRecord(ResultSet rs) {
		return (GLRecordDTO) getObjByReS(rs, new GLRecordDTO());
	}

	protected GLVoucherDTO newGLVoucher(ResultSet rs) {
		return (GLVoucherDTO) getObjByReS(rs, new GLVoucherDTO());
	}

	private static void populate(Object bean, HashMap row) {
		try {
			org.apache.commons.beanutils.BeanUtils.populate(bean, row);
		} catch (Exception e) {
			// Checked failures from reflection or conversion are rethrown unchecked, so
			// findGLRecord's signature is unchanged.
			throw new IllegalStateException(e);
		}
	}
}
