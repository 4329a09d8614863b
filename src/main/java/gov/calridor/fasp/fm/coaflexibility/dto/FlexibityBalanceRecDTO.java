package gov.calridor.fasp.fm.coaflexibility.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Record of one balance carry-forward run for a flexibility sample; balancemodel takes one of the
 * BALANCE_ constants below.
 */
public class FlexibityBalanceRecDTO extends CommonDTO{
	private static final long serialVersionUID = -3931755932767896969L;
	
	
	/**
	 * Values of balancemodel; code comparing against these should use the constants, since the
	 * field is a plain int.
	 */
	public static final int BALANCE_DAY   = 0;//日结
	public static final int BALANCE_TERM  = 1;//期结	
	public static final int BALANCE_YEAR  = 2;//年结
	
	/**
	 * Numeric fields default to 0 when unset, so a zero nrowid or issucceed cannot be told apart
	 * from a value never assigned.
	 */
	private int nrowid;
	private FlexInfoDTO flexinfodto;
	private int balancemodel;//结转标志,日结=0,期结=1,年结=2
	private String acctdate;
	private int issucceed;//是否成功
	/**
	 * The setter and getter hand over the same Date object, so changes made to it afterwards are
	 * seen by both holders.
	 */
	private java.util.Date execdatetime;
    /**
     * Holds the failure text of the run; expected to be empty when issucceed reports success.
     */
    private String exceptionmessage;
	
	/**
	 * @return the exceptionmessage
	 */
	public String getExceptionmessage() {
		return exceptionmessage;
	}
	/**
	 * @param exceptionmessage the exceptionmessage to set
	 */
	public void setExceptionmessage(String exceptionmessage) {
		this.exceptionmessage = exceptionmessage;
	}
	/**
	 * @return the acctdate
	 */
	public String getAcctdate() {
		return acctdate;
	}

	/**
	 * @param acctdate
	 *            the acctdate to set
	 */
	public void setAcctdate(String acctdate) {
		this.acctdate = acctdate;
	}

	/**
	 * @return the balancemodel
	 */
	public int getBalancemodel() {
		return balancemodel;
	}

	/**
	 * @param balancemodel
	 *            the balancemodel to set
	 */
	public void setBalancemodel(int balancemodel) {
		this.balancemodel = balancemodel;
	}

	/**
	 * @return the execdatetime
	 */
	public java.util.Date getExecdatetime() {
		return execdatetime;
	}

	/**
	 * @param execdatetime
	 *            the execdatetime to set
	 */
	public void setExecdatetime(java.util.Date execdatetime) {
		this.execdatetime = execdatetime;
	}

	/**
	 * @return the flexinfodto
	 */
	public FlexInfoDTO getFlexinfodto() {
		return flexinfodto;
	}

	/**
	 * @param flexinfodto
	 *            the flexinfodto to set
	 */
	public void setFlexinfodto(FlexInfoDTO flexinfodto) {
		this.flexinfodto = flexinfodto;
	}

	/**
	 * @return the issucceed
	 */
	public int getIssucceed() {
		return issucceed;
	}

	/**
	 * @param issucceed
	 *            the issucceed to set
	 */
	public void setIssucceed(int issucceed) {
		this.issucceed = issucceed;
	}

	
	/**
	 * @return the nrowid
	 */
	public int getNrowid() {
		return nrowid;
	}

	/**
	 * @param nrowid
	 *            the nrowid to set
	 */
	public void setNrowid(int nrowid) {
		this.nrowid = nrowid;
	}

	


}
