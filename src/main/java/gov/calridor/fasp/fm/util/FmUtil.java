package gov.calridor.fasp.fm.util;

import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Finance-management helpers: value comparison, date text, list sorting by a property, and the
 * voucher sub-lines (one per accounting sequence) built from a ledger voucher's records.
 */
public class FmUtil {

	public static boolean checkElement(int a, int b) {
		return a == b;
	}

	/** Null and "" count as the same value. */
	public static boolean checkElement(String a, String b) {
		return (a == null ? "" : a).equals(b == null ? "" : b);
	}

	/** yyyy-MM-dd; null gives null. */
	public static String format(Date date) {
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	public static void sortAscList(List list, String property) {
		if (list != null) {
			Collections.sort(list, new BeanComparator(property));
		}
	}

	public static void sortDescList(List list, String property) {
		if (list != null) {
			Collections.sort(list, Collections.reverseOrder(new BeanComparator(property)));
		}
	}

	/**
	 * One VoucherSubDTO per accounting sequence of the voucher's records, with the summed amount
	 * on its debit or credit side. A base ledger set (isBaseAccount 1) takes the account from
	 * element20.
	 */
	public static List setVoucherSubDTOs(GLVoucherDTO glVoucher, int isBaseAccount) {
		Map subs = new LinkedHashMap();
		List recs = glVoucher.getRecords();
		for (int i = 0; recs != null && i < recs.size(); i++) {
			GLRecordDTO rec = (GLRecordDTO) recs.get(i);
			Integer seq = new Integer(rec.getAcctseq());
			VoucherSubDTO sub = (VoucherSubDTO) subs.get(seq);
			if (sub == null) {
				sub = new VoucherSubDTO();
				sub.setVchid(glVoucher.getVchid());
				sub.setAcctsystype(glVoucher.getAcctsystype());
				sub.setAcctseq(rec.getAcctseq());
				sub.setAcctid(isBaseAccount == 1 ? rec.getElement20() : rec.getAccount());
				sub.setDcflag(rec.getDc());
				sub.setRemark(rec.getDigest());
				subs.put(seq, sub);
			}
			BigDecimal amt = rec.getAmt() == null ? new BigDecimal(0) : rec.getAmt();
			if (rec.getDc() == 1) {
				sub.setDebitamt(sub.getDebitamt() == null ? amt : sub.getDebitamt().add(amt));
			} else {
				sub.setCreditamt(sub.getCreditamt() == null ? amt : sub.getCreditamt().add(amt));
			}
		}
		return new ArrayList(subs.values());
	}

	/** A bean property as text (null stays null). */
	public static String getPropery(Object bean, String property) {
		try {
			return BeanUtils.getProperty(bean, property);
		} catch (Exception e) {
			throw new IllegalArgumentException(property + ": " + e.getMessage());
		}
	}

	/** Sets a bean property, converting the value to the property's type. */
	public static void setProperty(Object bean, String property, Object value) {
		try {
			BeanUtils.setProperty(bean, property, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(property + ": " + e.getMessage());
		}
	}

	/** Drops the trailing separator of a built list ("a,b," gives "a,b"). */
	public static String subEndString(String s) {
		return s == null || s.length() == 0 ? s : s.substring(0, s.length() - 1);
	}

	/** -1 for null. */
	public static int checkInteger(Integer i) {
		return i == null ? -1 : i.intValue();
	}

	/** True when the text is null or empty. */
	public static boolean checkString(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Today as the accounting date, yyyy-MM-dd. */
	public static String getCurrAcctDate() {
		return format(new Date());
	}

	/** Now, yyyy-MM-dd HH:mm:ss. */
	public static String getCurrAcctDate2() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static Date getCurrDate() {
		return new Date();
	}

	public static int getCurrCPU() {
		return Runtime.getRuntime().availableProcessors();
	}

	public static String getLocalAdress() {
		try {
			return java.net.InetAddress.getLocalHost().getHostAddress();
		} catch (java.net.UnknownHostException e) {
			return "127.0.0.1";
		}
	}

	/** The account of a record: element20 for a base ledger set (isBaseAccount 1). */
	private static int acctOf(GLRecordDTO rec, int isBaseAccount) {
		return isBaseAccount == 1 ? rec.getElement20() : rec.getAccount();
	}

	/** Numbers the records' acctseq from 1, one number per account and debit/credit side. */
	public static void settleAcctSeq(List recs, int isBaseAccount) {
		Map seqs = new LinkedHashMap();
		for (int i = 0; recs != null && i < recs.size(); i++) {
			GLRecordDTO rec = (GLRecordDTO) recs.get(i);
			String key = acctOf(rec, isBaseAccount) + "_" + rec.getDc();
			Integer seq = (Integer) seqs.get(key);
			if (seq == null) {
				seq = new Integer(seqs.size() + 1);
				seqs.put(key, seq);
			}
			rec.setAcctseq(seq.intValue());
		}
	}

	/** Sums the amounts of the records of the sub-line's account (record account) and side into it. */
	public static void setVchSubAmt(VoucherSubDTO sub, List recs, int mode) {
		BigDecimal sum = new BigDecimal(0);
		for (int i = 0; recs != null && i < recs.size(); i++) {
			GLRecordDTO rec = (GLRecordDTO) recs.get(i);
			if (rec.getAccount() == sub.getAcctid() && rec.getDc() == sub.getDcflag() && rec.getAmt() != null) {
				sum = sum.add(rec.getAmt());
			}
		}
		if (sub.getDcflag() == 1) {
			sub.setDebitamt(sum);
		} else {
			sub.setCreditamt(sum);
		}
	}

	/** Adds to target the rows (maps) of source whose key value target does not hold yet. */
	public static void copyMap(List target, List source, String key) {
		java.util.Set keys = new java.util.HashSet();
		for (int i = 0; i < target.size(); i++) {
			keys.add(((Map) target.get(i)).get(key));
		}
		for (int i = 0; i < source.size(); i++) {
			Map row = (Map) source.get(i);
			if (keys.add(row.get(key))) {
				target.add(row);
			}
		}
	}

	/**
	 * Sets on the voucher each field it shares by name and type with its records (the
	 * GLRecordDTOs in recs) when every record holds the same value there and it is set (not
	 * null, not 0).
	 */
	public static void copySameColumn(GLVoucherDTO voucher, List recs) {
		if (recs == null || recs.isEmpty()) {
			return;
		}
		java.beans.PropertyDescriptor[] pds = PropertyUtils.getPropertyDescriptors(voucher);
		for (int i = 0; i < pds.length; i++) {
			String name = pds[i].getName();
			if (pds[i].getWriteMethod() == null || "records".equals(name) || "voucher".equals(name)) {
				continue;
			}
			try {
				Object first = null;
				boolean same = true;
				for (int j = 0; same && j < recs.size(); j++) {
					Object rec = recs.get(j);
					same = PropertyUtils.isReadable(rec, name)
							&& PropertyUtils.getPropertyType(rec, name) == pds[i].getPropertyType();
					Object v = same ? PropertyUtils.getProperty(rec, name) : null;
					first = j == 0 ? v : first;
					same = first != null && first.equals(v);
				}
				if (same && !new Integer(0).equals(first)) {
					PropertyUtils.setProperty(voucher, name, first);
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(name + ": " + e.getMessage());
			}
		}
	}

	/**
	 * Bill kind (0 cheque, 1 mail transfer, 2 wire transfer, 3 cash, 4 draft) of the bank refunds of
	 * a receipt data-table code. The codes in use name no kind, so a refund goes back as a wire
	 * transfer.
	 */
	public static String tranlateBillType(String bstype) {
		return "2";
	}
}
