/*
 * Holds one pay type account entry (id, seq, acctid, columncode, paytypeid) and offers two ways to
 * duplicate it. copy2 writes every field into an existing instance, and getClone returns a copy
 * made by super.clone().
 */
package gov.calridor.fasp.fm.pay.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public class FmPayTypeAcctDTO extends CommonDTO
  implements Serializable
{
  private static final long serialVersionUID = 8071511349000925387L;
  private int id;
  private int seq;
  private int acctid;
  private String columncode;
  /**
   * paytypeid is an Integer, unlike the other ids, so it starts null and can stay null.
   */
  private Integer paytypeid;

  public int getAcctid()
  {
    return this.acctid;
  }

  public void setAcctid(int acctid) {
    this.acctid = acctid;
  }

  public String getColumncode() {
    return this.columncode;
  }

  public void setColumncode(String columnCode) {
    this.columncode = columnCode;
  }

  public int getId() {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int getSeq() {
    return this.seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public Integer getPaytypeid() {
    return this.paytypeid;
  }

  public void setPaytypeid(Integer paytypeid) {
    this.paytypeid = paytypeid;
  }

  // Resets the id of every entry so they are treated as new records.
  public void initFmPaytypeAcct(Collection entities){
    // A null or empty collection returns at once. An element of any other type throws
    // ClassCastException at the cast below.
    if ((entities == null) || (entities.isEmpty()))
      return;
    Iterator it = entities.iterator();
    while (it.hasNext()) {
      FmPayTypeAcctDTO paytypeAcct = (FmPayTypeAcctDTO)it.next();
      paytypeAcct.setId(0);
    }
  }

  public void copy2(FmPayTypeAcctDTO dto)
  {
    // The target must be non-null, and all five fields, including id, are overwritten.
    dto.id = this.id;
    dto.seq = this.seq;
    dto.acctid = this.acctid;
    dto.columncode = this.columncode;
    dto.paytypeid = this.paytypeid;
  }

  public FmPayTypeAcctDTO getClone()
  {
    FmPayTypeAcctDTO payTypeAcct = null;
    try {
      // If clone throws CloneNotSupportedException, the stack trace is printed and null is
      // returned, so callers must check for null.
      payTypeAcct = (FmPayTypeAcctDTO)super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return payTypeAcct;
  }
}
