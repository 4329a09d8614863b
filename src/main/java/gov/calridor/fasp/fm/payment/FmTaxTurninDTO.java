/*
 * Bean for one tax turn-in (tax receipt payment) record. It holds bill ids, pay and creation
 * dates, agency, expense function, level, bank accounts, agent bank, income classification, the
 * accounting-set id, a print count, a sequence number and three amounts. Amount, total and
 * unallocated amount are each set independently; nothing here derives one from another.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;

public class FmTaxTurninDTO extends CommonDTO {
	/**
	 * version id
	 */
	private static final long serialVersionUID = 5703494315484513419L;
	
	private int rid;
	/**
	 * Bill ids are kept as one String, not a list, so any separator convention belongs to the code
	 * that fills it.
	 */
	private String billids;
	private String paydate;
	private int  agency;  //垫款机构
	private int  expfunc; //支出功能	
	private int proporlevel;
	private BigDecimal amt;  //实缴金额
	/**
	 * Outgoing and incoming bank accounts are int ids; 0 means unset.
	 */
	private int outbankacctid;
	private int inbankacctid;
	/**
	 * Starts at 0 and is only changed through setPrintnum; nothing here increments it.
	 */
	private int printnum;
	private String remark;
	private int agentbank;//委托银行
	private int incomeexpmanage;//收入分类管理
	private int acctid;//账套id
	private  BigDecimal totalamt;//实缴总额
	/**
	 * Not computed from totalamt and amt here; the caller must keep it consistent.
	 */
	private  BigDecimal undoamt; //未分配金额
	private String createdate;// 税票的制单日期
	/**
	 * Month is held as an int next to the String createdate, and the class does not keep the two
	 * in step.
	 */
	private int  createmonth;// 税票的制单月份
	private String skgk; //缴款国库
	/**
	 * The DAO offers findFmTurninSnoMax by month, which gives a maximum sequence number from which
	 * a next value can be chosen; this field only stores the result.
	 */
	private int sno; //序号
	
	/**
	 * Leaves every BigDecimal and String null and every int 0.
	 */
	public FmTaxTurninDTO() {
	}

	public int getAgency() {
		return agency;
	}

	public void setAgency(int agency) {
		this.agency = agency;
	}

	public BigDecimal getAmt() {
		return amt;
	}

	public void setAmt(BigDecimal amt) {
		this.amt = amt;
	}

	public String getBillids() {
		return billids;
	}

	public void setBillids(String billids) {
		this.billids = billids;
	}

	public int getExpfunc() {
		return expfunc;
	}

	public void setExpfunc(int expfunc) {
		this.expfunc = expfunc;
	}

	public int getInbankacctid() {
		return inbankacctid;
	}

	public void setInbankacctid(int inbankacctid) {
		this.inbankacctid = inbankacctid;
	}

	public int getOutbankacctid() {
		return outbankacctid;
	}

	public void setOutbankacctid(int outbankacctid) {
		this.outbankacctid = outbankacctid;
	}

	public String getPaydate() {
		return paydate;
	}

	public void setPaydate(String paydate) {
		this.paydate = paydate;
	}

	public int getPrintnum() {
		return printnum;
	}

	public void setPrintnum(int printnum) {
		this.printnum = printnum;
	}

	public int getProporlevel() {
		return proporlevel;
	}

	public void setProporlevel(int proporlevel) {
		this.proporlevel = proporlevel;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public BigDecimal getTotalamt() {
		return totalamt;
	}

	public void setTotalamt(BigDecimal totalamt) {
		this.totalamt = totalamt;
	}

	public BigDecimal getUndoamt() {
		return undoamt;
	}

	public void setUndoamt(BigDecimal undoamt) {
		this.undoamt = undoamt;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getAgentbank() {
		return agentbank;
	}

	public void setAgentbank(int agentbank) {
		this.agentbank = agentbank;
	}

	public int getIncomeexpmanage() {
		return incomeexpmanage;
	}

	public void setIncomeexpmanage(int incomeexpmanage) {
		this.incomeexpmanage = incomeexpmanage;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public int getCreatemonth() {
		return createmonth;
	}

	public void setCreatemonth(int createmonth) {
		this.createmonth = createmonth;
	}

	public String getSkgk() {
		return skgk;
	}

	public void setSkgk(String skgk) {
		this.skgk = skgk;
	}

	public int getSno() {
		return sno;
	}

	public void setSno(int sno) {
		this.sno = sno;
	}
	
	
}
