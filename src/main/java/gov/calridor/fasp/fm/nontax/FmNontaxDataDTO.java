package gov.calridor.fasp.fm.nontax;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

/**
 * Flat record of one non-tax income line. Most codes are ints, so an unset code reads 0, while
 * amt, the string fields and billids may be null.
 */
public class FmNontaxDataDTO extends CommonDTO {

	private static final long serialVersionUID = -1360503722833053841L;

	private int rid;
	
	private String bstablecode;
	
	private String groupno;
	
	private String rowno;
	
	private int createuser;
	
    /**币种*/ 
	private int currency;
	
	/**金额*/ 
	private BigDecimal amt;
	
	/**收入执收单位*/ 
	private int agency;
	
	/**收入项目*/ 
	private int program;
	
	/**代理银行*/ 
	private int agentbank;
	
    /**款级科目*/ 
	private int income;
	
    /**资金性质编码*/ 
	private int fundtype;

	private int expfunc;
	
	
	private int status;
	
	private int bussinesstype;
    private String datetime;
	private String billids;

	/**
	 * @return the agency
	 */
	public int getAgency() {
		return agency;
	}

	/**
	 * @param agency the agency to set
	 */
	public void setAgency(int agency) {
		this.agency = agency;
	}

	/**
	 * @return the agentbank
	 */
	public int getAgentbank() {
		return agentbank;
	}

	/**
	 * @param agentbank the agentbank to set
	 */
	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}

	/**
	 * @return the amt
	 */
	public BigDecimal getAmt() {
		return amt;
	}

	/**
	 * @param amt the amt to set
	 */
	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}


	/**
	 * @return the billids
	 */
	public String getBillids() {
		return billids;
	}

	/**
	 * @param billids the billids to set
	 */
	public void setBillids(String billids) {
		this.billids = billids;
	}

	/**
	 * @return the bstablecode
	 */
	public String getBstablecode() {
		return bstablecode;
	}

	/**
	 * @param bstablecode the bstablecode to set
	 */
	public void setBstablecode(String bstablecode) {
		this.bstablecode = bstablecode;
	}

	/**
	 * @return the bussinesstype
	 */
	public int getBussinesstype() {
		return bussinesstype;
	}

	/**
	 * @param bussinesstype the bussinesstype to set
	 */
	public void setBussinesstype(int bussinesstype) {
		this.bussinesstype = bussinesstype;
	}

	/**
	 * @return the createuser
	 */
	public int getCreateuser() {
		return createuser;
	}

	/**
	 * @param createuser the createuser to set
	 */
	public void setCreateuser(int createuser) {
		this.createuser = createuser;
	}

	/**
	 * @return the currency
	 */
	public int getCurrency() {
		return currency;
	}

	/**
	 * @param currency the currency to set
	 */
	public void setCurrency(int currency) {
		this.currency = currency;
	}

	/**
	 * @return the datetime
	 */
	public String getDatetime() {
		return datetime;
	}

	/**
	 * @param datetime the datetime to set
	 */
	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * @return the expfunc
	 */
	public int getExpfunc() {
		return expfunc;
	}

	/**
	 * @param expfunc the expfunc to set
	 */
	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	}

	/**
	 * @return the fundtype
	 */
	public int getFundtype() {
		return fundtype;
	}

	/**
	 * @param fundtype the fundtype to set
	 */
	public void setFundtype(int fundtype) {
		this.fundtype = fundtype;
	}

	/**
	 * @return the groupno
	 */
	public String getGroupno() {
		return groupno;
	}

	/**
	 * @param groupno the groupno to set
	 */
	public void setGroupno(String groupno) {
		this.groupno = groupno;
	}

	/**
	 * @return the income
	 */
	public int getIncome() {
		return income;
	}

	/**
	 * @param income the income to set
	 */
	public void setIncome(int income) {
		this.income = income;
	}

	/**
	 * @return the program
	 */
	public int getProgram() {
		return program;
	}

	/**
	 * @param program the program to set
	 */
	public void setProgram(int program) {
		this.program = program;
	}

	/**
	 * @return the rid
	 */
	public int getRid() {
		return rid;
	}

	/**
	 * @param rid the rid to set
	 */
	public void setRid(int rid) {
		this.rid = rid;
	}

	/**
	 * @return the rowno
	 */
	public String getRowno() {
		return rowno;
	}

	/**
	 * @param rowno the rowno to set
	 */
	public void setRowno(String rowno) {
		this.rowno = rowno;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
