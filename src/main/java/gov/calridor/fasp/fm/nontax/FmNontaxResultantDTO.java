package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * FmNontaxResultantDTO(非税分成方案)
 *
 */
public class FmNontaxResultantDTO extends CommonDTO{
    private static final long serialVersionUID = -1059456653320757078L;
    private int rid;
    private int nontaxid;
    private int agency;
    private int program;
    private int fundtype;
    private int income;
    private int version;
    private Date startdate;
    private Date enddate;
    private int status;
    private Date datetime;
    private int expfunc;
    
	/**
	 * @return agency
	 */
	public int getAgency() {
		return agency;
	}
	
	/**
	 * @param agency
	 */
	public void setAgency(int agency) {
		this.agency = agency;
	}
	
	/**
	 * @return datetime
	 */
	public Date getDatetime() {
		return datetime;
	}
	
	/**
	 * @param datetime
	 */
	public void setDatetime(Date datetime) {
		this.datetime = datetime;
	}
	
	/**
	 * @return enddate
	 */
	public Date getEnddate() {
		return enddate;
	}
	
	/**
	 * @param enddate
	 */
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	
	/**
	 * @return fundtype
	 */
	public int getFundtype() {
		return fundtype;
	}
	
	/**
	 * @param fundtype
	 */
	public void setFundtype(int fundtype) {
		this.fundtype = fundtype;
	}
	
	/**
	 * @return income
	 */
	public int getIncome() {
		return income;
	}
	
	/**
	 * @param income
	 */
	public void setIncome(int income) {
		this.income = income;
	}
	
	/**
	 * @return nontaxid
	 */
	public int getNontaxid() {
		return nontaxid;
	}
	
	/**
	 * @param nontaxid
	 */
	public void setNontaxid(int nontaxid) {
		this.nontaxid = nontaxid;
	}
	
	/**
	 * @return program
	 */
	public int getProgram() {
		return program;
	}
	
	/**
	 * @param program
	 */
	public void setProgram(int program) {
		this.program = program;
	}
	
	/**
	 * @return rid
	 */
	public int getRid() {
		return rid;
	}
	
	/**
	 * @param rid
	 */
	public void setRid(int rid) {
		this.rid = rid;
	}
	
	/**
	 * @return startdate
	 */
	public Date getStartdate() {
		return startdate;
	}
	
	/**
	 * @param startdate
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}
	
	/**
	 * @return status
	 */
	public int getStatus() {
		return status;
	}
	
	/**
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * @return version
	 */
	public int getVersion() {
		return version;
	}
	
	/**
	 * @param version
	 */
	public void setVersion(int version) {
		this.version = version;
	}
	
	/**
	 * @return expfunc
	 */
	public int getExpfunc() {
		return expfunc;
	}

	/**
	 * @param expfunc
	 */
	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	} 
}
