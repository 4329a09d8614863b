/*
 * Reads and rewrites the chart-of-accounts selections saved for a report, and looks up account and
 * composition rows for an accounting system. Two methods use Hibernate on RptCOAAccountDTO, and
 * the rest run SQL directly on the session's connection inside a HibernateCallback passed to
 * executeFind, mapping each row by hand into a DTO list. The T_RPTCOAACCOUNT rows written by
 * updateRptCOAAccount act as the report filter in both findRptCompagesByParams queries: when a
 * report has any saved rows, only matching compositions come back, and otherwise all of them do.
 * Callers supply extra conditions as SQL text that is appended into the statement.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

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

/**
 * The DAO class for RptCOAAccountDTO
 */
public class RptCOAAccountDAO extends CommonHibernateDAOSupport implements
		IRptCOAAccountDAO {
	/**
	 * Returns every RptCOAAccountDTO whose reportid equals rptId, with the id bound as a named
	 * parameter, so a report with no saved accounts yields an empty list.
	 */
	public List findRptCoaAccount(int rptId) {
		String hql = "from RptCOAAccountDTO t WHERE t.reportid=:reportid";
		return this.findByNamedParam(hql, "reportid", new Integer(rptId));
	}

	/**
	 * Replaces a report's account set as a whole rather than merging it: all existing rows are
	 * deleted, then the given list is saved. A null list clears the report and returns null, and
	 * an empty list also clears it but returns the empty list. Whether the delete and the inserts
	 * commit together depends on the caller's transaction.
	 */
	public List updateRptCOAAccount(int rptId, List rptCOAAccountDTOs) {
		// 1、从T_RPTCOAACCOUNT表中根据rptid查出该条报表对应的所有会计科目
		List arr = findRptCoaAccount(rptId);
		// 2、删除以上查询出来的数据
		this.deleteAll(arr);
		// 刷新并清理缓存，以免插入的时候报错
		this.flush();
		// clear() detaches every object in the session, not only the deleted rows, so entities the
		// caller loaded earlier in the same session are no longer tracked after this call.
		this.clear();
		// 3、更新T_RPTCOAACCOUNT表
		if (rptCOAAccountDTOs != null) {
			// The caller's own list is saved and then returned unchanged, so the return value is
			// the same object that was passed in.
			this.saveAll(rptCOAAccountDTOs);
		}
		return rptCOAAccountDTOs;
	}

	/**
	 * Lists the accounts of one accounting system from VW_COAACCOUNT_WITHLEVEL, ordered by account
	 * code, each as a RptCOACompagesDTO.
	 */
	public List findRptCoaAccountByAcctSystemID(int acctsystemid,
			String filterstring) {
		return this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				// The connection belongs to the session and is not closed here; only the statement
				// and result set are.
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer
						.append(" select t.acctsystype,t.coaaccountcode,t.coaaccountspec, t.coacompagesrule,t.coacompagesrulespec,t.levelno,");
				buffer
						.append(" t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic");
				buffer
						.append(" from VW_COAACCOUNT_WITHLEVEL t where t.acctsystype=? ");
				// The caller's condition is used only if it is longer than three characters, so
				// null and empty strings are ignored. For example, "a=1" (length 3) is dropped,
				// while "a=10" (length 4) becomes " and a=10".
				if (filterstring != null && filterstring.length() > 3) {
					// The text is inserted as is after the bound acctsystype test, so it must be a
					// complete SQL predicate written against the alias t.
					buffer.append("and " + filterstring);
				}
				buffer.append(" order by t.coaaccountcode");
				ps = con.prepareStatement(buffer.toString());
				// acctsystype is the only placeholder in this statement.
				ps.setInt(1, acctsystemid);
				rs = ps.executeQuery();
				List result = new ArrayList();
				// Columns are read by position 1 to 14 in select order, so any change to the
				// select list must be matched by the indexes below.
				while (rs.next()) {
					RptCOACompagesDTO oRptCOACompagesDTO = new RptCOACompagesDTO();
					{
						oRptCOACompagesDTO.setAcctsystype(rs.getInt(1));
						oRptCOACompagesDTO.setCoaaccountcode(rs.getString(2));
						oRptCOACompagesDTO.setCoaaccountspec(rs.getString(3));
						oRptCOACompagesDTO.setCoacompagerule(rs.getString(4));
						oRptCOACompagesDTO.setCoacompagesrulespec(rs
								.getString(5));
						oRptCOACompagesDTO.setLevelno(rs.getInt(6));
						oRptCOACompagesDTO.setFundtype(rs.getString(7));
						oRptCOACompagesDTO.setIfundtype(rs.getInt(8));
						oRptCOACompagesDTO.setBdgagency(rs.getString(9));
						oRptCOACompagesDTO.setIbdgagency(rs.getInt(10));
						oRptCOACompagesDTO.setExpfunc(rs.getString(11));
						oRptCOACompagesDTO.setIexpfunc(rs.getInt(12));
						oRptCOACompagesDTO.setExpeconormic(rs.getString(13));
						oRptCOACompagesDTO.setIexpeconormic(rs.getInt(14));
					}
					result.add(oRptCOACompagesDTO);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}

	/**
	 * Lists the distinct composition rules of one accounting system from T_COACOMPAGES, each
	 * paired with a label built in SQL.
	 */
	public List findRptCompagesByAcctSystemID(int acctsystemid) {
		return this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer
						.append(" SELECT DISTINCT T.COACOMPAGESRULE,'会计科目' ||REPLACE(T.COACOMPAGESRULESPEC, T.ACCOUNTNAME, '') COACOMPAGESRULESPEC");
				buffer.append(" FROM T_COACOMPAGES T");
				buffer
						.append(" WHERE T.ACCTSYSTYPE = ? ORDER BY T.COACOMPAGESRULE");
				ps = con.prepareStatement(buffer.toString());
				ps.setInt(1, acctsystemid);
				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					RptCompagesTypeDTO oRptCompagesTypeDTO = new RptCompagesTypeDTO();
					{
						// Rule and label are taken by position, matching the two selected columns.
						oRptCompagesTypeDTO.setCoacompagesrule(rs.getString(1));
						oRptCompagesTypeDTO.setCoacompagesrulespec(rs
								.getString(2));
					}
					result.add(oRptCompagesTypeDTO);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}

	/**
	 * Returns composition rows from VW_COAPAGES_WITHLEVEL, restricted to a report's saved accounts
	 * when it has any.
	 */
	public List findRptCompagesByParams(int flexid, int reportid,
			String filterstring) {
		return this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer
						.append(" select distinct t.coacompagesid,t.Flexibilityid,t.coacompagesrule,t.coacompagesrulespec,t.coaaccountcode,t.coaaccountspec,t.acctsystype,t.account,");
				buffer
						.append(" t.levelno,t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic from VW_COAPAGES_WITHLEVEL t where((");
				// A row passes if the report has a saved row with the same rule and the same
				// account code, or if the report has no saved rows at all. As a result, a report
				// with nothing saved sees every row that meets the caller's condition.
				buffer
						.append(" exists (select * from T_RPTCOAACCOUNT a where a.coacompagesrule=t.coacompagesrule and a.coaaccountcode = t.coaaccountcode and reportid= ?)");
				buffer
						.append(" ) or (not exists (select * from T_RPTCOAACCOUNT where reportid= ?)  )) and ");
				// Unlike the account lookups, there is no length check here: filterstring is
				// always appended after "and", so it must always be a full condition.
				buffer.append(filterstring);
				ps = con.prepareStatement(buffer.toString());
				// Both placeholders, one in each EXISTS branch, take the same report id.
				ps.setInt(1, reportid);
				ps.setInt(2, reportid);
				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					RptCoaCompagesRuleDTO oRptCoaCompagesRuleDTO = new RptCoaCompagesRuleDTO();
					{
						// Columns are read by name, so select order does not matter here, but the
						// names must match the view. In this DTO acctsystype is read as a String,
						// while the account lookups read it as an int.
						oRptCoaCompagesRuleDTO.setCoacompagesid(rs
								.getInt("coacompagesid"));
						oRptCoaCompagesRuleDTO.setFlexibilityid(rs
								.getInt("flexibilityid"));
						oRptCoaCompagesRuleDTO.setCoacompagesrule(rs
								.getString("coacompagesrule"));
						oRptCoaCompagesRuleDTO.setCoacompagesrulespec(rs
								.getString("coacompagesrulespec"));
						oRptCoaCompagesRuleDTO.setCoaaccountcode(rs
								.getString("coaaccountcode"));
						oRptCoaCompagesRuleDTO.setCoaaccountspec(rs
								.getString("coaaccountspec"));
						oRptCoaCompagesRuleDTO.setAcctsystype(rs
								.getString("acctsystype"));
						oRptCoaCompagesRuleDTO.setAccount(rs
								.getString("account"));
						oRptCoaCompagesRuleDTO
								.setLevelno(rs.getInt("levelno"));
						oRptCoaCompagesRuleDTO
								.setFundtype(rs.getString("fundtype"));
						oRptCoaCompagesRuleDTO.setIfundtype(rs
								.getInt("ifundtype"));
						oRptCoaCompagesRuleDTO.setBdgagency(rs
								.getString("bdgagency"));
						oRptCoaCompagesRuleDTO.setIbdgagency(rs
								.getInt("ibdgagency"));
						oRptCoaCompagesRuleDTO.setExpfunc(rs
								.getString("expfunc"));
						oRptCoaCompagesRuleDTO.setIexpfunc(rs
								.getInt("iexpfunc"));
						oRptCoaCompagesRuleDTO.setExpeconormic(rs
								.getString("expeconormic"));
						oRptCoaCompagesRuleDTO.setIexpeconormic(rs
								.getInt("iexpeconormic"));
					}
					result.add(oRptCoaCompagesRuleDTO);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}

	/**
	 * Works like findRptCompagesByParams, but it matches the saved account code against
	 * coaaccountcodebak instead of coaaccountcode. It also returns the parent composition id and
	 * code and the bak code and spec.
	 */
	public List findRptCompagesByParams2(int flexid, int reportid,
			String filterstring) {
		return this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer
						.append(" select distinct t.coacompagesid,t.Flexibilityid,t.supercoaaccountcode,t.supercoacompagesid,t.coacompagesrule,t.coacompagesrulespec,t.coaaccountcode,t.coaaccountspec,t.acctsystype,t.account,");
				buffer
						.append(" t.levelno,t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic,t.coaaccountcodebak,t.coaaccountspecbak from VW_COAPAGES_WITHLEVEL t where((");
				// This line differs from the first variant by comparing the saved code with
				// t.coaaccountcodebak.
				buffer
						.append(" exists (select * from T_RPTCOAACCOUNT a where a.coacompagesrule=t.coacompagesrule and a.coaaccountcode = t.coaaccountcodebak and reportid= ?)");
				buffer
						.append(" ) or (not exists (select * from T_RPTCOAACCOUNT where reportid= ?)  )) and ");
				buffer.append(filterstring);
				ps = con.prepareStatement(buffer.toString());
				ps.setInt(1, reportid);
				ps.setInt(2, reportid);
				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					RptCoaCompagesRuleDTO oRptCoaCompagesRuleDTO = new RptCoaCompagesRuleDTO();
					{
						oRptCoaCompagesRuleDTO.setCoacompagesid(rs
								.getInt("coacompagesid"));
						oRptCoaCompagesRuleDTO.setFlexibilityid(rs
								.getInt("flexibilityid"));
						oRptCoaCompagesRuleDTO.setCoacompagesrule(rs
								.getString("coacompagesrule"));
						oRptCoaCompagesRuleDTO.setCoacompagesrulespec(rs
								.getString("coacompagesrulespec"));
						oRptCoaCompagesRuleDTO.setCoaaccountcode(rs
								.getString("coaaccountcode"));
						oRptCoaCompagesRuleDTO.setCoaaccountspec(rs
								.getString("coaaccountspec"));
						oRptCoaCompagesRuleDTO.setAcctsystype(rs
								.getString("acctsystype"));
						oRptCoaCompagesRuleDTO.setAccount(rs
								.getString("account"));
						oRptCoaCompagesRuleDTO
								.setLevelno(rs.getInt("levelno"));
						oRptCoaCompagesRuleDTO
								.setFundtype(rs.getString("fundtype"));
						oRptCoaCompagesRuleDTO.setIfundtype(rs
								.getInt("ifundtype"));
						oRptCoaCompagesRuleDTO.setBdgagency(rs
								.getString("bdgagency"));
						oRptCoaCompagesRuleDTO.setIbdgagency(rs
								.getInt("ibdgagency"));
						oRptCoaCompagesRuleDTO.setExpfunc(rs
								.getString("expfunc"));
						oRptCoaCompagesRuleDTO.setIexpfunc(rs
								.getInt("iexpfunc"));
						oRptCoaCompagesRuleDTO.setExpeconormic(rs
								.getString("expeconormic"));
						oRptCoaCompagesRuleDTO.setIexpeconormic(rs
								.getInt("iexpeconormic"));
						// The view column supercoaaccountcode is stored through
						// setSupercoacompagescode.
						oRptCoaCompagesRuleDTO.setSupercoacompagescode(rs
								.getString("supercoaaccountcode"));
						oRptCoaCompagesRuleDTO.setSupercoacompagesid(rs
								.getInt("supercoacompagesid"));
						oRptCoaCompagesRuleDTO.setCoaaccountcodebak(rs
								.getString("coaaccountcodebak"));
						oRptCoaCompagesRuleDTO.setCoaaccountspecbak(rs
								.getString("coaaccountspecbak"));
					}
					result.add(oRptCoaCompagesRuleDTO);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}

	/**
	 * Deletes the report's rows with HQL built by concatenation. Because rptid is an int, only its
	 * decimal digits, with a minus sign if negative, enter the query text.
	 */
	public void deleteRptCOAAccount(int rptid) {
		this.delete("from RptCOAAccountDTO where reportid=" + rptid);
	}

	/**
	 * Runs the same account lookup as findRptCoaAccountByAcctSystemID, with the same filter rule
	 * and ordering, plus five extra columns: the parent composition id and code, the bak code and
	 * spec, and the composition id.
	 */
	@Override
	public List findRptCompagesByParams3(int acctsystemid, String filterstring) {
		return this.executeFind(new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				Connection con = session.connection();
				PreparedStatement ps = null;
				ResultSet rs = null;
				StringBuffer buffer = new StringBuffer();
				buffer
						.append(" select t.acctsystype,t.coaaccountcode,t.coaaccountspec, t.coacompagesrule,t.coacompagesrulespec,t.levelno,");
				buffer
						.append(" t.fundtype,t.ifundtype,t.bdgagency,t.ibdgagency,t.expfunc,t.iexpfunc,t.expeconormic,t.iexpeconormic,");
				buffer
						.append(" t.supercoacompagesid,t.supercoaaccountcode,t.coaaccountcodebak,t.coaaccountspecbak,t.coacompagesid from VW_COAACCOUNT_WITHLEVEL t where t.acctsystype=? ");
				// The same length rule applies: a condition of three characters or fewer, or null,
				// is skipped.
				if (filterstring != null && filterstring.length() > 3) {
					buffer.append("and " + filterstring);
				}
				buffer.append(" order by t.coaaccountcode");
				ps = con.prepareStatement(buffer.toString());
				ps.setInt(1, acctsystemid);
				rs = ps.executeQuery();
				List result = new ArrayList();
				while (rs.next()) {
					RptCOACompagesDTO oRptCOACompagesDTO = new RptCOACompagesDTO();
					{
						// Positions 1 to 14 map exactly as in findRptCoaAccountByAcctSystemID, and
						// positions 15 to 19 follow the order of the third select fragment.
						oRptCOACompagesDTO.setAcctsystype(rs.getInt(1));
						oRptCOACompagesDTO.setCoaaccountcode(rs.getString(2));
						oRptCOACompagesDTO.setCoaaccountspec(rs.getString(3));
						oRptCOACompagesDTO.setCoacompagerule(rs.getString(4));
						oRptCOACompagesDTO.setCoacompagesrulespec(rs
								.getString(5));
						oRptCOACompagesDTO.setLevelno(rs.getInt(6));
						oRptCOACompagesDTO.setFundtype(rs.getString(7));
						oRptCOACompagesDTO.setIfundtype(rs.getInt(8));
						oRptCOACompagesDTO.setBdgagency(rs.getString(9));
						oRptCOACompagesDTO.setIbdgagency(rs.getInt(10));
						oRptCOACompagesDTO.setExpfunc(rs.getString(11));
						oRptCOACompagesDTO.setIexpfunc(rs.getInt(12));
						oRptCOACompagesDTO.setExpeconormic(rs.getString(13));
						oRptCOACompagesDTO.setIexpeconormic(rs.getInt(14));
						oRptCOACompagesDTO.setSupercoacompagesid(rs.getInt(15));
						// Position 16, supercoaaccountcode, is stored through
						// setSupercoacompagescode.
						oRptCOACompagesDTO.setSupercoacompagescode(rs
								.getString(16));
						oRptCOACompagesDTO.setCoaaccountcodebak(rs.getString(17));
						oRptCOACompagesDTO.setCoaaccountspecbak(rs.getString(18));
						oRptCOACompagesDTO.setCoacompagesid(rs.getInt(19));
					}
					result.add(oRptCOACompagesDTO);
				}
				rs.close();
				ps.close();
				return result;
			}
		});
	}

}
