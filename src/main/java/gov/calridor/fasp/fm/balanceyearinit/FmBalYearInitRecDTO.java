/*
 * Holds one account's year-opening balance row: start balance, debit and credit, a second "cy" set
 * of the same three amounts, and a list of FmBalYearInitRecDetailDTO rows. Details can be attached
 * one record at a time through addDetails, which also back-links them. The static
 * addDetailsByAcctseq spreads a flat detail list over many records by matching acctseq. getClone
 * copies a record together with its own detail list, and setCyByRate fills the cy amounts from the
 * base amounts.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmBalYearInitRecDTO  extends CommonDTO
{
  private static final long serialVersionUID = 1981580762193271750L;
  private int balrecid;
  private int account;
  private String accountcode;
  private int dc;
  private int acctseq;
  /**
   * Every amount starts as a zero BigDecimal of scale 0, so the getters return zero rather than
   * null until a setter passes something else.
   */
  private BigDecimal startbal = new BigDecimal(0.0D);
  private BigDecimal debit = new BigDecimal(0.0D);
  private BigDecimal credit = new BigDecimal(0.0D);
  private BigDecimal cydebit = new BigDecimal(0.0D);
  private BigDecimal cycredit = new BigDecimal(0.0D);
  private BigDecimal cystartbal = new BigDecimal(0.0D);
  private int acctyear;
  private int acctsystype;
  private int term;
  /**
   * Package-visible and replaced, not cleared, by addDetails, initDetails, setDetails and
   * addDetailsByAcctseq, so a list handed out earlier by getDetails keeps its old contents.
   */
  List details = new ArrayList();

  public int getAccount()
  {
    return this.account;
  }
  public void setAccount(int account) {
    this.account = account;
  }
  public int getAcctsystype() {
    return this.acctsystype;
  }
  public void setAcctsystype(int acctsystype) {
    this.acctsystype = acctsystype;
  }
  @Override
  public int getAcctyear() {
    return this.acctyear;
  }
  @Override
  public void setAcctyear(int acctyear) {
    this.acctyear = acctyear;
  }
  public int getBalrecid() {
    return this.balrecid;
  }
  public void setBalrecid(int balrecid) {
    this.balrecid = balrecid;
  }
  public BigDecimal getCredit() {
    return this.credit;
  }
  public void setCredit(BigDecimal credit) {
    this.credit = credit;
  }
  public int getDc() {
    return this.dc;
  }
  public void setDc(int dc) {
    this.dc = dc;
  }
  public BigDecimal getDebit() {
    return this.debit;
  }
  public void setDebit(BigDecimal debit) {
    this.debit = debit;
  }
  public BigDecimal getStartbal() {
    return this.startbal;
  }
  public void setStartbal(BigDecimal startbal) {
    this.startbal = startbal;
  }
  public int getTerm() {
    return this.term;
  }
  public void setTerm(int term) {
    this.term = term;
  }
  public BigDecimal getCycredit() {
    return this.cycredit;
  }
  public void setCycredit(BigDecimal cycredit) {
    this.cycredit = cycredit;
  }
  public BigDecimal getCydebit() {
    return this.cydebit;
  }
  public void setCydebit(BigDecimal cydebit) {
    this.cydebit = cydebit;
  }
  public BigDecimal getCystartbal() {
    return this.cystartbal;
  }
  public void setCystartbal(BigDecimal cystartbal) {
    this.cystartbal = cystartbal;
  }
  public List getDetails() {
    return this.details;
  }
  public void setDetails(List details) {
    this.details = details;
  }
  public int getAcctseq() {
    return this.acctseq;
  }
  public void setAcctseq(int acctseq) {
    this.acctseq = acctseq;
  }

  /**
   * Copies every scalar and amount field onto rec; accountcode and details are not copied, so rec
   * keeps its own values for those two. The BigDecimal references are shared, which is harmless
   * because BigDecimal is immutable.
   */
  public void copyTo(FmBalYearInitRecDTO rec)
  {
    rec.balrecid = this.balrecid;
    rec.account = this.account;
    rec.dc = this.dc;
    rec.acctseq = this.acctseq;
    rec.startbal = this.startbal;
    rec.debit = this.debit;
    rec.credit = this.credit;
    rec.cydebit = this.cydebit;
    rec.cycredit = this.cycredit;
    rec.cystartbal = this.cystartbal;
    rec.acctyear = this.acctyear;
    rec.acctsystype = this.acctsystype;
    rec.term = this.term;
  }

  /**
   * Starts from a fresh list, so any earlier details are dropped even when the argument is null or
   * empty. Null elements are skipped. Each kept detail gets id 0 and a back-reference to this
   * record. Elements must be FmBalYearInitRecDetailDTO or the cast throws ClassCastException.
   */
  public void addDetails(List details)
  {
    this.details = new ArrayList();
    if (ValidateFmVoucherUtil.isNullOrEmpty(details))
      return;
    Iterator it = details.iterator();
    while (it.hasNext()) {
      FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO)it.next();
      if (detail == null)
        continue;
      detail.setBalrecdetailid(0);
      detail.setBalyearinitrec(this);
      this.details.add(detail);
    }
  }

  /**
   * Zeroes the id of each non-null detail passed in but does not add any of them, so after the
   * call this record's details is a new empty list.
   */
  public void initDetails(List details)
  {
    this.details = new ArrayList();
    if (ValidateFmVoucherUtil.isNullOrEmpty(details))
      return;
    Iterator it = details.iterator();
    while (it.hasNext()) {
      FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO)it.next();
      if (detail == null)
        continue;
      detail.setBalrecdetailid(0);
    }
  }

  // Groups the details by acctseq and gives each record the group with its acctseq.
  public static List addDetailsByAcctseq(List recs, List details)
  {
    // With no details the records come back untouched, even when recs is null.
    if (ValidateFmVoucherUtil.isNullOrEmpty(details)) {
      return recs;
    }
    // Keys are acctseq turned into a String, so acctseq 3 is stored under "3". Every element of
    // details must be non-null, because getAcctseq is called on it directly.
    Map hmGroupDetail = new HashMap();
    Iterator it = details.iterator();
    while (it.hasNext()) {
      FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO)it.next();
      int acctSeq = detail.getAcctseq();
      List groupDetails = (List)hmGroupDetail.get(acctSeq + "");

      // A group is never stored empty, so this check only succeeds the first time an acctseq is
      // seen.
      if (ValidateFmVoucherUtil.isNullOrEmpty(groupDetails)) {
        groupDetails = new ArrayList();
        groupDetails.add(detail);
        hmGroupDetail.put(acctSeq + "", groupDetails);
      }
      else {
        groupDetails.add(detail);
      }
    }

    // Example: details with acctseq 3, 3 and 5, and records with acctseq 3 and 4. The record with
    // acctseq 3 gets the two-item group, and the record with acctseq 4 keeps its old details.
    // Records that share an acctseq receive the same list instance, not copies.
    it = recs.iterator();
    while (it.hasNext()) {
      FmBalYearInitRecDTO rec = (FmBalYearInitRecDTO)it.next();
      int acctSeq = rec.getAcctseq();
      if (hmGroupDetail.containsKey(acctSeq + ""))
      {
        List gDetails = (List)hmGroupDetail.get(acctSeq + "");
        rec.setDetails(gDetails);
      }
    }
    return recs;
  }

  /**
   * Clones each detail through its own getClone, so the copy's list can be changed without
   * touching the original. A null or empty list becomes a fresh empty list for the same reason. If
   * clone() throws CloneNotSupportedException, the stack trace is printed and null is returned, so
   * callers should expect null.
   */
  public FmBalYearInitRecDTO getClone()
  {
    FmBalYearInitRecDTO rec = null;
    try {
      rec = (FmBalYearInitRecDTO)clone();
      List details = rec.getDetails();
      if (!(ValidateFmVoucherUtil.isNullOrEmpty(details))) {
        List cDetails = new ArrayList();
        Iterator ite = details.iterator();
        while (ite.hasNext()) {
          FmBalYearInitRecDetailDTO detail = (FmBalYearInitRecDetailDTO)ite.next();

          FmBalYearInitRecDetailDTO cDetail = detail.getClone();
          cDetails.add(cDetail);
        }
        rec.setDetails(cDetails);
      } else {
        rec.setDetails(new ArrayList());
      }
    }
    catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    return rec;
  }

  public String getAccountcode()
  {
    return this.accountcode;
  }
  public void setAccountcode(String accountcode) {
    this.accountcode = accountcode;
  }

  /**
   * Multiplying by a scale-0 one keeps both value and scale, so credit 12.50 gives cycredit 12.50.
   * The result is always a copy of the base amounts.
   */
  public void setCyByRate() {
    this.cycredit = this.credit.multiply(new BigDecimal(1.0D));
    this.cydebit = this.debit.multiply(new BigDecimal(1.0D));
    this.cystartbal = this.startbal.multiply(new BigDecimal(1.0D));
  }
}
