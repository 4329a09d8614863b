/*
 * Holds one accounting term record (id, number, description, start and end dates, in-use flag,
 * GUID and an adjustable flag) as a serializable bean built on CommonDTO. It also renders the
 * start and end dates as yyyyMMdd text through one formatter that each call copies before use.
 */
package gov.calridor.fasp.fm.acctterm.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FmTermDTO extends CommonDTO implements Serializable
{
	private static final long serialVersionUID = 462544949450737695L;
	public static int FMTERM_ADJUST = 1;
	public static int FMTERM_UNADJUST = 0;
	/**
	 * Class Attribute
	 * 会计期间ID
	 */
	private int	termid;
	/**
	 * Class Attribute
	 * 会计期间号
	 */
	private int	termno;
	/**
	 * Class Attribute
	 * 会计期间说明
	 */
	private String termspec;
	/**
	 * Class Attribute
	 * 会计期间开始日期
	 */
	private Date startdate;
	/**
	 * Class Attribute
	 * 会计期间结束日期
	 */
	private Date enddate;
	/**
	 * Class Attribute
	 * 会计期间是否使用
	 */
	private int isuse;
	
	/**
	 * 格式化
	 */
	private DateFormat df = new SimpleDateFormat("yyyyMMdd");
	/**
	 * GUID
	 */
	private String guid;
	/**
	 * 是否可调账
	 */
	private int isadjust;
	/**
	 * Produces the start date as eight digits, year then month then day, through getFormateDate.
	 */
	public String getFormatStartDate() {
		return getFormateDate(startdate);
	}

	public String getFormatEndDate() {
		return getFormateDate(enddate);
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}
	public int getIsadjust() {
		return isadjust;
	}

	public void setIsadjust(int isadjust) {
		this.isadjust = isadjust;
	}
	public String getFormateDate(Date date){
		// SimpleDateFormat keeps a mutable calendar, so each call formats with its own clone and
		// concurrent calls cannot disturb each other; a null date fails here instead of yielding
		// empty text.
		return ((DateFormat) df.clone()).format(date);
	}

	
	/* Method */
	public int getTermid(){
		return this.termid;
	}

	public int getTermno(){
		return this.termno;
	}

	public String getTermspec(){
		return this.termspec;
	}

	public Date getStartdate(){
		return this.startdate;
	}

	public Date getEnddate(){
		return this.enddate;
	}

	public int getIsuse(){
		return this.isuse;
	}

	public void setTermid(int termid){
		this.termid = termid;
	}

	public void setTermno(int termno){
		this.termno = termno;
	}

	public void setTermspec(String termspec){
		this.termspec = termspec;
	}

	public void setStartdate(Date startdate){
		this.startdate = startdate;
	}

	public void setEnddate(Date enddate){
		this.enddate = enddate;
	}

	public void setIsuse(int isuse){
		this.isuse = isuse;
	}

	/**
	 * Hands back the shared formatter itself rather than a copy, unlike getFormateDate.
	 */
	public DateFormat getDf() {
		return df;
	}

	

}
