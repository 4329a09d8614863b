package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * 年度余额结转主记录 <br>
 * 
 */
public class FmBalYearInitMasterDTO extends CommonDTO {

	private static final long serialVersionUID = -5325879352610992981L;

	/**
	 * Values stored in isbalance: 1 when the opening balance is posted, 0 when undone.
	 */
	public static final int BALANCE_YES = 1;
	public static final int BALANCE_NO = 0;

	private int masterrecid;
	private int acctsystypeid;
	/**
	 * Year is kept as text; callers convert it with Integer.parseInt, so it must hold digits only.
	 */
	private String year;
	private int term;
	private Date recdate;
	private int isbalance;

	private int poster;
	private String posttime;

	/**
	 * Copies the key, type, status, date, term and year into rec; poster and posttime are not
	 * copied.
	 */
	public void copyTo(FmBalYearInitMasterDTO rec) {
		rec.acctsystypeid = acctsystypeid;
		rec.isbalance = isbalance;
		rec.masterrecid = masterrecid;
		rec.recdate = recdate;
		rec.term = term;
		rec.year = year;
	}

	/**
	 * @return Returns the acctsystypeid.
	 */
	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	/**
	 * @param acctsystypeid
	 *            The acctsystypeid to set.
	 */
	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	/**
	 * @return Returns the isbalance.
	 */
	public int getIsbalance() {
		return isbalance;
	}

	/**
	 * @param isbalance
	 *            The isbalance to set.
	 */
	public void setIsbalance(int isbalance) {
		this.isbalance = isbalance;
	}

	/**
	 * @return Returns the masterrecid.
	 */
	public int getMasterrecid() {
		return masterrecid;
	}

	/**
	 * @param masterrecid
	 *            The masterrecid to set.
	 */
	public void setMasterrecid(int masterrecid) {
		this.masterrecid = masterrecid;
	}

	/**
	 * @return Returns the recdate.
	 */
	public Date getRecdate() {
		return recdate;
	}

	/**
	 * @param recdate
	 *            The recdate to set.
	 */
	public void setRecdate(Date recdate) {
		this.recdate = recdate;
	}

	/**
	 * @return Returns the term.
	 */
	public int getTerm() {
		return term;
	}

	/**
	 * @param term
	 *            The term to set.
	 */
	public void setTerm(int term) {
		this.term = term;
	}

	/**
	 * @return Returns the year.
	 */
	public String getYear() {
		return year;
	}

	/**
	 * @param year
	 *            The year to set.
	 */
	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * @return Returns the poster.
	 */
	public int getPoster() {
		return poster;
	}

	/**
	 * @param poster
	 *            The poster to set.
	 */
	public void setPoster(int poster) {
		this.poster = poster;
	}

	/**
	 * @return Returns the posttime.
	 */
	public String getPosttime() {
		return posttime;
	}

	/**
	 * @param posttime
	 *            The posttime to set.
	 */
	public void setPosttime(String posttime) {
		this.posttime = posttime;
	}

}
