/*
 * Holds one detail line under a year-opening balance record, with the same amount set as the
 * parent (start balance, debit, credit and their cy forms) plus a rate and sub-sequence. A detail
 * is tied to its parent in two ways: through balyearinitrec, which FmBalYearInitRecDTO.addDetails
 * sets, and through acctseq, which FmBalYearInitRecDTO.addDetailsByAcctseq matches.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;

public class FmBalYearInitRecDetailDTO extends GLBaseDTO
{
  private static final long serialVersionUID = 1134982612616178314L;
  /**
   * FmBalYearInitRecDTO.addDetails and initDetails set this to 0 on every detail they accept.
   */
  private int balrecdetailid;
  /**
   * All six amounts start at zero, so they are non-null until a setter passes null.
   */
  private BigDecimal cydebit = new BigDecimal(0);

  private BigDecimal cycredit = new BigDecimal(0);

  private BigDecimal cystartbal = new BigDecimal(0);

  private BigDecimal startbal = new BigDecimal(0);
  private BigDecimal debit = new BigDecimal(0);

  private BigDecimal credit = new BigDecimal(0);
  private int dc;
  /**
   * Grouping key that addDetailsByAcctseq compares with the parent record's acctseq.
   */
  private int acctseq;
  private int acctyear;
  private String acctdate;
  private int term;
  /**
   * Unlike the amounts, this has no default and stays null until set.
   */
  private BigDecimal rate;
  private int acctseqsub;
  /**
   * Back-reference to the owning record, set by FmBalYearInitRecDTO.addDetails.
   */
  private FmBalYearInitRecDTO balyearinitrec;

  public int getBalrecdetailid()
  {
    return this.balrecdetailid;
  }

  public void setBalrecdetailid(int balrecdetailid) {
    this.balrecdetailid = balrecdetailid;
  }

  public int getAcctseqsub() {
    return this.acctseqsub;
  }
  public void setAcctseqsub(int acctseqsub) {
    this.acctseqsub = acctseqsub;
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

  public BigDecimal getCredit() {
    return this.credit;
  }
  public void setCredit(BigDecimal credit) {
    this.credit = credit;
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

  public FmBalYearInitRecDTO getBalyearinitrec()
  {
    return this.balyearinitrec;
  }
  public void setBalyearinitrec(FmBalYearInitRecDTO balyearinitrec) {
    this.balyearinitrec = balyearinitrec;
  }

  public int getDc() {
    return this.dc;
  }
  public void setDc(int dc) {
    this.dc = dc;
  }

  public int getAcctseq() {
    return this.acctseq;
  }
  public void setAcctseq(int acctseq) {
    this.acctseq = acctseq;
  }

  @Override
  public int getAcctyear() {
    return this.acctyear;
  }

  @Override
  public void setAcctyear(int acctyear) {
    this.acctyear = acctyear;
  }

  public String getAcctdate() {
    return this.acctdate;
  }

  public void setAcctdate(String acctdate) {
    this.acctdate = acctdate;
  }

  public int getTerm() {
    return this.term;
  }
  public void setTerm(int term) {
    this.term = term;
  }

  public BigDecimal getRate() {
    return this.rate;
  }
  public void setRate(BigDecimal rate) {
    this.rate = rate;
  }

  /**
   * Returns null after printing the stack trace if clone() throws CloneNotSupportedException.
   * FmBalYearInitRecDTO.getClone adds that result to the copied list as it is, so a null can end
   * up in the cloned record's details.
   */
  public FmBalYearInitRecDetailDTO getClone()
  {
    FmBalYearInitRecDetailDTO detail = null;
    try {
      detail = (FmBalYearInitRecDetailDTO)clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }

    return detail;
  }
}
