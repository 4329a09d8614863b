/*
 * Bean that links one payment to one year-fund-account id and one vchattr_paymant id. FmPaymentDTO
 * keeps those ids under plural names as Strings, while this class holds a single int of each, one
 * relation per link.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

public class FmPaymentRelationDTO extends CommonDTO
{
  /**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = -8487586646592258598L;
	
	/**
	 * Own key of the relation row, distinct from paymentid.
	 */
	private int relationid;
  private int paymentid;
  /**
   * Single int ids; an unset value reads as 0.
   */
  private int vchattr_yearfundacctid;
  private int vchattr_paymantid;
  
  public void setRelationid(int relationid)
  {
    this.relationid = relationid;
  }
  
  public int getRelationid()
  {
    return this.relationid;
  }
  
  public void setPaymentid(int paymentid)
  {
    this.paymentid = paymentid;
  }
  
  public int getPaymentid()
  {
    return this.paymentid;
  }
  
  public void setVchattr_yearfundacctid(int vchattr_yearfundacctid)
  {
    this.vchattr_yearfundacctid = vchattr_yearfundacctid;
  }
  
  public int getVchattr_yearfundacctid()
  {
    return this.vchattr_yearfundacctid;
  }
  
  public void setVchattr_paymantid(int vchattr_paymantid)
  {
    this.vchattr_paymantid = vchattr_paymantid;
  }
  
  public int getVchattr_paymantid()
  {
    return this.vchattr_paymantid;
  }
}
