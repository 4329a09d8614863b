/*
 * Hibernate DAO for irregular voucher templates, which are made of header, sub and detail rows,
 * plus a generator that turns one template into general-ledger records. Saves require each header
 * to carry at least one sub. Updates also stamp a missing creation time and then delete unlinked
 * sub and detail rows. generateGLRecords builds one debit per sub from the sub's element value. It
 * builds one credit per detail from the latest flexible-balance row of the detail's account,
 * scaled by the detail's percentage and checked against its upper limit. Account codes, ledger
 * column names and the legal flexibility id come from small per-record queries.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.HibernateCallback;

public class IrrVchTempDAO extends CommonHibernateDAOSupport implements
		IIrrVchTempDAO {
	public IrrVchTempDAO() {
	}

	@Override
	public List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType) {
		// Names and values pair by index: fmouldType binds mouldType and facctSysTypeID binds
		// acctsystypeid.
		String strFiled[] = { "fmouldType", "facctSysTypeID" };
		Object objValue[] = { new Integer(mouldType), new Integer(acctsystypeid) };

		List list = super
				.findByNamedParam(
						" from IrrVchTempDTO as vt  where mouldtype = :fmouldType and acctsystypeid = :facctSysTypeID",
						strFiled, objValue);
		strFiled = null;
		objValue = null;
		return list;
	}

	@Override
	public List createVoucherTemplate(List list) throws AppException {
		// The whole list is checked before saveAll, so a single header whose subs are null or
		// empty aborts with 60101 before anything in the list is passed on to be saved.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			IrrVchTempDTO element = (IrrVchTempDTO) iter.next();
			if (element.getListsub() == null || element.getListsub().size() == 0) {
				throw new AppException("60101");
			}
		}

		super.saveAll(list);
		return list;
	}

	@Override
	public void updateVoucherTemplate(List list) throws AppException {
		// Same check as create but with code 60102. The current time is set only when a header has
		// no creation time, so existing times are kept.
		for (Iterator iter = list.iterator(); iter.hasNext();) {
			IrrVchTempDTO element = (IrrVchTempDTO) iter.next();
			if (element.getListsub() == null || element.getListsub().size() == 0) {
				throw new AppException("60102");
			}
			if (element.getCreatetime() == null) {
				Calendar cal = Calendar.getInstance();
				element.setCreatetime(cal.getTime());
			}
		}
		super.saveOrUpdateAll(list);
		// After the save, every sub row without a header link and then every detail row without a
		// sub link is deleted table-wide, not only rows from this list.
		super
				.delete("from IrrVchTempSubDTO t where t.vchmouldid is null");
		super
				.delete("from IrrVchTempDetailDTO t where t.vchmouldsubid is null");
	}

	@Override
	public void deleteVoucherTemplate(List list) {
		super.deleteAll(list);
	}

	@Override
	public IrrVchTempDTO findIrrvchtmp(Integer irrTmpid) {
		return (IrrVchTempDTO) get(
				IrrVchTempDTO.class, irrTmpid, null);
	}

	public List findVchTemplate(Integer acctSysTypeId)  {
		String hsql = "from IrrVchTempDTO WHERE acctsystypeid = :acctsystypeid";
		String paramName = "acctsystypeid";
		return findByNamedParam(hsql, paramName, acctSysTypeId);
	}

	public List findVchTemplateByAppType(Integer appType)  {
		String hsql = "from IrrVchTempDTO WHERE apptype = :apptype";
		String paramName = "apptype";
		return findByNamedParam(hsql, paramName, appType);
	}

	public List findVchTemplateById(Integer tempId) throws AppException {
		String hsql = "from IrrVchTempDTO WHERE vchmouldid = :tempId";
		String paramName = "tempId";
		return findByNamedParam(hsql, paramName, tempId);
	}

	@Override
	public List findVchTempDetailByTempId(Integer tempId){
		String hsql = "from IrrVchTempDetailDTO WHERE tempid = :tempid";
		String paramName = "tempid";
		return findByNamedParam(hsql, paramName, tempId);
	}

	@Override
	public List findVchTempSubByTempId(Integer tempId) {
		String hsql = "from IrrVchTempSubDTO WHERE tempid = :tempid";
		String paramName = "tempid";
		return findByNamedParam(hsql, paramName, tempId);
	}

	/*
	 * 根据模板，生成凭证
	 */
	public List generateGLRecords(int acctsystype, Integer tempId,
			int acctyear, int term) throws AppException {
		// Sequence numbers are shared across subs. A sub with two details yields debit 1 and
		// credits 2 and 3. The next sub's debit then also gets 3, because only credits advance the
		// counter.
		List glRecords = new ArrayList();
		
		List mains = findVchTemplateById(tempId);

		int seqsub = 1;
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Every record is dated today as yyyyMMdd, independent of acctyear and term.
		String currDate = format.format(Calendar.getInstance().getTime());
		// Returns null rather than an empty list when no template has this id, or when a matched
		// template has no subs.
		if ((mains == null) || (mains.isEmpty())) {
			return null;
		}
		for (Iterator im = mains.iterator(); im.hasNext();) {

			IrrVchTempDTO main = (IrrVchTempDTO) im.next();

			Set subs = main.getListsub();
			if ((subs == null) || (subs.isEmpty()))
				return null;

			for (Iterator it = subs.iterator(); it.hasNext();) {

				IrrVchTempSubDTO sub = (IrrVchTempSubDTO) it.next();
				// Looked up again for each sub although it depends only on acctsystype; it is 0
				// when no legal flexibility row exists.
				Integer flexibilityid = findLegalFlexId(acctsystype);
				GLRecordDTO dRec = new GLRecordDTO();

				dRec.setAcctseqsub(seqsub);
				dRec.setTerm(term);
				dRec.setAcctdate(currDate);
				dRec.setAcctsystype(acctsystype);
				dRec.setAcctyear(acctyear);
				dRec.setDigest(sub.getDigestname());
				// 借方
				dRec.setDc(1);
				// Maps the sub's element code to a GL record column name; the value is set only
				// when existProp confirms the debit record has that property.
				String columncode = findGLRecordColumnCode(sub
						.getElementcode());
				if (PropertyAccessUtil.existProp(dRec, columncode))
					PropertyAccessUtil.setPropValue(dRec, columncode, sub.getElementvalue().toString());
				glRecords.add(dRec);

				Set details = sub.getDetails();
				// 找出每个科目对应的扎帐记录
				for (Iterator ia = details.iterator(); ia.hasNext();) {
					// Each detail produces one credit record drawn from its account's balance row.
					IrrVchTempDetailDTO detail = (IrrVchTempDetailDTO) ia.next();
					String acctcode = findAcctcode(detail.getAcctid());

					// The credit's dimension fields come from the latest balance row for this
					// account code, or stay at the DTO's defaults when no row matches.
					GLRecordDTO cRec = findFlexRecrod(acctyear,
							flexibilityid, term, acctcode);
					seqsub++;
					cRec.setAcctseqsub(seqsub);
					cRec.setTerm(term);
					cRec.setAcctdate(currDate);
					cRec.setAcctsystype(acctsystype);
					cRec.setAcctyear(acctyear);
					cRec.setDigest(sub.getDigestname());
					// 贷方
					cRec.setDc(-1);

					BigDecimal amt = cRec.getAmt();
					BigDecimal per = detail.getPercents();
					BigDecimal uplimit = detail.getUplimit();

					// The credit amount is balance × percent / 100, rounded half-up at the
					// product's scale. For example, 2000.00 × 15 = 30000.00, and dividing by 100
					// gives 300.00. If uplimit is 300.00, the next check refuses it, because
					// equality counts as reaching the limit.
					amt = amt.multiply(per).divide(new BigDecimal(100), BigDecimal.ROUND_HALF_UP);
					// An amount that reaches the upper limit is refused.
					if (amt.compareTo(uplimit) >= 0) {
						// The exception ends generation with no list returned, and the map
						// supplies the account code under the <acctcode> key for the message.
						cRec.setAmt(new BigDecimal(0));
						HashMap errhm = new HashMap();
						errhm.put("<acctcode>", new StringBuilder(String
								.valueOf(acctcode)).toString());
						throw new AppException("61041", errhm, "");
					}
					cRec.setAmt(amt);
					glRecords.add(cRec);
				}
			}
		}

		return glRecords;
	}

	/**
	 * Returns the column code of the first T_GLRECORD column whose SourceElement matches, or an
	 * empty string when none does.
	 */
	private String findGLRecordColumnCode(final String sourceElement) {
		String hsql = " from ColumnDTO where tablecode = 'T_GLRECORD' and SourceElement=:SourceElement ";
		String paramName = "SourceElement";
		final List columnDTOs = findByNamedParam(hsql, paramName, sourceElement);
		String columnCode = "";
		if (columnDTOs.size() > 0) {
			ColumnDTO column = (ColumnDTO) columnDTOs.get(0);
			columnCode = column.getColumncode();
		}

		return columnCode;
	}

	/**
	 * Returns the code of the first account with this id, or an empty string when there is none.
	 */
	private String findAcctcode(Integer acctid) {
		String hsql = " from FmAccountDTO where acctid = :acctid";
		String paramName = "acctid";
		final List accts = findByNamedParam(hsql, paramName, acctid);
		String acctcode = "";
		if (accts.size() > 0) {
			FmAccountDTO acct = (FmAccountDTO) accts.get(0);
			acctcode = acct.getAcctcode();
		}

		return acctcode;
	}

	/**
	 * Runs plain JDBC on the Hibernate session's connection and returns the first legal
	 * flexibility id for the system type, or 0 when there is none.
	 */
	private Integer findLegalFlexId(final int acctsystype) {

		return (Integer) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				StringBuffer sql1 = new StringBuffer();
				sql1.append("SELECT Flexibilityid FROM t_coaflexibility  ");
				sql1.append("  WHERE islegal = 1 AND acctsystypeid = :acctsystype ");

				Connection con = session.connection();
				PreparedStatement ps1 = con.prepareStatement(sql1.toString());
				ps1.setInt(1, acctsystype);

				ResultSet rs1 = ps1.executeQuery();
				Integer flexid = new Integer(0);
				if (rs1.next()) {
					flexid = new Integer(rs1.getInt(1));
				}
				rs1.close();
				ps1.close();
				return flexid;
			}
		});
	}

	/**
	 * Reads the balance row with the latest acctdate for the flexibility id, year, term and
	 * account code. Term 0 reads CyStartBal from term 1, and any other term reads CyEndBal of that
	 * term. Parameters bind by position in SQL order: flexibility, year, term and account code in
	 * the subquery, then flexibility and account code again in the outer filter.
	 */
	public GLRecordDTO findFlexRecrod(final int year, final int flexibilityid,
			final int term, final String acctcode) throws AppException {

		return (GLRecordDTO) execute(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {

				String balColumn = "CyEndBal";
				int termno = term;
				if (term == 0) {
					balColumn = "CyStartBal";
					termno = 1;
				}

				StringBuffer sql1 = new StringBuffer();
				sql1.append("SELECT  agentbank, ExpFunc , bdgAgency, program, paytype,  account,  ");
				sql1.append(" ExpEconormic, income,  SettleMode, ProgramType,  ");
				sql1.append(balColumn + " as amt ");
				sql1.append(" FROM t_coaflexirecord a, ");
				sql1
						.append("  (select max(acctdate) as lastdate from t_coaflexirecord ");
				sql1
						.append("   where FlexibilityId = :flexibilityid and acctyear= :acctyear");
				sql1
						.append("   and acctterm = :acctterm  and CoaAccountCode= :acctcode ) b ");
				sql1.append("  WHERE  a.acctdate = b.lastdate ");
				sql1.append("  AND flexibilityid = :flexibilityid ");
				sql1.append("  AND  CoaAccountCode=:acctcode  ");

				Connection con = session.connection();
				PreparedStatement ps1 = con.prepareStatement(sql1.toString());
				ps1.setInt(1, flexibilityid);
				ps1.setInt(2, year);
				ps1.setInt(3, termno);
				ps1.setString(4, acctcode);
				ps1.setInt(5, flexibilityid);
				ps1.setString(6, acctcode);

				ResultSet rs1 = ps1.executeQuery();
				// When no row matches, an empty record is returned; when several rows share the
				// latest date, only the first is read.
				GLRecordDTO glRec = new GLRecordDTO();
				if (rs1.next()) {
					glRec.setAgentbank(rs1.getInt("agentbank"));
					glRec.setExpfunc(rs1.getInt("ExpFunc"));
					glRec.setBdgagency(rs1.getInt("bdgAgency"));
					glRec.setProgram(rs1.getInt("program"));
					glRec.setPaytype(rs1.getInt("paytype"));
					glRec.setAccount(rs1.getInt("account"));
					glRec.setExpeconormic(rs1.getInt("ExpEconormic"));
					glRec.setIncome(rs1.getInt("income"));
					glRec.setSettlemode(rs1.getInt("SettleMode"));
					glRec.setProgramtype(rs1.getInt("ProgramType"));
					glRec.setAmt(rs1.getBigDecimal("amt"));
				}
				rs1.close();
				ps1.close();
				return glRec;
			}
		});
	}
}
