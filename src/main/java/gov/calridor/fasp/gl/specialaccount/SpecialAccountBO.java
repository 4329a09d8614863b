/*
 * Reports the closing balance and in-transit amount of special bank accounts for the general
 * ledger. findSpecAcctBal resolves one voucher's payment bank account to its account id, then
 * combines the closing balance from getBalance with the in-transit sum from getAmountOnWay.
 * findAllSpecAcctBal gets the same figures for every special account of one bank account type in a
 * single query from createSql. All SQL is built as text and run through the injected
 * ISpecialAccountDAO, so the three setters must be called before any query method.
 */
package gov.calridor.fasp.gl.specialaccount;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.depend.FrameworkDepend;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.math.BigDecimal;
import java.util.List;

public class SpecialAccountBO {
	
	/**
	 * Supplies the account system type and account code that getBalance needs to locate the
	 * closing-balance row.
	 */
	private FmAccountBO fmaccountbo;
	
	private ISpecialAccountDAO specialaccountdao;
	
	/**
	 * Reads the two system settings whose param data are the account ids counted as in transit;
	 * that param data is pasted into the SQL as it stands.
	 */
	private FrameworkDepend framworkDepend;
	
	//支付在途科目编码，必须配置在系统设置中
	private static final String paramcode1 = "heihei";
	//零余额账户用款额度
	private static final String paramcode2 = "heihei1";


	
	/**
	 * @param framworkDepend the framworkDepend to set
	 */
	public void setFramworkDepend(FrameworkDepend framworkDepend) {
		this.framworkDepend = framworkDepend;
	}

	/**
	 * @param specialaccountdao the specialaccountdao to set
	 */
	public void setSpecialaccountdao(ISpecialAccountDAO specialaccountdao) {
		this.specialaccountdao = specialaccountdao;
	}

	/**
	 * @param fmaccountbo the fmaccountbo to set
	 */
	public void setFmaccountbo(FmAccountBO fmaccountbo) {
		this.fmaccountbo = fmaccountbo;
	}
	
	public SpecialAccountDTO findSpecAcctBal(VoucherDTO voucher) throws AppException {
		
		SpecialAccountDTO specialaccount = new SpecialAccountDTO();
		
		// A result of 0 is taken to mean the payment bank account has no special account, so the
		// voucher is rejected with error 700024 before any balance query runs.
		int acctid = getAcctidByPaymentbankAccount(voucher.getPaymentbankaccount());
		
		if (acctid == 0){
			throw new AppException("700024");
		}
		else{
			specialaccount.setPaymentbankaccount(voucher.getPaymentbankaccount());
			// The balance is looked up by account id, while the in-transit amount is looked up by
			// the payment bank account number itself.
			specialaccount.setBalance(getBalance(acctid));
			specialaccount.setAmountOnWay(getAmountOnWay(voucher.getPaymentbankaccount()));
		}
		
		return specialaccount;
		
	}
	
	/**
	 * Builds a single-value query on t_glSpecialAccount with the number appended directly;
	 * executeSql turns the result into an int.
	 */
	private int getAcctidByPaymentbankAccount(int iPaymentbankAccount) throws AppException {
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("select acctid from t_glSpecialAccount t where t.paymentbankaccount = ");
		sql.append(iPaymentbankAccount);
		
		return specialaccountdao.executeSql(sql.toString());
		
	}
	
	/**
	 * Selects endbal for the account code under the legal flexibility of the account's system
	 * type, limited to that system type's current term. Within that set it keeps rows whose
	 * acctdate is null or equals the latest acctdate the account has under that flexibility in any
	 * term. If that latest date falls in another term, only null-dated rows of the current term
	 * can match.
	 */
	public BigDecimal getBalance(int iAcctId) throws AppException {
		
		FmAccountDTO fmaccount = fmaccountbo.findAccount(iAcctId);
		
		StringBuffer sql = new StringBuffer();
		sql.append("select a.endbal from t_coaflexirecord a ");
		sql.append("where a.flexibilityid = ");
		sql.append("(select b.flexibilityid from t_coaflexibility b");
		sql.append(" where b.acctsystypeid = ");
		sql.append(fmaccount.getFmacctsystype().getAcctsystypeid());
		sql.append("  and b.islegal = 1) ");
		sql.append("and a.account = ");
		sql.append(fmaccount.getAcctcode());
		sql.append("  and a.acctterm = (select c.currenttermno");
		sql.append(" from t_fmaccountsystemtype c where c.acctsystypeid = ");
		sql.append(fmaccount.getFmacctsystype().getAcctsystypeid());
		sql.append(" ) and");
		sql.append(" (a.acctdate is null or a.acctdate = (select max(a.acctdate) from t_coaflexirecord a");
		sql.append(" where a.flexibilityid =");
		sql.append(" (select b.flexibilityid from t_coaflexibility b where b.acctsystypeid = ");
		sql.append(fmaccount.getFmacctsystype().getAcctsystypeid());
		sql.append("  and b.islegal = 1) ");
		sql.append("and a.account = ");
		sql.append(fmaccount.getAcctcode());
		sql.append(" ))");
		
		return specialaccountdao.getBalanceBySql(sql.toString());
		
	}
	
	/**
	 * Adds two sums, each limited to this payment bank account and the two configured account ids.
	 * The first covers ledger records in t_glrecord whose voucher status is not 3, and the second
	 * covers budget records in t_glrecordbdg. Each amount is signed by multiplying record
	 * direction by account direction: dc 1 on an account with dc -1 and amt 100 contributes -100.
	 * nvl makes an empty side 0, so no matching records gives 0 rather than null.
	 */
	public BigDecimal getAmountOnWay(int iPaymentbankAccount) throws AppException{
		
		SystemSetDTO sysdto = framworkDepend.findSystemSetByCode(paramcode1);
		String paramdata = sysdto.getParamdata();
		
		sysdto = framworkDepend.findSystemSetByCode(paramcode2);
		String paramdata2 = sysdto.getParamdata();
		
		StringBuffer sql = new StringBuffer();
		sql.append("select (select nvl(sum(t.dc * t2.dc * t.amt),0)");
		sql.append(" from t_glrecord t, t_fmaccount t2, t_glvoucher v ");
		sql.append(" where t.paymentbankaccount = ");
		sql.append(iPaymentbankAccount);
		sql.append(" and t.vchid = v.vchid and v.status <> 3 and t.account = t2.acctid and t2.acctid in ('");
		sql.append(paramdata);
		sql.append("','");
		sql.append(paramdata2);
		sql.append("')");
		sql.append(")  + ");
		
		sql.append("( select nvl(sum(t.dc * t2.dc * t.amt),0)");
		sql.append(" from t_glrecordbdg t, t_fmaccount t2");
		sql.append(" where t.paymentbankaccount = ");
		sql.append(iPaymentbankAccount);
		sql.append(" and t.account = t2.acctid and t2.acctid in ('");
		sql.append(paramdata);
		sql.append("','");
		sql.append(paramdata2);
		sql.append("')");
		sql.append(" ) amountOnWay from dual");
				
		return specialaccountdao.getBalanceBySql(sql.toString());
		
	}
	
	/**
	 * Returns the DAO's raw List of rows holding acctid, endbal, amt and paymentbankaccount, one
	 * per special account that survives the joins in createSql.
	 */
	public List findAllSpecAcctBal(int iBankAcctType) throws AppException {
		
		SystemSetDTO sysdto =  framworkDepend.findSystemSetByCode(paramcode1);
		String paramdata = sysdto.getParamdata();
		
		sysdto = framworkDepend.findSystemSetByCode(paramcode2);
		String paramdata2 = sysdto.getParamdata();
		
		// Produces the quoted list 'id1','id2' that createSql drops into both of its IN clauses.
		StringBuffer acctSql = new StringBuffer();
		acctSql.append("'");
		acctSql.append(paramdata);
		acctSql.append("',");
		acctSql.append("'");
		acctSql.append(paramdata2);
		acctSql.append("'");

		// Only this one account system type is passed on, so special accounts of the bank type
		// that belong to another system type get no t5 balance row.
		int acctSysTypeId = getAcctsystypeIdByBankAcctType(iBankAcctType);
		
		String sql = createSql(String.valueOf(acctSysTypeId),acctSql.toString(),String.valueOf(iBankAcctType));
		
		return specialaccountdao.executeQuerySql(sql);
		
	}
	
	/**
	 * t5 applies getBalance's closing-balance rule to every special account whose bank account has
	 * the given type. t6 sums in-transit amounts per payment bank account from t_glrecord and
	 * t_glrecordbdg through union all, then regroups the two parts. T7 ties each payment bank
	 * account to its account id. These are inner joins, so a special account with no in-transit
	 * record has no t6 row and drops out, whereas getAmountOnWay returns 0 for that case.
	 */
	public String createSql(String sAcctSysTypeId, String sAcctSql, String sBankAcctType) {
		
		StringBuffer sql = new StringBuffer();
		sql.append("");
		sql.append("select t5.acctid, t5.endbal, t6.amt, t7.paymentbankaccount");
		sql.append("  from (select a.endbal, acct.acctid");
		sql.append("          from t_coaflexirecord a, T_FMACCOUNT ACCT");
		sql.append("         where a.account = acct.acctcode and acct.acctsystypeid = ");
		sql.append(sAcctSysTypeId);
		sql.append(" and ");
		sql.append("               a.flexibilityid =");
		sql.append("               (select b.flexibilityid");
		sql.append("                  from t_coaflexibility b");
		sql.append("                 where b.acctsystypeid  = ");
		sql.append(sAcctSysTypeId);
		sql.append(" and b.islegal = 1) and");
		sql.append("               acct.acctid in");
		sql.append("               (select x.acctid");
		sql.append("                  from t_glspecialaccount x, t_pubbankaccount y");
		sql.append("                 where y.type = ");
		sql.append(sBankAcctType);
		sql.append(" and x.paymentbankaccount = y.itemid) and");
		sql.append("               a.acctterm = (select c.currenttermno");
		sql.append("                               from t_fmaccountsystemtype c");
		sql.append("                              where c.acctsystypeid = ");
		sql.append(sAcctSysTypeId);
		sql.append(") and");
		sql.append("               (a.acctdate is null or");
		sql.append("               a.acctdate =");
		sql.append("               (select max(a.acctdate)");
		sql.append("                   from t_coaflexirecord a");
		sql.append("                  where a.flexibilityid =");
		sql.append("                        (select b.flexibilityid");
		sql.append("                           from t_coaflexibility b");
		sql.append("                          where b.acctsystypeid = ");
		sql.append(sAcctSysTypeId);
		sql.append(" and  b.islegal = 1) and");
		sql.append("                        a.account = acct.acctcode and acct.acctid in");
		sql.append("                        (select x.acctid");
		sql.append("                           from t_glspecialaccount x, t_pubbankaccount y");
		sql.append("                          where y.type = ");
		sql.append(sBankAcctType);
		sql.append(" and x.paymentbankaccount = y.itemid)))) t5,");
		// Summing the two per-source subtotals again merges a bank account that appears in both
		// t_glrecord and t_glrecordbdg into one amount.
		sql.append("       (select sum(AMT) AMT, paymentbankaccount");
		sql.append("          from (select sum(t.dc * t2.dc * t.amt) AMT, t.paymentbankaccount");
		sql.append("                  from t_glrecord t, t_fmaccount t2, t_glvoucher v");
		sql.append("                 where t.paymentbankaccount in");
		sql.append("                       (select itemid from t_pubbankaccount where type = ");
		sql.append(sBankAcctType);
		sql.append(") and");
		sql.append("                       t.vchid = v.vchid and v.status <> 3 and");
		sql.append("                       t.account = t2.acctid and t2.acctid in (");
		sql.append(sAcctSql);
		sql.append(")                 GROUP BY t.paymentbankaccount");
		sql.append("                union all");
		sql.append("                  select sum(t.dc * t2.dc * t.amt) AMT, t.paymentbankaccount");
		sql.append("                    from t_glrecordbdg t, t_fmaccount t2");
		sql.append("                   where t.paymentbankaccount in");
		sql.append("                         (select itemid from t_pubbankaccount where type = ");
		sql.append(sBankAcctType);
		sql.append(") and");
		sql.append("                         t.account = t2.acctid and t2.acctid in (");
		sql.append(sAcctSql);
		sql.append(")                   GROUP BY t.paymentbankaccount");
		sql.append("                )");
		sql.append("         GROUP BY paymentbankaccount) t6,");
		sql.append("       T_GLSPECIALACCOUNT T7");
		sql.append(" where T7.PAYMENTBANKACCOUNT = t6.paymentbankaccount AND");
		sql.append("       T7.ACCTID = t5.acctid");

		return sql.toString();
	}
	
	/**
	 * Joins bank accounts of the given type to their special accounts, ledger accounts and account
	 * system types. One row can match per special account, and executeSql reduces the result to
	 * the single int that findAllSpecAcctBal uses.
	 */
	private int getAcctsystypeIdByBankAcctType(int iBanAcctType) throws AppException {
		
		StringBuffer sql = new StringBuffer();
		
		sql.append("select t3.acctsystypeid from t_pubbankaccount t,t_glspecialaccount t1,t_fmaccount t2,t_fmaccountsystemtype t3 ");
		sql.append("where t.type = ");
		sql.append(iBanAcctType);		
		sql.append(" and t.itemid = t1.paymentbankaccount");
		sql.append(" and t2.acctid = t1.acctid");
		sql.append(" and t3.acctsystypeid = t2.acctsystypeid");
		
		return specialaccountdao.executeSql(sql.toString());
		
	}
}
