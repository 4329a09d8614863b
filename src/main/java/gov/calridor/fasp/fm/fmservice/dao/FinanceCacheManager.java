/*
 * Loads finance reference data through a fixed sequence of DAO lookups: terms, account-system
 * types, currencies and rates, and cash-flow classes come first. Accounts and voucher templates
 * are then fetched per type, followed by receipt tables, columns and auto-voucher rules per table.
 * Only the type list and the receipt-table list are kept, because they drive the per-item loops;
 * every other lookup result is discarded here. The five DAOs arrive through setters and must all
 * be set before initCache runs.
 */
package gov.calridor.fasp.fm.fmservice.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dao.IFmAccountDAO;
import gov.calridor.fasp.fm.acctsystype.dao.IFmAccountSystemTypeDAO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.dao.IFmTermDAO;
import gov.calridor.fasp.fm.receiptimport.IReceiptBaseSetDAO;
import gov.calridor.fasp.fm.receiptimport.ReceiptTableDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class FinanceCacheManager extends CommonHibernateDAOSupport {
	/**
	 * All five stay null until their setters run; initCache dereferences each one, so a missing
	 * setter shows up as a NullPointerException at its first use.
	 */
	private IFmAccountSystemTypeDAO theFmAcctSysTypeDAO = null;
	private IFmTermDAO theFmTermDAO = null;
	private IFmAccountDAO theFmAccountDAO = null;
	private IFmVoucherTemplateDAO theFmVoucherTemplateDAO = null;
	private IReceiptBaseSetDAO theReceiptBaseSetDAO = null;
	
	public FinanceCacheManager() {		
	}
	
	/**
	 * Order matters where one lookup feeds another: types must be fetched before the per-type
	 * loops, and receipt tables before the per-table rule loop.
	 */
	public void initCache() throws AppException{
		findAllFmTerms();// 帐期，只有一份。
		List acctsystypes = findAllFmAcctsysTypes();// 帐套类型，只有一份
		findAllFmCurrencyAndRate();
		findAllFmAcctCls();// 现金流量类别
		// A null or empty type list skips both per-type loops, so no account or template lookup is
		// made.
		if(!ValidateFmVoucherUtil.isNullOrEmpty(acctsystypes)) {
			findAllFmAccounts(acctsystypes);// 对每一个acctsystype, 把其科目找出来存入cache
			findAllTmpAndRelations(acctsystypes);// 对每一个acctsystype，把其凭证模板和模板结构，找出来存入cache
		}
		List receiptTables = findAllReceiptTablesAndColumns();// Receipt Table 和 Column，只有一份
		if (!ValidateFmVoucherUtil.isNullOrEmpty(receiptTables)) {
			findAllFmAutoVoucherRule(receiptTables);// Auto Voucher Rule规则，对每一个receipt查找
		}
	}
	
	private void findAllFmTerms() {
		theFmTermDAO.findAllFmTerm();
	}
	
	private List findAllFmAcctsysTypes() {
		return theFmAcctSysTypeDAO.findAllAcctSysType();
	}
	
	/**
	 * Each element must be an FmAccountSystemTypeDTO, otherwise the cast throws
	 * ClassCastException. The list is walked here and again in findAllTmpAndRelations, so accounts
	 * for all types are requested before any template.
	 */
	private void findAllFmAccounts(List acctsystypes) {
		Iterator it = acctsystypes.iterator();
		while (it.hasNext()) {
			FmAccountSystemTypeDTO acctsystype = (FmAccountSystemTypeDTO) it.next();
			theFmAccountDAO.findFmAccountsByAcctSysID(acctsystype.getAcctsystypeid());
		}
	}
	
	private void findAllFmCurrencyAndRate() {
		theFmAccountDAO.findAllRate();
		theFmAccountDAO.findAllFmCurrency();
	}
	
	private void findAllFmAcctCls() {
		theFmAccountDAO.findAllFmAcctCls();
	}
	
	private void findAllTmpAndRelations(List acctsystypes) {
		Iterator it = acctsystypes.iterator();
		while (it.hasNext()) {
			FmAccountSystemTypeDTO acctsystype = (FmAccountSystemTypeDTO) it.next();
			int acctsystypeid = acctsystype.getAcctsystypeid();
			// The template lookup takes a boxed Integer, while the relation lookup takes the raw
			// int of the same id.
			theFmVoucherTemplateDAO.findVchTemplate(new Integer(acctsystypeid));
			theFmVoucherTemplateDAO.findFmTmpRelations(acctsystypeid);
		}
	}
	
	private List findAllReceiptTablesAndColumns() throws AppException{
		List receiptTables = theReceiptBaseSetDAO.findAllReceiptTables();
		// Columns are fetched once for all tables, even when the table list is empty.
		theReceiptBaseSetDAO.findAllColumns();
		return receiptTables;
	}
	
	/**
	 * Makes one rule lookup per receipt table id, in list order; three tables mean three
	 * findFmAutoVoucherRules calls.
	 */
	private void findAllFmAutoVoucherRule(List receiptTables) throws AppException{
		for (int i = 0; i < receiptTables.size(); i++) {
			ReceiptTableDTO receipt = (ReceiptTableDTO)receiptTables.get(i);
			theFmVoucherTemplateDAO.findFmAutoVoucherRules(receipt.getId());
		}
	}

	public void setTheFmAccountDAO(IFmAccountDAO theFmAccountDAO) {
		this.theFmAccountDAO = theFmAccountDAO;
	}

	public void setTheFmAcctSysTypeDAO(IFmAccountSystemTypeDAO theFmAcctSysTypeDAO) {
		this.theFmAcctSysTypeDAO = theFmAcctSysTypeDAO;
	}

	public void setTheFmTermDAO(IFmTermDAO theFmTermDAO) {
		this.theFmTermDAO = theFmTermDAO;
	}

	public void setTheFmVoucherTemplateDAO(
			IFmVoucherTemplateDAO theFmVoucherTemplateDAO) {
		this.theFmVoucherTemplateDAO = theFmVoucherTemplateDAO;
	}

	public void setTheReceiptBaseSetDAO(IReceiptBaseSetDAO theReceiptBaseSetDAO) {
		this.theReceiptBaseSetDAO = theReceiptBaseSetDAO;
	}
}
