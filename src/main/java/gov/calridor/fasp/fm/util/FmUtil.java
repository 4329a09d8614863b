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
}
